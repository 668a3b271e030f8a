/*
 * This is the last step of both sign-up and password reset. It takes the phone number and
 * verification code passed in from the previous screen, asks for the password twice and sends it
 * to the server on a BaseThread. findPwdType comes from the extras and picks both the title and
 * the request: 1 registers and 2 resets the login password. Replies arrive in handler, which reads
 * a code field. A code of -1 shows the server's text. A code of 1 stores the phone number, opens
 * LoginActivity and asks AppManager to finish all activities it holds.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ClearEditText;

import java.util.Map;

/**
 * 注册，登陆密码
 */
public class RegistActivity extends BaseActivity {

	private TextView title;
	private Button submit;
	private ClearEditText password, Repeat_password;
	/**
	 * s_name and s_captcha come from the intent extras; s_password and s_repassword are read from
	 * the fields on each submit.
	 */
	private String s_name, s_password, s_repassword, s_captcha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_view);
		// Registering with AppManager lets the finishAllActivity call in handler close this screen
		// after a successful reply.
		AppManager.getAppManager().addActivity(this);
		findViews();
		initValues();
		bindEvents();
	}
	
	public void back(View v) {
		defaultFinish();
	}

	/** 注册按钮点击事件 */
	public void regist(View v) {
		// The checks run in order and stop at the first failure: empty password, empty repeat,
		// mismatch, then no network. For example, "abc" and "abd" show the mismatch toast and send
		// nothing.
		s_password = password.getText().toString();
		s_repassword = Repeat_password.getText().toString();
		if (TextUtils.isEmpty(s_password)) {
			password.setShakeAnimation();
			ToastHelper.showToast(this, "密码不能为空", R.drawable.savefalse);
		} else if (TextUtils.isEmpty(s_repassword)) {
			Repeat_password.setShakeAnimation();
			ToastHelper.showToast(this, "请再次输入密码", R.drawable.savefalse);
		} else if (!s_password.equals(s_repassword)) {			
			ToastHelper.showToast(this, "两次输入密码不一致！", R.drawable.savefalse);
		} else if (!CheckNet.checkNet(this)) {
			ToastHelper.showShortToast(this,
					getResources().getString(R.string.network_error));
		} else {
			Map<String, Object> mapRegist, mapBackPwd;
			// If findPwdType is still 0, from missing extras or a missing key, validation passes
			// but neither case matches and no request is sent.
			switch (findPwdType) {
			case 1:
				mapRegist = MapTools.getRegist(s_name, s_password, s_repassword,
						VersionManager.getVersionName(this));
				// The code from the SMS screen is added after MapTools builds the map, so the
				// server receives it alongside the password fields.
				mapRegist.put("captcha", s_captcha);
				// handleMessage treats what 100 as the reply to this registration request and what
				// 200 as the reply to the reset below.
				new BaseThread(handler, 100).setParams(
						Urls.REGIST,
						mapRegist, "UTF-8");
				break;

			case 2:
				mapBackPwd = MapTools.getBackPwd(s_password, s_repassword, s_name,
						VersionManager.getVersionName(this));
				mapBackPwd.put("captcha", s_captcha);
				new BaseThread(handler, 200).setParams(
						Urls.GETBACKLOGINPWD,
						mapBackPwd, "UTF-8");
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void findViews() {
		password = (ClearEditText) findViewById(R.id.regist_password);
		Repeat_password = (ClearEditText) findViewById(R.id.regist_repassword);
		title = (TextView) findViewById(R.id.tv_title);
		submit = (Button) findViewById(R.id.regist);
	}

	/**
	 * Bundle.getInt returns 0 when the "forgetpassword" key is absent, so 0 means neither mode.
	 */
	private int findPwdType=0;//1注册、2找回密码
	@Override
	public void initValues() {
		Bundle registBundle = this.getIntent().getExtras();
		// With no extras, s_name and s_captcha stay null and the title keeps its layout text.
		if(registBundle != null){
			s_name = registBundle.getString("myphonenum");
			s_captcha = registBundle.getString("captcha");
			findPwdType = registBundle.getInt("forgetpassword");
			switch (findPwdType) {
			case 1:
				title.setText(getResources().getString(R.string.regist));
				break;
			case 2:
				title.setText("忘记密码");
				submit.setText("确认");
				break;
			}
		}
	}

	@Override
	public void bindEvents() {
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100://注册
				String registjson = (String) msg.obj;
				User person = GsonTools.getPerson(registjson, User.class);
				// Only -1 and 1 are handled; any other code leaves the screen unchanged.
				switch (person.getCode()) {
				/** 注册失败 */
				case -1:
					ToastHelper.showToast(RegistActivity.this,person.getText(), R.drawable.savefalse);
					break;

				/** 注册成功 */
				case 1:
					ToastHelper.showToast(RegistActivity.this, "注册成功", R.drawable.savesuccess);
					// The number is saved in private preferences under "myphonenum" before moving
					// on. LoginActivity is opened before the other activities are finished.
					SharedPreferencesHelper.setString(RegistActivity.this, Context.MODE_PRIVATE, "myphonenum",s_name);//保至本地存储
					openActivity(LoginActivity.class);
					AppManager.getAppManager().finishAllActivity();
					break;

				}
				break;
			case 200: //找回密码
				String getbackPwd = (String) msg.obj;
				Codebean codebean = GsonTools.getPerson(getbackPwd,Codebean.class);
				switch (codebean.getCode()) {
				case -1:
					ToastHelper.showToast(RegistActivity.this, codebean.getText(),R.drawable.savefalse);
					break;
				case 1:
					ToastHelper.showToast(RegistActivity.this, "修改成功", R.drawable.savesuccess);
					SharedPreferencesHelper.setString(RegistActivity.this, Context.MODE_PRIVATE, "myphonenum",s_name);//保至本地存储
					openActivity(LoginActivity.class);
					AppManager.getAppManager().finishAllActivity();
					break;
				default:
					break;
				}
				break;
			}
		}
	};
}
