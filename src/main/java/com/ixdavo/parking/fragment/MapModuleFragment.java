/*
 * Shows a Baidu map with the device's position, asks the server for parking lots around a point,
 * and draws them as map markers with a swipeable card strip. A location fix in
 * MyLocationListenner, a finished map pan (through reverse geocoding), a pick in the distance,
 * price or free-spaces pop-up, and a "searchaction" broadcast each start a new result list. The
 * code then replaces savescreenlist, builds a new MyOverlayList and binds a new pager adapter.
 * Query centre and filter values live in static CacheBean fields, pop-up picks in
 * IxdavoParkingList.select1..3, and city, district and search keyword under preference keys shared
 * with other screens.
 */
package com.ixdavo.parking.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.adapter.MyOverlayList;
import com.ixdavo.parking.adapter.MyViewPagerAdapter;
import com.ixdavo.parking.adapter.SelectCarLicenseAdapter;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.intface.DepthPageTransformer;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.ui.IxdavoParkingList;
import com.ixdavo.parking.ui.NavigatorInert;
import com.ixdavo.parking.ui.SearchParkActivity;
import com.ixdavo.parking.utils.CacheBean;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.utils.WaitDialog;
import com.ixdavo.parking.view.CustomViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for view clicks, geocoder results, map status, pop-up list
 * items and pager pages; bindEvents registers it for each of these.
 */
