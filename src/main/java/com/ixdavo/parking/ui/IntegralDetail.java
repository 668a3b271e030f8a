/*
 * Shows either a points history or a balance (spending) history, chosen by the int extra
 * "balance_iniegraldetail" (1 or 2), with the current total at the top and a paged list below.
 * initValues sets the labels and starts the first-page request on a BaseThread that answers
 * through handler with what 1. Pulling the list calls onLoad, which requests the next page with
 * what 4, and those rows are appended to the list held by points. The fields start, totalPage and
 * points are shared by both paths, so the first response has to arrive before more pages can load.
 * A "loginsuccess" broadcast, registered in onCreate and unregistered in onDestroy, reloads the
 * user's total through mHandler and restarts paging at page 1.
 */
package com.ixdavo.parking.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.PointsDetail;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ReFlashLoadListView;

import java.util.List;
import java.util.Map;

/**
 * 积分明细
 */
public class IntegralDetail extends BaseActivity implements ReFlashLoadListView.IReflashListener {
	private TextView tvTitle = null;// 标题
	private TextView total_score = null;// 总共的积分
	private ReFlashLoadListView mListview;// 积分list列表
	private PointsDetail points;
	private MyAdapter mMadapter;// 列表适配器
	/**
	 * Page number sent to the server. Each successful response overwrites it with the page the
	 * server reports, and onLoad only increments it while it is below totalPage; for example, with
	 * start 1 and totalPage 3, two more pages can load.
	 */
	private int start = 1;
	private int limit = 10;
	/**
	 * Stays 0 until a successful first-page response, so any onLoad before that finds 1 < 0 false
	 * and only ends the refresh.
	 */
	private int totalPage = 0;
	private LoginDialog searchDialog;// 查询进度条

	private Button bt_Subsidiary;
	private ImageButton Integral_rule;
	private Button Integral_back;
	private TextView total_scorenum;// 积分总数
	private TextView detail_typetext;// 明细类别

	/*** 下面是余额明细或者积分明细type：1-积分 2-余额 */
	private int scoreBalanceType;

