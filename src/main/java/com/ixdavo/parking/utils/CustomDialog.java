/*
 * Dialog with a title and a plain text list; tapping an item reports its position to the listener
 * set through setItemOnClickListener.
 */
package com.ixdavo.parking.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavo.R;

import java.util.List;

/**
 * 带标题的选项列表框
 */
public class CustomDialog extends Dialog {
	private MyItemOnClickListener itemOnClickListener;

	public CustomDialog(Context context, String title, List<String> items) {
		// The style and layout come from resources; the layout has to contain the title and list
		// ids looked up below.
		super(context, R.style.custom_dialog);
		setContentView(R.layout.dialog_list);
		((TextView) findViewById(R.id.dialog_list_title)).setText(title);
		ListView listView = (ListView) findViewById(R.id.dialog_list_items);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener is read at tap time, so it can be set after construction but has to
				// be set before the first tap; this handler does not dismiss the dialog.
				itemOnClickListener.itemOnClick(position);
			}
		});
	}

	public void setItemOnClickListener(MyItemOnClickListener itemOnClickListener) {
		this.itemOnClickListener = itemOnClickListener;
	}

	public interface MyItemOnClickListener {
		void itemOnClick(int itemPosition);
	}
}
