/*
 * Hosts three tab fragments in one container and switches between them from a RadioGroup. Each
 * fragment is created on its first selection and added with its class name as tag. After that it
 * is only shown or hidden, so a tab keeps its state while others are visible.
 */
package com.ixdavo.parking.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.fragment.MapModuleFragment;
import com.ixdavo.parking.fragment.MySelfFragment;
import com.ixdavo.parking.fragment.ParkingFragment;

/**
 * 首页：找车位、停车服务、我的三个标签
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Radio button ids in tab order; an index here is also the fragment's slot in fragments and
	 * its case in createTab.
	 */
	private static final int[] TABS = { R.id.main_tab_map, R.id.main_tab_parking, R.id.main_tab_me };
	private Fragment[] fragments = new Fragment[TABS.length];
	private RadioGroup main_tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		main_tabs = (RadioGroup) findViewById(R.id.main_tabs);
	}

	@Override
	public void initValues() {
		// Opens the first tab directly, before bindEvents attaches the checked-change listener.
		showTab(0);
	}

	@Override
	public void bindEvents() {
		main_tabs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				showTab(i);
			}
		}
	}

	/**
	 * 显示第index个标签的页面，其余隐藏；页面第一次显示时才创建
	 */
	private void showTab(int index) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (fragments[index] == null) {
			fragments[index] = createTab(index);
			// The null check ensures each fragment is added to the container only once.
			transaction.add(R.id.main_content, fragments[index], fragments[index].getClass().getName());
		}
		// Hides every other fragment already created; slots still null have never been shown and
		// are skipped.
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] != null) {
				if (i == index) {
					transaction.show(fragments[i]);
				} else {
					transaction.hide(fragments[i]);
				}
			}
		}
		transaction.commit();
	}

	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new MapModuleFragment();
		case 1:
			return new ParkingFragment();
		// Index 2 and any other value land here.
		default:
			return new MySelfFragment();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
