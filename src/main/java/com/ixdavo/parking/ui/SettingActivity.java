/*
 * Settings screen that shows the installed version name and sends taps on its rows to other
 * screens. Three rows open the offline map, feedback and about screens. The update row runs a
 * manual update check through the Umeng update agent, whose listener decides what the user sees.
 */
package com.ixdavo.parking.ui;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/*
 * description:系统设置页面
 */
public class SettingActivity extends BaseActivity {
	private RelativeLayout set_feedback,set_aboutus,set_update,setting_offlinemaplayout;
	private TextView title,shou_versioncode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_item_my_setting);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title=(TextView) findViewById(R.id.tv_title);
		set_feedback=(RelativeLayout) findViewById(R.id.set_feedback);
		set_aboutus=(RelativeLayout) findViewById(R.id.set_aboutus);
		set_update=(RelativeLayout) findViewById(R.id.set_update);
		shou_versioncode=(TextView) findViewById(R.id.shou_versioncode);
		setting_offlinemaplayout=(RelativeLayout) findViewById(R.id.setting_offlinemaplayout);
	}

	@Override
	public void initValues() {
		title.setText(getResources().getString(R.string.set_up));
		try {
			// Looks up the version by the fixed package name "com.ixdavo"; if no package has that
			// name, the exception is printed and the label keeps its layout text.
			String versionname = getPackageManager().getPackageInfo("com.ixdavo", 0).versionName;
			shou_versioncode.setText("当前版本名称:V"+versionname);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void bindEvents() {
		setting_offlinemaplayout.setOnClickListener(this);
		set_feedback.setOnClickListener(this);
		set_aboutus.setOnClickListener(this);
		set_update.setOnClickListener(this);
	}
	public void back(View v){
		defaultFinish();
	}
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.setting_offlinemaplayout:
			openActivity(OfflineMapActivity.class);
			break;
		case R.id.set_feedback:
			openActivity(FeedBackActivity.class);
			break;
		case R.id.set_aboutus:
			openActivity(AboutUs.class);
			break;
		case R.id.set_update:
			UpdataUtils();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Turns off the agent's own popup and sets the listener before calling update, so the result
	 * is handled only by the switch below.
	 */
	private void UpdataUtils() {
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
	        @Override
	        public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
	            // Status values other than 0 to 3 are ignored, with no message.
	            switch (updateStatus) {
	            case 0: // has update
	                // Opened with the application context rather than this activity.
	                UmengUpdateAgent.showUpdateDialog(getApplicationContext(), updateInfo);        
	                break;
	            case 1: // has no update
				     // Custom dialog from R.layout.dialog; only its yes button closes it.
				     Dialog dialog = new Dialog(SettingActivity.this,R.style.custom_dialog);
		             final View inflate = dialog.getLayoutInflater().inflate(R.layout.dialog, null);
		             dialog.setContentView(inflate);
		             dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
				    dialog.show();
	                break;
	            case 2: // none wifi
	                // Status 2 means the check was skipped because there was no Wi-Fi connection.
	                Toast.makeText(getApplicationContext(), "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
	                break;
	            case 3: // time out
	                Toast.makeText(getApplicationContext(), "超时", Toast.LENGTH_SHORT).show();
	                break;
	            }
	        }
	    });
		UmengUpdateAgent.update(this);
	}
	
}
