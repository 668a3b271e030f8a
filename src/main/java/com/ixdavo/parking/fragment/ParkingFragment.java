/*
 * Shows four parking services in a list and routes a tap to the right screen by the user's plate
 * numbers. A tap first checks the network and the stored UUID, then sends a plate lookup on a
 * BaseThread whose reply reaches handler with what 1. The handler reads the tapped position stored
 * in findLicensenNumPosition and the plate count. It then opens the add-car, parking, find-car,
 * roadside or pay screen. For the pay entry with one plate it also sends a Volley price query
 * tagged "parkOrder", which onPause cancels. logindialog is shown while a request runs and
 * dismissed when a reply arrives or the fragment pauses.
 */
package com.ixdavo.parking.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.MyApplication;
import com.ixdavo.R;
import com.ixdavo.parking.bean.ParkOrder;
import com.ixdavo.parking.bean.PlatesAdmain;
import com.ixdavo.parking.config.Configs;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.http.GsonRequest;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.request.RequestMapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.ui.AddMyCarActivity;
import com.ixdavo.parking.ui.FindCarActivity;
import com.ixdavo.parking.ui.LoginActivity;
import com.ixdavo.parking.ui.MyParkingActivity;
import com.ixdavo.parking.ui.ParkfindOrderActivity;
import com.ixdavo.parking.ui.PayActivity;
import com.ixdavo.parking.ui.RoadsideParkingActivity;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.LoginDialog;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.MyListView;

import java.util.Map;

