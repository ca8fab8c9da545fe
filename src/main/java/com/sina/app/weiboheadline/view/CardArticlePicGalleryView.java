/*
 * Builds and fills a feed card with a title and three pictures, one wide and two small, and acts
 * as a GifPlayHost for GIF auto-play. bindFavorPage inflates the layout and collects the three
 * picture views, in order, into picViews, along with the GIF container, bottom bar and listener.
 * bindCard then sizes the pictures and loads up to three thumbnails. The GIF host methods walk the
 * same thumbnails and views in the same index order, so the thumbnail at index i pairs with
 * picViews.get(i). They read cardInfo without a null check, so a card must already be bound.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.imageloader.GifAutoPlayer;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CdnUrlRewriter;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.view.footer.BottomBar2;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 图片集群
 */
public class CardArticlePicGalleryView extends BaseCardView implements GifAutoPlayer.GifPlayHost {
    private BottomBar2 cardBottomBar;
    protected AntiNewLineTextView titleView;
    private List<TaggedImageView> picViews = new ArrayList<>();
    private CardClickListener clickListener;
    private GifPlayContainerLayout gifContainer;

    private AutoPlayInfo autoPlayInfo;

    public CardArticlePicGalleryView(Context context) {
        super(context);
    }

    public CardArticlePicGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindContent() {
        for (int i = 0; i < picViews.size(); i++) {
            picViews.get(i).setImageBitmap(null);
        }
    }

