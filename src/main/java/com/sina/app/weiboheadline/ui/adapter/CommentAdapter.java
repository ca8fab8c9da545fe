/*
 * Feeds a ListView with the comments of one source. Callers set the famous and normal lists, then
 * call notifyDataSetChanged. That call flattens the lists into items: a header string before each
 * non-empty list, its comments, an Integer marker for load-more, and, when nothing else was added,
 * one placeholder string for no network or no comments. getView picks a layout from each item's
 * type and string contents. likeClickListener toggles a like in place, calls praise or unpraise
 * when logged in, and rebuilds the list.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.LikeAction;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.activity.DiscussActivity;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.CommentCounts;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.EmoticonUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.utils.VerifiedIcons;
import com.sina.app.weiboheadline.video.live.manager.PraiseManager;
import com.sina.app.weiboheadline.video.live.manager.PraiseParams;
import com.sina.app.weiboheadline.widget.roundimage.RoundedImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private OnSofaClickListener sofaListener;
	private OnReplyClickListener replyListener;
	private OnRetryListener retryListener;
	/**
	 * Passed to every LikeAction logged from a like tap.
	 */
	private String sourceId;
	/**
	 * Start empty, but the setters accept null. notifyDataSetChanged tolerates null; the loops in
	 * likeClickListener call size() on both, so they must be non-null when a like is tapped.
	 */
	private ArrayList<Comment> famousComments = new ArrayList<Comment>();
	private ArrayList<Comment> normalComments = new ArrayList<Comment>();

	/**
	 * Mixed list of String headers or placeholders, Comment rows and an Integer load-more marker;
	 * getView tells them apart with instanceof.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	public boolean showLoadMore = false;
	public CommentAdapter(Context context,String sourceId) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.sourceId = sourceId;
	}

	public void setShowLoadMore(boolean flag) {
		this.showLoadMore = flag;
	}

	public void setSofaListener(OnSofaClickListener sofaListener) {
		this.sofaListener = sofaListener;
	}

	public void setReplyListener(OnReplyClickListener replyListener) {
		this.replyListener = replyListener;
	}

	public void setRetryListener(OnRetryListener retryListener) {
		this.retryListener = retryListener;
	}

	/**
	 * Stores the caller's list reference. Changes become visible only after notifyDataSetChanged,
	 * and likeClickListener writes like state back through this same reference.
	 */
	public void setFamousComments(ArrayList<Comment> comments) {
		this.famousComments = comments;
	}

	public void setNormalComments(ArrayList<Comment> comments) {
		this.normalComments = comments;
	}

	@Override
	public void notifyDataSetChanged() {
		// Every call rebuilds items from scratch, which is how the setters and like toggles take
		// effect.
		items.clear();
		if (famousComments != null && !famousComments.isEmpty()) {
			items.add(context.getString(R.string.famous_view));
			for(int i = 0;i < famousComments.size();i++){
				items.add(famousComments.get(i));
			}
			// Shows load-more only if the famous count is a multiple of 5: 10 comments add the
			// marker, 7 do not. The Integer's value is never read.
			if (showLoadMore && famousComments.size() % 5 == 0) {
				items.add(0);
			}
		}

		if (normalComments != null && !normalComments.isEmpty()) {
			items.add(context.getString(R.string.normal_view));
			for(int i = 0;i < normalComments.size();i++){
				items.add(normalComments.get(i));
			}
		}

		// The placeholder appears only when both lists are null or empty, and network state is
		// sampled at rebuild time, not at draw time.
		if (items.isEmpty()) {
		    if(!NetworkUtils.isAnyNetworkConnected(context)) {
                items.add(context.getString(R.string.network_error));
            }else{
                items.add(context.getString(R.string.hurry_to_comment));
            }
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; BaseAdapter's default of no stable ids keeps this from being
		// relied on.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Object itemObj = getItem(position);
		CommentViewHolder viewHolder = new CommentViewHolder();
		if (itemObj instanceof String) {
			final String str = (String) itemObj;
			// String rows are identified by comparing with the same resource strings added in
			// notifyDataSetChanged; a string matching none of them returns convertView as passed
			// in.
			if (context.getString(R.string.famous_view).equals(str)) {
				convertView = inflater.inflate(R.layout.activity_detail_comment_famous_tag, null);
			} else if (context.getString(R.string.normal_view).equals(str)) {
				convertView = inflater.inflate(R.layout.activity_detail_comment_normal_tag, null);
			} else if (context.getString(R.string.network_error).equals(str)) {
				convertView = inflater.inflate(R.layout.merge_error, null);
				// A tap hides the error row and calls retryListener, which must have been set by
				// then.
				final View errorView = convertView;
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						errorView.setVisibility(View.GONE);
						retryListener.onRetry();
					}
				});
				// A static flag on DiscussActivity swaps the error icon.
				if(DiscussActivity.enabled) {
					ImageView errorTag = (ImageView) convertView.findViewById(R.id.merge_error_tag);
					errorTag.setImageResource(R.drawable.famous_tag);
				}
			} else if (context.getString(R.string.hurry_to_comment).equals(str)) {
				convertView = inflater.inflate(R.layout.merge_to_comment, null);
				// Makes the empty state fill the screen below the status bar and a 44dp bar; for
				// example 1920 − 75 − 132 (44dp at density 3) = 1713 px.
				int height = BaseConfig.screenHeight - DisplayUtils.getStatusBarHeight(context) - DisplayUtils.dpToPx(44.0F);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
				convertView.setLayoutParams(lp);
				convertView.findViewById(R.id.hurry_to_getsofa).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sofaListener.onSofaClick();
					}
				});
			}

		} else if (itemObj instanceof Integer) {
			convertView = inflater.inflate(R.layout.activity_detail_famous_comment_load_more, null);
		} else if(itemObj instanceof Comment) {
			final Comment conment = (Comment) itemObj;
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.activity_detail_comment_list_item, null);
				viewHolder.avatar = (ImageView) convertView.findViewById(R.id.nick_avatar);
				((RoundedImageView)viewHolder.avatar).setBorderColor(context.getResources().getColor(R.color.round_image_border));
				((RoundedImageView)viewHolder.avatar).setBorderWidth(DisplayUtils.dpToPx(0.5f));
				viewHolder.vipTag = (ImageView) convertView.findViewById(R.id.vip_tag);
				viewHolder.nickName = (TextView) convertView.findViewById(R.id.nick_name);
				viewHolder.contentView = (TextView) convertView.findViewById(R.id.comment_content);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.comment_time);
				viewHolder.divider = convertView.findViewById(R.id.divider_line);
				viewHolder.praiseLayout = convertView.findViewById(R.id.praiseRt);
				viewHolder.replyLayout = convertView.findViewById(R.id.replyRt);
				// The listener captures this call's position, which counts header rows too, so
				// onReplyClick receives an index into items rather than into either comment list.
				viewHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						replyListener.onReplyClick(position);
					}
				});
				viewHolder.likeCount = (TextView) convertView.findViewById(R.id.single_like_cnt);
				viewHolder.likeIcon = (ImageView) convertView.findViewById(R.id.single_comment_like);
				// The comment rides on the view's tag so the shared likeClickListener can find
				// which comment was tapped.
				viewHolder.praiseLayout.setTag(conment);
				viewHolder.praiseLayout.setOnClickListener(likeClickListener);
			}

			// Empty text leaves the content view unchanged.
			if(!TextUtils.isEmpty(conment.getText())){
				SpannableString span = new SpannableString(conment.getText());
				EmoticonUtils.replaceEmoticons(context, span, 0, span.length(), -1);
				viewHolder.contentView.setText(span);
			}

            // 0 means not liked; any other value shows the liked icon and color.
            if(conment.getIsLiked() == 0){
                viewHolder.likeIcon.setImageResource(R.drawable.detail_single_comment_praise_normal);
				viewHolder.likeCount.setTextColor(context.getResources().getColor(R.color.color_a8afbb));
            }else{
                viewHolder.likeIcon.setImageResource(R.drawable.detail_single_comment_praise_pressed);
				viewHolder.likeCount.setTextColor(context.getResources().getColor(R.color.color_ff8c1a));
            }

			if(conment.getCounts() != null){
				// A short-formatted count of "0" is shown as blank, the same as when counts is
				// missing.
				String countStr = CommonUtils2.formatCountShort(conment.getCounts().getAttitudes_count());
				viewHolder.likeCount.setText(("0").equals(countStr) ? null : countStr);
			}else{
				viewHolder.likeCount.setText(null);
			}


			viewHolder.timeView.setText(DateUtils.formatRelativeTime(DateUtils.getNowSeconds(), conment.getCreated_at()));
			if (conment.getUser() != null) {
				if(!TextUtils.isEmpty(conment.getUser().getProfile_image_url())) {
					ImageLoaderManager.getInstance().displayImageWithCallback(conment.getUser().getProfile_image_url(), viewHolder.avatar, ImageOptions.avatar);
				}
				if (!TextUtils.isEmpty(conment.getUser().getScreen_name())) {
					viewHolder.nickName.setText(conment.getUser().getScreen_name());
				}
			}

			// Resets the color first so a view bound earlier to a type-0 user does not keep the
			// highlight; only verified_type 0 turns it orange.
			viewHolder.nickName.setTextColor(context.getResources().getColor(R.color.color_a8afbb));
			if (conment.getUser() == null) {
				viewHolder.vipTag.setVisibility(View.GONE);
			} else {
			int verifyType = conment.getUser().getVerified_type();
			if(verifyType == 0){
				viewHolder.nickName.setTextColor(context.getResources().getColor(R.color.color_ff8c1a));
			}
			int resourceId = VerifiedIcons.getProfileBackground(verifyType);
			// -1 from VerifiedIcons means no badge for that type.
			if (resourceId == -1) {
				viewHolder.vipTag.setVisibility(View.GONE);
			} else {
				viewHolder.vipTag.setVisibility(View.VISIBLE);
				viewHolder.vipTag.setBackgroundResource(resourceId);
			}
			}

			if(conment.isLast()){
				// INVISIBLE rather than GONE keeps the row height the same for the last comment.
				viewHolder.divider.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.divider.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	class CommentViewHolder {
		ImageView avatar;
		ImageView vipTag;
		TextView nickName;
		TextView contentView;
		TextView timeView;
		TextView likeCount;
		ImageView likeIcon;
		View divider;
		View praiseLayout;
		View replyLayout;
	}

    private View.OnClickListener likeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops taps that come too quickly after the previous one, so a double tap cannot like
            // and unlike in one go.
            if(UiUtils.isRapidClick()) {
                return;
            }
            Object tagObj = v.getTag();
            if(tagObj == null || !(tagObj instanceof Comment)) {
                return;
            }
            Comment comment = (Comment)v.getTag();

            // 0 means like: log it, bump the count, mark equal entries liked, and call praise if
            // logged in. 1 means the reverse. Any other value changes nothing, but the list is
            // still rebuilt.
            if(comment.getIsLiked() == 0) {
                // 用户没有点赞，在这里点了赞，就是赞的动作
                ActionUtils.saveAction(new LikeAction(sourceId, "zan:comment", "10000291"));
                // A missing counts starts at 0, so the first like shows 1.
                if(comment.getCounts() == null){
                    CommentCounts count = new CommentCounts();
                    count.setAttitudes_count(0);
                    comment.setCounts(count);
                }
                int count = comment.getCounts().getAttitudes_count();
                comment.getCounts().setAttitudes_count(count + 1);
				// isLiked is set through the lists using equals, so every equal entry in either
				// list changes. A comment in neither list keeps its old isLiked even though its
				// count moved.
				for(int i = 0;i<famousComments.size();i++){
					if(famousComments.get(i).equals(comment)){
						famousComments.get(i).setIsLiked(1);
					}
				}
                for(int i = 0;i<normalComments.size();i++){
                    if(normalComments.get(i).equals(comment)){
                        normalComments.get(i).setIsLiked(1);
                    }
                }
                // Logged-out users still see the count and icon change locally; only the server
                // call is skipped.
                if (BaseConfig.isLoggedIn()) {
                    sendPraise(comment);
                }
            } else if(comment.getIsLiked() == 1) {
                // A missing counts starts at 1, so unliking yields 0 rather than −1.
                if(comment.getCounts() == null){
                    CommentCounts count = new CommentCounts();
                    count.setAttitudes_count(1);
                    comment.setCounts(count);
                }

                int count = comment.getCounts().getAttitudes_count();
                comment.getCounts().setAttitudes_count(count - 1);
                if (BaseConfig.isLoggedIn()) {
                    cancelPraise(comment);
                }
				for(int i = 0;i<famousComments.size();i++){
					if(famousComments.get(i).equals(comment)){
						famousComments.get(i).setIsLiked(0);
					}
				}
				for(int i = 0;i<normalComments.size();i++){
					if(normalComments.get(i).equals(comment)){
						normalComments.get(i).setIsLiked(0);
					}
				}
            }
            // Rebuilds items and redraws the rows, so the new icon and count appear.
            CommentAdapter.this.notifyDataSetChanged();
        }
    };

	/**
	 * Builds praise parameters from the comment's mid, type and w_id (as strings) and its oid,
	 * then calls PraiseManager.praise with false.
	 */
	public void sendPraise(Comment comment) {
		PraiseParams.PraiseParamsBuilder builder = new PraiseParams.PraiseParamsBuilder();
		builder.setMid(String.valueOf(comment.getMid())).setType(String.valueOf(comment.getType())).setWId(
				String.valueOf(comment.getW_id())).setObjectId(comment.getOid());
		PraiseManager.praise(builder.build(), false);
	}

	/**
	 * Uses the same four parameters as sendPraise but calls PraiseManager.unpraise.
	 */
	public void cancelPraise(Comment comment) {
		PraiseParams.PraiseParamsBuilder builder = new PraiseParams.PraiseParamsBuilder();
		builder.setMid(String.valueOf(comment.getMid())).setType(String.valueOf(comment.getType())).setWId(
				String.valueOf(comment.getW_id())).setObjectId(comment.getOid());
		PraiseManager.unpraise(builder.build());
	}

	/**
	 * Fired by the button on the empty-state placeholder row.
	 */
	public interface OnSofaClickListener {
		void onSofaClick();
	}

	public interface OnReplyClickListener {
		void onReplyClick(int position);
	}
	
	/**
	 * Fired when the no-network row is tapped, after that row has been hidden.
	 */
	public interface OnRetryListener {
		void onRetry();
	}
}
