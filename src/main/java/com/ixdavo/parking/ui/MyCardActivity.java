/*
 * Shows a pull-to-refresh list of monthly card rows, each with a recharge button that opens
 * MyCardRechrgeActivity. The adapter reads no data: it always reports five rows and inflates each
 * one from mycard_item_view. The activity registers itself as the list's refresh listener and ends
 * every refresh at once in onLoad.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.view.ReFlashLoadListView;

public class MyCardActivity extends BaseActivity implements
		ReFlashLoadListView.IReflashListener {
	/*** 我的月卡 ***/
	private TextView titletext;
	private ReFlashLoadListView flashLoadListView;
	private LinearLayout nomycard_view;
	private MyCardAdapter myCardAdapter;
	private LoginDialog searchDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newcommentlist);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		titletext = (TextView) findViewById(R.id.tv_title);
		flashLoadListView = (ReFlashLoadListView) findViewById(R.id.my_wallet_listview);
		nomycard_view = (LinearLayout) findViewById(R.id.nomycard_view);
	}

	@Override
	public void initValues() {
		titletext.setText("我的月卡");
		searchDialog = new LoginDialog(MyCardActivity.this,
				R.style.mydialog, "请稍等...");
		searchDialog.setCanceledOnTouchOutside(false);
		myCardAdapter = new MyCardAdapter(MyCardActivity.this);
		flashLoadListView.setAdapter(myCardAdapter);
	}

	@Override
	public void bindEvents() {
		flashLoadListView.setInterface(MyCardActivity.this);
	}

	@Override
	public void onClick(View v) {
	}

	public void back(View v) {
		defaultFinish();
	}

	/****** 自定义listview数据适配器 ******/
	class MyCardAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public MyCardAdapter(Context context) {
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count is fixed at five. Since getItem returns null, rows are told apart only
			// by their position.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row view is inflated once and keeps its button in a ViewHolder set as the tag.
			// Recycled views reuse that holder instead of looking the button up again.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.mycard_item_view,
						null);
				viewHolder.mycard_item_rechrge = (Button) convertView
						.findViewById(R.id.mycard_item_rechrge);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The listener is reset on every call. Otherwise a recycled view would keep the
			// listener, and the captured position, of the row it showed before.
			viewHolder.mycard_item_rechrge
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastHelper.showShortToast(MyCardActivity.this, "--position-->"
									+ position + "----充值");
							openActivity(MyCardRechrgeActivity.class);
						}
					});
			return convertView;
		}

	}

	class ViewHolder {
		Button mycard_item_rechrge;// 充值按钮

	}

	@Override
	public void onLoad() {
		flashLoadListView.reflashComplete();
	}

}
