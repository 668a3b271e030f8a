/*
 * Runs an auto-advancing image banner. setImageResources stores the URL list and listener,
 * installs a fresh adapter and restarts the cycle task, which moves one page every four seconds
 * and wraps from the last page back to the first. The adapter builds one ImageView per page and
 * hands both image loading and clicks to the listener, so the listener must be passed in before
 * any page is built. Detaching from the window removes the pending task.
 */
package com.ixdavo.parking.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 自动轮播的图片广告栏，图片由监听者加载，点击时回调
 */
public class ImageCycleView2 extends ViewPager {
	private static final long CYCLE_DELAY = 4000;
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private ImageCycleViewListener imageCycleViewListener;

	private Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one image the task neither moves nor reposts itself, so cycling stays
			// stopped until setImageResources is called again.
			if (imageUrls.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % imageUrls.size());
				postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener) {
		this.imageUrls = imageUrlList;
		this.imageCycleViewListener = imageCycleViewListener;
		setAdapter(new ImageCycleAdapter());
		// Removing any pending task first keeps a repeated call from queuing a second chain that
		// would advance pages twice as often.
		removeCallbacks(cycleTask);
		postDelayed(cycleTask, CYCLE_DELAY);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(cycleTask);
		super.onDetachedFromWindow();
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per page, so the callback receives the index into
					// imageUrls of the tapped image.
					imageCycleViewListener.onImageClick(position, imageView);
				}
			});
			container.addView(imageView);
			imageCycleViewListener.displayImage(imageUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}
}
