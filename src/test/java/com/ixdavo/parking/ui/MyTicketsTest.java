/*
 * Tests the user's parking tickets, opened from the Me tab. Three seeded tickets show as valid,
 * expired and used. An exchange code must be claimed into the list, with the Me tab's count kept
 * up to date. A second case checks that claims made after the list failed to load offline are
 * still all listed.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixdavo.R;

public class MyTicketsTest extends LoggedInTest {

	@Test
	public void ticketsListedAndAnExchangeCodeClaimsOne() throws Exception {
		MainActivity me = me();
		me.findViewById(R.id.mycoupon_layout).performClick();
		ParkingTicketActivity tickets = next(me, ParkingTicketActivity.class);
		ListView list = tickets.findViewById(R.id.myticket_reflashlist);
		waitFor(() -> rows(list) == 3);
		// The seeded rows come in this order: one valid, one expired, one used.
		View valid = row(list, 0), expired = row(list, 1), used = row(list, 2);
		assertEquals("5", text(valid, R.id.myparkticket_item_monery));
		assertEquals(true, text(valid, R.id.myparkticket_item_deadline).matches("有效期至\\d{4}-\\d\\d-\\d\\d"));
		// Only the used ticket shows the stamp view.
		assertEquals(View.GONE, valid.findViewById(R.id.myparkticket_item_tuzhang).getVisibility());
		assertEquals("已过期", text(expired, R.id.myparkticket_item_deadline));
		assertEquals("已使用", text(used, R.id.myparkticket_item_deadline));
		assertEquals(View.VISIBLE, used.findViewById(R.id.myparkticket_item_tuzhang).getVisibility());

		type(tickets.findViewById(R.id.input_ticket_num), "NOSUCHCODE");
		tickets.findViewById(R.id.exchange_myticket).performClick();
		waitFor(() -> "兑换码无效".equals(toast()));
		type(tickets.findViewById(R.id.input_ticket_num), "CL5YUAN2024");
		tickets.findViewById(R.id.exchange_myticket).performClick();
		waitFor(() -> "成功领取5元停车劵".equals(toast()));
		// The claimed ticket appears at once without a wait, and the code field is cleared.
		assertEquals(4, rows(list));
		assertEquals("", text(tickets, R.id.input_ticket_num));
		// The Me tab's ticket count updates on the home screen that is still open.
		waitFor(() -> text(me, R.id.myself_couponsnum).equals("2"));

		tickets.findViewById(R.id.myticket_rule).performClick();
		IntegralBalanceRuleActivity rules = next(tickets, IntegralBalanceRuleActivity.class);
		assertEquals("我的停车劵", text(rules, R.id.tv_title));
		assertEquals("1.什么是停车券？", text(rules, R.id.rule_textnameone));
	}

	@Test
	public void codesClaimedAfterTheListFailedToLoadAreAllListed() {
		MyCarsTest.network(false);
		ParkingTicketActivity tickets = open(ParkingTicketActivity.class, new Intent(RuntimeEnvironment.getApplication(), ParkingTicketActivity.class));
		MyCarsTest.network(true);
		type(tickets.findViewById(R.id.input_ticket_num), "CL5YUAN2024");
		tickets.findViewById(R.id.exchange_myticket).performClick();
		waitFor(() -> "成功领取5元停车劵".equals(toast()));
		type(tickets.findViewById(R.id.input_ticket_num), "CL10YUAN2024");
		tickets.findViewById(R.id.exchange_myticket).performClick();
		waitFor(() -> "成功领取10元停车劵".equals(toast()));
		// Both claims are listed even though the first load failed while offline.
		assertEquals(2, rows(tickets.findViewById(R.id.myticket_reflashlist)));
	}
}