public class ParkingFragment extends Fragment{
	public static String TAG=ParkingFragment.class.getName();
	/**
	 * Parallel to parktext and parktextinfo. getCount uses this length, and the handler's position
	 * cases 0 to 3 assume this order, so all three arrays must keep the same length and order.
	 */
	private int[] shouImage={R.drawable.parking,R.drawable.lookingforcar,R.drawable.parkinfo_roadparking,R.drawable.pay};
	private String[] parktext=null;
	private String[] parktextinfo=null;
	private LoginDialog logindialog; //提示Dialog
	private MyListView parking_service_listview;
	/**
	 * Set on each tap and read later in the handler; a second tap before the first reply arrives
	 * overwrites it, so the reply is routed by the latest tap.
	 */
	private int findLicensenNumPosition=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		//初始化字符数组
		parktext=new String[]{getActivity().getResources().getString(R.string.my_parking),getActivity().getResources().getString(R.string.my_findcar),getActivity().getResources().getString(R.string.my_roadside_parking),getActivity().getResources().getString(R.string.my_pay)};
		parktextinfo=new String[]{getActivity().getResources().getString(R.string.my_parking_info),getActivity().getResources().getString(R.string.my_findcar_info),getActivity().getResources().getString(R.string.my_roadside_parking_info),getActivity().getResources().getString(R.string.my_pat_info)};
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.main_item_parking_service_view, null);
		findViews(view);
		initValues();
		bindEvents();
		return view;
	}
	
	private void findViews(View view) {
		parking_service_listview=(MyListView) view.findViewById(R.id.parking_service_listview);
	}
	
	private void initValues() {
		// The dialog is not cancelable by touching outside it, so it stays until a reply or
		// onPause dismisses it.
		logindialog=new LoginDialog(getActivity(), R.style.mydialog, "正在查询");
		logindialog.setCanceledOnTouchOutside(false);
	}
	
	private void bindEvents() {
		parking_service_listview.setAdapter(new listViewAdapter(getActivity(),shouImage,parktext,parktextinfo));
		parking_service_listview.setOnItemClickListener(new MyOnItemClickListener());
	}
		
	public class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			String newuuid= GetUUIDUserId.getMyUUID(getActivity());
			long userid=GetUUIDUserId.getMyUserId(getActivity());
			// The branches are checked in order: network and a non-empty UUID start the lookup, no
			// network shows a toast, and a network with an empty UUID sends the user to login.
			if(CheckNet.checkNet(getActivity())&&(StringUtils.isNotEmpty(newuuid)))
			{
				//判断停车服务的获取车牌数量时用到
				findLicensenNumPosition=position;
				logindialog.show();
				Map<String,Object> findLicensenNumMap=MapTools.findLicensenNum(VersionManager.getVersionName(getActivity()), userid);
				// The 1 here matches the handler's case 1, which treats msg.obj as the response
				// text to parse.
				new BaseThread(handler,1).setParams(Urls.FINDLICENSENNUM, findLicensenNumMap, "UTF-8");
			}
			else if(!CheckNet.checkNet(getActivity()))
			{
				ToastHelper.showShortToast(getActivity(), getResources().getString(R.string.network_error));
			}
			else
			{
				openActivity(LoginActivity.class);
			}
		}
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment is detached; with no activity, the intents and
			// toasts below would have no context.
			if(getActivity()==null)
				return;
			switch(msg.what)
			{
			   case 1://获取用户下的所有车牌号
				   String userparknum=(String) msg.obj;
				   PlatesAdmain platesAdmain=GsonTools.getPerson(userparknum, PlatesAdmain.class);
				   // Dismissed before the code switch so every outcome closes the dialog; only
				   // position 3 with one plate shows it again for the second request.
				   logindialog.dismiss();
				   // Code -2 opens login, -1 shows the server's message, and 1 routes by position;
				   // any other code only closes the dialog.
				   switch(platesAdmain.getCode())
				   {
				   	case -2:openActivity(LoginActivity.class);//检查用户信息
		    		break;
				   	case -1://返回错误信息
		    			ToastHelper.showToast(getActivity(), platesAdmain.getText(), R.drawable.savefalse);
					break;
				   	case 1://获取车牌成功，判断车牌张数
				   		switch(findLicensenNumPosition)
				   		{
				   			// For example, tapping "my parking" with no plates opens
				   			// AddMyCarActivity; with two plates it opens MyParkingActivity
				   			// carrying the whole PlatesAdmain as "myparknumlist".
				   			case 0:	if(platesAdmain.getData().size()==0)								
			    						openActivity(AddMyCarActivity.class);								
			    					else
			    					{
			    						Intent parking_intent=new Intent(getActivity(),MyParkingActivity.class);
			    						parking_intent.putExtra("myparknumlist", platesAdmain);
			    						startActivity(parking_intent);
			    					}		    					
			    				break;
			    			// Find car opens whatever the plate count is.
			    			case 1:openActivity(FindCarActivity.class);	     					
			    			break;
			    			case 2:if(platesAdmain.getData().size()==0)								
    									openActivity(AddMyCarActivity.class);								
    							   else
    							   {
    								    Intent parking_intent=new Intent(getActivity(),RoadsideParkingActivity.class);
    								    parking_intent.putExtra("myparknumlist", platesAdmain);
	    								startActivity(parking_intent);
    							   }
			    			break;						    					
			    			// Three outcomes: no plates opens the add-car screen flagged with
			    			// findOrder, exactly one plate queries its price directly, and two or
			    			// more open ParkfindOrderActivity so the user can pick one.
			    			case 3:	if(platesAdmain.getData().size()==0)
			    					{
			    						Intent AddCarNumIntent=new Intent(getActivity(),AddMyCarActivity.class);
			    						AddCarNumIntent.putExtra("findOrder", true);//停车服务的获取车牌数量时用到
				    					startActivity(AddCarNumIntent);
			    					}
			    					else if (platesAdmain.getData().size() == 1)
		    						{
			    						logindialog.show();
		    				    		long userId = GetUUIDUserId.getMyUserId(getActivity());
		    				    		Map<String, String> requestMap = RequestMapTools
		    				    				.queryParkingPrice(userId,
		    				    						platesAdmain.getData().get(0).getLicenseNum(),
		    				    						VersionManager.getVersionName(getActivity()));
		    				    		// A Volley POST with headers from GetUUIDUserId and the
		    				    		// body built by queryParkingPrice for the single plate;
		    				    		// the response is parsed as ParkOrder.
		    				    		GsonRequest<ParkOrder> gsonRequest = new GsonRequest<ParkOrder>(
		    				    				com.android.volley.Request.Method.POST,
		    				    				Urls.QUERYPARKINGPRICE, ParkOrder.class,
		    				    				GetUUIDUserId.getHttpHeader(getActivity()), requestMap,
		    				    				new Response.Listener<ParkOrder>() {

		    				    					@Override
		    				    					public void onResponse(ParkOrder parkorder) {
		    				    						// On code 1 the order is stored in
		    				    						// Configs.saveParkOrder and also passed to
		    				    						// PayActivity as the "parkingorder" extra; every
		    				    						// code closes the dialog.
		    				    						switch (parkorder.getCode()) {
		    				    						case 1:
		    				    							logindialog.dismiss();
		    				    							Configs.saveParkOrder = parkorder;
		    				    							Intent pay_intent = new Intent(
		    				    									getActivity(),
		    				    									PayActivity.class);
		    				    							pay_intent.putExtra("parkingorder",
		    			    										parkorder);
		    				    							startActivity(pay_intent);
		    				    							break;
		    				    						case -1:
		    				    							logindialog.dismiss();
		    				    							ToastHelper.showToast(getActivity(),
		    				    									parkorder.getText(),
		    				    									R.drawable.savefalse);
		    				    							break;
		    				    						default:
		    				    							logindialog.dismiss();
		    				    							break;
		    				    						}
		    				    					}
		    				    				}, new Response.ErrorListener() {

		    				    					@Override
		    				    					public void onErrorResponse(VolleyError arg0) {
		    				    						logindialog.dismiss();
		    				    						ToastHelper.showToast(getActivity(),
		    				    								"未查到停车费用！", R.drawable.aboutus);
		    				    					}
		    				    				});
		    				    		// This tag is what onPause passes to cancelAll, so only
		    				    		// this price query is cancelled.
		    				    		gsonRequest.setTag("parkOrder");
		    				    		MyApplication.getRequestQueue().add(gsonRequest);
			    						}
			    					else 
			    					{
			    					   Intent  chooseNum=new Intent(getActivity(),ParkfindOrderActivity.class);
			    					   chooseNum.putExtra("ad_main", platesAdmain);
			    					   startActivity(chooseNum);
			    					}
			    			break;
				   		}
				   	default:
					break;
				   }		
				default:
				break;
			}
		}
	};
	@Override
	public void onPause() 
	{
		super.onPause();
		// Dismissing here keeps the dialog from staying up once the fragment leaves the
		// foreground. Cancelling the tagged request stops Volley from delivering its reply, so
		// PayActivity is not started after the user has left.
		if(logindialog.isShowing())
			logindialog.dismiss();
		MyApplication.getRequestQueue().cancelAll("parkOrder");
	}
	
	/**
	 * Backs the four-row service list; each row takes its image, title and description from the
	 * same index of the three arrays.
	 */
	private class listViewAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int[] shouImage;
		private String[] text;
		private String[] textInfo;
		public listViewAdapter(Context activity, int[] shouImage,String[] name,String[] textinfo) {
			inflater = LayoutInflater.from(activity);
			this.shouImage=shouImage;
			text=name;
			textInfo=textinfo;
		}

		@Override
		public int getCount() {
			return shouImage.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the drawable resource id for the row, not a data object.
			return shouImage[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			// Rows are inflated only when no recycled view is given; the looked-up child views are
			// kept in the tag so a reused row skips the findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.main_item_parking_service_item_view, null);
				vHolder = new ViewHolder();
				vHolder.id_park_service_image = (ImageView) convertView.findViewById(R.id.id_park_service_image);
				vHolder.id_park_service_text = (TextView) convertView.findViewById(R.id.id_park_service_text);
				vHolder.id_park_service_textinfo=(TextView)convertView.findViewById(R.id.id_park_service_textinfo);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			vHolder.id_park_service_image.setImageResource(shouImage[position]);
			vHolder.id_park_service_text.setText(text[position]);
			vHolder.id_park_service_textinfo.setText(textInfo[position]);
			return convertView;
		}
	}

	/**
	 * Caches one row's child views so a recycled row can be rebound directly.
	 */
	class ViewHolder {
		ImageView id_park_service_image;
		TextView id_park_service_text;
		TextView id_park_service_textinfo;
	}
	
	/**
	 * Starts the given activity with no extras; screens that need plate data are started with
	 * their own intents instead.
	 */
	public void openActivity(Class<?> cls) {
		Intent intent=new Intent(getActivity(),cls);
		startActivity(intent);
	}
}
