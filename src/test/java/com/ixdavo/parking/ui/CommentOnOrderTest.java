/*
 * Sets up a paid roadside order through direct server calls, then comments on it from the order
 * list and checks the comment and the car park's average ratings. comment fills the three rating
 * bars with 5, 4 and 3, types the text and submits. The started intent is kept, so a second
 * comment on the same order can be tried, and that one is refused.
 */
package com.ixdavo.parking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import backend.ParkingServer;

import com.ixdavo.R;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.request.RequestMapTools;

public class CommentOnOrderTest extends LoggedInTest {

	private ProvideComment comment(Intent intent, String content) {
		ProvideComment screen = open(ProvideComment.class, intent);
		((RatingBar) screen.findViewById(R.id.ratingbarService)).setRating(5);
		((RatingBar) screen.findViewById(R.id.ratingbarEnvi)).setRating(4);
		((RatingBar) screen.findViewById(R.id.ratingbarSafe)).setRating(3);
		// The label beside each bar follows its rating; the environment bar, set to 4, is the one
		// checked.
		assertEquals("4分", text(screen, R.id.ratingbarEnvi_text));
		type(screen.findViewById(R.id.comment_input_info), content);
		screen.findViewById(R.id.comment_start).performClick();
		return screen;
	}

	@Test
	public void aPaidOrderIsCommentedOnce() throws Exception {
		// Creates an order for berth 100104, has the car leave, then sets the first listed order
		// to state 4 so that it counts as paid.
		post(Urls.CREATELBPARKINGORDER, RequestMapTools.createLbParkingOrder("粤B12345", userId(), "100104"));
		ParkingServer.carLeavesBerth("100104", 0);
		// The first entry on page 1, with five per page, is taken as the id of the new order.
		long id = new JSONObject(post(Urls.FINDPARKINGORDERLIST, MapTools.findParkingOrderlist(userId(), "1.0", 1, 5))).getJSONArray("data").getJSONObject(0).getLong("id");
		post(Urls.UPDATELBPARKINGORDERSTATE, RequestMapTools.updateLbParkingOrderState(id, 4, null));

		MyOrderActivity orders = open(MyOrderActivity.class, new Intent().putExtra("openorder", 2));
		ListView list = orderList(orders, 1);
		waitFor(() -> rows(list) == 1);
		row(list, 0).findViewById(R.id.myparkorder_translate).performClick();
		// The intent is kept so that the second attempt opens the comment screen for the same
		// order.
		Intent toComment = org.robolectric.Shadows.shadowOf(orders).getNextStartedActivity();
		ProvideComment first = comment(toComment, "路边车位好找，收费清楚");
		waitFor(first::isFinishing);
		assertEquals("添加评论成功！", toast());

		Comment lotComments = open(Comment.class, new Intent().putExtra("parkingcomment", 5L));
		ListView comments = lotComments.findViewById(R.id.my_wallet_listview);
		waitFor(() -> rows(comments) == 1);
		assertEquals("路边车位好找，收费清楚", text(row(comments, 0), R.id.commentInfo));
		// The list shows 4 for a comment rated 5, 4 and 3, which is their average: (5+4+3)/3 = 4.
		assertEquals(4f, ((RatingBar) row(comments, 0).findViewById(R.id.comment_list_score)).getRating(), 0.01);
		JSONObject lot = new JSONObject(post(Urls.GETCOMMENTLIST, MapTools.getCommentlist(5, 1, 5, "1.0")));
		// Lot 5's averages equal this comment's ratings, since the list above holds only this one
		// comment.
		assertEquals("5.0 4.0 3.0", lot.getDouble("service") + " " + lot.getDouble("environment") + " " + lot.getDouble("safety"));

		ProvideComment second = comment(toComment, "再评一次");
		waitFor(() -> "该订单已评论".equals(toast()));
		// A refused comment must leave the screen open.
		assertFalse(second.isFinishing());
	}
}
