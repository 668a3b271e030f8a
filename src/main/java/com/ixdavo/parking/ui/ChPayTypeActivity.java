/*
 * Lets the user pay a parking amount, received in the intent extras "paymonery" and "order_no",
 * from their account balance, through the WeChat SDK, or through the FiapApiPay helper. On start
 * it posts a user-info request and uses the reply to show the balance and to disable the balance
 * row when the balance or the pay password does not allow it. The WeChat path posts a create-order
 * request, then builds a PayReq from the signed reply on a worker thread. The balance path opens a
 * password dialog. A full password is handed to BaseThread, whose result reaches the handler as
 * message 5; success there triggers a second request that updates the order state. The Volley
 * requests carry tags so that onDestroy can cancel them.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.OrderNoTool;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.http.MyStringRequest;
import com.ixdavo.parking.request.GetClientIp;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.request.RequestMapTools;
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

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付类型界面
 */
public class ChPayTypeActivity extends BaseActivity {
	private TextView titles;
	private RelativeLayout id_choose_acount_mymonery, id_choose_pay_weixin, id_choose_zfb;
	private TextView user_balance;// 用户余额
	private LoginDialog loginDialog, balancelog;
	private InputMethodManager imm;
	/**
	 * Shared by the WeChat worker thread, which calls registerApp with the server's appid before
	 * sendReq.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Stays 0.0 when there are no extras. It feeds the balance comparison, the dialog text and all
	 * three payment requests.
	 */
	private double payMonery;
	private GridPasswordView input_yepay_pwd = null;// 支付密码输入框
	private TextView paymonerytext = null;// 付款金额
	private Dialog balanceDialog = null;// 余额支付对话框
	private TextView pay_balance_moneryinfo;// 余额支付钱数说明/显示余额
	private View inflate;
	/**
	 * Stays null when there are no extras. Only the FiapApiPay path uses it; the WeChat path makes
	 * its own order number.
	 */
	private String order_no = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_paytype_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		titles = (TextView) findViewById(R.id.tv_title);
		id_choose_acount_mymonery = (RelativeLayout) findViewById(R.id.id_choose_acount_mymonery);
		id_choose_pay_weixin = (RelativeLayout) findViewById(R.id.id_choose_pay_weixin);
		id_choose_zfb = (RelativeLayout) findViewById(R.id.id_choose_zfb);
		user_balance = (TextView) findViewById(R.id.user_balance);
	}

	@Override
	public void initValues() {
		titles.setText("选择支付方式");
		// loginDialog covers the balance payment and the order-state update that follows it.
		loginDialog = new LoginDialog(this, R.style.mydialog, "正在支付...");
		loginDialog.setCanceledOnTouchOutside(false);

		// balancelog covers only the balance query.
		balancelog = new LoginDialog(this, R.style.mydialog, "请稍后...");
		balancelog.setCanceledOnTouchOutside(false);
		Bundle payBundle = getIntent().getExtras();
		if (payBundle != null) {
			payMonery = payBundle.getDouble("paymonery");
			order_no = payBundle.getString("order_no");
		}
		// Runs after the extras are read, because the reply is compared against payMonery.
		searchUserBalance();

	}

	/**
	 * 查询用户余额
	 */
	private void searchUserBalance() {
		// When offline, no request is sent and the balance row stays enabled.
		if (CheckNet.checkNet(this)) {
			balancelog.show();

			GsonRequest<User> gsonRequest = new GsonRequest<User>(Request.Method.POST, Urls.GETUSERINFO,
					User.class, GetUUIDUserId.getHttpHeader(ChPayTypeActivity.this), RequestMapTools.requestUserinfo(
							VersionManager.getVersionName(this), GetUUIDUserId.getMyUserId(this)),
					new Response.Listener<User>() {
						@Override
						public void onResponse(User user) {
							balancelog.dismiss();
							// Code 1 is success, -1 shows the server text, and -2 sends the user
							// to LoginActivity and finishes every activity.
							switch (user.getCode()) {
							case 1:
								// 显示用户余额
								user_balance.setText("当前余额:￥" + user.getData().getBalance());
								// 如余额小于支付金额，设置不能点击
								if (user.getData().getBalance() < payMonery) {
									id_choose_acount_mymonery.setEnabled(false);
								} else {
									if (StringHelper.isEmptyString(user.getData().getPayPwd())) {
										ToastHelper.showToast(ChPayTypeActivity.this, "尚未设置过支付密码！", R.drawable.aboutus);
										id_choose_acount_mymonery.setEnabled(false);
									}
								}
								break;
							case -1:
								ToastHelper.showToast(ChPayTypeActivity.this, user.getText(), R.drawable.aboutus);
								break;
							case -2:
								openActivity(LoginActivity.class);
								defaultFinish();
								AppManager.getAppManager().finishAllActivity();
								break;
							default:
								break;
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							balancelog.dismiss();
							ToastHelper.showShortToast(ChPayTypeActivity.this, getResources().getString(R.string.server_error));
						}
					});
			// onDestroy cancels this request by its tag.
			gsonRequest.setTag("userBalance");
			MyApplication.getRequestQueue().add(gsonRequest);
		} else {
			ToastHelper.showShortToast(this, getResources().getString(R.string.network_error));
		}
	}

	@Override
	public void bindEvents() {
		id_choose_acount_mymonery.setOnClickListener(this);
		id_choose_pay_weixin.setOnClickListener(this);
		id_choose_zfb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_choose_zfb:
			// The amount goes over as text, so 12.5 becomes "12.5".
			FiapApiPay fiapApiPay = new FiapApiPay(this, "停车订单", "路边订单", order_no);
			fiapApiPay.PayNow(String.valueOf(payMonery));
			break;
		case R.id.id_choose_pay_weixin:
			wxPayMonery();
			break;

		case R.id.id_choose_acount_mymonery:
			balance_pay();
			break;
		}
	}

	/**
	 * 微信支付获取ID
	 * 
	 */
	private void wxPayMonery() {
		// Params are the description, a fresh order number from OrderNoTool.getLBOrderNo(), the
		// amount, the client IP from GetClientIp, and "text".
		Map<String, String> GetWXTNjsonParams = RequestMapTools.getWXINSignAndprepayid("缴费", OrderNoTool.getLBOrderNo(),
				payMonery, GetClientIp.getPsdnIp(), "text");
		MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST,
				Urls.CREATEPAYORDER, GetUUIDUserId.getHttpHeader(this), GetWXTNjsonParams,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String GetWXTNjson) {
						// Parsing and the SDK calls run on a new thread instead of the Volley
						// callback thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject jsonObject = new JSONObject(GetWXTNjson);
									int code = jsonObject.getInt("code");
									// Any other code, or a missing key (getString throws
									// JSONException), ends the thread with no message to the user.
									if (code == 1) {
										String sign = jsonObject.getString("sign");
										String appId = jsonObject.getString("appid");
										String timestamp = jsonObject.getString("timestamp");
										String pack = jsonObject.getString("package");
										String partnerId = jsonObject.getString("partnerid");
										String noncestr = jsonObject.getString("noncestr");
										String prepayId = jsonObject.getString("prepayid");
										// The request is sent only if registering the
										// server-supplied appid succeeds.
										boolean registerStateSture = msgApi.registerApp(appId);
										if (registerStateSture) {
											PayReq request = new PayReq();
											request.appId = appId;
											request.partnerId = partnerId;
											request.prepayId = prepayId;
											request.packageValue = pack;
											request.nonceStr = noncestr;
											request.timeStamp = timestamp;
											request.sign = sign;
											boolean sendReqState = msgApi.sendReq(request);
											if (sendReqState) {
												// The screen closes as soon as the SDK accepts the
												// request. This code does not handle the payment
												// outcome.
												ChPayTypeActivity.this.defaultFinish();
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastHelper.showShortToast(ChPayTypeActivity.this, getResources().getString(R.string.server_error));
					}
				});
		myStringRequest.setTag("createLBorder");
		MyApplication.getRequestQueue().add(myStringRequest);

	}

	/**
	 * 支付弹出框
	 */
	private void balance_pay() {
		// The dialog is rebuilt on every tap. This replaces balanceDialog, inflate, paymonerytext,
		// pay_balance_moneryinfo and input_yepay_pwd, which the handler later reads.
		balanceDialog = new Dialog(this, R.style.custom_dialog);
		inflate = balanceDialog.getLayoutInflater().inflate(R.layout.pay_type_dialog_view, null);// 获取自定义布局的视图
		balanceDialog.setContentView(inflate);// 设置布局
		balanceDialog.show();
		paymonerytext = (TextView) balanceDialog.findViewById(R.id.pay_monery);// 支付金额
		paymonerytext.setText("￥" + payMonery);
		pay_balance_moneryinfo = (TextView) balanceDialog.findViewById(R.id.pay_balance_moneryinfo);
		pay_balance_moneryinfo.setText("停车费用");
		balanceDialog.setCanceledOnTouchOutside(true);
		inflate.requestFocus();
		imm = (InputMethodManager) inflate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state. The close, cancel and password-complete
		// paths call it again to hide the keyboard.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		// dialog设置监听
		balanceDialog.setOnCancelListener(new MyCancelListener());
		input_yepay_pwd = (GridPasswordView) balanceDialog.findViewById(R.id.input_yepay_pwd);
		input_yepay_pwd.setOnPasswordChangedListener(new MyPasswordChangedListener());
		// dismiss does not fire the cancel listener, so this button toggles the keyboard itself.
		balanceDialog.findViewById(R.id.paytype_closedialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				balanceDialog.dismiss();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
	}

	/**
	 * 支付对话框取消监听事件
	 * 
	 */
	public class MyCancelListener implements DialogInterface.OnCancelListener {
		@Override
		public void onCancel(DialogInterface dialog) {
			// Runs on back or on an outside touch. It toggles the keyboard back only once the
			// dialog is gone.
			boolean showing = balanceDialog.isShowing();
			if (!showing) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}
	}

	/**
	 * 
	 * 密码框自定义监听事件
	 * 
	 */
	public class MyPasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {
		// 密码改变
		@Override
		public void onChanged(String psw) {
		}

		// 密码达到最大长度
		@Override
		public void onMaxLength(String psw) {
			// When the password grid is full, the user id, amount and password are sent to
			// Urls.YEPAY through BaseThread with what 5, the value that case 5 of the handler
			// reads.
			loginDialog.show();
			Map<String, Object> yepay = MapTools.yepay(GetUUIDUserId.getMyUserId(ChPayTypeActivity.this),
					payMonery, psw);
			// 余额支付线程
			new BaseThread(handler, 5).setParams(Urls.YEPAY, yepay, "UTF-8");
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	// 余额支付等处理消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj holds the raw JSON string, parsed into a Codebean.
			switch (msg.what) {
			case 5:
				String yepayjson = (String) msg.obj;
				Codebean codebean = GsonTools.getPerson(yepayjson, Codebean.class);
				// On code 1, loginDialog stays up until the order update answers. On -1,
				// balanceDialog stays open to offer a retry or password recovery. For example,
				// code -2 dismisses both dialogs and broadcasts "myuserexit".
				if (codebean.getCode() != 1) loginDialog.dismiss();// 成功时待更改订单状态后关闭
				if (codebean.getCode() != -1) balanceDialog.dismiss();// -1时在对话框中提示重试或找回密码
				switch (codebean.getCode()) {
				case 1:
					// 更改订单状态
					long orderid = SharedPreferencesHelper.getLong(ChPayTypeActivity.this, Context.MODE_PRIVATE, "orderid");
					try {
						// Marks the order with state 5 and the current time formatted by
						// DateTimeUtil. A ParseException from formatDate is caught below.
						GsonRequest<Codebean> request = new GsonRequest<Codebean>(
								Request.Method.POST,
								Urls.UPDATELBPARKINGORDERSTATE,
								Codebean.class,
								GetUUIDUserId.getHttpHeader(ChPayTypeActivity.this),
								RequestMapTools.updateLbParkingOrderState(orderid, 5,
										DateTimeUtil.formatDate(new Date())), new Response.Listener<Codebean>() {
									@Override
									public void onResponse(Codebean result) {
										loginDialog.dismiss();
										switch (result.getCode()) {
										case 1:
											// 支付成功后关闭当前界面
											Intent intent = new Intent();
											// Broadcast so that any receivers registered for this
											// action learn the roadside order was paid.
											intent.setAction("roadsideparkingleave");
											sendBroadcast(intent);
											defaultFinish();
											break;
										case -1:
											ToastHelper.showToast(ChPayTypeActivity.this, result.getText(), R.drawable.aboutus);
											defaultFinish();
											break;
										case -2:
											Intent exitintent = new Intent();
											exitintent.setAction("myuserexit");
											sendBroadcast(exitintent);
											break;

										default:
											break;
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										loginDialog.dismiss();
										ToastHelper.showShortToast(ChPayTypeActivity.this,
												getResources().getString(R.string.server_error));
									}
								});
						request.setTag("updataorder");
						MyApplication.getRequestQueue().add(request);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;

				// Hides the password grid and shows the server text with two buttons: pay_calcel
				// goes to FindPayPwdActivity, and pay_paymonery restores the grid for another try.
				case -1:
					balanceDialog.findViewById(R.id.paytype_relativelayout).setVisibility(View.INVISIBLE);
					input_yepay_pwd.setVisibility(View.GONE);
					balanceDialog.findViewById(R.id.pay_balance_moneryinfo).setVisibility(View.GONE);
					balanceDialog.findViewById(R.id.paytype_linearlayout).setVisibility(View.VISIBLE);
					paymonerytext.setText(codebean.getText());
					paymonerytext.setTextSize(20);
					paymonerytext.setPadding(0, 0, 0, 20);
					balanceDialog.setOnCancelListener(new MyCancelListener());
					balanceDialog.findViewById(R.id.pay_calcel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openActivity(FindPayPwdActivity.class);
							balanceDialog.dismiss();
							defaultFinish();
							// Finishes every activity, so the user returns only through the
							// password-recovery screen.
							AppManager.getAppManager().finishAllActivity();
						}
					});
					balanceDialog.findViewById(R.id.pay_paymonery).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							balanceDialog.findViewById(R.id.paytype_relativelayout).setVisibility(View.VISIBLE);
							input_yepay_pwd.setVisibility(View.VISIBLE);
							balanceDialog.findViewById(R.id.paytype_linearlayout).setVisibility(View.GONE);
							balanceDialog.findViewById(R.id.pay_balance_moneryinfo).setVisibility(View.VISIBLE);
							// Clears the entered digits so that a new password can be typed and
							// submitted again.
							input_yepay_pwd.clearPassword();
							paymonerytext.setText("￥" + payMonery);
							pay_balance_moneryinfo.setText("停车费用");
							paymonerytext.setTextSize(30);
							paymonerytext.setPadding(0, 0, 0, 0);
							inflate.requestFocus();
							imm = (InputMethodManager) inflate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						}
					});
					break;
				case -2:
					Intent exitintent = new Intent();
					exitintent.setAction("myuserexit");
					sendBroadcast(exitintent);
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

	// 返回
	public void back(View v) {
		defaultFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The three tags match those set on the balance query, the order-state update and the
		// WeChat create-order request.
		MyApplication.getRequestQueue().cancelAll("userBalance");
		MyApplication.getRequestQueue().cancelAll("updataorder");
		MyApplication.getRequestQueue().cancelAll("createLBorder");
	}
}
