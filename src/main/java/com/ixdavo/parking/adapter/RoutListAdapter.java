/*
 * Lists the steps of a driving route, one row per DrivingStep, each with a turn icon chosen from
 * words in the step text. The first row is always a fixed start label and the last row names the
 * destination kept in CacheBean.saveGoToFrome. No row can be clicked.
 */
package com.ixdavo.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.ixdavo.R;
import com.ixdavo.parking.utils.CacheBean;

import java.util.List;

public class RoutListAdapter extends BaseAdapter{
	private LayoutInflater layout;
	private List<DrivingRouteLine.DrivingStep> driverList;

	public RoutListAdapter(Context context, List<DrivingRouteLine.DrivingStep> mylist) {
		this.driverList = mylist;
		layout = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// driverList must not be null; the constructor keeps it by reference.
		return driverList.size();
	}

	@Override
	public Object getItem(int position) {
		return driverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		// A recycled row reuses the holder kept in its tag instead of looking its views up again.
		ViewHolder holder = null;
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = layout.inflate(R.layout.adapter_route, null);
			holder.route_line = (TextView) contentView
					.findViewById(R.id.text_delete);
			holder.route_icon = (ImageView) contentView
					.findViewById(R.id.route_icon);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		String route_line_info=null;
		// Row 0 ignores its step, row 1 uses the step's instructions, middle rows use exit
		// instructions. With only two steps, row 1 takes the instructions branch before the
		// last-row check.
		if (position == 0) {
			route_line_info="起点(我的位置)";
			holder.route_icon.setImageResource(R.drawable.icon_start);
		} else if (position == 1) {
			route_line_info = driverList.get(position).getInstructions();
			setRouteIcon(holder, route_line_info);
		} else if (position == driverList.size() - 1) {
			// When no destination name is cached, the text stays null and the icon is not set
			// here.
			if (CacheBean.saveGoToFrome != null) {
				route_line_info = "到达终点("+CacheBean.saveGoToFrome+")";
				holder.route_icon.setImageResource(R.drawable.icon_end);
			}
		} else {
			route_line_info = driverList.get(position).getExitInstructions();
			setRouteIcon(holder, route_line_info);
		}
		holder.route_line.setText(route_line_info);
		return contentView;
	}

	/**
	 * Left is checked before right, so text containing both words gets the left icon; the text
	 * must not be null.
	 */
	public void setRouteIcon(ViewHolder holder, String route_line_info) {
		if (route_line_info.contains("左")) {
			holder.route_icon.setImageResource(R.drawable.icon_t_left);
		} else if (route_line_info.contains("右")) {
			holder.route_icon.setImageResource(R.drawable.icon_t_right);
		} else {
			holder.route_icon.setImageResource(R.drawable.icon_go);
		}
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position keeps all rows unclickable.
		return false;
	}

	class ViewHolder {
		TextView route_line;
		ImageView route_icon;
	}
}
