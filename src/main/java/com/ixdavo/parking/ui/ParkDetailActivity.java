/*
 * Shows the detail page for one parking lot, passed as the serialized "parkdetailinfo" extra. The
 * page fills in the lot's name, free and total spaces, price, distance from the cached first
 * location, address, numbered remarks, an image carousel, ratings and the first page of comments.
 * initValues fills the views from that data and, when online, starts a BaseThread tagged 1 to
 * fetch comments. The reservation button starts a request tagged 3 for the user's plates. The
 * Handler parses each JSON reply with GsonTools and branches on its code: -2 broadcasts
 * "myuserexit", -1 shows the server text, and 1 updates the view or navigates. The other buttons
 * store the lot's coordinates and name for route planning or open the comment screen.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.adapter.CommentListAdapter;
import com.ixdavo.parking.bean.Commentlist;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CacheBean;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ImageCycleView2;
import com.ixdavo.parking.view.MyListView;

import java.util.ArrayList;
import java.util.Map;

public class ParkDetailActivity extends BaseActivity {

	// 显示图像资源
	private ArrayList<String> mImageUrl = new ArrayList<String>();
	private ImageCycleView2 mAdView;

	private RelativeLayout gofrom, reservation_relative; // 出发按钮
	private Button btnComment; // 评论按钮
	private TextView parklist_item_parkname; // 停车场名称
	private TextView parklist_item_allparknum; // 停车场总车位
	private TextView parklist_item_parknum; // 停车场单价
	private TextView parklist_item_distance; // 停车场距离
	private TextView parklist_item_address; // 停车场地址
	private TextView no_image_info;
	private TextView parklist_item_allowstaytime;
	private TextView environment_text, safety_text, service_text,
			id_commentlistnum; // 停车场各维度评分
	private TextView reservation_park;
	private ListView remark_info;
	private ImageView parkdetail_chage_image, parkdetail_linpay_image;
	private TextView textTitle;
	private MyListView comment_listview;
	private RatingBar parkinfo_ratingbar;
	private LoginDialog mLogindialog;

	/**
	 * start is the comment page sent with the request and is overwritten by the page the server
	 * returns; limit asks for 5 comments per request.
	 */
	private int start = 1, limit = 5;
	private CommentListAdapter listAdapter;
	private Commentlist commentlist = null;
	/**
	 * Set only in initValues when extras exist; SetUIData, onClick and the reservation reply all
	 * read it.
	 */
	private SearchParkingList.Data data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parkdetai_view);
		findViews();
		initValues();
		bindEvents();
	}

	public void findViews() {
		textTitle = (TextView) this.findViewById(R.id.tv_title);
		btnComment = (Button) this.findViewById(R.id.btnComment);
		mAdView = (ImageCycleView2) this.findViewById(R.id.ad_view);
		gofrom = (RelativeLayout) this.findViewById(R.id.park_info_gofrom);
		parklist_item_parkname = (TextView) findViewById(R.id.parklist_item_parkname);
		parklist_item_allparknum = (TextView) findViewById(R.id.parklist_item_allparknum);
		parklist_item_parknum = (TextView) findViewById(R.id.parklist_item_parknum);
		parklist_item_distance = (TextView) findViewById(R.id.parklist_item_distance);
		parklist_item_address = (TextView) findViewById(R.id.parklist_item_address);
		remark_info = (ListView) findViewById(R.id.remark_info);
		// The remark list is disabled, so its rows are display-only.
		remark_info.setEnabled(false);
		reservation_park = (TextView) findViewById(R.id.reservation_park);
		comment_listview = (MyListView) findViewById(R.id.comment_listview);
		reservation_relative = (RelativeLayout) findViewById(R.id.reservation_relative);
		no_image_info = (TextView) findViewById(R.id.no_image_info);
		parklist_item_allowstaytime = (TextView) findViewById(R.id.parklist_item_allowstaytime);
		parkdetail_chage_image = (ImageView) findViewById(R.id.parkdetail_chage_image);
		parkdetail_linpay_image = (ImageView) findViewById(R.id.parkdetail_linpay_image);
		parkinfo_ratingbar = (RatingBar) findViewById(R.id.parkinfo_ratingbar);
		environment_text = (TextView) findViewById(R.id.environment_text);
		service_text = (TextView) findViewById(R.id.service_text);
		safety_text = (TextView) findViewById(R.id.safety_text);
		id_commentlistnum = (TextView) findViewById(R.id.id_commentlistnum);

	}

	public void initValues() {
		textTitle.setText("停车场详情");
		mLogindialog = new LoginDialog(this, R.style.mydialog, "请稍后");
		mLogindialog.setCanceledOnTouchOutside(false);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If the intent has no extras, data stays null, nothing is filled in and no comment
			// request is sent.
			data = (SearchParkingList.Data) extras.getSerializable("parkdetailinfo");

			SetUIData();

			ArrayList<String> remarkList = new ArrayList<String>();
			// Remarks are separated by '#' and numbered from 1: "a#b" gives "1、a" and "2、b". An
			// empty remark still gives one row, "1、".
			String[] Remark = data.getRemark().trim().split("#");
			for (int i = 0; i < Remark.length; i++) {
				remarkList.add(new StringBuilder().append(i + 1).append("、")
						.append(Remark[i]).toString());
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					getApplicationContext(), R.layout.parking_remark_item,
					remarkList);
			remark_info.setAdapter(adapter);

			if (StringUtils.isNotEmpty(data.getImages())) {
				// The images field holds a base before '!' and '#'-separated file names after it.
				// For example, "base!a.jpg#b.jpg" yields "basea.jpg" and "baseb.jpg". The loop
				// count comes from splitting the whole string on '#', which gives the same count
				// as the names after '!'.
				String split[] = data.getImages().split("#");
				for (int i = 0; i < split.length; i++) {
					mImageUrl.add(new StringBuilder().append(data.getImages().split("!")[0])
							.append(data.getImages().split("!")[1].split("#")[i]).toString());
				}
				mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
			} else {
				mAdView.setVisibility(View.GONE);
				no_image_info.setVisibility(View.VISIBLE);
			}
			if (CheckNet.checkNet(getApplicationContext())) {
				// The wait dialog stays up until the reply tagged 1 reaches the handler and
				// dismisses it.
				mLogindialog.show();
				Map<String, Object> map = MapTools.getCommentlist(data.getParkingId(), start,
						limit, VersionManager.getVersionName(this));
				new BaseThread(handler, 1).setParams(Urls.GETCOMMENTLIST,
						map, "UTF-8");
			} else {
				ToastHelper.showShortToast(this,
						getResources().getString(R.string.network_error));
			}
		}
	}

	// 数据填充
	private void SetUIData() {
		parklist_item_parkname.setText(data.getName());
		// The remaining spaces are shown in red before the slash, and the total after it.
		parklist_item_allparknum.setText(Html.fromHtml("<font color='#ff0000'>"
				+ data.getRemainParkNum() + "</font>/" + data.getTotalParkNum()));
		parklist_item_parknum.setText(Html.fromHtml("<font color='#ff0000'>"
				+ data.getPrice() + "</font>元/小时"));
		// The distance to the lot is truncated to whole meters, matching the m and km labels
		// below.
		int distance = (int) DistanceUtil.getDistance(
				CacheBean.SaveFirstLocationInfo, new LatLng(data.getLat(),
						data.getLng()));

		// Values above 999 m are shown in whole kilometers, truncated: 1850 shows as "1km" and 999
		// shows as "999m".
		if (distance > 999) {
			int newDistance = distance / 1000;
			parklist_item_distance.setText(new StringBuilder().append(
					String.valueOf(newDistance)).append("km").toString());
		} else {
			parklist_item_distance.setText(new StringBuilder().append(
					String.valueOf(distance)).append("m").toString());
		}
		parklist_item_address.setText(new StringBuilder().append(data.getCity())
				.append(data.getArea()).append(data.getStreet()).toString());
		//　评论
		id_commentlistnum.setText("评论（" + data.getTotalCommentNum() + "）");
		 // 免费时长
		parklist_item_allowstaytime.setText(new StringBuilder().append(
				data.getFreeTime()).append("分钟").toString());
		parkinfo_ratingbar.setRating(data.getScore());

		// With isPartner 1, reservation is enabled unless parkingType is 3. With parkingType 3, or
		// isPartner 2, the unbookable icon and text are shown, the row is disabled, and both
		// payment icons are hidden. Other isPartner values leave the layout defaults.
		switch (data.getIsPartner()) {
		case 1:
			if (data.getParkingType() != 3)
				reservation_relative.setEnabled(true);
			else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.parkinfo_unpredetermine);
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				reservation_park.setCompoundDrawables(drawable, null, null,
						null);
				reservation_relative.setEnabled(false);
				reservation_park.setText("暂不支持预定");
				parkdetail_chage_image.setVisibility(View.GONE);
				parkdetail_linpay_image.setVisibility(View.GONE);
			}
			break;
		case 2:
			Drawable drawable = getResources().getDrawable(
					R.drawable.parkinfo_unpredetermine);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			reservation_park.setCompoundDrawables(drawable, null, null, null);
			reservation_relative.setEnabled(false);
			reservation_park.setText("暂不支持预定");
			parkdetail_chage_image.setVisibility(View.GONE);
			parkdetail_linpay_image.setVisibility(View.GONE);
			break;
		}
	}

	public void bindEvents() {
		btnComment.setOnClickListener(this);
		gofrom.setOnClickListener(this);
		reservation_relative.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reservation_relative:
			String uuid = GetUUIDUserId.getMyUUID(this);
			// The network check comes first, and a non-empty UUID is treated as logged in; without
			// one the user is sent to LoginActivity.
			if (!CheckNet.checkNet(this)) {
				ToastHelper.showShortToast(this, getResources().getString(R.string.network_error));
			} else if (StringUtils.isNotEmpty(uuid)) {
				mLogindialog.show();
				// The row stays disabled until the reply tagged 3 re-enables it, so repeated taps
				// cannot queue another plate request.
				reservation_relative.setEnabled(false);
				long userid = GetUUIDUserId.getMyUserId(this);
				Map<String, Object> map = MapTools.findLicensenNum(VersionManager
						.getVersionName(this), userid);
				new BaseThread(handler, 3).setParams(
						Urls.FINDLICENSENNUM, map, "UTF-8");
			} else {
				openActivity(LoginActivity.class);
			}
			break;
		case R.id.park_info_gofrom: // 路径规划
			// The destination coordinates and name go into shared CacheBean fields, and the name
			// also goes into the "launchname" preference, before route planning opens.
			CacheBean.endLatitude = data.getLat(); // 纬度
			CacheBean.endLongitude = data.getLng(); // 经度
			CacheBean.saveGoToFrome = data.getName();
			SharedPreferencesHelper.setString(ParkDetailActivity.this, Context.MODE_PRIVATE,
					"launchname", data.getName());
			openActivity(RoutMainFragmentActivity.class);
			break;
		case R.id.btnComment: // 用户评论
			if (CheckNet.checkNet(this)) {
				Bundle mBundle = new Bundle();
				// Only the parking id is passed, under "parkingcomment", for the comment screen to
				// work from.
				mBundle.putLong("parkingcomment", data.getParkingId());
				openActivity(com.ixdavo.parking.ui.Comment.class, mBundle);
			} else {
				ToastHelper.showShortToast(this,
						getResources().getString(R.string.network_error));
			}
			break;
		}
	}

	/**
	 * The Handler is created with the activity on the main thread, so replies posted by BaseThread
	 * are handled there and may touch views. msg.what selects the request: 1 for comments and 3
	 * for plates.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String commentlistjson = (String) msg.obj;
				mLogindialog.dismiss();
				commentlist = GsonTools.getPerson(commentlistjson,
						Commentlist.class);
				// Codes other than -2, -1 and 1 are ignored; the dialog has already been dismissed
				// either way.
				switch (commentlist.getCode()) {
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					ParkDetailActivity.this.sendBroadcast(exitIntent);
					break;
				case -1:
					ToastHelper.showToast(ParkDetailActivity.this,
							commentlist.getText(), R.drawable.savefalse);
					break;
				case 1:
					// The page reported by the server replaces start, so the page counter follows
					// the server's paging.
					start = commentlist.getPage();
					environment_text.setText(Html
							.fromHtml("停车场环境：<font color='#ffa633'>"
									+ commentlist.getEnvironment() + "</font>"));
					service_text.setText(Html.fromHtml("服务效率：<font color='#ffa633'>"
							+ commentlist.getService() + "</font>"));
					safety_text.setText(Html.fromHtml("推荐指数：<font color='#ffa633'>"
							+ commentlist.getSafety() + "</font>"));
					// With no comments the list is hidden instead of being given an empty adapter.
					if (commentlist.getData().size() > 0) {
						listAdapter = new CommentListAdapter(
								ParkDetailActivity.this, commentlist);
						comment_listview.setAdapter(listAdapter);
					} else {
						comment_listview.setVisibility(View.GONE);
					}
					break;
				}
				break;
			case 3:
				String UserParkNum = (String) msg.obj;
				PlatesAdmain parkNumbean = GsonTools.getPerson(UserParkNum,
						PlatesAdmain.class);
				// Dismissing the dialog and re-enabling the row happen before the code check, so
				// every reply code restores the button.
				mLogindialog.dismiss();
				reservation_relative.setEnabled(true);
				switch (parkNumbean.getCode()) {
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					ParkDetailActivity.this.sendBroadcast(exitIntent);
					break;
				case -1:
					ToastHelper.showToast(ParkDetailActivity.this,
							parkNumbean.getText(), R.drawable.savefalse);
					openActivity(LoginActivity.class);
					break;
				case 1:
					// If the user has plates, the lot data and the plate bean go to
					// ReservationParkNum; with none, the user is sent to add a car first.
					if (parkNumbean.getData().size() > 0) {
						Bundle mBundle = new Bundle();
						mBundle.putParcelable("myreservationparkingdata", data);
						mBundle.putSerializable("myparknumlist", parkNumbean);
						openActivity(ReservationParkNum.class, mBundle);
					} else {
						openActivity(AddMyCarActivity.class);
					}
					break;
				}
				break;
			}
		};
	};

	private ImageCycleView2.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView2.ImageCycleViewListener() {
		// The guard skips taps when no URLs were built. Otherwise the tapped image's screen
		// position and size go to the pager along with the list and the position.
		public void onImageClick(int position, View imageView) {
			if (mImageUrl.size() > 0) {
				Bundle pBundle = new Bundle();
				pBundle.putStringArrayList("com.nostra13.example.universalimageloader.IMAGES", mImageUrl);
				pBundle.putInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
				int location[] = new int[2];
				imageView.getLocationOnScreen(location);
				pBundle.putInt("locationX", location[0]);
				pBundle.putInt("locationY", location[1]);
				pBundle.putInt("width", imageView.getWidth());
				pBundle.putInt("height", imageView.getHeight());
				openActivity(ImagePagerActivity.class, pBundle);
			}
		}

		public void displayImage(String imageURL, ImageView imageView) {
			// The carousel calls this for each URL and delegates loading to the shared
			// imageLoader.
			imageLoader.displayImage(imageURL, imageView);// 使用ImageLoader加载图片
		}
	};

	public void back(View v) {
		defaultFinish();
	}
}
