/*
 * Lets the user pick one of their plates and look up where that car is parked, then shows the
 * result and an optional parking map. It expects the PlatesAdmain passed under "myparknumlist" to
 * hold at least one entry, and the first plate becomes the default choice. The plate button opens
 * a popup list that rewrites the button text, and the search button posts that text to
 * Urls.FINDCAR through Volley. A successful reply is kept in myFindCarType, which the map toggle
 * and the map image click read afterwards. onStop cancels any request still tagged "findCar".
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.FindCarType;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindCarNumActivity extends BaseActivity {

	/**
	 * Acts as a drop-down: its text is the chosen plate, and the search sends exactly that text.
	 */
	private Button spinner;
	private Button submit;
	private TextView title;
	private PopupWindow myPopupWindow;
	private LayoutInflater inflater;
	private PlatesAdmain platesAdmain;
	private LoginDialog mLoginDialog;
	private LinearLayout findcar_num_result;
	private ImageView findcar_image;
	private TextView parkNum;
	private TextView parkPlace;
	private TextView enterTime;
	// 记录点击的类目的位置
	private int clickPsition = -1;
	private LinearLayout findcar_num_mapimagelayout;
	private ImageView findcar_num_parkingmap;
	private ImageLoader imageLoader;
	private ArrayAdapter<String> adapteradapter;
	/**
	 * Holds the last reply with code 1. It stays null until a search succeeds, and both map
	 * handlers dereference it, so they need a successful search first.
	 */
	private FindCarType myFindCarType;
	private RelativeLayout findcar_num_findparkingmap;
	private TextView findcar_num_spinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		findcar_num_result = (LinearLayout) findViewById(R.id.findcar_num_result);
		findcar_image = (ImageView) findViewById(R.id.findcar_image);
		parkNum = (TextView) findViewById(R.id.id_car_result_parknum);
		parkPlace = (TextView) findViewById(R.id.id_car_result_parkplace);
		enterTime = (TextView) findViewById(R.id.id_car_result_entertime);
		findcar_num_mapimagelayout = (LinearLayout) findViewById(R.id.findcar_num_mapimage);
		findcar_num_parkingmap = (ImageView) findViewById(R.id.findcar_num_parkingmap);
		findcar_num_findparkingmap = (RelativeLayout) findViewById(R.id.findcar_num_findparkingmap);
		findcar_num_spinner = (TextView) findViewById(R.id.findcar_num_spinner);
	}

	@Override
	public void initValues() {
		title.setText("车牌号找车");
		submit.setText("查找");
		mLoginDialog = new LoginDialog(this, R.style.mydialog, "请稍后");
		mLoginDialog.setCanceledOnTouchOutside(false);
		// 获取数据
		platesAdmain = (PlatesAdmain) getIntent().getExtras().getSerializable(
				"myparknumlist");
		// getExtras() and get(0) need the extra to be present and to hold at least one plate.
		// FindCarActivity only sends it when its list is non-empty.
		spinner.setText(platesAdmain.getData().get(0).getLicenseNum());
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void bindEvents() {
		submit.setOnClickListener(this);
		spinner.setOnClickListener(this);
		findcar_num_findparkingmap.setOnClickListener(this);
		findcar_num_parkingmap.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choise_parknum:
			showlistparkNumView();
			break;
		case R.id.id_submit_scanner:
			// 判断是否有网络
			if (CheckNet.checkNet(FindCarNumActivity.this)) {
				// A new search first collapses the map panel and resets its label and down arrow,
				// so a map from an earlier result is not left open.
				findcar_num_mapimagelayout.setVisibility(View.GONE);
				findcar_num_spinner.setText("查看路线");
				Drawable drawabledown = getResources().getDrawable(
						R.drawable.classify_down);
				// setCompoundDrawables only draws a drawable that has bounds, so the bounds are
				// set to its minimum size first.
				drawabledown.setBounds(0, 0,
						drawabledown.getMinimumWidth(),
						drawabledown.getMinimumHeight());
				findcar_num_spinner.setCompoundDrawables(null, null, drawabledown, null);
				mLoginDialog.show();
				// The plate comes from the button text, which is either the default first plate or
				// the last popup pick, trimmed.
				String park_Num = spinner.getText().toString().trim();
				Map<String, String> requestMap = new HashMap<String, String>();
				// The form sends type=1, the plate, and vs (the app version name). The headers
				// come from getHttpHeader.
				requestMap.put("type", String.valueOf(1));
				requestMap.put("licenseNum", park_Num);
				// 获取当前版本
				requestMap.put("vs", VersionManager.getVersionName(this));
				GsonRequest<FindCarType> gsonRequest = new GsonRequest<FindCarType>(
						Request.Method.POST, Urls.FINDCAR, FindCarType.class,
						GetUUIDUserId.getHttpHeader(this), requestMap,
						new Response.Listener<FindCarType>() {
							@Override
							public void onResponse(FindCarType findCarType) {
								// The dialog is dismissed before any code is acted on, so every
								// reply clears it.
								mLoginDialog.dismiss();
								Log.i("TAG", "------->" + findCarType.toString());
								switch (findCarType.getCode()) {
								// -1 toasts the server's text and hides the result panel, so a
								// stale result from an earlier plate does not stay visible.
								case -1:
									ToastHelper.showToast(
											getApplicationContext(),
											findCarType.getText(),
											R.drawable.savefalse);
									findcar_num_result.setVisibility(View.GONE);
									break;
								// -2 broadcasts the "myuserexit" action and leaves the result
								// panel as it was.
								case -2:
									Intent exitIntent = new Intent();
									exitIntent.setAction("myuserexit");
									sendBroadcast(exitIntent);
									break;
								case 1:
									// Kept so the map handlers build their URLs from this same
									// reply.
									myFindCarType = findCarType;
									findcar_num_result
											.setVisibility(View.VISIBLE);
									parkNum.setText("车牌号:"
											+ findCarType.getData().getLicenseNum());
									parkPlace.setText("停靠位置:"
											+ findCarType.getData()
													.getParkingPlace());
									enterTime.setText("入场时间:"
											+ findCarType.getData()
													.getEnterTime());
									// 显示车辆图片
									if (StringHelper
											.notEmptyString(findCarType.getData().getCarImage())) {
										// The photo URL is baseUrl followed by the relative
										// carImage path. When that path is empty, the view keeps
										// whatever image it already had.
										imageLoader.displayImage(
												findCarType.getBaseUrl()
														+ findCarType.getData()
																.getCarImage(),
												findcar_image);
									}
									break;
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// Any Volley error is shown as "no parking record found", and it
								// hides the result panel and dismisses the dialog.
								ToastHelper.showToast(getApplicationContext(),
										"未查到停车记录！", R.drawable.aboutus);
								findcar_num_result.setVisibility(View.GONE);
								mLoginDialog.dismiss();
							}
						});
				// This tag lets onStop cancel the request through cancelAll("findCar").
				gsonRequest.setTag("findCar");
				MyApplication.getRequestQueue().add(gsonRequest);

			} else {
				ToastHelper.showShortToast(this, "网络异常");
			}
			break;
		case R.id.findcar_num_parkingmap:
			// 跳转到显示有地图界面
			if (StringHelper.notEmptyString(myFindCarType.getData()
					.getCarPosition())) {
				// The map screen receives the full URL, baseUrl plus carPosition, under
				// "imageurl". An empty position only shows a toast.
				Bundle pBundle = new Bundle();
				pBundle.putString("imageurl",
						myFindCarType.getBaseUrl()
								+ myFindCarType.getData().getCarPosition());
				openActivity(ParkingImageActivity.class, pBundle);
			} else {
				ToastHelper.showShortToast(getApplicationContext(), "-----无地图---");
			}
			break;
		case R.id.findcar_num_findparkingmap:
			// Toggles the map panel based on its current visibility. A panel that is INVISIBLE
			// matches neither case, so nothing changes.
			int visibility = findcar_num_mapimagelayout.getVisibility();
			switch (visibility) {
			case View.GONE:
				findcar_num_mapimagelayout.setVisibility(View.VISIBLE);
				findcar_num_spinner.setText("收起");
				Drawable drawableup = getResources().getDrawable(
						R.drawable.classify_up);
				drawableup.setBounds(0, 0,
				        			drawableup.getMinimumWidth(),
				        			drawableup.getMinimumHeight());
				findcar_num_spinner.setCompoundDrawables(null, null, drawableup, null);
				// 显示车辆图片
				if (StringHelper.notEmptyString(myFindCarType.getData()
						.getCarPosition())) {
					// FIT_XY stretches the map to fill the view, ignoring its aspect ratio. The
					// image is loaded again each time the panel opens.
					findcar_num_parkingmap.setScaleType(ImageView.ScaleType.FIT_XY);
					//设置图片
					imageLoader.displayImage(
							myFindCarType.getBaseUrl()
									+ myFindCarType.getData().getCarPosition(),
							findcar_num_parkingmap);
				}
				break;
			case View.VISIBLE:
				findcar_num_mapimagelayout.setVisibility(View.GONE);
				findcar_num_spinner.setText("查看路线");
				Drawable drawabledown = getResources().getDrawable(
						R.drawable.classify_down);
				drawabledown.setBounds(0, 0,
						drawabledown.getMinimumWidth(),
						drawabledown.getMinimumHeight());
				findcar_num_spinner.setCompoundDrawables(null, null, drawabledown, null);
				break;
			}

			break;
		}
	}

	private void showlistparkNumView() {
		View myView = inflater.inflate(R.layout.shouparknum_view, null);
		// The popup takes the button's current width so the list lines up under it like a
		// drop-down. That width is read at click time, after layout.
		int width = spinner.getWidth();
		myPopupWindow = new PopupWindow(myView, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置背景颜色
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// The list sits on a semi-transparent black background whose alpha is 0xb0.
		myPopupWindow.setBackgroundDrawable(dw);
		// 设置可以获得焦点
		myPopupWindow.setFocusable(true);
		// 设置弹窗弹出位置
		myPopupWindow.showAsDropDown(spinner);
		// Rows are added in PlatesAdmain order, so a clicked position is the same index into
		// platesAdmain.getData().
		ListView lv = (ListView) myView.findViewById(R.id.showparknum_list);
		adapteradapter = new ArrayAdapter<String>(this,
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
				// 获取点击的类目
				spinner.setText(adapteradapter.getItem(position));
				// Picking a row only updates the button text and the stored index; no search runs
				// until the search button is pressed.
				if (clickPsition != position) {
					clickPsition = position;
				}
				// The popup closes after each pick, and the next click on the plate button builds
				// a new one.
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
		// Volley does not deliver cancelled requests, so a "findCar" reply arriving after the
		// screen stops never reaches the listeners.
		MyApplication.getRequestQueue().cancelAll("findCar");
	}

}
