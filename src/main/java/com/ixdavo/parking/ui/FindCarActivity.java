/*
 * Entry screen for finding a parked car, either by plate number or by scanning. The plate path
 * checks the network, shows a wait dialog and requests the user's registered plates on a
 * BaseThread with what value 3. The handler parses the reply into a PlatesAdmain and chooses the
 * next screen from it. The scan path only opens MyScannerActivity with type 3 in its bundle.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;

import java.util.List;
import java.util.Map;

public class FindCarActivity extends BaseActivity{
	private ImageButton button_num;
	private ImageButton button_scanner;

	private TextView title;
	private LoginDialog mLoginDialog;
	/**
	 * Holds the last parsed plate list; each reply with what value 3 replaces it.
	 */
	private PlatesAdmain platesAdmain = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findcar_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		button_num = (ImageButton) findViewById(R.id.id_parknum);
		button_scanner = (ImageButton) findViewById(R.id.id_parkscanner);
		title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void initValues() {
		title.setText(getResources().getString(R.string.my_findcar));
		// Built once here and shown for each plate request. Touching outside does not close it, so
		// it stays up until the handler dismisses it after the reply.
		mLoginDialog = new LoginDialog(this, R.style.mydialog, "请稍后");
		mLoginDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void bindEvents() {
		button_num.setOnClickListener(this);
		button_scanner.setOnClickListener(this);
	}
	
	public void back(View v){
		defaultFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_parknum:
			// Without a network, the user gets a toast and is sent to LoginActivity instead of
			// making the request.
			if(CheckNet.checkNet(FindCarActivity.this)){
				mLoginDialog.show();
				long userId = GetUUIDUserId.getMyUserId(FindCarActivity.this);
				// The request map is built from the app's version name and the stored user id.
				Map<String, Object> findLicensenNum = MapTools.findLicensenNum(VersionManager.getVersionName(this),userId);
				new BaseThread(handler, 3).setParams(Urls.FINDLICENSENNUM, findLicensenNum, "UTF-8");
			}else{
				ToastHelper.showShortToast(FindCarActivity.this, getResources().getString(R.string.network_error));
				openActivity(LoginActivity.class);
			}
			break;
		case R.id.id_parkscanner:
			// 跳转到扫一扫界面
			Bundle bundle = new Bundle();
			bundle.putInt("myscannertype", 3);
			openActivity(MyScannerActivity.class, bundle);
			break;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only what value 3 is handled, which matches the request sent from onClick. The
			// dialog is dismissed once the reply is parsed, whatever its code.
			switch (msg.what) {
			case 3:
				String parkNumjson = (String) msg.obj;
				platesAdmain = GsonTools.getPerson(parkNumjson, PlatesAdmain.class);
				mLoginDialog.dismiss();
				switch (platesAdmain.getCode()) {
				case 1:
					List<PlatesAdmain.Data> data = platesAdmain.getData();
					// With at least one plate, the whole PlatesAdmain goes to FindCarNumActivity
					// under "myparknumlist". That screen reads entry 0 right away, so it must only
					// get a non-empty list. With no plates, the user is sent to AddMyCarActivity
					// instead.
					if(data.size()>0){
						Bundle pBundle = new Bundle();
						pBundle.putSerializable("myparknumlist", platesAdmain);
						openActivity(FindCarNumActivity.class, pBundle);
					}else{
						openActivity(AddMyCarActivity.class);
					}
					break;
				case -1:
					ToastHelper.showToast(FindCarActivity.this, platesAdmain.getText(), R.drawable.savefalse);
					break;
				// -2 broadcasts the "myuserexit" action, and this screen stays open.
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
