/*
 * Lets the user rate a parking lot on service, environment and safety and send a text comment for
 * one order. initValues reads the order and parking ids from the extras and labels each rating
 * bar, and onRatingChanged keeps those labels in step as the bars move. When the network is up,
 * pressing the submit button builds a request map and posts it to the comment URL on a BaseThread.
 * The reply comes back to handler as message 1. The handler reads the reply's code to close the
 * screen on success, show the server's text on failure, or broadcast a logout action.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.CheckNet;
import com.ixdavo.parking.utils.VersionManager;

import java.util.Map;

/**
 * 评论
 */
public class ProvideComment extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
	private TextView ratingbarService_text,ratingbarEnvi_text,ratingbarSafe_text,tvTitle;
	private RatingBar ratingbarService,ratingbarEnvi,ratingbarSafe;
	private Button comment_start;
	private EditText comment_input_info;
	/**
	 * Ids of the order and parking lot being reviewed; both stay 0 when the activity starts
	 * without extras.
	 */
	private long orderId,parkingId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.comment, null);
		setContentView(v);
		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		tvTitle=(TextView)findViewById(R.id.tv_title);
		comment_input_info=(EditText)findViewById(R.id.comment_input_info);
		comment_start=(Button)findViewById(R.id.comment_start);
		ratingbarService=(RatingBar)findViewById(R.id.ratingbarService);
		ratingbarEnvi=(RatingBar)findViewById(R.id.ratingbarEnvi);
		ratingbarSafe=(RatingBar)findViewById(R.id.ratingbarSafe);
		ratingbarService_text=(TextView)findViewById(R.id.ratingbarService_text);
		ratingbarEnvi_text=(TextView)findViewById(R.id.ratingbarEnvi_text);
		ratingbarSafe_text=(TextView)findViewById(R.id.ratingbarSafe_text);
	}
	@Override
	public void initValues() {
		tvTitle.setText("发表评论");
		Bundle commBundle=getIntent().getExtras();
		if(commBundle!=null){
			orderId=commBundle.getLong("myparkingorderid");
			parkingId=commBundle.getLong("myparkingid");
		}
		// Ratings are floats shown as whole numbers by truncation, so 3.5 appears as "3分".
		int servicerating=(int) ratingbarService.getRating();
		ratingbarService_text.setText(String.valueOf(servicerating)+"分");
		int envirating=(int) ratingbarEnvi.getRating();
		ratingbarEnvi_text.setText(String.valueOf(envirating)+"分");
		int saferating=(int) ratingbarSafe.getRating();
		ratingbarSafe_text.setText(String.valueOf(saferating)+"分");
	}

	@Override
	public void bindEvents() {
		comment_start.setOnClickListener(this);
		ratingbarService.setOnRatingBarChangeListener(this);
		ratingbarEnvi.setOnRatingBarChangeListener(this);
		ratingbarSafe.setOnRatingBarChangeListener(this);
	}
	
	public void back(View v) {
		defaultFinish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_start:
			// Leading and trailing blanks are cut off; an empty comment is still sent, carrying
			// only the ratings.
			String textinfo=comment_input_info.getText().toString().trim();
			if(CheckNet.checkNet(getApplicationContext())){
				long myUserId=GetUUIDUserId.getMyUserId(ProvideComment.this);
				// The three ratings are passed in safety, environment, service order, the reverse
				// of the field order here, so this call and MapTools.addComment must stay in step.
				Map<String,Object>  rsmap=MapTools.addComment(myUserId, parkingId, orderId, textinfo,
						(int)ratingbarSafe.getRating(),(int)ratingbarEnvi.getRating(), (int)ratingbarService.getRating(),
						VersionManager.getVersionName(ProvideComment.this));
				// The reply is posted back to handler with what 1, and the handler expects the
				// response body as a String in msg.obj.
				new BaseThread(handler, 1).setParams(Urls.ADDCOMMENT, rsmap,
						"UTF-8");
			}else{
				// With no network nothing is sent and the user stays on the form.
				ToastHelper.showShortToast(ProvideComment.this, this.getResources().getString(R.string.network_error));
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// One listener serves all three bars, and the bar's id picks which label to update.
		int id = ratingBar.getId();
		switch (id) {
		case R.id.ratingbarService:
			ratingbarService.setRating(rating);
			ratingbarService_text.setText(String.valueOf((int)rating)+"分");
			break;
		case R.id.ratingbarEnvi:
			ratingbarEnvi.setRating(rating);
			ratingbarEnvi_text.setText(String.valueOf((int)rating)+"分");
			break;
		case R.id.ratingbarSafe:
			ratingbarSafe.setRating(rating);;
			ratingbarSafe_text.setText(String.valueOf((int)rating)+"分");
			break;

		default:
			break;
		}
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			//获取数据
			case 1:
				String commentjson = (String) msg.obj;
				Codebean codeBean=GsonTools.getPerson(commentjson, Codebean.class);
				// Code 1 closes the screen. Code -1 shows the server's message and leaves the form
				// open for another try. Code -2 broadcasts the "myuserexit" action. Any other code
				// is ignored.
				switch (codeBean.getCode()) {
				case 1:
				    ToastHelper.showToast(ProvideComment.this, "添加评论成功！", R.drawable.savesuccess);
					defaultFinish();
					break;
				//失败之后的处理
				case -1:
					ToastHelper.showToast(ProvideComment.this, codeBean.getText(),
							R.drawable.aboutus);
					break;
				case -2:
					Intent exitIntent = new Intent();
					exitIntent.setAction("myuserexit");
					sendBroadcast(exitIntent);
					break;
				}
				break;
			default:
				break;
			}
		}
	};
}
