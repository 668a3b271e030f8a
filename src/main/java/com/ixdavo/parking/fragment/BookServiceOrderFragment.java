/*
 * Shows the user's parking reservation orders in a load-more list. Pages are fetched from the
 * server on BaseThread workers, and their replies come back through handler, keyed by message code
 * 1 (first page), 2 (next page) or 3 (cancel). A one-second ShopThread ticker posts to mHandler,
 * which recomputes each order's countdown from a server-supplied clock, marks overdue booked
 * orders expired and redraws the adapter. The adapter's cancel button opens a dialog, stores the
 * row position and sends a cancel request whose reply removes that row. A broadcast, a successful
 * cancel that leaves a short list, and lazyLoad each reload the first page.
 */
package com.ixdavo.parking.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.BaseFragment;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.CreateBookServiceOrder;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.timehelp.utils.DateTimeUtil;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the list's reload interface, so reaching the end of the list calls onLoad for the
 * next page.
 */
public class BookServiceOrderFragment extends BaseFragment implements ReFlashLoadListView.IReflashListener {
    private ReFlashLoadListView parkOrderList;
    private View inflate;
    private listViewAdapter adapter;

    private CreateBookServiceOrder bookServiceOrder;
    /**
     * Current 1-based page number; after each load it is overwritten by the page the server
     * reports.
     */
    private int start = 1;
    /**
     * Page size sent with every query; it is also the threshold below which a successful cancel
     * triggers a reload of page 1.
     */
    private int limit = 5;
    /**
     * Stays 0 until a first page arrives, so an early onLoad only ends the refresh, because start
     * 1 is not below 0.
     */
    private int totalPage = 0;
    /**
     * Server time string from the last reply; the ticker adds one second per tick, so countdowns
     * follow the server's clock rather than the device's.
     */
    private String currentDateTime;
    /**
     * Read in onCreate and read again just before each cancel request.
     */
    private long userId;
    private LoginDialog mLoginDialog;
    private TextView canceTextView;
    /**
     * These two views and dialog are assigned by the cancel button listener in the adapter and
     * read by handler case 3, so they refer to the most recently opened cancel dialog.
     */
    private Button canclebookservice;

