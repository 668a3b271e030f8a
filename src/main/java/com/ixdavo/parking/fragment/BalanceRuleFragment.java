/*
 * Shows balance rules by reusing the parent's rule layout and view lookup, then filling only the
 * first two title-and-body pairs and hiding the third pair.
 */
package com.ixdavo.parking.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavo.R;

public class BalanceRuleFragment extends IntegralRuleFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View  ruleview=inflater.inflate(R.layout.rule_view, null);

		findViews(ruleview);
		// Must follow findViews, which assigns the inherited TextView fields; the parent's
		// initValues is private and is not called here, so only this method's text is shown.
		initValue();
		
		return ruleview;
		
	}
		private void initValue() {
		
			rule_textnameone.setText("1.如何充值?".trim());
			rule_textnameoneinfo.setText(Html.fromHtml(("将金额充值到账户余额，可以更加便捷的使用路边停车等其他功能；可以通过支付宝或者微信支付进行充值。").trim()));
			rule_textnametwo.setText("2.如何提现？".trim());
			rule_textnametwoinfo.setText(Html.fromHtml(("目前app暂时不支持余额提现功能，所以建议用户根据自己停车使用app支付的频率和额度来充值，不建议一次性冲太多，如果用提现的需求，请联系我们，我们会及时帮您处理。").trim()));
			rule_textnamethree.setVisibility(View.GONE);
			rule_textnamethreeinfo.setVisibility(View.GONE);
}
}
