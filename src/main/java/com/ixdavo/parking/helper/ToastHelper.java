/*
 * Shortcuts for toasts: text or a string resource at short or long duration, or a centered
 * toast_layout view with text and an optional image. The short and long variants only pick the
 * duration flag and pass to showToast.
 */
package com.ixdavo.parking.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavo.R;

/**
 * toast提示辅助类
 */
public class ToastHelper {
	/**
	 * 短时间显示Toast消息
	 * @param context
	 * @param message
	 */
	public static void showShortToast(Context context, String message) {
		showToast(context, message, true);
	}
	
	/**
	 * 短时间显示Toast消息
	 * @param context
	 * @param resId 资源Id
	 */
	public static void showShortToast(Context context, int resId) {
		showToast(context, resId, true);
	}
	
	/**
	 * 长时间显示Toast消息
	 * @param context
	 * @param message
	 */
	public static void showLongToast(Context context, String message) {
		showToast(context, message, false);
	}
	
	/**
	 * 长时间显示Toast消息
	 * @param context
	 * @param resId 资源Id
	 */
	public static void showLongToast(Context context, int resId) {
		showToast(context, resId, false);
	}
	
	/**
	 * 消息提示
	 * @param context
	 * @param message
	 * @param isShort 是否短时间显示
	 */
	public static void showToast(Context context, String message, boolean isShort) {
		// true selects LENGTH_SHORT and false LENGTH_LONG, and the resource-id overload below
		// makes the same choice.
		if (isShort) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 消息提示
	 * @param context
	 * @param resId 资源Id
	 * @param isShort 是否短时间显示
	 */
	public static void showToast(Context context, int resId, boolean isShort) {
		if (isShort) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
		}
	}  
	
    /**  
    * 使用自定义布局居中显示的toast
    */
	@SuppressLint("InflateParams") 
    public static void showToast(Context context, int content) { 
    	
        // content is a string resource id passed to TextView.setText(int), and the custom view is
        // shown centered for LENGTH_LONG.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        View layout = inflater.inflate(R.layout.toast_layout, null);
        
        TextView text = (TextView) layout.findViewById(R.id.toast_name);
        text.setText(content);

        // Built on the application context, while the layout is inflated from the given context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }  
    
    /**
     * 带图片的消息提示
     * @param context
     * @param textInfo
     * @param imageId 图片id
     */
    public static void showToast(Context context, String textInfo, int imageId) {
    	
    	// Same centered layout with imageId set on toast_image, shown for LENGTH_SHORT;
    	// RoutMapFragment uses it for its "no route" notice.
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_layout, null);

		TextView text = (TextView) layout.findViewById(R.id.toast_name);
		ImageView toastImage = (ImageView) layout.findViewById(R.id.toast_image);

		text.setText(textInfo);
		toastImage.setImageResource(imageId);

		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
    }
}
