/*
 * Lets the user type a place name, shows matching place suggestions (or, before any typing, the
 * saved search history), and turns a tapped entry into a list of nearby parking lots. Typing sends
 * a suggestion request through the map SDK, and onGetSuggestionResult fills the shared list
 * suggestiongsgetdata, which backs the adapter. A tap stores the entry's district and key, then
 * geocodes it; onGetGeoCodeResult uses the point to request parking lots. It sends the request
 * with Volley when a first location is cached, and otherwise waits for a location fix and sends it
 * through BaseThread, whose reply reaches handler. A successful reply is broadcast as
 * "searchaction" and the screen closes.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.ixdavo.BaseActivity;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.adapter.SearchRecordAdapter;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.bean.SuggestionInfobean;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.database.SearchRecoreData;
import com.ixdavo.parking.fragment.MapModuleFragment;
import com.ixdavo.parking.fragment.ScreenData;
import com.ixdavo.parking.helper.MyLogger;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CacheBean;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchParkActivity extends BaseActivity implements TextWatcher,
		OnGetSuggestionResultListener, OnGetGeoCoderResultListener {
	/**
	 * Search history store: read once in initValues, added to after a successful geocode request,
	 * and emptied by the footer's delete view.
	 */
	private SearchRecoreData dataBase;
	private SuggestionSearch suggestionSearch = null;
	private ClearEditText search_key;
	private SearchRecordAdapter searchAdapter;
	private ListView search_result, save_historical_record;
	private Button textSearch;
	private GeoCoder geoCoder = null;
	private LocationClient myLocationClient;
	/**
	 * Index of the last tapped row in either list; onGetGeoCodeResult and the location listener
	 * read the city of suggestiongsgetdata at this index.
	 */
	private int poi_number;
	private static final String DISTRICT = "district";
	/**
	 * Area of the tapped entry, set in Querynearbyparking and reused in the geocode address and in
	 * both parking requests.
	 */
	private String District = null;
	private LoginDialog searchDialog;
	private View delview;
	private TextView tv_delete;
	/**
	 * Shared rows for the adapter: loaded from history at start, then cleared and refilled in
	 * place by each suggestion result.
	 */
	private List<SuggestionInfobean> suggestiongsgetdata;

	/**
	 * Receives the BaseThread reply posted as message 1 by MyLocationListenner, parses the JSON
	 * into SearchParkingList, and handles it the same way as the Volley response in
	 * onGetGeoCodeResult. Any code other than -1 or 1 only dismisses the dialog.
	 */
	public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String search = (String) msg.obj;
					final SearchParkingList parkingList = GsonTools
							.getPerson(search, SearchParkingList.class);
					searchDialog.dismiss();
					switch (parkingList.getCode()) {
					case -1:
						ToastHelper.showToast(SearchParkActivity.this,parkingList.getText(),R.drawable.savefalse);
						break;
					case 1:
						List<SearchParkingList.Data> savescreenlist = ScreenData.GetIxdavoInfo(parkingList);
						Intent intent = new Intent();
						// Receivers registered for this action get the filtered lots under the
						// extra "searchparkinglist"; the screen then closes.
						intent.setAction("searchaction");
						intent.putParcelableArrayListExtra("searchparkinglist", (ArrayList<? extends Parcelable>) savescreenlist);
						sendBroadcast(intent);
						defaultFinish();
						break;
					default:
						break;
					}
					break;
				}
			};
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initValues uses the views found in findViews and creates
		// suggestionSearch and geoCoder, and bindEvents then registers listeners on those objects.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_park_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		search_key = (ClearEditText) findViewById(R.id.search_park_key);
		textSearch = (Button) findViewById(R.id.text_search_park);
		search_result = (ListView) findViewById(R.id.search_park_list);
		// The delete row is inflated separately and added as a footer of the history list only; a
		// click on its text_rout view is handled in onClick.
		delview = LayoutInflater.from(this).inflate(
				R.layout.location_recoder_delete, null);
		tv_delete = (TextView) this.delview.findViewById(R.id.text_rout);
		save_historical_record = (ListView) findViewById(R.id.save_historical_record);
	}

	@Override
	public void initValues() {
		suggestiongsgetdata=new ArrayList<SuggestionInfobean>();
		dataBase = new SearchRecoreData(this);
		suggestiongsgetdata = dataBase.getRecord();
		// The history list and its delete footer appear only when records exist; otherwise
		// searchAdapter stays null until the first suggestion result creates it.
		if (!suggestiongsgetdata.isEmpty()) {
			search_result.setVisibility(View.GONE);
			save_historical_record.setVisibility(View.VISIBLE);
			save_historical_record.addFooterView(delview);
			if (searchAdapter == null) {
				searchAdapter = new SearchRecordAdapter(this,
						suggestiongsgetdata);
				save_historical_record.setAdapter(searchAdapter);
				searchAdapter.notifyDataSetChanged();
			} else {
				searchAdapter.onDateChange(suggestiongsgetdata);
			}
		}
		suggestionSearch = SuggestionSearch.newInstance();
		geoCoder = GeoCoder.newInstance();
		// Shown while the parking request is running and dismissed by either response path; a tap
		// outside cannot close it.
		searchDialog = new LoginDialog(SearchParkActivity.this,
				R.style.mydialog, "正在搜索");
		searchDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void bindEvents() {
		search_key.addTextChangedListener(this);
		suggestionSearch.setOnGetSuggestionResultListener(this);
		// A tapped suggestion row records its index and starts the geocode-then-search sequence.
		search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				poi_number = position;
				Querynearbyparking((SuggestionInfobean) searchAdapter
						.getItem(position));
			}

		});
		geoCoder.setOnGetGeoCodeResultListener(this);
		textSearch.setOnClickListener(this);
		save_historical_record.setOnItemClickListener(new onItemClickListener());
		tv_delete.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit sends a new suggestion request only when the network check passes and the text
		// is non-empty. The city comes from the "locationaddress" preference, and results are
		// biased toward CacheBean.MoveMapGetLatLng.
		if (CheckNet.checkNet(SearchParkActivity.this)) {
			if (StringHelper.notEmptyString(s.toString())) {
				String city = SharedPreferencesHelper.getString(
						getApplicationContext(), Context.MODE_PRIVATE, "locationaddress");
				boolean flag = suggestionSearch
						.requestSuggestion((new SuggestionSearchOption())
								.keyword(s.toString()).city(city)
								.location(CacheBean.MoveMapGetLatLng));
				// The flag only says whether the SDK accepted the request; results arrive later in
				// onGetSuggestionResult.
				MyLogger.LLog().i("--------requestSuggestion---->" + flag);
			} else {
				// Clearing the text hides only the suggestion list; the history list's visibility
				// is left as it was.
				search_result.setVisibility(View.GONE);
			}
		} else {
			ToastHelper.showShortToast(SearchParkActivity.this,
					getResources().getString(R.string.network_error));
			if (searchAdapter != null) {
				searchAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// Results with any error are ignored, with no message.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<SuggestionResult.SuggestionInfo> allSuggestions = result
					.getAllSuggestions();
			// With no matches, the shared list is emptied so the adapter shows nothing, and the
			// visible list is not switched.
			if (allSuggestions == null || allSuggestions.isEmpty()) {
				ToastHelper.showShortToast(SearchParkActivity.this, "未搜索到任何信息！");
				suggestiongsgetdata.clear();
				if (searchAdapter != null) {
					searchAdapter.notifyDataSetChanged();
				}
				return;
			}
			// Suggestions replace the history view on screen, and both use the same list object.
			search_result.setVisibility(View.VISIBLE);
			save_historical_record.setVisibility(View.GONE);
			if (!suggestiongsgetdata.isEmpty()) {
				suggestiongsgetdata.clear();
			}
			// Each SDK suggestion is copied into a bean: key, city, and district stored as the
			// area.
			for (SuggestionResult.SuggestionInfo suggestionInfo : allSuggestions) {
				SuggestionInfobean suggbea = new SuggestionInfobean();
				suggbea.setKey(suggestionInfo.key);
				suggbea.setCity(suggestionInfo.city);
				suggbea.setArea(suggestionInfo.district);
				suggestiongsgetdata.add(suggbea);
			}
			// A new adapter is created on every result and assigned to searchAdapter, which both
			// item-click handlers read.
			searchAdapter = new SearchRecordAdapter(this, suggestiongsgetdata);
			search_result.setAdapter(searchAdapter);
			searchAdapter.notifyDataSetChanged();
		}
	}

	// 查询所选地点附近的停车场
	private void Querynearbyparking(SuggestionInfobean item) {

		// Without network only a toast is shown, and nothing is stored or sent.
		if (CheckNet.checkNet(SearchParkActivity.this)) {
			District = item.getArea();
			// Stores the district and key in preferences under DISTRICT and
			// MapModuleFragment.SEARCHKEYNAME before geocoding, whether or not the geocode later
			// succeeds.
			SharedPreferencesHelper.setString(getApplicationContext(), Context.MODE_PRIVATE,
					DISTRICT, District);
			SharedPreferencesHelper.setString(getApplicationContext(), Context.MODE_PRIVATE,
					MapModuleFragment.SEARCHKEYNAME, item.getKey());
			// The address is city + district + key joined without separators, with the search
			// limited to that city; for example city "X", area "Y" and key "Z" become "XYZ" in
			// city "X".
			boolean flag = geoCoder.geocode((new GeoCodeOption())
					.address(item.getCity() + District + item.getKey()).city(
							item.getCity()));
			if (flag) {
				// The entry is saved only when the SDK accepted the geocode request and
				// getRecordRepert returns false for its key, so a key already reported there is
				// not inserted again.
				if (!dataBase.getRecordRepert(item.getKey())) {
					dataBase.insertRecord(item);
				}
			} else {
				ToastHelper.showShortToast(SearchParkActivity.this, "地址编码失败，请检查输入信息！");
			}
		} else {
			ToastHelper.showShortToast(SearchParkActivity.this, getResources()
					.getString(R.string.network_error));
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

		// A failed geocode does nothing here: no dialog and no message.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The geocoded point overwrites both cached positions; the location listener later
			// reads MoveMapGetLatLng, so its request also uses this point rather than the device
			// fix.
			CacheBean.MoveMapGetLatLng = result.getLocation();
			CacheBean.serchParkLatLng = result.getLocation();
			searchDialog.show();
			// With a first location already cached, the request goes out immediately through
			// Volley; otherwise a location client is started and MyLocationListenner sends it.
			if (CacheBean.SaveFirstLocationInfo != null) {
				
						@SuppressWarnings("rawtypes")
						GsonRequest<SearchParkingList> findDestinations = new GsonRequest<SearchParkingList>(
								Request.Method.POST,
								Urls.FINDPARKINGLIST,
								SearchParkingList.class,
								GetUUIDUserId.getHttpHeader(this),
								RequestMapTools.findparkinglist(result.getLocation().longitude, result.getLocation().latitude, VersionManager.getVersionName(SearchParkActivity.this), CacheBean.Distance, CacheBean.price, CacheBean.remainParkNum, suggestiongsgetdata.get(poi_number).getCity(), District),
								new Response.Listener<SearchParkingList>() {

									@Override
									public void onResponse(
											SearchParkingList parkingList) {
										searchDialog.dismiss();
										switch (parkingList.getCode()) {
										case -1:
											ToastHelper.showToast(SearchParkActivity.this,parkingList.getText(),R.drawable.savefalse);
											break;
										case 1:
											List<SearchParkingList.Data> savescreenlist = ScreenData.GetIxdavoInfo(parkingList);
											Intent intent = new Intent();
											intent.setAction("searchaction");
											intent.putParcelableArrayListExtra("searchparkinglist", (ArrayList<? extends Parcelable>) savescreenlist);
											sendBroadcast(intent);
											defaultFinish();
											break;
										default:
											break;
										}
									}

								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
										searchDialog.dismiss();
										ToastHelper.showToast(SearchParkActivity.this, "搜索失败！", R.drawable.aboutus);										
									}
								});
						// The tag lets onStop cancel this request if the screen stops before a
						// reply.
						findDestinations.setTag("searchparkinglist");
						MyApplication.getRequestQueue().add(findDestinations);
				
				
			} else {
				myLocationClient = new LocationClient(SearchParkActivity.this);
				LocationClientOption option = new LocationClientOption();
				// GPS is turned on only when CheckNet.isOPen reports true; otherwise the default
				// provider settings apply.
				if (CheckNet.isOPen(SearchParkActivity.this)) {
					option.setOpenGps(true);
				}
				option.setCoorType("bd09ll");
				// Requests a fix every 5000 ms, but the listener stops the client on the first
				// non-null fix, so only one request is sent.
				option.setScanSpan(5000);
				option.setIsNeedAddress(true);
				option.setNeedDeviceDirect(true);
				option.setTimeOut(1000);
				option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				myLocationClient.setLocOption(option);
				myLocationClient.registerLocationListener(new MyLocationListenner());
				myLocationClient.start();
			}
		}
	}

	/**
	 * Handles the location fix started from onGetGeoCodeResult by sending the same parking request
	 * through BaseThread; the reply is handled by handler as message 1.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation arg0) {
			// A null fix is ignored and the client keeps running until a non-null one arrives.
			if (arg0 != null) {
				myLocationClient.stop();
				Map<String, Object> map = MapTools
						.findparkinglist(
								CacheBean.MoveMapGetLatLng.longitude,
								CacheBean.MoveMapGetLatLng.latitude,
								VersionManager
										.getVersionName(SearchParkActivity.this),
								CacheBean.Distance,
								CacheBean.price,
								CacheBean.remainParkNum,
								suggestiongsgetdata.get(poi_number).getCity(),
								District);
				BaseThread baseThread = new BaseThread(handler , 1);
				baseThread.setParams(Urls.FINDPARKINGLIST, map, "UTF-8");
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_rout:
			// Deletes all saved history and clears the stored search key, then hides the history
			// list.
			dataBase.deleteRecord();
			SharedPreferencesHelper.setString(getApplicationContext(), Context.MODE_PRIVATE,
					MapModuleFragment.SEARCHKEYNAME, null);
			save_historical_record.setVisibility(View.GONE);
			break;
		case R.id.text_search_park:
			// This button only closes the screen.
			defaultFinish();
			break;
		}
	}

	// 搜索历史选择事件
	class onItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			poi_number = position;
			Querynearbyparking((SuggestionInfobean) searchAdapter
					.getItem(position));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK search objects created in initValues; the location client exists only
		// if the no-cached-location path ran.
		suggestionSearch.destroy();
		geoCoder.destroy();
		if (myLocationClient != null) {
			myLocationClient.stop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any pending Volley parking request tagged "searchparkinglist" when the screen
		// stops.
		MyApplication.getRequestQueue().cancelAll("searchparkinglist");

	}
}
