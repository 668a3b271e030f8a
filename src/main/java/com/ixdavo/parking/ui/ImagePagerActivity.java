/*
 * Full-screen pager over a list of image URLs passed in the intent, opening at a given index.
 * Pages are ImageViews created on demand and loaded through the inherited imageLoader, and tapping
 * any image finishes the activity.
 */
package com.ixdavo.parking.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;

import java.util.ArrayList;

/**
 * 停车场图片浏览：从点击的那张开始左右滑动
 */
public class ImagePagerActivity extends BaseActivity {
	private ViewPager image_pager;
	private ArrayList<String> imageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		image_pager = (ViewPager) findViewById(R.id.image_pager);
	}

	@Override
	public void initValues() {
		Bundle extras = getIntent().getExtras();
		// The URL list and the start index are read under these exact extra keys; the index
		// defaults to 0 when absent.
		imageUrls = extras.getStringArrayList("com.nostra13.example.universalimageloader.IMAGES");
		// The adapter is set before setCurrentItem, since the pager can only move to a page its
		// adapter reports.
		image_pager.setAdapter(new ImagePagerAdapter());
		image_pager.setCurrentItem(extras.getInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0));
	}

	@Override
	public void bindEvents() {
	}

	@Override
	public void onClick(View v) {
		defaultFinish();
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The activity itself handles taps, and its onClick closes the viewer.
			imageView.setOnClickListener(ImagePagerActivity.this);
			container.addView(imageView);
			// Loading is handed to imageLoader after the view is attached; the view itself is
			// returned as the page key, which isViewFromObject compares by identity.
			imageLoader.displayImage(imageUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned, so off-screen pages do not stay in
			// the container.
			container.removeView((View) object);
		}
	}
}
