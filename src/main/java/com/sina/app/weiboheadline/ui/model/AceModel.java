package com.sina.app.weiboheadline.ui.model;

/**
 * Card type constants shared by the page card models. AccountWeibo.getCardType returns one of the
 * four WEIBO_CARD_* values from here.
 */
public class AceModel {
    // Page Card Info CardType (P*)
    public static final int CARD_ALL = -1;
    public static final int SECTION = 0;
    public static final int CARD_BLANK = 1;                         // - Blank Page Card
    public static final int CARD_ARTICLE_NO_PIC = 2;                // - Article Card: No Image
    public static final int CARD_ARTICLE_S_PIC = 3;                 // - Article Card: 1 Small Image
    public static final int CARD_ARTICLE_B_PIC = 4;                 // - Article Card: 1 Big Image
    public static final int CARD_ARTICLE_PICS = 5;                  // - Article Card: 3 Small Images
    public static final int CARD_ARTICLE_PIC_GALLERY = 6;           // - Article Card: Gallery (More Than 3 Images)
    public static final int CARD_VIDEO = 7;                         // - Article Card: Video
    public static final int CARD_ADS_APP = 8;                       // - Ads Card: App Ads
    public static final int CARD_ADS_BANNER = 9;                    // - Ads Card: Banner Ads
    public static final int CARD_ARTICLE_TOP_B_PIC = 10;            // - Top Card: Big Picture
    public static final int CARD_LIVE = 11;                         // - Live Card: Live
    /**
     * Values 12 to 15 are the four results of AccountWeibo.getCardType: plain or repost, each with
     * or without a picture.
     */
    public static final int WEIBO_CARD_NO_PIC = 12;                 // - Weibo Card: No Image
    public static final int WEIBO_CARD_S_PIC = 13;                  // - Weibo Card: 1 Small Image
    public static final int WEIBO_CARD_LINK_NO_PIC = 14;            // - Weibo Forward Card: Forwarded Weibo Has No Image
    public static final int WEIBO_CARD_LINK_S_PIC = 15;             // - Weibo Forward Card: Forwarded Weibo Has Image
    public static final int GROUP_CARD = 16;                        // - Viewpoint Group Card
    public static final int CARD_OFFLINE = 17;                      // - Page Card: Offline Mode Card
    public static final int CARD_VIDEO_FEED = 18;                   // - Onece Article Card: Video Item
    public static final int CARD_RELATIVE_RECOMMEND = 19;           // - Once Article Other Recommend Card
    public static final int CARD_FRESH_NEWS = 20;                   // - Fresh News Header List Card
    public static final int CARD_VIDEO_LIST = 21;                   // - Article Card: Video List Item
    /**
     * Equals CARD_VIDEO_LIST, the last value before it. The fresh news types 22 to 30 declared
     * below are above this count, so it does not include them.
     */
    public static final int CARD_TYPE_COUNT = 21;
    public static final int CARD_UPDATE_FRESH_NEWS = 22;            // - Fresh News Update News List Card
    public static final int CARD_FRESH_NEWS_DETAIL_HEADER = 23;     // - Fresh News Detail Header Card
    public static final int CARD_FRESH_NEWS_BLOCK = 24;             // - Fresh News Time Stamp Card
    public static final int CARD_FRESH_NEWS_ONE_PIC = 25;           // - Fresh News Have One Picture Card
    public static final int CARD_FRESH_NEWS_MULTI_PIC = 26;         // - Fresh News Multiple Picture Card
    public static final int CARD_FRESH_NEWS_VIDEO = 27;             // - Fresh News Video Card
    public static final int CARD_FRESH_NEWS_LINK = 28;              // - Fresh News Link Card
    public static final int CARD_FRESH_NEWS_NO_PIC = 29;            // - Fresh News No Picture Card
    /** the card for fresh news forward card */
    public static final int CARD_FRESH_NEWS_FORWARD = 30;           //- Fresh News forward card

}
