/*
 * Builds the big-picture article card. bindFavorPage reads the four card paddings and inflates
 * card_article_top_b_pic either into a new vertical column (recommend page) or into innerLayout.
 * It also sizes the thumbnail as a 2:1 banner across the screen width less the side padding.
 * bindCard then binds the footer, click listener, white title and first thumbnail, and sets the
 * bottom padding that bindFavorPage left at zero.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;

/**
 * 文章型卡片大图模式样式组装类
 * 
 */
public class CardArticleTopBPicView extends BaseCardView {
    private com.sina.app.weiboheadline.view.footer.BottomBar2 cardBottomBar;
    private CardClickListener clickListener;

    /**标题 */
    protected AntiNewLineTextView titleView;

    private TaggedImageView thumbView;
    private LinearLayout bottomLayout;
    /**
     * Padding kept in fields because bindCard reuses these values after bindFavorPage has read
     * them.
     */
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    
    public CardArticleTopBPicView(Context context) {
        super(context);
    }
    
    public CardArticleTopBPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
	public void bindContent() {
		thumbView.setImageBitmap(null);
	}


    @Override
    protected void bindFavorPage(CardBackground style) {
        paddingLeft = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_left);
        paddingTop = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_top);
        paddingRight = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_right);
        paddingBottom = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_bottom);



        // The recommend page wraps the layout in its own padded, backgrounded column added at full
        // width and wrap-content height; otherwise the card view itself takes background and
        // padding.
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);

            bottomLayout = new LinearLayout(getContext());
            bottomLayout.setOrientation(LinearLayout.VERTICAL);
            bottomLayout.setBackgroundResource(style.getBackgroundRes());
            // Bottom padding starts at 0 here; bindCard later sets it to the top padding value.
            bottomLayout.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            View.inflate(getContext(), R.layout.card_article_top_b_pic, bottomLayout);
            innerLayout.addView(bottomLayout, -1, -2);

        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(style.getBackgroundRes());
            setPadding(paddingLeft, paddingTop, paddingRight, 0);
            View.inflate(getContext(), R.layout.card_article_top_b_pic, innerLayout);
        }

        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);

        thumbView = (TaggedImageView) findViewById(R.id.ivCardArticleThumb);
        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        // The thumbnail spans the screen width less the left and right padding, at half that
        // height. A 1080-pixel screen with 30 + 30 padding gives 1020 by 510.
        int horizontalPadding = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_left) + DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_right);
        params.width = DisplayUtils.getScreenWidth(getContext()) - horizontalPadding;
        params.height = params.width / 2;
        thumbView.setLayoutParams(params);

        cardBottomBar=new com.sina.app.weiboheadline.view.footer.BottomBar2(this);
        clickListener = new CardClickListener();
        this.setOnClickListener(clickListener);
    }

    @Override
    protected void bindCard(final FeedCard cardView) {

    	if(cardInfo!=null){
            final PageCardInfo cardInfo = this.cardInfo;
            // Footer is bound with layout code 10 and the sticky flag of the feed card.
            cardBottomBar.bindCard(cardInfo, 10, pageId, feedCateId, cardView.sticky);

            clickListener.setCard(cardInfo);
    		titleView.setMText(cardInfo.mCardTitle);
    	// After binding the title is always white, not one of the read-state colours chosen in
    	// setTitleTextReadColor.
    	titleView.setTextColor(Color.parseColor("#ffffff"));
            if ((cardInfo.mCardThumbnail != null) && (cardInfo.mCardThumbnail.size() > 0)) {
                ImageLoaderManager.getInstance().displayImageWithCallback(cardInfo.mCardThumbnail.get(0).getDesUrl(),
                        thumbView, ImageOptions.getDefaultOptions());
            }

    	// Bottom padding is set equal to top padding on whichever view took the padding in
    	// bindFavorPage: the column on the recommend page, the card itself otherwise.
    	if (isRecommendPage()) {
            bottomLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);
        } else {
            setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);
        }
    	}


    }

    @Override
    public void setTitleTextReadColor(PageCardInfo cardInfo) {
        // Page ids 3 and 12 always use the primary colour, whatever the read state.
        if ((pageId==3)||(pageId==12)) {
            titleView.setTextColor(CardArticleTopBPicView.this.getContext().getResources().getColor(R.color.text_color_primary));
            return;
        }
        // Here an empty read status gives the primary colour. A null card or a non-empty status
        // gives the tertiary colour.
        if (cardInfo != null && CommonUtils2.isEmpty(cardInfo.mCardReadStatus)) {
            titleView.setTextColor(CardArticleTopBPicView.this.getContext().getResources().getColor(R.color.text_color_primary));
        } else {
            titleView.setTextColor(CardArticleTopBPicView.this.getContext().getResources().getColor(R.color.text_color_tertiary));
        }
    }

}
