/*
 * Shows each string of the given list as one row in Android's built-in single-line text layout.
 */
package com.ixdavo.parking.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 车牌类型列表，每行一个类型名
 */
public class NumbersAdapter extends ArrayAdapter<String> {

	public NumbersAdapter(Context context, List<String> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}
}
