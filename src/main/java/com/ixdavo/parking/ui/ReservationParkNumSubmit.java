/*
 * Lets the user pay the fee for a parking-space reservation received through intent extras, then
 * creates the reservation order on the server. onCreate finds the views, reads the extras,
 * preselects the weixin option, requests the user's balance and attaches the click listeners. The
 * submit button dispatches on the selected payment type to balance payment, a WeChat pay request
 * or FiapApiPay. Every server reply comes back through one Handler keyed by message code: 1 user
 * info, 2 order creation, 3 WeChat prepay data, 5 balance payment. A balance payment must succeed
 * before its order is created, and a fee of zero or less skips payment and creates the order at
 * once.
 */
package com.ixdavo.parking.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.OrderNoTool;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.GetClientIp;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.timehelp.utils.DateTimeUtil;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.GridPasswordView;
import com.ixdavo.parking.zfb.utils.FiapApiPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：预约支付
 */
public class ReservationParkNumSubmit extends BaseActivity {
	/**
	 * Subject text handed to FiapApiPay when the zfb option pays.
	 */
	private static final String SUBJECT = "预约订单";
	private TextView title;// 标题头
	private Button back;// 返回头

	private RelativeLayout appointment_ch_ac_mymonery, appointment_choose_pay_weixin, appointment_choose_zfb;// 余额充值-余额，微信，支付宝
	private ImageView appointment_balance_right, appointment_weixin_right, appointment_zfb_right;// 余额充值-打钩
	private TextView appointment_user_balance;// 当前余额、余额不足
	private Button appointment_submit;// 预约

	private TextView reservation_monery;// 预订费用
	private TextView reservation_type;// 预订费用

	/**
	 * Selected payment method, changed only through ShowImage: 0 balance, 1 the weixin row, 2 the
	 * zfb row; PayNowMonery branches on it.
	 */
	private int type = 0;// 支付方式

	/**
	 * Password dialog rebuilt by each balance_pay call; the handler's case 5 and MyCancelListener
	 * reach it through this field, so they always act on the latest one.
	 */
	private Dialog tc = null;// 支付对话框
	/**
	 * The handler's case 3 registers the app id from the server reply on this object and sends the
	 * pay request through it.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);// 微信支付对象

	private GridPasswordView input_yepay_pwd = null;// 余额支付密码
	private TextView paymonery = null;

	private View inflate;

	/**
	 * Shared by the dialog callbacks; each toggleSoftInput call flips the keyboard, so opening the
	 * balance dialog shows it and closing, cancelling or completing the password flips it back.
	 */
	private InputMethodManager imm;// 输入法

