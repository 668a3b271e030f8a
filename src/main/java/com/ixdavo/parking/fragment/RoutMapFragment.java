/*
 * Requests a driving route from the cached starting location to the cached destination and shows
 * it either on a map or as a list of steps, depending on the content string given to newInstance.
 * onCreate sends the search before any view exists, and onGetDrivingRouteResult later draws the
 * first route line and, in list mode, fills the ListView with its steps. In map mode, the MapView
 * lifecycle calls are passed through, and two buttons step the zoom by one level, each disabled at
 * its limit.
 */
package com.ixdavo.parking.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ixdavo.R;
import com.ixdavo.parking.adapter.RoutListAdapter;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.utils.CacheBean;

import java.util.ArrayList;
import java.util.List;

// 根据传入内容 改变地图模式和路径规划列表模式
public class RoutMapFragment extends Fragment implements View.OnClickListener,
		OnGetRoutePlanResultListener {

	/**
	 * Created and given this fragment as its result listener in onCreate, and released in
	 * onDestroy in both modes.
	 */
	private RoutePlanSearch mSearchR = null; // 路线规划搜索模块
	/**
	 * Read from CacheBean.SaveFirstLocationInfo in onCreate; the destination is built from
	 * CacheBean.endLatitude and CacheBean.endLongitude.
	 */
	private LatLng start; // 路线规划的起点
	private BaiduMap mBaiduMap = null;
	private DrivingRouteOverlay overlay;
	private MapView mMapView = null; // 地图控件
	/**
	 * Mode string, set only through newInstance: "地图" inflates the map layout and passes MapView
	 * lifecycle calls on, and any other value inflates the list layout, though the result handler
	 * fills the list only when it equals "列表".
	 */
	private String mContent = null;
	private Button btn_zoom_up, btn_zoom_down;
	/**
	 * Read from the map in init and compared with the current zoom in controlZoomShow.
	 */
	private float maxZoomLevel, minZoomLevel;
	private RoutListAdapter MyAdapter;
	// 路径规划分布列表
	public List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();

	/**
	 * Found only in list mode and stays null in map mode.
	 */
	private ListView list; // 路线分布列表

	/**
	 * The mode must be set here before the fragment is added, because onCreateView and every
	 * lifecycle method call equals on it.
	 */
	public static RoutMapFragment newInstance(String content) {
		RoutMapFragment fra = new RoutMapFragment();
		fra.mContent = content;
		return fra;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = null;
		// Map mode looks up the map and zoom buttons through init, while list mode only finds the
		// ListView, which stays empty until the route result arrives.
		if (mContent.equals("地图")) {
			view = inflater.inflate(R.layout.location_routeplan, null);
			init(view);
		} else {
			view = inflater.inflate(R.layout.location_rout_list, null);
			list = (ListView) view.findViewById(R.id.location_rout_list);
		}
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化路线规划模块
		mSearchR = RoutePlanSearch.newInstance();
		// The listener is registered before drivingSearch so that the answer reaches
		// onGetDrivingRouteResult; the search uses the ECAR_DIS_FIRST driving policy.
		mSearchR.setOnGetRoutePlanResultListener(this);

		// 起点位置的经纬度
		start = CacheBean.SaveFirstLocationInfo;
		// 终点位置的经纬度
		LatLng end = new LatLng(CacheBean.endLatitude, CacheBean.endLongitude);
		// 起点坐标
		PlanNode node_start = PlanNode.withLocation(start);
		// 终点坐标
		PlanNode node_end = PlanNode.withLocation(end);
		// 根据开始点和结束点 坐标计算两点之间的路线规划
		mSearchR.drivingSearch(new DrivingRoutePlanOption().from(node_start)
				.to(node_end)
				.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST));
	}

	@Override
	public void onResume() {
		super.onResume();
		// mMapView exists only in map mode, so this guard keeps list mode from dereferencing a
		// null view; onPause and onDestroy use the same guard.
		if (mContent.equals("地图")) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mContent.equals("地图")) {
			mMapView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The route search is released in both modes, whereas the MapView is destroyed only in map
		// mode.
		mSearchR.destroy();
		if (mContent.equals("地图")) {
			mMapView.onDestroy();
		}
	}

	/**
	 * Sets both buttons from the current zoom, with each check independent: for example, with
	 * limits 3 and 21, a zoom of 21 disables zoom-in with a toast and keeps zoom-out enabled.
	 */
	private void controlZoomShow() {
		float zoom = mBaiduMap.getMapStatus().zoom;
		if (zoom >= maxZoomLevel) {
			ToastHelper.showShortToast(getActivity(), "地图已放最大");
			btn_zoom_up.setEnabled(false);
		} else {
			btn_zoom_up.setEnabled(true);
		}
		if (zoom <= minZoomLevel) {
			ToastHelper.showShortToast(getActivity(), "地图已放最小");
			btn_zoom_down.setEnabled(false);

		} else {
			btn_zoom_down.setEnabled(true);
		}
	}

	/**
	 * Hides the map's built-in zoom controls so the two layout buttons take their place, and
	 * stores the map's own zoom limits for controlZoomShow.
	 */
	private void init(View v) {

		mMapView = (MapView) v.findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		btn_zoom_up = (Button) v.findViewById(R.id.btn_zoon_up);
		btn_zoom_down = (Button) v.findViewById(R.id.btn_zoon_down);
		btn_zoom_down.setOnClickListener(this);
		btn_zoom_up.setOnClickListener(this);

		mBaiduMap = mMapView.getMap();
		// 获取最大缩放级别 &&最小缩放级别

		maxZoomLevel = mBaiduMap.getMaxZoomLevel();
		minZoomLevel = mBaiduMap.getMinZoomLevel();
		mBaiduMap.setMaxAndMinZoomLevel(maxZoomLevel, minZoomLevel);
		// 关闭交通图
		mBaiduMap.setTrafficEnabled(false);

		// 设置普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	/**
	 * A null or failed result leaves the map and list untouched; only NO_ERROR draws the first
	 * route line on mBaiduMap, fits the camera to it with zoomToSpan, and keeps its steps in the
	 * public steps field.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			overlay = new DrivingRouteOverlay(mBaiduMap);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();

			// 路径规划列表
			steps = result.getRouteLines().get(0).getAllStep();

			// The list is filled only in "列表" mode; if the route has no steps, a toast with the
			// failure image is shown instead.
			if ("列表".equals(mContent)) {
				if (!steps.isEmpty()) {
					MyAdapter = new RoutListAdapter(getActivity(), steps);
					list.setAdapter(MyAdapter);
					MyAdapter.notifyDataSetChanged();
				} else {
					ToastHelper.showToast(getActivity(), "未查询到任何路线方案！",
							R.drawable.savefalse);
				}
			}
		}

	}

	/**
	 * Only driving searches are sent, so the transit and walking callbacks do nothing.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

	}

	@Override
	public void onClick(View v) {

		// Zooms relative to the current level: at zoom 15, the up button calls zoomTo(16) and then
		// rechecks both buttons against the limits.
		MapStatus ms = mBaiduMap.getMapStatus();
		switch (v.getId()) {

		case R.id.btn_zoon_up:
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo((ms.zoom + 1)));
			controlZoomShow();
			break;
		case R.id.btn_zoon_down:
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo((ms.zoom - 1)));
			controlZoomShow();
			break;
		}

	}

}
