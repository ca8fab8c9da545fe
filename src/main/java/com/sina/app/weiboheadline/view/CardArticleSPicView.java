/*
 * Builds the small-picture article card. bindFavorPage inflates card_article_s_pic either into a
 * new vertical column inside a horizontal innerLayout (recommend page) or straight into
 * innerLayout, then finds the title, thumbnail and GIF container and creates the bottom bar and
 * click listener. bindCard fills those views from the inherited cardInfo and picks the thumbnail
 * decoration by mOriginalType, so bindFavorPage must run before it. The GifPlayHost methods let
 * GifAutoPlayer ask whether the first thumbnail is a GIF, whether enough of it is visible to play,
 * and where to draw it.
 */
package com.sina.app.weiboheadline.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.imageloader.GifAutoPlayer;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CdnUrlRewriter;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.view.footer.BottomBar2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章型卡片小图模式样式组装类
 * 
 */
public class CardArticleSPicView extends BaseCardView implements GifAutoPlayer.GifPlayHost{
    /**
     * Footer bar created in bindFavorPage around this view and bound again with the current card
     * on each bindCard.
     */
    private BottomBar2 cardBottomBar;

    private CardClickListener clickListener;
    /**
     * Container found in the inflated layout and handed to GifAutoPlayer through
     * getGifPlayContainer.
     */
    private GifPlayContainerLayout gifContainer;
    /**标题 */
    protected AntiNewLineTextView titleView;
    private TaggedImageView thumbView;
    
    public CardArticleSPicView(Context context) {
        super(context);
    }
    
    public CardArticleSPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Clears the thumbnail bitmap so the previous image is not shown before a new one is loaded.
     */
    @Override
	public void bindContent() {
		thumbView.setImageBitmap(null);
	}
    

