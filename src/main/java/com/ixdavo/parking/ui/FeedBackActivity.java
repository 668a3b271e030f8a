/*
 * Lets the user type feedback and send it to the server, then acts on the server's coded reply.
 * onCreate runs findViews, initValues and bindEvents in that order, because the later two use the
 * views the first one looks up. A text watcher keeps input_info in step with the edit box. onClick
 * posts that text with the user id on a BaseThread, and the reply comes back through handler,
 * which parses it into a Codebean and acts on its code.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity{
	
	private Button submit;
	private EditText inputmessages;                              //输入的数据
	private TextView change_num;
	private TextView title;
	/**
	 * Holds the full text after each edit and stays null until the user first edits the box;
	 * onClick sends this field, not the EditText's current content.
	 */
	private String input_info;                                   //保存的输入内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_item_my_setting_feedback);
		findViews();
		initValues();
		bindEvents();
	}
	
	

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		inputmessages = (EditText) findViewById(R.id.id_setting_input);
		change_num = (TextView) findViewById(R.id.change_number);
		submit = (Button) findViewById(R.id.feed_submit);
	}

	@Override
	public void initValues() {
		title.setText(getResources().getString(R.string.set_feedback));
		inputmessages.addTextChangedListener(new TextWatcher() {
			// Shows the live count against 250; for example, 12 typed characters give "(12/250)".
			// The count is only displayed here, and nothing in this watcher trims the text.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 显示当前输入字数
				change_num.setText("("+s.length()+"/250)");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				input_info = s.toString();
			}
		});
	}

	@Override
	public void bindEvents() {
		submit.setOnClickListener(this);
	}
	
	public void back(View v){
		defaultFinish();
	}
	
	/**
	 * Ignores msg.what and reads msg.obj as the JSON reply, doing nothing when it is null. Code 1
	 * toasts success and closes the screen, -1 toasts the server's text, and -2 broadcasts the
	 * "myuserexit" action while leaving this screen open. Any other code is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//只关注addfeedbackjson
			String addfeedbackjson = (String) msg.obj;
			if(addfeedbackjson!=null){
				Codebean addfeedbackbean = GsonTools.getPerson(addfeedbackjson, Codebean.class);
				switch (addfeedbackbean.getCode()) {
				case 1:
					//添加成功
					ToastHelper.showToast(FeedBackActivity.this, "提交成功！感谢您的反馈。。。",R.drawable.savesuccess);
					defaultFinish();
					break;
				case -1:
					ToastHelper.showToast(FeedBackActivity.this, addfeedbackbean.getText(), R.drawable.savefalse);
					break;
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				}
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feed_submit:
			// Only text that passes notEmptyString is sent; otherwise the user gets a toast asking
			// for their opinion and no request is made.
			if(StringHelper.notEmptyString(input_info)){
				long userId = GetUUIDUserId.getMyUserId(this);
				Map<String, Object> addFeedBack = new HashMap<String, Object>();
				addFeedBack.put("userId", userId);
				addFeedBack.put("content", input_info);
				// The handler and what value 1 go to BaseThread with the URL, the userId/content
				// map and UTF-8; the reply is read by handleMessage above.
				new BaseThread(handler, 1).setParams(Urls.ADDFEEDBACK, addFeedBack, "UTF-8");
			}else{
				ToastHelper.showToast(FeedBackActivity.this, "请输入您宝贵的意见！", R.drawable.aboutus);
			}
			break;
		}
	}

}
