/*
 * Shows the user's parking tickets in a paged list that loads more on demand, and lets the user
 * claim a new ticket by typing its code. The first page is fetched in initValues by a BaseThread
 * whose reply reaches handler with what 1; later pages come from onLoad with what 3 and are
 * appended to the same parkingTicket list. Claiming posts the code with a Volley GsonRequest
 * tagged "AddParkTicket"; on success the returned ticket joins that list and a "loginsuccess"
 * broadcast is sent. MyAdapter renders each entry as valid, expired or used, using getMills to
 * turn the deadline text into milliseconds. A server code of -2 in any of these replies broadcasts
 * "myuserexit".
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.ParkingTicket;
import com.ixdavo.parking.bean.QRcodebean;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ClearEditText;
import com.ixdavo.parking.view.ReFlashLoadListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParkingTicketActivity extends BaseActivity implements
		ReFlashLoadListView.IReflashListener {
	private Button integral_back, exchange_myticket;
	private TextView tvTitle, integral_list_text;
	private ImageButton integral_rule;
	private ClearEditText input_ticket_num;
	private ReFlashLoadListView mListview;
	private RelativeLayout integral_list_relative;
	private MyAdapter mMadapter;
	/**
	 * start is the page most recently loaded, first 1 and afterwards the page number the server
	 * reports; limit is the page size sent with every list request.
	 */
	private int start = 1, limit = 10;
	/**
	 * Total page count from the first-page reply; onLoad stops requesting once start reaches it.
	 */
	private int totalPage;
	/**
	 * Holds the first-page response, and its data list is the one the adapter displays, with later
	 * pages and claimed tickets added to it.
	 */
	private ParkingTicket parkingTicket = null;
	private LoginDialog searchDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myticket_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		tvTitle = (TextView) findViewById(R.id.myticket_title);
		integral_back = (Button) findViewById(R.id.myticket_back);
		integral_rule = (ImageButton) findViewById(R.id.myticket_rule);
		input_ticket_num = (ClearEditText) findViewById(R.id.input_ticket_num);
		exchange_myticket = (Button) findViewById(R.id.exchange_myticket);
		mListview = (ReFlashLoadListView) findViewById(R.id.myticket_reflashlist);
		// Registers this activity so the list calls onLoad when more rows are wanted.
		mListview.setInterface(this);
		integral_list_relative = (RelativeLayout) findViewById(R.id.myticket_list_relative);
		integral_list_text = (TextView) findViewById(R.id.myticket_list_text);
	}

	@Override
	public void initValues() {
		tvTitle.setText("我的停车劵");
		searchDialog = new LoginDialog(this, R.style.mydialog, "请稍等...");
		searchDialog.setCanceledOnTouchOutside(false);
		// 检查网络后请求停车劵列表
		if (CheckNet.checkNet(ParkingTicketActivity.this)) {
			searchDialog.show();
			long userId = GetUUIDUserId.getMyUserId(ParkingTicketActivity.this);
			Map<String, Object> parkingTicketList = MapTools.getParkingTicketList(userId, start, limit, VersionManager.getVersionName(this));
			// The raw JSON comes back to handler as a message with what 1, which parses it into
			// parkingTicket.
			new BaseThread(handler, 1).setParams(Urls.GETPARKINGTICKETLIST, parkingTicketList, "UTF-8");
		} else {
			ToastHelper.showShortToast(this, this.getResources().getString(R.string.network_error));
		}
	}

	@Override
	public void bindEvents() {
		integral_back.setOnClickListener(this);
		integral_rule.setOnClickListener(this);
		exchange_myticket.setOnClickListener(this);
	}

	/**
	 * Parses str with the given SimpleDateFormat pattern in the default time zone and returns
	 * epoch milliseconds; with the adapter's "yyyy-MM-dd" pattern the result is midnight at the
	 * start of that day.
	 */
	public static long getMills(String str, String format) {
		long millis = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date date = sdf.parse(str);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Only text containing "PM" gets 12 added to the 12-hour HOUR field before the time is
			// read.
			if (str.indexOf("PM") > -1)
				calendar.set(Calendar.HOUR, calendar.get(Calendar.HOUR) + 12);
			millis = calendar.getTimeInMillis();
		} catch (Exception e) {
			// Any parse failure leaves millis at 0, which the adapter then treats as an expired
			// deadline since 0 plus one day is long past.
			e.getStackTrace();
		}
		return millis;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myticket_back:
			defaultFinish();
			break;
		case R.id.myticket_rule:
			Bundle mBundle = new Bundle();
			mBundle.putInt("dnakerule", 3);
			openActivity(IntegralBalanceRuleActivity.class, mBundle);
			break;
		case R.id.exchange_myticket:
			final String inputTicketNum = input_ticket_num.getText().toString().trim();
			// Blank input shows a prompt and sends nothing.
			if (StringHelper.notEmptyString(inputTicketNum)) {
				searchDialog.show();
				Map<String, String> requestMap = new HashMap<String, String>();
				// Only the code is posted; the user is identified by the headers from
				// GetUUIDUserId.
				requestMap.put("QRcode", inputTicketNum);

				GsonRequest<QRcodebean> gsonRequest = new GsonRequest<QRcodebean>(Method.POST,
																				Urls.GETTICKETBYQRCODE,
																				QRcodebean.class,
																				GetUUIDUserId.getHttpHeader(ParkingTicketActivity.this),
																				requestMap,
						new Response.Listener<QRcodebean>() {
						@Override
						public void onResponse(QRcodebean qRcodebean) {
							searchDialog.dismiss();
							switch (qRcodebean.getCode()) {
							case 1:
								// 领取成功，将新停车劵显示在列表中
								ToastHelper.showToast(ParkingTicketActivity.this, "成功领取" + qRcodebean.getData().getValue()+"元停车劵",
										R.drawable.savesuccess);
								ParkingTicket.Data data = new ParkingTicket.Data();
								data.setValue(qRcodebean.getData().getValue());
								data.setIsUsed(qRcodebean.getData().getIsUsed());
								data.setParkingTickertNo(qRcodebean.getData().getQRcode());
								data.setDeadline(qRcodebean.getData().getDeadline());
								// A claim can succeed before any first-page reply has been parsed,
								// so parkingTicket may still be null here.
								if (parkingTicket == null) {
									parkingTicket = new ParkingTicket();
								}
								boolean empty = parkingTicket.getData().isEmpty();
								// An empty list means the first-page reply showed the empty-state
								// view and created no adapter, so one is built here and the list
								// view is brought back.
								if (empty) {
									List<ParkingTicket.Data> datas = parkingTicket.getData();
									datas.add(data);
									mMadapter = new MyAdapter(getApplicationContext(), datas);
									mListview.setAdapter(mMadapter);
									mMadapter.notifyDataSetChanged();
									mListview.setVisibility(View.VISIBLE);
									integral_list_relative.setVisibility(View.GONE);
								} else {
									// For a non-empty list the adapter already exists, so the new
									// ticket goes to the top and the adapter is rebound to the
									// same list.
									parkingTicket.getData().add(0, data);
									mMadapter.onDateChange(parkingTicket.getData());
								}
								input_ticket_num.setText("");
								Intent intent = new Intent();
								intent.setAction("loginsuccess");
								sendBroadcast(intent);
								break;
							case -1:
								ToastHelper.showToast(ParkingTicketActivity.this, qRcodebean.getText(), R.drawable.savefalse);
								break;
							case -2:
								Intent exitIntent=new Intent();
		                        exitIntent.setAction("myuserexit");
		                        sendBroadcast(exitIntent);
								break;
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors only end the dialog; no message is shown to the user.
							Log.i("TAG", "---error-->" + error.getMessage());
							searchDialog.dismiss();
						}
					});
				gsonRequest.setTag("AddParkTicket");
				MyApplication.getRequestQueue().add(gsonRequest);
			} else {
				ToastHelper.showShortToast(this, "请输入优惠劵码！");
			}
			break;
		}
	}

	// handler机制更新UI
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String parkingTicketjson = (String) msg.obj;
				// The parsed response replaces parkingTicket wholesale, so its data list becomes
				// the one later pages and claims are added to.
				parkingTicket = GsonTools.getPerson(parkingTicketjson, ParkingTicket.class);
				searchDialog.dismiss();
				switch (parkingTicket.getCode()) {
				case 1:
					// Paging continues from the page number the server reports rather than the one
					// requested.
					start = parkingTicket.getPage();
					totalPage = parkingTicket.getTotalPage();
					if (!parkingTicket.getData().isEmpty()) {
						mMadapter = new MyAdapter(getApplicationContext(), parkingTicket.getData());
						mListview.setAdapter(mMadapter);
						mMadapter.notifyDataSetChanged();// 通知适配器更新
					} else {
						// No adapter is created for an empty first page, which is why the claim
						// handler checks for emptiness before inserting.
						mListview.setVisibility(View.GONE);
						integral_list_relative.setVisibility(View.VISIBLE);
						integral_list_text.setText("暂无停车劵");
					}

					break;
				case -1:
					ToastHelper.showShortToast(ParkingTicketActivity.this, parkingTicket.getText());
					break;
				case -2:
					Intent exitIntent=new Intent();
                    exitIntent.setAction("myuserexit");
                    sendBroadcast(exitIntent);
					break;
				}
				break;
			case 3:
				String Loadgetjson = (String) msg.obj;
				ParkingTicket Loadben = GsonTools.getPerson(Loadgetjson,ParkingTicket.class);
				// The loading indicator ends before the code is checked, so it stops whatever the
				// reply says.
				mListview.reflashComplete();
				switch (Loadben.getCode()) {
				case 1:
					// 追加下一页数据
					start = Loadben.getPage();
					// Rows are appended to the list the adapter already holds, then showList
					// rebinds and refreshes it.
					List<ParkingTicket.Data> data = Loadben.getData();
					for (ParkingTicket.Data dt : data) {
						parkingTicket.getData().add(dt);
					}
					showList(parkingTicket.getData());
					break;
				case -2:
					Intent exitIntent=new Intent();
                    exitIntent.setAction("myuserexit");
                    sendBroadcast(exitIntent);
					break;
				}
				break;
			}
		}
	};

	// 加载显示数据
	private void showList(List<ParkingTicket.Data> newdatalist) {
		// Creates the adapter if none exists yet; otherwise it points the existing one at the
		// given list and refreshes.
		if (mMadapter == null) {
			mListview.setInterface(this);
			mMadapter = new MyAdapter(this, parkingTicket.getData());
			mListview.setAdapter(mMadapter);
		} else {
			mMadapter.onDateChange(newdatalist);
		}
	}

	@Override
	public void onLoad() {
		// 当数据还没全部加载完，加载更多数据
		if (start < totalPage) {
			// For example, with start 1 and totalPage 3 this requests page 2; once start reaches
			// 3, further calls only end the loading indicator.
			start++;
			long userId = GetUUIDUserId.getMyUserId(ParkingTicketActivity.this);
			Map<String, Object> parkingTicketList = MapTools.getParkingTicketList(userId, start, limit, VersionManager.getVersionName(this));
			new BaseThread(handler, 3).setParams(Urls.GETPARKINGTICKETLIST, parkingTicketList, "UTF-8");
		} else {
			mListview.reflashComplete();
		}
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {

		ImageView myparkticket_item_tuzhang;
		TextView deadline, monery, moneryType;
	}

	/**
	 * Shares its list by reference with parkingTicket, so additions to that list appear once
	 * notifyDataSetChanged runs.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater mLayout;
		private List<ParkingTicket.Data> datalist;

		public MyAdapter(Context context, List<ParkingTicket.Data> data) {
			mLayout = LayoutInflater.from(context);// 获取LayoutInflater实例
			datalist = data;
		}

		public void onDateChange(List<ParkingTicket.Data> newdatalist) {
			datalist = newdatalist;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return datalist == null ? 0 : datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so tickets cannot be selected or clicked.
			return false;
		}

		@Override
		public View getView(int position, View contview, ViewGroup parent) {
			ViewHolder vHolder = null;
			// A null convert view means a new row must be inflated; otherwise the recycled row's
			// holder is reused.
			if (contview == null) {
				contview = mLayout.inflate(R.layout.parkticket_item, null);
				vHolder = new ViewHolder();
				vHolder.monery = (TextView) contview.findViewById(R.id.myparkticket_item_monery);// 金额
				vHolder.moneryType = (TextView) contview.findViewById(R.id.myparkticket_item_monerytype);
				vHolder.deadline = (TextView) contview.findViewById(R.id.myparkticket_item_deadline);// 有效期
				vHolder.myparkticket_item_tuzhang = (ImageView) contview.findViewById(R.id.myparkticket_item_tuzhang);// 图标
				contview.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) contview.getTag();
			}
			vHolder.monery.setText(String.valueOf(datalist.get(position).getValue()));
			// 0 marks an unused ticket, whose state then depends on the deadline, and 1 marks a
			// used one.
			int isUsed = datalist.get(position).getIsUsed();
			switch (isUsed) {
			case 0:
				long mills = getMills(datalist.get(position).getDeadline(), "yyyy-MM-dd");
				// The deadline parses to the start of its day, and adding one day of milliseconds
				// (86,400,000) keeps the ticket valid through the whole deadline day. Viewed at
				// noon on that day the sum is still ahead of now, so the row shows as valid; from
				// the next midnight it shows as expired.
				long currentTimeMillis = System.currentTimeMillis();
				if ((mills + 24 * 60 * 60 * 1000 - currentTimeMillis) > 0) {// 截止当天仍有效
					vHolder.deadline.setText("有效期至" + datalist.get(position).getDeadline());
					vHolder.monery.setTextColor(getResources().getColor(R.color.myparkticketmonery_nouser));
					vHolder.moneryType.setTextColor(getResources().getColor(R.color.myparkticketmonery_nouser));
					vHolder.myparkticket_item_tuzhang.setVisibility(View.GONE);
				} else {

					vHolder.deadline.setText("已过期");
					vHolder.monery.setTextColor(getResources().getColor(R.color.myparkticketmonery_isuser));
					vHolder.moneryType.setTextColor(getResources().getColor(R.color.myparkticketmonery_isuser));
					vHolder.myparkticket_item_tuzhang.setVisibility(View.VISIBLE);
					vHolder.myparkticket_item_tuzhang.setImageResource(R.drawable.parking_coupons_expired);
				}
				break;
			case 1:
				vHolder.monery.setTextColor(getResources().getColor(R.color.myparkticketmonery_isuser));
				vHolder.moneryType.setTextColor(getResources().getColor(R.color.myparkticketmonery_isuser));
				vHolder.deadline.setText("已使用");
				vHolder.myparkticket_item_tuzhang.setVisibility(View.VISIBLE);
				vHolder.myparkticket_item_tuzhang.setImageResource(R.drawable.parking_coupons_used);
				break;
			}
			return contview;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels only pending claim requests, so their listener does not run after the activity
		// stops.
		MyApplication.getRequestQueue().cancelAll("AddParkTicket");
	}
}
