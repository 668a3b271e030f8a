/*
 * Shows the "me" tab of the home screen: a user header, balance, score and parking-ticket counts,
 * and a seven-row menu, and switches between a logged-in look and a logged-out look. On the first
 * resume, and on a "loginsuccess" broadcast, UpdataUserInfoUI posts a user-info request to the
 * shared Volley queue. A reply with code 1 is stored in m_user and CacheBean.userMessage and drawn
 * by responseUserinfo, which then requests the ticket count. No network, an empty uuid, a request
 * error, code -2 or a "myuserexit" broadcast all send message 0 to handler, which clears the
 * stored login keys and redraws the header as logged out. Click handlers reread the "iflogintrue"
 * preference on every tap and send the user to LoginActivity when it is not set.
 */
package com.ixdavo.parking.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.http.MyStringRequest;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.ui.IntegralDetail;
import com.ixdavo.parking.ui.LoginActivity;
import com.ixdavo.parking.ui.MyAccountActivity;
import com.ixdavo.parking.ui.MyCarActivity;
import com.ixdavo.parking.ui.MyOrderActivity;
import com.ixdavo.parking.ui.MyScannerActivity;
import com.ixdavo.parking.ui.MySelfInfoActivity;
import com.ixdavo.parking.ui.ParkingTicketActivity;
import com.ixdavo.parking.ui.SettingActivity;
import com.ixdavo.parking.ui.ShakeGetTicketActivity;
import com.ixdavo.parking.utils.CacheBean;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.MyListView;
import com.ixdavo.parking.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * home me pages
 */
public class MySelfFragment extends Fragment implements View.OnClickListener {

    public static String TAG = MySelfFragment.class.getName();

    private Button mySelfToLogin;
    private RoundImageView mySelfHeadImage;
    private MyListView listView;
    /**
     * Last user reply that came back with code 1; it stays null until such a reply arrives, so the
     * balance and score clicks check it before reading its data.
     */
    private User m_user;

    /**
     * Each "personal" label gets a top icon in the logged-out state and loses it when logged in,
     * while its matching "num" view is GONE when logged out and VISIBLE when logged in.
     */
    private TextView myself_personal_balance;//my元余额
    private TextView myself_balancenum;//zhanshi余额
    private TextView myself_personal_integral;//my赠送积分

    private TextView myself_integralnum;//zhanshijifen
    private TextView myself_personal_coupons;//my停车券张数
    private TextView myself_couponsnum;//zhanshiquanshu
    private LinearLayout message_title_layout;//顶部标题栏
    private ImageButton myself_messagelist;//消息列表按钮

    private RelativeLayout myself_signrelativelayout;//签到
    private Button myself_sign_button;//签到Btn
    private LinearLayout myintegral_layout;//integral_layout
    private LinearLayout mycoupon_layout;//coupon_layout
    private LinearLayout mybalance_layout;//balance_layout
    /**
     * Shared Universal Image Loader singleton; it loads the portrait and has its memory and disc
     * caches cleared in onDestroy.
     */
    private ImageLoader instance;

