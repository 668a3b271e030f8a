/*
 * Draws parking lots from a search result as Baidu map markers whose icon is a color-coded pin
 * with text painted on it, and reacts to marker taps. getOverlayOptions builds one MarkerOptions
 * per lot, using the list index as the marker's z-index, and setMapOverlay adds them to the map
 * and keeps the resulting Marker objects. When a marker is tapped, onMarkerClick maps the z-index
 * back to its lot, swaps in a highlighted icon, restores the previously highlighted marker and
 * shows the matching page of the view pager. The static flag chooses whether icons show the price
 * or the free-space count, and all instances share it.
 */
package com.ixdavo.parking.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.ixdavo.R;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.fragment.MapModuleFragment;
import com.ixdavo.parking.utils.UimiUtil;
import com.ixdavo.parking.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyOverlayList extends OverlayManager {

	/**
	 * Lots in map order; a marker's z-index is its position in this list.
	 */
	private List<SearchParkingList.Data> newscreenList;

	private Bitmap bmp;

	private Bitmap newb;

	private Context context;

	/**
	 * Null until setMapOverlay runs.
	 */
	private List<Marker> mapTopMarkerlist = null;

	private BitmapDescriptor bitmap;

	/**
	 * Icon the highlighted marker had before highlighting, put back when another marker is tapped.
	 */
	private BitmapDescriptor defaultico = null;

	/**
	 * List index of the highlighted lot, -1 while none is highlighted.
	 */
	private int defaultPosition = -1;

	private Marker defaultMark;

	/**
	 * Static, so the last constructor's value applies to every instance: true paints prices, false
	 * paints remaining space counts.
	 */
	public static boolean flag = false;

	private CustomViewPager mviewPage;

	/**
	 * Screen size in pixels, read once in the constructor and used to scale the icon text.
	 */
	private int screenHeight;
	private int screenWidth;

	private BaiduMap baiduMap;
	/**
	 * 构造函数
	 * @param baiduMap    该类所管理的 BaiduMap 对象
	 */
	public MyOverlayList(Activity context, BaiduMap baiduMap, List<SearchParkingList.Data> savescreenlist,boolean flag,CustomViewPager mviewPage) {
		super(baiduMap);// 将baiduMap通过构造函数把值传给OverlayManager
		this.newscreenList = savescreenlist;
		MyOverlayList.flag = flag;
		this.context = context;
		this.mviewPage = mviewPage;
		this.baiduMap = baiduMap;
		DisplayMetrics metric = new DisplayMetrics ();
		context.getWindowManager ().getDefaultDisplay ().getMetrics (metric);
		screenHeight = metric.heightPixels;
		screenWidth=metric.widthPixels;
		/**
		 * 将监听器设置到BaiDuMap对象
		 */
		baiduMap.setOnMarkerClickListener(this);
	}

	/**
	 * 覆写此方法以改变默认点击行为
	 * @return 是否处理了该点击事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Taps on the location marker held by MapModuleFragment are consumed with no effect.
		if(marker == MapModuleFragment.Location_mark){
		}else {
			
			// getOverlayOptions set each z-index to the lot's list index, so it selects the tapped
			// lot.
			int index = marker.getZIndex();
			final SearchParkingList.Data parking = newscreenList.get(index);
			// Tapping the already highlighted marker does nothing, so its saved original icon is
			// never overwritten by the highlighted one.
			if (defaultPosition != index) {
				/*
				 * 恢复上一个被点击的Marker的图标
				 */
				if (defaultMark != null) {
					defaultMark.setIcon(defaultico);
				}
				/*
				 * 获取之前图片
				 */
				defaultico = marker.getIcon();
				// The original icon was saved just before this replacement, as it is the only copy
				// used to restore this marker later.
				marker.setIcon(ChangeIco(parking));
				defaultPosition = index;
				defaultMark = marker;

				// Shows the details pager on the page for the tapped lot and refreshes its pages.
				mviewPage.setVisibility(View.VISIBLE);
				mviewPage.setCurrentItem(newscreenList.indexOf(parking));
				mviewPage.getAdapter().notifyDataSetChanged();

				AnimationSet animation = new AnimationSet(true);
				// The animation moves the pager from its own position down by its current height
				// within 10 milliseconds.
				TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF ,0f, Animation.RELATIVE_TO_SELF ,0f, Animation.RELATIVE_TO_SELF ,0f, Animation.ABSOLUTE ,mviewPage.getHeight());
				translateAnimation.setDuration(10);
				animation.addAnimation(translateAnimation);
				mviewPage.setAnimation(animation);
			}
		}
		// Returning true marks every tap as handled, the location marker included.
		return true;
	}

	/**
	 * Builds the highlighted icon for a tapped lot: the locatedfar pin with blue anti-aliased
	 * text, following the same text rules as OverlayList.
	 */
	private BitmapDescriptor ChangeIco(SearchParkingList.Data result) {
		bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.locatedfar);
		newb = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mycans = new Canvas(newb);
		// Zero-size rectangle at the bitmap's center, so centerX is half the width and the
		// baseline formula reduces to the center plus a font offset.
		Rect targetRect = new Rect( bmp.getWidth()/2, bmp.getHeight()/2, bmp.getWidth()/2, bmp.getHeight()/2);
		Paint p = new Paint( Paint.ANTI_ALIAS_FLAG);// 创建画笔
		mycans.drawColor(Color.TRANSPARENT);// 设置背景为透明

		p.setColor(Color.rgb(87, 139, 244));// 设置画笔颜色
		p.setTextSize(UimiUtil.adjustFontSize(screenHeight, screenWidth));
		FontMetricsInt fontMetrics = p.getFontMetricsInt();
		// Worked example: a 100 pixel high pin gives top and bottom 50; with font top -20 and
		// bottom 5 the baseline is 50 + (0 - 5 + (-20)) / 2 + 20 = 50 - 12 + 20 = 58, and the text
		// is drawn at 58 * 3 / 4 = 43, above center.
		int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

		mycans.drawBitmap(bmp, 0, 0, p);

		p.setTextAlign(Paint.Align.CENTER);
		if(flag){					
			// Prices above zero are truncated to whole units after the ￥ sign; zero or negative
			// shows 免.
			if(result.getPrice()>0){	
				mycans.drawText("￥"+(int)result.getPrice(), targetRect.centerX(), baseline*3/4, p);
			}else{
				mycans.drawText("免", targetRect.centerX(), baseline*3/4, p);
			}		
		}else{
			// Counts above 99 become "99+" so the text stays short.
			if(result.getRemainParkNum()>99){
				mycans.drawText("99+", targetRect.centerX(), baseline*3/4, p);
			}else{
				mycans.drawText(result.getRemainParkNum()+"", targetRect.centerX(), baseline*3/4, p);
			}			
		}
		mycans.save(Canvas.ALL_SAVE_FLAG);// 保存图层

		mycans.restore();// 恢复

		// A new bitmap is decoded and drawn on each call, and the result is also stored in the
		// bitmap field.
		bitmap = BitmapDescriptorFactory.fromBitmap(newb);

		return bitmap;
	}



	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> overlist = new ArrayList<OverlayOptions>();
		// Marker i gets z-index i, which onMarkerClick relies on to find the lot again.
		for (int i = 0; i < newscreenList.size(); i++) {
			int parkSpace = newscreenList.get(i).getRemainParkNum();
			double price = newscreenList.get(i).getPrice();
			bitmap = OverlayList(parkSpace, price);

			LatLng la = new LatLng(newscreenList.get(i).getLat(),newscreenList.get(i).getLng());
			MarkerOptions op = new MarkerOptions();
			// Flat markers lie on the map plane so they tilt with it, and perspective lets them
			// scale with distance.
			op.perspective(true);
			op.flat(true);// 设置marker平贴地图效果 让图标可以倾斜
			op.position(la);
			op.icon(bitmap);
			op.zIndex(i);// 设置marker所在层级，为你屏幕上显示的跟悬浮窗相连的图标

			overlist.add(op);
		}
		return overlist;
	}

	/**
	 * 根据剩余车位确定图片
	 */
	private BitmapDescriptor OverlayList(int parkSpace, double price) {
		// The condition means fewer than 50 free spaces: 31 to 49 use the near pin in orange, 30
		// or fewer, zero and negatives included, use the red pin, and 50 or more use the perimeter
		// pin in green.
		if(parkSpace<=50 && parkSpace !=50){
			if(parkSpace>30 && parkSpace<50){//gold
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.located_near);//pressed
				newb = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas mycans = new Canvas(newb);
				Rect targetRect = new Rect(bmp.getWidth()/2, bmp.getHeight()/2, bmp.getWidth()/2, bmp.getHeight()/2);

				mycans.drawColor(Color.TRANSPARENT);// 设置背景为透明

				// The orange and red branches paint without the anti-alias flag that the green
				// branch and ChangeIco use.
				Paint p = new Paint();// 创建画笔

				p.setColor(Color.rgb(255, 153, 0));// 设置画笔颜色
				p.setTextSize(UimiUtil.adjustFontSize(screenHeight, screenWidth));
				mycans.drawBitmap(bmp, 0, 0, p);// 图一在顶部
				FontMetricsInt fontMetrics = p.getFontMetricsInt();
				// Same baseline formula as in ChangeIco, with text drawn at three quarters of its
				// value.
				int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
				p.setTextAlign(Paint.Align.CENTER);
				if(flag){
					if(price>0){
						mycans.drawText("￥"+(int)price, targetRect.centerX(), (baseline*3)/4, p);
					}else{
						mycans.drawText("免", targetRect.centerX(), (baseline*3)/4, p);
					}
				}else{
					if(parkSpace>99){
						mycans.drawText("99+", targetRect.centerX(), (baseline*3)/4, p);
					}else{
						mycans.drawText(parkSpace+"", targetRect.centerX(), (baseline*3)/4, p);
					}
				}

				mycans.save(Canvas.ALL_SAVE_FLAG);// 保存图层

				mycans.restore();// 恢复
				bitmap = BitmapDescriptorFactory.fromBitmap(newb);// 停车场的小图标
			}else{//red小于或等于30
				bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.located_red);
				newb = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas mycans = new Canvas(newb);
				Rect targetRect = new Rect(bmp.getWidth()/2, bmp.getHeight()/2, bmp.getWidth()/2, bmp.getHeight()/2);

				mycans.drawColor(Color.TRANSPARENT);// 设置背景为透明

				Paint p = new Paint();// 创建画笔

				p.setColor(Color.rgb(239, 56, 56));// 设置画笔颜色
				p.setTextSize(UimiUtil.adjustFontSize(screenHeight, screenWidth));
				mycans.drawBitmap(bmp, 0, 0, p);// 图一在顶部
				FontMetricsInt fontMetrics = p.getFontMetricsInt();
				int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
				p.setTextAlign(Paint.Align.CENTER);
				if(flag){
					if(price>0){
						mycans.drawText("￥"+(int)price, targetRect.centerX(), (baseline*3)/4, p);
					}else{
						mycans.drawText("免", targetRect.centerX(), (baseline*3)/4, p);
					}
				}else{
					if(parkSpace>99){
						mycans.drawText("99+", targetRect.centerX(), (baseline*3)/4, p);
					}else{
						mycans.drawText(parkSpace+"", targetRect.centerX(), (baseline*3)/4, p);
					}
				}

				mycans.save(Canvas.ALL_SAVE_FLAG);// 保存图层
				mycans.restore();// 恢复
				bitmap = BitmapDescriptorFactory.fromBitmap(newb);// 停车场的小图标
			}
		}else{//等于50或大于50
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.locatedperimeter);
			newb = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas mycans = new Canvas(newb);
			Rect targetRect = new Rect(bmp.getWidth()/2, bmp.getHeight()/2, bmp.getWidth()/2, bmp.getHeight()/2);

			mycans.drawColor(Color.TRANSPARENT);// 设置背景为透明

			Paint p = new Paint( Paint.ANTI_ALIAS_FLAG);// 创建画笔
			p.setColor(Color.rgb(58, 228, 186));// 设置画笔颜色
			p.setTextSize(UimiUtil.adjustFontSize(screenHeight, screenWidth));
			mycans.drawBitmap(bmp, 0, 0, p);// 图一在顶部
			FontMetricsInt fontMetrics = p.getFontMetricsInt();
			int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
			p.setTextAlign(Paint.Align.CENTER);
			if(flag){
				if(price>0){
					mycans.drawText("￥"+(int)price, targetRect.centerX(), (baseline*3)/4, p);
				}else{
					mycans.drawText("免", targetRect.centerX(), (baseline*3)/4, p);
				}
			}else{
				if(parkSpace>99){
					mycans.drawText("99+", targetRect.centerX(), (baseline*3)/4, p);
				}else{
					mycans.drawText(parkSpace+"", targetRect.centerX(), (baseline*3)/4, p);
				}
			}
			mycans.save(Canvas.ALL_SAVE_FLAG);// 保存图层
			mycans.restore();// 恢复
			bitmap = BitmapDescriptorFactory.fromBitmap(newb);// 停车场的小图标
		}
		// The result is also left in the bmp, newb and bitmap fields, which the next icon build
		// overwrites.
		return bitmap;
	}	

	public List<Marker> getMapMarkList() {
		return this.mapTopMarkerlist;
	}


	/**
	 * Must run before getMapMarkList returns anything but null; each call adds a fresh marker per
	 * lot to the map and replaces the stored list with them in lot order, so element i belongs to
	 * lot i.
	 */
	public void setMapOverlay() {
		List<OverlayOptions> overlayOptions = getOverlayOptions();
		mapTopMarkerlist = new ArrayList<Marker>();
		for (int i = 0; i < overlayOptions.size(); i++) {
			// The options are all MarkerOptions, so the overlay returned for each is a Marker and
			// the cast holds.
			Marker addOverlay = (Marker)baiduMap.addOverlay(overlayOptions.get(i));
			mapTopMarkerlist.add(addOverlay);
		}
	}
}
