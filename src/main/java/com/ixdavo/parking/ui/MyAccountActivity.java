/*
 * Shows the account-security menu for the User passed as "myuserinfo": two rows when no payment
 * password is set, three when one exists. Row labels come from names, which initValues builds and
 * bindEvents hands to the adapter, so initValues must run first. Tapping a row opens the
 * login-password screen, the set- or modify-payment-password screen depending on the stored pay
 * password, or the find-payment-password screen.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.User;

public class MyAccountActivity extends BaseActivity {

	private TextView titles;
	private String[] names = null;
	private ListView account_listview;
	private User myaccout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_view);
		// Added to AppManager's collection. The password screens call finishAllActivity after a
		// successful change.
		AppManager.getAppManager().addActivity(this);

		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		titles = (TextView) findViewById(R.id.tv_title);
		account_listview = (ListView) findViewById(R.id.account_listview);
	}

	@Override
	public void initValues() {
		titles.setText(getResources().getString(R.string.accountSafey));
		Intent intent = getIntent();
		myaccout = (User) intent.getSerializableExtra("myuserinfo");
		if (myaccout != null) {
			// An empty or null pay password gives two rows, for the login password and for setting
			// the pay password. Otherwise a third row, for finding the pay password, is added. If
			// no User came in, names stays null and the list is empty.
			if ("".equals(myaccout.getData().getPayPwd())
					|| myaccout.getData().getPayPwd() == null) {
				names = new String[] {
						getResources().getString(R.string.modyloginpad),
						getResources().getString(R.string.setpayword) };
			} else {
				names = new String[] {
						getResources().getString(R.string.modyloginpad),
						getResources().getString(R.string.setpayword),
						getResources().getString(R.string.findpayword) };
			}
		}
	}

	@Override
	public void bindEvents() {
		account_listview.setAdapter(new listViewAdapter(this, names));
		account_listview.setOnItemClickListener(new MyOnItemClickListener());
	}
	
	public void back(View v){//返回
	      defaultFinish();
	}

	@Override
	public void onClick(View v) {
	}

	public class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			// Position 2 exists only in the three-row list, that is, when a pay password is set.
			switch(position){
			case 0://修改登录密码
				 openActivity(ModifyActivity.class);
				break;
			case 1://设置或修改支付密码
				if(myaccout != null){
					// An empty pay password opens SetPayPwdActivity, otherwise ModifyPwdActivity.
					if(StringUtils.isEmpty(myaccout.getData().getPayPwd())){
						openActivity(SetPayPwdActivity.class);
					}else{
						openActivity(ModifyPwdActivity.class);
					}
				}else{
					defaultFinish();
				}
				break;
			case 2://找回支付密码
				openActivity(FindPayPwdActivity.class);
				break;
			}
		}
		
	}

	
	/**
	 * Adapter over the label array. Row 1's shown label can differ from names[1], depending on the
	 * pay password.
	 */
	private class listViewAdapter extends BaseAdapter{
		private String[] name;
		private  LayoutInflater inflater;
		
		public listViewAdapter(Context activity, String[] names){
			inflater = LayoutInflater.from(activity);
			name = names;
		}
		
		@Override
		public int getCount() {
			// names stays null when no user info was passed in
			return name == null ? 0 : name.length;
		}

		@Override
		public Object getItem(int position) {
			return name[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
	        // The holder stored with setTag lets recycled rows skip findViewById.
	        if(convertView == null){
	            convertView = inflater.inflate(R.layout.account_view_item, null);
	            vHolder = new ViewHolder();
	            vHolder.account_settingormod = (TextView)convertView.findViewById(R.id.account_settingormod);
	            convertView.setTag(vHolder);
	        }
	        else{
	            vHolder = (ViewHolder)convertView.getTag();
	        }
	        // Row 1 shows name[1] when no pay password exists, and the modifyPay string when one
	        // does. A null user never reaches here, because the count is then 0.
	        if(position==1){
	        	if(myaccout!=null){
	        		if("".equals(myaccout.getData().getPayPwd()) || myaccout.getData().getPayPwd()==null){
	        			vHolder.account_settingormod.setText(name[position]);
	        		}else{
	    	        	vHolder.account_settingormod.setText(getResources().getString(R.string.modifyPay));
	    	        }
	        	}
	        }else{
	        	vHolder.account_settingormod.setText(name[position]);
	        }
	        
	        return convertView;
	    }
	}
    /**
     * Caches the row's single TextView.
     */
    class ViewHolder {
    	TextView account_settingormod;
    }
}
