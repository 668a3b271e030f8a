/*
 * Shows one image, whose URL arrives as the imageurl intent extra, under a fixed title; the image
 * is loaded through the inherited imageLoader and the back handler finishes the activity.
 */
package com.ixdavo.parking.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;

/**
 * 停车场地图大图
 */
public class ParkingImageActivity extends BaseActivity {
	private TextView title;
	private ImageView parking_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parking_image_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		parking_image = (ImageView) findViewById(R.id.parking_image);
	}

	@Override
	public void initValues() {
		title.setText("停车场地图");
		// The URL string is passed to imageLoader as given; a missing extra yields null.
		imageLoader.displayImage(getIntent().getStringExtra("imageurl"), parking_image);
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
