/*
 * Shows a parking order for payment and runs the chosen payment path: account balance, WeChat, or
 * the provider behind FiapApiPay. onCreateView fills the views from the ParkOrder argument, starts
 * a five-minute countdown and requests the user's details; each reply comes back to one Handler,
 * keyed by message code. A balance payment opens a password dialog whose full entry posts the
 * payment. A successful balance payment, or any order whose amount due is zero, sends an
 * order-update request. When that request succeeds, the screen broadcasts "loginsuccess", opens
 * PayResultActivity and finishes.
 */
package com.ixdavo.parking.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.AppManager;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.ParkOrder;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.config.Configs;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.GetClientIp;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.timehelp.utils.DateTimeUtil;
import com.ixdavo.parking.ui.FindPayPwdActivity;
import com.ixdavo.parking.ui.PayResultActivity;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.GridPasswordView;
import com.ixdavo.parking.view.GridPasswordView.OnPasswordChangedListener;
import com.ixdavo.parking.zfb.utils.FiapApiPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车订单支付界面
 * 
 */
public class MyPayOrderFragment extends Fragment implements OnClickListener
{
	public static String TAG = MyPayOrderFragment.class.getName();
	private RelativeLayout appointment_ch_ac_mymonery, appointment_choose_pay_weixin, appointment_choose_zfb;
	private ImageView appointment_balance_right, appointment_weixin_right, appointment_zfb_right;
	/** 0是余额，1是微信，2是支付宝 */
	private int type = 0;
	private TextView appointment_user_balance;
	private Button pay_now;
	private View myorderview = null;
	private ParkOrder parkorder = null;
	private TextView pay_order_monery, pay_order_licenseNum, pay_parkingPlace, pay_enterTime, pay_useTime,
			id_user_menory;
	private TextView pay_payment_amount, pay_minutes, pay_seconds, myorder_type;
	/**
	 * Countdown state for the payment window, starting at 5:00 and decremented once per code-100
	 * handler message.
	 */
	private int minutes = 5, seconds = 0;
	/**
	 * Progress dialog shown while a payment or order-update request is in flight; the handler
	 * dismisses it on each reply.
	 */
	private LoginDialog loginDialog;
	private Dialog payDialog = null;
	private View payDialogView;
	private GridPasswordView input_yepay_pwd = null;
	private InputMethodManager imm;
	private TextView paymonery = null;
	/**
	 * Amount due after the coupon, clamped at zero. PayNowMonery treats zero as nothing to charge,
	 * and the balance check in the handler compares against it.
	 */
	private double amont_paymonery = 0;
	/**
	 * Stays null until the user-info reply (handler case 1) arrives, so a balance payment started
	 * before then only shows the network-error toast.
	 */
	private User m_user = null;
	private TextView parkingPayTextinfo;
	private IWXAPI msgApi;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
		// The fragment requires a serializable ParkOrder under "parkingorder" in its arguments;
		// every display and payment step reads from it.
		parkorder = (ParkOrder)getArguments().getSerializable("parkingorder");
		loginDialog = new LoginDialog(getActivity(), R.style.mydialog, "正在支付");
		// 设置点击屏幕dialog不消失
		loginDialog.setCanceledOnTouchOutside(false);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The order of the next calls matters: findViews must fill the fields before initValues
		// writes to them and bindEvents attaches listeners.
		myorderview = inflater.inflate(R.layout.pay_order, null);
		findViews();
		initValues();
		bindEvents();
		return myorderview;
	}

	public void findViews()
	{
		appointment_ch_ac_mymonery = (RelativeLayout)myorderview.findViewById(R.id.appointment_ch_ac_mymonery);
		appointment_choose_pay_weixin = (RelativeLayout)myorderview.findViewById(R.id.appointment_choose_pay_weixin);
		appointment_choose_zfb = (RelativeLayout)myorderview.findViewById(R.id.appointment_choose_zfb);
		appointment_balance_right = (ImageView)myorderview.findViewById(R.id.appointment_balance_right);
		appointment_weixin_right = (ImageView)myorderview.findViewById(R.id.appointment_weixin_right);
		appointment_zfb_right = (ImageView)myorderview.findViewById(R.id.appointment_zfb_right);
		appointment_user_balance = (TextView)myorderview.findViewById(R.id.appointment_user_balance);
		pay_now = (Button)myorderview.findViewById(R.id.pay_now);
		pay_order_monery = (TextView)myorderview.findViewById(R.id.pay_order_monery);
		pay_order_licenseNum = (TextView)myorderview.findViewById(R.id.pay_order_licenseNum);
		pay_parkingPlace = (TextView)myorderview.findViewById(R.id.pay_parkingPlace);
		pay_enterTime = (TextView)myorderview.findViewById(R.id.pay_enterTime);
		pay_useTime = (TextView)myorderview.findViewById(R.id.pay_useTime);
		id_user_menory = (TextView)myorderview.findViewById(R.id.id_user_menory);
		pay_payment_amount = (TextView)myorderview.findViewById(R.id.pay_payment_amount);
		pay_minutes = (TextView)myorderview.findViewById(R.id.pay_minutes);
		pay_seconds = (TextView)myorderview.findViewById(R.id.pay_seconds);
		myorder_type = (TextView)myorderview.findViewById(R.id.myorder_type);
	}

	public void initValues()
	{
		ShowImage(1);
		UpdataMyOrderinfo();
		// Runs after UpdataMyOrderinfo so that amont_paymonery is already set when the balance
		// reply is compared against it.
		UpdataUserInfoUI();
	}

	/**
	 * 展示更新用户余额信息
	 */
	private void UpdataUserInfoUI()
	{
		// Nothing is requested when no UUID is stored, which leaves m_user null and blocks balance
		// payment.
		if(CheckNet.checkNet(getActivity()))
		{
			String uuiddata = GetUUIDUserId.getMyUUID(getActivity());
			if(StringUtils.isNotEmpty(uuiddata))
			{
				long userid = GetUUIDUserId.getMyUserId(getActivity());
				// 获取用户详情参数封装、
				Map<String, Object> getuserinfo = MapTools.requestUserinfo(VersionManager.getVersionName(getActivity()), userid);
				// Message code 1 routes the JSON reply to the user-info branch of the handler.
				new BaseThread(handler, 1).setParams(Urls.GETUSERINFO, getuserinfo, "UTF-8");
			}
		}
		else
		{
			ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
		}

	}

	private void UpdataMyOrderinfo()
	{
		// Any type other than 1 or 2 leaves the label unchanged.
		switch(parkorder.getData().getType())
		{
		case 1:
			myorder_type.setText("停车订单");
			break;
		case 2:
			myorder_type.setText("补交停车订单");
			break;
		}
		// With a ticket number, the coupon value is subtracted and the result is floored at zero.
		// For example, money 10 with freeMoney 12 gives 0, so any chosen method goes straight to
		// UpdataPayOrder(4).
		if(StringHelper.notEmptyString(parkorder.getData().getParkingTicketNo()))
		{
			double temp = 0.0;
			temp = parkorder.getData().getMoney() - parkorder.getData().getFreeMoney();
			if(temp > 0)
			{
				amont_paymonery = temp;
			}
			else
			{
				amont_paymonery = 0;
			}
			pay_payment_amount.setText("还需支付:￥" + amont_paymonery);
			id_user_menory.setText(parkorder.getData().getFreeMoney() + "元");
		}
		else
		{
			id_user_menory.setText("无优惠劵可用");
			amont_paymonery = parkorder.getData().getMoney();
			pay_payment_amount.setText("还需支付:￥" + amont_paymonery);
		}
		pay_order_licenseNum.setText(parkorder.getData().getLicenseNum());
		pay_parkingPlace.setText(parkorder.getData().getParkingPlace());
		pay_enterTime.setText(parkorder.getData().getEnterTime());
		pay_order_monery.setText(parkorder.getData().getMoney() + "元");
		// Minutes of use are split into hours and minutes, so 135 is shown as 2小时15分钟.
		if(parkorder.getData().getUseTime() < 60)
		{
			pay_useTime.setText(String.valueOf(parkorder.getData().getUseTime()) + "分钟");
		}
		else
		{
			int hourse = parkorder.getData().getUseTime() / 60;
			int minute = parkorder.getData().getUseTime() % 60;
			pay_useTime.setText(String.valueOf(hourse) + "小时" + String.valueOf(minute) + "分钟");
		}
		pay_minutes.setText(minutes + "分");
		pay_seconds.setText("00秒");
		// Starts the countdown. The first tick fires one second later, turns 5:00 into 4:59, and
		// the screen closes on the tick after 0:00, about 301 seconds after this call.
		Message message = handler.obtainMessage(100);
		handler.sendMessageDelayed(message, 1000);
	}

	public void bindEvents()
	{
		pay_now.setOnClickListener(MyPayOrderFragment.this);
		appointment_ch_ac_mymonery.setOnClickListener(MyPayOrderFragment.this);
		appointment_choose_pay_weixin.setOnClickListener(MyPayOrderFragment.this);
		appointment_choose_zfb.setOnClickListener(MyPayOrderFragment.this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.appointment_choose_pay_weixin:
			ShowImage(1);
			break;
		case R.id.appointment_choose_zfb:
			ShowImage(2);
			break;
		case R.id.appointment_ch_ac_mymonery:
			ShowImage(0);
			break;
		case R.id.pay_now:
			PayNowMonery();
			break;
		}
	}

	/**
	 * 点击支付按钮
	 * 功能操作：1，选择余额支付，2，选择微信支付，3，选择支付宝支付
	 */
	private void PayNowMonery()
	{
		// Each branch charges only when the amount due is positive; a zero amount skips the
		// provider and calls UpdataPayOrder(4) directly.
		switch(type)
		{
		case 0:
			// 余额支付
			if(amont_paymonery > 0)
			{
				// Balance payment needs the user-info reply to have arrived and a pay password to
				// be set; it then opens the password dialog.
				if(m_user == null || m_user.getData() == null)
				{
					ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
				}
				else if(StringHelper.isEmptyString(m_user.getData().getPayPwd()))
				{
					ToastHelper.showToast(getActivity(), "请先到账户安全设置支付密码！", R.drawable.aboutus);
				}
				else
				{
					balance_pay();
				}
			}
			else
			{
				UpdataPayOrder(4);
			}
			break;
		case 1:
			// 微信支付
			if(amont_paymonery > 0)
			{
				// The order number is stored in shared preferences under "myorder_no" before the
				// signing request is sent.
				SharedPreferencesHelper.setString(getActivity(), Context.MODE_PRIVATE, "myorder_no", parkorder.getData().getOrderNo());
				Map<String, Object> signparams = MapTools.getWXINSignAndprepayid("缴费", parkorder.getData().getOrderNo(), amont_paymonery, GetClientIp.getPsdnIp(), "text");
				// Code 3 sends the signing reply to the handler branch that builds the WeChat
				// PayReq.
				new BaseThread(handler, 3).setParams(Urls.CREATEPAYORDER, signparams, "UTF-8");
			}
			else
			{
				UpdataPayOrder(4);
			}
			break;
		case 2:
			// 支付宝支付
			if(amont_paymonery > 0)
			{
				FiapApiPay fiapApiPay = new FiapApiPay(getActivity(), "停车订单", "缴费", parkorder.getData().getOrderNo());
				fiapApiPay.PayNow(String.valueOf(amont_paymonery));
			}
			else
			{
				UpdataPayOrder(4);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 动态显示选中
	 */
	private void ShowImage(int imageIndex)
	{
		// Sets type and marks exactly one of the three check images; an index outside 0 to 2
		// changes nothing.
		switch(imageIndex)
		{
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
		default:
			break;
		}
	}

	/**
	 * Builds the password dialog for balance payment. Entering the full password triggers
	 * MyPasswordChangedListener.onMaxLength, which posts the payment.
	 */
	private void balance_pay()
	{
		payDialog = new Dialog(getActivity(), R.style.custom_dialog);
		payDialogView = payDialog.getLayoutInflater().inflate(R.layout.pay_type_dialog_view, null);
		payDialog.setContentView(payDialogView);
		payDialog.show();
		paymonery = (TextView)payDialog.findViewById(R.id.pay_monery);
		parkingPayTextinfo = (TextView)payDialog.findViewById(R.id.pay_balance_moneryinfo);
		parkingPayTextinfo.setText("账单费用");
		paymonery.setText("￥" + amont_paymonery);
		payDialog.setCanceledOnTouchOutside(true);
		payDialogView.requestFocus();
		imm = (InputMethodManager)payDialogView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard, so the same call shows it here and hides it in the
		// close button and cancel listener.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		payDialog.setOnCancelListener(new MyCancelListener());
		input_yepay_pwd = (GridPasswordView)payDialog.findViewById(R.id.input_yepay_pwd);
		input_yepay_pwd.setOnPasswordChangedListener(new MyPasswordChangedListener());
		payDialog.findViewById(R.id.paytype_closedialog).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				payDialog.dismiss();
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
	}

	/**
	 * Receives every background reply and timer tick on the main thread. The codes are 1 for user
	 * info, 2 for balance payment, 3 for WeChat signing, 100 for the countdown and 200 for the
	 * order update.
	 */
	private Handler handler = new Handler()
	{
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 1:
				// 用户信息接口回调
				String userinfojson = (String)msg.obj;
				m_user = GsonTools.getPerson(userinfojson, User.class);
				switch(m_user.getCode())
				{
				case 1:
					// If the balance is below the amount due, the balance row is disabled so it
					// can no longer be selected.
					if(m_user.getData().getBalance() < amont_paymonery)
					{
						appointment_user_balance.setText("￥" + m_user.getData().getBalance() + "余额不足");
						appointment_ch_ac_mymonery.setEnabled(false);
					}
					else
					{
						appointment_user_balance.setText("当前余额：￥" + m_user.getData().getBalance());
						appointment_ch_ac_mymonery.setEnabled(true);
					}
					break;
				case -1:
					ToastHelper.showToast(getActivity(), m_user.getText(), R.drawable.savefalse);
					break;
				}
				break;
			case 2:
				// 余额支付接口
				String yepayjson = (String)msg.obj;
				Codebean paycode = GsonTools.getPerson(yepayjson, Codebean.class);
				loginDialog.dismiss();
				// Code 1 closes the password dialog and sends the order update with 5. Code -1
				// switches the same dialog to an error view that shows the server text and two
				// buttons.
				switch(paycode.getCode())
				{
				case 1:
					payDialog.dismiss();
					UpdataPayOrder(5);
					break;
				case -1:
					payDialog.findViewById(R.id.paytype_relativelayout).setVisibility(View.INVISIBLE);
					input_yepay_pwd.setVisibility(View.GONE);
					parkingPayTextinfo.setVisibility(View.GONE);
					payDialog.findViewById(R.id.pay_balance_moneryinfo).setVisibility(View.GONE);
					payDialog.findViewById(R.id.paytype_linearlayout).setVisibility(View.VISIBLE);
					paymonery.setText(paycode.getText());
					paymonery.setTextSize(20);
					paymonery.setPadding(0, 0, 0, 20);
					payDialog.setOnCancelListener(new MyCancelListener());
					payDialog.findViewById(R.id.pay_calcel).setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Opens FindPayPwdActivity and closes this screen.
							Intent intent = new Intent(getActivity(), FindPayPwdActivity.class);
							getActivity().startActivity(intent);
							payDialog.dismiss();
							getActivity().finish();
						}
					});
					payDialog.findViewById(R.id.pay_paymonery).setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Restores the password-entry layout, clears the grid and shows the
							// keyboard again, so the user can retry in the same dialog.
							payDialog.findViewById(R.id.paytype_relativelayout).setVisibility(View.VISIBLE);
							input_yepay_pwd.setVisibility(View.VISIBLE);
							payDialog.findViewById(R.id.pay_balance_moneryinfo).setVisibility(View.VISIBLE);
							payDialog.findViewById(R.id.paytype_linearlayout).setVisibility(View.GONE);
							input_yepay_pwd.clearPassword();
							parkingPayTextinfo.setVisibility(View.VISIBLE);
							parkingPayTextinfo.setText("账单费用");
							paymonery.setPadding(0, 0, 0, 0);
							paymonery.setTextSize(30);
							paymonery.setText("￥" + amont_paymonery);
							payDialogView.requestFocus();
							imm = (InputMethodManager)payDialogView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						}
					});
					break;
				}
				break;
			case 200:
				// 操作支付信息接口
				String createOrderinfo = (String)msg.obj;
				Codebean resultbean = GsonTools.getPerson(createOrderinfo, Codebean.class);
				loginDialog.dismiss();
				// On success, the "loginsuccess" broadcast is sent before PayResultActivity starts
				// with the order and code 1. On failure, the server text is shown and the screen
				// closes without a result screen.
				switch(resultbean.getCode())
				{
				case 1:
					Intent delintent = new Intent();
					delintent.setAction("loginsuccess");
					getActivity().sendBroadcast(delintent);
					Intent intent = new Intent(getActivity(), PayResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("parkingorder", parkorder);
					bundle.putInt("code", 1);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
					defaultFinish();
					break;
				case -1:
					ToastHelper.showShortToast(getActivity(), resultbean.getText());
					defaultFinish();
					break;
				}
				break;
			case 100:
				// Each tick reschedules the next one before updating the text. When seconds reach
				// zero, they wrap to 59 and a minute is taken off; once minutes go below zero, the
				// screen closes and pending ticks are removed.
				if(seconds > 0)
				{
					seconds--;
					Message message = handler.obtainMessage(100);
					handler.sendMessageDelayed(message, 1000);
					pay_seconds.setText(seconds + "秒");
				}
				else
				{
					seconds = 59;
					minutes--;
					if(minutes >= 0)
					{
						Message message = handler.obtainMessage(100);
						handler.sendMessageDelayed(message, 1000);
						pay_minutes.setText(minutes + "分");
						pay_seconds.setText(seconds + "秒");
					}
					else
					{
						ToastHelper.showToast(getActivity(), "订单无效，请重新查询！", R.drawable.savefalse);
						getActivity().finish();
						handler.removeMessages(100);
					}
				}
				break;
			case 3:
				String GetWXTNjson = (String)msg.obj;
				// The reply is parsed and sent to the WeChat SDK on a separate thread. Only the
				// failure toast is posted back through handler.post, because toasts must run on
				// the main thread.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							JSONObject jsonObject = new JSONObject(GetWXTNjson);
							// All seven fields must be present. A missing key throws
							// JSONException, which is only printed, so no payment request is sent.
							if(jsonObject.getInt("code") == 1)
							{
								// 读取微信支付所需的参数
								String sign = jsonObject.getString("sign");
								String appId = jsonObject.getString("appid");
								String timestamp = jsonObject.getString("timestamp");
								String Package = jsonObject.getString("package");
								String partnerid = jsonObject.getString("partnerid");
								String noncestr = jsonObject.getString("noncestr");
								String prepayid = jsonObject.getString("prepayid");
								// The request is sent only if registering the app id returned by
								// the server succeeds.
								boolean regist = msgApi.registerApp(appId);
								if(regist)
								{
									PayReq req = new PayReq();
									req.appId = appId;
									req.partnerId = partnerid;
									req.prepayId = prepayid;
									req.packageValue = Package;
									req.nonceStr = noncestr;
									req.timeStamp = timestamp;
									req.sign = sign;
									boolean result = msgApi.sendReq(req);
									if(result)
									{
										// 存入Activity管理栈中
										AppManager.getAppManager().addActivity(getActivity());
									}
								}
							}
							else
							{
								// The failure message is read from the key "Text" with a capital
								// T.
								final String text = jsonObject.getString("Text");
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										ToastHelper.showToast(getActivity(), text, R.drawable.savefalse);
									}
								});
							}
						}
						catch(JSONException e)
						{
							e.printStackTrace();
						}
					}
				}).start();
				break;
			}
		};
	};

	/**
	 * 更新订单详情
	 * 
	 * @param payType 支付方式
	 */
	public void UpdataPayOrder(int payType)
	{
		try
		{
			// The progress dialog stays up until the code-200 reply reaches the handler and
			// dismisses it.
			loginDialog.show();

			// The order fields come from Configs.saveParkOrder, not from the fragment's parkorder
			// argument, together with the given payType and the current time formatted by
			// DateTimeUtil.
			Map<String, Object> createParkingOrder = MapTools.createParkingOrder(Configs.saveParkOrder.getData().getLicenseNum(), Configs.saveParkOrder.getData().getOrderNo(),
					Configs.saveParkOrder.getData().getMoney(), Configs.saveParkOrder.getData().getParkingPlace(), Configs.saveParkOrder.getData().getCreatedTime(), Configs.saveParkOrder
							.getData().getEnterTime(), Configs.saveParkOrder.getData().getUseTime(), Configs.saveParkOrder.getData().getParkingId(), Configs.saveParkOrder.getData().getStatus(),
					Configs.saveParkOrder.getData().getUserId(), Configs.saveParkOrder.getData().getRecordId(), payType, DateTimeUtil.formatDate(new Date()), Configs.saveParkOrder.getData()
							.getParkingTicketNo(), Configs.saveParkOrder.getData().getFreeMoney(), Configs.saveParkOrder.getData().getType());
			BaseThread baseThread = new BaseThread(handler, 200);
			baseThread.setParams(Urls.CREATEPARKINGORDER, createParkingOrder, "UTF-8");
		}
		catch(Exception e)
		{

		}

	}

	public class MyCancelListener implements OnCancelListener
	{
		@Override
		public void onCancel(DialogInterface dialog)
		{
			// The keyboard is toggled only once the dialog is no longer showing.
			if(!payDialog.isShowing())
			{

				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}

		}
	}

	public class MyPasswordChangedListener implements OnPasswordChangedListener
	{
		@Override
		public void onChanged(String psw)
		{

		}

		@SuppressWarnings("deprecation")
		@Override
		public void onMaxLength(String psw)
		{
			loginDialog.show();
			long userid = GetUUIDUserId.getMyUserId(getActivity());
			Map<String, Object> yepay = MapTools.yepay(userid, amont_paymonery, psw);
			new BaseThread(handler, 2).setParams(Urls.YEPAY, yepay, "UTF-8");
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removing pending code-100 messages stops the countdown from running after the fragment
		// is destroyed.
		handler.removeMessages(100);
	}

	/**
	 * 定义关闭后的动画效果
	 */
	public void defaultFinish()
	{
		getActivity().finish();
		// The slide transition is applied right after finish so the closing screen uses these
		// animations.
		getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
