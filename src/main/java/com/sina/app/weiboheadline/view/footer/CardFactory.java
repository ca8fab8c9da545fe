/*
 * Maps a card type code from AceModel to a new feed card view, built on the application context.
 * createCard builds the view directly. createCardByClass first asks CardViewCache for a view keyed
 * by the class name that getCardClassName picks for the same type, and builds a new one only when
 * the cache returns null. When a type is added to one switch, it has to be added to the other too,
 * so the cache key names the class that createCard builds. createFreshNewsCard is a separate
 * mapping for fresh-news detail items and falls back to a no-picture view.
 */
package com.sina.app.weiboheadline.view.footer;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.discovery.freshnews.CardFreshNewsView;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CardViewCache;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.CardAdAppView;
import com.sina.app.weiboheadline.view.CardAdBannerView;
import com.sina.app.weiboheadline.view.CardArticleBPicView;
import com.sina.app.weiboheadline.view.CardArticleNoPicView;
import com.sina.app.weiboheadline.view.CardArticlePicGalleryView;
import com.sina.app.weiboheadline.view.CardArticlePicsView;
import com.sina.app.weiboheadline.view.CardArticleSPicView;
import com.sina.app.weiboheadline.view.CardArticleTopBPicView;
import com.sina.app.weiboheadline.view.CardArticleVideoFeedView;
import com.sina.app.weiboheadline.view.CardArticleVideoListView;
import com.sina.app.weiboheadline.view.CardArticleVideoView;
import com.sina.app.weiboheadline.view.CardHasUpdateFreshNewsView;
import com.sina.app.weiboheadline.view.CardOfflineView;
import com.sina.app.weiboheadline.view.CardRelativeRecommendView;
import com.sina.app.weiboheadline.view.HintCard;
import com.sina.app.weiboheadline.view.freshnews.FNBaseCardView;
import com.sina.app.weiboheadline.view.freshnews.FNCardBlockView;
import com.sina.app.weiboheadline.view.freshnews.FNCardForwardView;
import com.sina.app.weiboheadline.view.freshnews.FNCardHeaderView;
import com.sina.app.weiboheadline.view.freshnews.FNCardLinkView;
import com.sina.app.weiboheadline.view.freshnews.FNCardMultiPicView;
import com.sina.app.weiboheadline.view.freshnews.FNCardNoPicView;
import com.sina.app.weiboheadline.view.freshnews.FNCardSPicView;
import com.sina.app.weiboheadline.view.freshnews.FNCardVideoView;

public class CardFactory {

    /**
     * Returns a new view for each known type. For any other type it shows a toast, logs, and
     * returns null, so callers must handle null.
     */
    public static BaseCardView createCard(int cardType) {
        BaseCardView cardView = null;
        // Every view is built on the application context rather than an activity.
        HeadlineApplication context = HeadlineApplication.getInstance();
        switch (cardType) {
            case AceModel.CARD_BLANK:
                cardView = new HintCard(context);
                break;
            case AceModel.CARD_ARTICLE_NO_PIC:
                cardView = new CardArticleNoPicView(context);
                break;
            case AceModel.CARD_ARTICLE_S_PIC:
                cardView = new CardArticleSPicView(context);
                break;
            case AceModel.CARD_ARTICLE_B_PIC:
                cardView = new CardArticleBPicView(context);
                break;
            case AceModel.CARD_ARTICLE_PICS:
                cardView = new CardArticlePicsView(context);
                break;
            case AceModel.CARD_ARTICLE_PIC_GALLERY:
                cardView = new CardArticlePicGalleryView(context);
                break;
            case AceModel.CARD_VIDEO:
            // Live cards share the video card view. BottomBar2 still tells them apart by
            // mCardType.
            case AceModel.CARD_LIVE:
                cardView = new CardArticleVideoView(context);
                break;
            case AceModel.CARD_ADS_APP:
                cardView = new CardAdAppView(context);
                break;
            case AceModel.CARD_ADS_BANNER:
                cardView = new CardAdBannerView(context);
                break;
            case AceModel.CARD_ARTICLE_TOP_B_PIC:
                cardView = new CardArticleTopBPicView(context);
                break;
            case AceModel.CARD_OFFLINE:
                cardView = new CardOfflineView(context);
                break;
            case AceModel.CARD_VIDEO_FEED:
                cardView = new CardArticleVideoFeedView(context);
                break;
            case AceModel.CARD_RELATIVE_RECOMMEND:
                cardView = new CardRelativeRecommendView(context);
                break;
            case AceModel.CARD_FRESH_NEWS:
                cardView = new CardFreshNewsView(context);
                break;
            case AceModel.CARD_VIDEO_LIST:
                cardView = new CardArticleVideoListView(context);
                break;
            case AceModel.CARD_UPDATE_FRESH_NEWS:
                // The typed local is only assigned onward and is not used any further.
                CardHasUpdateFreshNewsView cardFreshNewsView = new CardHasUpdateFreshNewsView(context);
                cardView = cardFreshNewsView;
                break;
            default:
                // Reached for every type not listed above, so cardView stays null here.
                CommonUtils2.showShortToast("cardInfo.mCardType 空!!!!!");
                LogPrinter.logInfo("EXTRA_TAG", "测试空");
                break;
        }
        return cardView;
    }

