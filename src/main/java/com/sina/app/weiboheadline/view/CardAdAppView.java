/*
 * A feed card promoting an app. bindFavorPage builds the layout once from card_ad_s_pic and finds
 * its views, so it must run before bindCard and bindContent, which use them. bindCard fills title,
 * description, thumbnail and bottom bar from the inherited cardInfo, and bindContent clears the
 * thumbnail. On the recommend page the layout goes into a vertical wrapper that carries the
 * background; otherwise it goes straight into innerLayout. Both paths search with findViewById on
 * this card, so the same views are found either way.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.view.footer.BottomBar2;

/**
 * app推广卡片
 */
public class CardAdAppView extends BaseCardView {
    protected AntiNewLineTextView titleView;
    private TaggedImageView thumbView;
    private TextView descView;

    private BaseCardView.CardClickListener clickListener;

    private BottomBar2 cardBottomBar;

    public CardAdAppView(Context context) {
        super(context);
    }

    @Override
    public void bindContent() {
        // Drops the previous image, so the view shows none until a new one is loaded.
        thumbView.setImageBitmap(null);

    }

    public CardAdAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindFavorPage(CardBackground background) {
        if(isRecommendPage()){
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(background.getBackgroundRes());
            contentLayout.setPadding(0,0,0,0);
            View.inflate(getContext(), R.layout.card_ad_s_pic, contentLayout);
            innerLayout.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }else{
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(background.getBackgroundRes());
            // Off the recommend page, the card itself takes the background and an uneven
            // horizontal padding, 13 dp on the left and 25 dp on the right.
            setPadding(DisplayUtils.dpToPx(13.0F),0,DisplayUtils.dpToPx(25.0F),0);
            View.inflate(getContext(), R.layout.card_ad_s_pic, innerLayout);
        }

        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        thumbView = (TaggedImageView) findViewById(R.id.ivCardArticleThumb);
        descView = (TextView) findViewById(R.id.tvCardDescription);
        cardBottomBar = new BottomBar2(this);

        clickListener = new BaseCardView.CardClickListener();
        this.setOnClickListener(clickListener);
    }

    @Override
    protected void bindCard(final FeedCard card) {
        // cardInfo is inherited and is not set in this class, so binding does nothing until it has
        // been set elsewhere.
        if(cardInfo == null)
            return;
        cardBottomBar.bindCard(cardInfo,8,pageId,feedCateId,card.sticky);
        //点击事件，进入详情页
        clickListener.setCard(cardInfo);

        titleView.setMText(cardInfo.mCardTitle);
        descView.setText(cardInfo.mAbstract);

        setTitleTextReadColor(cardInfo);

        //设置图片
        thumbView.setVisibility(View.VISIBLE);
        // Only the first thumbnail URL is used; with no thumbnails no load starts, and the view
        // keeps its current image.
        if(cardInfo.mCardThumbnail!=null&&cardInfo.mCardThumbnail.size()>0)
            ImageLoaderManager.getInstance().displayImageWithCallback(cardInfo.mCardThumbnail.get(0).getDesUrl(),thumbView, ImageOptions.getDefaultOptions());
    }
    @Override
    public void setTitleTextReadColor(PageCardInfo cardInfo) {
        // Pages 3 and 12 always use the primary color; elsewhere unread cards are primary and read
        // ones tertiary.
        if (pageId == 3 || pageId == 12) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_primary));
        } else if (cardInfo != null && CommonUtils2.isEmpty(cardInfo.mCardReadStatus)) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_primary));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_tertiary));
        }
    }

}
