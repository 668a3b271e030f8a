/*
 * Holds one comment row's views (name, text, time, score, avatar) for adapters to fill.
 */
package com.ixdavo.parking.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * 类描述：评论列表适配器中的holder
 */
class ViewHolder {
	TextView	userName;
	TextView	commentInfo;
	TextView	commentTime;
	RatingBar	comment_list_score;
	ImageView headPortrait;
}
