/*
 * Builds a two-column text card. bindFavorPage inflates card_article_two_no_pic, followed by a
 * divider, either into a new vertical column inside a horizontal innerLayout (recommend page) or
 * into innerLayout itself. It then pads each column, finds the two titles, and gives each column
 * its own bottom bar and click listener.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.view.footer.BottomBar2;

/**
 * 双列列表卡  没有图
 */

public class CardArticleTwoNoPicView extends BaseCardView {
    /**
     * One listener per column, so each half of the card is a separate click target.
     */
    private CardClickListener clickListener1;
    private CardClickListener clickListener2;
    protected AntiNewLineTextView titleView1;
    protected AntiNewLineTextView titleView2;
    private BottomBar2 cardBottomBar1;
    private BottomBar2 cardBottomBar2;
    private LinearLayout cardLayout1;
    private LinearLayout cardLayout2;
    private FeedCardDividerView divider;

    public CardArticleTwoNoPicView(Context context) {
        super(context);
    }

    public CardArticleTwoNoPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindCard(final FeedCard cardView) {

    }

    @Override
    protected void bindFavorPage(CardBackground style) {
        int paddingLeft = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_left);
        int paddingTop = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_top);
        int paddingRight = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_right);
        int paddingBottom = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_bottom);
        // The divider is created before the branch so both layouts append it below the inflated
        // columns.
        divider = new FeedCardDividerView(context, 1, paddingBottom);
        // On the recommend page the layout and divider go into a new column with the card
        // background, added at full width and wrap-content height; otherwise the card view itself
        // takes the background.
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(style.getBackgroundRes());
            View.inflate(getContext(), R.layout.card_article_two_no_pic, layout);
            layout.addView(divider);
            innerLayout.addView(layout, -1, -2);

        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(style.getBackgroundRes());
            View.inflate(getContext(), R.layout.card_article_two_no_pic, innerLayout);
            innerLayout.addView(divider);
        }

        cardLayout1 = (LinearLayout) findViewById(R.id.ll_card1);
        cardLayout2 = (LinearLayout) findViewById(R.id.ll_card2);
        // Both columns get the same dimension-resource padding on all four sides.
        cardLayout1.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        cardLayout2.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        titleView1 = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle1);
        titleView2 = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle2);
        // Each bar is given the id of its own footer, so the two columns keep separate bottom
        // bars.
        cardBottomBar1 = new BottomBar2(this, R.id.bottom_bar1);
        cardBottomBar2 = new BottomBar2(this, R.id.bottom_bar2);

        clickListener1 = new CardClickListener();
        cardLayout1.setOnClickListener(clickListener1);
        clickListener2 = new CardClickListener();
        cardLayout2.setOnClickListener(clickListener2);
    }


    @Override
    public void bindContent() {

    }

    @Override
    public void setTitleTextReadColor(PageCardInfo cardInfo) {

    }
}
