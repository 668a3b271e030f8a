/*
 * Shows one of three rule screens, picked by an integer extra. initValues reads the extra
 * "dnakerule", sets the matching title and places the matching fragment in the order layout
 * container with a single fragment transaction. Value 1 gives the points rule, 2 the balance rule
 * and 3 the parking-ticket rule. Without extras no transaction is started at all.
 */
package com.ixdavo.parking.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.fragment.BalanceRuleFragment;
import com.ixdavo.parking.fragment.IntegralRuleFragment;
import com.ixdavo.parking.fragment.MyTicketRuleFragment;

/**
 * 积分规则余额规则
 * 
 * 
 */
public class IntegralBalanceRuleActivity extends BaseActivity {

	private TextView titles;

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
		titles = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void initValues() {
		// 获取传过来的类型
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the key is absent, getInt returns 0, which falls to the default branch.
			int TypeRule = bundle.getInt("dnakerule");
			// 获得fragment管理器
			FragmentManager fragmentManager = getFragmentManager();
			// 开启事务，对Fragment界面就行管理
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			// For an unmatched value the title stays as in the layout, and the transaction is
			// committed with no operations.
			switch (TypeRule) {
			case 1:
				// 积分规则
				titles.setText("积分规则");
				IntegralRuleFragment integralRuleFragment = new IntegralRuleFragment();
				transaction.replace(R.id.my_order_viewlayout,
						integralRuleFragment);
				break;
			case 2:
				// 余额规则
				titles.setText("余额规则");
				BalanceRuleFragment balanceRuleFragment = new BalanceRuleFragment();
				transaction.replace(R.id.my_order_viewlayout,
						balanceRuleFragment);
				break;
			case 3:
				// 我的停车卷规则
				titles.setText("我的停车劵");
				MyTicketRuleFragment myTicketRuleFragment = new MyTicketRuleFragment();
				transaction.replace(R.id.my_order_viewlayout,
						myTicketRuleFragment);
				break;

			default:
				break;
			}
			// 提交事务
			transaction.commit();
		}
	}

	@Override
	public void bindEvents() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Back button handler; it only finishes this screen.
	 */
	public void back(View v) {
		defaultFinish();
	}

}