	private long userId;// 用户id
	private String parkingNum;
	private float servicePrice;
	private String bookArriveTime;
	private long parkingId;
	/**
	 * Stays null until the case 1 reply is parsed; PayNowMonery refuses balance payment while it
	 * or its data is missing.
	 */
	private User m_user;
	/**
	 * Busy dialog shown while a payment or order request runs; cases 2 and 5 dismiss it when the
	 * reply arrives.
	 */
	private LoginDialog loginDialog;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each case parses the reply of the BaseThread that was started with the same code.
			switch (msg.what) {
			case 1:
				String userinfojson = (String) msg.obj;
				m_user = GsonTools.getPerson(userinfojson, User.class);
				// Code -2 broadcasts "myuserexit", -1 shows the server's text, and any other code
				// changes nothing.
				switch (m_user.getCode()) {
				case -2:
					Intent intent = new Intent();
					intent.setAction("myuserexit");
					sendBroadcast(intent);
					break;
				case -1:
					ToastHelper.showToast(ReservationParkNumSubmit.this, m_user.getText(), R.drawable.savefalse);
					break;
				case 1:
					// A balance below the fee disables the balance row so it can't be clicked; for
					// example a balance of 3.0 against a fee of 5.0 shows "￥3.0余额不足！".
					if (m_user.getData().getBalance() < servicePrice) {
						appointment_ch_ac_mymonery.setEnabled(false);
						appointment_user_balance.setText("￥" + m_user.getData().getBalance() + "余额不足！");
					} else {
						appointment_user_balance.setText("当前余额：￥" + m_user.getData().getBalance());
						appointment_ch_ac_mymonery.setEnabled(true);
					}
					break;
				}
				break;
			case 2:
				String yepaybookserviceorderjson = (String) msg.obj;
				Codebean bookserviceorderdata = GsonTools.getPerson(yepaybookserviceorderjson, Codebean.class);

				loginDialog.dismiss();
				// Codes other than -1 and 1 only close the busy dialog and leave the screen open.
				switch (bookserviceorderdata.getCode()) {
				case -1:
					ToastHelper.showToast(ReservationParkNumSubmit.this, bookserviceorderdata.getText(), R.drawable.savefalse);
					defaultFinish();
					break;
				case 1:
					ToastHelper.showToast(ReservationParkNumSubmit.this, "预约成功", R.drawable.savesuccess);

					Intent intent = new Intent();
					// On success the "loginsuccess" broadcast goes out before the screen closes.
					intent.setAction("loginsuccess");
					sendBroadcast(intent);

					defaultFinish();
					break;
				}
				break;
			case 3:
				final String GetWXTNjson = (String) msg.obj;
				// JSON parsing and the pay request run on a new thread; the handler only passes
				// along the raw reply.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(GetWXTNjson);

							// A code other than 1, or registerApp returning false, drops the
							// request without any message to the user.
							if (jsonObject.getInt("code") == 1) {
								String sign = jsonObject.getString("sign");
								String appId = jsonObject.getString("appid");
								String timestamp = jsonObject.getString("timestamp");
								String Package = jsonObject.getString("package");
								String partnerId = jsonObject.getString("partnerid");
								String nonceStr = jsonObject.getString("noncestr");
								String prepayId = jsonObject.getString("prepayid");

								boolean isPaySupport = msgApi.registerApp(appId);
								if (isPaySupport) {
									PayReq request = new PayReq();
									request.appId = appId;
									request.partnerId = partnerId;
									request.prepayId = prepayId;
									request.packageValue = Package;
									request.nonceStr = nonceStr;
									request.timeStamp = timestamp;
									request.sign = sign;
									boolean isPayOk = msgApi.sendReq(request);
									if (isPayOk) {
										// The activity is handed to AppManager only when sendReq
										// reports the request as sent.
										AppManager.getAppManager().addActivity(ReservationParkNumSubmit.this);
									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
				break;
			case 5:
				String yepayjson = (String) msg.obj;
				Codebean result = GsonTools.getPerson(yepayjson, Codebean.class);
				loginDialog.dismiss();
				// Result of the password-checked balance payment sent from
				// MyPasswordChangedListener.
				switch (result.getCode()) {
				case -2:
					Intent intent = new Intent();
					intent.setAction("myuserexit");
					sendBroadcast(intent);
					break;
				case -1:
					// Code -1 turns the open dialog into an error view: the password grid and
					// amount are hidden and the server's message is shown with two buttons.
					tc.findViewById(R.id.paytype_relativelayout).setVisibility(View.INVISIBLE);
					input_yepay_pwd.setVisibility(View.GONE);
					tc.findViewById(R.id.pay_balance_moneryinfo).setVisibility(View.GONE);
					tc.findViewById(R.id.paytype_linearlayout).setVisibility(View.VISIBLE);

					paymonery.setText(result.getText());
					paymonery.setTextSize(20f);
					paymonery.setPadding(0, 0, 0, 20);

					tc.setOnCancelListener(new MyCancelListener());
					// This button leads to FindPayPwdActivity and closes both the dialog and this
					// screen.
					tc.findViewById(R.id.pay_calcel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openActivity(FindPayPwdActivity.class);
							tc.dismiss();
							defaultFinish();
						}
					});
					// This button restores the password view, clears the entered digits, shows the
					// fee again and reopens the keyboard for another attempt.
					tc.findViewById(R.id.pay_paymonery).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tc.findViewById(R.id.paytype_relativelayout).setVisibility(View.VISIBLE);
							input_yepay_pwd.setVisibility(View.VISIBLE);
							tc.findViewById(R.id.paytype_linearlayout).setVisibility(View.GONE);
							tc.findViewById(R.id.pay_balance_moneryinfo).setVisibility(View.VISIBLE);

							input_yepay_pwd.clearPassword();// 设置输入数据为空

							paymonery.setText("￥" + servicePrice);
							paymonery.setTextSize(30f);
							paymonery.setPadding(0, 0, 0, 0);
							inflate.requestFocus();

							imm = (InputMethodManager) inflate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						}
					});
					break;
				case 1:
					tc.dismiss();

