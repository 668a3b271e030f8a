/*
 * Records where the user parked and offers a countdown reminder for returning to the car. When the
 * screen is created, it parses the scanned "result" JSON and sends the parking spot and the saved
 * plate number on a BaseThread bound to the shared handler with code 3. The set-time button opens
 * a dialog with hour and minute wheels. Pressing start there launches a KjCountDownTimer and a
 * wake-up alarm for the same moment. The handler receives the countdown's messages 1 and 2 and the
 * server reply 3, and updates the view or shows toasts.
 */
package com.ixdavo.parking.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.RecordParking;
import com.ixdavo.parking.broadcast.AlarmReceiver;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.timehelp.utils.KjCountDownTimer;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.wheelview.OnWheelChangedListener;
import com.ixdavo.parking.wheelview.ScreenInfo;
import com.ixdavo.parking.wheelview.WheelData;
import com.ixdavo.parking.wheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 停到车哪;
 */
public class ScannerResultActivity extends BaseActivity {
	private Button setTime;
	private TextView dialog_hour, dialog_minutes;
	/**
	 * Created each time the dialog is built, and read later by the start button to get the chosen
	 * time.
	 */
	private WheelData wd;
	private LinearLayout id_visibility;
	private Calendar calendar;
	private String showTimer;
	private TextView dispaly_time;
	private AlertDialog alerdialog;
	/**
	 * Kept so onDestroy can cancel the pending alarm; it stays null until a countdown is started.
	 */
	private PendingIntent alarm;
	/**
	 * Passed to KjCountDownTimer as its second argument, next to the remaining milliseconds.
	 */
	private long mSetDownValue = 1000;
	private TextView scann_result, tv;
	private ImageButton againScann;
	/**
	 * The handler treats this message as a tick whose obj is the remaining milliseconds.
	 */
	private static final int UI_KAI_JIANG_DAO_JI_SHI_MSG = 1;// 开奖倒计时的消息
	/**
	 * The handler treats this message as the countdown having ended.
	 */
	private static final int UI_KAI_JIANG_ZHONG_MSG = 2;// 开奖中的消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scann_sucess);
		// Views must be found before initValues and bindEvents use them.
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		tv = (TextView) findViewById(R.id.tv_title);
		againScann = (ImageButton) findViewById(R.id.id_scan_success);
		scann_result = (TextView) findViewById(R.id.id_scan_result);
		setTime = (Button) findViewById(R.id.set_time);
		dispaly_time = (TextView) findViewById(R.id.dispaly_time);
		id_visibility = (LinearLayout) findViewById(R.id.id_visibility);
	}

	@Override
	public void initValues() {
		tv.setText("停车");
		// The extra holds the scanned JSON that is parsed into RecordParking.
		String result = getIntent().getExtras().getString("result");
		Log.i("TAG", "=======" + result);
		RecordParking person = GsonTools.getPerson(result, RecordParking.class);
		// The plate number comes from preferences, not from the scan.
		String getChooseParkNum = SharedPreferencesHelper.getString(this, Context.MODE_PRIVATE, "chooseParkNum");
		Map<String, Object> setParkPos = MapTools.setParkPos(person.getParkingId(), getChooseParkNum, person.getX(),
				person.getY(), person.getFloorId(), person.getAreaName(), VersionManager.getVersionName(this));
		// The server reply is read by the handler's case 3, which matches the 3 given here.
		new BaseThread(handler, 3).setParams(Urls.SETPARKINGPOSITION, setParkPos,
				"UTF-8");
		scann_result.setText("车牌号码:\t" + getChooseParkNum + "\n" + " 停车位置:\t" + person.getAreaName());

	}

	@Override
	public void bindEvents() {
		againScann.setOnClickListener(this);
		setTime.setOnClickListener(this);
	}

	public void back(View view) {
		defaultFinish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_scan_success:
			Bundle bundle = new Bundle();
			// Reopens the scanner with type 2, then closes this screen so it is not left on the
			// back stack.
			bundle.putInt("myscannertype", 2);
			openActivity(MyScannerActivity.class, bundle);
			defaultFinish();
			break;
		case R.id.set_time:
			getDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only set once a countdown has been started, so this check guards screens where none was.
		if (alarm != null) {
			((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarm);
		}
	}

	// 初始化Dialog的UI编译界面
	private void getDialog() {
		// findView must run before show so the listeners and wheels are wired; the dialog is kept
		// in alerdialog so those listeners can dismiss it.
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View myview = inflater.inflate(R.layout.popwindows_timepicker, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(myview);
		findView(myview);
		alerdialog = builder.show();
	}

	// 初始化控件 控件监听
	private void findView(View myview) {
		// Builds the dialog's close and start listeners and its two wheels, starting at the
		// current hour and minute.
		ImageView dialog_close = (ImageView) myview.findViewById(R.id.id_imageview);
		Button dialog_start = (Button) myview.findViewById(R.id.dialog_start);
		dialog_hour = (TextView) myview.findViewById(R.id.dialog_time_hours);
		dialog_minutes = (TextView) myview.findViewById(R.id.dialog_time_minutes);
		dialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alerdialog.dismiss();
			}
		});
		dialog_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					/*
					 * 设置到点时间
					 */
					String time = wd.getTime();
					// Both the chosen time and the current time are parsed with the same
					// "HH:mm:ss" pattern, so their difference is the gap between two times of day.
					long setMillis = wd.getMills(time, "HH:mm:ss");
					dispaly_time.setText(changeTimerFormat(setMillis));
					/*
					 * 获取当前时间，判断用户设置时间是否过短
					 */
					long longtime = System.currentTimeMillis();
					Date curDate = new Date(longtime);
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
					String str = formatter.format(curDate);
					long nowMillis = wd.getMills(str, "HH:mm:ss");
					// A time earlier than now gives a negative gap and is rejected; a gap of zero
					// is accepted.
					if ((setMillis - nowMillis) < 0) {// 设置时间在现在之前
						ToastHelper.showToast(ScannerResultActivity.this, "您设置的时间过于短暂！", R.drawable.savefalse);
					} else {// 正常设置
						id_visibility.setVisibility(View.VISIBLE);
						setTime.setVisibility(View.GONE);
						// Example: chosen 14:30:00 and now 14:00:00 give 1,800,000 ms for the
						// countdown.
						KjCountDownTimer countDownTimer = new KjCountDownTimer((setMillis - nowMillis), mSetDownValue,
								handler);
						countDownTimer.start();
						// Request code 0 with the same Intent each time; set with an equal
						// PendingIntent replaces any earlier alarm.
						alarm = PendingIntent.getBroadcast(ScannerResultActivity.this, 0,
								new Intent(ScannerResultActivity.this, AlarmReceiver.class), 0);
						((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
								longtime + setMillis - nowMillis, alarm);
						alerdialog.dismiss();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		// 初始化时、分两个滚轮
		wd = new WheelData(myview, true);
		WheelView wv_hours = (WheelView) myview.findViewById(R.id.hour);
		WheelView wv_mins = (WheelView) myview.findViewById(R.id.min);
		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Pads to two digits, so 7 shows as "07".
				if (newValue < 10) {
					dialog_hour.setText("0" + newValue);
				} else {
					dialog_hour.setText("" + newValue);
				}
			}
		};
		OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (newValue < 10) {
					// The minute label includes its colon, so 5 shows as ":05".
					dialog_minutes.setText(":0" + newValue);
				} else {
					dialog_minutes.setText(":" + newValue);
				}
			}
		};

		wv_hours.addChangingListener(wheelListener_hour);
		wv_mins.addChangingListener(wheelListener_minute);
		calendar = Calendar.getInstance();

		ScreenInfo screenInfo = new ScreenInfo(ScannerResultActivity.this);
		wd.screenheight = screenInfo.getHeight();
		// 通过getTime的format("HH")获取currentHour
		long longtime = System.currentTimeMillis();
		Date curDate = new Date(longtime);
		SimpleDateFormat formatter = new SimpleDateFormat("HH");
		String str = formatter.format(curDate);
		// Read through SimpleDateFormat "HH", which gives a 24-hour value from 0 to 23.
		int currentHour = Integer.parseInt(str);

		int curMin = calendar.get(Calendar.MINUTE);
		wd.initDateTimePicker(wv_hours, wv_mins, currentHour, curMin);
	}

	/**
	 * 转换时间显示格式
	 */
	public static String changeTimerFormat(long ms) {
		// Splits ms into days, hours, minutes and seconds. Under one day with at least one hour,
		// only the hours are shown: 5,400,000 gives "1小时". Otherwise it gives zero-padded
		// HH:mm:ss: 125,000 gives "00:02:05". From a full day on, the day count is not shown:
		// 90,000,000 gives "01:00:00".
		long day = ms / (1000 * 60 * 60 * 24);
		long hour = (ms % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minute = (ms % (1000 * 60 * 60)) / (1000 * 60);
		long second = (ms % (1000 * 60)) / (1000);

		StringBuilder sb = new StringBuilder();

		if (day == 0 && hour > 0) {
			sb.append(hour + "小时");
		} else {
			String Sminute = String.valueOf(minute);
			String Ssecond = String.valueOf(second);
			String Shour = String.valueOf(hour);
			if (hour < 10)
				Shour = "0" + hour;
			if (minute < 10)
				Sminute = "0" + minute;
			if (second < 10)
				Ssecond = "0" + second;

			sb.append(Shour + ":" + Sminute + ":" + Ssecond);
		}
		return sb.toString();
	}

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UI_KAI_JIANG_DAO_JI_SHI_MSG:
				// obj is turned into a string and then parsed as a long count of milliseconds.
				showTimer = changeTimerFormat(Long.parseLong(msg.obj.toString()));
				dispaly_time.setText(showTimer);
				break;
			case UI_KAI_JIANG_ZHONG_MSG:
				dispaly_time.setText("时间到");
				break;
			case 3:
				String setParkinginfo = (String) msg.obj;
				// The reply text is parsed into Codebean, and its code chooses the outcome; codes
				// other than 1, -1 and -2 do nothing.
				Codebean code = GsonTools.getPerson(setParkinginfo, Codebean.class);
				switch (code.getCode()) {
				case 1:// STATE_OK
					ToastHelper.showToast(ScannerResultActivity.this, "停车位置已记录！", R.drawable.savesuccess);
					break;
				case -1:// STATE_ERR
					ToastHelper.showToast(ScannerResultActivity.this, code.getText(), R.drawable.savefalse);
					// On an error, the server's text is shown and the screen closes.
					defaultFinish();
					break;
				case -2:// 账号被挤下线
					Intent intent = new Intent();
					// A -2 code sends the "myuserexit" broadcast without closing this screen.
					intent.setAction("myuserexit");
					sendBroadcast(intent);
					break;
				}
				break;
			}
		}
	};
}
