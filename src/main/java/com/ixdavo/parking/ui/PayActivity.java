/*
 * Shows the payment screen for a parking order passed in the intent under "parkingorder". It
 * decides from the order's type and amount whether to host the payment fragment, open the result
 * screen or close at once. onCreate runs findViews, initValues and bindEvents in that order, so
 * the title view exists before initValues sets its text.
 */
package com.ixdavo.parking.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.ParkOrder;
import com.ixdavo.parking.fragment.MyPayOrderFragment;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;

/**
 * 缴费
 */
public class PayActivity extends BaseActivity{
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_parking_order_view);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title=(TextView)findViewById(R.id.tv_title);
	}

	@Override
	public void initValues() {
		title.setText("缴费");
        // The same order object goes into the bundle under the same key, so the fragment or the
        // result screen can read it back.
        ParkOrder parkOrder=(ParkOrder) getIntent().getSerializableExtra("parkingorder");
        FragmentManager fm = getFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();  
        Bundle bundle = new Bundle();  
        bundle.putSerializable("parkingorder",parkOrder);
        
        // Types 1 and 2 both show the payment fragment when money is above zero. They differ only
        // when nothing is owed: type 2 may open the result screen. Any other type replaces nothing
        // in the container.
        switch (parkOrder.getData().getType()) {
		case 1:
			if(parkOrder.getData().getMoney()>0){
                MyPayOrderFragment parkingFrament = new MyPayOrderFragment();
                parkingFrament.setArguments(bundle);
                trans.replace(R.id.my_order_viewlayout,parkingFrament);
			}else{
				ToastHelper.showShortToast(PayActivity.this, "无需缴费");
			    defaultFinish();
			}
			break;
		case 2:
			if(parkOrder.getData().getMoney()>0){
                MyPayOrderFragment parkingFrament = new MyPayOrderFragment();
                parkingFrament.setArguments(bundle);
                trans.replace(R.id.my_order_viewlayout,parkingFrament);
			}else{
				// PayResultActivity parses this time as the start of its countdown, so it is
				// opened only when the string is non-empty; otherwise this screen just closes.
				if(StringHelper.notEmptyString(parkOrder.getData().getLastOrderPayTime())){
					// The bundle has no "code" entry, so PayResultActivity reads 0 and takes its
					// countdown branch.
					openActivity(PayResultActivity.class,bundle);
				}
				defaultFinish();
			}
			
			break;
		default:
			break;
		}
        trans.commit();
	}

	@Override
	public void bindEvents() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	public void back(View v) {
		defaultFinish();
	}

}
