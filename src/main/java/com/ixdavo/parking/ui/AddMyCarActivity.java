/*
 * Screen for adding or changing a licence plate. The plate is a prefix on a button plus a typed
 * number. The prefix is picked in a popup grid of region abbreviations followed by a grid of the
 * letters A to Z. Confirm posts prefix plus number on a BaseThread, whose reply comes back to
 * handler with what 1. On success, the new id and plate are returned through setResult. When the
 * activity was started with "findOrder", a Volley price query follows that can open PayActivity.
 * The "modify" extra pre-fills both fields from "modyparknum". onStop cancels the Volley requests
 * tagged "parkOrder".
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.adapter.NumbersAdapter;
import com.ixdavo.parking.bean.AddParkNum;
import com.ixdavo.parking.bean.ParkOrder;
import com.ixdavo.parking.config.Configs;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMyCarActivity extends BaseActivity {

	//车牌类型

	private List<String> list = new ArrayList<String>();

	//标题
	private TextView title;
	//按钮下拉的车牌类型
	private TextView city_type;
	//输入车牌缩写
	private Button Cite_Abbreviation;
	//输入的车牌号码
	private ClearEditText carNum;
	//确认按钮
	private Button Confirmation;
	//自定义的加载页面
	private LoginDialog mLogindialog;
	//pop扫尾
	private PopupWindow popupWindow;
	//pop加载页面的容器
	private LayoutInflater inflater;
	//页面根布局
	private View main;
	//车牌简写索引
	private String[] cityArrayList;
	//判断计费界面过来
	private boolean findOrderNow;

	//吊起页面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated root is kept in main because getPopupWindow anchors its popup to it.
		main = inflater.inflate(R.layout.my_car_addnum_view, null);
		setContentView(main);
		findViews();
		initValues();
		bindEvents();
	}

	//查找页面的所有控件
	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		city_type = (TextView) findViewById(R.id.city_type);
		Cite_Abbreviation = (Button) findViewById(R.id.cite_abbreviation);
		carNum = (ClearEditText) findViewById(R.id.carnum);// 自定义的EditText
		Confirmation = (Button) findViewById(R.id.confirmation);
	}

	//初始化页面
	@Override
	public void initValues() {
		//得到车牌简写数组
		cityArrayList = getResources().getStringArray(R.array.city_short);
		//得到是否是从计费界面添加车牌的跳转；
		findOrderNow = getIntent().getBooleanExtra("findOrder", false);
		//计费进入所需加载页面
		mLogindialog = new LoginDialog(AddMyCarActivity.this,
				R.style.mydialog, "请稍后");
		mLogindialog.setCanceledOnTouchOutside(false);
		//是否为修改车牌还是添加车牌，如果不为添加模式，则进入修改模式
		boolean booleanExtra = getIntent().getBooleanExtra("modify", false);
		// In modify mode the first two characters go to the prefix button and the rest go to the
		// number field. For example, "XY12345" becomes "XY" and "12345". An extra shorter than two
		// characters makes substring throw.
		if (booleanExtra) {
			title.setText("修改车牌");
			//得到修改车牌的号码
			String modifyParkNum = getIntent().getStringExtra("modyparknum");
			//将字符串截取分别赋值车牌类型和号码
			Cite_Abbreviation.setText(modifyParkNum.substring(0, 2));
			carNum.setText(modifyParkNum.substring(2, modifyParkNum.length()));
			// Puts the cursor after the last character of the number, whose length is the extra's
			// length minus 2.
			carNum.setSelection(modifyParkNum.substring(2,
					modifyParkNum.length()).length());
		} else {
			title.setText(getResources().getString(R.string.addcarplate));
		}

		String[] strs = getResources().getStringArray(R.array.park_type);
		for (int i = 0; i < strs.length; i++) {
			list.add(strs[i]);
		}
	}

	//绑定控件事件
	@Override
	public void bindEvents() {
		Cite_Abbreviation.setOnClickListener(this);
		Confirmation.setOnClickListener(this);
		city_type.setOnClickListener(this);
	}

	//返回键
	public void back(View v) {
		defaultFinish();
	}

	//无参标签的时间的实现
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//车牌类型按钮事件
		case R.id.city_type:
			showSelectNumberDialog();
			break;
		//产牌号码首字母缩写
		case R.id.cite_abbreviation:
			//车牌第一个号码窗口
			getPopupWindow();
			break;
		//确认按钮实现
		case R.id.confirmation:
			//得到输入的车牌号码
			String num = carNum.getText().toString();
			//判断是否填写完整
			if (StringHelper.isEmptyString(num)) {
				// An empty number stops here, before any request is made and with Confirm still
				// enabled.
				ToastHelper.showToast(AddMyCarActivity.this, "绑定车牌号为空！",
						R.drawable.savefalse);
				return;
			}
			// The plate sent is the button text joined directly to the typed number, with no
			// separator.
			String city_short = Cite_Abbreviation.getText().toString();
			//得到用户id
			long userId = GetUUIDUserId.getMyUserId(AddMyCarActivity.this);
			//判断网络
			if (CheckNet.checkNet(AddMyCarActivity.this)) {
				// The what value 1 must match case 1 in handler, or the reply is ignored.
				BaseThread baseThread = new BaseThread(handler, 1);
				Map<String, Object> addLicenseNum = MapTools.addLicenseNum(VersionManager
						.getVersionName(AddMyCarActivity.this), userId,
						city_short + num);
				// setParams starts the request thread at once. Confirm is disabled only after that
				// point and is enabled again when handler receives what 1, so only one add request
				// runs at a time.
				baseThread.setParams(Urls.ADDLICENSENUM, addLicenseNum,
						"UTF-8");
			} else {
				// When offline, the break skips disabling Confirm, so the user can try again.
				ToastHelper.showShortToast(AddMyCarActivity.this,
						getResources().getString(R.string.network_error));
				break;
			}
			//确认键不可用
			Confirmation.setEnabled(false);
			break;
		default:
			break;
		}
	}

	//车牌号码首字母弹窗
	private void getPopupWindow() {
		View view = inflater.inflate(R.layout.city_referred_view, null);
		final GridView gridView = (GridView) view
				.findViewById(R.id.id_city_gridview);
		final GridView abc_GridView = (GridView) view
				.findViewById(R.id.id_abc_gridview);
		gridView.setSelector(new ColorDrawable(Color.GRAY));// 点击后背景颜色
		// The first cell of each grid starts out checked.
		gridView.setItemChecked(0, true);
		abc_GridView.setSelector(new ColorDrawable(Color.GRAY));
		abc_GridView.setItemChecked(0, true);
		ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		for (int i = 0; i < cityArrayList.length; i++) {
			map = new HashMap<String, Object>();
			map.put("text", cityArrayList[i]);
			al.add(map);
		}
		SimpleAdapter sa = new SimpleAdapter(this, al,
				R.layout.city_referred_item_view, new String[] { "text" },
				new int[] { R.id.id_city_text });
		gridView.setAdapter(sa);

		// 字母A-Z
		final List<String> AZlistdata = new ArrayList<String>();
		// Code points 65 to 90 give the 26 letters A to Z.
		for (int i = 65; i < 91; i++) {
			AZlistdata.add(String.valueOf((char) i));
		}

		ArrayList<Map<String, Object>> listAzdata = new ArrayList<Map<String, Object>>();
		Map<String, Object> mapdata;
		for (int i = 0; i < AZlistdata.size(); i++) {
			mapdata = new HashMap<String, Object>();
			mapdata.put("az", AZlistdata.get(i));
			listAzdata.add(mapdata);
		}

		SimpleAdapter Azsa = new SimpleAdapter(this, listAzdata,
				R.layout.city_referred_item_view, new String[] { "az" },
				new int[] { R.id.id_city_text });
		abc_GridView.setAdapter(Azsa);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// This is black with alpha 0x90, which is 144 of 255, so it is a semi-transparent
		// backdrop.
		ColorDrawable dw = new ColorDrawable(0x90000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Shows the popup at the bottom of the root view. The next line resets the button to the
		// first abbreviation plus "A" before either listener edits it.
		popupWindow.showAtLocation(main, Gravity.BOTTOM, 0, 0);

		// 默认按钮
		Cite_Abbreviation.setText(cityArrayList[0] + AZlistdata.get(0));
		// 点击城市缩写
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Greys the tapped cell and clears the background of the other cells returned by
				// getChildAt.
				for (int i = 0; i < parent.getCount(); i++) {
					View v = parent.getChildAt(i);
					if (position == i) {
						view.setBackgroundColor(Color.GRAY);
					} else {
						v.setBackgroundColor(Color.TRANSPARENT);
					}
				}
				// 获取原来的字母
				String cityAz = Cite_Abbreviation.getText().toString();
				// Replaces the first character of the button text with the chosen abbreviation and
				// keeps everything after it. It then swaps the region grid for the letter grid, so
				// picking a prefix takes two steps.
				Cite_Abbreviation.setText(cityArrayList[position]
						+ cityAz.substring(1, cityAz.length()));
				gridView.setVisibility(View.GONE);
				abc_GridView.setVisibility(View.VISIBLE);
			}
		});

		// 点击字母缩写
		abc_GridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < parent.getCount(); i++) {
					View v = parent.getChildAt(i);
					if (position == i) {
						view.setBackgroundColor(Color.GRAY);
					} else {
						v.setBackgroundColor(Color.TRANSPARENT);
					}
				}
				// 获取原来的
				String cityAz = Cite_Abbreviation.getText().toString();
				// Keeps only the first character and appends the chosen letter. This closes the
				// popup and ends the two-step pick.
				Cite_Abbreviation.setText(cityAz.substring(0, 1)
						+ AZlistdata.get(position));

				popupWindow.dismiss();
			}
		});

	}

	//添加车牌请求
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled, the value the BaseThread was built with. msg.obj is either
			// the server JSON or the thread's FAILURE JSON, which carries code -1, the value of
			// case -1 below.
			switch (msg.what) {
			case 1:
				String addNumjson = (String) msg.obj;
				//恢复点击
				Confirmation.setEnabled(true);
				//获得实体类
				AddParkNum addParkNum = GsonTools.getPerson(addNumjson,
						AddParkNum.class);
				//判断返回的code
				switch (addParkNum.getCode()) {
				//添加成功
				case 1:
					// The new id and plate are returned with RESULT_OK before the activity
					// finishes or starts the price query.
					Intent intent = new Intent();
					intent.putExtra("id", addParkNum.getData().getId());
					intent.putExtra("licenseNum", addParkNum.getData()
							.getLicenseNum());
					setResult(RESULT_OK, intent);
					//从计费界面跳转过来时，继续查询停车费用
					if (findOrderNow) {
						// The dialog is shown while the price query for the new plate runs on the
						// application's Volley queue.
						mLogindialog.show();
						long userId = GetUUIDUserId
								.getMyUserId(AddMyCarActivity.this);

						Map<String, String> requestMap = RequestMapTools.
								queryParkingPrice(userId, addParkNum.getData()
										.getLicenseNum(), VersionManager
										.getVersionName(AddMyCarActivity.this));
						GsonRequest<ParkOrder> QueryParkPricequest = new GsonRequest<ParkOrder>(
								Method.POST, Urls.QUERYPARKINGPRICE,
								ParkOrder.class, GetUUIDUserId
								.getHttpHeader(AddMyCarActivity.this),
								requestMap,
								new Response.Listener<ParkOrder>() {

									@Override
									public void onResponse(ParkOrder parkorder) {
										// Code -2 broadcasts "myuserexit". Code -1 shows the
										// server text and finishes. Code 1 saves the order and
										// opens PayActivity with it.
										switch (parkorder.getCode()) {
										//当前没有登陆
										case -2:
											Intent exitIntent = new Intent();
											exitIntent.setAction("myuserexit");
											sendBroadcast(exitIntent);
											break;
										//没有停车订单记录
										case -1:
											mLogindialog.dismiss();
											ToastHelper
													.showToast(
															AddMyCarActivity.this,
															parkorder
																	.getText(),
															R.drawable.savefalse);
											defaultFinish();
											break;
										case 1:
											mLogindialog.dismiss();
											// The order is stored in Configs and also passed to
											// PayActivity as the "parkingorder" extra.
											Configs.saveParkOrder = parkorder;
											Intent pay_intent = new Intent(
													AddMyCarActivity.this,
													PayActivity.class);
											pay_intent.putExtra(
													"parkingorder", parkorder);
											startActivity(pay_intent);
											break;
										default:
											break;
										}

									}

								},
								new Response.ErrorListener() {

									@Override
									public void onErrorResponse(
											VolleyError arg0) {
										// On any Volley error the dialog is closed, a toast is
										// shown and the screen finishes.
										mLogindialog.dismiss();
										ToastHelper.showToast(
												AddMyCarActivity.this,
												"未查到停车费用！",
												R.drawable.aboutus);
										defaultFinish();
									}

								});
						// This tag is what lets onStop cancel the query with
						// cancelAll("parkOrder").
						QueryParkPricequest.setTag("parkOrder");
						MyApplication.getRequestQueue().add(
								QueryParkPricequest);

					} else {
						defaultFinish();

					}
					break;
				//未登陆
				case -2:
					// A -2 reply sends the same "myuserexit" action that the push service
					// broadcasts for its logout code.
					Intent myexitIntent = new Intent();
					myexitIntent.setAction("myuserexit");
					sendBroadcast(myexitIntent);
					break;
				//请求失败
				case -1:
					ToastHelper.showToast(AddMyCarActivity.this,
							addParkNum.getText(), R.drawable.savefalse);
					// A failed add clears the typed number but keeps the prefix button text.
					carNum.setText("");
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

	//车牌类型的选择
	private void showSelectNumberDialog() {

		// listview 选择类型
		if (list != null) {
			// The list is built fresh on each tap and shown as a drop-down exactly as wide as
			// city_type.
			ListView lv = new ListView(this);
			lv.setVerticalScrollBarEnabled(false);
			lv.setOnItemClickListener(new parkItemClickListener());
			NumbersAdapter adapter = new NumbersAdapter(this, list);
			lv.setAdapter(adapter);

			popupWindow = new PopupWindow(lv, city_type.getWidth(),
					LayoutParams.WRAP_CONTENT);
			ColorDrawable dw = new ColorDrawable(0x90000000);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(city_type, 0, 0);
		}
	}

	//自定义的Listview监听实现类
	public class parkItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Shows the chosen type and dismisses the popup currently held in popupWindow.
			city_type.setText(list.get(position));
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling the tagged price query stops its callbacks from running after the screen is
		// no longer visible.
		MyApplication.getRequestQueue().cancelAll("parkOrder");
	}

}
