/*
 * Shows the parking-ticket rule page: it inflates the shared rule layout, calls the inherited
 * findViews on it, then fills the text views with fixed question and answer text.
 */
package com.ixdavo.parking.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavo.R;

public class MyTicketRuleFragment extends IntegralRuleFragment{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ruleview=inflater.inflate(R.layout.rule_view, null);
		findViews(ruleview);
		initValue();
		return ruleview;
	}
	

	private void initValue() {
		rule_textnameone.setText("1.什么是停车券？".trim());
		rule_textnameoneinfo.setText("停车券是由摇摇停车平台发行并且发放给用户的一种电子票据，用户支付停车费时可以抵扣一定的费用。".trim());
		rule_textnametwo.setText("2.停车券如何使用？".trim());
		rule_textnametwoinfo.setText("使用摇摇停车APP支付停车费时，系统会从你的账户中自动选择一张最优的停车券进行停车费抵扣，停车券不找零一次性使用（比如您的停车费4元，使用5元的停车券可抵用停车费，多余的1元停车券不退回）。".trim());
		rule_textnamethree.setText("3.如何获得停车券？".trim());
		// Html.fromHtml turns each <br> into a newline, so the two bullet lines show on separate
		// rows; toString keeps that text without spans, and trim cuts the outer whitespace.
		String info=Html.fromHtml("●新用户注册，可获得5元的停车券。<br>●摇一摇：每天可获得金额不等的停车劵。").toString().trim();
		rule_textnamethreeinfo.setText(info);
	}
}
