/*
 * Lets the user recover the payment password with an SMS captcha sent to the phone number stored
 * in shared preferences. Tapping the get-SMS button builds request parameters and hands them to a
 * BaseThread together with the handler and message code 1. The handler parses the JSON reply: on
 * success it starts a 60-second countdown on the button and records when the code was sent and how
 * many minutes it stays valid. The next button is enabled only for a six-character captcha.
 * Tapping it checks that the code is still valid and passes the captcha to SetPayPwdActivity.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Sms;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.MyCountTimer;

import java.util.Map;

/**
 * 找回支付密码
 * 
 */
public class FindPayPwdActivity extends BaseActivity {
	public static String TAG = FindPayPwdActivity.class.getName();
	private TextView title;
	private Button getsms, findpaypwd_next;
	private EditText input_captcha;
	/**
	 * Validity window in minutes, taken from the SMS reply; it stays 0 until a request succeeds.
	 */
	private int valid;
	/**
	 * mMinuts is when the last successful SMS reply arrived (0 before any), and mNewMinuts is when
	 * next was tapped.
	 */
	private long mMinuts, mNewMinuts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpaypwdsms_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		getsms = (Button) findViewById(R.id.findpaypwd_getsms);
		input_captcha = (EditText) findViewById(R.id.input_captcha);
		findpaypwd_next = (Button) findViewById(R.id.findpaypwd_next);
	}

	@Override
	public void initValues() {
		title.setText("找回支付密码");

	}

	@Override
	public void bindEvents() {
		getsms.setOnClickListener(this);
		findpaypwd_next.setOnClickListener(this);

		// 监听验证码
		input_captcha.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Emptiness is tested on the raw text but the length on the trimmed text, so "
				// 123456" also enables the button.
				if (StringUtils.isNotEmpty(input_captcha.getText().toString())
						&& input_captcha.getText().toString().trim().length() == 6) {
					findpaypwd_next.setEnabled(true);
				} else {
					findpaypwd_next.setEnabled(false);
				}
			}
		});
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 1, the code passed to BaseThread, is handled; msg.obj must then be the
			// reply JSON string.
			switch (msg.what) {
			case 1:
				String smsinfojson = (String) msg.obj;
				Sms smsbean = GsonTools.getPerson(smsinfojson, Sms.class);

				// Code 1 means the SMS was sent, -1 means failure with a message in the text
				// field, and -2 triggers the user-exit broadcast; other codes are ignored.
				switch (smsbean.getCode()) {
				case 1:
					// Counts down 60000 ms in 1000 ms ticks on the get-SMS button, with "重新获取" as
					// its label text.
					MyCountTimer timeCount = new MyCountTimer(60000, 1000,
							getsms, "重新获取");
					timeCount.start();
					mMinuts = System.currentTimeMillis();
					// 有效时间
					valid = smsbean.getData().getValid();
					break;
				case -1:
					ToastHelper.showToast(FindPayPwdActivity.this,
							smsbean.getText(), R.drawable.savefalse);
					break;
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);

					break;
				default:
					break;
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findpaypwd_getsms:
			// 获取手机号
			String phone = SharedPreferencesHelper.getString(
					getApplicationContext(), Context.MODE_PRIVATE, "myphonenum");
			Map<String, Object> sms = MapTools.getSMS(phone,
					VersionManager.getVersionName(FindPayPwdActivity.this));
			new BaseThread(handler, 1).setParams(
					Urls.SMS, sms,
					"UTF-8");
			break;
		case R.id.findpaypwd_next:
			mNewMinuts = System.currentTimeMillis();
			// Whole elapsed minutes are compared with valid. With valid = 5, an elapsed time of 5
			// min 59 s gives 5 and passes, while 6 min gives 6 and fails. Before any successful
			// SMS, mMinuts is 0, so the elapsed minutes are huge and the expired toast shows.
			if (((mNewMinuts - mMinuts) / (60 * 1000)) <= valid) {
				AppManager.getAppManager().addActivity(FindPayPwdActivity.this);
				// 验证码由服务器在设置支付密码时校验
				Bundle captchaBundle = new Bundle();
				// The trimmed captcha goes on under the key "captcha" and is not checked here.
				captchaBundle.putString("captcha", input_captcha.getText().toString().trim());
				openActivity(SetPayPwdActivity.class, captchaBundle);
			} else {
				ToastHelper.showToast(FindPayPwdActivity.this, "验证码已过期，请重新获取",
						R.drawable.savefalse);
			}
			break;
		}

	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		defaultFinish();
	}

}
