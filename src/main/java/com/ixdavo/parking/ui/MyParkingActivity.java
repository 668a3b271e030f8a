/*
 * Lets the user pick one of their plates, then opens the scanner to record where they parked. The
 * plate list arrives as a serialized PlatesAdmain extra. A Button acts as the dropdown: it opens a
 * PopupWindow listing every plate, and the chosen plate becomes the button text. Submit stores
 * that text under chooseParkNum in shared preferences before opening MyScannerActivity with
 * myscannertype 2.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.helper.SharedPreferencesHelper;

import java.util.List;

public class MyParkingActivity extends BaseActivity {
	// 标题按钮
	private TextView title;
	private Button spinner;
	private LayoutInflater inflater;
	private PopupWindow myPopupWindow;
	private ArrayAdapter<String> adapteradapter;
	/**
	 * Index of the last plate picked in the popup, or -1 until the user picks one.
	 */
	private int clickPsition = -1;
	private PlatesAdmain platesAdmain;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_park_num);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		spinner = (Button) findViewById(R.id.choise_parknum);
		submit = (Button) findViewById(R.id.id_submit_scanner);
	}

	@Override
	public void initValues() {
		title.setText("停车");
		submit.setText("扫码记录停车位置");
		inflater = LayoutInflater.from(getApplicationContext());
		platesAdmain = (PlatesAdmain) getIntent().getSerializableExtra(
				"myparknumlist");
		// Shows the first plate as the default, so the myparknumlist extra must be present and
		// hold at least one plate.
		spinner.setText(platesAdmain.getData().get(0).getLicenseNum());
	}

	@Override
	public void bindEvents() {
		submit.setOnClickListener(this);
		spinner.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choise_parknum:// 选择车牌号码
			showlistparkNumView();
			break;
		case R.id.id_submit_scanner:// 扫描
			// The button text is the chosen plate, so whatever it shows is the value that gets
			// saved.
			String parkNum = spinner.getText().toString().trim();
			SharedPreferencesHelper.setString(MyParkingActivity.this, Context.MODE_PRIVATE,
					"chooseParkNum", parkNum);
			Bundle bundle = new Bundle();
			bundle.putInt("myscannertype", 2);
			openActivity(MyScannerActivity.class, bundle);
			break;
		}
	}

	// 选择车牌号码
	private void showlistparkNumView() {
		View myView = inflater.inflate(R.layout.shouparknum_view, null);
		int width = spinner.getWidth();
		// The popup takes the button's width, and it is focusable so it receives touches while
		// open.
		myPopupWindow = new PopupWindow(myView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		myPopupWindow.setBackgroundDrawable(dw);
		myPopupWindow.setFocusable(true);
		myPopupWindow.showAsDropDown(spinner);
		ListView lv = (ListView) myView.findViewById(R.id.showparknum_list);
		// The adapter is rebuilt from platesAdmain each time the popup opens.
		adapteradapter = new ArrayAdapter<String>(MyParkingActivity.this,
				R.layout.stylespinner, R.id.contentTextView);
		List<PlatesAdmain.Data> data = platesAdmain.getData();
		for (PlatesAdmain.Data dt : data) {
			String licenseNum = dt.getLicenseNum();
			adapteradapter.add(licenseNum);
		}
		lv.setAdapter(adapteradapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a plate updates the button text and closes the popup.
				spinner.setText(adapteradapter.getItem(position));
				if (clickPsition != position) {
					clickPsition = position;
				}
				myPopupWindow.dismiss();
			}
		});
	}

	public void back(View v) {
		defaultFinish();
	}

}
