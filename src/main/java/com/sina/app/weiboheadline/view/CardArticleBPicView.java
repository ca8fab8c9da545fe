/*
 * Builds and fills a feed card that shows an article title above one picture, with a bottom bar
 * and a click listener. bindFavorPage must run first: it inflates the layout, looks up the title
 * and picture views, forces the picture height, and creates the bottom bar and listener that
 * bindCard dereferences. bindCard then passes the card data to the listener, the title, the bottom
 * bar and the image loader. bindContent clears the picture's bitmap.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.view.footer.BottomBar2;

/**
 * Article card with a title and one picture. The picture's height is forced to
 * BaseConfig.contentHeight.
 */
public class CardArticleBPicView extends BaseCardView {
    private BottomBar2 cardBottomBar;
    protected AntiNewLineTextView titleView;
    private TaggedImageView picView;
    private CardClickListener clickListener;

    public CardArticleBPicView(Context context) {
        super(context);
    }

    @Override
    public void bindContent() {
        picView.setImageBitmap(null);
    }

    public CardArticleBPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindFavorPage(CardBackground background) {
        // On a recommend page the content goes into its own vertical LinearLayout, which carries
        // the background and top padding and sits inside a horizontal innerLayout. On other pages
        // the card itself takes them and the layout is inflated straight into innerLayout.
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(background.getBackgroundRes());
            contentLayout.setPadding(0, (int) getResources().getDimension(
                    R.dimen.card_view_padding_top), 0, 0);
            View.inflate(getContext(), R.layout.card_article_b_pic,
                    contentLayout);
            // contentLayout is attached here, before the findViewById lookups below, which search
            // from this card's view tree.
            innerLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(background.getBackgroundRes());
            setPadding(0, (int) getResources().getDimension(R.dimen.card_view_padding_top), 0, 0);
            View.inflate(getContext(), R.layout.card_article_b_pic, innerLayout);
        }

        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        picView = (TaggedImageView) findViewById(R.id.ivCardArticlePic);
        // Only the height is overridden, to the shared BaseConfig.contentHeight; the width stays
        // as the inflated layout set it.
        ViewGroup.LayoutParams layoutParams = picView.getLayoutParams();
        layoutParams.height = BaseConfig.contentHeight;
        picView.setLayoutParams(layoutParams);
        cardBottomBar = new BottomBar2(this);
        clickListener = new CardClickListener();
        setOnClickListener(clickListener);
    }

    @Override
    protected void bindCard(FeedCard card) {
        if (null != cardInfo) {
            clickListener.setCard(cardInfo);
            titleView.setMText(cardInfo.mCardTitle);
            bindExposure(cardInfo, card);
            String picUrl = null;
            if (cardInfo.mCardPicWifi != null) {
                picUrl = cardInfo.mCardPicWifi.getDesUrl();
            }
            // When mCardPicWifi or its URL is null, no image load is started and the picture view
            // is left as it is.
            if (picUrl != null) {
                ImageLoaderManager.getInstance().displayImage(picUrl, picView,
                        ImageOptions.getDisplayOptions());
            }
        }
    }

    private void bindExposure(PageCardInfo item, FeedCard feedCard) {
        // Passes 4 with the page id, feed category and sticky flag to the bottom bar, then applies
        // the read colour, so bindCard needs no separate colour call.
        cardBottomBar.bindCard(item, 4, pageId, feedCateId,
                feedCard.sticky);
        setTitleTextReadColor(item);
    }

    @Override
    public void setTitleTextReadColor(PageCardInfo card) {
        // Pages 3 and 12 always show the primary colour. On any other page the title turns
        // tertiary only when markRead(card) returns true, so pageId 5 with a read card gives
        // tertiary.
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
