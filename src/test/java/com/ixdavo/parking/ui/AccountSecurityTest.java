/*
 * Drives the account security screens against ParkingServer. open rebuilds MyAccountActivity each
 * time from freshly fetched user info, so row labels match the latest server state. row reads a
 * label from the adapter, and tap clicks it. The pay-password test registers a new phone, so no
 * pay password exists at first, while the login-password test uses the seeded account.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.ParkingServer;

import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.HttpClientUtil;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;

public class AccountSecurityTest extends AccountTest {

	private static MyAccountActivity open() throws Exception {
		Intent intent = new Intent(app(), MyAccountActivity.class).putExtra("myuserinfo", user());
		return Robolectric.buildActivity(MyAccountActivity.class, intent).setup().get();
	}

	private static String row(MyAccountActivity account, int position) {
		ListView list = account.findViewById(R.id.account_listview);
		// Asks the adapter for a new row view, so the label can be read without the list being
		// laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.account_settingormod)).getText().toString();
	}

	private static void tap(MyAccountActivity account, int position) {
		((ListView) account.findViewById(R.id.account_listview)).performItemClick(null, position, position);
	}

	private static void setPayPassword(SetPayPwdActivity set, String password) {
		type(set.findViewById(R.id.setting_new_input), password);
		type(set.findViewById(R.id.setting_new_reinput), password);
		click(set, R.id.setting_modify_submit);
		waitFor(set::isFinishing);
		assertEquals("支付密码设置成功", toast());
	}

	@Test
	public void setChangeAndFindPayPassword() throws Exception {
		String phone = "13900000002";
		// Registers directly over HTTP: it requests an SMS, then sends the code the server
		// recorded for this phone as the captcha.
		HttpClientUtil.post(Urls.SMS, MapTools.getSMS(phone, "1.0"), "UTF-8");
		Map<String, Object> regist = MapTools.getRegist(phone, "abc123", "abc123", "1.0");
		regist.put("captcha", ParkingServer.lastSmsCode(phone));
		HttpClientUtil.post(Urls.REGIST, regist, "UTF-8");
		LoginActivity login = logIn(phone, "abc123");
		waitFor(login::isFinishing);
		MyAccountActivity account = open();
		// Before a pay password exists the list has two rows, and row 1 offers to set one.
		assertEquals(2, ((ListView) account.findViewById(R.id.account_listview)).getAdapter().getCount());
		assertEquals("设置支付密码", row(account, 1));
		tap(account, 1);
		SetPayPwdActivity set = next(account, SetPayPwdActivity.class);
		type(set.findViewById(R.id.setting_new_input), "123456");
		type(set.findViewById(R.id.setting_new_reinput), "123457");
		click(set, R.id.setting_modify_submit);
		// Mismatched entries only raise a toast, and the same screen is then reused for the valid
		// attempt.
		waitForToast("两次输入的密码不一致");
		setPayPassword(set, "123456");

		account = open();
		assertEquals("修改支付密码", row(account, 1));
		tap(account, 1);
		ModifyPwdActivity modify = next(account, ModifyPwdActivity.class);
		type(modify.findViewById(R.id.orginal_input), "000000");
		type(modify.findViewById(R.id.new_input), "654321");
		type(modify.findViewById(R.id.new_reinput), "654321");
		click(modify, R.id.modify_submit);
		// The new-password fields keep their text, so only the original is retyped.
		waitForToast("原密码错误");
		type(modify.findViewById(R.id.orginal_input), "123456");
		click(modify, R.id.modify_submit);
		waitFor(modify::isFinishing);
		assertEquals("修改成功", toast());

		account = open();
		// Once a pay password is set, a recovery row appears at position 2.
		assertEquals("找回支付密码", row(account, 2));
		tap(account, 2);
		FindPayPwdActivity find = next(account, FindPayPwdActivity.class);
		assertFalse(find.findViewById(R.id.findpaypwd_next).isEnabled());
		click(find, R.id.findpaypwd_getsms);
		waitFor(() -> !find.findViewById(R.id.findpaypwd_getsms).isEnabled());
		String code = ParkingServer.lastSmsCode(phone);
		// Picks a code sure to differ from the real one: 654321 if the real code is 123456,
		// otherwise 123456.
		type(find.findViewById(R.id.input_captcha), code.equals("123456") ? "654321" : "123456");
		click(find, R.id.findpaypwd_next);
		SetPayPwdActivity wrong = next(find, SetPayPwdActivity.class);
		type(wrong.findViewById(R.id.setting_new_input), "111111");
		type(wrong.findViewById(R.id.setting_new_reinput), "111111");
		click(wrong, R.id.setting_modify_submit);
		// The find screen lets the wrong captcha through; it is only rejected when the new
		// password is submitted.
		waitForToast("验证码错误");
		// The find screen is still alive, so the right code is typed there and a new
		// SetPayPwdActivity is started from it.
		type(find.findViewById(R.id.input_captcha), code);
		assertTrue(find.findViewById(R.id.findpaypwd_next).isEnabled());
		click(find, R.id.findpaypwd_next);
		setPayPassword(next(find, SetPayPwdActivity.class), "111111");
		// A code of 1 for changing 111111 to 222222 confirms that the recovered password took
		// effect on the server.
		String json = HttpClientUtil.post(Urls.UPDATEPWD, MapTools.updatePwd("1.0", GetUUIDUserId.getMyUserId(app()), "111111", "222222", "222222", 2), "UTF-8");
		assertEquals(1, GsonTools.getPerson(json, Codebean.class).getCode());
	}

	@Test
	public void changeLoginPassword() throws Exception {
		login();
		MyAccountActivity account = open();
		assertEquals("修改登录密码", row(account, 0));
		tap(account, 0);
		ModifyActivity modify = next(account, ModifyActivity.class);
		type(modify.findViewById(R.id.orginal_input), "123456");
		type(modify.findViewById(R.id.new_input), "abc999");
		type(modify.findViewById(R.id.new_reinput), "abc999");
		click(modify, R.id.modify_submit);
		waitFor(modify::isFinishing);
		assertEquals("修改成功", toast());
		// A changed login password clears the stored myuuid and starts the login screen.
		assertNull(SharedPreferencesHelper.getString(app(), Context.MODE_PRIVATE, "myuuid"));
		next(modify, LoginActivity.class);

		// The old password now fails and the new one works. ParkingServer is reset before each
		// test, so the change does not carry over.
		logIn("13800000000", "123456");
		waitForToast("用户名或密码错误");
		LoginActivity renewed = logIn("13800000000", "abc999");
		waitFor(renewed::isFinishing);
	}
}