    private Dialog dialog;
    /**
     * The only ticker allowed to keep looping; an older ShopThread that finds it has been replaced
     * leaves its loop.
     */
    private ShopThread shopThread;
    /**
     * Stop flag for the ticker; it is set on pause, while a next page loads, and once every order
     * has expired.
     */
    public boolean isExit = false;
    /**
     * Number of orders whose countdown reached zero in the latest tick.
     */
    private int shopEndCount = 0;
    /**
     * Row index of the order being cancelled, saved when the request is sent so that case 3
     * removes that same row.
     */
    private int newposition;
    private boolean isPrepared;
    /**
     * Placeholder shown instead of the list when the first page has no orders.
     */
    private RelativeLayout linear_fail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment ready, so lazyLoad may query.
        isPrepared = true;
        userId = GetUUIDUserId.getMyUserId(getActivity());
        // Loading dialog for the first-page query; handler case 1 dismisses it, and touches
        // outside it are ignored.
        mLoginDialog = new LoginDialog(getActivity(), R.style.mydialog, "请稍后");
        mLoginDialog.setCanceledOnTouchOutside(false);
        // Registered here and unregistered in onDestroy; this action makes the receiver reload
        // page 1.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bookserviceparkingleave");
        getActivity().registerReceiver(bookbroadcastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.main_item_my_order_item_recharge, null);
        findViews();
        initValues();
        bindEvents();
        return inflate;
    }

    @Override
    public void findViews() {
        parkOrderList = (ReFlashLoadListView) inflate.findViewById(R.id.recharge_listview);
        // Routes the list's load-more callback to onLoad.
        parkOrderList.setInterface(this);
        linear_fail = (RelativeLayout) inflate.findViewById(R.id.linear_fail);
    }

    @Override
    public void initValues() {

    }

    @Override
    public void bindEvents() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The ticker sees this after its current one-second sleep and exits, so no ticks arrive
        // while paused.
        isExit = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared and a fresh ticker assigned; any older thread still sleeping finds
        // it is no longer shopThread and stops.
        isExit = false;
        shopThread = new ShopThread();
        shopThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(bookbroadcastReceiver);
    }

    @Override
    public void onLoad() {
        // Loads the next page while more exist; for example, with totalPage 3 and start 1, the
        // first load asks for page 2, the next asks for page 3, and the third finds 3 not below 3
        // and only ends the refresh.
        if (CheckNet.checkNet(getActivity())) {
            if (start < totalPage) {
                // Stops the ticker while the request is in flight; handler case 2 starts a new
                // ticker when the reply arrives.
                isExit = true;
                start = start + 1;
                Map<String, Object> queryBookServiceOrderList = MapTools.queryBookServiceOrderList(userId,
                        VersionManager.getVersionName(getActivity()), start, limit);
                // The reply is delivered to handler with what set to 2.
                new BaseThread(handler, 2).setParams(
                        Urls.QUERYBOOKSERVICEORDERLIST, queryBookServiceOrderList,
                        "UTF-8");
            } else {
                parkOrderList.reflashComplete();
            }
        } else {
            parkOrderList.reflashComplete();
            ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
        }
    }

    @Override
    protected void lazyLoad() {
        // Queries only once onCreate has set isPrepared and the base class's visibility flag is
        // true; otherwise nothing is fetched.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            searchBookServiceOrder();
        }
    }

    /**
     * Requests page 1 and lets handler case 1 replace the whole list; used by lazyLoad, the
     * broadcast receiver and the cancel reply.
     */
    public void searchBookServiceOrder() {
        if (CheckNet.checkNet(getActivity())) {
            // Dismissed by handler case 1 when the reply comes; with no network it is never shown
            // and only a toast appears.
            mLoginDialog.show();
            Map<String, Object> queryBookServiceOrderList = MapTools.queryBookServiceOrderList(userId,
                    VersionManager.getVersionName(getActivity()), 1, limit);
            new BaseThread(handler, 1).setParams(
                    Urls.QUERYBOOKSERVICEORDERLIST, queryBookServiceOrderList, "UTF-8");
        } else {
            ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
        }
    }

    /**
     * Receives every server reply; the what code says which request it answers, and orderList
     * codes pick success (1), a server message (-1) or a user-exit broadcast (-2).
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String queryBookServiceOrderListjson = (String) msg.obj;
                CreateBookServiceOrder orderList = GsonTools.getPerson(queryBookServiceOrderListjson, CreateBookServiceOrder.class);
                mLoginDialog.dismiss();
                switch (orderList.getCode()) {
                case 1:
                    bookServiceOrder = orderList;
                    // These three values drive onLoad's paging test and the ticker's clock.
                    start = bookServiceOrder.getPage();
                    totalPage = bookServiceOrder.getTotalPage();
                    currentDateTime = bookServiceOrder.getSysTime();
                    if (!bookServiceOrder.getData().isEmpty()) {
                        parkOrderList.setVisibility(View.VISIBLE);
                        linear_fail.setVisibility(View.GONE);
                        // A new adapter is built on every first-page load; it keeps a reference to
                        // bookServiceOrder, so later appends and removals on that object show
                        // after a redraw.
                        adapter = new listViewAdapter(getActivity(), bookServiceOrder);
                        parkOrderList.setAdapter(adapter);
                        adapter.onDateChange(bookServiceOrder);
                        // The ticker restarts only if the fragment is resumed; otherwise isExit is
                        // true, the new thread's loop ends at once, and onResume starts one later.
                        isExit = !isResumed();
                        shopThread = new ShopThread();
                        shopThread.start();
                    } else {
                        // An empty first page hides the list and shows the placeholder.
                        parkOrderList.setVisibility(View.GONE);
                        linear_fail.setVisibility(View.VISIBLE);
                    }
                    break;
                case -1:
                    ToastHelper.showShortToast(getActivity(), orderList.getText());
                    break;
                case -2:
                    Intent exitIntent = new Intent();
                    exitIntent.setAction("myuserexit");
                    getActivity().sendBroadcast(exitIntent);
                    // The -2 code sends a broadcast with this action and leaves the list
                    // unchanged.
                    break;
                }
                break;
            // Next-page reply: rows are appended to the existing order object the adapter already
            // holds, so all loaded pages stay in one list.
            case 2:
                String Loadgetjson = (String) msg.obj;
                CreateBookServiceOrder Loadben = GsonTools.getPerson(Loadgetjson, CreateBookServiceOrder.class);
                // The load-more animation ends whatever code the server returned.
                parkOrderList.reflashComplete();
                switch (Loadben.getCode()) {
                case 1:
                    // The server's page number replaces the value onLoad incremented.
                    start = Loadben.getPage();
                    bookServiceOrder.getData().addAll(Loadben.getData());
                    currentDateTime = Loadben.getSysTime();
                    // Restarts the ticker that onLoad stopped, again only if the fragment is
                    // resumed.
                    isExit = !isResumed();
                    shopThread = new ShopThread();
                    shopThread.start();
                    showList(bookServiceOrder);
                    break;
                case -2:
                    Intent exitInten = new Intent();
                    exitInten.setAction("myuserexit");
                    getActivity().sendBroadcast(exitInten);
                    break;
                }
                break;
            // Cancel reply; the confirm button is re-enabled for every code, so a failed request
            // can be retried.
            case 3:
                String cancelbookservicejson = (String) msg.obj;
                Codebean person = GsonTools.getPerson(cancelbookservicejson, Codebean.class);
                canclebookservice.setEnabled(true);
                switch (person.getCode()) {
                case 1:
                    dialog.dismiss();
                    // Removes the row recorded in newposition when the request was sent.
                    bookServiceOrder.getData().remove(newposition);
                    adapter.notifyDataSetChanged();
                    // When rows remain but fewer than a page, page 1 is reloaded to refill; for
                    // example, with limit 5, cancelling one of 5 rows leaves 4, which is below 5,
                    // so it reloads; an empty list is not reloaded.
                    if (!bookServiceOrder.getData().isEmpty()) {
                        if (bookServiceOrder.getData().size() < limit) {
                            searchBookServiceOrder();
                        }
                    }
                    // Sends a broadcast with this action after a successful cancel, then toasts
                    // the server's text.
                    Intent intent = new Intent();
                    intent.setAction("loginsuccess");
                    getActivity().sendBroadcast(intent);
                    ToastHelper.showShortToast(getActivity(), person.getText());
                    break;
                case -1:
                    // On -1 the dialog's question is replaced by the server's message and its two
                    // buttons by a single button that only closes it.
                    canceTextView.setText(person.getText());
                    canceTextView.setGravity(Gravity.CENTER);
                    dialog.findViewById(R.id.cancelbookorder_linear).setVisibility(View.GONE);
                    Button fialecancelbookOrder = (Button) dialog.findViewById(R.id.cancelbookorder_falie_sure);
                    fialecancelbookOrder.setVisibility(View.VISIBLE);
                    fialecancelbookOrder.setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
                }
                break;
            }
        }

    };

    /**
     * Ticks once a second by posting what 1 to mHandler; the loop condition is checked before each
     * tick, so it ends after isExit is set or another ShopThread replaces it.
     */
    private class ShopThread extends Thread {

        @Override
        public void run() {
            while (!isExit && shopThread == this) {
                Message msg = Message.obtain();
                msg.what = 1;
                mHandler.sendMessage(msg);
                try {
                    // An interrupt is only printed and the loop continues; only the two loop
                    // conditions stop it.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs one tick: refreshes every order's countdown text, expires overdue bookings, stops the
     * ticker when none remain counting, and advances the local copy of the server clock.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Reset on each tick, so the count covers only this pass.
                shopEndCount = 0;
                if (bookServiceOrder != null) {
                    for (int i = 0; i < bookServiceOrder.getData().size(); i++) {
                        // Remaining time from the server clock to the order's arrival time; the
                        // string "0" marks an arrival time that has passed.
                        String remainDateTime = DateTimeUtil.getRemainTime(currentDateTime, bookServiceOrder.getData()
                                .get(i).getBookArriveTime());
                        if (remainDateTime.equals("0")) {
                            shopEndCount++;
                            remainDateTime = "时间已到未入场！";
                            // Only booked orders (status 1) become expired (-2); orders in other
                            // states keep their status but still get the overdue text.
                            if (bookServiceOrder.getData().get(i).getStatus() == 1) {
                                bookServiceOrder.getData().get(i).setStatus(-2);
                            }
                        }
                        bookServiceOrder.getData().get(i).setRaminTime(remainDateTime);
                    }
                    // For example, with 3 orders that all returned "0", the count of 3 equals the
                    // size and the ticker stops after its current sleep; an empty list also stops
                    // it, since 0 equals 0.
                    if (shopEndCount == bookServiceOrder.getData().size()) {
                        isExit = true;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                // The clock advances one second per tick, whether or not any orders are loaded.
                currentDateTime = DateTimeUtil.getDateAddOneSecond(currentDateTime);
                break;
            }
        }
    };

    /**
     * Binds each order row and builds the cancel dialog for booked orders.
     */
    private class listViewAdapter extends BaseAdapter {
        private CreateBookServiceOrder bookServiceOrder;
        private Context fragmentActivity;
        ImageLoader imageloader = ImageLoader.getInstance();
        DisplayImageOptions options;
        private ImageLoadingListenerImpl mImageLoadingListenerImpl;

        public listViewAdapter(Context activity, CreateBookServiceOrder bookServiceOrder) {
            this.fragmentActivity = activity;
            this.bookServiceOrder = bookServiceOrder;
            // Shows a stub while loading and an error image for an empty URI or a failed load,
            // caches in memory and on disc, and rounds corners with radius 20.
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_loading)
                    .showImageForEmptyUri(R.drawable.image_error).showImageOnFail(R.drawable.image_error)
                    .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20)).build();
            mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
        }

        /**
         * Rows are not clickable; the cancel button inside a row still receives its own clicks.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Swaps in a new order object and redraws all rows.
         */
        public void onDateChange(CreateBookServiceOrder bookServiceOrder) {
            this.bookServiceOrder = bookServiceOrder;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return bookServiceOrder.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return bookServiceOrder.getData().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            // Inflates a row only when there is none to reuse and keeps its child views in a
            // ViewHolder tag, so recycled rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(fragmentActivity).inflate(R.layout.bookserviceorder_list_item, parent,
                        false);
                vHolder = new ViewHolder();
                vHolder.bookserviceorder_cancelorder = (Button) convertView
                        .findViewById(R.id.bookserviceorder_cancelorder);
                vHolder.bookserviceorder_status = (TextView) convertView.findViewById(R.id.bookserviceorder_status);
                vHolder.bookserviceorder_parkingname = (TextView) convertView
                        .findViewById(R.id.bookserviceorder_parkingname);
                vHolder.bookserviceorder_parkingnum = (TextView) convertView
                        .findViewById(R.id.bookserviceorder_parkingnum);
                vHolder.bookserviceorder_paytype = (TextView) convertView.findViewById(R.id.bookserviceorder_paytype);
                vHolder.bookserviceorder_monery = (TextView) convertView.findViewById(R.id.bookserviceorder_monery);
                vHolder.bookserviceorder_createtime = (TextView) convertView
                        .findViewById(R.id.bookserviceorder_createtime);
                vHolder.bookserviceorder_gointime = (TextView) convertView.findViewById(R.id.bookserviceorder_gointime);
                vHolder.bookserviceorder_image = (ImageView) convertView.findViewById(R.id.bookserviceorder_image);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            vHolder.bookserviceorder_parkingname.setText(bookServiceOrder.getData().get(position).getName());
            vHolder.bookserviceorder_parkingnum.setText("车牌号:" + bookServiceOrder.getData().get(position).getLicenseNum());
            vHolder.bookserviceorder_monery.setText(Html.fromHtml("￥" + bookServiceOrder.getData().get(position).getMoney()));
            String images = bookServiceOrder.getData().get(position).getImages();
            // The tag holds the raw images string this row is showing.
            vHolder.bookserviceorder_image.setTag(images);
            // A placeholder is set before loading, so a recycled row does not keep the previous
            // order's picture.
            vHolder.bookserviceorder_image.setImageResource(R.drawable.a);
            if (StringUtils.isNotEmpty(images)) {
                String imageurl;
                // Images may hold several names separated by '#', and only the first is shown; for
                // example, "a.jpg#b.jpg" loads the base URL followed by "a.jpg".
                if (images.contains("#")) {
                    String[] split = images.split("#");
                    imageurl = bookServiceOrder.getBaseUrl() + split[0];
                } else {
                    imageurl = bookServiceOrder.getBaseUrl() + images;
                }
                if (vHolder.bookserviceorder_image.getTag() != null && vHolder.bookserviceorder_image.getTag().equals(images)) {
                    imageloader.displayImage(imageurl, vHolder.bookserviceorder_image, options, mImageLoadingListenerImpl);
                }
            }
            // Status picks the row layout: -2 and -1 show the creation time without a cancel
            // button, 1 shows the ticker's countdown with the cancel button, and 2 shows creation
            // and entry times; any other value leaves a recycled row as it was last bound.
            switch (bookServiceOrder.getData().get(position).getStatus()) {
            case -2:
                vHolder.bookserviceorder_status.setText("已过期");
                vHolder.bookserviceorder_createtime.setVisibility(View.VISIBLE);
                vHolder.bookserviceorder_gointime.setVisibility(View.GONE);
                vHolder.bookserviceorder_cancelorder.setVisibility(View.GONE);
                // Bounds must be set because setCompoundDrawables draws the drawable at the bounds
                // it is given; unset bounds would draw nothing.
                Drawable img_off_out = getResources().getDrawable(R.drawable.parkinfo_reserve);
                img_off_out.setBounds(0, 0, img_off_out.getMinimumWidth(),
                        img_off_out.getMinimumHeight());
                vHolder.bookserviceorder_createtime.setCompoundDrawables(img_off_out, null, null, null);
                vHolder.bookserviceorder_createtime.setText(bookServiceOrder.getData().get(position).getCreatedTime());
                break;
            case -1:
                vHolder.bookserviceorder_status.setText("已取消");
                vHolder.bookserviceorder_gointime.setVisibility(View.GONE);
                vHolder.bookserviceorder_cancelorder.setVisibility(View.GONE);
                vHolder.bookserviceorder_createtime.setVisibility(View.VISIBLE);
                Drawable img_off_cancel = getResources().getDrawable(R.drawable.parkinfo_reserve);
                img_off_cancel.setBounds(0, 0, img_off_cancel.getMinimumWidth(),
                        img_off_cancel.getMinimumHeight());
                vHolder.bookserviceorder_createtime.setCompoundDrawables(img_off_cancel, null, null, null);
                vHolder.bookserviceorder_createtime.setText(bookServiceOrder.getData().get(position).getCreatedTime());
                break;
            case 1:
                vHolder.bookserviceorder_status.setText("预约成功");
                // This text is the countdown that mHandler rewrites on every tick.
                vHolder.bookserviceorder_createtime.setText(bookServiceOrder.getData().get(position).getRaminTime());
                vHolder.bookserviceorder_createtime.setVisibility(View.VISIBLE);
                Drawable img_surplus = getResources().getDrawable(R.drawable.parkinfo_surplus);
                img_surplus.setBounds(0, 0, img_surplus.getMinimumWidth(),
                        img_surplus.getMinimumHeight());
                vHolder.bookserviceorder_createtime.setCompoundDrawables(img_surplus, null, null, null);
                vHolder.bookserviceorder_cancelorder.setVisibility(View.VISIBLE);
                vHolder.bookserviceorder_gointime.setVisibility(View.GONE);
                break;
            case 2:
                vHolder.bookserviceorder_status.setText("已完成");
                Drawable img_off = getResources().getDrawable(R.drawable.parkinfo_reserve);
                img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                        img_off.getMinimumHeight());
                vHolder.bookserviceorder_createtime.setCompoundDrawables(img_off, null, null, null);
                vHolder.bookserviceorder_gointime.setText("入场时间:" + bookServiceOrder.getData().get(position).getEnterTime());
                vHolder.bookserviceorder_createtime.setText(bookServiceOrder.getData().get(position).getCreatedTime());
                vHolder.bookserviceorder_createtime.setVisibility(View.VISIBLE);
                vHolder.bookserviceorder_gointime.setVisibility(View.VISIBLE);
                vHolder.bookserviceorder_cancelorder.setVisibility(View.GONE);
                break;
            }
            // Payment codes 1, 5 and 2 each get a fixed label; any other code keeps whatever text
            // a recycled row already had.
            switch (bookServiceOrder.getData().get(position).getPayType()) {
            case 1:
                vHolder.bookserviceorder_paytype.setText("支付方式：支付宝支付");
                break;
            case 5:
                vHolder.bookserviceorder_paytype.setText("支付方式：余额支付");
                break;
            case 2:
                vHolder.bookserviceorder_paytype.setText("支付方式：微信支付");
                break;
            }
            // Parking types 1, 2 and 3 each set their own icon beside the name; other values keep
            // the recycled row's icon.
            switch (bookServiceOrder.getData().get(position).getParkingType()) {
            case 1:
                Drawable img_off = getResources().getDrawable(R.drawable.parkinfo_room);
                img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                        img_off.getMinimumHeight());
                vHolder.bookserviceorder_parkingname.setCompoundDrawables(img_off, null, null, null);
                break;
            case 2:
                Drawable img_offtwo = getResources().getDrawable(R.drawable.parkinfo_outdoor);
                img_offtwo.setBounds(0, 0, img_offtwo.getMinimumWidth(),
                        img_offtwo.getMinimumHeight());
                vHolder.bookserviceorder_parkingname.setCompoundDrawables(img_offtwo, null, null, null);
                break;
            case 3:
                Drawable img_offthree = getResources().getDrawable(R.drawable.parkinfo_roadside);
                img_offthree.setBounds(0, 0, img_offthree.getMinimumWidth(),
                        img_offthree.getMinimumHeight());
                vHolder.bookserviceorder_parkingname.setCompoundDrawables(img_offthree, null, null, null);
                break;
            }
            // The listener is rebuilt on every bind, so it captures this row's current position.
            vHolder.bookserviceorder_cancelorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is built on each tap and stored in fragment fields so that
                    // handler case 3 can update or close it.
                    dialog = new Dialog(fragmentActivity, R.style.custom_dialog);
                    View bookserviceView = dialog.getLayoutInflater().inflate(R.layout.cancelbookserviceorder_dialog_view, null);
                    dialog.setContentView(bookserviceView);
                    canceTextView = (TextView) dialog.findViewById(R.id.cancelbookorder_textinfo);
                    canclebookservice = (Button) dialog.findViewById(R.id.cacelordernow_sure);
                    Button cancel_button = (Button) dialog.findViewById(R.id.cacleordernow_cancel);
                    // Cancelling is allowed only within 30 minutes of creation, measured against
                    // the device clock; for example, created 10:00:00 and now 10:30:59 gives 30
                    // after integer division and is allowed, while 10:31:00 gives 31, which hides
                    // the confirm button and relabels the other button.
                    try {
                        String createdTime = bookServiceOrder.getData().get(position).getCreatedTime();
                        long cTime = DateTimeUtil.parse(createdTime).getTime();
                        long newTime = new Date().getTime();
                        // elapsed milliseconds converted to minutes
                        int minutes = (int) ((newTime - cTime) / 1000 / 60);
                        if (minutes > 30) {
                            canceTextView.setText("超过30分钟了无法取消");
                            canclebookservice.setVisibility(View.GONE);
                            cancel_button.setText("知道了");
                        } else {
                            canceTextView.setText("确定让停车场取消为您预留的车位？");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    canclebookservice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckNet.checkNet(fragmentActivity)) {
                                // Disabled until the reply arrives so that repeated taps do not
                                // send duplicate requests; handler case 3 re-enables it.
                                canclebookservice.setEnabled(false);
                                newposition = position;
                                // The request carries the order id, a freshly read user id and the
                                // parking id, and its reply goes to handler with what 3.
                                Map<String, Object> canclebookServiceMap = new HashMap<String, Object>();
                                canclebookServiceMap.put("id", bookServiceOrder.getData().get(position).getId());
                                userId = GetUUIDUserId.getMyUserId(fragmentActivity);
                                canclebookServiceMap.put("userId", userId);
                                canclebookServiceMap.put("parkingId", bookServiceOrder.getData().get(position).getParkingId());
                                new BaseThread(handler, 3).setParams(Urls.CANCELBOOKSERVICEORDER, canclebookServiceMap, "UTF-8");
                            } else {
                                ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
                            }
                        }
                    });
                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Fades in an image only the first time its URI finishes loading; the URI list is static and
     * synchronized, so it is shared by every listener instance.
     */
    public static class ImageLoadingListenerImpl extends SimpleImageLoadingListener {

        public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // A 500 ms fade is applied on first display only; later loads of the same URI
                    // appear without animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Builds the adapter if none exists yet; otherwise it hands the adapter the given order object
     * and redraws.
     */
    protected void showList(CreateBookServiceOrder bookServiceOrder) {
        if (adapter == null) {
            parkOrderList.setInterface(this);
            adapter = new listViewAdapter(getActivity(), bookServiceOrder);
            parkOrderList.setAdapter(adapter);
        } else {
            adapter.onDateChange(bookServiceOrder);
        }
    }

    /**
     * Caches one row's child views in the row's tag for reuse by getView.
     */
    class ViewHolder {
        Button bookserviceorder_cancelorder;
        TextView bookserviceorder_status;
        TextView bookserviceorder_parkingname;
        TextView bookserviceorder_parkingnum;
        TextView bookserviceorder_paytype;
        TextView bookserviceorder_monery;
        TextView bookserviceorder_createtime;
        TextView bookserviceorder_gointime;
        ImageView bookserviceorder_image;
    }

    /**
     * Reloads page 1 whenever the action registered in onCreate arrives.
     */
    private BroadcastReceiver bookbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("bookserviceparkingleave")) {
                searchBookServiceOrder();
            }
        }
    };

    /**
     * Only defers to the base class; the ticker is stopped in onPause instead.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

}
