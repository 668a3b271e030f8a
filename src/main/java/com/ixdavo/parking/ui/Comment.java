/*
 * Shows the paged comment list for one parking lot. initValues reads the lot id from the launching
 * intent and, if the network is up, starts a BaseThread request for page 1 tagged 1 with this
 * activity's handler. Reaching the list end calls onLoad, which requests the next page tagged 3.
 * The handler appends that page's rows to the first reply's Commentlist and refreshes the adapter
 * through showList. The fields start and totalPage, set from each reply, decide whether another
 * page is requested.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.adapter.CommentListAdapter;
import com.ixdavo.parking.bean.Commentlist;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ReFlashLoadListView;

import java.util.Map;

public class Comment extends BaseActivity implements ReFlashLoadListView.IReflashListener{
	private TextView textTitle;
	private ReFlashLoadListView list;
	/**
	 * Page number sent to the server: 1 for the first request, then overwritten by the page each
	 * successful reply reports.
	 */
	private int start = 1;
	private int limit = 10;
	private int totalPage = 0;
	private Commentlist commentlist = null;
	private CommentListAdapter adapter = null;
	private RelativeLayout not_commentlist = null;
	private TextView not_list_text_info;
	private long parkingId;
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
		textTitle = (TextView)findViewById(R.id.tv_title);
		list = (ReFlashLoadListView) findViewById(R.id.my_wallet_listview);
		not_commentlist = (RelativeLayout)findViewById(R.id.not_commentlist);
		not_list_text_info = (TextView)findViewById(R.id.not_list_text_info);
		list.setInterface(this);
	}

	@Override
	public void initValues() {
		textTitle.setText("评论");
		Intent commentintent = getIntent();
		// Falls back to 0 when the intent has no "parkingcomment" extra, and that 0 is still sent
		// in the request.
		parkingId = commentintent.getLongExtra("parkingcomment", 0);

		if(CheckNet.checkNet(getApplicationContext())){
			Map<String, Object> commentlist = MapTools.getCommentlist(parkingId, start, limit,
					VersionManager.getVersionName(this));
			new BaseThread(handler, 1).setParams(Urls.GETCOMMENTLIST, commentlist, "UTF-8");
		}else{
			ToastHelper.showShortToast(this, getResources().getString(R.string.network_error));
		}

	}

	@Override
	public void bindEvents() {

	}

	@Override
	public void onClick(View v) {

	}
	public void back(View v){
        defaultFinish();
    }

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String commentlistjson = (String) msg.obj;
				commentlist = GsonTools.getPerson(commentlistjson, Commentlist.class);
				switch (commentlist.getCode()) {
				case 1:
					// Example: a reply with page 1 and totalPage 3 lets onLoad fetch pages 2 and
					// 3, then stop because 3 < 3 is false.
					start = commentlist.getPage();
					totalPage = commentlist.getTotalPage();
					// An empty first page hides the list, shows the placeholder text and leaves
					// adapter null.
					if(commentlist.getData().size() > 0){
						adapter = new CommentListAdapter(Comment.this, commentlist);
						list.setAdapter(adapter);
					}else {
						list.setVisibility(View.GONE);
						not_commentlist.setVisibility(View.VISIBLE);
						not_list_text_info.setText("暂无评论");
					}

					break;
				case -1:
					ToastHelper.showToast(Comment.this, commentlist.getText(), R.drawable.savefalse);
					break;
				case -2:
					// code -2: broadcast a user exit
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;

				}
				break;
			case 3:
				String Loadgetjson = (String) msg.obj;
				Commentlist Loadben = GsonTools.getPerson(Loadgetjson, Commentlist.class);
				// Ends the loading state before the code is checked, so replies with codes other
				// than 1 or -2 still stop it and show nothing.
				list.reflashComplete();
				switch (Loadben.getCode()) {

				case 1:

					start = Loadben.getPage();
					// Rows are appended to the object the adapter was built from, so the list
					// keeps every earlier page.
					commentlist.getData().addAll(Loadben.getData());
					showList(commentlist);
					break;
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				}
				break;
			default:
				break;
			}
		};
	};


	private void showList(Commentlist commentlist) {
		// With no adapter yet one is created; otherwise onDateChange hands it the merged list.
		if (adapter == null) {
			list.setInterface(this);
			adapter = new CommentListAdapter(this, commentlist);
			list.setAdapter(adapter);
		} else {
			adapter.onDateChange(commentlist);
		}
	}

	@Override
	public void onLoad() {
		if(CheckNet.checkNet(getApplicationContext())){
			// A new request is made only while the last page held is below totalPage; otherwise
			// the loading state is ended here.
			if(start < totalPage){
				// Incremented before the request; a successful reply then sets start to its
				// reported page.
				start++;
				Map<String, Object> commentlist = MapTools.getCommentlist(parkingId, start, limit, VersionManager.getVersionName(this));
				new BaseThread(handler, 3).setParams(Urls.GETCOMMENTLIST, commentlist, "UTF-8");
			}
			else {
				list.reflashComplete();
			}
		}else{
			// The loading state must also end when offline, or the list would stay waiting for a
			// reply that never comes.
			list.reflashComplete();
			ToastHelper.showShortToast(this, getResources().getString(R.string.network_error));
		}
	}
}
