/*
 * Shows the signed-in user's bound license plates in a list and lets them add, modify or unbind
 * plates. On start it posts a plate-list request, and its JSON reply comes back on the handler
 * under what 2 and fills the shared lists rows. Add and modify go through AddMyCarActivity with
 * request codes 0 and 1, and unbind posts a request answered under what 1. The Position field
 * carries the long-pressed row from the menu to the unbind reply, which removes whatever index
 * Position holds when it arrives. Successful adds and deletes broadcast loginsuccess, and a reply
 * code of -2 broadcasts myuserexit.
 */
package com.ixdavo.parking.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.CustomDialog;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCarActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {
	/***
	 * 绑定车牌
	 */
	private TextView title;
	private RelativeLayout addcarnum;
	private ListView my_carnum;
	private View inflate;
	private SimpleAdapter adapter;
	/**
	 * Each row holds id, the plate record id sent to unbind, and number, the plate text and the
	 * only key the adapter displays. The adapter wraps this same list, so every edit must be
	 * followed by notifyDataSetChanged.
	 */
	private List<Map<String, Object>> lists;
	private LoginDialog mLoginDialog;
	private List<String> mDilogList;
	/**
	 * Row index of the last long-pressed plate. Both delUserParkNum and the unbind reply in the
	 * handler read it, and the reply removes this index.
	 */
	private int Position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflate = LayoutInflater.from(this).inflate(R.layout.main_item_my_car,
				null);
		setContentView(inflate);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_carnum:
			Intent intent = new Intent(MyCarActivity.this, AddMyCarActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

	public void back(View v) {
		defaultFinish();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		addcarnum = (RelativeLayout) findViewById(R.id.add_carnum);
		my_carnum = (ListView) findViewById(R.id.my_carnum);
	}

	@Override
	public void initValues() {
		title.setText(getResources().getString(R.string.mycar));
		mLoginDialog = new LoginDialog(MyCarActivity.this, R.style.custom_dialog, "请稍后....");
		mLoginDialog.setCanceledOnTouchOutside(false);
		lists = new ArrayList<Map<String, Object>>();
		// Entries for the long-press menu. Their order must match itemOnClick, where index 0
		// modifies and index 1 deletes.
		mDilogList = new ArrayList<String>();
		mDilogList.add("修改");
		mDilogList.add("删除");
		adapter = new SimpleAdapter(getApplicationContext(), lists,
				R.layout.parknum_list_item, new String[] { "number" },
				new int[] { R.id.park_num_text });
		my_carnum.setAdapter(adapter);
		GetUserParkNum();
	}

	private void GetUserParkNum() {
		// Without a network only a toast appears, and neither the dialog nor a request is started.
		if(CheckNet.checkNet(this)){
			// The dialog stays up until the handler's case 2 dismisses it when the reply arrives.
			mLoginDialog.show();
			Long id = GetUUIDUserId.getMyUserId(this);
			Map<String, Object> num = MapTools.findLicensenNum(
					VersionManager.getVersionName(this), id);
			new BaseThread(handler, 2).setParams(
					Urls.FINDLICENSENNUM, num, "UTF-8");
		}else {
			ToastHelper.showShortToast(MyCarActivity.this, getResources().getString(R.string.network_error));
		}
	}

	@Override
	public void bindEvents() {
		addcarnum.setOnClickListener(this);
		my_carnum.setOnItemLongClickListener(this);
	}

	/**
	 * updateMyParkNum:(显示用户停车信息). <br/>
	 */
	public void updateMyParkNum(PlatesAdmain ad_main) {
		mLoginDialog.show();
		// Rows are appended to lists without clearing it first.
		List<PlatesAdmain.Data> data = ad_main.getData();
		for (int i = 0; i < data.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", data.get(i).getId());
			map.put("number", data.get(i).getLicenseNum());
			lists.add(map);
		}
		// A new adapter over the same lists rebinds the ListView. The loading dialog shown at the
		// top of this method is closed again at the end.
		adapter = new SimpleAdapter(getApplicationContext(), lists,
				R.layout.parknum_list_item, new String[] { "number" },
				new int[] { R.id.park_num_text });
		my_carnum.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mLoginDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// 添加停车
			if (resultCode == Activity.RESULT_OK && data != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", data.getLongExtra("id", 0));
				map.put("number", data.getStringExtra("licenseNum"));
				lists.add(map);
				adapter.notifyDataSetChanged();
				// 刷新停车信息
				Intent intent = new Intent();
				intent.setAction("loginsuccess");
				sendBroadcast(intent);
			}
			break;
		case 1:
			// 修改
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Modify unbinds the old row at Position and appends the returned plate at the
				// end. Appending does not shift earlier indices, so the later unbind reply still
				// removes the old row. Example: with rows 0 to 2 and row 1 modified, the new plate
				// becomes index 3 and the reply removes index 1.
				delUserParkNum(Position);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", data.getLongExtra("id", 0));
				map.put("number", data.getStringExtra("licenseNum"));
				lists.add(map);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Stored in a field because both the dialog callback and the asynchronous unbind reply
		// need this row after the method returns.
		Position = position;
		final CustomDialog customDialog = new CustomDialog(MyCarActivity.this, "提示",
				mDilogList);
		customDialog.show();
		customDialog
				.setItemOnClickListener(new CustomDialog.MyItemOnClickListener() {
					@Override
					public void itemOnClick(int itemPosition) {
						customDialog.cancel();
						switch (itemPosition) {
						case 0:
							Intent intent = new Intent(MyCarActivity.this,
									AddMyCarActivity.class);
							intent.putExtra("modify",
									true);
							// Passes the current plate text so AddMyCarActivity opens in modify
							// mode. Its result arrives in onActivityResult under request code 1.
							intent.putExtra("modyparknum",
									(String) lists.get(position).get("number"));
							startActivityForResult(intent, 1);
							break;
						case 1:
							delUserParkNum(Position);
							break;
						}
					}
				});
		// Returning false leaves the long click unconsumed.
		return false;
	}

	public void delUserParkNum(int position) {
		long userId = GetUUIDUserId.getMyUserId(this);
		// The id is cast to Long, which matches the value onActivityResult stores from
		// getLongExtra.
		long id = (Long) lists.get(position).get("id");
		Map<String, Object> undind = MapTools.undind(
				VersionManager.getVersionName(this), userId, id);
		// The reply comes back on the handler under what 1. The row is removed only there, and
		// only after a success code.
		new BaseThread(handler, 1).setParams(
				Urls.UNDIND, undind,
				"UTF-8");
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String delNum = (String) msg.obj;
				Codebean person = GsonTools.getPerson(delNum,
						Codebean.class);
				// Code 1 removes the row at Position and broadcasts loginsuccess, -1 shows the
				// server text, and -2 broadcasts myuserexit. Other codes change nothing.
				switch (person.getCode()) {
				// 刷新停车信息
				case 1:
					lists.remove(Position);
					adapter.notifyDataSetChanged();
					Intent delintent = new Intent();
					delintent.setAction("loginsuccess");
					sendBroadcast(delintent);
					break;
				case -1:
					ToastHelper.showToast(MyCarActivity.this, person.getText(),
							R.drawable.savefalse);
					break;
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				}
				break;
			case 2:
				String plateListjson = (String) msg.obj;
				// Dismissed before parsing, so the loading dialog closes whatever code comes back.
				mLoginDialog.dismiss();
				PlatesAdmain ad_main = GsonTools.getPerson(plateListjson,
						PlatesAdmain.class);
				// Only code 1 fills the list, and -2 broadcasts myuserexit. Any other code leaves
				// the list as it was.
				switch (ad_main.getCode()) {
				case 1:
					updateMyParkNum(ad_main);
					break;
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				}
				break;
			}
		}
	};
}