    private View myself_main;
    /**
     * Limits the onResume-triggered fetch to the first resume; later refreshes come from the
     * "loginsuccess" broadcast.
     */
    private boolean isFirstgetUserinfo = true;
    private DisplayImageOptions options;
    /**
     * Progress dialog shown before the user-info request and dismissed by both its success and
     * error listeners.
     */
    private LoginDialog searchDialog;
    /**
     * Menu icons, one per row. The order must match MySelfItemName and the position cases in
     * MyOnItemClickListener (0 orders through 6 settings). The adapter takes its row count from
     * this array, so an extra icon without a name would index past the name array.
     */
    private int[] shouImage = {R.drawable.personal_mydial, R.drawable.personal_mycar,
            R.drawable.personal_mcard, R.drawable.personal_shark,
            R.drawable.personal_safe, R.drawable.personal_share, R.drawable.personal_set};
    /**
     * Filled in onCreate, where resources are reachable through the activity; bindEvents in
     * onCreateView relies on onCreate having run first.
     */
    private String[] MySelfItemName = null;
    /**
     * Read in onCreate and reread in UpdataUserInfoUI and the head-image click; the list-row
     * checks use whatever value is held here without rereading it.
     */
    private String uuid = null;
    /**
     * Overwritten from preferences at the start of every click, so it reflects the stored flag at
     * tap time rather than at load time.
     */
    private boolean IsLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginsuccess");
        intentFilter.addAction("myuserexit");
        // This registration is paired with unregisterReceiver in onDestroy; both use the host
        // activity, so the receiver lives exactly as long as this fragment instance.
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
        instance = ImageLoader.getInstance();
        // The loading, empty-URI and failure cases all show the not_logged_in placeholder. Memory
        // and disc caching are off, so each display fetches the portrait again.
        // RoundedBitmapDisplayer(20) rounds the corners with a radius of 20 pixels.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.not_logged_in)
                .showImageForEmptyUri(R.drawable.not_logged_in)
                .showImageOnFail(R.drawable.not_logged_in).cacheInMemory(false)
                .cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(20)).build();
        MySelfItemName = new String[]{
                getActivity().getResources().getString(R.string.myorder), // 我的订单
                getActivity().getResources().getString(R.string.mycar),  // 我的车
                getActivity().getResources().getString(R.string.my_card),// 我的卡
                getActivity().getResources().getString(R.string.sharkinfo),// 摇一摇吧
                getActivity().getResources().getString(R.string.account_security),// 账户安全
                getActivity().getResources().getString(R.string.my_share),// 分享
                getActivity().getResources().getString(R.string.set_up),// 设置
        };
        uuid = GetUUIDUserId.getMyUUID(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        myself_main = inflater.inflate(R.layout.main_item_my_view, container, false);
        // findViews must run before bindEvents, which dereferences every field findViews assigns.
        findViews(myself_main);
        bindEvents();

        return myself_main;
    }

    /**
     * 初始化界面资源
     */
    private void findViews(View inflate) {
        mySelfToLogin = (Button) inflate.findViewById(R.id.myself_tologin);
        mySelfHeadImage = (RoundImageView) inflate.findViewById(R.id.myself_headimage);

        listView = (MyListView) inflate.findViewById(R.id.myself_listView);
        listView.setHeaderDividersEnabled(true);

        myself_personal_balance = (TextView) inflate.findViewById(R.id.myself_personal_balance);
        myself_balancenum = (TextView) inflate.findViewById(R.id.myself_balancenum);

        myself_personal_integral = (TextView) inflate.findViewById(R.id.myself_personal_integral);
        myself_integralnum = (TextView) inflate.findViewById(R.id.myself_integralnum);

        myself_personal_coupons = (TextView) inflate.findViewById(R.id.myself_personal_coupons);
        myself_couponsnum = (TextView) inflate.findViewById(R.id.myself_couponsnum);

        message_title_layout = (LinearLayout) inflate.findViewById(R.id.message_title_layout);
        myself_messagelist = (ImageButton) inflate.findViewById(R.id.myself_messagelist);
        myself_signrelativelayout = (RelativeLayout) inflate.findViewById(R.id.myself_signrelativelayout);
        myself_sign_button = (Button) inflate.findViewById(R.id.myself_sign_button);
        myintegral_layout = (LinearLayout) inflate.findViewById(R.id.myintegral_layout);
        mycoupon_layout = (LinearLayout) inflate.findViewById(R.id.mycoupon_layout);
        mybalance_layout = (LinearLayout) inflate.findViewById(R.id.mybalance_layout);

        // Built once per view creation; outside touches cannot cancel it, so it stays up until a
        // request listener dismisses it.
        searchDialog = new LoginDialog(getActivity(), R.style.mydialog, "请稍等...");
        searchDialog.setCanceledOnTouchOutside(false);

    }

    private void bindEvents() {
        // A new adapter is built for each created view, using the icon and name arrays prepared in
        // onCreate.
        listView.setAdapter(new listViewAdapter(getActivity(), shouImage, MySelfItemName));
        listView.setOnItemClickListener(new MyOnItemClickListener());
        mySelfToLogin.setOnClickListener(this);
        mySelfHeadImage.setOnClickListener(this);
        myself_messagelist.setOnClickListener(this);
        myself_sign_button.setOnClickListener(this);
        myintegral_layout.setOnClickListener(this);
        mycoupon_layout.setOnClickListener(this);
        mybalance_layout.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume fetches. Returning from LoginActivity does not refetch through
        // this path; it relies on the "loginsuccess" broadcast instead.
        if (isFirstgetUserinfo) {
            UpdataUserInfoUI();
            isFirstgetUserinfo = false;
        }
    }

    /**
     * Plain launch with no extras; the private overload below adds an optional Bundle.
     */
    public void openActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * Fetches and draws the current user. It needs both a network connection and a non-empty uuid;
     * failing either, it sends message 0 and the screen resets to logged out.
     */
    public void UpdataUserInfoUI() {
        if (CheckNet.checkNet(getActivity())) {
            uuid = GetUUIDUserId.getMyUUID(getActivity());
            if (StringUtils.isNotEmpty(uuid)) {
                long userid = GetUUIDUserId.getMyUserId(getActivity());
                Map<String, Object> params = MapTools.requestUserinfo(VersionManager.getVersionName(getActivity()), userid);
                new BaseThread(handler, 1).setParams(Urls.GETUSERINFO, params, "UTF-8");

                // The dialog is shown before the request is queued, and every listener path below
                // dismisses it, including codes that no case handles.
                searchDialog.show();
                // GsonRequest parses the response body into User. Headers come from
                // GetUUIDUserId.getHttpHeader, and the POST parameters are built from the app
                // version name and the stored user id.
                GsonRequest<User> request = new GsonRequest<User>(Request.Method.POST, Urls.GETUSERINFO,
                        User.class, GetUUIDUserId.getHttpHeader(getActivity()),
                        RequestMapTools.requestUserinfo(VersionManager.getVersionName(getActivity()), userid),
                        new Response.Listener<User>() {
                            @Override
                            public void onResponse(User myUser) {
                                searchDialog.dismiss();
                                int code = myUser.getCode();
                                // Code 1 stores and draws the user, -1 shows the server's text as
                                // a toast, and -2 resets to logged out; any other code only closes
                                // the dialog.
                                switch (code) {
                                    case 1:
                                        m_user = myUser;
                                        // Cached globally so the head-image click and the
                                        // account-security row can pass it to MySelfInfoActivity
                                        // and MyAccountActivity under "myuserinfo".
                                        CacheBean.userMessage = m_user;
                                        responseUserinfo(myUser);
                                        break;
                                    case -1:
                                        ToastHelper.showToast(getActivity(), myUser.getText(), R.drawable.savefalse);
                                        break;
                                    case -2:
                                        handler.sendEmptyMessage(0);
                                        break;
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        searchDialog.dismiss();
                        // Any Volley failure, such as a timeout or a non-success status, is
                        // treated like a logout: stored login keys are cleared and the header is
                        // reset.
                        handler.sendEmptyMessage(0);
                    }
                });
                // Volley delivers these listener callbacks on the main thread, which lets them
                // touch views and the dialog directly.
                MyApplication.getRequestQueue().add(request);

            } else {
                handler.sendEmptyMessage(0);
            }
        } else
            handler.sendEmptyMessage(0);

    }

    /**
     * Draws the logged-in header from a code-1 reply and then chains the parking-ticket count
     * request; the parameter shadows the m_user field.
     */
    private void responseUserinfo(User m_user) {

        message_title_layout.setVisibility(View.VISIBLE);//登录页面显示消息入口
        // The nickname is preferred; when it is empty, the account name from getName() is shown
        // instead.
        if (StringUtils.isEmpty(m_user.getData().getNickname())) {
            mySelfToLogin.setText(m_user.getData().getName());
        } else {
            mySelfToLogin.setText(m_user.getData().getNickname());
        }
        if (StringUtils.isNotEmpty(m_user.getData().getHeadPortrait())) {
            // The portrait path is appended directly to getBaseUrl with no separator added. For
            // example, a base ending in "/" plus "img/a.png" gives a valid URL, so one of the two
            // parts must supply the slash.
            String uri = m_user.getBaseUrl() + m_user.getData().getHeadPortrait();
            // Clearing the memory cache makes a portrait that changed under the same URL display
            // again instead of an older bitmap.
            instance.clearMemoryCache();
            instance.displayImage(uri, mySelfHeadImage, options);
        } else {
            mySelfHeadImage.setImageResource(R.drawable.not_logged_in);
        }

        // Passing all nulls removes the top icons that the logout reset put on these labels,
        // leaving only the numbers below them.
        myself_personal_balance.setCompoundDrawables(null, null, null, null); // 余额图标
        myself_personal_integral.setCompoundDrawables(null, null, null, null); // 积分图标

        myself_balancenum.setVisibility(View.VISIBLE);
        myself_integralnum.setVisibility(View.VISIBLE);

        // String.valueOf prints the balance in Java's default form; a double balance of 10 shows
        // as "10.0" and 12.5 shows as "12.5".
        myself_balancenum.setText(String.valueOf(m_user.getData().getBalance()));
        myself_integralnum.setText(String.valueOf(m_user.getData().getScore()));

        Map<String, String> requestMap = new HashMap<String, String>();
        // The user id sent here comes from the server reply rather than from the locally stored id
        // used for the first request.
        requestMap.put("userId", String.valueOf(m_user.getData().getId()));
        requestMap.put("vs", VersionManager.getVersionName(getActivity()));
        // Queued only after a successful user-info reply, so the ticket count is requested only
        // for a user drawn as logged in.
        MyStringRequest ticketNumRequest = new MyStringRequest(Request.Method.POST, Urls.GETPARKINGTICKETNUM,
                GetUUIDUserId.getHttpHeader(getActivity()), requestMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String parkingTicketNumjson) {
                try {
                    JSONObject jsonObject = new JSONObject(parkingTicketNumjson);
                    myself_personal_coupons.setCompoundDrawables(null, null, null, null); // 停车券图标
                    myself_couponsnum.setVisibility(View.VISIBLE);
                    // A code of 1 shows "num". Any other code shows "0" and toasts the server's
                    // "text". If the body is not valid JSON, the exception is only printed and the
                    // count view keeps its previous state.
                    if (jsonObject.getInt("code") == 1) {
                        int num = jsonObject.getInt("num");
                        myself_couponsnum.setText(String.valueOf(num));
                    } else {
                        myself_couponsnum.setText("0");
                        ToastHelper.showShortToast(getActivity(), jsonObject.getString("text"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server failure, only a toast appears and the ticket count is
                // left as it was.
                ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.server_error));
            }
        });
        MyApplication.getRequestQueue().add(ticketNumRequest);
    }

    @Override
    public void onClick(View v) {
        IsLogin = SharedPreferencesHelper.getBoolean(getActivity(), Context.MODE_PRIVATE, "iflogintrue");
        switch (v.getId()) {
            // This button opens the scanner screen with type 1 and does no login check.
            case R.id.myself_messagelist:
                Bundle scanBundle = new Bundle();
                scanBundle.putInt("myscannertype", 1);
                openActivity(MyScannerActivity.class, scanBundle);
                break;
            case R.id.myself_headimage:
                uuid = GetUUIDUserId.getMyUUID(getActivity());
                // Opening the profile needs a network connection, a non-empty uuid and the stored
                // login flag; if any is missing, the login screen opens instead.
                if (CheckNet.checkNet(getActivity()) && StringUtils.isNotEmpty(uuid)
                        && IsLogin) {
                    Intent userinfo = new Intent(getActivity(), MySelfInfoActivity.class);
                    userinfo.putExtra("myuserinfo", CacheBean.userMessage);
                    startActivity(userinfo);
                } else
                    openActivity(LoginActivity.class);
                break;
            case R.id.myself_tologin:
                // When the user is already logged in, tapping the name does nothing.
                if (!IsLogin)
                    openActivity(LoginActivity.class);
                break;
            case R.id.myself_sign_button:
                // Only a toast; no sign-in request is made here.
                ToastHelper.showShortToast(getActivity(), "签到操作！");
                break;
            case R.id.mybalance_layout://userbalance zouxiang
                // Both the login flag and a fetched user are required. The detail screen gets mode
                // 2 with the balance here, and mode 1 with the score in the next case.
                if (IsLogin && m_user != null) {
                    Bundle myBalanceBundle = new Bundle();
                    myBalanceBundle.putInt("balance_iniegraldetail", 2);
                    myBalanceBundle.putDouble("mybalance", m_user.getData().getBalance());
                    openActivity(IntegralDetail.class, myBalanceBundle);
                } else
                    openActivity(LoginActivity.class);
                break;
            case R.id.myintegral_layout:
                if (IsLogin && m_user != null) {
                    Bundle myScoreBundle = new Bundle();
                    myScoreBundle.putInt("balance_iniegraldetail", 1);
                    myScoreBundle.putInt("mysocre", m_user.getData().getScore());
                    openActivity(IntegralDetail.class, myScoreBundle);
                } else
                    openActivity(LoginActivity.class);
                break;
            case R.id.mycoupon_layout:
                // The coupon list only checks the login flag, not whether user data has been
                // fetched.
                if (IsLogin) {
                    openActivity(ParkingTicketActivity.class);
                } else
                    openActivity(LoginActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * A null Bundle is allowed and simply means no extras.
     */
    private void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(getActivity(), pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        startActivity(intent);
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread. A login refetches and
     * redraws, and a logout clears the stored keys through message 0.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("loginsuccess")) {
                UpdataUserInfoUI();
            } else if (intent.getAction().equals("myuserexit")) {
                handler.sendEmptyMessage(0);
            }
        }
    };

    /**
     * 分享功能
     */
    private void showShare() {
        // The share SDK is initialised on every call, right before the one-key share dialog is
        // built.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(getString(R.string.share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.ixdavo");
        // text是分享文本
        oks.setText(getActivity().getString(R.string.share_content));

        // The shared image is the icon served from the app's base server URL.
        oks.setImageUrl(Urls.URL + "static/images/icon.png");
        oks.setUrl("http://android.myapp.com/myapp/detail.htm?apkName=com.ixdavo");
        // comment是我对这条分享的评论
        oks.setComment(getActivity().getString(R.string.share_content));
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));

        // 启动分享GUI
        oks.show(getActivity());

    }

    /**
     * listview 条目点击事件
     */
    public class MyOnItemClickListener implements
            android.widget.AdapterView.OnItemClickListener {
        /**
         * Row positions follow the MySelfItemName order. Every row except share (5) needs a
         * network connection, the cached uuid and the stored login flag. When any is missing,
         * message 0 wipes the stored login before LoginActivity opens, so a login state that is
         * stale or offline is forced to be entered again.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            IsLogin = SharedPreferencesHelper.getBoolean(getActivity(), Context.MODE_PRIVATE, "iflogintrue");
            switch (position) {

                case 0:
                    if (CheckNet.checkNet(getActivity()) && StringUtils.isNotEmpty(uuid)
                            && IsLogin) {
                        Bundle myorderBundle = new Bundle();
                        myorderBundle.putInt("openorder", 1);
                        openActivity(MyOrderActivity.class, myorderBundle);
                    } else {
                        handler.sendEmptyMessage(0);
                        openActivity(LoginActivity.class);
                    }
                    break;
                case 1:
                    if (CheckNet.checkNet(getActivity()) && StringUtils.isNotEmpty(uuid)
                            && IsLogin) {
                        openActivity(MyCarActivity.class);
                    } else {
                        handler.sendEmptyMessage(0);
                        openActivity(LoginActivity.class);
                    }
                    break;
                case 2:
                    if (CheckNet.checkNet(getActivity()) && StringUtils.isNotEmpty(uuid)
                            && IsLogin) {
                        // The card row only shows a toast, even when the user is logged in.
                        ToastHelper.showToast(getActivity(), "敬请期待！", R.drawable.aboutus);
                    } else {
                        handler.sendEmptyMessage(0);
                        openActivity(LoginActivity.class);
                    }
                    break;
                case 3:
                    if (CheckNet.checkNet(getActivity()) && StringUtils.isNotEmpty(uuid)
                            && IsLogin) {
                        openActivity(ShakeGetTicketActivity.class);
                    } else {
                        handler.sendEmptyMessage(0);
                        openActivity(LoginActivity.class);
                    }
                    break;
                case 4:
                    if (CheckNet.checkNet(getActivity()) && StringUtils.isNotEmpty(uuid)
                            && IsLogin) {
                        Intent Account_intent = new Intent(getActivity(), MyAccountActivity.class);
                        // Passes the same cached user as the head-image click, under the same
                        // "myuserinfo" key.
                        Account_intent.putExtra("myuserinfo", CacheBean.userMessage);
                        startActivity(Account_intent);
                    } else {
                        handler.sendEmptyMessage(0);
                        openActivity(LoginActivity.class);
                    }
                    break;
                case 5:
                    // Sharing works without a login or network check.
                    showShare();
                    break;
                case 6:
                    if (CheckNet.checkNet(getActivity()) && StringUtils.isNotEmpty(uuid)
                            && IsLogin) {
                        openActivity(SettingActivity.class);
                    } else {
                        handler.sendEmptyMessage(0);
                        openActivity(LoginActivity.class);
                    }
                    break;
            }
        }

    }

    /**
     * 账户退出/返回错误，执行界面初始化
     */
    private Handler handler = new Handler() {
        // Only what 0 is handled; other message values fall through without effect.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Removes the three stored login keys, including the "iflogintrue" flag every
                    // click handler reads, and then redraws every header view in its logged-out
                    // form.
                    SharedPreferencesHelper.removeShareKey(getActivity(), Context.MODE_PRIVATE, "myuuid");
                    SharedPreferencesHelper.removeShareKey(getActivity(), Context.MODE_PRIVATE, "myuserid");
                    SharedPreferencesHelper.removeShareKey(getActivity(), Context.MODE_PRIVATE, "iflogintrue");
                    mySelfHeadImage.setImageResource(R.drawable.not_logged_in);
                    mySelfToLogin.setText("登录/注册");
                    message_title_layout.setVisibility(View.INVISIBLE);
                    myself_signrelativelayout.setVisibility(View.INVISIBLE);
                    myself_balancenum.setVisibility(View.GONE);
                    myself_integralnum.setVisibility(View.GONE);
                    myself_couponsnum.setVisibility(View.GONE);
                    // setCompoundDrawables uses each drawable's current bounds rather than its
                    // intrinsic size, so each one gets bounds of its minimum width and height
                    // before it is attached.
                    Drawable drawable_balance = getResources().getDrawable(R.drawable.personal_balance);
                    // 这一步必须要做,否则不会显示.
                    drawable_balance.setBounds(0, 0, drawable_balance.getMinimumWidth(), drawable_balance.getMinimumHeight());
                    Drawable drawable_integral = getResources().getDrawable(R.drawable.personal_integral);
                    // 这一步必须要做,否则不会显示.
                    drawable_integral.setBounds(0, 0, drawable_integral.getMinimumWidth(), drawable_integral.getMinimumHeight());
                    Drawable drawable_coupons = getResources().getDrawable(R.drawable.personal_coupons);
                    // 这一步必须要做,否则不会显示.
                    drawable_coupons.setBounds(0, 0, drawable_coupons.getMinimumWidth(), drawable_coupons.getMinimumHeight());

                    myself_personal_balance.setCompoundDrawables(null, drawable_balance, null, null); // 余额图标
                    myself_personal_integral.setCompoundDrawables(null, drawable_integral, null, null); // 积分图标
                    myself_personal_coupons.setCompoundDrawables(null, drawable_coupons, null, null); // 停车券图标
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Both image caches are then cleared, including
        // the disc cache, which affects every image loaded through this shared loader.
        getActivity().unregisterReceiver(broadcastReceiver);

        instance.clearMemoryCache();
        instance.clearDiscCache();
    }

    /**
     * listview adapter继承类
     */
    private class listViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int[] shouImage;
        private String[] name;

        /**
         * Holds the same icon and name arrays the fragment built; the inflater comes from the
         * given context.
         */
        public listViewAdapter(Context activity, int[] shouImage, String[] name) {
            inflater = LayoutInflater.from(activity);
            this.shouImage = shouImage;
            this.name = name;
        }

        @Override
        public int getCount() {
            // The row count is the icon count, so the name array must be at least this long.
            return shouImage.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's icon resource id, boxed as an Integer.
            return shouImage[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            // Inflates and looks up child views only for new rows; recycled rows reuse the
            // ViewHolder stored in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_item_my_view_item,
                        null);
                vHolder = new ViewHolder();
                vHolder.myself_item_image = (ImageView) convertView
                        .findViewById(R.id.myself_item_image);
                vHolder.myself_item_name = (TextView) convertView
                        .findViewById(R.id.myself_item_name);
                vHolder.main_item_my_textview = (TextView) convertView
                        .findViewById(R.id.main_item_my_textview);
                vHolder.main_item_my_view_line = convertView.findViewById(R.id.main_item_my_view_line);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            vHolder.myself_item_image.setImageResource(shouImage[position]);
            vHolder.myself_item_name.setText(name[position]);
            // Rows 4 and 5 show the extra text view, and rows 3, 4 and 6 hide the bottom line, so
            // row 4 gets both changes.
            if (position == 4 || position == 5)
                vHolder.main_item_my_textview.setVisibility(View.VISIBLE);
            if (position == 3 || position == 4 || position == 6)
                vHolder.main_item_my_view_line.setVisibility(View.GONE);
            return convertView;
        }


    }

    /**
     * listiview item布局
     */
    class ViewHolder {
        /**
         * Child views of one menu row, found once when the row is inflated and then reused through
         * the row's tag.
         */
        TextView myself_item_name;
        ImageView myself_item_image;
        TextView main_item_my_textview;
        View main_item_my_view_line;
    }

}
