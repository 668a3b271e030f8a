/*
 * Shows the signed-in user's recharge orders in a pull-to-load list, and lets the user cancel an
 * unpaid order or go on to pay it. Each network call runs on a BaseThread that gets the shared
 * handler and a message code: 1 for the first page, 4 for later pages, 2 for a cancel and 3 for
 * the WeChat signing reply. The handler parses the JSON string in msg.obj with GsonTools.
 * OrderList holds every loaded row and is the one list the adapter shows, so paging appends to it
 * and cancelling removes from it. The first fetch starts from lazyLoad only after onCreate has set
 * isPrepared and the fragment is visible.
 */
package com.ixdavo.parking.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavo.BaseFragment;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.OrderAdmainList;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.GetClientIp;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ReFlashLoadListView;
import com.ixdavo.parking.zfb.utils.FiapApiPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the list's refresh listener in findViews, so pulling to load more calls onLoad.
 */
public class RechargeFragment extends BaseFragment implements ReFlashLoadListView.IReflashListener{

	private ReFlashLoadListView rechargeList;
	private listViewAdapter adapter;
	private RelativeLayout linear_fail;
	
	private IWXAPI  msgApi;
	/**查询参数**/
	private long userId;
	/**
	 * Page number of the last page the server returned; it starts at 1, and onLoad adds one before
	 * asking for the next page.
	 */
	private int satrt=1;
	/**
	 * Rows per page, sent with every list request; handler case 2 also uses 5 as the size below
	 * which a cancel reloads page 1.
	 */
	private int limit=5;
	/**
	 * Page count from the first-page reply; while it is still 0, onLoad requests nothing.
	 */
	private int totalPage=0;
	/**
	 * Row index of the order whose cancel was last submitted; handler case 2 reads it back to
	 * remove that row.
	 */
	private int mpoisiton=0;
	private View inflate=null;//根布局
	private boolean isPrepared;//是否准备好
	/**
	 * Busy dialog shown by searchRechargeOrderlist and dismissed when the case 1 reply arrives.
	 */
	private LoginDialog   mLoginDialog;
	//取消订单弹出框
	private Dialog orderDialog=null;
	/**
	 * Set from each successful first-page reply; later pages are appended to its data list and
	 * cancelled rows are removed from it.
	 */
	private OrderAdmainList OrderList;//用户订单列表
	private static String RECHARGE="充值";//本单
	private static String ACCOUNTRECHARGE="账号充值";//本单
	/**
	 * Handles messages on the main thread, so each case can touch views directly.
	 */
	public Handler  handler=new Handler(){
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// First-page reply: its page and totalPage reset the paging state, and a new adapter
			// is built over the returned rows, replacing whatever was shown before.
			case 1://获取订单列表
				String orderlistinfo=(String) msg.obj;
				OrderAdmainList orderlist=GsonTools.getPerson(orderlistinfo, OrderAdmainList.class);
				mLoginDialog.dismiss();
				switch (orderlist.getCode()) {
				case 1://请求成功
					OrderList=orderlist;
					satrt=OrderList.getPage();
					totalPage=OrderList.getTotalPage();
					if (!OrderList.getData().isEmpty()) {
						rechargeList.setVisibility(View.VISIBLE);
						linear_fail.setVisibility(View.GONE);
						adapter=new listViewAdapter(getActivity(), OrderList.getData());
						rechargeList.setAdapter(adapter);
						adapter.onDateChange(OrderList.getData());
					}else {////结果为空
						rechargeList.setVisibility(View.GONE);
						linear_fail.setVisibility(View.VISIBLE);
					}
					break;  
				case -1://请求失败
					ToastHelper.showToast(getActivity(), orderlist.getText(),R.drawable.savefalse);
					break;  
				// Code -2 sends the "myuserexit" broadcast and leaves the list as it was.
				case -2://通知用户退出
					Intent  exitIntent=new Intent();
					exitIntent.setAction("myuserexit");
					getActivity().sendBroadcast(exitIntent);
					break;
				default:
					break;
				}
				break;
			case 2://取消订单
				String cancelRechargeOrderjson=(String) msg.obj;
				Codebean codebean=GsonTools.getPerson(cancelRechargeOrderjson, Codebean.class);
				// orderDialog is the dialog opened by the row's cancel button; it stays open while
				// the cancel request runs.
				orderDialog.dismiss();
				switch (codebean.getCode()) {
				case 1://请求成功
					// The row at the index stored when the cancel was submitted is removed from
					// the shared list before the view is refreshed.
					OrderList.getData().remove(mpoisiton);
					if (!OrderList.getData().isEmpty()) {//不为空
						// With fewer than 5 rows left, page 1 is fetched again so the list refills
						// from the server. Example: with 5 rows loaded, cancelling one leaves 4,
						// so page 1 is requested; with 10 loaded, 9 are left and are just redrawn.
						if (OrderList.getData().size()<5) {
							searchRechargeOrderlist();//获取充值订单列表
						}else {
							showList(OrderList.getData());
						}
					}else {////结果为空
						rechargeList.setVisibility(View.GONE);
						linear_fail.setVisibility(View.VISIBLE);
					}
					break;
				default:
					ToastHelper.showToast(getActivity(), codebean.getText(),R.drawable.savefalse);
					break;
				}
				break;
			case 3://获取微信支付签名参数
				String GetWXTNjson=(String) msg.obj;
				// Parsing and the SDK calls run on a new thread; only a JSON error comes back to
				// the main thread, through handler.post, to show a toast. A reply whose code is
				// not 1 does nothing.
				new Thread(new Runnable() {
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(GetWXTNjson);
							if (jsonObject.getInt("code")==1) {
								String sign = jsonObject.getString("sign");
								String appId = jsonObject.getString("appid");//appid
								String timestamp = jsonObject.getString("timestamp");//时间戳
								String Package = jsonObject.getString("package");
								String partnerId = jsonObject.getString("partnerid");//商户号
								String nonceStr = jsonObject.getString("noncestr");//随机字符串
								String prepayId = jsonObject.getString("prepayid");//预支付ID
								// The app id comes from the server reply, and the pay request is
								// sent only if registering that id with the WeChat API succeeds.
								boolean  isfalg=msgApi.registerApp(appId);
								if (isfalg) {
									PayReq  request=new PayReq();//支付请求
									request.appId=appId;
									request.partnerId=partnerId;
									request.prepayId=prepayId;
									request.packageValue=Package;
									request.nonceStr=nonceStr;
									request.timeStamp=timestamp;
									request.sign=sign;
									msgApi.sendReq(request);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.post(new Runnable() {
								public void run() {
									ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.server_error));
								}
							});
						}
					}
				}).start();
				break;
			// Next-page reply from onLoad: the pull indicator is closed first, then on success the
			// rows are appended to OrderList and the new page number is kept. Codes other than 1
			// and -2 leave the list unchanged.
			case 4://下拉列表信息
				String Loadgetjson=(String) msg.obj;
				OrderAdmainList LoadBean=GsonTools.getPerson(Loadgetjson, OrderAdmainList.class);
				rechargeList.reflashComplete();
				switch (LoadBean.getCode()) {
				case 1://成功
					satrt=LoadBean.getPage();
					OrderList.getData().addAll(LoadBean.getData());
					showList(OrderList.getData());
					break; 
				case -2://通知用户退出
					Intent  exitIntent=new Intent();
					exitIntent.setAction("myuserexit");
					getActivity().sendBroadcast(exitIntent);
					break;
				default:
					break;
				}
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId=GetUUIDUserId.getMyUserId(getActivity());
		// The WeChat API handle is created without an app id; handler case 3 registers the id
		// later.
		msgApi=WXAPIFactory.createWXAPI(getActivity(), null);
		// Lets lazyLoad run; before this is set, lazyLoad returns without fetching.
		isPrepared=true;
		mLoginDialog=new LoginDialog(getActivity(),R.style.mydialog, "请稍后");
		mLoginDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.main_item_my_order_item_recharge, container, false);
		findViews();
		initValues();
		bindEvents();
		return inflate;
	}
	
	@Override
	public void findViews() {
		this.rechargeList=(ReFlashLoadListView) inflate.findViewById(R.id.recharge_listview);
		this.linear_fail=(RelativeLayout) inflate.findViewById(R.id.linear_fail);
		this.rechargeList.setInterface(this);//刷新事件
	}

	@Override
	public void initValues() {
	
	}

	@Override
	public void bindEvents() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// adapter is created only after OrderList is set, so this redraw always has a list to
		// bind.
		if (adapter !=null) {
			adapter.onDateChange(OrderList.getData());
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onLoad() {
		if (CheckNet.checkNet(getActivity())) {
			// Example: with totalPage 3 and satrt 1, two pulls request pages 2 and 3; a third
			// finds satrt equal to totalPage and only closes the indicator.
			if (satrt<totalPage) {
				++satrt;
				//获取充值记录
	     		Map<String,Object> findRechargeOrderlist=null;
	     		findRechargeOrderlist=MapTools.findRechargeOrderlist(userId, VersionManager.getVersionName(getActivity()), satrt, limit);
	     		new BaseThread(handler, 4).setParams(Urls.FINDRECHARGEORDERLIST, findRechargeOrderlist, "UTF-8");
			}else {
				rechargeList.reflashComplete();
			}
		}else{
			// Without a network the indicator is still closed, so the list does not stay in its
			// loading state.
			rechargeList.reflashComplete();
			ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
		}
	}
	
	 //展示订单列表
		private void showList(List<OrderAdmainList.Data> newdatalist){
			// Builds the adapter on first use; otherwise it rebinds the existing adapter to the
			// given list.
			if (adapter==null) {
				rechargeList.setInterface(this);
				adapter=new listViewAdapter(getActivity(), newdatalist);
				rechargeList.setAdapter(adapter);
			}else {
				adapter.onDateChange(newdatalist);
			}
		}
		
	 
		@Override
		protected void lazyLoad() {
			// isVisible is kept by BaseFragment; both flags must hold, so a fragment that was
			// created but is off screen fetches nothing yet.
			if (!isPrepared||!isVisible) {
	            return;
	        }
			if (CheckNet.checkNet(getActivity())) {
				searchRechargeOrderlist();//获取充值订单列表
			}else {//没有网络
				ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
			}
		}

	/**
	 * Always asks for page 1 with the busy dialog shown; the reply goes to handler case 1, which
	 * replaces the shown list.
	 */
	public void  searchRechargeOrderlist(){
		mLoginDialog.show();
 		Map<String,Object> findRechargeOrderlist=null;
 		findRechargeOrderlist=MapTools.findRechargeOrderlist(userId, VersionManager.getVersionName(getActivity()), 1, limit);
 		new BaseThread(handler, 1).setParams(Urls.FINDRECHARGEORDERLIST, findRechargeOrderlist, "UTF-8");
	}
	
	@Override
	protected void onInvisible() {
		super.onInvisible();
	}
    
	class ViewHolder{
		ImageView recharge_type_image;//充值类型图片
		TextView  recharge_order_status;//充值订单状态
		TextView  rechargetime;//充值时间
		TextView  rechargeamout;//充值金额
		TextView  paymentterms;//支付方式
		Button payment_order;//支付订单（等待付款的订单）
		Button cancel_order;//取消订单（等待付款的订单）
	}

	/**
	 * Binds each order to the rechargeorder_item_view layout and wires its pay and cancel buttons
	 * to requests whose replies reach the fragment's handler.
	 */
	private class listViewAdapter extends BaseAdapter{
		private Context  fragmentActivity;
		private List<OrderAdmainList.Data> data;
				          public  listViewAdapter(Context fragmentActivity, List<OrderAdmainList.Data> list){
				        	  this.fragmentActivity=fragmentActivity;
						   this.data=list;
					}
				          
		//刷新数据
		public  void  onDateChange(List<OrderAdmainList.Data> newdatalist){
			// Keeps the given list itself rather than a copy, so the adapter shows OrderList's own
			// data.
			data=newdatalist;
			notifyDataSetChanged();
		};
					/** 返回当前显示的信息条数 */  
					@Override
					public int getCount() {
						return data.size();
					}

					/** 根据数组索引获取资源 */  
					@Override
					public Object getItem(int position) {
						return data.get(position);
					}

					/** 根据数组索引获取资源位置     */  
					@Override
					public long getItemId(int position) {
						return position;
					}
					/**
					 * Rows never take clicks themselves; only the pay and cancel buttons inside
					 * them respond.
					 */
					@Override
					public boolean isEnabled(int position) {
						return false;
					}
					@Override
					public View getView(final int position, View convertView, ViewGroup parent) {
						ViewHolder vHolder;
						// A row view is inflated only when no recycled view is offered; recycled
						// views carry their ViewHolder as the tag.
						if (convertView == null) {
							//加载列表项布局
							convertView = LayoutInflater.from(fragmentActivity).inflate( R.layout.rechargeorder_item_view, null);
							vHolder = new ViewHolder(); 
							vHolder.recharge_type_image = (ImageView) convertView.findViewById(R.id.recharge_type_image);//充值类型图片
							vHolder.recharge_order_status= (TextView) convertView.findViewById(R.id.recharge_order_status);//充值订单状态
							vHolder.rechargetime=(TextView) convertView.findViewById(R.id.rechargetime);//充值时间
							vHolder.rechargeamout=(TextView) convertView.findViewById(R.id.rechargeamout);//充值金额
							vHolder.paymentterms=(TextView) convertView.findViewById(R.id.paymentterms);//支付方式
							vHolder.payment_order=(Button) convertView.findViewById(R.id.payment_order);//支付订单（等待付款的订单）
							vHolder.cancel_order=(Button) convertView.findViewById(R.id.cancel_order);//取消订单（等待付款的订单）
							convertView.setTag(vHolder);
						}else{
							vHolder = (ViewHolder) convertView.getTag();//将View中传来的值赋给ViewHolder
						}
						// Status 0 shows both buttons; any other value hides them and shows the
						// completed label.
						int payState=data.get(position).getStatus();//支付状态 0等待付款 其他为交易成功
						if (payState==0) {//等待付款 
							vHolder.recharge_order_status.setTextColor(getResources().getColor(R.color.red));
							vHolder.recharge_order_status.setText("待付款");
							vHolder.payment_order.setText("付款");
							vHolder.payment_order.setVisibility(View.VISIBLE);
							vHolder.cancel_order.setVisibility(View.VISIBLE);
						}else {
							vHolder.recharge_order_status.setTextColor(getResources().getColor(R.color.red));
							vHolder.recharge_order_status.setText("交易成功");
							vHolder.payment_order.setVisibility(View.GONE);
							vHolder.cancel_order.setVisibility(View.GONE);
						}		
						switch (data.get(position).getPayType()) {
						case 1://支付宝
							vHolder.paymentterms.setText("支付宝支付");
							vHolder.recharge_type_image.setImageResource(R.drawable.pay_alipay);//静态设置
							break;
						case 2://微信
							vHolder.paymentterms.setText("微信支付");//付款方式
							vHolder.recharge_type_image.setImageResource(R.drawable.pay_weixin);//静态设置
							break;
						default:
							break;
						}
						vHolder.rechargetime.setText(data.get(position).getCreatedTime());//充值时间
						vHolder.rechargeamout.setText("￥"+data.get(position).getMoney());//充值金额
						// Listeners are set again on every bind, so each one captures the position
						// that the recycled view now shows.
						vHolder.cancel_order.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								orderDialog = new Dialog(fragmentActivity, R.style.custom_dialog);
								LayoutInflater  inflater=orderDialog.getLayoutInflater();
								View   orderdialogview=inflater.inflate(R.layout.dialog_cancel_orderview, null);//填充取消订单弹出框布局
								orderDialog.setContentView(orderdialogview);
								orderdialogview.findViewById(R.id.dialog_recharge_order_cancel).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {//关闭弹出框
										orderDialog.dismiss();
									}
								});
								
								orderdialogview.findViewById(R.id.dialog_recharge_order_submit).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										//取消订单
										if (CheckNet.checkNet(fragmentActivity)) {
											// The index is stored before sending, so handler case
											// 2 knows which row to drop when the reply arrives.
											mpoisiton=position;
											Map<String,Object> cancelRechargeOrder=MapTools.cancelRechargeOrder(data.get(mpoisiton).getId(),VersionManager.getVersionName(getActivity()));
											new BaseThread(handler, 2).setParams(Urls.CANCELRECHARGEORDER, cancelRechargeOrder, "UTF-8");
										}else {
											ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
										}
									}
								});
								orderDialog.show();
							}
						});
						vHolder.payment_order.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Pay type 1 is paid through FiapApiPay with the order number and
								// the amount as a string; pay type 2 first asks the server for
								// signing parameters, which handler case 3 receives.
								int payType=data.get(position).getPayType();
								switch (payType) {
								case 1://支付宝
									// The order id is stored in shared preferences under
									// "zfborderid" before payment starts.
									SharedPreferencesHelper.setLong(getActivity(), Context.MODE_PRIVATE, "zfborderid", data.get(position).getId());
									FiapApiPay  apipay=new FiapApiPay(getActivity(), RechargeFragment.ACCOUNTRECHARGE, RechargeFragment.RECHARGE,data.get(position).getOrderNo());
									apipay.PayNow(String.valueOf(data.get(position).getMoney()));
									break;
								case 2://微信
									// Saves the order id and order number in shared preferences
									// under the keys shown before asking for signing parameters.
									SharedPreferencesHelper.setLong(getActivity(), Context.MODE_PRIVATE, "wxrechargeorder_id", data.get(position).getId());
									SharedPreferencesHelper.setString(getActivity(), Context.MODE_PRIVATE, "myorder_no", data.get(position).getOrderNo());
									Map<String,Object> getWXINSignAndprepayid=MapTools.getWXINSignAndprepayid(RechargeFragment.RECHARGE, data.get(position).getOrderNo(), data.get(position).getMoney(), GetClientIp.getPsdnIp(), "");
									new BaseThread(handler, 3).setParams(Urls.CREATEPAYORDER, getWXINSignAndprepayid, "UTF-8");
									break;
								default:
									break;
								}
							}
						});
						return convertView;
					}
					
				}

}
