/*
 * Shows a map page and a list page in a ViewPager, with a radio group kept in step with the pager
 * in both directions. Both pages come from RoutMapFragment.newInstance, each given its label from
 * CONTENT. The right title button launches Baidu navigation. It starts from the first cached
 * location, named by the "locationaddress" preference, and ends at the cached end coordinates,
 * named by "launchname". Both points use BD09LL coordinates. When the navigator is ready, it opens
 * BNavigatorActivity with the configuration bundle it provides.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.fragment.RoutMapFragment;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.utils.CacheBean;

public class RoutMainFragmentActivity  extends BaseActivity  {

	/**
	 * The page labels; page count, fragment arguments and titles all derive from this array.
	 */
	private static final String[] CONTENT = new String[] { "地图", "列表"};
	private Button linear_left,textRight;
	private RadioGroup routmainGroup;
	private RadioButton buttonMap,buttonList;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_viewpage);
		NavigatorInert.insert(this);
		findViews();
		initValues();
		bindEvents();
	}
	
	@Override
	public void findViews() {
		linear_left=(Button) findViewById(R.id.titleBack);
		textRight=(Button) findViewById(R.id.titleRight);
		routmainGroup=(RadioGroup) findViewById(R.id.routmain_radiogroup);
		buttonMap=(RadioButton) findViewById(R.id.routmain_map);
		buttonList=(RadioButton) findViewById(R.id.routmain_list);
	}

	@Override
	public void initValues() {
		FragmentPagerAdapter adapter = new GoogleMusicAdapter(getSupportFragmentManager());
		pager = (ViewPager)findViewById(R.id.location_pager);
		pager.setAdapter(adapter);
		// Checks the map button to match the pager's initial page 0.
		getTabState(0);
	}
	
	/**
	 * Clears both buttons, then checks the one for the position. Positions other than 0 and 1
	 * leave both unchecked.
	 */
	private void getTabState(int position) {
		buttonMap.setChecked(false);
		buttonList.setChecked(false);
		switch (position) {
		case 0:
			buttonMap.setChecked(true);
			break;
		case 1:
			buttonList.setChecked(true);
			break;
		}
	}
	
	@Override
	public void bindEvents() {
		linear_left.setOnClickListener(this);
		textRight.setOnClickListener(this);
		// Tapping a radio button moves the pager.
		routmainGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.routmain_map:
					//地图
					pager.setCurrentItem(0);
					break;
				case R.id.routmain_list:
					//列表
					pager.setCurrentItem(1);
					break;
				}
			}
		});
		// Swiping checks the matching radio button, which calls setCurrentItem again. ViewPager
		// only reports a selection for a changed page, so this does not loop.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				routmainGroup.check(position == 0 ? R.id.routmain_map : R.id.routmain_list);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleBack:
			defaultFinish();
			break;
		case R.id.titleRight:
			launchNavigator2(RoutMainFragmentActivity.this);
			break;
		}
	}
	
		/**
		 * Returns whether the navigation engine reports ready. When it does not, nothing is
		 * launched and only false is returned.
		 */
		public boolean launchNavigator2(Context c){
			String LaunchName=SharedPreferencesHelper.getString(c, Context.MODE_PRIVATE, "launchname");
			String address;
			BaiduNaviManager baiduNaviManager= BaiduNaviManager.getInstance();
			boolean isInitSuccess=baiduNaviManager.checkEngineStatus(c);
			if (isInitSuccess) {
				address=SharedPreferencesHelper.getString(c, Context.MODE_PRIVATE, "locationaddress");
				//起点
				BNaviPoint startPoint=new BNaviPoint(CacheBean.SaveFirstLocationInfo.longitude,CacheBean.SaveFirstLocationInfo.latitude,address,BNaviPoint.CoordinateType.BD09LL);
				BNaviPoint endPoint=new BNaviPoint(CacheBean.endLongitude, CacheBean.endLatitude, LaunchName, BNaviPoint.CoordinateType.BD09LL);
				baiduNaviManager.launchNavigator(RoutMainFragmentActivity.this,startPoint,endPoint,1,true,1,new BaiduNaviManager.OnStartNavigationListener(){
					//跳转路线规划页面的回调函数
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent=new Intent(RoutMainFragmentActivity.this,BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}
					//跳转下载的回调函数
					@Override
					public void onJumpToDownloader() {
					}

				});
			}
			return isInitSuccess;
		}
	/**
	 * Creates a fresh fragment for each position. The modulo keeps the index inside CONTENT, and
	 * upper-casing leaves the Chinese labels unchanged.
	 */
	class GoogleMusicAdapter extends FragmentPagerAdapter {
		public GoogleMusicAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return RoutMapFragment.newInstance(CONTENT[position % CONTENT.length]);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}
		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}
}
