/*
 * Shows parking lots from a search as a list that the user can reorder by distance, price or free
 * spaces, either from a drop-down popup or by shaking the phone. The list arrives as a parcelable
 * extra at start and can later be replaced by a "searchaction" broadcast. Every path that reorders
 * or replaces it ends in setListAdapter, which builds MyParkAdapter once and afterwards only hands
 * it the list. The sorts reorder the shared list in place, and the static code field decides which
 * order the next shake applies. Each row's buttons lead to route planning, Baidu navigation or the
 * lot's comments.
 */
package com.ixdavo.parking.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.adapter.SelectCarLicenseAdapter;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.listener.ShakeListener;
import com.ixdavo.parking.utils.CacheBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class IxdavoParkingList extends BaseActivity {

	private View inflate;
	private LayoutInflater layoutInflater = null;
	private ImageButton image_right_list;
	private RelativeLayout text_auto;
	private View mPopView;
	private PopupWindow mPopupWindow;
	private ListView mListPop;
	private ListView mListView;
	private LinearLayout linear_park_distance;
	private TextView mTextRange;
	private String[] sortOrders = null;
	private SelectCarLicenseAdapter adapter;

	/**
	 * Position in the shake cycle: 0 applies distance order next, 1 price, 2 free spaces. Being
	 * static, it keeps its value across instances of this screen for the life of the process.
	 */
	public static int code = 0;
	/**
	 * Index of the order last applied (0 distance, 1 price, 2 free spaces), written by the popup,
	 * the shake handler and the "code" start extra.
	 */
	public static int select1 = 0;
	public static int select2 = 0;
	public static int select3 = 0;
	private ShakeListener shakeListener;
	private Vibrator vibrator;
	private RelativeLayout yaoyao_view = null;
	private TextView parklist_search_name;
	/**
	 * The list on screen. The sorts reorder this object in place and the adapter keeps the same
	 * reference, so after a sort a notify is enough to redraw in the new order.
	 */
	private List<SearchParkingList.Data> getmapParkinglist = null;
	private MyParkAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(getApplicationContext());
		inflate = layoutInflater.inflate(R.layout.main_findcar_listmode, null);
		setContentView(inflate);
		NavigatorInert.insert(this);
		findViews();
		initValues();
		bindEvents();
		// Registered here and unregistered in onDestroy, so the screen takes new search results
		// for as long as the activity exists, even while in the background.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("searchaction");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast replaces the whole list; the new list is shown in its delivered order
			// until the user picks a sort again.
			if (intent.getAction().equals("searchaction")) {
				getmapParkinglist = intent
						.getParcelableArrayListExtra("searchparkinglist");
				IxdavoParkingList.this.setListAdapter(getmapParkinglist);

				// The hint shows the stored "key" preference when it is non-empty, otherwise
				// CacheBean.keyword.
				String search_key = SharedPreferencesHelper.getString(IxdavoParkingList.this, Context.MODE_PRIVATE, "key");
				if (StringHelper.notEmptyString(search_key)) {
					IxdavoParkingList.this.parklist_search_name.setHint(search_key);
				} else {
					IxdavoParkingList.this.parklist_search_name.setHint(CacheBean.keyword);
				}
				}
		}
	};

	@Override
	public void findViews() {
		image_right_list = (ImageButton) findViewById(R.id.image_right_list);
		text_auto = (RelativeLayout) findViewById(R.id.newparklist_text_auto);
		// The popup content is inflated once here, and the single PopupWindow built later reuses
		// it on every opening.
		mPopView = LayoutInflater.from(this).inflate(R.layout.car_choice, null);
		mListPop = (ListView) mPopView.findViewById(R.id.car_choice_list);
		mListView = (ListView) findViewById(R.id.parklist_list);
		linear_park_distance = (LinearLayout) findViewById(R.id.parklist_linear_park_distance);
		mTextRange = (TextView) findViewById(R.id.parklist_distance);
		parklist_search_name = (TextView) findViewById(R.id.parklist_search_name);
		yaoyao_view = (RelativeLayout) findViewById(R.id.yaoyao_view);
	}

	@Override
	public void initValues() {
		mListView.setSelected(true);
		//摇一摇初始化
		shakeListener = new ShakeListener(getApplicationContext());
		vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
		shakeListener.setOnShakeListener(new Shakelistener());

		//获取list数据
		getmapParkinglist = getIntent()
				.getParcelableArrayListExtra("searchparkinglist");
		//跳转时传入的标示，1 表示按价格排序
		int getCode = getIntent().getIntExtra("code", 0);
		// Only 1 is handled; the price sort runs before the first adapter is set, so the list
		// first appears by price. Any other value keeps the delivered order.
		switch (getCode) {
			case 1:
				select1 = 1;
				Price_Screen();
				break;
		}
		//设置适配器
		setListAdapter(getmapParkinglist);

		//摇一摇列表滑动效果
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
		anim.setAnimationListener(new EffectAnimationListener());
		yaoyao_view.startAnimation(anim);
	}

	/**
	 * 设置停车列表的adapter
	 */
	public void setListAdapter(List<SearchParkingList.Data> mapParkinglist){
		// The first call creates the adapter and attaches it to the ListView. Later calls reuse
		// it, so scroll state and recycled rows are kept.
		if(mAdapter==null){
			// 创建自定义adapter
			mAdapter = new MyParkAdapter(this,mapParkinglist);
			// 为listview设置自定义adapter
			this.mListView.setAdapter(mAdapter);
			//提示有数据更新
			mAdapter.notifyDataSetChanged();
		}else{
			// Swaps the adapter's list reference and notifies, which also covers the in-place
			// sorts that pass the same list.
			mAdapter.onDateChange(mapParkinglist);
		}
	}

	@Override
	public void bindEvents() {
		image_right_list.setOnClickListener(this);
		text_auto.setOnClickListener(this);
		linear_park_distance.setOnClickListener(this);
		myListViewItemOnClick();
	}

	private void myListViewItemOnClick() {
		//listview筛选按钮item的代理监听
		mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 返回列表顶部
				setListViewPos(0);
				// Popup positions match the sort indexes: 0 distance, 1 price, 2 free spaces.
				// Other positions change no order and leave the popup open.
				select1 = position;
				switch (position) {
					case 0:
						Distance_Screen();
						mPopupWindow.dismiss();
						break;
					case 1:
						Price_Screen();
						mPopupWindow.dismiss();
						break;
					case 2:
						ParkNum_Screen();
						mPopupWindow.dismiss();
						break;
					default:
						break;
				}
				// Runs for every position, so the list is redrawn even when no sort ran.
				setListAdapter(getmapParkinglist);
			}
		});

		//停车场列表item代理监听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter at click time, so after a sort the tapped row
				// maps to the lot now at that index.
				SearchParkingList.Data data = (SearchParkingList.Data) mListView.getAdapter().getItem(position);
				Bundle parkdetaiBundle = new Bundle();
				parkdetaiBundle.putParcelable("parkdetailinfo", data);
				openActivity(ParkDetailActivity.class, parkdetaiBundle);
			}
		});
	}

	//根据距离排序
	private void Distance_Screen() {
		if (null != getmapParkinglist) {
			Collections.sort(getmapParkinglist,
					new Comparator<SearchParkingList.Data>() {
						@Override
						public int compare(SearchParkingList.Data lhs, SearchParkingList.Data rhs) {
							// Ascending by the stored distance; equal values return 0, and because
							// Collections.sort is stable, ties keep their previous relative order.
							return lhs.getDistance() > rhs.getDistance() ? 1
									: lhs.getDistance() == rhs.getDistance() ? 0
									: -1;
						}
					});
		}
	}

	//根据价格排序
	private void Price_Screen() {
		if (null != getmapParkinglist) {
			Collections.sort(getmapParkinglist,
					new Comparator<SearchParkingList.Data>() {
						@Override
						public int compare(SearchParkingList.Data lhs, SearchParkingList.Data rhs) {
							// Ascending by price, cheapest first; ties keep their previous order.
							return lhs.getPrice() > rhs.getPrice() ? 1
									: lhs.getPrice() == rhs.getPrice() ? 0
									: -1;
						}
					});
		}
	}

	//根据剩余车位数排序
	private void ParkNum_Screen() {
		if (null != getmapParkinglist) {
			Collections.sort(getmapParkinglist,
					new Comparator<SearchParkingList.Data>() {
						@Override
						public int compare(SearchParkingList.Data lhs, SearchParkingList.Data rhs) {
							// The comparison is inverted to sort descending: a lot with 5 free
							// spaces goes before one with 2, since comparing 2 with 5 returns 1.
							return lhs.getRemainParkNum() < rhs.getRemainParkNum() ? 1
									: lhs.getRemainParkNum() == rhs
									.getRemainParkNum() ? 0 : -1;
						}
					});
		}
	}

	/**
	 * 控制listview中定位到指定的索引**
	 */
	private void setListViewPos(int pos) {
		// smoothScrollToPosition exists only from API level 8, so older devices jump straight to
		// the row with setSelection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mListView.smoothScrollToPosition(pos);
		} else {
			mListView.setSelection(pos);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.newparklist_text_auto:
				openActivity(SearchParkActivity.class);
				break;
			case R.id.image_right_list:
				defaultFinish();
				break;
			case R.id.parklist_linear_park_distance:
				//筛选的popupwindow
				initPopupWindow();
				break;
		}
	}

	/**
	 * 筛选的popupwindow
	 */
	private void initPopupWindow() {
		// The window is built once and then reused. If it is already showing, it is dismissed
		// first and reopened below.
		if (mPopupWindow == null) {
			mPopupWindow = new PopupWindow(mPopView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					true);
			// A background drawable is set so that the focusable popup closes on outside touches
			// and on Back.
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			mPopupWindow.setBackgroundDrawable(dw);
		} else if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// The arrow beside the sort label points up while the popup is open and goes back down on
		// any dismissal, including outside touches.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mTextRange.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.classify_down, 0);
			}
		});
		mPopupWindow.showAsDropDown(linear_park_distance, 0, 0);
		mTextRange.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.classify_up, 0);

		// The option adapter is rebuilt from the string array each time the popup opens, so its
		// rows match the positions handled in myListViewItemOnClick.
		sortOrders = getResources().getStringArray(R.array.screen);
		adapter = new SelectCarLicenseAdapter(this, sortOrders, 1);
		mListPop.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	// 重新开启摇一摇的监听
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the stop in onPause, so shakes are detected only while this screen is in
		// front.
		shakeListener.start();
	}
	// 暂停时关闭摇一摇的监听
	@Override
	protected void onPause() {
		super.onPause();
		// Shake detection and vibration stop while the screen is not in front, and onResume
		// starts detection again.
		shakeListener.stop();
		vibrator.cancel();// 暂停时，停止震动
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate; skipping it would leak the receiver once the
		// activity is destroyed.
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * 摇一摇的类
	 */
	public class Shakelistener implements ShakeListener.OnShakeListener {
		@Override
		public void onShake() {
			// 在摇动时，暂停摇一摇
			shakeListener.stop();
			//摇一摇震动
			vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
			// 两秒后切换排序方式，停止震动并重新开启摇一摇功能
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 返回至列表顶部
					setListViewPos(0);
					// Each shake applies the order for the current code and then advances it:
					// distance → price → free spaces → distance. For example, starting at 0, three
					// shakes give distance, then price, then free-space order.
					switch (code) {
						case 0:
							ToastHelper.showShortToast(IxdavoParkingList.this, "按距离排序");
							select1 = 0;
							Distance_Screen();
							code = 1;
							break;
						case 1:
							ToastHelper.showShortToast(IxdavoParkingList.this, "按价格排序");
							select1 = 1;
							Price_Screen();
							code = 2;
							break;
						case 2:
							ToastHelper.showShortToast(IxdavoParkingList.this, "按空车位数排序");
							select1 = 2;
							ParkNum_Screen();
							code = 0;
							break;
					}
					setListAdapter(getmapParkinglist);
					vibrator.cancel();// 结束震动
					// Detection resumes only after the reorder is shown and the vibration has
					// ended.
					shakeListener.start();// 重新开启摇一摇功能
				}
			}, 2000);
		}
	}

	class EffectAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE rather than INVISIBLE, so the overlay no longer takes touches or layout space
			// once the effect ends.
			yaoyao_view.setVisibility(View.GONE);
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationStart(Animation animation) {
			// Sets the adapter again from the current list, which makes the rows visible as the
			// effect starts; setListAdapter reuses the existing adapter.
			IxdavoParkingList.this.setListAdapter(getmapParkinglist);
		}
	}

	public boolean launchNavigator2(final Context c,final String LaunchName) {
		BaiduNaviManager instance=BaiduNaviManager.getInstance();
		// If the navigation engine is not ready, nothing is launched and false is returned to the
		// caller.
		boolean isInitSuccess = instance.checkEngineStatus(c);

		if (isInitSuccess) {
			// The start point uses the first location saved in CacheBean, labelled with the
			// address stored under "locationaddress".
			String address = SharedPreferencesHelper.getString(c, Context.MODE_PRIVATE,"locationaddress");

			// BNaviPoint takes longitude first. endLongitude holds the longitude and endLatitude
			// the latitude, both set by the caller before this call.
			BNaviPoint startPoint =new BNaviPoint(CacheBean.SaveFirstLocationInfo.longitude, CacheBean.SaveFirstLocationInfo.latitude, address
					, BNaviPoint.CoordinateType.BD09LL);
			BNaviPoint endPoint=new BNaviPoint(CacheBean.endLongitude,CacheBean.endLatitude, LaunchName,
					BNaviPoint.CoordinateType.BD09LL);


			// When the SDK is ready to navigate, it calls onJumpToNavigator with its
			// configuration, which is passed as extras to BNavigatorActivity. The downloader
			// callback does nothing here.
			instance.launchNavigator(this, startPoint, endPoint, 1, true,
					1 , new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

						@Override
						public void onJumpToNavigator(Bundle configParams) {
							Intent intent = new Intent(IxdavoParkingList.this,
									BNavigatorActivity.class);
							intent.putExtras(configParams);
							startActivity(intent);

						}

						@Override
						public void onJumpToDownloader() {
						}
					});

		}
		return isInitSuccess;
	}

	class MyParkAdapter extends BaseAdapter{
		private LayoutInflater layout;
		private List<SearchParkingList.Data> newdatalist;
		/**
		 * The library-wide ImageLoader singleton, shared with onBackPressed, which stops it.
		 */
		ImageLoader imageloader = ImageLoader.getInstance();
		DisplayImageOptions options;

		private ImageLoadingListenerImpl mImageLoadingListenerImpl;

		public MyParkAdapter(Context con_text,List<SearchParkingList.Data> listdata){
			layout = LayoutInflater.from(con_text);
			this.newdatalist = listdata;
			// Shows a loading image until the picture arrives and an error image for an empty URI
			// or a failed load, caches in memory and on disk, and draws with rounded corners.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.image_loading)
					.showImageForEmptyUri(R.drawable.image_error)
					.showImageOnFail(R.drawable.image_error).cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(20))
					.build();

			mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
		}

		/**
		 * Replaces the list reference rather than copying it, then notifies the ListView to
		 * redraw.
		 */
		public void onDateChange(List<SearchParkingList.Data> newdatalist){
			this.newdatalist = newdatalist;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView can be attached before any data
			// arrives.
			return newdatalist == null?0:newdatalist.size();
		}
		@Override
		public Object getItem(int positiong) {
			return newdatalist.get(positiong);
		}
		@Override
		public long getItemId(int positiong) {
			return positiong;
		}
		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder vHolder = null;
			// Standard holder pattern: child views are looked up only when a row is first
			// inflated, and recycled rows reuse them through the tag.
			if(convertView==null){
				convertView = layout.inflate(R.layout.main_findcar_listmode_item, null);
				vHolder = new ViewHolder();
				vHolder.image = (ImageView) convertView.findViewById(R.id.parkImage);
				//标题
				vHolder.parkName = (TextView) convertView.findViewById(R.id.list_item_parkName);
				//停车价格
				vHolder.price = (TextView) convertView.findViewById(R.id.parkPrice);
				//距离
				vHolder.distance = (TextView) convertView.findViewById(R.id.distance);
				//车位数
				vHolder.Space = (TextView) convertView.findViewById(R.id.parkSpace);
				//星级
				vHolder.rating = (RatingBar) convertView.findViewById(R.id.ratingbar);
				//评论按钮
				vHolder.comment = (LinearLayout) convertView.findViewById(R.id.park_comment);
				vHolder.comment_text = (TextView) convertView.findViewById(R.id.park_comment_area);
				vHolder.line = (LinearLayout) convertView.findViewById(R.id.linear_park_line);
				vHolder.navigation = (LinearLayout) convertView.findViewById(R.id.park_nagi);
				convertView.setTag(vHolder);
			}else{
				vHolder = (ViewHolder) convertView.getTag();
			}
			//停车场名称
			vHolder.parkName.setText(newdatalist.get(position).getName());
			vHolder.comment_text.setText("评论("+newdatalist.get(position).getTotalCommentNum()+")");
			//距离

			int distance = (int) DistanceUtil.getDistance(CacheBean.SaveFirstLocationInfo,
					new LatLng((newdatalist.get(position).getLat()),newdatalist.get(position).getLng()));
			// Distances of 1000 m or more are shown in whole kilometres by integer division; for
			// example, 1500 → "1km", while 999 → "999m".
			if(distance>999){
				int nowDistance=distance/1000;
				vHolder.distance.setText(String.valueOf(nowDistance)+"km");
			}else{
				vHolder.distance.setText(String.valueOf(distance)+"m");
			}

			//车位
			vHolder.Space.setText(Html.fromHtml("<font color=\'#00000\'>车位:</font>"+newdatalist.get(position).getRemainParkNum()+"/"+"<font color=\'#00000\'>"+
							newdatalist.get(position).getTotalParkNum()+"</font>"));
			//价格
			vHolder.price.setText(Html.fromHtml("<font color=\'#00000\'>价格:</font>"+newdatalist.get(position).getPrice()+"<font color=\'#00000\'>元/小时</font>"));
			//评分（星级）
			vHolder.rating.setRating(newdatalist.get(position).getScore());

			//停车场图片
			String images=newdatalist.get(position).getImages();

			// The tag records which image string this row now shows, and the default picture
			// replaces any image a recycled row still shows.
			vHolder.image.setTag(images);
			vHolder.image.setImageResource(R.drawable.a);
			if (StringUtils.isNotEmpty(images)) {
				String imageurl;
				// Only the first "#"-separated entry is used, and the URL is built by joining the
				// parts before and after its first "!". For example, "a!b#c!d" gives "ab".
				if (images.contains("#")) {
					String[] split = images.split("#");
					imageurl = split[0].split("!")[0]+split[0].split("!")[1];
				} else{
					imageurl=images.split("!")[0]+images.split("!")[1];
				}
				if (vHolder.image.getTag() != null&&vHolder.image.getTag().equals(images)) {
					imageloader.displayImage(imageurl, vHolder.image, options, mImageLoadingListenerImpl);
				}
			}

			//路线
			vHolder.line.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The destination is left in CacheBean and the name in preferences under
					// "launchname", for the route screen to read after it opens.
					CacheBean.endLatitude =
							newdatalist.get(position).getLat();
					CacheBean.endLongitude =
							newdatalist.get(position).getLng();

					CacheBean.saveGoToFrome=newdatalist.get(position).getName();

					SharedPreferencesHelper.setString(
							IxdavoParkingList.this,
							Context.MODE_PRIVATE,
							"launchname",
							newdatalist.get(position).getName());

					Intent intent = new Intent(IxdavoParkingList.this, RoutMainFragmentActivity.class);
					startActivity(intent);
				}
			});

			//百度导航
			vHolder.navigation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// launchNavigator2 reads these CacheBean coordinates as the end point, so they
					// must be set before the call.
					CacheBean.endLatitude =
							newdatalist.get(position).getLat();
					CacheBean.endLongitude =
							newdatalist.get(position).getLng();
					launchNavigator2(
							IxdavoParkingList.this,
							newdatalist.get(position).getName()
							);
				}
			});

			//查看评论
			vHolder.comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle commentBundle = new Bundle();
					// The parking id is passed under "parkingcomment" to the comment screen.
					commentBundle.putLong("parkingcomment",
							newdatalist.get(position).getParkingId());
					openActivity(Comment.class, commentBundle);
				}
			});
			return convertView;
		}

	}

	public static class ViewHolder{
		ImageView image;
		LinearLayout line;
		LinearLayout comment;
		TextView parkName;
		TextView distance;
		TextView comment_text;
		TextView Space;
		TextView price;
		RatingBar rating;
		LinearLayout navigation;
	}

	public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every adapter in the process and by the
		 * loader's callback threads.
		 */
		public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The fade-in runs only the first time a URI is shown in the process; later
				// displays of the same image appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pending image loads are stopped after the screen is closed by Back.
		ImageLoader.getInstance().stop(); // 退出时终止图片加载
	}
}
