/*
 * Shows a fixed list of twenty generated messages under a title. initValue fills data with maps
 * keyed "title" and "text", and the inner adapter reads those same keys back for each row. data
 * must be filled before the adapter is built, because the adapter captures the row count only
 * once.
 */
package com.ixdavo.parking.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity {
	private TextView title;
	private listViewAdapter adapter;
	public static int page = 1;

	private List<Map<String, Object>> data;
	private ListView message_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_view);

		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		message_listview = (ListView) findViewById(R.id.my_message_list);
	}

	@Override
	public void initValues() {
		title.setText("消息中心");
		data = initValue();
		adapter = new listViewAdapter();
		message_listview.setAdapter(adapter);
	}

	/**
	 * Builds 20 maps that share the same body text. Each title ends in ':' plus the loop index
	 * without padding, so row 5 ends in ':5' and row 12 in ':12'. The method assigns the field as
	 * well as returning it.
	 */
	private List<Map<String, Object>> initValue() {
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", "亲们，今天开始各地将迎接来节后的返程高峰；各据气象部门预测，长江中下游地区将持续阴雨天气。");
			map.put("title", "2015-03-22 14:" + i);
			data.add(map);
		}
		return data;
	}

	@Override
	public void bindEvents() {
		
	}

	@Override
	public void onClick(View v) {
	}

	public void back(View v) {
		defaultFinish();
	}

	private class listViewAdapter extends BaseAdapter {
		/**
		 * Read once, when the adapter is constructed. Rows added to data later do not show until a
		 * new adapter is made.
		 */
		int count = data.size();

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(MessageActivity.this).inflate(
					R.layout.my_message_item, null);
			TextView title = (TextView) convertView.findViewById(R.id.tv_id);
			TextView text = (TextView) convertView.findViewById(R.id.title_id);
			// The view tv_id receives the map's "title" value, and title_id receives its "text"
			// value.
			title.setText(data.get(position).get("title").toString());
			text.setText(data.get(position).get("text").toString());
			return convertView;
		}
	}
}
