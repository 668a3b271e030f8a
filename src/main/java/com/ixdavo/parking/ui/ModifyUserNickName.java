/*
 * Edits the nickname passed in under "modifynickname" and returns the trimmed result to the caller
 * as "mynickname" with RESULT_OK. A text watcher enables the save button only for 2 to 15
 * characters, and cuts longer input back to 15.
 */
package com.ixdavo.parking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.view.ClearEditText;

public class ModifyUserNickName extends BaseActivity {
	private TextView title;
	private ClearEditText modify_nickname;
	private Button modifysave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyusernickname);

		findViews();
		initValues();
		bindEvents();
	}

	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		modify_nickname = (ClearEditText) findViewById(R.id.modify_nickname);
		modifysave = (Button) findViewById(R.id.modifysave);
	}

	@Override
	public void initValues() {
		title.setText("修改昵称");
		Intent intent = getIntent();
		if(intent!=null){
			String nickname = intent.getStringExtra("modifynickname");
			if(StringHelper.notEmptyString(nickname)){
				// The prefill happens in initValues, before bindEvents attaches the watcher, so
				// setting this text does not run afterTextChanged.
				modify_nickname.setText(nickname);
				// Places the cursor after the last character.
				modify_nickname.setSelection(nickname.length());
				modify_nickname.setTextColor(getResources().getColor(
						R.color.bigtextcolor));
			}else{
				modify_nickname.setText("");
				modify_nickname.setTextColor(getResources().getColor(
						R.color.bigtextcolor));
			}
			
		}
	}

	@Override
	public void bindEvents() {
		modifysave.setOnClickListener(this);
		modify_nickname.addTextChangedListener(new MyTextWatcher());
	}
	
	public void back(View v){
		defaultFinish();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Trimming happens only here. For example, "  a" counts as three characters for the
		// watcher, which enables saving, yet it is returned as "a".
		intent.putExtra("mynickname",modify_nickname.getText().toString().trim());
		setResult(RESULT_OK,intent);
		defaultFinish();
		
	}

	public class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// One character disables saving, and 2 to 15 characters enable it.
			if (StringUtils.isNotEmpty(modify_nickname.getText().toString()) && s.length() >= 2) {
				modifysave.setEnabled(true);
				if (s.length() > 15) {
					// setText re-enters afterTextChanged with 15 characters, which enables the
					// button and stops there. For example, pasting 18 characters keeps the first
					// 15 and puts the cursor at the end.
					modify_nickname.setText(s.toString().substring(0, 15));
					modify_nickname.setSelection(15);
					ToastHelper.showToast(
							ModifyUserNickName.this,
							"已超过最大输入长度！", R.drawable.aboutus);
				}
			}else {
				modifysave.setEnabled(false);
			}
			
		}


}
}
