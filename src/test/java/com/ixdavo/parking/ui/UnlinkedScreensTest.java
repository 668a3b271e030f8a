/*
 * Opens the points exchange, message centre and month card screens directly by intent and checks
 * the rows each one shows. The first card's recharge button must lead to MyCardRechrgeActivity.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.ixdavo.R;

public class UnlinkedScreensTest extends LoggedInTest {

	@Test
	public void pointsExchangeMessagesAndMonthCardsShowTheirContent() throws Exception {
		IntegralActivity exchange = open(IntegralActivity.class, new Intent());
		ListView gifts = exchange.findViewById(R.id.my_integral_exchange);
		assertEquals(20, rows(gifts));
		// Row 1 must join the gift name and its cost of 1 point.
		assertEquals("示例代驾代金劵 积分：1", text(row(gifts, 1), R.id.id_integral_one) + " " + text(row(gifts, 1), R.id.id_integral_two));

		MessageActivity messages = open(MessageActivity.class, new Intent());
		ListView list = messages.findViewById(R.id.my_message_list);
		assertEquals("消息中心", text(messages, R.id.tv_title));
		assertEquals("2015-03-22 14:5", text(row(list, 5), R.id.tv_id));

		MyCardActivity cards = open(MyCardActivity.class, new Intent());
		ListView cardList = cards.findViewById(R.id.my_wallet_listview);
		assertEquals(5, rows(cardList));
		row(cardList, 0).findViewById(R.id.mycard_item_rechrge).performClick();
		MyCardRechrgeActivity recharge = next(cards, MyCardRechrgeActivity.class);
		assertEquals("月卡充值", text(recharge, R.id.tv_title));
		// The balance comes from a request, so the test waits for it instead of asserting at once.
		waitFor(() -> text(recharge, R.id.appointment_user_balance).equals("当前余额：￥200.0"));
	}
}
