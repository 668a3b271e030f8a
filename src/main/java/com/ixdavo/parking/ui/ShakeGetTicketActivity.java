/*
 * Lets the user shake the phone to request a parking ticket. A shake stops the sensor listener,
 * vibrates and posts one request. On success it opens the result screen with the ticket's value
 * and deadline; on code -1 or a network error it shows a toast and listens again. Listening stops
 * on pause and resumes on restart, and onDestroy cancels a pending request.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.QRcodebean;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.listener.ShakeListener;
import com.ixdavo.parking.request.RequestMapTools;

/**
 * 摇一摇领取停车劵
 */
public class ShakeGetTicketActivity extends BaseActivity implements ShakeListener.OnShakeListener {
	private TextView title;
	private ShakeListener shakeListener;
	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_get_ticket_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void initValues() {
		title.setText("摇一摇");
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Uses the application context for the sensor service; the ShakeListener constructor
		// already registers it before bindEvents sets this activity as its receiver.
		shakeListener = new ShakeListener(getApplicationContext());
	}

	@Override
	public void bindEvents() {
		shakeListener.setOnShakeListener(this);
	}

	@Override
	public void onShake() {
		// Stopping first keeps the rest of the same shake from sending more requests while this
		// one is pending.
		shakeListener.stop();
		// Waits 500 ms, vibrates 200, waits 500, vibrates 200; repeat index -1 plays the pattern
		// once.
		vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
		GsonRequest<QRcodebean> request = new GsonRequest<QRcodebean>(Request.Method.POST, Urls.GETTICKETBYSHAKE,
				QRcodebean.class, GetUUIDUserId.getHttpHeader(this),
				RequestMapTools.getTicketByShake(String.valueOf(GetUUIDUserId.getMyUserId(this))),
				new Response.Listener<QRcodebean>() {
					@Override
					public void onResponse(QRcodebean response) {
						// Code 1 is success, -1 a refusal with server text, and -2 sends the
						// myuserexit broadcast; for -2 and any other code the listener stays
						// stopped.
						switch (response.getCode()) {
						case 1:
							Bundle bundle = new Bundle();
							bundle.putInt("num", response.getData().getValue());
							bundle.putString("deadline", response.getData().getDeadline());
							openActivity(GetTicketSuccessActivity.class, bundle);
							sendBroadcast(new Intent("loginsuccess"));
							break;
						case -1:
							ToastHelper.showToast(ShakeGetTicketActivity.this, response.getText(), R.drawable.aboutus);
							// Registers the sensor again so the user can shake once more.
							shakeListener.start();
							break;
						case -2:
							sendBroadcast(new Intent("myuserexit"));
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastHelper.showShortToast(ShakeGetTicketActivity.this, getResources().getString(R.string.server_error));
						shakeListener.start();
					}
				});
		// The tag lets onDestroy cancel this request if the activity goes away first.
		request.setTag("shake");
		MyApplication.getRequestQueue().add(request);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only after onStop, so the listener stopped in onPause resumes when the
		// activity comes back from being stopped.
		shakeListener.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		shakeListener.stop();
		// Stops any vibration still playing.
		vibrator.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getRequestQueue().cancelAll("shake");
	}

	@Override
	public void onClick(View v) {
	}

	public void back(View v) {
		defaultFinish();
	}
}
