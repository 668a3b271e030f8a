/*
 * Lets a signed-in user change the login password. The three masked fields are read on submit and
 * sent to Urls.UPDATEPWD through BaseThread, and the JSON reply is handled in handler as message
 * 1. The reply's code decides the outcome: -2 broadcasts "myuserexit", -1 shows the server's text,
 * and 1 clears the stored session keys, opens LoginActivity, broadcasts "myuserexit" and calls
 * AppManager's finishAllActivity.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ClearEditText;

import java.util.Map;

public class ModifyActivity extends BaseActivity {// 修改登录密码
	private TextView title;
	private Button modify_submit;
	private ClearEditText orginal_input;
	private ClearEditText new_input;
	private ClearEditText new_reinput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_view);

		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		orginal_input = (ClearEditText) findViewById(R.id.orginal_input);
		new_input = (ClearEditText) findViewById(R.id.new_input);
		new_reinput = (ClearEditText) findViewById(R.id.new_reinput);
		modify_submit = (Button) findViewById(R.id.modify_submit);
	}

	@Override
	public void initValues() {
		title.setText("修改登录密码");
		orginal_input.setHint("请输入原登录密码");
		inputinit(orginal_input);

		new_input.setHint("请输入新登录密码");
		inputinit(new_input);

		new_reinput.setHint("请再次输入新登录密码");
		inputinit(new_reinput);
	}

	/**
	 * Sets a text password input type and masks the characters. All three fields use it.
	 */
	private void inputinit(ClearEditText input) {
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		input
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
	}

	@Override
	public void bindEvents() {
		modify_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The user id is read each time the button is pressed rather than cached.
		long UserId = GetUUIDUserId.getMyUserId(this);
		String old_pwd = orginal_input.getText().toString();//原密码
		String new_pwd = new_input.getText().toString();//新密码
		String re_new_pwd = new_reinput.getText().toString();//新重复密码

		// Compares the old password with the repeated new one. If they match, no request is sent
		// and only a toast appears. The first new-password field is not part of this check.
		if(old_pwd.equals(re_new_pwd)){
			ToastHelper.showShortToast(this, "新密码与旧密码不能重复！");
		}else{
			// This screen passes 1 as the last argument. The payment-password screen passes 2 to
			// the same builder and URL.
			Map<String, Object> map = MapTools.updatePwd(
					VersionManager.getVersionName(this), UserId, old_pwd,
					new_pwd, re_new_pwd, 1);
			// The handler and the value 1 are handed to the thread. handleMessage reacts only to
			// what == 1 and casts obj to a String.
			BaseThread thread = new BaseThread(handler, 1);
			thread.setParams(Urls.UPDATEPWD, map, "UTF-8");
		}
	}
	
	public void back(View v){
	 defaultFinish();
	}

	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://修改登录密码
				String updatePwdjson = (String) msg.obj;
				
				Codebean codebean = GsonTools.getPerson(updatePwdjson,
						Codebean.class);
				// Codes other than -2, -1 and 1 produce no visible effect.
				switch (codebean.getCode()) {
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				case -1:
					ToastHelper.showToast(ModifyActivity.this, codebean.getText(), R.drawable.savefalse);
					break;
				case 1:
					ToastHelper.showShortToast(ModifyActivity.this, "修改成功");
					// The three stored keys are removed before LoginActivity is opened, so no
					// stored uuid, user id or login flag remains when it starts.
					SharedPreferencesHelper.removeShareKey(getApplicationContext(), Context.MODE_PRIVATE,
							"myuuid");
					SharedPreferencesHelper.removeShareKey(getApplicationContext(), Context.MODE_PRIVATE,
							"myuserid");
					SharedPreferencesHelper.removeShareKey(getApplicationContext(), Context.MODE_PRIVATE,
							"iflogintrue");
					openActivity(LoginActivity.class);
					Intent intent = new Intent();
					intent.setAction("myuserexit");
					sendBroadcast(intent);
					defaultFinish();
					AppManager.getAppManager().finishAllActivity();
					break;
				}
				break;
			}
		}
	};
}
