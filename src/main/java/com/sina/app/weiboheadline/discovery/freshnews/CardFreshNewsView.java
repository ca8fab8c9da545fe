/*
 * Builds the card that shows one fresh-news item in a list. bindFavorPage picks a layout shape,
 * inflates card_fresh_news into it, calls refresh to size the picture and cache the child views,
 * and installs a click listener. bindCard then reads the item from the inherited cardInfo field
 * and fills the picture, new badge, update text, title and notice icon. bindCard depends on the
 * views and clickListener that bindFavorPage sets up.
 */
package com.sina.app.weiboheadline.discovery.freshnews;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.view.BaseCardView;

/**
 * 鲜闻列表card {@link FreshNewsCardInfo}
 */
public class CardFreshNewsView extends BaseCardView {
    /**
     * Set by refresh and reused by every bindCard call, so a card bound many times looks its views
     * up only once.
     */
    private ImageView bigPictureView;
    private ImageView newView;
    private TextView updateInfoView;
    private TextView titleView;
    private ImageView noticeStatusView;
    /**
     * Created in bindFavorPage; bindCard only swaps the card it reports, so one listener serves
     * every item this view shows.
     */
    private CardClickListener clickListener;

    public CardFreshNewsView(Context context) {
        super(context);
    }

    @Override
    protected void bindFavorPage(CardBackground bg) {
        // On a recommend page, a new vertical LinearLayout carries the background and the inflated
        // content, and is added at full width to a horizontal innerLayout. Otherwise the card
        // itself carries the background and the layout is inflated straight into a vertical
        // innerLayout.
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(bg.getBackgroundRes());
            contentLayout.setPadding(0, 0, 0, 0);
            View.inflate(getContext(), R.layout.card_fresh_news, contentLayout);
            innerLayout.addView(contentLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(bg.getBackgroundRes());
            setPadding(0, 0, 0, 0);
            View.inflate(getContext(), R.layout.card_fresh_news, innerLayout);
        }
        // Must follow the inflate because refresh looks up views from card_fresh_news;
        // findViewById on this card also searches inside contentLayout.
        refresh();


        clickListener = new CardClickListener();
        setOnClickListener(clickListener);
    }

    /**
     * Sizes the big picture to BaseConfig.contentWidth by contentHeight. The cast assumes the picture's
     * parent in card_fresh_news is a RelativeLayout.
     */
    private void refresh() {
        bigPictureView = (ImageView) findViewById(R.id.iv_big_picture);
        RelativeLayout.LayoutParams params
                = (RelativeLayout.LayoutParams) bigPictureView.getLayoutParams();
        if (params != null) {
            params.width = BaseConfig.contentWidth;
            params.height = BaseConfig.contentHeight;
        } else {
            params = new RelativeLayout.LayoutParams(BaseConfig.contentWidth, BaseConfig.contentHeight);
        }
        bigPictureView.setLayoutParams(params);
        newView = (ImageView) findViewById(R.id.iv_new);
        updateInfoView = (TextView) findViewById(R.id.tv_update_info);
        titleView = (TextView) findViewById(R.id.tv_title);
        noticeStatusView = (ImageView) findViewById(R.id.iv_notice_status);
    }

    /**
     * Nothing is bound here; all item data is written in bindCard.
     */
    @Override
    public void bindContent() {

    }

    @Override
    protected void bindCard(FeedCard card) {
        // A null cardInfo, or one of another type, returns before the listener or any view is
        // touched, leaving what an earlier bind showed.
        PageCardInfo cardInfo = this.cardInfo;
        if (cardInfo == null || !(cardInfo instanceof FreshNewsCardInfo)) {
            return;
        }
        FreshNewsCardInfo freshNewsCardInfo = (FreshNewsCardInfo) cardInfo;

        clickListener.setCard(cardInfo);
        ImageLoaderManager.getInstance().displayImage(freshNewsCardInfo.getImageUrl(), bigPictureView,
                ImageOptions.getDefaultOptions());

        // Only updated == 1 shows the new badge; 0 or any other value hides it.
        if (freshNewsCardInfo.getUpdated() == 1) {
            newView.setVisibility(VISIBLE);
        } else {
            newView.setVisibility(GONE);
        }
        updateInfoView.setText(freshNewsCardInfo.getUpdate_info());
        titleView.setText(freshNewsCardInfo.getTitle());

        // Uses FreshNewsCardInfo's notice constants: -1 hides the icon, 1 shows the opened icon, 0
        // the closed one. Any other value leaves the icon's visibility and image as an earlier
        // bind of a recycled card set them.
        int pushNotice = freshNewsCardInfo.getPush_notice();
        if (pushNotice == -1) {
            noticeStatusView.setVisibility(GONE);
        } else if (pushNotice == 1){
            noticeStatusView.setVisibility(VISIBLE);
            noticeStatusView.setImageResource(R.drawable.fresh_news_opened_notice);
        } else if (pushNotice == 0) {
            noticeStatusView.setVisibility(VISIBLE);
            noticeStatusView.setImageResource(R.drawable.fresh_news_closed_notice);
        }
    }

    /**
     * Left empty, so the title color does not change for read items.
     */
    @Override
    public void setTitleTextReadColor(PageCardInfo cardInfo) {

    }
}
