/*
 * Shows a driving route between two points passed in the launching intent's extras. initValues
 * reads the names and coordinates and starts an asynchronous route search. onGetDrivingRouteResult
 * then draws the first returned route on the map and lists its step instructions. The MapView
 * receives the activity's resume, pause and destroy calls.
 */
package com.ixdavo.parking.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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
import com.ixdavo.BaseActivity;
import com.ixdavo.R;

/**
 * 导航：显示导航管理器交来的起点到终点的路线
 */
public class BNavigatorActivity extends BaseActivity implements OnGetRoutePlanResultListener {
	private TextView title, navi_route, navi_steps;
	private MapView navi_map;
	private RoutePlanSearch routePlanSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnavigator_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		navi_route = (TextView) findViewById(R.id.navi_route);
		navi_steps = (TextView) findViewById(R.id.navi_steps);
		navi_map = (MapView) findViewById(R.id.navi_map);
	}

	@Override
	public void initValues() {
		title.setText("导航");
		Bundle configParams = getIntent().getExtras();
		// Extras must carry start_name, end_name and the four coordinate doubles; getDouble yields
		// 0.0 for a missing key, which would place that end at latitude 0, longitude 0.
		navi_route.setText(configParams.getString("start_name") + " → " + configParams.getString("end_name"));
		// LatLng takes latitude first, then longitude.
		LatLng start = new LatLng(configParams.getDouble("start_latitude"), configParams.getDouble("start_longitude"));
		LatLng end = new LatLng(configParams.getDouble("end_latitude"), configParams.getDouble("end_longitude"));
		routePlanSearch = RoutePlanSearch.newInstance();
		// The listener is set before drivingSearch so that the result callback reaches this
		// activity.
		routePlanSearch.setOnGetRoutePlanResultListener(this);
		routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(start))
				.to(PlanNode.withLocation(end)));
	}

	@Override
	public void bindEvents() {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Any error code leaves the map and step list untouched, so only the route names are
		// shown.
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(navi_map.getMap());
			// Only the first route line is used, both for the overlay and for the step text.
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			// Zooms the map so the whole route fits in view.
			overlay.zoomToSpan();
			StringBuilder steps = new StringBuilder();
			for (DrivingRouteLine.DrivingStep step : result.getRouteLines().get(0).getAllStep()) {
				steps.append(step.getInstructions()).append("\n");
			}
			// Each instruction was followed by a newline; trim removes the last one.
			navi_steps.setText(steps.toString().trim());
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView gets each lifecycle call right after the activity's own, so its rendering
		// resumes, pauses and is released with the screen.
		navi_map.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		navi_map.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		navi_map.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	public void back(View v) {
		defaultFinish();
	}
}
