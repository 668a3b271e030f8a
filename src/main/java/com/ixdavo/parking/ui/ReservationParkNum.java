/*
 * Runs the screen for booking a parking space: it reads the chosen parking lot and the user's
 * plate list from the intent extras, shows the service price and the arrival time limit, and lets
 * the user pick a plate from a drop-down popup. On submit it checks the network and a stored user
 * id. It then starts a background request whose reply comes back to the handler as message 2. A
 * reply code of 1 opens the confirmation screen with the plate, price, limit and parking id. A
 * code of -1 shows the server's text, and -2 broadcasts a logout action.
 */
package com.ixdavo.parking.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;

import java.util.List;
import java.util.Map;

public class ReservationParkNum extends BaseActivity
{

	private LayoutInflater inflater;
	private LoginDialog mLogindialog;
	private TextView title, reservation_shoutime;
	private Button back, spinner, submit;
	private ImageButton find_rule;
	private RelativeLayout reservation_choise_gotime;
	private TextView noticeBookService_monery;
	private View main;
	private PlatesAdmain parkNumbean;
	private ArrayAdapter<String> adapteradapter;
	private PopupWindow myPopupWindow;
	/**
	 * Stays -1 until a plate is tapped in the popup, then holds that list position.
	 */
	private int clickPsition = -1;
	private int bookLimitTime;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The order matters: initValues and bindEvents use the view fields that findViews assigns,
		// so calling them earlier would hit null views.
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getApplicationContext());
		main = inflater.inflate(R.layout.reservation_view, null);
		setContentView(main);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews()
	{
		title = (TextView) findViewById(R.id.tv_title);
		spinner = (Button) findViewById(R.id.reservation_shoulistparknum);
		submit = (Button) findViewById(R.id.reservation_submit);
		reservation_choise_gotime = (RelativeLayout) findViewById(R.id.reservation_choise_gotime);
		reservation_shoutime = (TextView) findViewById(R.id.reservation_shoutime);
		find_rule = (ImageButton) findViewById(R.id.find_rule);
		back = (Button) findViewById(R.id.ll_back);
		noticeBookService_monery = (TextView) findViewById(R.id.noticeBookService_monery);
	}

	/**
	 * Stays null unless the intent carries extras. The submit click and the handler's success case
	 * both read it, so they rely on those extras having been supplied.
	 */
	private SearchParkingList.Data data = null;

	@Override
	public void initValues()
	{
		title.setText("预约车位");
		submit.setText("确定预约");
		mLogindialog = new LoginDialog(this, R.style.mydialog, "请稍后");
		mLogindialog.setCanceledOnTouchOutside(false);

		Bundle reservationBundle = this.getIntent().getExtras();
		// With no extras, every field set below keeps its default and the plate button keeps its
		// layout text.
		if (reservationBundle != null)
		{
			data = reservationBundle.getParcelable("myreservationparkingdata"); // 预约的停车场信息
			noticeBookService_monery.setText("￥" + data.getBookServicePrice());
			bookLimitTime = data.getBookLimitTime(); // 须在多少分钟内到达
			reservation_shoutime.setText(Html.fromHtml("<font color='#00000'>请在</font>" + bookLimitTime + "分钟<font color='#00000'>内到达</font>"));
			parkNumbean = (PlatesAdmain) reservationBundle.getSerializable("myparknumlist");
			// Preselects the first plate, so the plate list must hold at least one entry.
			spinner.setText(parkNumbean.getData().get(0).getLicenseNum());
		}
	}

	private void ShowDialogInfo(Context context)
	{
		final Dialog dialog = new Dialog(context, R.style.custom_dialog);
		View dialoginfoview = dialog.getLayoutInflater().inflate(R.layout.reservation_dialoginfoview, null);
		dialog.setContentView(dialoginfoview);
		// The close button inside the rule dialog is what dismisses it.
		dialog.findViewById(R.id.reservation_popclose).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void bindEvents()
	{
		// All five views share this activity as their listener, and onClick tells them apart by
		// view id.
		submit.setOnClickListener(this);
		reservation_choise_gotime.setOnClickListener(this);
		spinner.setOnClickListener(this);
		find_rule.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread, where
	 * touching the views is allowed. The background request posts its result here with what set to
	 * 2.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 2: // 查询是否预约停车
				String querybookServiceorderjson = (String) msg.obj;
				// Both steps happen before the code is examined, so the progress dialog closes and
				// submit unlocks whatever the reply code is. Any code other than 1, -1 or -2 does
				// nothing further.
				mLogindialog.dismiss();
				submit.setEnabled(true);
				Codebean person = GsonTools.getPerson(querybookServiceorderjson, Codebean.class);
				switch (person.getCode())
				{
				case 1:
					Bundle reservationBundle = new Bundle();
					reservationBundle.putString("reservationparkingnum", spinner.getText().toString().trim());
					reservationBundle.putFloat("reservationserviceprice", data.getBookServicePrice());
					// The limit is passed as text, so a limit of 30 arrives as "30".
					reservationBundle.putString("reservationbookarrivetime", String.valueOf(data.getBookLimitTime()));
					reservationBundle.putLong("reservationparkingid", data.getParkingId());
					openActivity(ReservationParkNumSubmit.class, reservationBundle);
					break;
				case -1:
					ToastHelper.showShortToast(ReservationParkNum.this, person.getText());
					break;
				case -2: // 发送退出登录广播
					// Receivers registered for the "myuserexit" action handle the logout.
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_back:
			defaultFinish();
			break;
		case R.id.reservation_shoulistparknum:
			/* 显示停车号 */
			showlistparkNumView();
			break;
		case R.id.find_rule:
			/* 规则查询 */
			ShowDialogInfo(this);
			break;
		case R.id.reservation_submit:
			String newuuid = GetUUIDUserId.getMyUUID(this);
			// A missing network or an empty user id both lead to the login screen, even when the
			// real problem is being offline.
			if (CheckNet.checkNet(this) && StringUtils.isNotEmpty(newuuid))
			{
				mLogindialog.show();
				// Disabling submit keeps a second request from starting until the handler receives
				// the reply.
				submit.setEnabled(false);
				// The request carries the plate currently shown on the button and the parking id
				// from the extras.
				Map<String, Object> queryBookServiceOrder = MapTools.queryBookServiceOrder(spinner.getText().toString().trim(), data.getParkingId());
				new BaseThread(handler, 2).setParams(Urls.QUERYBOOKSERVICEORDER, queryBookServiceOrder, "UTF-8");
			}
			else
			{
				openActivity(LoginActivity.class);
			}
			break;

		}
	}

	private void showlistparkNumView()
	{
		View myView = inflater.inflate(R.layout.shouparknum_view, null);
		// The popup takes the plate button's width so the list lines up directly under it.
		int width = spinner.getWidth();
		myPopupWindow = new PopupWindow(myView, width, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		myPopupWindow.setBackgroundDrawable(dw);
		myPopupWindow.setFocusable(true);
		myPopupWindow.showAsDropDown(spinner);
		ListView lv = (ListView) myView.findViewById(R.id.showparknum_list);
		adapteradapter = new ArrayAdapter<String>(this, R.layout.stylespinner, R.id.contentTextView);
		// This local list of plates hides the parking-lot field of the same name inside this
		// method.
		List<PlatesAdmain.Data> data = parkNumbean.getData();
		for (PlatesAdmain.Data dt : data)
		{
			String licenseNum = dt.getLicenseNum();
			adapteradapter.add(licenseNum);

		}
		lv.setAdapter(adapteradapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The chosen plate becomes the button text, which is what submit later sends as
				// the plate number.
				spinner.setText(adapteradapter.getItem(position));
				if (clickPsition != position)
				{
					clickPsition = position;
				}
				myPopupWindow.dismiss();
			}
		});
	}

	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Every key is reported as consumed. The back key only closes the plate popup when it is
		// showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && myPopupWindow != null && myPopupWindow.isShowing())
		{
			myPopupWindow.dismiss();
		}
		return true;
	}
}
