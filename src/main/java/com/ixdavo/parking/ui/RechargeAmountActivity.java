/*
 * Lets the user choose or type a recharge amount and, if it passes a numeric check, opens
 * RechargeActivity with it in a Bundle under "rechargemonery". Each of the four preset buttons
 * copies its label, minus the last character, into the input field and takes on a highlighted text
 * color and background. inistTextColor puts all four back to the plain look. It runs at the start
 * of every click and from the text watcher, so at most one preset is highlighted at a time.
 */
package com.ixdavo.parking.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdavo.AppManager;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.view.ClearEditText;

public class RechargeAmountActivity extends BaseActivity {
	private Button chooseOne,chooseTwo,chooseThree,chooseFour,StartRecharge;
	private ClearEditText inputNum;
	private TextView title;
	/**
	 * Hold the last amount copied from each preset button; the text watcher compares the field
	 * against them.
	 */
	private String rechargeone,rechargetwo,rechargethree,rechargefour;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_recharge_view);
		findViews();
		initValues();
		bindEvents();
	}
	@Override
	public void findViews() {
		title = (TextView) findViewById(R.id.tv_title);
		inputNum = (ClearEditText) findViewById(R.id.input_rechargenum);
		chooseOne = (Button) findViewById(R.id.choose_one);
		chooseTwo = (Button) findViewById(R.id.choose_two);
		chooseThree = (Button) findViewById(R.id.choose_three);
		chooseFour = (Button) findViewById(R.id.choose_four);
		StartRecharge = (Button) findViewById(R.id.startrecharge);
	}

	@Override
	public void initValues() {
		title.setText("充值");
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	public void bindEvents() {
		chooseOne.setOnClickListener(this);
		chooseTwo.setOnClickListener(this);
		chooseThree.setOnClickListener(this);
		chooseFour.setOnClickListener(this);
		StartRecharge.setOnClickListener(this);
		inputNum.addTextChangedListener(new MyTextWatcher());
	}

	@Override
	public void onClick(View v) {
		// Clearing every highlight first means the preset clicked below ends up the only
		// highlighted one; pressing the start button also clears it.
		inistTextColor();
		switch (v.getId()) {
		case R.id.choose_one:
			String onerecharge = chooseOne.getText().toString().trim();
			// Drops only the label's final character, so a label made of "50" plus one trailing
			// character puts "50" in the field; the label must not be empty.
			rechargeone = onerecharge.substring(0, onerecharge.length()-1);
			// setText fires MyTextWatcher, which may reset the colors, so the highlight is applied
			// after this call rather than before it.
			inputNum.setText(rechargeone);
			// Moves the cursor to the end of the new text so further typing appends to the amount.
			inputNum.setSelection(rechargeone.length());
			chooseOne.setTextColor(getResources().getColor(R.color.addcar));
			chooseOne.setBackgroundResource(R.drawable.choose_recharge_button_shap);
			break;
		case R.id.choose_two:
			String tworecharge = chooseTwo.getText().toString().trim();
			rechargetwo = tworecharge.substring(0, tworecharge.length()-1);
			inputNum.setText(rechargetwo);
			inputNum.setSelection(rechargetwo.length());
			chooseTwo.setTextColor(getResources().getColor(R.color.addcar));
			chooseTwo.setBackgroundResource(R.drawable.choose_recharge_button_shap);
			break;
		case R.id.choose_three:
			String threerecharge = chooseThree.getText().toString().trim();
			rechargethree = threerecharge.substring(0, threerecharge.length()-1);
			inputNum.setText(rechargethree);
			inputNum.setSelection(rechargethree.length());
			chooseThree.setTextColor(getResources().getColor(R.color.addcar));
			chooseThree.setBackgroundResource(R.drawable.choose_recharge_button_shap);
			break;
		case R.id.choose_four:
			String fourrecharge = chooseFour.getText().toString().trim();
			rechargefour = fourrecharge.substring(0, fourrecharge.length()-1);
			inputNum.setText(rechargefour);
			inputNum.setSelection(rechargefour.length());
			chooseFour.setTextColor(getResources().getColor(R.color.addcar));
			chooseFour.setBackgroundResource(R.drawable.choose_recharge_button_shap);
			break;
		case R.id.startrecharge:
			String monery = inputNum.getText().toString().trim();
			// An empty or missing amount is caught here first, so the regex and parseDouble below
			// only see non-empty text.
			if(StringHelper.notEmptyString(monery)){
				// The pattern accepts forms such as "12", "12.", "12.5" and ".5" but rejects "-3"
				// or "1.2.3". The > 0 test then rejects "0" and "0.00", so only a positive amount
				// is passed on.
				if(monery.matches("\\d+\\.?\\d*|\\.\\d+") && (Double.parseDouble(monery))>0){
					Bundle rechargeBundle = new Bundle();
					rechargeBundle.putString("rechargemonery", monery);
					openActivity(RechargeActivity.class,rechargeBundle);
				}
				else{
					ToastHelper.showShortToast(this, "请输入最低充值金额");
				}
			}
			else{
				ToastHelper.showShortToast(this, "请输入充值金额");
			}
			break;
		}
	}
	/**
	 * Watches edits to the amount field so that typed changes drop any preset highlight.
	 */
	public class MyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if ("".equals(s) || s == null) {// edittext 中没内容，按钮字体颜色还原
				inistTextColor();
			}
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if ("".equals(s) || s == null) {
				// 内容为空，按钮字体颜色恢复最初
				inistTextColor();
			}
			else {
				if (!s.equals(rechargeone) || !s.equals(rechargetwo) || !s.equals(rechargethree) || !s.equals(rechargefour)) {
					inistTextColor();
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if ("".equals(s.toString()) || s.toString() == null) {// edittext 中没内容，按钮字体颜色还原
				inistTextColor();
			}
		}

	}
	/**
	 * Restores the default text color and button_shape background on all four preset buttons.
	 */
	private void inistTextColor() {
		chooseOne.setTextColor(getResources().getColor(R.color.textcolor));
        chooseTwo.setTextColor(getResources().getColor(R.color.textcolor));
        chooseThree.setTextColor(getResources().getColor(R.color.textcolor));
        chooseFour.setTextColor(getResources().getColor(R.color.textcolor));
        chooseOne.setBackgroundResource(R.drawable.button_shape);
        chooseTwo.setBackgroundResource(R.drawable.button_shape);
        chooseThree.setBackgroundResource(R.drawable.button_shape);
        chooseFour.setBackgroundResource(R.drawable.button_shape);
	}
	/**
	 * Takes a View so it can be bound directly as a click handler; it closes the screen through
	 * defaultFinish.
	 */
	public void back(View v) {
		defaultFinish();
	}
}
