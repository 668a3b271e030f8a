/*
 * Shows a parking ticket that was just obtained. It reads the ticket amount and its expiry text
 * from the launching intent's extras into two labels. It has no click handling other than the back
 * button, which finishes the screen.
 */
package com.ixdavo.parking.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;

/**
 * 获取停车卷成功
 * 
 * 
 */
public class GetTicketSuccessActivity extends BaseActivity {
	private TextView titives, myparkticket_item_monery,
			myparkticket_item_deadline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shakegetmyticket_view);

		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		titives = (TextView) findViewById(R.id.tv_title);
		myparkticket_item_monery = (TextView) findViewById(R.id.myparkticket_item_monery);
		myparkticket_item_deadline = (TextView) findViewById(R.id.myparkticket_item_deadline);
	}

	@Override
	public void initValues() {
		titives.setText("摇一摇");
		// 获取传过来的内容
		Bundle ticketBundle = this.getIntent().getExtras();
		// With no extras at all, both labels keep their layout text. If "num" is missing but other
		// extras exist, getInt yields 0.
		if (ticketBundle != null) {
			myparkticket_item_monery.setText(String.valueOf(ticketBundle
					.getInt("num")));
			myparkticket_item_deadline.setText("有效时间至："
					+ ticketBundle.getString("deadline"));
		}

	}

	@Override
	public void bindEvents() {

	}

	@Override
	public void onClick(View v) {
	}

	public void back(View v) {
		defaultFinish();
	}
}
