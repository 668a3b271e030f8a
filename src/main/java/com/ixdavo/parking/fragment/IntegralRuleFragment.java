/*
 * Shows the points rules as three title-and-body pairs in one inflated layout. onCreateView
 * inflates the layout, findViews binds the six protected TextView fields, and initValues fills
 * them. Subclasses reuse findViews and then set their own text, so the fields stay null until
 * findViews runs.
 */
package com.ixdavo.parking.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavo.R;

public class IntegralRuleFragment extends Fragment {
	
	/**
	 * 规则1
	 */
	 protected TextView rule_textnameone;
	/**
	 * 规则1的消息内容
	 */
	 protected TextView rule_textnameoneinfo;
	/**
	 * 规则2
	 */
	 protected TextView  rule_textnametwo;
	/**
	 * 规则2的消息内容
	 */
	 protected TextView rule_textnametwoinfo;
	/**
	 * 规则3
	 */
	 protected TextView rule_textnamethree;
	/**
	 * 规则3的消息内容
	 */
	 protected TextView rule_textnamethreeinfo;
	
	/* 布局加载器
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Passing null as the parent means the layout root's own layout parameters are not applied
		// and the view is not attached here.
		View  ruleview=inflater.inflate(R.layout.rule_view, null);

		findViews(ruleview);
		
		// Order matters: initValues dereferences the fields that findViews has just set.
		initValues();
		
		return ruleview;
		
	}
	protected  void findViews(View ruleview) {
		/**
		 * 规则的视图
		 */
		rule_textnameone=(TextView)ruleview.findViewById(R.id.rule_textnameone);
		rule_textnameoneinfo=(TextView)ruleview.findViewById(R.id.rule_textnameoneinfo);
		rule_textnametwo=(TextView)ruleview.findViewById(R.id.rule_textnametwo);
		rule_textnametwoinfo=(TextView)ruleview.findViewById(R.id.rule_textnametwoinfo);
		rule_textnamethree=(TextView)ruleview.findViewById(R.id.rule_textnamethree);
		rule_textnamethreeinfo=(TextView)ruleview.findViewById(R.id.rule_textnamethreeinfo);


	
	}
	/**
	 * 初始化视图界面的数据
	 */
	private void initValues() {
		rule_textnameone.setText("1.什么是积分?".trim());
		rule_textnameoneinfo.setText(("积分是车主在使用摇摇停车产品时，平台根据相应规则给予用户的一种奖励。").trim());
		rule_textnametwo.setText("2.积分如何使用？".trim());
		rule_textnametwoinfo.setText(("用户可以使用积分在积分商城兑换相应的停车优惠券或者其他商品，用户的积分不会清零。").trim());
		rule_textnamethree.setText("3.如何获取积分？".trim());
		// Only this body goes through Html.fromHtml, so the trailing <br> renders as a line break
		// instead of literal text.
		rule_textnamethreeinfo.setText(Html.fromHtml("●使用APP在线缴费获得积分，每消费1元得5积分。<br>"));
		
		
	}

}
