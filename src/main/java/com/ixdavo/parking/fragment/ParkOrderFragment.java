/*
 * Shows the signed-in user's parking orders in a paged list, with live elapsed time for ongoing
 * orders and per-row payment or review actions. The user id is read in onCreate. lazyLoad and the
 * receiver for "roadsideparkingleave" fetch page 1 on a worker thread, and onLoad fetches later
 * pages. Replies come back through handler: a page-1 reply replaces parkorderbean, and a
 * later-page reply appends to it. While the fragment is resumed, ShopThread ticks mHandler once a
 * second to recompute elapsed times in parkorderbean and redraw the list. Settling a zero-amount
 * order sends "roadsideparkingleave", which this fragment's own receiver turns into a page-1
 * reload.
 */
package com.ixdavo.parking.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.AppManager;
import com.ixdavo.BaseFragment;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.ParkOrderList;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.timehelp.utils.DateTimeUtil;
import com.ixdavo.parking.ui.ChPayTypeActivity;
import com.ixdavo.parking.ui.ProvideComment;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.ReFlashLoadListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 功能：停车订单
 */
public class ParkOrderFragment extends BaseFragment implements ReFlashLoadListView.IReflashListener {
    /**
     * The fragment registers itself as this list's listener, so pulling for more rows calls
     * onLoad.
     */
    private ReFlashLoadListView parkOrderList;
    /**
     * Created by showList or by the handler's first-page branch, and replaced by a new adapter on
     * every successful page-1 reply.
     */
    private listViewAdapter parkorderadapter = null;
    /**
     * The complete list shown on screen. It is set from a page-1 reply, grown in place by later
     * pages, and has its ongoing orders' timer text rewritten by mHandler.
     */
    private ParkOrderList parkorderbean = null;
    /**
     * Payment labels indexed by payType minus one, so payType 1 to 5 maps to index 0 to 4. Any
     * other payType leaves the label text unchanged.
     */
    private String[] paytype = {"支付宝", "微信", "银联在线", "停车劵", "余额"};
    private View inflate;
    /**
     * start is the last page number loaded, counted from 1, and is overwritten with the server's
     * page value on each reply. limit is the page size sent with every request.
     */
    private int start = 1, limit = 5;
    private long userId;
    /**
     * Stays 0 until a page-1 reply arrives, so onLoad cannot request page 2 before the first page
     * has filled parkorderbean.
     */
    private int totalPage = 0;
    private ShopThread shopThread;
    /**
     * True between onResume and onPause. ShopThread loops only while this is true and it is still
     * the current shopThread.
     */
    private boolean threadbool = false;
    private RelativeLayout linear_fail;
    private LoginDialog mLoginDialog;
    /**
     * Set in onCreate, so lazyLoad does nothing if it runs before the fragment has been created.
     */
    private boolean isPrepared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and reused for every list request made by this fragment.
        userId = GetUUIDUserId.getMyUserId(getActivity());
        isPrepared = true;
        // Modal wait dialog shown by searchparkorder and updateLbParkingOrder. It is dismissed in
        // the first-page reply branch and in both update callbacks.
        mLoginDialog = new LoginDialog(getActivity(), R.style.mydialog, "请稍后");
        mLoginDialog.setCanceledOnTouchOutside(false);
        IntentFilter intentFilter = new IntentFilter();
        // Reload trigger. The adapter broadcasts this action after a successful status update, and
        // the registration is paired with unregisterReceiver in onDestroy.
        intentFilter.addAction("roadsideparkingleave");
        getActivity().registerReceiver(parkbroadcastReceiver, intentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.main_item_my_order_item_recharge, container, false);
        // findViews must run before anything touches parkOrderList or linear_fail, because both
        // fields are null until it runs.
        findViews();
        initValues();
        bindEvents();
        return inflate;
    }

    @Override
    public void findViews() {
        parkOrderList = (ReFlashLoadListView) inflate.findViewById(R.id.recharge_listview);
        parkOrderList.setInterface(this);
        linear_fail= (RelativeLayout) inflate.findViewById(R.id.linear_fail);
    }

    @Override
    public void initValues() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindEvents() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * On the first call it builds the adapter. On later calls it hands the same or a grown list to
     * the existing adapter and refreshes it; the handler's load-more branch uses this path.
     */
    protected void showList(ParkOrderList data) {
        if (parkorderadapter == null) {
            parkOrderList.setInterface(this);
            parkorderadapter = new listViewAdapter(getActivity(), data);
            parkOrderList.setAdapter(parkorderadapter);
        } else {
            parkorderadapter.onDateChange(data);
        }
    }

    @Override
    public void onLoad() {
        if (CheckNet.checkNet(getActivity())) {
            // Example: after page 1 with totalPage 3, start is 1, so page 2 is requested. Once
            // start reaches 3, only the loading indicator is stopped.
            if (start < totalPage) {
                start++;
                Map<String, Object> findParkingOrderlist = MapTools.findParkingOrderlist(userId, VersionManager.getVersionName(getActivity()), start, limit);
                // The 3 here matches the handler's load-more branch, which parses the reply and
                // appends it.
                new BaseThread(handler, 3).setParams(Urls.FINDPARKINGORDERLIST, findParkingOrderlist, "UTF-8");
            } else {
                // No more pages, so this just ends the pull-to-load state.
                parkOrderList.reflashComplete();
            }
        } else {
            parkOrderList.reflashComplete();
            ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only when the fragment exists and isVisible, the flag from BaseFragment, is true.
        if (isPrepared) {
            if (isVisible) {
                searchparkorder();
            }
        }
    }

    /**
     * Always asks for page 1, so both callers (lazyLoad and the leave broadcast) reset the list to
     * its first page.
     */
    public void searchparkorder() {
        if (CheckNet.checkNet(getActivity())) {
            mLoginDialog.show();
            Map<String, Object> findParkingOrderlist = MapTools.findParkingOrderlist(userId, VersionManager.getVersionName(getActivity()), 1, limit);
            // The 1 routes the reply to the handler's first-page branch, which dismisses the
            // dialog shown above.
            new BaseThread(handler, 1).setParams(Urls.FINDPARKINGORDERLIST, findParkingOrderlist, "UTF-8");
        } else {
            ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new ticker starts on each resume. The previous thread, if still sleeping, ends on its
        // next check because shopThread no longer points to it.
        threadbool = true;
        shopThread = new ShopThread();
        shopThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops the ticker within about one sleep period of one second.
        threadbool = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate. getActivity() must still be attached
        // at this point.
        getActivity().unregisterReceiver(parkbroadcastReceiver);
        // Drops pending status-update requests tagged "updataLB", so their callbacks do not run
        // against a destroyed fragment.
        MyApplication.getRequestQueue().cancelAll("updataLB");
    }

    /**
     * Caches one row's child views, stored as the row view's tag and reused when Android recycles
     * the row.
     */
    class ViewHolder {
        TextView myparkorder_status;//停车状态
        TextView myparkorder_parkingnum;//车牌
        TextView myparkorder_parkingname;//停车地点
        TextView myparkorder_createtime;//停车时间
        TextView myparkorder_gointime;//出停车地点时间
        TextView myparkorder_paytype;//支付类型
        TextView myparkorder_roadsizepaymonery; //总共金额
        Button myparkorder_translate; //去支付
        ImageView myparkorder_image;  //停车图片
        RelativeLayout myparkorder_payrelative;
    }

    /**
     * Binds one order per row. Rows themselves are disabled (isEnabled returns false), so the only
     * interaction is the per-row button.
     */
    private class listViewAdapter extends BaseAdapter {
        private ParkOrderList newOrderList;//我的订单数据源
        /**
         * Shared between getView and setPayLBMonery. It always points at the holder of the row
         * currently being bound, so setPayLBMonery is valid only during getView.
         */
        private ViewHolder vHolder = null;
        private Context fragmentActivity;
        ImageLoader imageloader = ImageLoader.getInstance();
        DisplayImageOptions options;
        /**
         * One listener shared by all rows. It fades in each image URI only the first time that URI
         * is shown.
         */
        private ImageLoadingListenerImpl mImageLoadingListenerImpl;

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        public listViewAdapter(Context activity, ParkOrderList newOrderList) {
            this.fragmentActivity = activity;
            this.newOrderList = newOrderList;
            // Rounded corners of radius 20, memory and disk caching, and placeholder images while
            // loading, for an empty URI and for a failed load.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.image_loading)
                    .showImageForEmptyUri(R.drawable.image_error)
                    .showImageOnFail(R.drawable.image_error)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(20))
                    .build();
            mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
        }

        public void onDateChange(ParkOrderList newdatalist) {
            newOrderList = newdatalist;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null data source shows zero rows. A non-null source must have a non-null
            // getData().
            return newOrderList == null ? 0 : newOrderList.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return newOrderList.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row and looks up its views only when no recycled view is offered;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(fragmentActivity).inflate(R.layout.park_order_listview_item, parent, false);
                vHolder = new ViewHolder();
                vHolder.myparkorder_status = (TextView) convertView.findViewById(R.id.myparkorder_status);
                vHolder.myparkorder_parkingnum = (TextView) convertView.findViewById(R.id.myparkorder_parkingnum);
                vHolder.myparkorder_parkingname = (TextView) convertView.findViewById(R.id.myparkorder_parkingname);
                vHolder.myparkorder_createtime = (TextView) convertView.findViewById(R.id.myparkorder_createtime);
                vHolder.myparkorder_gointime = (TextView) convertView.findViewById(R.id.myparkorder_gointime);
                vHolder.myparkorder_paytype = (TextView) convertView.findViewById(R.id.myparkorder_paytype);
                vHolder.myparkorder_roadsizepaymonery = (TextView) convertView.findViewById(R.id.myparkorder_roadsizepaymonery);
                vHolder.myparkorder_translate = (Button) convertView.findViewById(R.id.myparkorder_translate);
                vHolder.myparkorder_image = (ImageView) convertView.findViewById(R.id.myparkorder_image);
                vHolder.myparkorder_payrelative = (RelativeLayout) convertView.findViewById(R.id.myparkorder_payrelative);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            vHolder.myparkorder_parkingnum.setText("车牌号:" + newOrderList.getData().get(position).getLicenseNum());
            vHolder.myparkorder_parkingname.setText(newOrderList.getData().get(position).getParkingPlace());

            // parkingType 1, 2 and 3 each select a location icon. Other values set no icon here,
            // so a recycled row keeps whatever icon it had.
            switch (newOrderList.getData().get(position).getParkingType()) {
                case 1:
                    Drawable img_off = getResources().getDrawable(R.drawable.parkinfo_room);
                    // setCompoundDrawables draws nothing unless the drawable already has bounds,
                    // so each icon is sized to its own minimum size first.
                    img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
                    vHolder.myparkorder_parkingname.setCompoundDrawables(img_off, null, null, null);
                    break;
                case 2:
                    Drawable img_offtwo = getResources().getDrawable(R.drawable.parkinfo_outdoor);
                    img_offtwo.setBounds(0, 0, img_offtwo.getMinimumWidth(), img_offtwo.getMinimumHeight());
                    vHolder.myparkorder_parkingname.setCompoundDrawables(img_offtwo, null, null, null);
                    break;
                case 3:
                    Drawable img_offthree = getResources().getDrawable(R.drawable.parkinfo_roadside);
                    img_offthree.setBounds(0, 0, img_offthree.getMinimumWidth(), img_offthree.getMinimumHeight());
                    vHolder.myparkorder_parkingname.setCompoundDrawables(img_offthree, null, null, null);
                    break;
            }
            // If either time string fails to parse, the rest of the status binding for this row is
            // skipped and the row keeps its recycled texts.
            try {
                int status = newOrderList.getData().get(position).getStatus();
                String createdTime = newOrderList.getData().get(position).getCreatedTime();
                String enterTime = newOrderList.getData().get(position).getEnterTime();
                String newcreatedTime = DateTimeUtil.formatString(createdTime);
                String newenterTime = DateTimeUtil.formatString(enterTime);
                switch (status) {
                    // Ongoing order: no pay area. The timer text comes from newTime, which
                    // mHandler rewrites every second.
                    case -1:
                        vHolder.myparkorder_payrelative.setVisibility(View.GONE);
                        vHolder.myparkorder_status.setText("进行中");
                        vHolder.myparkorder_paytype.setText("泊位号：" + newOrderList.getData().get(position).getParkName());
                        vHolder.myparkorder_gointime.setText("计时:" + newOrderList.getData().get(position).getNewTime());
                        vHolder.myparkorder_gointime.setCompoundDrawables(null, null, null, null);
                        vHolder.myparkorder_createtime.setCompoundDrawables(null, null, null, null);
                        vHolder.myparkorder_createtime.setText("停车时间：" + newcreatedTime);
                        break;
                    // Awaiting payment: shows the leave time, the amount due from setPayLBMonery,
                    // and a pay button.
                    case 0:
                        vHolder.myparkorder_payrelative.setVisibility(View.VISIBLE);
                        vHolder.myparkorder_status.setText("待支付");
                        vHolder.myparkorder_translate.setText("去支付");
                        vHolder.myparkorder_paytype.setText("泊位号：" + newOrderList.getData().get(position).getParkName());
                        vHolder.myparkorder_gointime.setText("离开时间：" + newenterTime);
                        vHolder.myparkorder_createtime.setText("停车时间:" + newcreatedTime);
                        vHolder.myparkorder_gointime.setCompoundDrawables(null, null, null, null);
                        vHolder.myparkorder_createtime.setCompoundDrawables(null, null, null, null);
                        vHolder.myparkorder_roadsizepaymonery.setVisibility(View.VISIBLE);
                        setPayLBMonery(position);
                        break;
                    // Paid: start and end times get icons, the button offers a review, and the
                    // payment label comes from payType.
                    case 1:
                        vHolder.myparkorder_payrelative.setVisibility(View.VISIBLE);
                        vHolder.myparkorder_status.setText("已支付");
                        vHolder.myparkorder_translate.setText("去评价");
                        setPayLBMonery(position);
                        vHolder.myparkorder_createtime.setText(newcreatedTime);
                        Drawable startDrawable = getResources().getDrawable(R.drawable.parkinfo_start);
                        startDrawable.setBounds(0, 0, startDrawable.getMinimumWidth(), startDrawable.getMinimumHeight());
                        vHolder.myparkorder_createtime.setCompoundDrawables(startDrawable, null, null, null);
                        vHolder.myparkorder_gointime.setText(newenterTime);
                        Drawable enterDrawable = getResources().getDrawable(R.drawable.parkinfo_end);
                        enterDrawable.setBounds(0, 0, enterDrawable.getMinimumWidth(), enterDrawable.getMinimumHeight());
                        vHolder.myparkorder_gointime.setCompoundDrawables(enterDrawable, null, null, null);
                        switch (newOrderList.getData().get(position).getPayType()) {
                            case 1:
                                vHolder.myparkorder_paytype.setText("支付方式:" + paytype[0]);
                                break;
                            case 2:
                                vHolder.myparkorder_paytype.setText("支付方式:" + paytype[1]);
                                break;
                            case 3:
                                vHolder.myparkorder_paytype.setText("支付方式:" + paytype[2]);
                                break;
                            case 4:
                                vHolder.myparkorder_paytype.setText("支付方式:" + paytype[3]);
                                break;
                            case 5:
                                vHolder.myparkorder_paytype.setText("支付方式:" + paytype[4]);
                                break;
                        }
                        break;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // images may hold several paths joined by '#'; only the first is shown. Example:
            // "a.jpg#b.jpg" gives getBaseUrl() + "a.jpg".
            final String images = newOrderList.getData().get(position).getImages();
            vHolder.myparkorder_image.setTag(images);
            // Resets a recycled row to the placeholder. With an empty images value the placeholder
            // stays, since no load starts.
            vHolder.myparkorder_image.setImageResource(R.drawable.a);
            String imageurl;
            if (StringUtils.isNotEmpty(images)) {
                if (images.contains("#")) {
                    String[] split = images.split("#");
                    imageurl = newOrderList.getBaseUrl() + split[0];
                } else {
                    imageurl = newOrderList.getBaseUrl() + images;
                }
                // The tag was just set to images, so this load starts whenever images is
                // non-empty.
                if ((vHolder.myparkorder_image.getTag() != null) && (vHolder.myparkorder_image.getTag().equals(images))) {
                    imageloader.displayImage(imageurl, vHolder.myparkorder_image, options, mImageLoadingListenerImpl);
                }
            }
            // A new listener is attached on every bind, capturing this row's position, so a
            // recycled button acts on the order now shown.
            vHolder.myparkorder_translate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (newOrderList.getData().get(position).getStatus()) {
                        case 0://待支付：应付金额大于0时选择支付方式，否则直接更新订单状态
                            // Amount due is money minus freeMoney. Example: 12.0 - 5 = 7.0 opens
                            // the pay-type screen, while 5.0 - 5 = 0.0 settles the order directly.
                            double payparkingorder =
                                    newOrderList.getData().get(position).getMoney() - newOrderList.getData().get(position).getFreeMoney();
                            // Disabled against repeat taps. Only the failure paths of
                            // updateLbParkingOrder enable it again.
                            v.setEnabled(false);
                            if (payparkingorder > 0) {
                                // Stores the order id under "orderid" in private preferences. The
                                // amount and order number travel as extras to the pay-type screen.
                                SharedPreferencesHelper.setLong(fragmentActivity, Context.MODE_PRIVATE, "orderid", newOrderList.getData().get(position).getId());
                                Intent choisePayType = new Intent(fragmentActivity, ChPayTypeActivity.class);
                                Bundle choiseBundle = new Bundle();
                                choiseBundle.putDouble("paymonery", payparkingorder);
                                choiseBundle.putString("order_no", newOrderList.getData().get(position).getOrderNo());
                                choisePayType.putExtras(choiseBundle);
                                startActivity(choisePayType);
                                AppManager.getAppManager().addActivity(getActivity());
                            } else {
                                try {
                                    updateLbParkingOrder(newOrderList.getData().get(position).getId(), v);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1:
                            // Paid orders open the comment screen with the order id and parking id
                            // as extras.
                            Intent intent = new Intent(getActivity(), ProvideComment.class);
                            Bundle bundle = new Bundle();
                            bundle.putLong("myparkingorderid", newOrderList.getData().get(position).getId());
                            bundle.putLong("myparkingid", newOrderList.getData().get(position).getParkingId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                    }
                }
            });
            return convertView;
        }

        /**
         * Writes the total into the current vHolder. Example: money 10.0 with freeMoney 3 shows
         * ￥7.0 plus a note of 3 off. money 2.0 with freeMoney 5 is clamped to ￥0.0. freeMoney of 0
         * or less shows money unchanged.
         */
        public void setPayLBMonery(int position) {
            int freeMoney = newOrderList.getData().get(position).getFreeMoney();
            double money = newOrderList.getData().get(position).getMoney();
            if (freeMoney > 0) {
                double monery = money - freeMoney;
                if (monery < 0) {
                    monery = 0;
                }
                // Html.fromHtml renders the font tag, so the amount shows in red inside the label.
                vHolder.myparkorder_roadsizepaymonery
                        .setText(Html.fromHtml("共计:<font color='#f33f3f'>￥" + monery + "</font>(已优惠" +
                                newOrderList.getData().get(position).getFreeMoney() + "元)"));
            } else {
                vHolder.myparkorder_roadsizepaymonery
                        .setText(Html.fromHtml("共计:<font color='#f33f3f'>￥" + money + "</font>"));
            }
        }

        /**
         * Posts status code 4 with the current formatted time for one order, and keeps the wait
         * dialog up until the reply. The ParseException comes from DateTimeUtil.formatDate.
         */
        protected void updateLbParkingOrder(final long orderid, final View button) throws ParseException {
            mLoginDialog.show();
            final Map<String, String> updateLbParkingOrderState = RequestMapTools.updateLbParkingOrderState(orderid, 4, DateTimeUtil.formatDate(new Date()));
            GsonRequest<Codebean> gsonRequest = new GsonRequest<Codebean>(Request.Method.POST,
                    Urls.UPDATELBPARKINGORDERSTATE, Codebean.class, GetUUIDUserId.getHttpHeader(fragmentActivity), updateLbParkingOrderState
                    , new Response.Listener<Codebean>() {
                @Override
                public void onResponse(Codebean codebean) {
                    mLoginDialog.dismiss();
                    switch (codebean.getCode()) {
                        // On success, broadcasts "roadsideparkingleave". This fragment's receiver
                        // then reloads page 1, so the row's new status comes from the server.
                        case 1:
                            ToastHelper.showToast(fragmentActivity, "支付成功！", R.drawable.aboutus);
                            Intent intent = new Intent();
                            intent.setAction("roadsideparkingleave");
                            getActivity().sendBroadcast(intent);
                            break;
                        // On failure the server's message is shown and the button becomes usable
                        // again. Codes other than 1 and -1 only dismiss the dialog.
                        case -1:
                            ToastHelper.showToast(fragmentActivity, codebean.getText(), R.drawable.aboutus);
                            button.setEnabled(true);
                            break;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server error: dismisses the dialog, enables the button again, and
                    // shows a generic error.
                    mLoginDialog.dismiss();
                    button.setEnabled(true);
                    ToastHelper.showShortToast(fragmentActivity, getResources().getString(R.string.server_error));
                }
            });
            // The tag lets onDestroy cancel this request if it is still queued.
            gsonRequest.setTag("updataLB");
            MyApplication.getRequestQueue().add(gsonRequest);
        }
    }

    /**
     * Runs on the main thread. what 1 carries a page-1 reply and what 3 carries a later page, each
     * as a JSON string in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String findParkingOrderlistjson = (String) msg.obj;
                    ParkOrderList orderList = GsonTools.getPerson(findParkingOrderlistjson, ParkOrderList.class);
                    mLoginDialog.dismiss();
                    switch (orderList.getCode()) {
                        case 1:
                            parkorderbean = orderList;
                            // Page counters come from the server, so the next onLoad continues
                            // after the page actually returned.
                            start = parkorderbean.getPage();
                            totalPage = parkorderbean.getTotalPage();
                            // An empty first page hides the list and shows the empty-state layout
                            // instead.
                            if (!parkorderbean.getData().isEmpty()) {
                                parkOrderList.setVisibility(View.VISIBLE);
                                linear_fail.setVisibility(View.GONE);
                                // Builds a new adapter every time, so a reload after a broadcast
                                // replaces any appended pages with page 1.
                                parkorderadapter = new listViewAdapter(getActivity(), parkorderbean);
                                parkOrderList.setAdapter(parkorderadapter);
                                parkorderadapter.onDateChange(parkorderbean);
                            } else {
                                parkOrderList.setVisibility(View.GONE);
                                linear_fail.setVisibility(View.VISIBLE);
                            }
                            break;
                        case -1:
                            ToastHelper.showShortToast(getActivity(), orderList.getText());
                            break;
                        // Code -2 broadcasts "myuserexit".
                        case -2:
                            Intent exitIntent = new Intent();
                            exitIntent.setAction("myuserexit");
                            getActivity().sendBroadcast(exitIntent);
                            break;
                    }
                    break;
                case 3:
                    String Loadgetjson = (String) msg.obj;
                    ParkOrderList Loadben = GsonTools.getPerson(Loadgetjson, ParkOrderList.class);
                    // Ends the loading indicator before the reply code is checked, so it stops
                    // whatever the result.
                    parkOrderList.reflashComplete();
                    switch (Loadben.getCode()) {
                        case 1:
                            start = Loadben.getPage();
                            // Appends in place to the list from page 1. onLoad's start < totalPage
                            // guard means this runs only after a page-1 reply has set
                            // parkorderbean.
                            parkorderbean.getData().addAll(Loadben.getData());
                            showList(parkorderbean);
                            break;
                        case -2:
                            Intent exitIntent = new Intent();
                            exitIntent.setAction("myuserexit");
                            getActivity().sendBroadcast(exitIntent);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 改变列表
     */
    private class ShopThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (threadbool && shopThread == this) {
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On each tick, recomputes elapsed time for every status -1 order from its createdTime to now
     * and stores it in newTime. It then redraws the list so ongoing rows show the new value.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (parkorderbean != null) {
                        for (int i = 0; i < parkorderbean.getData().size(); i++) {
                            if (parkorderbean.getData().get(i).getStatus() == -1) {
                                try {
                                    String endTime = DateTimeUtil.formatDate(new Date());
                                    String remainTime = DateTimeUtil.getRemainTime(parkorderbean.getData().get(i).getCreatedTime(), endTime);
                                    parkorderbean.getData().get(i).setNewTime(remainTime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Before the first page arrives there is no adapter, so the tick only skips
                    // the redraw.
                    if (parkorderadapter != null) {
                        parkorderadapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * 接收路边停车离开广播
     */
    private BroadcastReceiver parkbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the leave action was registered, so each broadcast of it reloads page 1.
            if (intent.getAction().equals("roadsideparkingleave")) {
                searchparkorder();
            }
        }
    };

    /**
     * Fades an image in only the first time its URI finishes loading, so rows that rebind while
     * scrolling show cached images without animating again.
     */
    public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so it is shared by all adapters and safe to touch from the
         * image loader's callbacks. Entries are never removed.
         */
        public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
