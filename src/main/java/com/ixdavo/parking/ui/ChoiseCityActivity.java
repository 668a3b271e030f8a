/*
 * Lets the user pick a region from a fixed list of eleven names and returns the choice to the
 * caller as the "city" extra with RESULT_OK. While the list is shown, it starts a Baidu
 * LocationClient behind a progress dialog. The first non-null location stops the client, closes
 * the dialog and shows the detected city above the list. onDestroy stops the client again.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;

/**
 * 选择城市界面
 */
public class ChoiseCityActivity extends BaseActivity {
	private TextView titiles, locationCity;
	private LocationClient myLocationClient;
	/**
	 * The list position indexes this array directly when a row is tapped.
	 */
	private String dataCity[] = { "北京", "安徽", "福建", "甘肃", "广东", "广西", "贵州", "海南", "河北", "河南", "湖北" };
	private LoginDialog loginDialog;
	private ListView location_cityall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choise_mycity_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		titiles = (TextView) findViewById(R.id.tv_title);
		locationCity = (TextView) findViewById(R.id.choise_location_city);
		location_cityall = (ListView) findViewById(R.id.location_cityall);
	}

	@Override
	public void initValues() {
		titiles.setText("选择城市");
		getLocationCity();
		// 创建适配器
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChoiseCityActivity.this,
				R.layout.choise_mycity_view_item, R.id.choise_city_name, dataCity);
		// ArrayAdapter<String>(当前上下文，Item的布局，显示到布局中的控件ID（TextView的ID，数据源）
		// 为listView对象指定适配器
		location_cityall.setAdapter(adapter);

	}

	/**
	 * 获取当前城市
	 */
	private void getLocationCity() {
		myLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// GPS is turned on only when CheckNet.isOPen reports it available.
		if (CheckNet.isOPen(this)) {
			option.setOpenGps(true);
		}
		option.setCoorType("bd09ll");
		// Requests repeat every 5000 ms until the listener stops the client.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setTimeOut(1000);// 1秒
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		myLocationClient.setLocOption(option);
		loginDialog = new LoginDialog(this, R.style.mydialog, "请稍后");
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
		// The listener is registered before start so the first result is not missed.
		myLocationClient.registerLocationListener(new MyLocationListenner());
		myLocationClient.start();

	}

	@Override
	public void bindEvents() {
		location_cityall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The position from the adapter equals the array index, so tapping the third row
				// returns "福建".
				data.putExtra("city", dataCity[position]);
				setResult(RESULT_OK, data);
				defaultFinish();

			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	// 返回
	public void back(View v) {
		defaultFinish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myLocationClient.stop();
	}

	/**
	 * 
	 * 定位SDK监听函数
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				// A null location leaves the dialog up and the client scanning until a real fix or
				// onDestroy.
				myLocationClient.stop();
				loginDialog.dismiss();
				locationCity.setText(location.getCity());
			}
		}
	}

}