    @Override
    protected void bindFavorPage(CardBackground style) {
        // On the recommend page the content gets its own vertical column with the card background
        // and top padding, added at full width and wrap-content height (-1, -2). Otherwise the
        // card view itself takes background and padding, and the layout is inflated directly into
        // innerLayout.
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);

            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(style.getBackgroundRes());
            contentLayout.setPadding(0, (int) getResources().getDimension(R.dimen.card_view_padding_top), 0, 0);
            View.inflate(getContext(), R.layout.card_article_s_pic, contentLayout);
            innerLayout.addView(contentLayout, -1, -2);

        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(style.getBackgroundRes());
            setPadding(0, (int) getResources().getDimension(R.dimen.card_view_padding_top), 0, 0);
            View.inflate(getContext(), R.layout.card_article_s_pic, innerLayout);
        }

        // The lookups go through this view, so they find the inflated children in either branch.
        gifContainer = (GifPlayContainerLayout) findViewById(R.id.rlCardGifPlayContainer);
        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);

        thumbView = (TaggedImageView) findViewById(R.id.ivCardArticleThumb);
        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        // Fixed cell size; setImgPicWidthAndHeight applies the same size again on each bind.
        params.width = BaseConfig.cellWidth;
        params.height = BaseConfig.cellHeight;
        thumbView.setLayoutParams(params);

        cardBottomBar=new BottomBar2(this);
        clickListener = new CardClickListener();
        // The default click listener is set here and again on every bindCard. For live cards,
        // bindCard replaces it with its own listener.
        this.setOnClickListener(clickListener);
    }

    @Override
    protected void bindCard(final FeedCard cardView) {
    	// Local final copy so the live-card click listener below keeps the card it was bound with,
    	// even if the field changes later.
    	final PageCardInfo cardInfo=this.cardInfo;
    	if(cardInfo!=null){
    		clickListener.setCard(cardInfo);
    		this.setOnClickListener(clickListener);
    		titleView.setMText(cardInfo.mCardTitle);
    		//底部
            bindCardInfo(cardInfo,cardView);
    		setImgPicWidthAndHeight(thumbView);
            thumbView.setVisibility(View.VISIBLE);
            // 卡片类型：0-原始类型 6-多图卡片 7-视频卡片 11-直播卡片
            if (cardInfo.mOriginalType == 0) {
                // Plain article: only the first thumbnail is loaded, and its GIF flag is passed to
                // the view; a null or empty list loads nothing.
                if ((cardInfo.mCardThumbnail != null) && (cardInfo.mCardThumbnail.size() > 0)) {
                    thumbView.setIsGif(cardInfo.mCardThumbnail.get(0).isGif());
                    ImageLoaderManager.getInstance().displayImageWithCallback(cardInfo.mCardThumbnail.get(0).getDesUrl(), thumbView, ImageOptions.getDefaultOptions());
                }
            } else if (cardInfo.mOriginalType == AceModel.CARD_VIDEO) { //视频型卡片
                thumbView.setIsVideo(true);
                // The duration is multiplied by 1000 before formatting, so a duration of 95
                // reaches formatDuration as 95000.
                thumbView.setVideoLength(DateUtils.formatDuration(cardInfo.mCardVideoInfo.getDuration() * 1000));
                ImageLoaderManager.getInstance().displayImageWithCallback(cardInfo.mCardVideoInfo.getImgUrl(), thumbView, ImageOptions.getDefaultOptions());
            } else if (cardInfo.mOriginalType == AceModel.CARD_LIVE) { //直播卡片
                String label;
                // A label of 1 gives the live text; any other value, including 0, gives the
                // playback text.
                if (cardInfo.mCardLiveInfo.getLabel() == 1) {
                    label = getContext().getResources().getString(R.string.live_text);
                } else {
                    label = getContext().getResources().getString(R.string.playback_text);
                }
                thumbView.setLive(label);
                ImageLoaderManager.getInstance().displayImageWithCallback(cardInfo.mCardLiveInfo.getImgUrl(), thumbView, ImageOptions.getDefaultOptions());
                //直播型卡片直接跳转详情页面
                this.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the livedisplay scheme with the card's object id as the oid
                        // parameter, in whichever activity is current. When no activity is current
                        // nothing opens, but the card is still marked read and browsed below.
                        Map<String,String> uriParams=new HashMap<String,String>();
                        uriParams.put("oid",cardInfo.mObjectId);
                        Uri uri=SchemeUtils.buildUri("livedisplay",uriParams);
                        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                        Activity currentActivity=HeadlineApplication.getInstance().getCurrentActivity();
                        if(currentActivity!=null) {
                            currentActivity.startActivity(intent);
                            currentActivity.overridePendingTransition(R.anim.fade_in, -1);
                        }
                        // Only the first click on an unread card writes the read status to the
                        // cache and recolours the title; later clicks skip the database update.
                        if (!"Y".equals(cardInfo.mCardReadStatus)) {
                            cardInfo.mCardReadStatus = "Y";
                            PageCardInfoDao.getInstance().updateCardReadStatus(cardInfo);
                            setTitleTextReadColor(cardInfo);
                        }
                        SettingsUtils.markBrowsed(cardInfo.mObjectId);
                    }
                });
            } else if (cardInfo.mOriginalType == AceModel.CARD_ARTICLE_PIC_GALLERY) {
            	thumbView.setImagesCount(cardInfo.mCardImagesCount);

                if ((cardInfo.mCardThumbnail != null) && (cardInfo.mCardThumbnail.size() > 0)) {
                    ImageLoaderManager.getInstance().displayImageWithCallback(cardInfo.mCardThumbnail.get(0).getDesUrl(), thumbView, ImageOptions.getDefaultOptions());
                }
            }
    	}

    }

    private void bindCardInfo(PageCardInfo cardInfo,final FeedCard cardView) {
        // Binds the footer with layout code 3 and the sticky flag of the feed card, then colours
        // the title by read state.
        cardBottomBar.bindCard(cardInfo, 3, pageId, feedCateId, cardView.sticky);
       
        setTitleTextReadColor(cardInfo);
    }
    
    /**
     * 设置插入的图片的宽度和比例
     * @param gifView
     */
    public  void setImgPicWidthAndHeight(ImageView gifView){
    	ViewGroup.LayoutParams params = gifView.getLayoutParams();
        params.height= BaseConfig.cellHeight;
        params.width= BaseConfig.cellWidth;
        gifView.setLayoutParams(params);
    }
    @Override
	public void setTitleTextReadColor(PageCardInfo cardInfo) {
        // Page ids 3 and 12 always get the primary colour, whatever the read state.
        if(pageId==3||(pageId==12)){
        	titleView.setTextColor(CardArticleSPicView.this.getContext().getResources().getColor(R.color.text_color_primary));
        	return ;
        }
		// markRead from the base class decides the state: unread keeps the primary colour, and
		// read switches to the tertiary colour.
		boolean isRead = markRead(cardInfo);
		if (!isRead) {
        	titleView.setTextColor(CardArticleSPicView.this.getContext().getResources().getColor(R.color.text_color_primary));
		} else {
        	titleView.setTextColor(CardArticleSPicView.this.getContext().getResources().getColor(R.color.text_color_tertiary));
		}
	}
	//gif图播放
	@Override
	public boolean refresh() {
		// Only the first thumbnail counts; if it is not a GIF the card never reports itself ready
		// to play.
		if (cardInfo.mCardThumbnail.get(0).isGif()) {
			Rect rect = new Rect();
			thumbView.getLocalVisibleRect(rect);
			int canvasHeight = thumbView.getHeight();
			// Playable when no more than half the thumbnail is cut off at the top. With a height
			// of 200, a visible top of 80 returns true and 150 returns false.
			if (rect.top >= 0 && rect.top <= (canvasHeight / 2)) {
				return true;
			}
		}
		return false;
	}
    /**
     * Reused across calls: createAutoPlayInfo receives the previous instance along with the card's
     * id, video info and thumbnails.
     */
    private AutoPlayInfo autoPlayInfo;
	@Override
	public AutoPlayInfo getAutoPlayInfo() {
		 autoPlayInfo = AutoPlayInfo.createAutoPlayInfo(autoPlayInfo,cardInfo.mObjectId, cardInfo.mCardVideoInfo, cardInfo.mCardThumbnail);
		 return autoPlayInfo;
	}

	@Override
	public List<String> getGifImageUrlList() {
		 List<String> mGifImageUrlList = new ArrayList<String>(1);
		 // The list holds at most one URL, the first thumbnail's origin URL passed through
		 // CdnUrlRewriter, and only when that thumbnail is a GIF; otherwise the list is empty.
		 if (cardInfo.mCardThumbnail.get(0).isGif()) {
             mGifImageUrlList.add(CdnUrlRewriter.rewriteImageUrl(cardInfo.mCardThumbnail.get(0).getOriginUrl()));
		 }
		 return mGifImageUrlList;
	}

	@Override
	public List<Rect> getGifViewRectList() {

		List<Rect> mGifViewRectList = new ArrayList<Rect>(1);
		if (cardInfo.mCardThumbnail.get(0).isGif()) {
            Rect left = new Rect();
            // Left and top come from the thumbnail's position in its parent, while right and
            // bottom are set to its width and height.
            left.left = (int) thumbView.getX();
            left.top = (int) thumbView.getY();
            left.right = thumbView.getWidth();
            left.bottom = thumbView.getHeight();
            mGifViewRectList.add(left);
		}
		return mGifViewRectList;
	}

	@Override
	public GifPlayContainerLayout getGifPlayContainer() {
		return gifContainer;
	}
}
