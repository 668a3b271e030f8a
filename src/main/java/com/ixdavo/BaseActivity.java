/*
 * Shared base for the app's screens. It gives subclasses the global image loader, helpers that
 * start another screen with optional extras, and a close that plays a slide animation.
 */
package com.ixdavo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 所有界面的父类：查找控件、初始化数据、绑定事件由子类在setContentView后自己调用
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public abstract void findViews();

	public abstract void initValues();

	public abstract void bindEvents();

	/**
	 * 打开界面
	 */
	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * 打开界面并传递数据
	 */
	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		// A null bundle means no extras, so the one-argument overload can reuse this path.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 定义关闭后的动画效果
	 */
	public void defaultFinish() {
		finish();
		// The exit animation only replaces the default one when this is called right after
		// finish().
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