public class MapModuleFragment extends Fragment implements View.OnClickListener,
		OnGetGeoCoderResultListener, BaiduMap.OnMapStatusChangeListener,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	// 定位相关
	private MapView mMapview = null;
	/**
	 * Taken from mMapview in initMapLocationoptions, so it is null until onCreateView has run.
	 */
	private BaiduMap mBaiduMap = null;

	private RelativeLayout linear_search = null;
	private ImageButton image_icon = null;
	private LocationClient myLocationClient = null;
	/**
	 * Shown whenever the location client is started and dismissed on the first non-null fix, in
	 * onPause, or by StartLocation when there is no network.
	 */
	private WaitDialog LocationDialog = null;

	/**
	 * Inflated once in findViews; its list view is reused by all three filter pop-ups.
	 */
	private View mPopView;
	/**
	 * Created lazily on the first filter tap in initPopupWindow and reused afterwards.
	 */
	private PopupWindow mPopupWindow;

	private Context mainContext;

	// 用于设置距离data.
	public static final String LOCATIONCITY = "city";
	private static final String DISTRICT = "district";
	/**
	 * Loaded from resources in initValues; each entry must begin with a number followed by "m",
	 * because onItemClick and distanceSort parse the text before the first "m".
	 */
	public static String[] strRange;
	/**
	 * Which pop-up is open: 0 distance, 1 price, 2 free spaces. initPopupWindow sets it and
	 * onItemClick reads it to decide how a tapped position is parsed.
	 */
	private int type_choice = 0;
	public static String[] strPrice;
	public static String[] strLast;
	/**
	 * Holds whichever label array the current pop-up is showing.
	 */
	private String[] LabListDefault = null;

	private SelectCarLicenseAdapter adapter;

	// View Layout.
	private TextView mTextPrice;
	private TextView mTextLast;
	private TextView mTextRange;
	private LinearLayout mLinearLast;
	private LinearLayout mLinearPrice;
	private LinearLayout mLinearDistance;
	private ImageButton mImageList;

	private CustomViewPager mviewPage;
	private MyViewPagerAdapter mMyViewPagerAdapter = null;
	private ImageButton image_map_traffic;

	// 地理编码码工具.
	private GeoCoder geoCoder = null;
	/**
	 * Rebuilt for each non-empty result list. onPageSelected reads its marker list, so it stays
	 * null until the first results arrive.
	 */
	private MyOverlayList mapOverlayicon = null;
	/**
	 * Marker icon for the search point; it is recycled in onDestroy.
	 */
	private BitmapDescriptor location_ico = BitmapDescriptorFactory
			.fromResource(R.drawable.map_departure_icon);
	public BitmapDescriptor blueIco = null;

	public static boolean firstLocation = true;
	/**
	 * Static; holds the marker most recently added by SetLocationIco and keeps its old value when
	 * SetLocationIco draws nothing.
	 */
	public static Marker Location_mark = null;
	public MyLocationData locData;
	public MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * Current result list. Each query result or broadcast replaces it, and the list button hands
	 * it to IxdavoParkingList.
	 */
	public List<SearchParkingList.Data> savescreenlist = null;

	private static String SEARCHNOPARKING = "周围无停车场信息";
	/**
	 * Preference key for the last search keyword. It is cleared in initValues and by the locate
	 * button, and SetLocationIco draws a marker only while it holds a non-empty value.
	 */
	public static String SEARCHKEYNAME = "key";

	/**
	 * Static index of the last selected card page, read through getCurrentPagerIdx.
	 */
	public static int pagerPositionItem = 0;
	private TextView dispay_search_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver registered on the activity here is unregistered in onDestroy, so the two
		// calls must stay paired.
		NavigatorInert.insert(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("searchaction");
		getActivity().registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View FindCarView = inflater.inflate(R.layout.main_findcar_mapmode,
				container, false);
		// The application context is used for toasts and preferences so they do not hold onto the
		// activity.
		mainContext = getActivity().getApplicationContext();
		// Order matters: initValues creates LocationDialog, which StartLocation inside
		// initMapLocationoptions shows. bindEvents needs mListPop from findViews and geoCoder from
		// initMapLocationoptions.
		findViews(FindCarView);
		initValues();
		initMapLocationoptions();
		bindEvents();
		return FindCarView;
	}

	private void findViews(View FindCarView) {
		mMapview = (MapView) FindCarView.findViewById(R.id.map_bmapView);
		mImageList = (ImageButton) FindCarView
				.findViewById(R.id.location_image_right_list);
		mLinearDistance = (LinearLayout) FindCarView
				.findViewById(R.id.linear_park_distance);
		mLinearPrice = (LinearLayout) FindCarView
				.findViewById(R.id.location_park_price);
		mLinearLast = (LinearLayout) FindCarView.findViewById(R.id.park_area);

		mTextRange = (TextView) FindCarView.findViewById(R.id.map_park_distance);
		mTextPrice = (TextView) FindCarView.findViewById(R.id.park_price_tv);
		mTextLast = (TextView) FindCarView.findViewById(R.id.park_last_tv);
		linear_search = (RelativeLayout) FindCarView
				.findViewById(R.id.map_text_auto);
		image_icon = (ImageButton) FindCarView
				.findViewById(R.id.image_icon_location);

		mviewPage = (CustomViewPager) FindCarView.findViewById(R.id.ad_viewpage);
		// Card changes on the pager are animated by DepthPageTransformer.
		mviewPage.setPageTransformer(true, new DepthPageTransformer());
		dispay_search_name = (TextView) FindCarView
				.findViewById(R.id.dispay_search_name);

		// Inflated without a parent; the pop-up's width and height come from the PopupWindow set
		// up in initPopupWindow.
		mPopView = LayoutInflater.from(getActivity()).inflate(
				R.layout.car_choice, null);
		mListPop = (ListView) mPopView.findViewById(R.id.car_choice_list);

		image_map_traffic = (ImageButton) FindCarView
				.findViewById(R.id.image_map_traffic);
	}

	private void initValues() {
		// Clearing the stored keyword means a fresh fragment draws no search marker until a search
		// stores a new one.
		SharedPreferencesHelper.removeShareKey(mainContext, Context.MODE_PRIVATE, SEARCHKEYNAME);
		strPrice = getResources().getStringArray(R.array.strPrice);
		strRange = getResources().getStringArray(R.array.strRange);
		strLast = getResources().getStringArray(R.array.strLast);
		LocationDialog = new WaitDialog(getActivity(), R.style.mydialog);
		LocationDialog.setCanceledOnTouchOutside(false);
	}

	private void initMapLocationoptions() {

		mMapview.showScaleControl(false);
		mMapview.showZoomControls(false);
		mBaiduMap = mMapview.getMap();
		mBaiduMap.setBuildingsEnabled(true);
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Zoom is limited to 3 through 19; the later zoom levels 14, 16, 17 and 18 all fall inside
		// that range.
		mBaiduMap.setMaxAndMinZoomLevel(19, 3.0f);
		mBaiduMap.setMyLocationEnabled(true);

		myLocationClient = new LocationClient(getActivity());
		myLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// When CheckNet.isOPen reports true, GPS is turned on; otherwise device direction is
		// requested and a toast suggests switching GPS on.
		if (CheckNet.isOPen(mainContext))
			option.setOpenGps(true);
		else {
			option.setNeedDeviceDirect(true);
			ToastHelper.showShortToast(mainContext, "为了提高定位精度，建议打开GPS");
		}
		// Fix coordinates are requested in gcj02 and passed unchanged to the map and the parking
		// query.
		option.setCoorType("gcj02");
		option.SetIgnoreCacheException(true);
		option.setIgnoreKillProcess(true);
		option.setIsNeedAddress(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setLocationNotify(true);
		// The client may rescan every 10 s with a 25 s timeout. However, MyLocationListenner stops
		// the client on the first non-null fix, so each start yields one handled fix.
		option.setScanSpan(1000 * 10);
		option.setTimeOut(1000 * 25);
		myLocationClient.setLocOption(option);

		StartLocation();

		// The geocoder is created after StartLocation; it is used only from
		// onMapStatusChangeFinish, which bindEvents wires up afterwards.
		geoCoder = GeoCoder.newInstance();
	}

	/**
	 * With network, shows the wait dialog and starts the client. Without it, the method either
	 * stops a running client or dismisses a visible dialog (only one of the two), then shows a
	 * toast and CheckNet's dialog.
	 */
	public void StartLocation() {
		if (CheckNet.checkNet(mainContext)) {
			LocationDialog.show();
			myLocationClient.start();
		} else {
			if (myLocationClient.isStarted())
				myLocationClient.stop();
			else if (LocationDialog.isShowing())
				LocationDialog.dismiss();
			ToastHelper.showShortToast(mainContext,
					getResources().getString(R.string.network_error));
			CheckNet.onCreateDialog(getActivity());
		}
	}

	private void bindEvents() {

		// Every view click goes to onClick, which switches on the view id.
		mLinearDistance.setOnClickListener(this);
		mLinearPrice.setOnClickListener(this);
		mLinearLast.setOnClickListener(this);
		image_map_traffic.setOnClickListener(this);
		image_icon.setOnClickListener(this);
		linear_search.setOnClickListener(this);
		mImageList.setOnClickListener(this);

		mBaiduMap.setOnMapStatusChangeListener(this);
		geoCoder.setOnGetGeoCodeResultListener(this);
		mListPop.setOnItemClickListener(this);
		mviewPage.addOnPageChangeListener(this);
	}

	/**
	 * Receives results from the search screen. It clears the map, marks
	 * CacheBean.MoveMapGetLatLng, animates there at zoom 17 over 1000 ms, and shows the stored
	 * keyword (or CacheBean.keyword) as the hint. It then draws the list from the
	 * "searchparkinglist" extra.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent searchintent) {

			if (searchintent.getAction().equals("searchaction")) {
				mBaiduMap.clear();
				SetLocationIco(CacheBean.MoveMapGetLatLng); // 动画过程中清除所有标注，在定位点添加一个标注
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newLatLngZoom(CacheBean.MoveMapGetLatLng, 17);
				mBaiduMap.animateMapStatus(mMapStatusUpdate, 1000);

				String search_key = SharedPreferencesHelper.getString(context,
						Context.MODE_PRIVATE, SEARCHKEYNAME);
				if (StringHelper.notEmptyString(search_key))
					dispay_search_name.setHint(search_key);
				else
					dispay_search_name.setHint(CacheBean.keyword);

				savescreenlist = searchintent
						.getParcelableArrayListExtra("searchparkinglist");
				// The pager is hidden here and is not shown again by this method; the pager is
				// handed to MyOverlayList along with the list.
				mviewPage.setVisibility(View.GONE);
				if (savescreenlist != null && !savescreenlist.isEmpty()) {
					// Passes a literal false where the other result paths pass the shared
					// MyOverlayList.flag.
					mapOverlayicon = new MyOverlayList(getActivity(),
							mBaiduMap, savescreenlist, false, mviewPage);
					mapOverlayicon.setMapOverlay();
					bendAdapter(savescreenlist);
				} else {
					ToastHelper.showShortToast(getActivity(), SEARCHNOPARKING);
					// The adapter is null until a first result list has been bound, so the refresh
					// is skipped before that.
					if (null != mMyViewPagerAdapter)
						mMyViewPagerAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		mMapview.onResume();
		// Turns the location layer back on after onStop disabled it. NORMAL mode keeps the map
		// from following the user, direction is shown, and the null icon leaves the map's default
		// marker.
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, null));
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapview.onPause();
		// Dismissed so the wait dialog does not stay up while the fragment is paused.
		LocationDialog.dismiss();
	}

	@Override
	public void onStop() {
		super.onStop();
		// After this the client restarts only through StartLocation, the locate button, or a pan
		// made before any fix exists.
		myLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
	}

	/**
	 * Releases the map, listener, geocoder, receiver, icons and the list queries still in flight.
	 * location_ico is created at field initialisation and recycled here, so this instance cannot
	 * be reused afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// These four tags match the ones set on the list requests, so the queue drops pending
		// replies instead of delivering them to a destroyed fragment.
		MyApplication.getRequestQueue().cancelAll("searchparkinglist");
		MyApplication.getRequestQueue().cancelAll("search_distance");
		MyApplication.getRequestQueue().cancelAll("search_price");
		MyApplication.getRequestQueue().cancelAll("search_parknum");
		mMapview.onDestroy();
		myLocationClient.unRegisterLocationListener(myListener);
		geoCoder.destroy();
		getActivity().unregisterReceiver(broadcastReceiver);
		location_ico.recycle();
		// blueIco is not assigned in this class, so it is recycled only when something has set it.
		if (null != blueIco) {
			blueIco.recycle();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Handles a pick in the open filter pop-up. It redraws the marker at the first fix, while
		// the new query is centred on CacheBean.MoveMapGetLatLng and uses the city and district
		// last stored under the preference keys.
		mPopupWindow.dismiss();
		mBaiduMap.clear();
		SetLocationIco(CacheBean.SaveFirstLocationInfo);
		mviewPage.setVisibility(View.GONE);
		Map<String, String> findparkinglist;
		String city = SharedPreferencesHelper.getString(mainContext, Context.MODE_PRIVATE,
				LOCATIONCITY);
		String district = SharedPreferencesHelper.getString(mainContext, Context.MODE_PRIVATE,
				DISTRICT);

		// Each case stores the new filter value in CacheBean so later pans and other filters reuse
		// it, records the position for the matching sort method, and posts a tagged request.
		switch (type_choice) {
		case 0:

			// For an entry such as "1000m" the text before the first "m" is "1000", so distance
			// becomes 1000 and the query and later distanceSort both use it.
			String substring = strRange[position].substring(0,
					strRange[position].indexOf("m"));
			int distance = Integer.parseInt(substring);
			CacheBean.Distance = distance;
			// distanceSort reads this position back to re-parse the distance when the reply
			// arrives.
			IxdavoParkingList.select1 = position;
			if (CheckNet.checkNet(mainContext)) {
				findparkinglist = RequestMapTools.findparkinglist(
						CacheBean.MoveMapGetLatLng.longitude,
						CacheBean.MoveMapGetLatLng.latitude,
						VersionManager.getVersionName(mainContext), distance,
						CacheBean.price, CacheBean.remainParkNum, city,
						district);
				Map<String, String> httpHeader = GetUUIDUserId
						.getHttpHeader(mainContext);
				Response.Listener<SearchParkingList> listener = new Response.Listener<SearchParkingList>() {

					@Override
					public void onResponse(SearchParkingList response) {
						// Only codes -1 and 1 are handled. Any other code ends silently.
						switch (response.getCode()) {
						case -1:
							ToastHelper.showShortToast(mainContext,
									response.getText());
							break;
						case 1:
							distanceSort(response);
							break;
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastHelper.showShortToast(mainContext, getResources()
								.getString(R.string.server_error));
					}
				};
				GsonRequest<SearchParkingList> request = new GsonRequest<SearchParkingList>(
						Method.POST,
						Urls.FINDPARKINGLIST,
						SearchParkingList.class, httpHeader, findparkinglist,
						listener, errorListener);
				// The tag lets onDestroy cancel this request if it is still pending.
				request.setTag("search_distance");
				MyApplication.getRequestQueue().add(request);
			} else {
				ToastHelper.showShortToast(mainContext,
						getResources().getString(R.string.network_error));
			}
			break;
		case 1:
			IxdavoParkingList.select2 = position;
			double price;
			// Position 0 is not parsed and always sends a price of 0. For an entry such as "5元/h",
			// the text before "元/h" gives 5.0.
			if (position == 0) {
				price = 0;
			} else {
				price = Double.parseDouble(strPrice[position].substring(0,
						strPrice[position].indexOf("元/h")));
			}
			CacheBean.price = price;
			if (CheckNet.checkNet(mainContext)) {
				findparkinglist = RequestMapTools.findparkinglist(
						CacheBean.MoveMapGetLatLng.longitude,
						CacheBean.MoveMapGetLatLng.latitude,
						VersionManager.getVersionName(mainContext),
						CacheBean.Distance, price, CacheBean.remainParkNum,
						city, district);
				Map<String, String> httpHeader = GetUUIDUserId
						.getHttpHeader(mainContext);
				Response.Listener<SearchParkingList> listener = new Response.Listener<SearchParkingList>() {

					@Override
					public void onResponse(SearchParkingList response) {
						switch (response.getCode()) {
						case -1:
							ToastHelper.showShortToast(mainContext,
									response.getText());
							break;
						case 1:
							priceSort(response);
							break;
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastHelper.showShortToast(mainContext, getResources()
								.getString(R.string.server_error));
					}
				};
				GsonRequest<SearchParkingList> request = new GsonRequest<SearchParkingList>(
						Method.POST,
						Urls.FINDPARKINGLIST,
						SearchParkingList.class, httpHeader, findparkinglist,
						listener, errorListener);
				request.setTag("search_price");
				MyApplication.getRequestQueue().add(request);
			} else {
				ToastHelper.showShortToast(mainContext,
						getResources().getString(R.string.network_error));
			}
			break;
		case 2:
			IxdavoParkingList.select3 = position;
			String parkNum;

			// Position 0 sends "0". For an entry such as "10个", the text before "个" gives 10. The
			// same string is parsed again for the query, so both values agree.
			if (position == 0) {
				parkNum = "0";
			} else {
				parkNum = strLast[position].substring(0,
						strLast[position].indexOf("个"));
			}
			CacheBean.remainParkNum = Integer.parseInt(parkNum);
			if (CheckNet.checkNet(mainContext)) {
				findparkinglist = RequestMapTools.findparkinglist(
						CacheBean.MoveMapGetLatLng.longitude,
						CacheBean.MoveMapGetLatLng.latitude,
						VersionManager.getVersionName(mainContext),
						CacheBean.Distance, CacheBean.price,
						Integer.parseInt(parkNum), city, district);
				Map<String, String> httpHeader = GetUUIDUserId
						.getHttpHeader(mainContext);
				Response.Listener<SearchParkingList> listener = new Response.Listener<SearchParkingList>() {

					@Override
					public void onResponse(SearchParkingList response) {
						switch (response.getCode()) {
						case -1:
							ToastHelper.showShortToast(mainContext,
									response.getText());
							break;
						case 1:
							parkNumSort(response);
							break;
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastHelper.showShortToast(mainContext, getResources()
								.getString(R.string.server_error));
					}
				};
				GsonRequest<SearchParkingList> request = new GsonRequest<SearchParkingList>(
						Method.POST,
						Urls.FINDPARKINGLIST,
						SearchParkingList.class, httpHeader, findparkinglist,
						listener, errorListener);
				request.setTag("search_parknum");
				MyApplication.getRequestQueue().add(request);
			} else {
				ToastHelper.showShortToast(mainContext,
						getResources().getString(R.string.network_error));
			}
			break;
		default:
			break;
		}
	}

	public void SetLocationIco(LatLng latLng) {
		// Adds the departure marker only while a search keyword is stored; with an empty or
		// missing keyword nothing is drawn.
		String search_key = SharedPreferencesHelper.getString(mainContext, Context.MODE_PRIVATE,
				SEARCHKEYNAME);
		if (!StringHelper.isEmptyString(search_key)) {
			MarkerOptions markerOptions = new MarkerOptions();
			// The marker is flat, draggable and drawn with perspective, using the icon loaded at
			// field initialisation.
			markerOptions.icon(location_ico).position(latLng).visible(true)
					.flat(true).draggable(true).perspective(true);
			Location_mark = (Marker) mBaiduMap.addOverlay(markerOptions);
		}
	}

	// 给ViewPager添加适配器.
	public void bendAdapter(List<SearchParkingList.Data> searchlist) {
		// A new adapter replaces the old one on every call; the reference is kept so the broadcast
		// path can refresh it when a search returns nothing.
		mMyViewPagerAdapter = new MyViewPagerAdapter(getActivity(), searchlist);
		mviewPage.setAdapter(mMyViewPagerAdapter);
	}

	public static int getCurrentPagerIdx() {
		return pagerPositionItem;
	}

	/**
	 * Handles location fixes. A null fix is ignored, which leaves the wait dialog up until onPause
	 * or a later fix.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (null != location) {
				LocationDialog.dismiss();
				// Stopping here makes each client start produce one handled fix.
				myLocationClient.stop();
				locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(location.getDirection())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);

				LatLng cenpt = new LatLng(location.getLatitude(),
						location.getLongitude());

				// Zoom 17 with a 1000 ms animation, the same view the search broadcast uses.
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newLatLngZoom(cenpt, 17);
				mBaiduMap.animateMapStatus(mMapStatusUpdate, 1000);

				// Both points are set so the filter pop-ups and pan handling start from the fix. A
				// later pan moves only MoveMapGetLatLng, while onItemClick keeps marking
				// SaveFirstLocationInfo.
				CacheBean.SaveFirstLocationInfo = cenpt;
				CacheBean.MoveMapGetLatLng = cenpt;
				// Address, city and district are stored so onItemClick can send city and district
				// without a new fix.
				SharedPreferencesHelper.setString(mainContext, Context.MODE_PRIVATE,
						"locationaddress", location.getAddrStr());

				SharedPreferencesHelper.setString(mainContext, Context.MODE_PRIVATE,
						LOCATIONCITY, location.getCity());

				SharedPreferencesHelper.setString(mainContext, Context.MODE_PRIVATE, DISTRICT,
						location.getDistrict());
				if (CheckNet.checkNet(mainContext)) {
					// The query uses the fix itself plus whatever distance, price and free-space
					// filters are cached in CacheBean.
					Map<String, String> findparkinglist = RequestMapTools
							.findparkinglist(location.getLongitude(),
									location.getLatitude(),
									VersionManager.getVersionName(mainContext),
									CacheBean.Distance, CacheBean.price,
									CacheBean.remainParkNum, location.getCity(),
									location.getDistrict());
					HttpPost_IxdavoParking(findparkinglist);
				} else {
					ToastHelper.showShortToast(
							mainContext,
							getResources().getString(R.string.network_error));
				}
			}
		}
	}

	@Override
	public void onPageSelected(int selectId) {
		// Pages map to markers by index. This holds because the overlay and the pager adapter are
		// always built from the same savescreenlist in each result path.
		pagerPositionItem = selectId;
		mapOverlayicon.onMarkerClick(mapOverlayicon.getMapMarkList()
				.get(selectId));
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onClick(View v) {
		Intent List_intent;
		switch (v.getId()) {
		case R.id.map_text_auto:
			Intent intent_record = new Intent(getActivity(),
					SearchParkActivity.class);
			startActivity(intent_record);
			break;
		// Passes the current results under the same "searchparkinglist" extra key that the
		// broadcast receiver reads.
		case R.id.location_image_right_list:
			List_intent = new Intent(getActivity(), IxdavoParkingList.class);
			List_intent.putParcelableArrayListExtra("searchparkinglist",
					(ArrayList<SearchParkingList.Data>) savescreenlist);
			startActivity(List_intent);
			break;
		case R.id.linear_park_distance:
			initPopupWindow(0);
			break;
		case R.id.location_park_price:
			initPopupWindow(1);
			break;
		case R.id.park_area:
			initPopupWindow(2);
			break;
		case R.id.image_map_traffic:
			// The button image is switched to match the traffic layer's new state.
			if (mBaiduMap.isTrafficEnabled()) {
				mBaiduMap.setTrafficEnabled(false);
				image_map_traffic
						.setBackgroundResource(R.drawable.map_traffic_switchnote);
			} else {
				mBaiduMap.setTrafficEnabled(true);
				image_map_traffic
						.setBackgroundResource(R.drawable.map_traffic_switch);
			}
			break;
		// Relocate: clears the map, restarts the location client, hides the cards, and drops the
		// stored keyword so SetLocationIco draws nothing. The hint falls back to
		// CacheBean.keyword.
		case R.id.image_icon_location:
			if (CheckNet.checkNet(mainContext)) {
				mBaiduMap.clear();
				LocationDialog.show();
				myLocationClient.start();
				mviewPage.setVisibility(View.GONE);
				SharedPreferencesHelper.removeShareKey(mainContext, Context.MODE_PRIVATE,
						SEARCHKEYNAME);
				dispay_search_name.setHint(CacheBean.keyword);
			} else {
				ToastHelper.showShortToast(mainContext,
						getResources().getString(R.string.network_error));
				CheckNet.onCreateDialog(getActivity());
			}
			break;
		}
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {

	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {

	}

	/**
	 * Time in ms of the last accepted list reply; it starts at 0 so the first pan is never
	 * throttled.
	 */
	private long toastTime = 0;

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// Pans are acted on only when more than 8000 ms have passed since the last list reply in
		// HttpPost_IxdavoParking. For example, a reply at t and a pan at t+5 s does nothing, but a
		// pan at t+9 s runs. Filter replies do not reset the timer.
		long mapStatustoastTime = new Date().getTime();
		long time = mapStatustoastTime - toastTime;
		if (time > 0) {
			if (time > 8 * 1000) {
				if (CheckNet.checkNet(mainContext)) {
					// Without a first fix there is no query centre yet, so a location start takes
					// the place of geocoding.
					if (CacheBean.MoveMapGetLatLng != null) {
						boolean reverseGeoCode = geoCoder
								.reverseGeoCode(new ReverseGeoCodeOption()
										.location(status.target));
						// The query centre moves to the pan target only when the geocode request
						// was accepted; onGetReverseGeoCodeResult then queries around it.
						if (reverseGeoCode) {
							CacheBean.MoveMapGetLatLng = status.target;
						}
					} else {
						LocationDialog.show();
						myLocationClient.start();
					}
				} else {
					ToastHelper.showShortToast(mainContext, getResources()
							.getString(R.string.network_error));
				}
			}
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Any geocode error is dropped silently. On success the marker is drawn at
		// CacheBean.serchParkLatLng, while the query uses the city and district from the result
		// and the centre set in onMapStatusChangeFinish.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mBaiduMap.clear();
			SetLocationIco(CacheBean.serchParkLatLng);
			mviewPage.setVisibility(View.GONE);
			String city = result.getAddressDetail().city;
			String district = result.getAddressDetail().district;

			// The new city and district are stored so later filter picks query the panned-to area.
			SharedPreferencesHelper.setString(mainContext, Context.MODE_PRIVATE, LOCATIONCITY,
					city);

			SharedPreferencesHelper.setString(mainContext, Context.MODE_PRIVATE, DISTRICT,
					district);

			if (CheckNet.checkNet(mainContext)) {
				Map<String, String> findparkinglist = RequestMapTools
						.findparkinglist(CacheBean.MoveMapGetLatLng.longitude,
								CacheBean.MoveMapGetLatLng.latitude,
								VersionManager.getVersionName(mainContext),
								CacheBean.Distance, CacheBean.price,
								CacheBean.remainParkNum, city, district);
				HttpPost_IxdavoParking(findparkinglist);
			} else {
				ToastHelper.showShortToast(mainContext,
						getResources().getString(R.string.network_error));
			}
		}

	}

	/**
	 * Posts the base parking query tagged "searchparkinglist". It does not clear the map itself;
	 * the geocode and relocate paths clear it before calling.
	 */
	public void HttpPost_IxdavoParking(Map<String, String> findparkinglist) {
		GsonRequest<SearchParkingList> request = new GsonRequest<SearchParkingList>(
				Method.POST,
				Urls.FINDPARKINGLIST,
				SearchParkingList.class,
				GetUUIDUserId.getHttpHeader(mainContext), findparkinglist,
				new Response.Listener<SearchParkingList>() {

					@Override
					public void onResponse(SearchParkingList response) {
						switch (response.getCode()) {
						case -1:
							ToastHelper.showShortToast(mainContext,
									response.getText());
							break;
						case 1:
							// The timestamp is taken before filtering, so even an empty list
							// starts the 8-second pan window.
							toastTime = new Date().getTime();
							// savescreenlist is replaced even when the filtered list is empty,
							// which leaves the list button with no results.
							savescreenlist = ScreenData.GetIxdavoInfo(response);
							if (!savescreenlist.isEmpty()) {
								mapOverlayicon = new MyOverlayList(
										getActivity(), mBaiduMap,
										savescreenlist, MyOverlayList.flag,
										mviewPage);
								mapOverlayicon.setMapOverlay();
								mviewPage.setVisibility(View.GONE);
								bendAdapter(savescreenlist);
							} else {
								ToastHelper.showShortToast(mainContext,
										SEARCHNOPARKING);
							}
							break;
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastHelper.showShortToast(mainContext, getResources()
								.getString(R.string.server_error));
					}
				});
		request.setTag("searchparkinglist");
		MyApplication.getRequestQueue().add(request);
	}

	/**
	 * 距离排序
	 * 
	 * @param distanceLsit
	 */
	private void distanceSort(SearchParkingList distanceLsit) {

		// Re-derives the distance from select1, which onItemClick set before sending, so it
		// normally equals the value in the request.
		String distance = strRange[IxdavoParkingList.select1].substring(0,
				strRange[IxdavoParkingList.select1].indexOf("m"));
		savescreenlist = ScreenData.ConditionDistanceData(distanceLsit,
				Integer.parseInt(distance));
		if (!savescreenlist.isEmpty()) {
			mapOverlayicon = new MyOverlayList(getActivity(), mBaiduMap,
					savescreenlist, MyOverlayList.flag, mviewPage);
			mapOverlayicon.setMapOverlay();
			MapStatusUpdate mMapStatusUpdate;
			// 500 m maps to zoom 18, 1000 m to 16 and any other range to 14. setMapStatus jumps
			// there without animation.
			if (Integer.parseInt(distance) == 500) {
				mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
						CacheBean.MoveMapGetLatLng, 18);
			} else if (Integer.parseInt(distance) == 1000) {
				mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
						CacheBean.MoveMapGetLatLng, 16);
			} else {
				mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
						CacheBean.MoveMapGetLatLng, 14);
			}
			mBaiduMap.setMapStatus(mMapStatusUpdate);
			bendAdapter(savescreenlist);
		} else {
			ToastHelper.showShortToast(mainContext, SEARCHNOPARKING);
		}
	}

	/**
	 * 剩余车位排序
	 * 
	 * @param parkNumList
	 */
	private void parkNumSort(SearchParkingList parkNumList) {

		String parknum;
		// Position 0 means "0"; otherwise the number is the text before "个", as in onItemClick.
		if (IxdavoParkingList.select3 == 0) {
			parknum = "0";
		} else {
			parknum = strLast[IxdavoParkingList.select3].substring(0,
					strLast[IxdavoParkingList.select3].indexOf("个"));
		}

		savescreenlist = ScreenData.ConditionParkNumData(parkNumList,
				Integer.parseInt(parknum));
		if (!savescreenlist.isEmpty()) {
			// MyOverlayList.flag is static and shared. This assignment also changes the value that
			// later HttpPost_IxdavoParking and distanceSort loads pass on.
			MyOverlayList.flag = false;
			mapOverlayicon = new MyOverlayList(getActivity(), mBaiduMap,
					savescreenlist, MyOverlayList.flag, mviewPage);
			mapOverlayicon.setMapOverlay();
			bendAdapter(savescreenlist);
		} else {
			ToastHelper.showShortToast(mainContext, SEARCHNOPARKING);
		}

	}

	/**
	 * 价格排序
	 * 
	 * @param priceList
	 */
	private void priceSort(SearchParkingList priceList) {

		double parice;
		// Parsed from select2 the same way onItemClick parsed it; position 0 gives 0.
		if (IxdavoParkingList.select2 == 0) {
			parice = 0;
		} else {
			parice = Double.parseDouble(strPrice[IxdavoParkingList.select2]
					.substring(0, strPrice[IxdavoParkingList.select2]
							.indexOf("元/h")));
		}
		savescreenlist = ScreenData.ConditionPriceData(priceList, parice);
		if (!savescreenlist.isEmpty()) {
			// The shared flag is set to true, the opposite of parkNumSort, and later base and
			// distance loads inherit it.
			MyOverlayList.flag = true;
			mapOverlayicon = new MyOverlayList(getActivity(), mBaiduMap,
					savescreenlist, MyOverlayList.flag, mviewPage);
			mapOverlayicon.setMapOverlay();

			bendAdapter(savescreenlist);
		} else {
			ToastHelper.showShortToast(mainContext, SEARCHNOPARKING);
		}
	}

	/**
	 * Found in findViews and reused by every pop-up; only its adapter changes per filter.
	 */
	private ListView mListPop;

	/*
	 * 初始化PopupWindow
	 */
	private void initPopupWindow(int type) {
		// Stored so onItemClick knows which array the tapped position refers to.
		type_choice = type;
		if (mPopupWindow == null) {
			// Focusable, full width until resized below, with a black background at alpha 0xB0
			// (about 69% opaque).
			mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			ColorDrawable dw = new ColorDrawable(0xB0000000);
			mPopupWindow.setBackgroundDrawable(dw);
		} else if (mPopupWindow.isShowing()) {
			// A pop-up already open for another filter is closed before it is re-anchored.
			mPopupWindow.dismiss();
		}
		// Set on each call; on dismissal all three arrows point down again.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mTextRange.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.classify_down, 0);
				mTextPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.classify_down, 0);
				mTextLast.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.classify_down, 0);
			}
		});
		// Each branch anchors the pop-up under its own bar with matching width, turns that bar's
		// arrow up, and binds its labels with adapter mode 1 for distance, 3 for free spaces or 2
		// for price. Any type other than 0 or 2 falls through to price.
		if (type_choice == 0) {
			mPopupWindow.setWidth(mLinearDistance.getWidth());
			mPopupWindow.showAsDropDown(mLinearDistance, 0, 0);
			mTextLast.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.classify_down, 0);
			mTextRange.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.classify_up, 0);
			mTextPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.classify_down, 0);
			LabListDefault = strRange;
			adapter = new SelectCarLicenseAdapter(getActivity(),
					LabListDefault, 1);
		} else if (type_choice == 2) {
			mPopupWindow.setWidth(mLinearLast.getWidth());
			mPopupWindow.showAsDropDown(mLinearLast, 0, 0);
			mTextLast.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.classify_up, 0);
			mTextRange.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.classify_down, 0);
			mTextPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.classify_down, 0);
			LabListDefault = strLast;
			adapter = new SelectCarLicenseAdapter(getActivity(),
					LabListDefault, 3);
		} else {
			mPopupWindow.setWidth(mLinearPrice.getWidth());
			mPopupWindow.showAsDropDown(mLinearPrice, 0, 0);
			mTextLast.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.classify_down, 0);
			mTextRange.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.classify_down, 0);
			mTextPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.classify_up, 0);
			LabListDefault = strPrice;
			adapter = new SelectCarLicenseAdapter(getActivity(),
					LabListDefault, 2);

		}
		// The adapter is attached after the pop-up is shown.
		mListPop.setAdapter(adapter);
	}
}
