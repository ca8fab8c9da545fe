/*
 * A feed banner card that holds no per-card data. bindFavorPage inflates the fresh-news banner
 * with zero padding and makes the whole card log a NewsUpdateClickAction and then open
 * FollowListActivity. bindCard only disables the FeedCard, and bindContent and
 * setTitleTextReadColor are empty.
 */
package com.sina.app.weiboheadline.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.NewsUpdateClickAction;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.profile.activity.FollowListActivity;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;

public class CardHasUpdateFreshNewsView extends BaseCardView{

	public CardHasUpdateFreshNewsView(Context context) {
		super(context);
	}

	@Override
	public void bindContent() {

	}
	public CardHasUpdateFreshNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void bindFavorPage(CardBackground background) {
        int inSet = (int) getResources().getDimension(R.dimen.card_view_padding_top);
        // On the recommend page the banner goes into a new vertical child of the horizontal
        // innerLayout, and that child gets the background; otherwise the view itself gets the
        // background and zero padding.
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(background.getBackgroundRes());
            contentLayout.setPadding(0, 0, 0, 0);

            View.inflate(getContext(), R.layout.header_fresh_news_banner, contentLayout);
            innerLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(background.getBackgroundRes());
            setPadding(0, 0, 0, 0);

            View.inflate(getContext(), R.layout.header_fresh_news_banner, innerLayout);
        }

        // The click is logged first; the follow list opens with start animations only when a
        // current activity exists.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.saveAction(new NewsUpdateClickAction());

                Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
                if(activity != null) {
                    activity.startActivity(new Intent(activity, FollowListActivity.class));
                    activity.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
                }
            }
        });
    }

	/**
	 * Card content is not read; disabling the FeedCard is the only effect.
	 */
	@Override
	protected void bindCard(FeedCard card) {
		card.setEnabled(false);
	}

	@Override
	public void setTitleTextReadColor(PageCardInfo card) {

	}

}
