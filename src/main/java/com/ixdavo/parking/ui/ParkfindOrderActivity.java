/*
 * Lets the user pick one of the license plates passed in the launching intent under "ad_main" and
 * posts a parking-price query for the chosen plate. onCreate runs findViews, initValues and
 * bindEvents in that order, so the views exist before initValues fills them and before listeners
 * are attached. The plate button opens a drop-down list, and picking an entry replaces the button
 * text. The submit handler reads that text back as the plate to query. A reply with code 1 is
 * stored in Configs.saveParkOrder and handed to PayActivity, -1 shows the server text, and -2
 * broadcasts "myuserexit"; onStop cancels requests tagged "parkOrder".
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.ParkOrder;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.config.Configs;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;

import java.util.List;
import java.util.Map;

/**
 * 停车查询页面
 */
public class ParkfindOrderActivity extends BaseActivity {
	public static String TAG = ParkfindOrderActivity.class.getName();

	private PopupWindow myPopupWindow;
	private ArrayAdapter<String> adapteradapter;
	private PlatesAdmain platesAdmain;
	private LoginDialog logindialog;

	private TextView title;
	private Button spinner;
	private Button submit;
	private int clickPsition = -1;

	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Application-context inflater kept for building the plate popup each time it opens.
		inflater = LayoutInflater.from(getApplicationContext());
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
		title.setText("选择车牌号");
		submit.setText("查询停车账单");
		// The intent must carry a PlatesAdmain with at least one plate, because the first plate is
		// shown as the default choice and get(0) on an empty list throws.
		platesAdmain = ((PlatesAdmain) getIntent().getSerializableExtra(
				"ad_main"));
		logindialog = new LoginDialog(this, R.style.mydialog, "正在查询");
		logindialog.setCanceledOnTouchOutside(false);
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
		case R.id.choise_parknum:
			showlistparkNumView();
			break;
		case R.id.id_submit_scanner:
			// The query uses whatever plate the button currently shows: the default first plate,
			// or the last one picked from the popup.
			final String parkNum = spinner.getText().toString().trim();
			if (CheckNet.checkNet(getApplicationContext())) {
				// The dialog stays up until one of the two listeners or onStop dismisses it.
				logindialog.show();
				long userId = GetUUIDUserId.getMyUserId(this);
				Map<String, String> requestMap = RequestMapTools
						.queryParkingPrice(userId, parkNum,
								VersionManager.getVersionName(ParkfindOrderActivity.this));
				GsonRequest<ParkOrder> gsonRequest = new GsonRequest<ParkOrder>(
						Method.POST, Urls.QUERYPARKINGPRICE, ParkOrder.class,
						GetUUIDUserId.getHttpHeader(this), requestMap,
						new Response.Listener<ParkOrder>() {

							@Override
							public void onResponse(ParkOrder parkorder) {
								logindialog.dismiss();
								// Codes other than -1, 1 and -2 only dismiss the dialog and leave
								// the user on this screen.
								switch (parkorder.getCode()) {
								case -1:
									ToastHelper
											.showToast(ParkfindOrderActivity.this, parkorder.getText(), R.drawable.savefalse);
									break;
								case 1:
									// The order is kept both in the shared Configs field and as
									// the "parkingorder" extra for PayActivity.
									Configs.saveParkOrder=parkorder;
									Intent pay_intent = new Intent(
											getApplicationContext(),
											PayActivity.class);
									pay_intent.putExtra("parkingorder",
											parkorder);
									startActivity(pay_intent);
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
								logindialog.dismiss();
								ToastHelper.showToast(ParkfindOrderActivity.this,
										"未查到停车费用！", R.drawable.aboutus);
							}
						});
				// The tag lets onStop cancel this request so its listeners do not run after the
				// activity stops.
				gsonRequest.setTag("parkOrder");
				MyApplication.getRequestQueue().add(gsonRequest);
			} else {
				ToastHelper.showShortToast(this,
						this.getResources().getString(R.string.network_error));
			}
			break;
		}
	}

	// 弹窗实现
	private void showlistparkNumView() {
		// 一个自定义的布局,用于显示不同的车牌号...
		View myView = inflater.inflate(R.layout.shouparknum_view, null);
		// 设置PopupWindow的宽度与选择按钮一致
		int width = spinner.getWidth();
		// The popup takes the button's current width so the list lines up under it, and being
		// focusable it takes input until dismissed.
		myPopupWindow = new PopupWindow(myView, width,
				LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		myPopupWindow.setBackgroundDrawable(dw);
		myPopupWindow.setFocusable(true);
		myPopupWindow.showAsDropDown(spinner);

		ListView lv = (ListView) myView.findViewById(R.id.showparknum_list);
		// The adapter is rebuilt on every open, listing plates in the same order as platesAdmain's
		// data.
		adapteradapter = new ArrayAdapter<String>(this, R.layout.stylespinner,
				R.id.contentTextView);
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
				// Copying the choice into the button text is what makes it the plate sent by the
				// submit handler.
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

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps a pending query's dialog from outliving the visible screen.
		if (logindialog.isShowing()) {
			logindialog.dismiss();
		}
		MyApplication.getRequestQueue().cancelAll("parkOrder");
	}

}
