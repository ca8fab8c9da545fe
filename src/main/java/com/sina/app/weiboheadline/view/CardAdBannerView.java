/*
 * A banner ad card with a full-width image above an optional source line; tapping it logs two
 * click actions and opens the ad's page in OperationEventDetailActivity. bindFavorPage builds the
 * layout once, sizes the image from the screen width and must run before bindCard and bindContent,
 * which use the views it finds. bindCard fills title, image and bottom line from the inherited
 * cardInfo and cardTag, and picks the bottom padding by whether a tag is present. Padding goes to
 * a wrapper on the recommend page and to the card itself otherwise, and bindCard uses the same
 * test to reach the same target.
 */
package com.sina.app.weiboheadline.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.browser.util.ToutiaoBrowserUtil;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ObjectPfidAction;
import com.sina.app.weiboheadline.log.action.PromoteCardClickAction;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.view.footer.BottomBar2;

/**
 * banner广告: 图片在上，文字在下。
 * 可点击，进入到单独的detail页面中。
 */
public class CardAdBannerView extends BaseCardView {
    protected AntiNewLineTextView titleView;
    /**
     * Read from dimension resources in bindFavorPage and reused by bindCard when it switches the
     * bottom padding.
     */
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    private TaggedImageView thumbView;
    /**
     * Holds sourceView; it is hidden when there is no cardTag.
     */
    private LinearLayout bottomBar;
    private LinearLayout bannerWrapper; //banner图的外层View，处理背景和padding问题、
    private TextView sourceView;
    private BaseCardView.CardClickListener clickListener;
    private BottomBar2 cardBottomBar;

    public CardAdBannerView(Context context) {
        super(context);
    }

    @Override
    public void bindContent() {
        thumbView.setImageBitmap(null);
    }

    public CardAdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void bindFavorPage(CardBackground background) {
        paddingLeft = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_left);
        paddingTop = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_top);
        paddingRight = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_right);
        paddingBottom = DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_bottom);

        if(isRecommendPage()){
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            bannerWrapper = new LinearLayout(getContext());
            bannerWrapper.setOrientation(LinearLayout.VERTICAL);
            bannerWrapper.setBackgroundResource(background.getBackgroundRes());
            // Bottom padding starts at 0 and is set in bindCard once it is known whether the
            // source line shows.
            bannerWrapper.setPadding(paddingLeft, paddingTop, paddingRight, 0);
            View.inflate(getContext(), R.layout.card_ad_banner, bannerWrapper);
            innerLayout.addView(bannerWrapper, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }else{
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(background.getBackgroundRes());
            setPadding(paddingLeft, paddingTop, paddingRight, 0);
            View.inflate(getContext(), R.layout.card_ad_banner, innerLayout);
        }

        bottomBar = (LinearLayout)findViewById(R.id.ll_bottom_bar);
        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        thumbView = (TaggedImageView) findViewById(R.id.ivCardArticleThumb);

        sourceView = (TextView)findViewById(R.id.tv_feed_article_source);

        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        // The same sum as paddingLeft + paddingRight, read again from the resources.
        final int widthReduce =
                DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_left)
                        + DisplayUtils.getDimenPixelOffset(context, R.dimen.card_view_padding_right);

        //按照比例显示宽640，高底230
        params.width = DisplayUtils.getScreenWidth(getContext()) - widthReduce;
        // Ratio 2.78, about 640 wide by 230 high; e.g. a 1080 px screen with 24 px padding on each
        // side gives width 1032 and height (int)(1032 / 2.78) = 371.
        params.height = (int)(params.width / 2.78);
        thumbView.setLayoutParams(params);

        // This card never shows the layout's comment count, and bindCard does not turn it back on.
        findViewById(R.id.tv_feed_comment_count).setVisibility(View.GONE);

        cardBottomBar = new BottomBar2(this);

        // BannerClickListener overrides onClick, so taps open the detail activity rather than
        // using the inherited click handling.
        clickListener=new BannerClickListener();
        this.setOnClickListener(clickListener);
    }

    @Override
    protected void bindCard(final FeedCard card) {
        if(cardInfo == null)
            return;
        cardBottomBar.bindCard(cardInfo,9,pageId,feedCateId,card.sticky);

        //点击事件，进入详情页
        clickListener.setCard(cardInfo);

        titleView.setMText(cardInfo.mCardTitle);
        // The title is set to white here, while setTitleTextReadColor sets primary or tertiary
        // colors, so whichever runs last decides the color.
        titleView.setTextColor(Color.parseColor("#ffffff"));

        //设置图片
        if(cardInfo.mCardThumbnail!=null&&cardInfo.mCardThumbnail.size()>0)
            ImageLoaderManager.getInstance().displayImageWithCallback(cardInfo.mCardThumbnail.get(0).getDesUrl(),thumbView, ImageOptions.getDefaultOptions());

        //设置底部文字
        if(TextUtils.isEmpty(cardTag)){
            // With no tag the bottom padding equals the top padding, e.g. paddingTop 30 leaves 30
            // px below the image; with a tag, paddingBottom goes below the source line instead.
            bottomBar.setVisibility(View.GONE);
            if(isRecommendPage()){
                bannerWrapper.setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);
            }else{
                setPadding(paddingLeft, paddingTop, paddingRight, paddingTop);
            }
        }else{
            bottomBar.setVisibility(View.VISIBLE);
            sourceView.setText(cardTag);
            if(isRecommendPage()){
                bannerWrapper.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }else{
                setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
    }

    private class BannerClickListener extends BaseCardView.CardClickListener {

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are ignored before anything is logged.
            if (UiUtils.isRapidClick())
                return;
            PageCardInfo card=super.getCard();
            //点击流
            ActionUtils.saveAction(new PromoteCardClickAction(card.mObjectId));
            String extend = ActionUtils.getExtraLog(card);
            ActionUtils.saveAction(new ObjectPfidAction(card.mObjectId, extend, "",
                    BaseCardView.getPuicode(CardAdBannerView.this.pageId, CardAdBannerView.this.feedCateId)));

            // The activity is started from the application's current activity; this view's context
            // is used only to build the intent.
            Activity currentActivity = HeadlineApplication.getInstance().getCurrentActivity();
            Intent intent = new Intent(getContext(),OperationEventDetailActivity.class);
            // Falls back to the title 活动 when the card title is null or empty.
            intent.putExtra("title", !TextUtils.isEmpty(card.mCardTitle) ? card.mCardTitle: "活动");
            intent.putExtra("url", ToutiaoBrowserUtil.getModifiedUrl(card.original_url));

            ActivityUtils.startWithSlideAnimation(currentActivity,intent);
        }
    }

    @Override
    public void setTitleTextReadColor(PageCardInfo cardInfo) {
        // Pages 3 and 12 always get the primary color; elsewhere a card with empty read status is
        // primary, and any other card, including a null cardInfo, is tertiary.
        if (pageId == 3 || pageId == 12) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_primary));
        } else if (cardInfo != null && CommonUtils2.isEmpty(cardInfo.mCardReadStatus)) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_primary));
        } else {
            titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_tertiary));
        }
    }

}