					// The balance is already charged, so the order is created with pay type 5 and
					// its reply goes to case 2, the same path as a zero fee.
					CreateBookServiceOrder(5, 2);
					break;
				}
				break;
			}
		}
	};// 异步处理请求结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findViews must run first, because initValues writes into the views and bindEvents
		// attaches listeners to them.
		this.setContentView(R.layout.reservation_recharge_view);
		this.findViews();
		this.initValues();
		this.bindEvents();
	}// 初始化界面
	
	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		back = (Button) findViewById(R.id.ll_back);

		appointment_ch_ac_mymonery = (RelativeLayout) findViewById(R.id.appointment_ch_ac_mymonery);
		appointment_choose_pay_weixin = (RelativeLayout) findViewById(R.id.appointment_choose_pay_weixin);
		appointment_choose_zfb = (RelativeLayout) findViewById(R.id.appointment_choose_zfb);

		appointment_balance_right = (ImageView) findViewById(R.id.appointment_balance_right);
		appointment_weixin_right = (ImageView) findViewById(R.id.appointment_weixin_right);
		appointment_zfb_right = (ImageView) findViewById(R.id.appointment_zfb_right);

		appointment_user_balance = (TextView) findViewById(R.id.appointment_user_balance);
		appointment_submit = (Button) findViewById(R.id.appointment_submit);

		reservation_monery = (TextView) findViewById(R.id.reservation_monery);
		reservation_type = (TextView) findViewById(R.id.reservation_type);
	}// 初始化页面控件

	@Override
	public void initValues() {
		loginDialog = new LoginDialog(this, R.style.mydialog, "正在支付");
		loginDialog.setCanceledOnTouchOutside(false);

		Bundle arrivalbundle = this.getIntent().getExtras();
		// Without extras the reservation fields keep their defaults (null strings, zero numbers)
		// and userId stays 0, yet the default selection and the balance request below still run.
		if (arrivalbundle != null) {
			userId = GetUUIDUserId.getMyUserId(this);

			title.setText("预约车位");
			reservation_type.setText("预定费用");

			parkingNum = arrivalbundle.getString("reservationparkingnum");
			servicePrice = arrivalbundle.getFloat("reservationserviceprice");
			bookArriveTime = arrivalbundle.getString("reservationbookarrivetime");// 停车预计到达时间
			parkingId = arrivalbundle.getLong("reservationparkingid");// 停车场id
			
			
			reservation_monery.setText("￥" + servicePrice);// 停车费用
		}
		// Preselects the weixin option, so type is 1 unless the user clicks another row.
		ShowImage(1);
		UpdataUserInfoUI();
	}// 初始化相关数据
	
	public void UpdataUserInfoUI() {
		// Without a network only a toast appears and m_user stays null, which later blocks balance
		// payment.
		if (CheckNet.checkNet(ReservationParkNumSubmit.this)) {
			String myUUID = GetUUIDUserId.getMyUUID(ReservationParkNumSubmit.this);
			// The request goes out only when a UUID is stored; its reply is handled under code 1.
			if (StringUtils.isNotEmpty(myUUID)) {
				Map<String, Object> getuserinfo = MapTools.requestUserinfo(VersionManager.getVersionName(this), userId);
				new BaseThread(handler, 1).setParams(
						Urls.GETUSERINFO, getuserinfo, "UTF-8");
			}
		} else {
			ToastHelper.showShortToast(ReservationParkNumSubmit.this, getResources().getString(R.string.network_error));
		}

	}// 从服务器更新用户数据

	@Override
	public void bindEvents() {
		back.setOnClickListener(this);

		appointment_ch_ac_mymonery.setOnClickListener(this);
		appointment_choose_pay_weixin.setOnClickListener(this);
		appointment_choose_zfb.setOnClickListener(this);
		appointment_submit.setOnClickListener(this);
	}// 绑定监听事件

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appointment_choose_pay_weixin:
			ShowImage(1);
			break;
		case R.id.appointment_choose_zfb:
			ShowImage(2);
			break;
		case R.id.appointment_ch_ac_mymonery:
			ShowImage(0);
			break;
		case R.id.ll_back:
			defaultFinish();
			break;
		case R.id.appointment_submit:
			// Copies the four reservation values into shared preferences under the same keys the
			// extras used, before any payment starts.
			SharedPreferencesHelper.setString(this, Context.MODE_PRIVATE, "reservationparkingnum", parkingNum);
			SharedPreferencesHelper.setFloat(this, Context.MODE_PRIVATE, "reservationserviceprice", servicePrice);
			SharedPreferencesHelper.setString(this, Context.MODE_PRIVATE, "reservationbookarrivetime", bookArriveTime);
			SharedPreferencesHelper.setLong(this, Context.MODE_PRIVATE, "reservationparkingid", parkingId);
			
			PayNowMonery();
			break;
		}
	}// 监听事件处理

	private void PayNowMonery() {
		switch (type) {
		case 0:
			// A positive fee needs the user info loaded and a payment password set before the
			// password dialog opens.
			if (servicePrice > 0) {
				if (m_user == null || m_user.getData() == null) {// 用户信息尚未取得
					ToastHelper.showShortToast(ReservationParkNumSubmit.this, getResources().getString(R.string.network_error));
					return;
				}
				if (StringHelper.isEmptyString(m_user.getData().getPayPwd())) {
					ToastHelper.showToast(ReservationParkNumSubmit.this, "请先到账户安全设置支付密码！", R.drawable.aboutus);
					return;
				}
				balance_pay();
			} else {
				// A fee of zero or less needs no payment, so the order is created directly.
				CreateBookServiceOrder(5, 2);// 余额支付的Flag=5
			}
			break;
		case 1:
			if (servicePrice > 0) {
				// The new order number is kept under "myorder_no"; attach joins parking number,
				// parking id and user id with "#", for example "A12#7#1001".
				String yyOrderNo = OrderNoTool.getYYOrderNo();

				SharedPreferencesHelper.setString(this, Context.MODE_PRIVATE, "myorder_no", yyOrderNo);

				String attach = parkingNum + "#" + parkingId + "#" + GetUUIDUserId.getMyUserId(this);
				Map<String, Object> wxinSignAndprepayid = MapTools.getWXINSignAndprepayid("预约车位", yyOrderNo,
						servicePrice, GetClientIp.getPsdnIp(), attach);
				// The prepay reply arrives in the handler's case 3, which builds and sends the pay
				// request.
				new BaseThread(handler, 3).setParams(Urls.CREATEPAYORDER, wxinSignAndprepayid,
						"UTF-8");

			} else {
				CreateBookServiceOrder(2, 2);
			}

			break;
		case 2:
			if (servicePrice > 0) {
				// Same "#" layout as the weixin attach plus a fourth field; this order number is
				// generated fresh and not stored.
				String body = parkingNum + "#" + parkingId + "#" + GetUUIDUserId.getMyUserId(this) + "#" + "预约缴费";
				FiapApiPay fiapApiPay = new FiapApiPay(ReservationParkNumSubmit.this, SUBJECT, body, OrderNoTool.getYYOrderNo());
				fiapApiPay.PayNow(String.valueOf(servicePrice));
			} else {
				CreateBookServiceOrder(1, 2);
			}
			break;
		}
	}// 支付费用

	/**
	 * paytype is 5 for balance, 2 for the weixin option and 1 for the zfb option; flag picks the
	 * handler case and is always 2 in this class. The busy dialog opens first and the order
	 * carries the current time formatted by DateTimeUtil; an exception is only printed.
	 */
	public void CreateBookServiceOrder(int paytype, int flag) {// 创建预约订单

		try {
			loginDialog.show();

			Map<String, Object> createBookServiceOrder = MapTools.createBookServiceOrder(parkingNum, servicePrice,
					bookArriveTime, parkingId, userId, paytype, DateTimeUtil.formatDate(new Date()));
			new BaseThread(handler, flag).setParams(Urls.CREATEBOOKSERVICEORDER,
					createBookServiceOrder, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps type and the three tick icons in step, marking exactly one icon for 0, 1 or 2; any
	 * other value changes nothing.
	 */
	private void ShowImage(int flag) {
		switch (flag) {
		case 0:
			type = 0;
			appointment_balance_right.setImageResource(R.drawable.parkinfo_select);
			appointment_weixin_right.setImageResource(R.drawable.parkinfo_not_selected);
			appointment_zfb_right.setImageResource(R.drawable.parkinfo_not_selected);
			break;
		case 1:
			type = 1;
			appointment_balance_right.setImageResource(R.drawable.parkinfo_not_selected);
			appointment_weixin_right.setImageResource(R.drawable.parkinfo_select);
			appointment_zfb_right.setImageResource(R.drawable.parkinfo_not_selected);
			break;
		case 2:
			type = 2;
			appointment_balance_right.setImageResource(R.drawable.parkinfo_not_selected);
			appointment_weixin_right.setImageResource(R.drawable.parkinfo_not_selected);
			appointment_zfb_right.setImageResource(R.drawable.parkinfo_select);
			break;
		}
	}// 显示图片

	private void balance_pay() {
		// A new dialog is built on every call and replaces the previous one in tc.
		tc = new Dialog(ReservationParkNumSubmit.this, R.style.custom_dialog);
		inflate = tc.getLayoutInflater().inflate(R.layout.pay_type_dialog_view, null);
		tc.setContentView(inflate);

		tc.show();

		paymonery = (TextView) tc.findViewById(R.id.pay_monery);
		paymonery.setText("￥" + servicePrice);

		tc.setCanceledOnTouchOutside(true);

		inflate.requestFocus();

		imm = (InputMethodManager) inflate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the keyboard open so the password grid can be typed into at once.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		tc.setOnCancelListener(new MyCancelListener());

		input_yepay_pwd = (GridPasswordView) tc.findViewById(R.id.input_yepay_pwd);

		// Payment is sent only when the grid is full, through
		// MyPasswordChangedListener.onMaxLength.
		input_yepay_pwd.setOnPasswordChangedListener(new MyPasswordChangedListener());

		tc.findViewById(R.id.paytype_closedialog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing by the button skips MyCancelListener, so the keyboard is flipped back
				// here.
				tc.dismiss();

				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
	}// 余额支付

	public class MyCancelListener implements DialogInterface.OnCancelListener {

		public void onCancel(DialogInterface dialog) {
			// The keyboard is flipped only once the dialog has actually gone.
			if (!tc.isShowing()) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}
	}

	public class MyPasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {

		/**
		 * Partial input is ignored.
		 */
		public void onChanged(String psw) {
		}

		/**
		 * Runs when the last digit is entered: sends user id, fee and password, lets case 5 handle
		 * the reply, then flips the keyboard closed.
		 */
		public void onMaxLength(String psw) {
			loginDialog.show();
			Map<String, Object> yepay = MapTools.yepay(userId, servicePrice, psw);
			new BaseThread(handler, 5).setParams(Urls.YEPAY, yepay, "UTF-8");

			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}// 订单支付密码更改监听(余额支付)
}
