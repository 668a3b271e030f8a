/*
 * Adds load-more paging to a ListView that listens to its own scrolling. When scrolling stops with
 * the last row visible, it shows a hidden footer and calls onLoad once. isLoading blocks further
 * calls until the caller's reflashComplete clears it and hides the footer again.
 */
package com.ixdavo.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滑到底部时加载更多，加载完成后由调用者调用reflashComplete()
 */
public class ReFlashLoadListView extends ListView implements AbsListView.OnScrollListener {
	private TextView footer;
	private int lastVisibleItem;
	private int totalItemCount;
	private boolean isLoading;
	private IReflashListener iReflashListener;

	public ReFlashLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setText("正在加载...");
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setVisibility(GONE);
		FrameLayout footerLayout = new FrameLayout(context);
		footerLayout.addView(footer);
		// The footer row is added as not selectable, with no data object attached.
		addFooterView(footerLayout, null, false);
		setOnScrollListener(this);
	}

	public void setInterface(IReflashListener iReflashListener) {
		this.iReflashListener = iReflashListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// lastVisibleItem is one past the last visible index, and totalItemCount includes the
		// footer, so the two are equal only when the footer row is on screen.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount && !isLoading) {
			isLoading = true;
			footer.setVisibility(VISIBLE);
			iReflashListener.onLoad();
		}
	}

	public void reflashComplete() {
		isLoading = false;
		footer.setVisibility(GONE);
	}

	public interface IReflashListener {
		void onLoad();
	}
}
