/*
 * Changes the payment password using the same layout, request builder and URL as the
 * login-password screen. The differences are six-digit numeric fields, a network check before
 * sending, and type 2 in the request. On submit the three field values go to MapTools.updatePwd
 * and a BaseThread that reports to handler as message 1. The decoded code then picks a toast, an
 * exit broadcast, or on success a "loginsuccess" broadcast followed by finishing this and all
 * AppManager activities.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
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
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ClearEditText;

import java.util.Map;

public class ModifyPwdActivity extends BaseActivity {// 修改支付密码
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
		title.setText("修改支付密码");
		orginal_input.setHint("请输入原支付密码");
		inputinit(orginal_input);

		new_input.setHint("请输入新支付密码");
		inputinit(new_input);

		new_reinput.setHint("请再次输入新支付密码");
		inputinit(new_reinput);
	}

	private void inputinit(ClearEditText input) {
		// Numeric keyboard, capped at six characters by LengthFilter, with masked display. For
		// example, a seventh digit typed is dropped by the filter.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				6) });
		input
				.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
	}

	@Override
	public void bindEvents() {
		modify_submit.setOnClickListener(this);
	}
	
	public void back(View v){
		defaultFinish();
		}

	@Override
	public void onClick(View v) {
		long UserId = GetUUIDUserId.getMyUserId(this);
		String old_pwd = orginal_input.getText().toString();//原密码
		String new_pwd = new_input.getText().toString();//新密码
		String re_new_pwd = new_reinput.getText().toString();//新重复密码 
		// No local comparison of the three values is made. Only network availability gates the
		// request.
		if (CheckNet.checkNet(this)) {
			Map<String, Object> map = MapTools.updatePwd(
					VersionManager.getVersionName(this), UserId, old_pwd,
					new_pwd, re_new_pwd, 2);
			BaseThread thread = new BaseThread(handler, 1);
			thread.setParams(Urls.UPDATEPWD, map, "UTF-8");
		}else{
			// Without a network the request is not built, and the fields keep their content.
			ToastHelper.showShortToast(this, getResources().getString(R.string.network_error));
		}
		

	}

	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://修改支付密码
				String updatePwdjson = (String) msg.obj;
				
				Codebean codebean = GsonTools.getPerson(updatePwdjson,
						Codebean.class);
				// -2 broadcasts "myuserexit" and -1 shows the server text with the failure icon.
				// Other codes are ignored.
				switch (codebean.getCode()) {
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				case -1:
					ToastHelper.showToast(ModifyPwdActivity.this, codebean.getText(), R.drawable.savefalse);
					break;
				case 1:
					ToastHelper.showToast(ModifyPwdActivity.this, "修改成功", R.drawable.savesuccess);
					// Unlike the login-password change, no stored keys are removed on success.
					Intent delintent = new Intent();
					delintent.setAction("loginsuccess");
					sendBroadcast(delintent);
					defaultFinish();
					AppManager.getAppManager().finishAllActivity();
					break;
				}
				break;
			}
		}
	};
}