	private RelativeLayout integral_list_relative;
	private TextView integral_list_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral);
		//注册广播接收者
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("loginsuccess");
		// The receiver field is already initialised when the instance is built, so it can be
		// registered here before the views exist. onDestroy unregisters it.
		registerReceiver(broadcastReceiver, intentFilter);
		
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		// 标题
		tvTitle = (TextView) findViewById(R.id.integral_title);
		// 总共的积分
		total_score = (TextView) findViewById(R.id.total_score);
		// 积分list列表
		mListview = (ReFlashLoadListView) findViewById(R.id.integral_list);

		bt_Subsidiary = (Button) findViewById(R.id.bt_subsidiary);
		total_scorenum = (TextView) findViewById(R.id.total_scorenum);
		detail_typetext = (TextView) findViewById(R.id.detail_typetext);
		Integral_rule = (ImageButton) findViewById(R.id.integral_rule);
		Integral_back = (Button) findViewById(R.id.integral_back);

		integral_list_relative = (RelativeLayout) findViewById(R.id.integral_list_relative);
		integral_list_text = (TextView) this
				.findViewById(R.id.integral_list_text);
	}

	@Override
	public void initValues() {
		// Both search methods show this dialog, but only handler's what 1 branch dismisses it;
		// next-page loads never show it.
		searchDialog = new LoginDialog(this, R.style.mydialog, "请稍等...");
		searchDialog.setCanceledOnTouchOutside(false);

		/*** 接收传递过来的积分数量 */
		Bundle integralBundle = getIntent().getExtras();
		if (integralBundle != null) {
			scoreBalanceType = integralBundle.getInt("balance_iniegraldetail");
			switch (scoreBalanceType) {
			case 1:
				tvTitle.setText("我的积分");
				total_scorenum.setText("积分总数");
				bt_Subsidiary.setText("礼品兑换");
				detail_typetext.setText("积分明细");
				int MySocreNum = integralBundle.getInt("mysocre");
				// This total from the extras stays on screen until a login refresh replaces it
				// with the server's value in mHandler.
				total_score.setText(String.valueOf(MySocreNum));
				searchIntegralInfo();
				break;
			case 2:
				tvTitle.setText("我的余额");
				total_scorenum.setText("余额（元）");
				bt_Subsidiary.setText("充值");
				detail_typetext.setText("消费明细");
				double MyBalanceNum = integralBundle.getDouble("mybalance");
				total_score.setText(String.valueOf(MyBalanceNum));
				searchMyBalanceInfo();
				break;
			}
		}
	}

	/** 查询余额明细 */
	private void searchMyBalanceInfo() {
		// When offline only a toast appears: the dialog is not shown and no request is made.
		if (CheckNet.checkNet(IntegralDetail.this)) {
			searchDialog.show();
			long userId = GetUUIDUserId.getMyUserId(IntegralDetail.this);
			String versionname = VersionManager
					.getVersionName(IntegralDetail.this);
			Map<String, Object> getstatementlist = MapTools.getstatementlist(
					userId, start, limit, versionname);
			// handler uses the what code passed here to tell the responses apart: 1 means a first
			// page that replaces the list, 4 means a page that is appended.
			new BaseThread(handler, 1).setParams(
					Urls.GETSTATEMENTLIST,
					getstatementlist, "UTF-8");
		} else {
			ToastHelper.showShortToast(IntegralDetail.this, getResources()
					.getString(R.string.network_error));
		}
	}

	/** 查询我的积分 */
	private void searchIntegralInfo() {
		if (CheckNet.checkNet(getApplicationContext())) {
			searchDialog.show();
			long userId = GetUUIDUserId.getMyUserId(IntegralDetail.this);
			String versionname = VersionManager
					.getVersionName(IntegralDetail.this);
			Map<String, Object> findPointsDetail = MapTools.findPointsDetail(
					userId, start, limit, versionname);
			new BaseThread(handler, 1).setParams(
					Urls.FINDPOINTSDETAIL,
					findPointsDetail, "UTF-8");
		} else {
			ToastHelper.showShortToast(IntegralDetail.this, getResources()
					.getString(R.string.network_error));
		}
	}

	@Override
	public void bindEvents() {
		bt_Subsidiary.setOnClickListener(this);
		Integral_rule.setOnClickListener(this);
		Integral_back.setOnClickListener(this);
		// Registers this activity as the list's listener so that pulling the list calls onLoad.
		this.mListview.setInterface(this);

	}

	/*** 显示刷新后的列表数据 */
	private void showList(List<PointsDetail.Data> newdatalist) {
		// The first call builds the adapter from points' data; later calls hand the list to the
		// existing adapter. handler's what 4 branch passes points.getData(), so both branches show
		// the same accumulated rows.
		if (mMadapter == null) {
			mListview.setInterface(this);
			mMadapter = new MyAdapter(this, points.getData());
			mListview.setAdapter(mMadapter);
		} else {
			mMadapter.onDateChange(newdatalist);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.integral_back:// 返回
			defaultFinish();
			break;
		case R.id.integral_rule:// 个人余额与积分规则
			Bundle mBundle = new Bundle();
			// The rule screen receives "dnakerule" equal to the current mode, so it can show
			// points rules or balance rules.
			switch (scoreBalanceType) {
			case 1:
				mBundle.putInt("dnakerule", 1);//积分规则
				break;
			case 2:
				mBundle.putInt("dnakerule", 2);//余额规则
				break;
			}
			openActivity(IntegralBalanceRuleActivity.class, mBundle);
			break;
		case R.id.bt_subsidiary:// 礼品兑换或者充值
			switch (scoreBalanceType) {
			case 1:
				// In points mode there is no exchange screen yet; the button only shows a toast.
				ToastHelper.showToast(IntegralDetail.this, "敬请期待！",
						R.drawable.aboutus);
				break;
			case 2:
				openActivity(RechargeAmountActivity.class);
				break;
			}
			break;
		}
	}

	/*** 刷新时加载数据 */
	@Override
	public void onLoad() {
		if (CheckNet.checkNet(getApplicationContext())) {
			// Example: with start 2 and totalPage 2 no request is sent, and the list is told at
			// once that loading is done.
			if (start < totalPage) {
				start++;
				long userId = GetUUIDUserId.getMyUserId(IntegralDetail.this);
				String versionname = VersionManager
						.getVersionName(IntegralDetail.this);
				// Mode 2 pages through the statement list; any other mode uses the points
				// endpoint.
				if (scoreBalanceType == 2) {
					// 余额明细加载下一页
					Map<String, Object> statementlist = MapTools
							.getstatementlist(userId, start, limit, versionname);
					new BaseThread(handler, 4).setParams(
							Urls.GETSTATEMENTLIST,
							statementlist, "UTF-8");
				} else {
					Map<String, Object> findPointsDetail = MapTools
							.findPointsDetail(userId, start, limit, versionname);
					new BaseThread(handler, 4).setParams(
							Urls.FINDPOINTSDETAIL,
							findPointsDetail, "UTF-8");
				}
			} else {
				mListview.reflashComplete();
			}
		} else {
			this.mListview.reflashComplete();
			ToastHelper.showShortToast(IntegralDetail.this, getResources()
					.getString(R.string.network_error));
		}
	}

	/** 进入页面查询积分 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 初始化加载数据
				String detailjson = (String) msg.obj;
				// Replaces points entirely, so later appended pages build on this response's data
				// list.
				points = GsonTools.getPerson(detailjson, PointsDetail.class);
				searchDialog.dismiss();
				switch (points.getCode()) {
				case 1:// 返回成功
					start = points.getPage();
					totalPage = points.getTotalPage();
					// An empty first page hides the list and shows a placeholder whose text
					// depends on the mode.
					if (!points.getData().isEmpty()) {
						mMadapter = new MyAdapter(IntegralDetail.this,
								points.getData());
						mListview.setAdapter(mMadapter);
						mMadapter.notifyDataSetChanged();
					} else {
						mListview.setVisibility(View.GONE);
						integral_list_relative.setVisibility(View.VISIBLE);
						switch (scoreBalanceType) {
						case 1:
							integral_list_text.setText("暂无积分详情");
							break;
						case 2:
							integral_list_text.setText("暂无余额详情");
							break;
						}
					}

					break;
				case -1:// 返回失败
					ToastHelper.showToast(IntegralDetail.this,
							points.getText(), R.drawable.savefalse);
					break;
				// Forces a new login by broadcasting "myuserexit"; this class does not receive
				// that action itself.
				case -2:// 需要重新登录
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				}
				break;

			case 4:// 刷新加载
				String loadlistjson = (String) msg.obj;
				PointsDetail loadNewbean = GsonTools.getPerson(loadlistjson,
						PointsDetail.class);
				// Called before the code is checked, so the list leaves its loading state whatever
				// the result.
				mListview.reflashComplete();
				switch (loadNewbean.getCode()) {
				case 1:
					start = loadNewbean.getPage();
					// Rows are added to points' own list, so the data keeps growing across pages
					// and stays in server order.
					for (PointsDetail.Data dt : loadNewbean.getData()) {
						points.getData().add(dt);
					}
					showList(points.getData());
					break;
				case -2:// 需要重新登录
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				}
				break;
			}
		}
	};

	// adapter适配器
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mLayout;
		private List<PointsDetail.Data> datalist;

		public MyAdapter(Context context, List<PointsDetail.Data> data) {
			mLayout = LayoutInflater.from(context);
			datalist = data;
		}

		/**
		 * Swaps in a new list reference and redraws; it does not copy the rows.
		 */
		public void onDateChange(List<PointsDetail.Data> newlistdata) {
			datalist = newlistdata;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list is treated as having no rows rather than throwing.
			return datalist == null ? 0 : datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so tapping a row does nothing.
			return false;
		}

		@Override
		public View getView(int position, View contview, ViewGroup parent) {
			ViewHolder vHolder;
			// Inflates only when there is no recycled view. The holder is stored in the view's tag
			// so later rows skip findViewById.
			if (contview == null) {
				contview = mLayout.inflate(R.layout.integral_item, null);
				vHolder = new ViewHolder();
				vHolder.integral_type = (TextView) contview
						.findViewById(R.id.integral_type);// 积分类别
				vHolder.detail_time = (TextView) contview
						.findViewById(R.id.detail_time);// 时间
				vHolder.integral_score = (TextView) contview
						.findViewById(R.id.integral_score);// 增加的积分数值
				contview.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) contview.getTag();
			}

			// In points mode every row shows "+" with getScore() and getCreatedTime(). In balance
			// mode the sign depends on the type: types 1 and 4 are charges shown with "-", types 2
			// and 3 are credits shown with "+". For example, a type 4 row reads "停车付费" and "-"
			// followed by getMoney(). Balance rows take their time from getPayTime().
			switch (scoreBalanceType) {
			case 1:
				int type = datalist.get(position).getType();
				switch (type) {
				case 1:
					vHolder.integral_type.setText("充值");
					break;
				case 2:
					vHolder.integral_type.setText("停车付费");
					break;
				}
				vHolder.integral_score.setText("+"
						+ datalist.get(position).getScore());
				vHolder.detail_time.setText(datalist.get(position)
						.getCreatedTime());
				break;
			case 2:
				int balanceType = datalist.get(position).getType();
				switch (balanceType) {
				case 1:// 预约服务费
					vHolder.integral_type.setText("预约服务费");
					vHolder.integral_score.setText("-"
							+ datalist.get(position).getMoney());
					break;
				case 2:// 取消预约，退回服务费
					vHolder.integral_type.setText("退回预约服务费");
					vHolder.integral_score.setText("+"
							+ datalist.get(position).getMoney());
					break;
				case 3:// 充值
					vHolder.integral_type.setText("充值");
					vHolder.integral_score.setText("+"
							+ datalist.get(position).getMoney());
					break;
				case 4:// 停车服务费
					vHolder.integral_type.setText("停车付费");
					vHolder.integral_score.setText("-"
							+ datalist.get(position).getMoney());
					break;
				}
				vHolder.detail_time.setText(datalist.get(position).getPayTime());
				break;
			}

			return contview;
		}

	}

	class ViewHolder {
		TextView integral_type;
		TextView detail_time;
		TextView integral_score;
	}

	@SuppressWarnings("deprecation")
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("loginsuccess")) {//当登录成功时接收到广播时更新用户的积分或者余额
				UpdataUserIntegralandBalance();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	/***
	 * 更新用户的积分或者余额
	 */
	@SuppressWarnings("deprecation")
	protected void UpdataUserIntegralandBalance() {
		if (CheckNet.checkNet(IntegralDetail.this)) {
			String uuid = GetUUIDUserId.getMyUUID(IntegralDetail.this);
			// UUID不为空时请求用户信息
			if (StringUtils.isNotEmpty(uuid)) {
				long userid = GetUUIDUserId.getMyUserId(IntegralDetail.this);
				String versionname = VersionManager
						.getVersionName(IntegralDetail.this);
				Map<String, Object> requestuserinfo = MapTools
						.requestUserinfo(versionname, userid);
				new BaseThread(mHandler, 1).setParams(
						Urls.GETUSERINFO,
						requestuserinfo, "UTF-8");
			} else {
				// 直接返回登陆界面
				mHandler.sendEmptyMessage(0);
			}

		} else {// 网络接连不上，返回登录页面重新加载
			mHandler.sendEmptyMessage(0);
		}
	}

	/** 进入页面查询积分与余额 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 初始化加载数据
				String userinfojson = (String) msg.obj;
				User m_user = GsonTools.getPerson(userinfojson, User.class);
				switch (m_user.getCode()) {
				case 1:// 返回成功
					// Resets paging so the search that follows reloads from page 1, and handler's
					// what 1 branch rebuilds the adapter.
					start = 1;
					switch (scoreBalanceType) {
					case 1:
						total_score.setText(String.valueOf(m_user.getData()
								.getScore()));
						searchIntegralInfo();
						break;
					case 2:
						total_score.setText(String.valueOf(m_user.getData()
								.getBalance()));
						searchMyBalanceInfo();
						break;
					}
					break;
				case -1:// 返回失败
					ToastHelper.showShortToast(IntegralDetail.this,
							m_user.getText());
					// A failed user-info request closes this screen after the toast.
					defaultFinish();
					break;
				case -2:// 需要重新登录
					Intent exitIntent=new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				}
				break;
			case 0:// 返回登录页面，重新登录
				// Removes the session keys that LoginActivity writes, but keeps "myphonenum" so
				// the login screen can still fill in the account.
				SharedPreferencesHelper.removeShareKey(IntegralDetail.this,
						Context.MODE_PRIVATE, "myuuid");
				SharedPreferencesHelper.removeShareKey(IntegralDetail.this,
						Context.MODE_PRIVATE, "myuserid");
				SharedPreferencesHelper.removeShareKey(IntegralDetail.this,
						Context.MODE_PRIVATE, "iflogintrue");
				defaultFinish();
				openActivity(LoginActivity.class);
				break;
			}
		}
	};
}
