/*
 * Builds one ViewPager page per parking lot in the list, showing its name, its distance from
 * CacheBean.SaveFirstLocationInfo, free and total spaces, price, free minutes, a type icon and
 * whether it can be reserved. Each page gets three click handlers. One opens the lot's detail
 * screen. One stores the lot as the navigation destination in CacheBean and calls
 * launchNavigator2. One posts a plate lookup through the shared Volley queue and routes to login,
 * add-car or reservation depending on the reply. Pages carry their position as a tag, which
 * getItemPosition compares with the fragment's current index to decide which pages
 * notifyDataSetChanged rebuilds.
 */
package com.ixdavo.parking.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.fragment.MapModuleFragment;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.ui.AddMyCarActivity;
import com.ixdavo.parking.ui.BNavigatorActivity;
import com.ixdavo.parking.ui.LoginActivity;
import com.ixdavo.parking.ui.ParkDetailActivity;
import com.ixdavo.parking.ui.ReservationParkNum;
import com.ixdavo.parking.utils.CacheBean;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;

import java.util.List;
import java.util.Map;

public class MyViewPagerAdapter extends PagerAdapter{
	private Context	 context;
	private List<SearchParkingList.Data> myParkList;
	/**
	 * The lot whose reservation button was last clicked; the asynchronous reply reads it later, so
	 * a second click before the reply arrives replaces it for both.
	 */
	private SearchParkingList.Data data;
	/**
	 * Label put on the reservation button of lots that cannot be reserved.
	 */
	private static String NORESERVATIONPARKNUM="暂不支持预定";
	/**
	 * A single progress dialog shared by all pages, shown while the plate lookup runs and
	 * dismissed in both the success and the error listener.
	 */
	private LoginDialog mLogindialog;
	/**
	 * True only while onDateChange's notifyDataSetChanged call runs.
	 */
	private boolean listReplaced;
	@Override
	public int getItemPosition(Object object) {
		// The cast relies on instantiateItem having tagged every page with its Integer position.
		View view = (View) object;
		// Only the page at the fragment's current index reports POSITION_NONE, so
		// notifyDataSetChanged rebuilds just that page and keeps the others; after onDateChange
		// every page is rebuilt from the new list.
		int currentPage = MapModuleFragment.getCurrentPagerIdx();
		if(listReplaced||currentPage==((Integer)view.getTag()).intValue()){
			return POSITION_NONE;
		}else {
			return POSITION_UNCHANGED;
		}
	}
	/**
	 * Keeps the caller's list by reference and builds the wait dialog, which touches outside it
	 * cannot cancel.
	 */
	public MyViewPagerAdapter(Context context,List<SearchParkingList.Data> mParkList) {
		this.context=context;
		myParkList=mParkList;
		mLogindialog = new LoginDialog(context, R.style.mydialog,"请稍后");
		mLogindialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * The list is kept by reference; every built page is redrawn from the new list.
	 */
	public void onDateChange(List<SearchParkingList.Data> newdatalist){
		myParkList=newdatalist;
		listReplaced=true;
		notifyDataSetChanged();
		// notifyDataSetChanged calls getItemPosition before it returns, so clearing the flag here
		// limits later refreshes to the current page again.
		listReplaced=false;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; the adapter keeps no other per-page state to release.
		container.removeView((View)object);	
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View view_item = View.inflate(context, R.layout.newlocationlist, null);
		final RelativeLayout showparkingdetial_layout=(RelativeLayout) view_item.findViewById(R.id.showparkingdetial_layout);
		TextView  Park_Name       =(TextView) view_item.findViewById(R.id.park_name);
		ImageView parking_type_image=(ImageView)view_item.findViewById(R.id.parking_type_image);
		TextView  Park_Distance   =(TextView) view_item.findViewById(R.id.park_distance_viewpager);
		TextView  Park_Space      =(TextView) view_item.findViewById(R.id.parking_numandrallnum);
		TextView reservation_parknum=(TextView) view_item.findViewById(R.id.reservation_parknum);
		LinearLayout reservation_parking_layout=(LinearLayout) view_item.findViewById(R.id.reservation_parking_layout);
		LinearLayout navigation_layout=(LinearLayout)view_item.findViewById(R.id.navigation_layout_view);
		ImageView reservation_park_image=(ImageView)view_item.findViewById(R.id.reservation_park_image);
		TextView reservation_park_textinfo=(TextView) view_item.findViewById(R.id.reservation_park_textinfo);
		ImageView charge_parking_image=(ImageView)view_item.findViewById(R.id.charge_parking_image);
		ImageView lin_pay_parking_image=(ImageView)view_item.findViewById(R.id.lin_pay_parking_image);
		TextView allowstaytime_text=(TextView) view_item.findViewById(R.id.allowstaytime_text);
		// getItemPosition reads this tag back to tell the current page from the rest.
		view_item.setTag(position);
		((ViewPager) container).addView(view_item);
		Park_Name.setText(myParkList.get(position).getName());
		// DistanceUtil gives meters as a double, and the cast drops the fraction.
		int distance = (int) DistanceUtil.getDistance(CacheBean.SaveFirstLocationInfo,new LatLng(myParkList.get(position).getLat(), myParkList.get(position).getLng()));
		// Above 999 m the value is whole kilometers by integer division, so 1500 shows "1km" and
		// 999 shows "999m".
		if (distance>999) {
			int nowDistance=distance/1000;
			Park_Distance.setText(String.valueOf(nowDistance)+"km");
		}else if (distance<=999) {
			Park_Distance.setText(String.valueOf(distance)+"m");
		}
		// Renders remaining spaces plainly and the total inside a font tag, e.g. 12 and 40 give
		// "12/40" with the 40 styled.
		Park_Space.setText(Html.fromHtml((myParkList.get(position).getRemainParkNum())+"/<font color='#00000'>"+myParkList.get(position).getTotalParkNum()+"</font>"));
		reservation_parknum.setText(Html.fromHtml((myParkList.get(position).getPrice())+"<font color='#00000'>元/小时 </font>"));
		// Types 1, 2 and 3 choose the indoor, outdoor and roadside icons; any other value keeps
		// the layout's default image.
		allowstaytime_text.setText(myParkList.get(position).getFreeTime()+"分钟");		int type = myParkList.get(position).getParkingType();
		switch (type) {
			case 1:
				parking_type_image.setImageResource(R.drawable.parkinfo_room);
				break;
			case 2:
				parking_type_image.setImageResource(R.drawable.parkinfo_outdoor);
				break;
			case 3:
				parking_type_image.setImageResource(R.drawable.parkinfo_roadside);
				break;
		}
		// Partner 1 may reserve unless the lot is roadside (type 3); partner 2 never may; other
		// values leave the button as inflated.
		final int isPartner=myParkList.get(position).getIsPartner();
		switch (isPartner) {
		case 1:
			if (type!=3) {
				reservation_parking_layout.setEnabled(true);
			}else {
				reservation_park_image.setImageResource(R.drawable.parkinfo_unpredetermine);
				reservation_park_textinfo.setText(NORESERVATIONPARKNUM);
				reservation_parking_layout.setEnabled(false);
				charge_parking_image.setVisibility(View.GONE);
				lin_pay_parking_image.setVisibility(View.GONE);
			}
			break;
		case 2:
			reservation_park_image.setImageResource(R.drawable.parkinfo_unpredetermine);
			reservation_park_textinfo.setText(NORESERVATIONPARKNUM);
			reservation_parking_layout.setEnabled(false);
			charge_parking_image.setVisibility(View.GONE);
			lin_pay_parking_image.setVisibility(View.GONE);
			break;
		}		
		// The list is read when the click happens; onDateChange rebuilds the pages, so the position
		// indexes the list this page shows.
		showparkingdetial_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle parkdetaiBundle=new Bundle();
				Intent intent=new Intent(context, ParkDetailActivity.class);
				parkdetaiBundle.putParcelable("parkdetailinfo",myParkList.get(position));
				intent.putExtras(parkdetaiBundle);
				context.startActivity(intent);
			}
		});
        // The destination goes into static CacheBean fields first because launchNavigator2 reads
        // its end point from there.
        navigation_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CacheBean.endLatitude=myParkList.get(position).getLat();
				CacheBean.endLongitude=myParkList.get(position).getLng();
				launchNavigator2(context, myParkList.get(position).getName());
			}
		});
        reservation_parking_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		   		// Reservation needs a network and a non-empty UUID; without a UUID the user is
		   		// sent to login, without a network only a toast shows.
		   		if(CheckNet.checkNet(context)){
               		String uuid = GetUUIDUserId.getMyUUID(context);
               	    if(StringUtils.isNotEmpty(uuid)){
               	      	if(StringUtils.isNotEmpty(uuid)){
               	    	  	data=myParkList.get(position);
               	    		mLogindialog.show();
           				      	// The request body is built from the app's version name and the
           				      	// stored user id.
           				      	long userid=GetUUIDUserId.getMyUserId(context);
                      			Map<String, String> requestMap=RequestMapTools.findLicensenNum(VersionManager.getVersionName(context), userid);
                      			GsonRequest<PlatesAdmain> gsonRequest=new GsonRequest<PlatesAdmain>(Request.Method.POST, Urls.FINDLICENSENNUM, PlatesAdmain.class, GetUUIDUserId.getHttpHeader(context),requestMap, new Response.Listener<PlatesAdmain>() {
							@Override
							public void onResponse(PlatesAdmain parkNumbean) {
	                      	      	mLogindialog.dismiss();
								// Code -2 opens login, -1 toasts the server text and opens login,
								// 1 continues; any other code only closes the dialog.
								switch (parkNumbean.getCode()) {
								case -2:
									Intent loginintentnoauthority = new Intent(context,
											LoginActivity.class);
									context.startActivity(loginintentnoauthority);
									break;
								case -1:
									ToastHelper.showToast(context, parkNumbean.getText(),R.drawable.savefalse);
									Intent loginintent = new Intent(context,
											LoginActivity.class);
                                  	context.startActivity(loginintent);
									break;
								case 1:
								    // With at least one plate, the lot and the whole plate reply
								    // go to the reservation screen; with none, the user is sent to
								    // add a car.
								    if (parkNumbean.getData().size()>0) {
									    Intent intent = new Intent(context, ReservationParkNum.class);
										Bundle extras = new Bundle();
										extras.putParcelable("myreservationparkingdata", data);
										extras.putSerializable(
												"myparknumlist", parkNumbean);
										intent.putExtras(extras);
										context.startActivity(intent);
									}else {
										Intent intent = new Intent(context, AddMyCarActivity.class);
										context.startActivity(intent);
									}
									break;
								}
							}
                      				}, new Response.ErrorListener() {
                      					@Override
                      					public void onErrorResponse(VolleyError arg0) {
                      						mLogindialog.dismiss();						
                      						ToastHelper.showShortToast(context, context.getResources().getString(R.string.server_error));
                      					}
                      				});
                      			// The tag lets this request be found in the shared queue, e.g. to
                      			// cancel it by tag.
                      			gsonRequest.setTag("findlicensennum");
                      			MyApplication.getRequestQueue().add(gsonRequest);
                      		  }
               	    	}else{
               	    		Intent loginIntent = new Intent(context, LoginActivity.class);
               	    		context.startActivity(loginIntent);
               	    	}	
                	}else{
                		ToastHelper.showShortToast(context, context.getResources().getString(R.string.network_error));                        
               	}				
			}
		});
		return view_item;
	}

	@Override
	public int getCount() {
		// A null list yields no pages instead of failing.
		return myParkList == null ? 0 : myParkList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity comparison is enough.
		return arg0 == arg1;
	}
	/**
	 * Returns whether the navigation engine is ready and does nothing else when it is not. The
	 * start point is the cached first location plus the saved address, the end point comes from
	 * CacheBean.endLatitude/endLongitude, both in BD09LL. The adapter's context is cast to
	 * Activity, so it must be one.
	 */
	public boolean launchNavigator2(Context c,String LaunchName) {
		BaiduNaviManager instance = BaiduNaviManager.getInstance();
		boolean isInitSuccess = instance.checkEngineStatus(c);
		if (isInitSuccess) {
			String address = SharedPreferencesHelper.getString(c, Context.MODE_PRIVATE, "locationaddress");
			BNaviPoint startPoint = new BNaviPoint(CacheBean.SaveFirstLocationInfo.longitude, CacheBean.SaveFirstLocationInfo.latitude, address, BNaviPoint.CoordinateType.BD09LL);
			BNaviPoint endPoint = null;
			endPoint = new BNaviPoint(CacheBean.endLongitude, CacheBean.endLatitude, LaunchName, BNaviPoint.CoordinateType.BD09LL);
			instance.launchNavigator((Activity) context, 
					startPoint, 
					endPoint,
					1,
					true, 
					1,
					new BaiduNaviManager.OnStartNavigationListener() {

						@Override
						public void onJumpToNavigator(Bundle configParams) {
							// Passes the navigator's configuration bundle on to BNavigatorActivity
							// unchanged.
							Intent intent = new Intent(context, BNavigatorActivity.class);
							intent.putExtras(configParams);
							context.startActivity(intent);
						}

						@Override
						public void onJumpToDownloader() {
						}
					});
		}
		return isInitSuccess;
	}
}
