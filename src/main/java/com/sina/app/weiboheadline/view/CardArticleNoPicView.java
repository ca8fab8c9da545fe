/*
 * Builds and fills a feed card that shows only an article title, with a bottom bar and a click
 * listener. bindFavorPage inflates the layout, finds the title and creates the bar and listener.
 * It has to run before bindCard, which dereferences all three. bindContent is empty because the
 * card has no picture to clear.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.view.footer.BottomBar2;

public class CardArticleNoPicView extends BaseCardView {
    private BottomBar2 cardBottomBar;
    protected AntiNewLineTextView titleView;
    private CardClickListener clickListener;

    public CardArticleNoPicView(Context context) {
        super(context);
    }

    @Override
    public void bindContent() {
    }

    public CardArticleNoPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindFavorPage(CardBackground background) {
        int origin = (int) getResources().getDimension(R.dimen.card_view_padding_bottom);
        // Recommend pages wrap the content in a vertical contentLayout that holds the background
        // and top padding, inside a horizontal innerLayout. Other pages put the background and
        // padding on the card and inflate directly into innerLayout.
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(background.getBackgroundRes());
            contentLayout.setPadding(0, (int) getResources().getDimension(
                    R.dimen.card_view_padding_top), 0, 0);
            View.inflate(getContext(), R.layout.card_article_no_pic,
                    contentLayout);
            // contentLayout is attached before the title lookup, which searches from this card.
            innerLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(background.getBackgroundRes());
            setPadding(0, (int) getResources().getDimension(R.dimen.card_view_padding_top), 0, 0);
            View.inflate(getContext(), R.layout.card_article_no_pic, innerLayout);
        }
        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        cardBottomBar = new BottomBar2(this);
        clickListener = new CardClickListener();
        setOnClickListener(clickListener);
    }

    @Override
    protected void bindCard(FeedCard card) {
        // Nothing is bound while cardInfo is null. The bottom bar is bound first, then the
        // listener and title text, and the read colour is set last, here in bindCard rather than
        // inside bindExposure.
        if (null != cardInfo) {
            bindExposure(cardInfo, card);
            clickListener.setCard(cardInfo);
            titleView.setMText(cardInfo.mCardTitle);
            titleView.setText(cardInfo.mCardTitle);
            setTitleTextReadColor(cardInfo);
        }
    }

    private void bindExposure(PageCardInfo item, FeedCard feedCard) {
        // 2 is this card type's constant for cardBottomBar.
        cardBottomBar.bindCard(item, 2, pageId, feedCateId,
                feedCard.sticky);
    }

    @Override
    public void setTitleTextReadColor(PageCardInfo card) {
        // Pages 3 and 12 keep the primary colour whatever the read state; on any other page,
        // markRead(card) returning true switches the title to tertiary.
        if (pageId == 3 || pageId == 12) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_primary));
        } else {
            if (!markRead(card)) {
                titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_primary));
            } else {
                titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_tertiary));
            }
        }
    }
}
