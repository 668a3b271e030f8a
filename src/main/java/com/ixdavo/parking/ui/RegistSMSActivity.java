/*
 * This is the first step of sign-up and password reset: it checks a phone number by SMS code and
 * hands the number and code to RegistActivity. smsType comes from the extras and picks the path.
 * For 1, the getsms button first asks the server whether the number is in use (what 1) and
 * requests the SMS (what 2) only on code 1. For 2, it requests the SMS straight away. A successful
 * SMS reply starts a countdown on the button and records the send time and the code's lifetime.
 * next uses these to reject a missing or expired code before opening RegistActivity.
 */
package com.ixdavo.parking.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.Sms;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ClearEditText;
import com.ixdavo.parking.view.MyCountTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证手机号
 */
public class RegistSMSActivity extends BaseActivity {

	private TextView title;
	private Button getsms;
	private ClearEditText inputsms;
	private EditText inputphone;
	/**
	 * Lifetime of the current code from the SMS reply, compared in next against whole elapsed
	 * minutes.
	 */
	private int valid;
	private String phone;
	/**
	 * mMinuts stays 0 until an SMS reply with code 1 arrives, which is how next tells that no code
	 * has been sent yet.
	 */
	private long mMinuts, mNewMinuts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout_one);
		AppManager.getAppManager().addActivity(this);
		findViews();
		initValues();
		bindEvents();
	}

	public void next(View v) {
		if (TextUtils.isEmpty(inputphone.getText())) {
			ToastHelper.showToast(this, "手机号不能为空", R.drawable.savefalse);
		} else if (TextUtils.isEmpty(inputsms.getText())) {
			ToastHelper.showToast(this, "验证码为空", R.drawable.savefalse);
		} else {
			mNewMinuts = System.currentTimeMillis();
			if (mMinuts != 0) {//已获取验证码，由服务器校验
				// Integer division truncates to whole minutes. With valid 2, 179000 ms elapsed
				// gives 2 and passes, while 180000 ms gives 3 and is rejected.
				if ((mNewMinuts - mMinuts) / 1000 / 60 <= valid) {//验证码是否过期
					Bundle registBundle = new Bundle();// 信息传递
					// When smsType is 0 no "forgetpassword" key is put, so RegistActivity reads 0
					// and sends nothing.
					if(smsType==2){
						registBundle.putInt("forgetpassword", 2);
					}
					else if(smsType==1){
						registBundle.putInt("forgetpassword", 1);
					}
					// The keys "myphonenum" and "captcha" are the ones RegistActivity reads in
					// initValues.
					registBundle.putString("myphonenum", inputphone.getText().toString().trim());
					registBundle.putString("captcha", inputsms.getText().toString().trim());
					openActivity(RegistActivity.class, registBundle);
				} else {
					ToastHelper.showToast(this, "验证码已过期，请重新获取！", R.drawable.savefalse);
				}
			} else {
				ToastHelper.showToast(this, "请先获取验证码！", R.drawable.savefalse);
			}
		}
	}

	public void back(View v) {
		defaultFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getsms:   //获取验证码
			if (TextUtils.isEmpty(inputphone.getText())) {
				ToastHelper.showToast(this, "手机号不能为空！",R.drawable.savefalse);
			} else if (inputphone.getText().toString().length() < 11) {
				ToastHelper.showToast(this, "请输入正确的手机号码！", R.drawable.savefalse);
			}else {
				 Map<String, Object> mapusertrue,mapsms;
				// With smsType 0 neither case runs, so pressing the button does nothing.
				switch (smsType) {
				case 1: //验证手机号是否已注册
					mapusertrue = new HashMap<String, Object>();
					phone = inputphone.getText().toString();
					mapusertrue.put("name", phone);
					new BaseThread(handler, 1).setParams(Urls.VALIDATETELISUSED, mapusertrue, "UTF-8");
					break;
				case 2:    //获取验证码
					mapsms = MapTools.getSMS(inputphone.getText().toString(),VersionManager.getVersionName(this));
					new BaseThread(handler, 2).setParams(Urls.SMS,mapsms, "UTF-8");
					break;
				}
			}
			break;
		}
	}

	@Override
	public void findViews() {
		inputphone = (EditText) findViewById(R.id.inputphone);
		inputsms = (ClearEditText) findViewById(R.id.inputsms);
		getsms = (Button) findViewById(R.id.getsms);
		title = (TextView) findViewById(R.id.tv_title);
	}

	private int smsType = 0;// 1--注册，2--忘记密码

	@Override
	public void initValues() {
		Bundle smsBundle = this.getIntent().getExtras();
		if (smsBundle != null) {
			smsType = smsBundle.getInt("registfindpasswordsmstype");
			switch (smsType) {
			case 1:  //注册
				title.setText(getResources().getString(R.string.regist));
				break;
			case 2:  //忘记密码
				title.setText("忘记密码");
				break;
			}
		}
	}

	@Override
	public void bindEvents() {
		getsms.setOnClickListener(this);
	}

	/**
	 * Receives replies for what 1 (number-in-use check) and what 2 (SMS request), each parsed with
	 * GsonTools into its bean.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //判断手机号是否已注册
				String userregisterinfo = (String) msg.obj;
				Codebean codebean = GsonTools.getPerson(userregisterinfo,Codebean.class);
				switch (codebean.getCode()) {
				case -1:
					ToastHelper.showToast(RegistSMSActivity.this, codebean.getText(),R.drawable.savefalse);
					break;
				case 1:
					// Reads the phone number from the field again at reply time rather than from
					// the phone field stored in onClick.
					Map<String, Object> mapsms = MapTools.getSMS(inputphone.getText().toString(),VersionManager.getVersionName(RegistSMSActivity.this));
					new BaseThread(handler, 2).setParams(Urls.SMS,mapsms, "UTF-8");
					break;
				}
				break;
			case 2: {   //获取验证码
				String smsinfo = (String) msg.obj;
				Sms smsbean = GsonTools.getPerson(smsinfo, Sms.class);
				switch (smsbean.getCode()) {
				case -1:
					ToastHelper.showToast(RegistSMSActivity.this, smsbean.getText(),R.drawable.savefalse);
					break;
				case 1:
					ToastHelper.showShortToast(RegistSMSActivity.this, "系统成功将验证码发送到输入的手机号，请注意查收！");
					// The countdown is bound to the getsms button with two ARGB color values.
					MyCountTimer timeCount = new MyCountTimer(getsms,0xFFF30008, 0xFF969696);
					timeCount.start();
					// The expiry clock starts when the success reply is handled, not when the
					// request was sent.
					mMinuts = System.currentTimeMillis();
					valid = smsbean.getData().getValid();
					break;
				}
			}
				break;
			}
		}
	};
}
