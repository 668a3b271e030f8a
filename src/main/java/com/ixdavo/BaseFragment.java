/*
 * Lazy-loading fragment base. Visibility changes from the user-visible hint and from activity
 * creation both pass through onVisible, which calls the subclass's lazyLoad, while isVisible
 * mirrors the latest hint.
 */
package com.ixdavo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 懒加载的Fragment：只有可见时才调用lazyLoad()加载数据
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected boolean isVisible;

	public abstract void findViews();

	public abstract void initValues();

	public abstract void bindEvents();

	public abstract boolean onBackPressed();

	protected abstract void lazyLoad();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// lazyLoad runs on every switch to visible, not just the first time, so it can run several
		// times.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 第一个可见的页面在onCreate之前就已设为可见，此时再加载一次
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		}
	}

	protected void onVisible() {
		lazyLoad();
	}

	protected void onInvisible() {
	}
}
