/*
 * Lets the user pick a payment method for a monthly card recharge and shows their current balance.
 * The three method rows call ShowImage, which sets the type field and marks the chosen row with a
 * checkmark, and the submit button reads type in myCardPayMonery. On start WeChat (type 1) is
 * preselected. If the network is up and a UUID is stored, a user-info request is also posted, and
 * its JSON reply returns on the handler under what 1 to fill the balance text.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.VersionManager;

import java.util.Map;

/*****
 * ClassName: MyCardRechrgeActivity <br/>
 * Function: 月卡充值界面 <br/>
 */
public class MyCardRechrgeActivity extends BaseActivity {
	/*** 月卡充值 ***/
	private TextView title;// 标题栏
	private RelativeLayout mycard_choose_pay_weixin;// 微信支付
	private RelativeLayout mycard_choose_zfb;// 支付宝支付
	private RelativeLayout mycard_ch_ac_mymonery;// 余额支付
	private RelativeLayout mycard_choose_month;// 选择月份
	private ImageView mycard_weixin_right;// 是否选中微信支付标记
	private ImageView mycard_zfb_right;// 是否选中支付宝支付标记
	private ImageView mycard_balance_right;// 余额支付
	private Button mycard_submit;// 提交
	/**
	 * Chosen payment method: 0 is balance, 1 is WeChat and 2 is Alipay. Only ShowImage sets it,
	 * and myCardPayMonery reads it.
	 */
	private int type = 0;
	private TextView mycard_user_balance;// 用户可用余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycard_rechrge_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		// These mycard_* fields are bound to appointment_* view ids, so onClick has to match on
		// those ids.
		mycard_choose_pay_weixin = (RelativeLayout) findViewById(R.id.appointment_choose_pay_weixin);
		mycard_choose_zfb = (RelativeLayout) findViewById(R.id.appointment_choose_zfb);
		mycard_ch_ac_mymonery = (RelativeLayout) findViewById(R.id.appointment_ch_ac_mymonery);

		mycard_weixin_right = (ImageView) findViewById(R.id.appointment_weixin_right);
		mycard_zfb_right = (ImageView) findViewById(R.id.appointment_zfb_right);
		mycard_balance_right = (ImageView) findViewById(R.id.appointment_balance_right);

		mycard_submit = (Button) findViewById(R.id.mycard_submit);

		mycard_user_balance = (TextView) findViewById(R.id.appointment_user_balance);

		mycard_choose_month = (RelativeLayout) findViewById(R.id.mycard_choose_month);
	}

	@Override
	public void initValues() {
		title.setText("月卡充值");
		// Preselects WeChat so that type and the checkmarks agree before any click.
		ShowImage(1);
		UpdataUserInfoUI();
	}

	/**
	 * UpdataUserInfoUI:(更新用户信息页面). <br/>
	 * 
	 */
	private void UpdataUserInfoUI() {
		if(CheckNet.checkNet(this)){
			String uuid = GetUUIDUserId.getMyUUID(MyCardRechrgeActivity.this);
			long userId = GetUUIDUserId.getMyUserId(MyCardRechrgeActivity.this);
			// With an empty UUID no request is sent and the balance text keeps its initial value.
			// With no network only a toast appears.
			if (StringUtils.isNotEmpty(uuid)) {
				Map<String, Object> getuserinfo = MapTools.requestUserinfo(
						VersionManager.getVersionName(MyCardRechrgeActivity.this), userId);
				// The reply is parsed in the handler's case 1.
				new BaseThread(handler, 1).setParams(
						Urls.GETUSERINFO, getuserinfo, "UTF-8");
			}
		}else {
			ToastHelper.showShortToast(MyCardRechrgeActivity.this, getResources().getString(R.string.network_error));
		}
	}

	@Override
	public void bindEvents() {
		// The activity itself is the listener, and onClick dispatches on the clicked view's id.
		mycard_choose_pay_weixin.setOnClickListener(this);
		mycard_choose_zfb.setOnClickListener(this);
		mycard_ch_ac_mymonery.setOnClickListener(this);
		mycard_submit.setOnClickListener(this);
		mycard_choose_month.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appointment_choose_pay_weixin:// 微信
			ShowImage(1);
			break;
		case R.id.appointment_choose_zfb:// 支付宝
			ShowImage(2);
			break;
		case R.id.appointment_ch_ac_mymonery:// 余额
			ShowImage(0);
			break;
		// Choosing a month only shows a toast here.
		case R.id.mycard_choose_month:
			ToastHelper.showShortToast(MyCardRechrgeActivity.this, "-------选择月份----->");
			break;
		case R.id.mycard_submit:
			myCardPayMonery();
			break;
		}
	}

	/**
	 * 
	 * myCardPayMonery:(月卡支付). 
	 */
	private void myCardPayMonery() {
		// Each type only shows a toast naming the method, and no payment request is sent.
		switch (type) {
		case 0:
			ToastHelper.showShortToast(MyCardRechrgeActivity.this, "----余额支付---->");
			break;
		case 1:
			ToastHelper.showShortToast(MyCardRechrgeActivity.this, "----微信支付---->");
			break;
		case 2:
			ToastHelper.showShortToast(MyCardRechrgeActivity.this, "----支付宝支付---->");
			break;
		}
	}

	public void back(View v) {
		defaultFinish();
	}

	/**
	 * ShowImage:(显示选择图片)
	 */
	private void ShowImage(int i) {
		// Each case sets type and turns on exactly one checkmark while clearing the other two. Any
		// other value of i changes nothing.
		switch (i) {
		case 0:// 余额支付
			type = 0;
			mycard_balance_right.setImageResource(R.drawable.parkinfo_select);
			mycard_weixin_right
					.setImageResource(R.drawable.parkinfo_not_selected);
			mycard_zfb_right.setImageResource(R.drawable.parkinfo_not_selected);
			break;
		case 1:// 微信支付
			type = 1;
			mycard_balance_right
					.setImageResource(R.drawable.parkinfo_not_selected);
			mycard_weixin_right.setImageResource(R.drawable.parkinfo_select);
			mycard_zfb_right.setImageResource(R.drawable.parkinfo_not_selected);
			break;
		case 2:// 支付宝
			type = 2;

			mycard_balance_right
					.setImageResource(R.drawable.parkinfo_not_selected);
			mycard_weixin_right
					.setImageResource(R.drawable.parkinfo_not_selected);
			mycard_zfb_right.setImageResource(R.drawable.parkinfo_select);
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 更新用户信息
				String userinfojson = (String) msg.obj;
				User m_user = GsonTools.getPerson(userinfojson, User.class);
				// -2 broadcasts myuserexit, -1 shows the server message, and 1 shows the balance
				// taken from getData(). Other codes are ignored.
				switch (m_user.getCode()) {
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				case -1:
					ToastHelper.showToast(MyCardRechrgeActivity.this,
							m_user.getText(), R.drawable.savefalse);
					break;
				case 1:
					mycard_user_balance.setText("当前余额：￥" + m_user.getData().getBalance());
					break;
				}
				break;

			}
		};
	};
}
