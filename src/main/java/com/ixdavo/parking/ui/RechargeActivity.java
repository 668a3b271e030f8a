/*
 * Starts a balance top-up, for the amount passed under "rechargemonery", through WeChat Pay or
 * Alipay. Tapping a payment row disables that row and creates a recharge order on the server with
 * a Volley GsonRequest. On success the order id is stored in shared preferences, along with the
 * order number on the WeChat path. The WeChat path then asks the server for signed payment
 * parameters and hands them to the WeChat SDK, while the Alipay path passes the order number and
 * amount to FiapApiPay. Each request carries a tag so onStop can cancel all three kinds, and
 * onRestart or a failed order re-enables the rows.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.RechargeOrder;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.http.MyStringRequest;
import com.ixdavo.parking.request.GetClientIp;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.zfb.utils.FiapApiPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity {
	private TextView title;
	/**
	 * The amount as text; it is parsed with Double.valueOf each time an order is created.
	 */
	private String monery;
	private RelativeLayout weixinlayout, alipaylayout, unioilayout;
	/**
	 * WeChat SDK handle, created with this activity as context; it is registered with the
	 * server-supplied app id just before each payment request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * RECHARGE is sent with the WeChat parameter request and to FiapApiPay; ACCOUNTRECHARGE goes
	 * only to FiapApiPay.
	 */
	private static String RECHARGE="充值";
	private static String ACCOUNTRECHARGE="账号充值";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_item_my_recharge);

		findViews();

		initValues();

		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		weixinlayout = (RelativeLayout) RechargeActivity.this
				.findViewById(R.id.id_recharger_weixinlayout);
		alipaylayout = (RelativeLayout) RechargeActivity.this
				.findViewById(R.id.id_recharger_alipaylayout);
		unioilayout = (RelativeLayout) RechargeActivity.this
				.findViewById(R.id.id_recharger_unioilayout);
	}

	@Override
	public void initValues() {
		title.setText(this.getResources().getString(R.string.pay_type));
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			monery = bundle.getString("rechargemonery");
		}
		// Adds this activity to AppManager, the app-wide activity manager.
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void bindEvents() {
		weixinlayout.setOnClickListener(this);
		alipaylayout.setOnClickListener(this);
		unioilayout.setOnClickListener(this);
	}

	public void back(View v) {
		defaultFinish();
	}

	@Override
	public void onClick(View v) {
		// Declared before the switch so both cases can share them; because a switch body is one
		// scope, the Alipay case reuses headerMap, which is declared in the WeChat case.
		Map<String, String> requestrechargeOrder;
		GsonRequest<RechargeOrder> request;
		long userid = GetUUIDUserId.getMyUserId(RechargeActivity.this);
		switch (v.getId()) {
		case R.id.id_recharger_weixinlayout:
			// Clearing the listener stops repeat taps from creating a second order. onRestart, or a
			// failed order, sets it again.
			weixinlayout.setOnClickListener(null);
			// The last argument is 2 here and 1 on the Alipay path; it is the only value that
			// differs between the two order requests.
			Map<String, String> wxcreateParams = RequestMapTools
					.createrRechargeOrder(userid,
							Double.valueOf(monery),
							VersionManager.getVersionName(RechargeActivity.this),
							2);
			Map<String, String> headerMap = GetUUIDUserId
					.getHttpHeader(RechargeActivity.this);

			Response.Listener<RechargeOrder> listenerwechatorder = new Response.Listener<RechargeOrder>() {
				@Override
				public void onResponse(RechargeOrder RechargeOrder) {
					switch (RechargeOrder.getCode()) {
					case 1:
						// The order id and order number go into shared preferences so they outlive
						// this activity once the WeChat app takes over.
						SharedPreferencesHelper.setLong(
								RechargeActivity.this.getApplicationContext(), Context.MODE_PRIVATE,
								"wxrechargeorder_id", RechargeOrder.getData()
										.getId());
						SharedPreferencesHelper.setString(
								RechargeActivity.this.getApplicationContext(), Context.MODE_PRIVATE,
								"myorder_no", RechargeOrder.getData()
										.getOrderNo());
						// 创建充值订单成功之后，请求服务器创建微信支付的订单
						Map<String, String> WXTNparams = RequestMapTools
								.getWXINSignAndprepayid(RECHARGE,
										RechargeOrder.getData()
												.getOrderNo(), RechargeOrder
												.getData().getMoney(),
										GetClientIp.getPsdnIp(), "text");
						MyStringRequest myStringRequest = new MyStringRequest(
								Request.Method.POST, Urls.CREATEPAYORDER,
								GetUUIDUserId.getHttpHeader(RechargeActivity.this),
								WXTNparams,
								new Response.Listener<String>() {
									@Override
									public void onResponse(
											final String GetWXTNjson) {
										// The body is parsed off the main thread. Success needs
										// all seven fields, and a missing one throws
										// JSONException, which is only printed.
										new Thread(new Runnable() {
											@Override
											public void run() {
												try {
													JSONObject jsonObject = new JSONObject(
															GetWXTNjson);
													if (jsonObject
															.getInt("code") == 1) {
														String sign = jsonObject
																.getString("sign");
														String appId = jsonObject
																.getString("appid");
														String timestamp = jsonObject
																.getString("timestamp");
														String Package = jsonObject
																.getString("package");
														String partnerId = jsonObject
																.getString("partnerid");
														String nonceStr = jsonObject
																.getString("noncestr");
														String prepayId = jsonObject
																.getString("prepayid");
														// The request reaches the WeChat SDK only if
														// registering the returned app id succeeds.
														boolean isreg = msgApi
																.registerApp(appId);
														if (isreg) {
															PayReq request = new PayReq();
															request.appId = appId;
															request.partnerId = partnerId;
															request.prepayId = prepayId;
															request.packageValue = Package;
															request.nonceStr = nonceStr;
															request.timeStamp = timestamp;
															request.sign = sign;
															msgApi.sendReq(request);
														}
													} else {
														ToastHelper
																.showShortToast(
																		RechargeActivity.this,
																		jsonObject
																				.getString("text"));
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}).start();

									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError error) {
										ToastHelper.showShortToast(
												RechargeActivity.this,
												RechargeActivity.this
														.getResources()
														.getString(
																R.string.server_error));
									}
								});
						// The tag lets onStop cancel this request if the screen stops while it is
						// in flight.
						myStringRequest.setTag("WXINSIN");
						MyApplication.getRequestQueue().add(myStringRequest);
						break;

					case -1:
						ToastHelper.showToast(RechargeActivity.this
								.getApplicationContext(), RechargeOrder.getText(),
								R.drawable.savefalse);
						// A failed order re-enables the WeChat row so the user can try again.
						weixinlayout.setOnClickListener(RechargeActivity.this);
						break;
					// This case broadcasts the "myuserexit" action and falls through to default,
					// which only breaks.
					case -2:
						Intent exitIntent = new Intent();
						exitIntent.setAction("myuserexit");
						RechargeActivity.this.sendBroadcast(exitIntent);
					default:
						break;
					}

				}
			};
			Response.ErrorListener errorListenerrech = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastHelper.showShortToast(RechargeActivity.this,
							RechargeActivity.this.getResources().getString(
									R.string.server_error));
					// A network or server error also re-enables the row.
					weixinlayout.setOnClickListener(RechargeActivity.this);
				}
			};

			// The order reply is delivered to listenerwechatorder as a RechargeOrder.
			request = new GsonRequest<RechargeOrder>(Request.Method.POST,
					Urls.CREATERRECHARGEORDER, RechargeOrder.class, headerMap,
					wxcreateParams, listenerwechatorder, errorListenerrech);
			request.setTag("CREADORDER");
			MyApplication.getRequestQueue().add(request);
			break;
		case R.id.id_recharger_alipaylayout:
			// Same one-shot guard as the WeChat row: the listener stays cleared until the order
			// fails or the activity restarts.
			alipaylayout.setOnClickListener(null);
			requestrechargeOrder = RequestMapTools.createrRechargeOrder(userid,
					Double.valueOf(monery),
					VersionManager.getVersionName(RechargeActivity.this), 1);
			headerMap = GetUUIDUserId.getHttpHeader(RechargeActivity.this);

			Response.Listener<RechargeOrder> listener = new Response.Listener<RechargeOrder>() {
				@Override
				public void onResponse(RechargeOrder ZFBrechargeOrder) {
					switch (ZFBrechargeOrder.getCode()) {
					// 成功之后使支付宝充值
					case 1:
						// On this path only the order id is stored, under "zfborderid".
						SharedPreferencesHelper.setLong(RechargeActivity.this, Context.MODE_PRIVATE,
								"zfborderid", ZFBrechargeOrder.getData().getId());
						FiapApiPay fiapApiPay = new FiapApiPay(
								RechargeActivity.this, ACCOUNTRECHARGE, RECHARGE,
								ZFBrechargeOrder.getData().getOrderNo());
						// The amount is handed to FiapApiPay as text, formatted with
						// String.valueOf.
						fiapApiPay.PayNow(String.valueOf(ZFBrechargeOrder
								.getData().getMoney()));
						break;
					case -1:
						ToastHelper.showToast(RechargeActivity.this,
								ZFBrechargeOrder.getText(), R.drawable.savefalse);
						alipaylayout.setOnClickListener(RechargeActivity.this);
						break;
					case -2:
						Intent exitIntent = new Intent();
						exitIntent.setAction("myuserexit");
						RechargeActivity.this.sendBroadcast(exitIntent);
					default:
						break;
					}
				}
			};
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastHelper.showShortToast(RechargeActivity.this,
							RechargeActivity.this.getResources().getString(
									R.string.server_error));
					alipaylayout.setOnClickListener(RechargeActivity.this);
				}
			};

			request = new GsonRequest<RechargeOrder>(Request.Method.POST,
					Urls.CREATERRECHARGEORDER, RechargeOrder.class, headerMap,
					requestrechargeOrder, listener, errorListener);
			request.setTag("ZFB");
			MyApplication.getRequestQueue().add(request);
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling by tag drops any of the three requests still pending when the screen leaves
		// view, so Volley does not deliver their replies to a stopped activity.
		MyApplication.getRequestQueue().cancelAll("ZFB");
		MyApplication.getRequestQueue().cancelAll("CREADORDER");
		MyApplication.getRequestQueue().cancelAll("WXINSIN");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the payment app: both options may be tapped again.
		weixinlayout.setOnClickListener(this);
		alipaylayout.setOnClickListener(this);
	}
	

}