    /**
     * Only mCardType is read from the card info.
     */
    public static BaseCardView createCard(PageCardInfo cardInfo) {
        return CardFactory.createCard(cardInfo.mCardType);
    }


    // 获取使用了 CardViewCache 的 card 对象。
    public static BaseCardView createCardByClass(PageCardInfo cardInfo) {
        // The cache lookup key is the fully qualified class name, the same one getCardClassName
        // returns.
        BaseCardView cardView = CardViewCache.acquireCard(getCardClassName(cardInfo));
        // A null from the cache falls back to building a fresh view, which can itself be null for
        // unknown types.
        if (cardView == null) {
            cardView = CardFactory.createCard(cardInfo);
        }
        return cardView;
    }

    /**
     * Mirrors the createCard switch except for CARD_BLANK, which is not listed. For blank cards
     * and any unlisted type, the returned name stays empty.
     */
    private static String getCardClassName(PageCardInfo cardInfo) {
        String cardClassName = "";
        switch (cardInfo.mCardType) {
            case AceModel.CARD_ARTICLE_NO_PIC:
                cardClassName = CardArticleNoPicView.class.getName();
                break;
            case AceModel.CARD_ARTICLE_S_PIC:
                cardClassName = CardArticleSPicView.class.getName();
                break;
            case AceModel.CARD_ARTICLE_B_PIC:
                cardClassName = CardArticleBPicView.class.getName();
                break;
            case AceModel.CARD_ARTICLE_PICS:
                cardClassName = CardArticlePicsView.class.getName();
                break;
            case AceModel.CARD_ARTICLE_PIC_GALLERY:
                cardClassName = CardArticlePicGalleryView.class.getName();
                break;
            case AceModel.CARD_VIDEO:
            case AceModel.CARD_LIVE:
                cardClassName = CardArticleVideoView.class.getName();
                break;
            case AceModel.CARD_ADS_APP:
                cardClassName = CardAdAppView.class.getName();
                break;
            case AceModel.CARD_ADS_BANNER:
                cardClassName = CardAdBannerView.class.getName();
                break;
            case AceModel.CARD_ARTICLE_TOP_B_PIC:
                cardClassName = CardArticleTopBPicView.class.getName();
                break;
            case AceModel.CARD_OFFLINE:
                cardClassName = CardOfflineView.class.getName();
                break;
            case AceModel.CARD_VIDEO_FEED:
                cardClassName = CardArticleVideoFeedView.class.getName();
                break;
            case AceModel.CARD_RELATIVE_RECOMMEND:
                cardClassName = CardRelativeRecommendView.class.getName();
                break;
            case AceModel.CARD_FRESH_NEWS:
                cardClassName = CardFreshNewsView.class.getName();
                break;
            case AceModel.CARD_VIDEO_LIST:
                cardClassName = CardArticleVideoListView.class.getName();
                break;
            case AceModel.CARD_UPDATE_FRESH_NEWS:
                cardClassName = CardHasUpdateFreshNewsView.class.getName();
                break;

        }

        return cardClassName;
    }

    /**
     * Never returns null. Any unlisted type gets the same no-picture view as
     * CARD_FRESH_NEWS_NO_PIC.
     */
    public static FNBaseCardView createFreshNewsCard(int cardType) {
        FNBaseCardView cardView;
        HeadlineApplication context = HeadlineApplication.getInstance();
        switch (cardType) {
            case AceModel.CARD_FRESH_NEWS_DETAIL_HEADER:
                cardView = new FNCardHeaderView(context);
                break;
            case AceModel.CARD_FRESH_NEWS_BLOCK:
                cardView = new FNCardBlockView(context);
                break;
            case AceModel.CARD_FRESH_NEWS_ONE_PIC:
                cardView = new FNCardSPicView(context);
                break;
            case AceModel.CARD_FRESH_NEWS_MULTI_PIC:
                cardView = new FNCardMultiPicView(context);
                break;
            case AceModel.CARD_FRESH_NEWS_VIDEO:
                cardView = new FNCardVideoView(context);
                break;
            case AceModel.CARD_FRESH_NEWS_LINK:
                cardView = new FNCardLinkView(context);
                break;
            case AceModel.CARD_FRESH_NEWS_NO_PIC:
                cardView = new FNCardNoPicView(context);
                break;
            case AceModel.CARD_FRESH_NEWS_FORWARD:
                cardView = new FNCardForwardView(context);
                break;
            default:
                // The fallback builds the same class as the CARD_FRESH_NEWS_NO_PIC case, so
                // unknown types render as plain no-picture items.
                cardView = new FNCardNoPicView(context);
                break;
        }
        return cardView;
    }
}
