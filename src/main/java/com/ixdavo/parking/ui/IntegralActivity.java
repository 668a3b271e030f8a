/*
 * Shows a points-exchange list filled with 20 generated sample entries. initValues builds the data
 * list, then creates the adapter, which turns each map into one row of five text fields. No
 * network or click handling is involved.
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

/**
 * 积分兑换卷
 * 
 * 
 */
public class IntegralActivity extends BaseActivity {
	private TextView title;
	private ListView integral_exchange;
	private List<Map<String, Object>> data;
	public static int page = 1;
	private listViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_integral_exchange_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		integral_exchange = (ListView) findViewById(R.id.my_integral_exchange);
	}

	@Override
	public void initValues() {
		title.setText("积分兑换");
		data = initValue();
		adapter = new listViewAdapter();
		integral_exchange.setAdapter(adapter);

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
		 * The size is read once, when the adapter is constructed. Rows added to data afterwards
		 * are not counted, and removed rows would make getView index past the end.
		 */
		int count = data.size();

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the map, so callers of getItem get an
			// Integer.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and does not reuse convertView.
			View view = LayoutInflater.from(IntegralActivity.this).inflate(
					R.layout.integral_exchange_item, null);
			TextView titleone = (TextView) view
					.findViewById(R.id.id_integral_one);
			TextView titletwo = (TextView) view
					.findViewById(R.id.id_integral_two);
			TextView titlethree = (TextView) view
					.findViewById(R.id.id_integral_three);
			TextView titlefour = (TextView) view
					.findViewById(R.id.id_integral_four);
			TextView titlefive = (TextView) view
					.findViewById(R.id.id_integral_five);
			// Every map must hold the keys title, one, two, three and tv_one. A missing key makes
			// toString fail on null.
			titleone.setText(data.get(position).get("title").toString());
			titletwo.setText(data.get(position).get("one").toString());
			titlethree.setText(data.get(position).get("two").toString());
			titlefour.setText(data.get(position).get("three").toString());
			titlefive.setText(data.get(position).get("tv_one").toString());
			return view;
		}
	}

	/**
	 * Replaces the data field with a fresh list and also returns it, so the assignment in
	 * initValues points at the same list.
	 */
	private List<Map<String, Object>> initValue() {
		data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 20; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", "示例代驾代金劵");
			map.put("one", "积分：" + i);
			map.put("two", "数量不多，先到先得");
			// The day is the raw loop index without padding, so index 3 ends in "-3" and index 0
			// ends in "-0".
			map.put("three", "2015-01-30 至2015-04-" + i);
			map.put("tv_one", "剩余：" + i + "张");

			data.add(map);
		}
		return data;
	}
}
