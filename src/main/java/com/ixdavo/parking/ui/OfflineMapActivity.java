/*
 * Shows the offline map download for the city saved under "city" in shared preferences, and lets
 * the user start, pause, resume and remove that download through the MKOfflineMap module. onCreate
 * finds the views, then initValues creates the module with a Mkofflinemap listener and resolves
 * the city to one cityID, and bindEvents sends both buttons to onClick. Progress callbacks and
 * each start or pause call refresh the row through updateView, which reads getUpdateInfo for the
 * shared cityID. The downloadType and startType flags hold the button states, and onDestroy tears
 * the module down.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;

import java.util.ArrayList;

public class OfflineMapActivity extends BaseActivity {
	
	private TextView title;
	private TextView offlinemapCityName; 
	private TextView loctioncitydownload_progres; 
	private TextView locationCityOfflineMapSize; 
	private ImageButton offlineMapPause; 
	private ImageButton offlineMapStart; 
	private LinearLayout linearLayout;
	
    private MKOfflineMap mOfflineMap = null;
    
    // 要下载的城市id
    private int cityID = 0;
    //暂停开始标志
    private int downloadType=0;
    /**
     * 1 means the start button begins the download, 2 means it removes the map; updateView also
     * sets 2 once the download reaches 100%.
     */
    private int startType=1;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offlinemap);
		findViews();
		initValues();
		bindEvents();
	}
	
	public void findViews(){
		title=(TextView)findViewById(R.id.tv_title);
		offlinemapCityName=(TextView)findViewById(R.id.offlinemap_cityname);
		loctioncitydownload_progres=(TextView)findViewById(R.id.offlinemap_progres);
		locationCityOfflineMapSize=(TextView)findViewById(R.id.offlinemap_size);
		offlineMapPause=(ImageButton)findViewById(R.id.offlinemap_pause);
		offlineMapStart=(ImageButton)findViewById(R.id.offlinemap_start);
		linearLayout=(LinearLayout)findViewById(R.id.location_city);
	}
	
	public void initValues(){
		title.setText("离线地图");
		mOfflineMap = new MKOfflineMap();
		// The listener is registered here, so progress callbacks from the module reach
		// Mkofflinemap for this activity.
		mOfflineMap.init(new Mkofflinemap());
		
		String LocationCity=SharedPreferencesHelper.getString(this, Context.MODE_PRIVATE, "city");
		if (StringHelper.notEmptyString(LocationCity)) {
			ArrayList<MKOLSearchRecord> arrayList = mOfflineMap.searchCity(LocationCity);
			// Only a search that returns exactly one record is accepted; null, empty or several
			// matches all show the unsupported-city toast.
			if (arrayList!=null && arrayList.size()==1 ) {
				cityID =arrayList.get(0).cityID;
				// A non-null update element means a download record already exists, so the row
				// shows its progress through updateView; null means the city was never downloaded.
				MKOLUpdateElement temp = mOfflineMap.getUpdateInfo(cityID);
				if (temp!=null) {
					offlinemapCityName.setText(arrayList.get(0).cityName);
					locationCityOfflineMapSize.setText(formatDataSize(arrayList.get(0).size));
					offlineMapStart.setBackgroundResource(R.drawable.offlinemap_download);
					updateView();
				} else {
					offlinemapCityName.setText(arrayList.get(0).cityName);
					locationCityOfflineMapSize.setText(formatDataSize(arrayList.get(0).size));
					loctioncitydownload_progres.setText("未下载");
				}
				
			}else{
				ToastHelper.showShortToast(this, "此城市不支持离线功能！");
			}
		}
	}
	
	public void bindEvents(){
		offlineMapPause.setOnClickListener(this);
		offlineMapStart.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.offlinemap_pause:
			switch (downloadType) {
			case 0:
				stop(cityID);
				downloadType=1;
				offlineMapPause.setBackgroundResource(R.drawable.offlinemap_gonon);
				break;
			case 1:
				start(cityID);
            	downloadType = 0;
				offlineMapPause.setBackgroundResource(R.drawable.offlinemap_pause);
				break;
			default:
				break;
			}
			break;
		case R.id.offlinemap_start:
			switch (startType) {
			case 1:
				start(cityID);
				startType=2;
				locationCityOfflineMapSize.setVisibility(View.GONE);
				offlineMapPause.setVisibility(View.VISIBLE);
				offlineMapPause.setBackgroundResource(R.drawable.offlinemap_pause);
				offlineMapStart.setBackgroundResource(R.drawable.offlinemap_del);
				break;
			case 2:
				// The second state of the start button deletes the city's map data and hides the
				// whole city row.
				mOfflineMap.remove(cityID);
				linearLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}


	/**
     * 开始下载
     * @param cityid ：下载的城市ID
     */
    public void start(int cityid) {
          mOfflineMap.start(cityid);
          updateView();// 更新状态显示
    }
    /**
     * 暂停下载
     * @param cityid ：暂停下载的城市ID
     */
    public void stop(int cityid) {
          mOfflineMap.pause(cityid);
          updateView();
    }
    
    public void back(View v){
		defaultFinish();
	}
    /**
     * 更新状态显示
     */
    private void updateView() {
        MKOLUpdateElement temp = mOfflineMap.getUpdateInfo(cityID);
        if (temp == null) {
            return;
        }
        // A ratio of 100 marks a finished download: the pause button is hidden, the size comes
        // back, and the start button becomes delete by setting startType to 2.
        if (temp.ratio == 100) {
        	locationCityOfflineMapSize.setVisibility(View.VISIBLE);
            offlineMapPause.setVisibility(View.GONE);
            offlineMapStart.setBackgroundResource(R.drawable.offlinemap_del);
            startType=2;
            loctioncitydownload_progres.setText("已下载");
        } else {
            loctioncitydownload_progres.setText("已下载"+temp.ratio+"%");
        }
    }
    /**
     * 监听函数，下载状况及进度更新
     */
    public final class Mkofflinemap implements MKOfflineMapListener {
        @Override
        public void onGetOfflineMapState(int type, int state) {
              switch (type) {
              case 0:{ // 下载进度更新
                  // For type 0 the state argument carries the id of the city whose progress
                  // changed, so it is used as the lookup key.
                  MKOLUpdateElement update = mOfflineMap.getUpdateInfo(state);
                  if(update!= null) {
                        // 处理下载进度更新提示
                	  loctioncitydownload_progres.setText(String.format("%s : %d%%", update.cityName,update.ratio));
                	  // updateView then replaces this text with the shorter progress text for
                	  // cityID, or marks it finished at 100%.
                	  updateView();
                  }
              } break;
              case 6:{ // 新增离线地图
            	  // For type 6 the state argument is the number of new offline maps, which is only
            	  // logged.
            	  Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
              } break;
              default :
                    break;
              }
        }
    }
    
    /**
     * 销毁函数
     */
    @Override
    protected void onDestroy() {
          //退出时，销毁离线地图模块
          mOfflineMap.destroy();
          // The module is destroyed before the superclass teardown, while the activity still holds
          // it.
          super.onDestroy();
    }
    
    /**
     * 格式化单位
     * @param size
     * @return
     */
    public String formatDataSize(int size) {
          // Sizes under 1 MiB are shown as whole kilobytes, truncated: 500000 gives 488K. Larger
          // sizes are shown as megabytes to one decimal: 3000000 / 1048576 = 2.86, shown as 2.9M.
          String ret = "";
          if (size < (1024 * 1024)) {
                ret = String.format("%dK", size / 1024);
          } else {
                ret = String.format("%.1fM", size / (1024 * 1024.0));
          }
          return ret;
    }

}
