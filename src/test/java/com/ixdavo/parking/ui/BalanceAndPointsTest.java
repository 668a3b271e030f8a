/*
 * Drives the account tab's balance and points rows through to their detail lists and rule screens,
 * checking titles, totals and the one history row each shows. Both tests go through details, which
 * clicks a row on the logged-in main screen and waits for the list, and then rules, which clicks
 * the rule link on that detail screen. The points test also builds a second detail screen and
 * destroys it, then expects exactly one IntegralDetail receiver for loginsuccess to remain
 * registered.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;

import com.ixdavo.R;

public class BalanceAndPointsTest extends LoggedInTest {

	private IntegralDetail details(MainActivity me, int layout) {
		me.findViewById(layout).performClick();
		IntegralDetail details = next(me, IntegralDetail.class);
		ListView list = details.findViewById(R.id.integral_list);
		// Both tests expect a single history entry; waiting for it keeps the later reads of row 0
		// from running before the list has loaded.
		waitFor(() -> rows(list) == 1);
		return details;
	}

	private IntegralBalanceRuleActivity rules(IntegralDetail details) {
		details.findViewById(R.id.integral_rule).performClick();
		return next(details, IntegralBalanceRuleActivity.class);
	}

	@Test
	public void balanceDetailsAndItsRules() throws Exception {
		IntegralDetail balance = details(me(), R.id.mybalance_layout);
		assertEquals("我的余额", text(balance, R.id.integral_title));
		assertEquals("200.0", text(balance, R.id.total_score));
		View recharge = row(balance.findViewById(R.id.integral_list), 0);
		assertEquals("充值", text(recharge, R.id.integral_type));
		assertEquals("+200.0", text(recharge, R.id.integral_score));
		IntegralBalanceRuleActivity rules = rules(balance);
		assertEquals("余额规则", text(rules, R.id.tv_title));
		assertEquals("1.如何充值?", text(rules, R.id.rule_textnameone));
		// The balance rules hide the third rule heading, while the points test reads that same
		// view's text.
		assertEquals(View.GONE, rules.findViewById(R.id.rule_textnamethree).getVisibility());
	}

	@Test
	public void pointsDetailsAndTheirRules() throws Exception {
		MainActivity me = me();
		IntegralDetail points = details(me, R.id.myintegral_layout);
		assertEquals("我的积分", text(points, R.id.integral_title));
		assertEquals("1000", text(points, R.id.total_score));
		assertEquals("+1000", text(row(points.findViewById(R.id.integral_list), 0), R.id.integral_score));
		IntegralBalanceRuleActivity rules = rules(points);
		assertEquals("积分规则", text(rules, R.id.tv_title));
		assertEquals("3.如何获取积分？", text(rules, R.id.rule_textnamethree));

		// The points row is clicked again and the started intent is built by hand, so the screen
		// can be taken through pause, stop and destroy before receivers are counted.
		me.findViewById(R.id.myintegral_layout).performClick();
		Robolectric.buildActivity(IntegralDetail.class, shadowOf(me).getNextStartedActivity()).setup().pause().stop().destroy();
		assertEquals(1, HomeParkingListTest.listening(IntegralDetail.class, "loginsuccess"));
	}
}
