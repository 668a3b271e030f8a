/*
 * Feeds a list view with parking comments held in a Commentlist, one row per element of its data
 * list. Rows are inflated once and reused through a ViewHolder kept in the view's tag. Each bind
 * loads the avatar through the shared ImageLoader, masks the user name, and shows the comment
 * text, the date part of its time and the blended score. onDateChange swaps in a new Commentlist
 * and asks the list to redraw.
 */
package com.ixdavo.parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Commentlist;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CommentListAdapter extends BaseAdapter {
	private LayoutInflater layout;
	private Commentlist commentlist;


	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = null;
	public CommentListAdapter(Context ccontext, Commentlist commentlist) {
		this.layout = LayoutInflater.from(ccontext);
		this.commentlist = commentlist;
		// Avatars show the not-logged-in drawable while loading, for an empty URI and on failure,
		// are cached in memory and on disk, and are drawn with corners rounded by 20 pixels.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.not_logged_in)
		.showImageForEmptyUri(R.drawable.not_logged_in)
		.showImageOnFail(R.drawable.not_logged_in)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
	}

	/**
	 * Replaces the whole data set rather than merging it; notifyDataSetChanged makes the list call
	 * getCount and getView again against the new list.
	 */
	public void onDateChange(Commentlist commentlist) {
		this.commentlist = commentlist;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count comes straight from the data list, so every position later passed to getItem
		// and getView lies within its bounds.
		return commentlist.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return commentlist.getData().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View contView, ViewGroup parent) {
		ViewHolder vHolder = null;
		// A null convertView means no row is free for reuse, so the layout is inflated and its
		// child views are looked up once and stored in the tag; recycled rows take the holder back
		// from the tag and skip the lookups.
		if (contView == null) {
			contView = layout.inflate(R.layout.comment_list_item_view, null);
			vHolder = new ViewHolder();
			vHolder.headPortrait = (ImageView) contView.findViewById(R.id.headImageView);
			vHolder.userName = (TextView) contView.findViewById(R.id.userName);
			vHolder.commentInfo = (TextView) contView.findViewById(R.id.commentInfo);
			vHolder.commentTime = (TextView) contView.findViewById(R.id.commenTime);
			vHolder.comment_list_score = (RatingBar) contView.findViewById(R.id.comment_list_score);
			contView.setTag(vHolder);

		} else {
			vHolder = (ViewHolder) contView.getTag();
		}
		// 头像加载
		imageLoader.displayImage(commentlist.getBaseUrl() + commentlist.getData().get(position).getHeadPortrait(), vHolder.headPortrait, options);		
		// 用户名
		if(StringUtils.isNotEmpty(commentlist.getData().get(position).getNickname())){
			// Only the first and last characters are kept around three asterisks, e.g. "parker"
			// becomes "p***r", and a one-character name "a" becomes "a***a".
			String usernamestart = commentlist.getData().get(position).getNickname().substring(0,1);
			String usernamelast = commentlist.getData().get(position).getNickname().substring(commentlist.getData().get(position).getNickname().length()-1);
			vHolder.userName.setText(usernamestart+"***"+usernamelast);
		}else{
			// With an empty nickname the account name is masked the same way.
			String anonymousnamestart = commentlist.getData().get(position).getName().substring(0,1);
			String anonymousnamelast = commentlist.getData().get(position).getName().substring(commentlist.getData().get(position).getName().length()-1);
			vHolder.userName.setText(anonymousnamestart+"***"+anonymousnamelast);
		}
		// 评论信息
		vHolder.commentInfo.setText(commentlist.getData().get(position).getContent());
		// 评论时间
		vHolder.commentTime.setText(commentlist.getData().get(position).getCreatedTime().split(" ")[0]);
		// 评论混合分
		vHolder.comment_list_score.setRating(commentlist.getData().get(position).getBlendedScore());
		return contView;
	}
}