    @Override
    protected void bindFavorPage(CardBackground background) {
        // On recommend pages a separate vertical contentLayout carries the background and top
        // padding inside a horizontal innerLayout; otherwise the card itself carries them.
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(background.getBackgroundRes());
            contentLayout.setPadding(0, (int) getResources().getDimension(
                    R.dimen.card_view_padding_top), 0, 0);
            View.inflate(getContext(), R.layout.card_article_pic_gallery,
                    contentLayout);
            // Attached before the lookups below so that findViewById from this card can reach the
            // inflated views.
            innerLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(background.getBackgroundRes());
            setPadding(0, (int) getResources().getDimension(R.dimen.card_view_padding_top), 0, 0);
            View.inflate(getContext(), R.layout.card_article_pic_gallery, innerLayout);
        }
        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        gifContainer = (GifPlayContainerLayout) findViewById(R.id.rlCardGifPlayContainer);
        TaggedImageView picView1 = (TaggedImageView) findViewById(R.id.ivCardArticlePic1);
        TaggedImageView picView2 = (TaggedImageView) findViewById(R.id.ivCardArticlePic2);
        TaggedImageView picView3 = (TaggedImageView) findViewById(R.id.ivCardArticlePic3);
        // Order matters: index 0 becomes the wide picture in setImgPicWidthAndHeight, and index 2
        // is the one that shows the image count.
        picViews.add(picView1);
        picViews.add(picView2);
        picViews.add(picView3);
        cardBottomBar = new BottomBar2(this);
        clickListener = new CardClickListener();
        setOnClickListener(clickListener);
    }

    /**
     * 根据index的不同，设置不同的图片大小
     *
     * @param index     当前index
     * @param imageView 图片
     */
    public void setImgPicWidthAndHeight(int index, ImageView imageView) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Index 0 takes BaseConfig.wideWidth by wideHeight; every other index takes smallWidth by
        // smallHeight.
        if (index == 0) {
            layoutParams.height = BaseConfig.wideHeight;
            layoutParams.width = BaseConfig.wideWidth;
        } else {
            layoutParams.height = BaseConfig.smallHeight;
            layoutParams.width = BaseConfig.smallWidth;
        }
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    protected void bindCard(FeedCard card) {

        if (null != cardInfo) {
            clickListener.setCard(cardInfo);
            titleView.setMText(cardInfo.mCardTitle);
            bindExposure(cardInfo, card);
            // All three views are resized on every bind, including any that receive no thumbnail.
            for (int i = 0; i < picViews.size(); i++) {
                setImgPicWidthAndHeight(i, picViews.get(i));
            }
            // At least two thumbnails are needed; with zero or one, no image is loaded. The loop
            // stops at the shorter of the thumbnail list and the three views, so 5 thumbnails fill
            // views 0 to 2.
            if (cardInfo.mCardThumbnail != null && cardInfo.mCardThumbnail.size() > 1) {
                for (int i = 0; i < cardInfo.mCardThumbnail.size() && i < picViews.size(); i++) {


                    picViews.get(i).setIsGif(cardInfo.mCardThumbnail.get(i).isGif());

                    // Only the third view gets mCardImagesCount, and only when at least three
                    // thumbnails exist.
                    if (i == picViews.size() - 1) {
                        picViews.get(i).setImagesCount(cardInfo.mCardImagesCount);
                    }

                    ImageLoaderManager.getInstance().displayImage(
                            cardInfo.mCardThumbnail.get(i).getDesUrl(),
                            picViews.get(i), ImageOptions.getDisplayOptions());


                }
            }
        }
    }

    private void bindExposure(PageCardInfo item, FeedCard feedCard) {
        cardBottomBar.bindCard(item, 6, pageId, feedCateId,
                feedCard.sticky);
        setTitleTextReadColor(item);
    }

    @Override
    public void setTitleTextReadColor(PageCardInfo card) {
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


    @Override
    public boolean refresh() {
        boolean result = false;
        // Returns true as soon as a GIF view's rect.top lies between 0 and half its height,
        // otherwise false. For a 200px-tall view, rect.top 60 counts and rect.top 150 does not.
        if (cardInfo.mCardThumbnail !=null && cardInfo.mCardThumbnail.size() > 1) {
            for (int i = 0; i < cardInfo.mCardThumbnail.size() && i < picViews.size(); i++) {
                if (cardInfo.mCardThumbnail.get(i).isGif()) {
                    Rect rect = new Rect();
                    // rect is in the view's own coordinates, so rect.top grows as the view's top
                    // is scrolled out of sight.
                    picViews.get(i).getLocalVisibleRect(rect);
                    int imgHeight = picViews.get(i).getHeight();
                    if (rect.top >= 0 && rect.top <= (imgHeight >> 1)) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public List<String> getGifImageUrlList() {
        List<String> rectList = new ArrayList<>(4);
        // Uses the same filter and bounds as getGifViewRectList, so the k-th URL and the k-th Rect
        // describe the same GIF. Thumbnails [still, GIF, GIF] give two URLs, for views 1 and 2.
        // Each URL is the origin URL passed through CdnUrlRewriter, not the display URL used in
        // bindCard.
        if (cardInfo.mCardThumbnail !=null && cardInfo.mCardThumbnail.size() > 1) {
            for (int i = 0; i < cardInfo.mCardThumbnail.size() && i < picViews.size(); i++) {
                if (cardInfo.mCardThumbnail.get(i).isGif()) {
                    rectList.add(CdnUrlRewriter.rewriteImageUrl(cardInfo.mCardThumbnail.get(i).getOriginUrl()));
                }
            }
        }
        return rectList;
    }

    @Override
    public List<Rect> getGifViewRectList() {
        List<Rect> rectList = new ArrayList<>(4);
        if (cardInfo.mCardThumbnail !=null && cardInfo.mCardThumbnail.size() > 1) {
            for (int i = 0; i < cardInfo.mCardThumbnail.size() && i < picViews.size(); i++) {
                if (cardInfo.mCardThumbnail.get(i).isGif()) {
                    Rect rect = new Rect();
                    // left and top are the view's position from getX and getY, while right and
                    // bottom carry its width and height rather than edge coordinates. A 200 by 150
                    // view at (300, 40) yields Rect(300, 40, 200, 150).
                    rect.left = (int) picViews.get(i).getX();
                    rect.top = (int) picViews.get(i).getY();
                    rect.right = picViews.get(i).getWidth();
                    rect.bottom = picViews.get(i).getHeight();
                    rectList.add(rect);
                }
            }
        }
        return rectList;
    }

    @Override
    public GifPlayContainerLayout getGifPlayContainer() {
        return gifContainer;
    }


    @Override
    public AutoPlayInfo getAutoPlayInfo() {
        // The previous autoPlayInfo is handed to createAutoPlayInfo with the object id, video info
        // and thumbnails, and the result is kept for the next call.
        autoPlayInfo = AutoPlayInfo.createAutoPlayInfo(autoPlayInfo, cardInfo.mObjectId, cardInfo.mCardVideoInfo, cardInfo.mCardThumbnail);
        return autoPlayInfo;
    }


}
