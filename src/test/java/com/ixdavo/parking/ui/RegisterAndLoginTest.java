/*
 * Covers sign-up, login and password reset against the test backend, reading the SMS codes it sent
 * with ParkingServer.lastSmsCode. register checks the phone-number rules, then shows that the next
 * screen accepts a code that is wrong for the phone. The server refuses it at submit time, and
 * refused checks that outcome on a fresh screen. logInRefusesThenLogsIn checks the empty-field and
 * wrong-password cases, and forgotLoginPassword resets the password and proves only the new one
 * works.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.widget.Button;

import backend.ParkingServer;

import com.ixdavo.R;
import com.ixdavo.parking.helper.SharedPreferencesHelper;

public class RegisterAndLoginTest extends AccountTest {

	@Test
	public void register() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.login_regist);
		RegistSMSActivity sms = next(login, RegistSMSActivity.class);
		assertEquals("注册", text(sms, R.id.tv_title));
		click(sms, R.id.getsms);
		assertEquals("手机号不能为空！", toast());
		type(sms.findViewById(R.id.inputphone), "1390000");
		click(sms, R.id.getsms);
		assertEquals("请输入正确的手机号码！", toast());
		type(sms.findViewById(R.id.inputphone), "13800000000");
		click(sms, R.id.getsms);
		// A number already on file is refused when requesting a code.
		waitForToast("该手机号已注册");

		String phone = "13900000001";
		type(sms.findViewById(R.id.inputphone), phone);
		click(sms, R.id.getsms);
		waitFor(() -> ParkingServer.lastSmsCode(phone) != null);
		Button getsms = sms.findViewById(R.id.getsms);
		// The button is disabled and shows a countdown while a resend is not allowed.
		waitFor(() -> !getsms.isEnabled());
		assertTrue(getsms.getText().toString().endsWith("秒后重新获取"));
		String code = ParkingServer.lastSmsCode(phone);
		// Chooses a code that cannot equal the real one: 654321 if the real code is 123456,
		// otherwise 123456.
		type(sms.findViewById(R.id.inputsms), code.equals("123456") ? "654321" : "123456");
		clickText(sms, "下一步");
		// The next screen opens even with a wrong code; the server refuses it only at submit.
		refused(next(sms, RegistActivity.class));
		// The right code for a different number is also refused, so a code is tied to its phone.
		type(sms.findViewById(R.id.inputphone), "13900000009");
		type(sms.findViewById(R.id.inputsms), code);
		clickText(sms, "下一步");
		refused(next(sms, RegistActivity.class));
		// Restores the number; the correct code is still in its field from the step above.
		type(sms.findViewById(R.id.inputphone), phone);
		clickText(sms, "下一步");

		RegistActivity regist = next(sms, RegistActivity.class);
		type(regist.findViewById(R.id.regist_password), "abc123");
		type(regist.findViewById(R.id.regist_repassword), "abc124");
		click(regist, R.id.regist);
		assertEquals("两次输入密码不一致！", toast());
		type(regist.findViewById(R.id.regist_repassword), "abc123");
		click(regist, R.id.regist);
		waitFor(regist::isFinishing);
		assertEquals("注册成功", toast());
		LoginActivity back = next(regist, LoginActivity.class);
		// The login screen comes back with the new number filled in.
		assertEquals(phone, text(back, R.id.name));

		logIn(phone, "abc123");
		waitFor(() -> SharedPreferencesHelper.getBoolean(app(), Context.MODE_PRIVATE, "iflogintrue"));
	}

	/** The server refuses a code that it did not send to the phone. */
	private static void refused(RegistActivity regist) {
		// Clears earlier toasts so that the wait only matches this refusal.
		ShadowToast.reset();
		type(regist.findViewById(R.id.regist_password), "abc123");
		type(regist.findViewById(R.id.regist_repassword), "abc123");
		click(regist, R.id.regist);
		waitForToast("验证码错误");
		// A refused code leaves the registration screen open.
		assertFalse(regist.isFinishing());
	}

	@Test
	public void logInRefusesThenLogsIn() {
		LoginActivity login = logIn("", "");
		assertEquals("请输入手机号", toast());
		// An empty field is flagged with an animation as well as a toast.
		assertNotNull(login.findViewById(R.id.name).getAnimation());
		type(login.findViewById(R.id.name), "13800000000");
		click(login, R.id.id_login);
		assertEquals("请输入密码", toast());
		assertNotNull(login.findViewById(R.id.password).getAnimation());
		type(login.findViewById(R.id.password), "654321");
		click(login, R.id.id_login);
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		type(login.findViewById(R.id.password), "123456");
		click(login, R.id.id_login);
		waitFor(login::isFinishing);
		assertEquals("13800000000", SharedPreferencesHelper.getString(app(), Context.MODE_PRIVATE, "myphonenum"));
		// A successful login stores the phone number and a non-empty session id.
		assertFalse(SharedPreferencesHelper.getString(app(), Context.MODE_PRIVATE, "myuuid").isEmpty());
	}

	@Test
	public void forgotLoginPassword() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.id_forgetpassword);
		RegistSMSActivity sms = next(login, RegistSMSActivity.class);
		assertEquals("忘记密码", text(sms, R.id.tv_title));
		type(sms.findViewById(R.id.inputphone), "13800000000");
		click(sms, R.id.getsms);
		waitFor(() -> !sms.findViewById(R.id.getsms).isEnabled());
		type(sms.findViewById(R.id.inputsms), ParkingServer.lastSmsCode("13800000000"));
		clickText(sms, "下一步");
		RegistActivity regist = next(sms, RegistActivity.class);
		// In reset mode the submit button reads 确认.
		assertEquals("确认", text(regist, R.id.regist));
		type(regist.findViewById(R.id.regist_password), "new888");
		type(regist.findViewById(R.id.regist_repassword), "new888");
		click(regist, R.id.regist);
		waitFor(regist::isFinishing);
		assertEquals("修改成功", toast());
		next(regist, LoginActivity.class);

		LoginActivity old = logIn("13800000000", "123456");
		// After the reset, the old password is refused.
		waitForToast("用户名或密码错误");
		assertFalse(old.isFinishing());
		LoginActivity renewed = logIn("13800000000", "new888");
		waitFor(renewed::isFinishing);
	}
}
