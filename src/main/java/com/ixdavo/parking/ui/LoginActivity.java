/*
 * Login screen. It checks the account and password, then sends a Volley POST with them, the app
 * version name and the Umeng registration id. On code 1 it saves the session to SharedPreferences,
 * sets HttpClientUtil.UUID, broadcasts "loginsuccess" and finishes every activity tracked by
 * AppManager. Registration and password recovery both open RegistSMSActivity, with type 1 or 2.
 * onResume fills in the phone number saved at the last successful login.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.http.HttpClientUtil;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ClearEditText;
import com.umeng.message.UmengRegistrar;

import java.util.Map;

/**
 * 登录页面
 *
 */
public class LoginActivity extends BaseActivity {
	private ClearEditText inputname, inputpassword;// 账号、密码
	private String name, password;
	private LoginDialog logindialog;// 登录加载进度条提示框
	private ImageButton login_back;
	private Button login_regist, id_forgetpassword, id_login;
	/**
	 * Shared application queue, assigned in onCreate before any login can be attempted.
	 */
	private RequestQueue requestQueue = null;
	/**
	 * Assigned in initValues. loginNow reads it, so onCreate has to run initValues before any
	 * click can reach loginNow.
	 */
	private Resources resources = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);
		// 添加Activity到堆栈
		AppManager.getAppManager().addActivity(this);
		requestQueue = MyApplication.getRequestQueue();
		findViews();
		initValues();
		bindEvents();
	}

	/**
	 * 立即登录
	 */
	public void loginNow() {
		// Values are trimmed, so an account or password made only of spaces counts as empty.
		name = inputname.getText().toString().trim();
		password = inputpassword.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastHelper.showToast(LoginActivity.this,
					resources.getString(R.string.username_isEmpty),
					R.drawable.savefalse);
			inputname.setShakeAnimation();
		} else if (TextUtils.isEmpty(password)) {
			ToastHelper.showToast(LoginActivity.this,
					resources.getString(R.string.password_isEmpty),
					R.drawable.savefalse);
			inputpassword.setShakeAnimation();
		} else if (!(CheckNet.checkNet(this))) {
			ToastHelper.showToast(LoginActivity.this,
					resources.getString(R.string.network_error),
					R.drawable.savefalse);
		} else if (StringHelper.notEmptyString(UmengRegistrar
				.getRegistrationId(LoginActivity.this))) {
			if (CheckNet.checkNet(getApplicationContext())) {
				logindialog.show();
				String versionname = VersionManager.getVersionName(this);
				Map<String, String> getlogin = RequestMapTools.getlogin(name,
						password, versionname,
						UmengRegistrar.getRegistrationId(this));
				GsonRequest<User> gsonRequest = new GsonRequest<User>(
						Request.Method.POST, Urls.LOGIN,
						User.class, null, getlogin,
						new Response.Listener<User>() {
							@Override
							public void onResponse(User user) {
								// The dialog is closed first, whatever code comes back. Codes
								// other than 1 and -1 do nothing more.
								logindialog.dismiss();
								switch (user.getCode()) {
								// These keys are read elsewhere: IntegralDetail reads "myuuid",
								// "myuserid" and "iflogintrue" and removes them on forced logout,
								// and onResume reads "myphonenum".
								case 1:
									// 存储登录名数据
									SharedPreferencesHelper.setString(
											LoginActivity.this,
											Context.MODE_PRIVATE,
											"myphonenum", name);
									// 存储用户userid数据
									SharedPreferencesHelper.setLong(
											LoginActivity.this,
											Context.MODE_PRIVATE,
											"myuserid", user
													.getData().getId());
									// 存储用户uuid数据
									SharedPreferencesHelper.setString(
											LoginActivity.this,
											Context.MODE_PRIVATE,
											"myuuid", user.getData()
													.getUuid());
									// 记录是否登录成功
									SharedPreferencesHelper.setBoolean(
											LoginActivity.this,
											Context.MODE_PRIVATE,
											"iflogintrue", true);
									// 保存uuid供后续请求使用
									HttpClientUtil.UUID = user.getData()
											.getUuid();
									// Sent after the session is stored so that receivers such as
									// IntegralDetail's can reload the user's data with the new
									// UUID.
									Intent intent = new Intent();
									intent.setAction("loginsuccess");
									sendBroadcast(intent);// 发送登录成功广播
									AppManager.getAppManager()
											.finishAllActivity();
									break;
								case -1:
									ToastHelper.showToast(LoginActivity.this,
											user.getText(), R.drawable.savefalse);
									break;
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// A network or parsing failure also closes the dialog, then shows
								// the generic server-error text.
								logindialog.dismiss();
								ToastHelper.showToast(LoginActivity.this,
										resources
												.getString(R.string.server_error),
										R.drawable.aboutus);
							}
						});
				requestQueue.add(gsonRequest);
			} else {
				ToastHelper.showToast(getApplicationContext(),
						getResources().getString(R.string.network_error),
						R.drawable.aboutus);
			}
		} else {
			ToastHelper.showToast(getApplicationContext(), "登录失败！",
					R.drawable.aboutus);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:// 返回首页
			defaultFinish();
			break;
		case R.id.login_regist:// 注册
			/** 1-注册 2-找回密码 */
			Bundle smsBundle = new Bundle();
			smsBundle.putInt("registfindpasswordsmstype", 1);
			openActivity(RegistSMSActivity.class, smsBundle);
			break;
		case R.id.id_login:// 登录
			loginNow();
			break;
		case R.id.id_forgetpassword:// 找回密码
			Bundle smsBundle2 = new Bundle();
			smsBundle2.putInt("registfindpasswordsmstype", 2);
			openActivity(RegistSMSActivity.class, smsBundle2);
			break;
		}
	}

	@Override
	public void findViews() {
		// 账号
		inputname = (ClearEditText) findViewById(R.id.name);
		// 密码
		inputpassword = (ClearEditText) findViewById(R.id.password);
		// 返回首页
		login_back = (ImageButton) findViewById(R.id.login_back);
		// 注册
		login_regist = (Button) findViewById(R.id.login_regist);
		// 找回密码
		id_forgetpassword = (Button) findViewById(R.id.id_forgetpassword);
		// 登录
		id_login = (Button) findViewById(R.id.id_login);
	}

	@Override
	public void initValues() {
		logindialog = new LoginDialog(LoginActivity.this, R.style.mydialog,
				"正在登录");
		logindialog.setCanceledOnTouchOutside(false);
		resources = getResources();
	}

	@Override
	public void bindEvents() {
		login_back.setOnClickListener(this);
		login_regist.setOnClickListener(this);
		id_forgetpassword.setOnClickListener(this);
		id_login.setOnClickListener(this);
		inputname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			/*** 当用户名被清空时，自动清空密码编辑框 */
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the account, including leaving only spaces, also clears the password
				// field.
				if ("".equals(s.toString().trim())) {
					inputpassword.setText("");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 取用户的手机号 */
		String phone = SharedPreferencesHelper.getString(this,
				Context.MODE_PRIVATE, "myphonenum");
		// The account is filled in during onResume, so it is set again each time the screen
		// returns to the foreground.
		if (phone != null) {
			inputname.setText(phone);
		}
	}

}
