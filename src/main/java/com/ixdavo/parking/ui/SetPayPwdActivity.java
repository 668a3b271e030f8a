/*
 * Sends a new payment password, typed twice, to the server and reacts to the server's code. On
 * submit, the user id, app version, both entries and the "captcha" intent extra are put into one
 * map and posted to Urls.SETPAYPWD through BaseThread, and the reply comes back to handler as
 * message 1. The two entries are not compared here; both are sent as typed.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ClearEditText;

import java.util.Map;

public class SetPayPwdActivity extends BaseActivity {

	private TextView title;
	private Button submit;
	private ClearEditText input_pwd,reinput_pwd;
	private String payPwd;
	/**
	 * Parses the reply as Codebean. A code of -1 shows the server text, -2 broadcasts
	 * "myuserexit", and 1 shows success, broadcasts "loginsuccess" and closes every activity
	 * through AppManager as well as this one.
	 */
	public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String setPwdjson = (String) msg.obj;
					final Codebean person = GsonTools.getPerson(setPwdjson,
							Codebean.class);
					switch (person.getCode()) {
					case -1:
						ToastHelper.showToast(SetPayPwdActivity.this, person.getText(),R.drawable.savefalse);
						break;
					case -2:
						Intent exitIntent = new Intent();
						exitIntent.setAction("myuserexit");
						sendBroadcast(exitIntent);
						break;
					case 1:
						ToastHelper.showToast(SetPayPwdActivity.this, person.getText(),R.drawable.savesuccess);
						Intent delintent = new Intent();
						delintent.setAction("loginsuccess");
						sendBroadcast(delintent);
						AppManager.getAppManager().finishAllActivity();
						defaultFinish();
						break;
					default:
						break;
					}
					break;
				}
			};
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pay_pwd_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title=(TextView) findViewById(R.id.tv_title);
		input_pwd=(ClearEditText) findViewById(R.id.setting_new_input);
		reinput_pwd=(ClearEditText) findViewById(R.id.setting_new_reinput);
		submit=(Button) findViewById(R.id.setting_modify_submit);
		
		
	}

	@Override
	public void initValues() {
		title.setText("设置支付密码");
	}

	@Override
	public void bindEvents() {
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_modify_submit:
			long userId = GetUUIDUserId.getMyUserId(SetPayPwdActivity.this);
			payPwd = input_pwd.getText().toString();
			String rePayPwd = reinput_pwd.getText().toString();
			Map<String, Object> setpaypwd = MapTools.setpaypwd(VersionManager
					.getVersionName(SetPayPwdActivity.this), userId, payPwd,
					rePayPwd);
			// Added after MapTools builds the map; the value is null when the starting intent has
			// no "captcha" extra.
			setpaypwd.put("captcha", getIntent().getStringExtra("captcha"));// 找回支付密码时的短信验证码
			BaseThread baseThread = new BaseThread(handler, 1);
			baseThread.setParams(Urls.SETPAYPWD, setpaypwd, "UTF-8");
			break;
		default:
			break;
		}

	}
	/**
	 * Takes a View so it can serve as a click handler; it only closes the screen.
	 */
	public void back(View v){
		defaultFinish();
	}
}
