/*
 * Receives Umeng push messages, shows each one as a system notification, and then acts on the
 * custom JSON that comes with it. onCreate must run before onMessage, because it creates the
 * notification manager and the one builder that every message reuses. onMessage parses the "body"
 * extra into a UMessage and posts a notification from its title and text. It then reads the custom
 * string as JSON, shows its "data" as a toast, and picks a broadcast from its "code". Any
 * exception is caught and printed, so the remaining steps for that message are skipped.
 */
package com.ixdavo.parking.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ixdavo.R;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * 处理友盟推送下来的消息
 */
public class MyPushIntentService extends UmengBaseIntentService {

	NotificationCompat.Builder mBuilder = null;
	NotificationManager mNotificationManager = null;
	/**
	 * Every notification is posted under this one id, so a new push replaces the previous
	 * notification instead of adding another.
	 */
	int notifyId = 100;
	@Override
	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		 // The builder is created once and reused, and each message overwrites its fields before
		 // build() is called.
		 mBuilder = new NotificationCompat.Builder(this);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		try {
			String message = intent.getStringExtra("body");
			// A missing or malformed "body" throws here and is handled by the catch at the end, so
			// no notification or broadcast is made.
			UMessage msg = new UMessage(new JSONObject(message));
		
			UTrack.getInstance(context).trackMsgClick(msg);

			mBuilder.setContentTitle(msg.title)
            .setContentText(msg.text)
            .setContentIntent(
                    getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
            .setTicker("测试通知来啦")
            .setWhen(System.currentTimeMillis())
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setOngoing(false)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setSmallIcon(R.drawable.icon);

			mNotificationManager.notify(notifyId, mBuilder.build());
			//得到推送下来的自定义json格式数据
			String customstr = msg.custom;
			// If custom is not JSON, or lacks "data" or "code", the call throws after the
			// notification is already shown, so the toast or broadcast is skipped.
			JSONObject jsonObject=new JSONObject(customstr);
			
			//弹出推送的信息
			ToastHelper.showShortToast(context, jsonObject.getString("data"));
			// Code 1 clears the stored login keys and broadcasts "myuserexit", codes 2 and 3 each
			// send their own leave action, and any other code only gets the toast.
			int code = jsonObject.getInt("code");
			//对数据判断，选择相应的广播
			switch (code) {
			case 1://退出登陆 通知我的页面更新界面
				SharedPreferencesHelper.removeShareKey(context, Context.MODE_PRIVATE, "myuserid");
				SharedPreferencesHelper.removeShareKey(context, Context.MODE_PRIVATE, "iflogintrue");
				Intent mIntent = new Intent();
				mIntent.setAction("myuserexit");
				sendBroadcast(mIntent);
				break;
			case 2:
				//预约停车失败，通知预约停车界面,返回
				Intent bookserviceIntent = new Intent();
				bookserviceIntent.setAction("bookserviceparkingleave");
				sendBroadcast(bookserviceIntent);
				break;
			case 3:
				//服务停车
				Intent siodeIntent = new Intent();
				siodeIntent.setAction("roadsideparkingleave");
				sendBroadcast(siodeIntent);
				break;
			default:
				break;
			}
			boolean isClickOrDismissed = true;
			if(isClickOrDismissed) {
				//自定义消息的点击统计
				UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
			} else {
				//自定义消息的忽略统计
				UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 
	 * 创建通知点击时使用的PendingIntent
	 *  
	 * @param flags PendingIntent的标志
	 */  
	public PendingIntent getDefalutIntent(int flags){  
		// Request code 1 and an empty Intent are used, and the caller's flags are passed unchanged
		// as the PendingIntent flags.
		return PendingIntent.getActivity(this, 1,new Intent(), flags);  
	}  

}
