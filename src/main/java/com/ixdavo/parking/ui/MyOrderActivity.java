/*
 * Pages through three order-list fragments in a ViewPager kept in step with a RadioGroup: checking
 * a radio moves the pager, and swiping a page checks the matching radio. The openorder intent
 * extra picks the starting tab, and the back key goes to the current fragment first.
 */
package com.ixdavo.parking.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.BaseFragment;
import com.ixdavo.R;
import com.ixdavo.parking.fragment.BookServiceOrderFragment;
import com.ixdavo.parking.fragment.ParkOrderFragment;
import com.ixdavo.parking.fragment.RechargeFragment;

/**
 * 我的订单：预约订单、停车订单、充值订单，"openorder"为打开的第几个标签
 */
public class MyOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private static final int[] TABS = { R.id.my_order_tab_book, R.id.my_order_tab_park, R.id.my_order_tab_recharge };
	/**
	 * Fragments are created with the activity and handed to the FragmentPagerAdapter by index, in
	 * the same order as TABS.
	 */
	private final BaseFragment[] fragments = { new BookServiceOrderFragment(), new ParkOrderFragment(), new RechargeFragment() };
	private TextView title;
	private RadioGroup tabs;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		tabs = (RadioGroup) findViewById(R.id.my_order_tabs);
		pager = (ViewPager) findViewById(R.id.my_order_pager);
	}

	@Override
	public void initValues() {
		title.setText("我的订单");
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// openorder is 1-based, defaults to 1 and is expected to be 1 to 3; e.g. 2 becomes index
		// 1, the second tab.
		int tab = getIntent().getIntExtra("openorder", 1) - 1;
		pager.setCurrentItem(tab);
		// This runs before bindEvents adds the listener, so checking the radio here does not reach
		// onCheckedChanged.
		tabs.check(TABS[tab]);
	}

	@Override
	public void bindEvents() {
		tabs.setOnCheckedChangeListener(this);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Checking the radio fires onCheckedChanged, which points the pager at the page it
				// already shows.
				tabs.check(TABS[position]);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				pager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		// The fragment's onBackPressed returns true when it consumed the key; only otherwise does
		// the activity handle back itself.
		if (!fragments[pager.getCurrentItem()].onBackPressed()) {
			super.onBackPressed();
		}
	}

	public void back(View v) {
		defaultFinish();
	}
}
