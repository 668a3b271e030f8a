/*
 * Lets the user pick one of their licence plates and enter a berth number, checks that berth with
 * the server, then opens a roadside parking order. The plate list comes in as a serialized
 * PlatesAdmain intent extra, and the popup only changes the plate button's text, which both
 * requests read back. When the grid view is full, MyPasswordChangedListener posts a validation
 * request. On code 1 it shows the parking rules and enables the start button. Any later edit hides
 * the rules and disables the button again, so an order is sent only for a berth validated as it
 * stands. Server failures share one dialog that resets the input.
 */
package com.ixdavo.parking.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.MyStringRequest;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.view.GridPasswordView;
import com.ixdavo.parking.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路边停车页面
 */
public class RoadsideParkingActivity extends BaseActivity {

	private GridPasswordView passwordView;//输入泊位号
	private PlatesAdmain roPlatesAdmain;
	private Button roadside_myparkingnum;
	private LinearLayout roadside_parkingrul_linearlayout;
	private MyListView roadside_listview;
	private Button roadsidepark_start;
	private ArrayAdapter<String> adapteradapter;
	private LayoutInflater inflater;
	private PopupWindow myPopupWindow;
	private TextView title;
	/**
	 * Index of the last plate picked in the popup, or -1 before any pick.
	 */
	private int clickPsition = -1;
	/**
	 * Holds the most recent failure dialog so its confirm handler can dismiss it.
	 */
	private Dialog numerrordialog=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadsideparking_view);
		findViews();
		initValues();
		bindEvents();
	}
	@Override
	public void findViews() {
		title=(TextView) findViewById(R.id.tv_title);
		passwordView=(GridPasswordView) findViewById(R.id.input_berth__number);
		roadsidepark_start=(Button) findViewById(R.id.roadsidepark_start);
		// Start stays disabled until a berth validation succeeds.
		roadsidepark_start.setEnabled(false);
		roadside_myparkingnum=(Button) findViewById(R.id.roadside_myparkingnum);
		roadside_listview=(MyListView) findViewById(R.id.roadside_listview);
		// The rules list is display only, so its rows are disabled.
		roadside_listview.setEnabled(false);
		roadside_parkingrul_linearlayout=(LinearLayout) findViewById(R.id.roadside_parkingrul_linearlayout);
		
	}
	@Override
	public void initValues() {
		title.setText("路边停车");
		passwordView.setPasswordVisibility(true);
		inflater=LayoutInflater.from(getApplicationContext());
		// The extra "myparknumlist" must be present and hold at least one plate, because the first
		// plate becomes the default text of the plate button.
		roPlatesAdmain=(PlatesAdmain) getIntent().getSerializableExtra("myparknumlist");
		roadside_myparkingnum.setText(roPlatesAdmain.getData().get(0).getLicenseNum());
	}
	@Override
	public void bindEvents() {
		roadside_myparkingnum.setOnClickListener(this);
		roadsidepark_start.setOnClickListener(this);
		passwordView.setOnPasswordChangedListener(new MyPasswordChangedListener());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.roadside_myparkingnum:
			showlistparkNumView();
			break;
		case R.id.roadsidepark_start:
			startRoadsideParking();
			break;
		}
	}
	// 开启停车
	private void startRoadsideParking() {
		// The plate is read from the button text, so it reflects the last popup pick.
		String licenseNum=roadside_myparkingnum.getText().toString().trim();
		String berthNumber = passwordView.getPassWord().trim();
		long userid = GetUUIDUserId.getMyUserId(this);
		// A blank berth only shows a toast and sends no request.
		if (StringHelper.notEmptyString(berthNumber)) {
			Map<String, String> createLbParkingOrder=RequestMapTools.createLbParkingOrder(licenseNum, userid, berthNumber);
			MyStringRequest request=new MyStringRequest(Method.POST, Urls.CREATELBPARKINGORDER, GetUUIDUserId.getHttpHeader(RoadsideParkingActivity.this), createLbParkingOrder, 
					new Response.Listener<String>() {
						@Override
						public void onResponse(String string) {
							try {
								JSONObject jsonObject=new JSONObject(string);
								int code=jsonObject.getInt("code");
								// Code 1 means the order was created, -1 means it was refused with
								// a message, and -2 sends the "myuserexit" broadcast. Any other
								// code is ignored.
								switch (code) {
								case 1:
									//跳到订单界面
									Bundle myoBundle=new Bundle();
									myoBundle.putInt("openorder", 2);
									openActivity(MyOrderActivity.class,myoBundle);
									// The screen finishes after opening the order screen, so going
									// back does not return here.
									defaultFinish();
									break;
								case -1:
									ShowFailDialog(RoadsideParkingActivity.this,jsonObject.getString("text"));
									break;

								case -2:
									Intent exitIntent=new Intent();
									exitIntent.setAction("myuserexit");
									sendBroadcast(exitIntent);
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, 

					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastHelper.showShortToast(RoadsideParkingActivity.this,getResources().getString(R.string.server_error));
						}
					});
					// The tag lets the shared Volley queue cancel this request by tag.
					request.setTag("createLb");
					MyApplication.getRequestQueue().add(request);
		}else{
			ToastHelper.showShortToast(RoadsideParkingActivity.this,"请输入泊位号！");
		}
	}
	//展示我的车牌号
	private void showlistparkNumView() {
		// A new popup and adapter are built on every click, with the popup as wide as the plate
		// button so the list drops down exactly under it.
		View myView = inflater.inflate(R.layout.shouparknum_view, null);
		int width=roadside_myparkingnum.getWidth();
		myPopupWindow = new PopupWindow(myView,width, WindowManager.LayoutParams.WRAP_CONTENT,true);
		// Semi-transparent black behind the plate list, as ARGB with alpha 0xB0.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		myPopupWindow.setBackgroundDrawable(dw);
		myPopupWindow.setFocusable(true); 
		myPopupWindow.showAsDropDown(roadside_myparkingnum);
		ListView lv = (ListView) myView.findViewById(R.id.showparknum_list);
		adapteradapter = new ArrayAdapter<String>(RoadsideParkingActivity.this,R.layout.stylespinner,R.id.contentTextView);
		List<PlatesAdmain.Data> data=roPlatesAdmain.getData();
		for (PlatesAdmain.Data dt : data) {
			String licenseNum=dt.getLicenseNum();
			adapteradapter.add(licenseNum);
		}
		lv.setAdapter(adapteradapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The berth is cleared only when a different plate is chosen. Picking the same
				// plate again keeps the entered berth and its validated state.
				if (!adapteradapter.getItem(position).equals(roadside_myparkingnum.getText().toString().trim())) {
					passwordView.clearPassword();// 换车牌后泊位号须重新校验
				}
				roadside_myparkingnum.setText(adapteradapter.getItem(position));
				if (clickPsition != position) {
					clickPsition = position;
				}
				myPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Reacts to the berth grid: every edit invalidates the last validation, and a full grid
	 * triggers a new one.
	 */
	public class MyPasswordChangedListener implements GridPasswordView.OnPasswordChangedListener {

		@Override
		public void onChanged(String psw) {
			// Only the visible-to-invisible transition disables start. If the rules are already
			// hidden, start is already disabled.
			int visibility= roadside_parkingrul_linearlayout.getVisibility();
			switch (visibility) {
			case View.VISIBLE:
				roadside_parkingrul_linearlayout.setVisibility(View.INVISIBLE);
				roadsidepark_start.setEnabled(false);
				break;
			}
		}
		@Override
		public void onMaxLength(String psw) {
			//输入完成，校验停车状态
			String getParkingNum=roadside_myparkingnum.getText().toString().trim();
			Map<String,String> geRequests=RequestMapTools.validateParkingState(getParkingNum,psw);
			MyStringRequest myStringRequest=new MyStringRequest(Method.POST, Urls.VALIDATEPARKINGSTATE, GetUUIDUserId.getHttpHeader(RoadsideParkingActivity.this), geRequests, new Response.Listener<String>() {
				@Override
				public void onResponse(String string) {
					try {
						JSONObject jsonObject=new JSONObject(string);
						int code =jsonObject.getInt("code");
						// On success the remark from "data" fills the rules list. Any non-1 code
						// shows the server's "text" in the failure dialog.
						if (code==1) {
							String remark=jsonObject.getJSONObject("data").getString("remark");
							roadside_parkingrul_linearlayout.setVisibility(View.VISIBLE);
							setRemarkList(remark);
							roadsidepark_start.setEnabled(true);
						}else {
							ShowFailDialog(RoadsideParkingActivity.this,jsonObject.getString("text"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, 
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastHelper.showShortToast(RoadsideParkingActivity.this,getResources().getString(R.string.server_error));
				}
			}
			);
			myStringRequest.setTag("validate");
			MyApplication.getRequestQueue().add(myStringRequest);
		}
		
		/**
		 * Splits the remark on '#' and numbers every segment after the first. For example, "R#A#B"
		 * splits into ["R","A","B"] and lists "1、A" and "2、B", dropping "R". A remark without '#'
		 * becomes a single unnumbered row.
		 */
		protected void setRemarkList(String remark) {
			ArrayList<String> dataList=new ArrayList<String>();
			if (remark.contains("#")) {
				String[] rarkStrings=remark.split("#");
				for (int j = 1; j < rarkStrings.length;j++) {
					if (rarkStrings.length==1) {
						dataList.add(rarkStrings[j]);
					}
					dataList.add(j+"、"+rarkStrings[j]);
				}
			}else {
				dataList.add(remark);
			}
			ArrayAdapter<String> arrayAdapter=
					new ArrayAdapter<String>(RoadsideParkingActivity.this,R.layout.roadside_item_textview,R.id.roadside_item_text,dataList);
			roadside_listview.setAdapter(arrayAdapter);
		}
	}
	/**
	 * Each call creates a new dialog and replaces the field. Confirming dismisses it and resets
	 * the screen to the unvalidated state, so the user has to re-enter the berth.
	 */
	private void ShowFailDialog(Context context,String text){
		numerrordialog = new Dialog(context,R.style.custom_dialog);
		View berth_view=numerrordialog.getLayoutInflater().inflate(R.layout.berthnumberfail_view, null);
		numerrordialog.setContentView(berth_view);
		numerrordialog.show();
		TextView failberthnumberinfo=(TextView) numerrordialog.findViewById(R.id.berthnum_fail_info);
		failberthnumberinfo.setText(text);
		numerrordialog.findViewById(R.id.request_input_dertalnumber).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numerrordialog.dismiss();
				passwordView.clearPassword();
				roadside_parkingrul_linearlayout.setVisibility(View.INVISIBLE);
				roadsidepark_start.setEnabled(false);
			}
		});
	}
	
	/**
	 * Closes the screen through defaultFinish, the same way a created order does.
	 */
	public void back(View v){
		defaultFinish();
	}
}
