/*
 * Shows the outcome of a parking payment and, for an order paid earlier, counts down the time left
 * before the allowed stay ends. initValues reads the order and a result code from the extras. Code
 * 1 shows the allowed stay in minutes; any other code computes a deadline and starts a ShopThread
 * that posts a tick to mHandler every second. Each tick works out the remaining time from sysTime,
 * a local clock seeded from the order and moved on one second per tick. onPause and onResume stop
 * and restart the ticking.
 */
package com.ixdavo.parking.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.ParkOrder;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.timehelp.utils.DateTimeUtil;

import java.text.ParseException;
import java.util.Date;

/**
 * 支付完成界面
 */
public class PayResultActivity extends BaseActivity{
	private LinearLayout wx_pay_linearlayout;
	private TextView payresult_time,titles,wx_payresult_staute;
	/**
	 * Result code from the intent extras; a missing entry reads as 0 and is treated like any value
	 * other than 1.
	 */
	private int code;
	private boolean isExit=false;
	private String sysTime;
	/**
	 * Despite its name, this holds the formatted deadline, not a minute count; it stays null in
	 * the code 1 case.
	 */
	private String allowStayTime=null;
	private ParkOrder parkOrder;
	private ShopThread shopThread;
	private long pausedAt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payresult_view);
		findViews();
		initValues();
	}

	@Override
	public void findViews() {
		payresult_time=(TextView)findViewById(R.id.payresult_time);
		titles=(TextView)findViewById(R.id.tv_title);
		wx_pay_linearlayout=(LinearLayout)findViewById(R.id.wx_pay_linearlayout);
		wx_pay_linearlayout.setVisibility(View.VISIBLE);
		wx_payresult_staute=(TextView)findViewById(R.id.wx_payresult_staute);
	}

	@Override
	public void initValues() {
		titles.setText("缴费");
		parkOrder = (ParkOrder) getIntent().getExtras().getSerializable("parkingorder");
		code=getIntent().getExtras().getInt("code");
		if(code==1){
			wx_payresult_staute.setText("缴费成功");
			// Code 1 shows the allowed stay as a fixed minute count, and no countdown thread is
			// started.
			payresult_time.setText(parkOrder.getAllowStayTime()+"分钟");
		}else{
			wx_payresult_staute.setText("已支付");
			sysTime = parkOrder.getSysTime();
			String eixtParkTime = parkOrder.getData().getLastOrderPayTime();
			Date exitTime = null;
			try {
				exitTime =  DateTimeUtil.parse(eixtParkTime);
				// The deadline is the last payment time plus the allowed stay in minutes. For
				// example, a stay of "15" adds 15 × 60 × 1000 = 900000 ms, so 10:00:00 becomes
				// 10:15:00.
				allowStayTime = DateTimeUtil.formatDate(new Date(exitTime.getTime() + Long.parseLong(parkOrder.getAllowStayTime()) * 60L * 1000L));
			} catch (ParseException e) {
				e.printStackTrace();
				defaultFinish();
			}
			// This posts one tick per second until onPause or onDestroy sets isExit; onResume starts it again.
			(shopThread = new ShopThread()).start();
		}
	    
	    
	}

	@Override
	public void bindEvents() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onPause() {
		super.onPause();
		isExit = true;
		pausedAt = System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		super.onResume();
		// shopThread is set only in the countdown branch, so a code 1 screen never starts ticking
		// on resume.
		if (isExit && shopThread != null) {
			try {
				// No ticks came while paused: the clock moves on by the time away.
				sysTime = DateTimeUtil.formatDate(new Date(DateTimeUtil.parse(sysTime).getTime() + System.currentTimeMillis() - pausedAt));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			isExit = false;
			(shopThread = new ShopThread()).start();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the flag lets the running ShopThread leave its loop once its current sleep ends.
		isExit = true;
	}
	private class ShopThread extends Thread {
		@Override
		public void run() {
			// The identity check makes an older thread, still sleeping when onResume installs a
			// new one, stop after it wakes, so only the newest thread keeps posting.
			while(!isExit && shopThread == this){
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String remainTime = "";
				// Remaining time comes from the local clock and the deadline; a result of "0"
				// shows a toast and closes the screen.
				remainTime = DateTimeUtil.getRemainTime(sysTime,
						allowStayTime);
				if (remainTime.equals("0")) {
					ToastHelper.showShortToast(PayResultActivity.this, "无需缴费！");
					defaultFinish();
				}
				payresult_time.setText(remainTime);
				// The local clock advances one second per tick, matching the thread's one-second
				// sleep.
				sysTime = DateTimeUtil.getDateAddOneSecond(sysTime);
				break;
			}
		}
	};

	public void back(View v) {
		defaultFinish();
	}
}
