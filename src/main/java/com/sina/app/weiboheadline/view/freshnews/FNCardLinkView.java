/*
 * Adds a link block to the shared fresh-news weibo card: a thumbnail and a title taken from the
 * card's page info. Tapping the block opens that page's article url in
 * OperationEventDetailActivity. inflateOnce builds and wires the block, and bindCard shows or
 * hides it for each card.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.PageInfo;
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;

public class FNCardLinkView extends FNWeiboCardView {

    private ImageView thumbView;
    private TextView titleView;
    private LinearLayout linkContainer;

    public FNCardLinkView(@NonNull Context context) {
        super(context);
    }

    public FNCardLinkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateOnce() {
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        inflate(getContext(), R.layout.card_fn_link, rootLayout);
        // The top padding of 4 dp is converted to pixels for the current screen density.
        rootLayout.setPadding(0, DisplayUtils.dpToPx(4.0F), 0, 0);

        thumbView = (ImageView) findViewById(R.id.iv_card_fn_link_thumb);
        titleView = (TextView) findViewById(R.id.tv_card_fn_link_title);

        linkContainer = (LinearLayout) findViewById(R.id.rl_card_fn_link);
        // cardInfo is read at tap time, so the link of the card bound at that moment opens. The
        // container is GONE whenever getPageInfo() is null, which keeps taps away in that case.
        linkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application's current activity starts the page, so the slide animation runs
                // from whatever screen is in front.
                Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
                Intent intent = new Intent(context, OperationEventDetailActivity.class);
                intent.putExtra("url", cardInfo.getPageInfo().getArticleUrl());
                ActivityUtils.startWithSlideAnimation(activity, intent);
            }
        });
    }

    @Override
    protected void bindCard(CardParams params) {
        // Cards without page info hide the whole block, which also stops taps on it.
        if (cardInfo.getPageInfo() != null) {
            linkContainer.setVisibility(VISIBLE);
            PageInfo linkInfo = cardInfo.getPageInfo();
            ImageLoaderManager.getInstance().displayImage(linkInfo.getPicUrl(), thumbView, ImageOptions.getDefaultOptions());
            titleView.setText(linkInfo.getTitle());
        } else {
            linkContainer.setVisibility(GONE);
        }
    }

    /**
     * Takes a color resource id, not a color value; it is resolved through getResources().
     */
    public void setLinkContainerBackground(int colorRes) {
        linkContainer.setBackgroundColor(getResources().getColor(colorRes));
    }
}
