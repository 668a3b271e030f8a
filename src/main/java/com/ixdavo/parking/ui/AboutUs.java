/*
 * Shows the about screen. onCreate calls findViews, initValues and bindEvents in that order,
 * because each step uses the views found before it. Tapping the phone row starts a call, and
 * tapping the site row opens the web page.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;

public class AboutUs extends BaseActivity {

	private TextView tvTitle;
	private RelativeLayout tvTel;
	private RelativeLayout tvIP;
	private TextView ixdavo_info;

	//吊起页面
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViews();
		initValues();
		bindEvents();
	}

	//无参数控件的具体实现
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel:
			// ACTION_CALL dials straight away instead of opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ "400-000-0000"));
			startActivity(intent2);
			break;
		//打开网页
		case R.id.ip:
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.company.example"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	//查找页面所有控件
	@Override
	public void findViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTel = (RelativeLayout) findViewById(R.id.tel);
		tvIP = (RelativeLayout) findViewById(R.id.ip);
		ixdavo_info = (TextView) findViewById(R.id.ixdavo_info);
	}

	//初始化页面（修改抬头、固定内容信息）
	@Override
	public void initValues() {
		tvTitle.setText("关于我们 ");
		//显示的信息
		ixdavo_info.setText(Html.fromHtml("<p>"
				+ getResources().getString(R.string.dank_info) + "</p>"));
	}

	@Override
	public void bindEvents() {
		tvTel.setOnClickListener(this);
		tvIP.setOnClickListener(this);
	}

	//抬头返回按钮
	public void back(View v) {
		defaultFinish();
	}

}
