/*
 * Models one feed card and builds it from a server JSON object. initFromJson copies the scalar
 * fields, parses the nested arrays into the in-memory lists and into the image, video, live, marks
 * and famous objects, and then chooses a layout code from the card's form and the pictures it
 * found. The annotated fields map to the pagecardinfo table through ORMLite. Single children are
 * stored as auto-created foreign rows, and multi-row children are lazy foreign collections kept
 * beside the plain lists that the parser fills. The predicate methods read the derived type,
 * sub-type, marks and points, and equality depends only on mObjectId.
 */
package com.sina.app.weiboheadline.ui.model;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.JsonModelParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Rows are keyed by mObjectId, the id=true field, so two cards with the same oid address the same
 * row, which matches equals and hashCode.
 */
@DatabaseTable(tableName = "pagecardinfo")
public class PageCardInfo extends AceModel implements Serializable {
    private static final String TAG = "PageCardInfo";
    private static final long serialVersionUID = -6445995776344337784L;

    /**
     * Feed source codes; none of the methods in this class reads them.
     */
    public static final int FEED_TYPE_NONE = 0;
    public static final int FEED_TYPE_HOT = 1;
    public static final int FEED_TYPE_RECOMMEND = 2;
    public static final int FEED_TYPE_LOCAL = 3;
    public static final int FEED_TYPE_TAG = 4;
    public static final int FEED_TYPE_REAL_TIME_FEEDBACK = 5;
    public static final int FEED_TYPE_TOP = 6;

    public static final int FEED_TYPE_TOPIC = 7;
    @Deprecated
    public static final int FEED_TYPE_ADS = 8;

    /**
     * The mCardReadStatus value that hasRead treats as read; any other value, null included,
     * counts as unread.
     */
    public static final String STATE_READED = "Y";

    /**
     * Values of the JSON "form" or "feed_type" key; getCardType compares the video, live, ads,
     * offline, long, topnews, slide and schema values, while weibo, article, relative_recommend
     * and the deprecated topic value are not compared there.
     */
    public static final String CARD_TYPE_LIVE = "live";
    public static final String CARD_TYPE_WEIBO = "weibo";
    public static final String CARD_TYPE_VIDEO = "videos";
    public static final String CARD_TYPE_LONG = "longweibo";
    public static final String CARD_TYPE_ADS = "ads";
    public static final String CARD_TYPE_OFFLINE = "news_deleted";
    public static final String CARD_TYPE_ARTICLE = "article";
    public static final String CARD_TYPE_SLIDE = "slide";
    public static final String CARD_TYPE_RELATIVE_RECOMMEND = "relative_recommend";
    public static final String CARD_TYPE_TOPNEWS = "topnews";
    @Deprecated
    public static final String CARD_TYPE_TOPIC = "special";
    public static final String CARD_TYPE_SCHEMA = "schema";

    public int dbId;

    /**
     * Primary key, copied from the JSON "oid" before the rest of the object is parsed, and the
     * only input to equals and hashCode.
     */
    @DatabaseField(id = true)
    public String mObjectId;
    @DatabaseField
    public String mCardMid;
    /**
     * Layout code written by getCardType; isBlankCard and both isIllegalCard overloads test it.
     */
    @DatabaseField
    public int mCardType;
    @DatabaseField
    public String mCardTypeName;
    @DatabaseField
    public String mCardReadStatus;
    /**
     * getCardType sets it only for topnews, slide or schema forms and otherwise leaves it null,
     * which both sub-type predicates treat as no match.
     */
    @DatabaseField
    public String mSubType;

    /**
     * Set only by the three-argument initFromJson, before parsing, because getCardType reads it to
     * pick a video layout; the one-argument form leaves it 0.
     */
    @DatabaseField
    public int mFeedPageId;

    /**
     * Stays 0 unless getCardType demotes a slide card that has too few thumbnails.
     */
    @DatabaseField
    public int mOriginalType;

    @DatabaseField
    public int mCardCommentsCount;
    @DatabaseField
    public int mCardLikesCount;
    @DatabaseField
    public int mCardPlaysCount;
    @DatabaseField
    public int mCardReadsCount;
    /**
     * Not persisted, like collect_create_time.
     */
    public int mCardRepostsCount;

    @DatabaseField
    public String original_url;

    /**
     * Not stored, and read from "create_time" with optInt, so the value is an int widened to long.
     */
    public long collect_create_time;
    @DatabaseField
    public long ft_time;

    /**
     * Separate from the stored ft_time: read from the "ftime" key and kept only in memory.
     */
    public long ftime = 0;
    public boolean isSelected = false;

    @DatabaseField
    public int mHas_images;
    @DatabaseField
    public String mMeta;
    @DatabaseField
    public boolean isLongWeibo;

    /**
     * JSON text of the "activity_keys" array stored as a string column; null when the array is
     * absent.
     */
    @DatabaseField
    public String keys;

    /**
     * After parsing it is never null: an absent, empty or failing marks array gives CardMarks(0,
     * ""), and isTopCard reads its type.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true)
    public CardMarks mMarks;
    /**
     * In-memory thumbnails from "image_240", or else the first "large_image" entry; its size
     * decides between the small-picture and multi-picture layouts.
     */
    public List<CardImage> mCardThumbnail;

    /**
     * Lazy ORMLite collection of CardImage rows that point back at this card; JSON parsing does
     * not fill it.
     */
    @ForeignCollectionField(eager = false)
    public ForeignCollection<CardImage> smallImages;
    public List<SuggestedUser> suggestedUsersList;
    @ForeignCollectionField(eager = false)
    public ForeignCollection<SuggestedUser> suggestedUsers;
    /**
     * Parsed "points"; hasCommentsOrSuggests and isCommentOrForward read only its first entry.
     */
    public List<Point> pointList;
    @ForeignCollectionField(eager = false)
    public ForeignCollection<Point> points;
    /**
     * Parsed from the "dislike" array, with non-object entries skipped.
     */
    public List<CardDislike> dislikeList;
    @ForeignCollectionField(eager = false)
    public ForeignCollection<CardDislike> dislikes;

    public List<CardImageCollection> cardImageCollectionList;
    @ForeignCollectionField(eager = false)
    public ForeignCollection<CardImageCollection> cardImageCollections;

    /**
     * The adapter that shows this card. Not persisted.
     */
    public transient Object adapter;

    /**
     * Searched by getRelativeRecommendArticleByObjectId; JSON parsing leaves it empty.
     */
    public List<RelativeRecommendArticle> relativeRecommendArticleList;
    @ForeignCollectionField(eager = false)
    public ForeignCollection<RelativeRecommendArticle> relativeRecommendArticles;

    /**
     * Stored in the column "kind" and set only by the three-argument initFromJson.
     */
    @DatabaseField(columnName = "kind")
    public String mFeedCateId;
    @DatabaseField
    public String mChannel;
    /**
     * The column name keeps the spelling mCardActicleUrl, so the field can be renamed without
     * changing the table as long as columnName stays the same.
     */
    @DatabaseField(columnName = "mCardActicleUrl")
    public String mCardArticleUrl;
    @DatabaseField
    public String mCardTitle;
    @DatabaseField
    public String mSchema;
    /**
     * Stays 0 when neither "images_count" nor "has_images" is present, because the has checks stop
     * an absent key from writing the -1 default.
     */
    @DatabaseField
    public int mCardImagesCount;
    @DatabaseField
    public String mCardActicleFrom;
    @DatabaseField
    public String mCardActicleSource;
    @DatabaseField
    public String mFeedStatus;

    @DatabaseField
    public String mAbstract;
    @DatabaseField
    public String mCategory;

    public boolean isShowWithAnim = false;

    /**
     * Taken from the first "large_image_640" entry; when it is present and there is no cover
     * image, the card becomes CARD_ARTICLE_B_PIC.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true)
    public CardLargeImage mCardPicWifi;

    /**
     * Taken from the first "middle_image_320" entry; getCardType does not consult it.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true)
    public CardMiddleImage mCardPicG;

    /**
     * Taken from the first "image_cover" entry; for non-special forms it outranks every other
     * picture in getCardType.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true)
    public CardLargeImage mCardTopBigPic;

    /**
     * Set only when "videos" has a first object; a videos card without it falls through to the
     * picture-based types.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true)
    public CardVideoInfo mCardVideoInfo;

    @DatabaseField(foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true)
    public CardLiveInfo mCardLiveInfo;

    /**
     * Built with mObjectId, which is why both initFromJson forms assign oid before
     * inflatePageCardInfo runs.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true,
            foreignAutoRefresh = true)
    public CardFamous mFamous;

    /**
     * JSON parsing does not fill it; it is set through setSmartViewCardInfo and read by
     * isGroupCard.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public SmartViewCardInfo smartViewCardInfo;

    @DatabaseField
    public String mReason;

    @DatabaseField
    public String mCardNewId;
    @DatabaseField
    public long mCardId;

    @DatabaseField
    public long publish_date;
    @DatabaseField
    public int b_type;

    /**
     * optString turns a missing "reason" key into an empty string, so a card without a reason
     * returns false.
     */
    public boolean hasReason() {
        return !TextUtils.isEmpty(mReason);
    }

    /**
     * True only when the first point passes isCommentOrForward and has non-empty text; later
     * points are ignored. It relies on pointList being non-null, which the constructor ensures.
     */
    public boolean hasCommentsOrSuggests() {

        boolean hasCommentsOrSuggests = false;
        if (isCommentOrForward() && pointList.size() > 0 && !TextUtils.isEmpty(pointList.get(0).text)) {
            hasCommentsOrSuggests = true;
        }
        return hasCommentsOrSuggests;
    }

    /**
     * An empty list gives false; otherwise only the first point's action_type is tested, against 1
     * and 4.
     */
    private boolean isCommentOrForward() {
        boolean flag = false;
        if (pointList.size() > 0) {
            Point point = pointList.get(0);
            flag = point.action_type == 1 || point.action_type == 4;
        }

        return flag;
    }

    /**
     * Creates every in-memory list so that parsing and the point checks can add and read without
     * null checks; ORMLite also needs this no-argument constructor.
     */
    public PageCardInfo() {
        super();
        mCardThumbnail = new ArrayList<>();
        suggestedUsersList = new ArrayList<SuggestedUser>();
        pointList = new ArrayList<Point>();
        dislikeList = new ArrayList<>();
        relativeRecommendArticleList = new ArrayList<RelativeRecommendArticle>();
        cardImageCollectionList = new ArrayList<CardImageCollection>();
    }

    public void setAdapter(Object adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns null instead of throwing when construction or parsing fails, so callers must
     * null-check; mFeedPageId is set first because getCardType uses it.
     */
    public static PageCardInfo initFromJson(JSONObject obj, String feedCateId,
                                            int feedPageId) {
        PageCardInfo cardInfo = null;
        try {
            cardInfo = new PageCardInfo();
            cardInfo.mFeedPageId = feedPageId;
            cardInfo.mFeedCateId = feedCateId;
            cardInfo.mObjectId = obj.optString("oid");
            cardInfo.inflatePageCardInfo(obj);
        } catch (Exception e) {
            LogPrinter.logError(TAG, "解析异常", e);
            cardInfo = null;
        }
        return cardInfo;
    }

    /**
     * Has no catch, so a runtime exception from parsing reaches the caller, and with mFeedPageId
     * left 0 a video card gets plain CARD_VIDEO.
     */
    public static PageCardInfo initFromJson(JSONObject obj) {
        PageCardInfo cardInfo = new PageCardInfo();
        cardInfo.mObjectId = obj.optString("oid");
        cardInfo.inflatePageCardInfo(obj);
        return cardInfo;
    }

    /**
     * Fills the card in a fixed order: scalars, lists, pictures, video, live, marks, famous,
     * dislikes, and finally getCardType. getCardType must come last because it reads
     * mCardVideoInfo, mCardTopBigPic, mCardPicWifi and mCardThumbnail. Each suggested-user, point
     * and thumbnail entry has its own try, so one bad entry is logged and skipped while the rest
     * still load.
     */
    private void inflatePageCardInfo(JSONObject obj) {
        ftime = obj.optLong("ftime");
        mReason = obj.optString("reason");
        mCardId = obj.optLong("id");
        mCardMid = obj.optString("mid");
        b_type = obj.optInt("b_type");
        mSchema = obj.optString("schema");
        original_url = obj.optString("original_url");
        mCardTitle = obj.optString("title");
        mCardActicleFrom = obj.optString("from");
        mCardActicleSource = obj.optString("source");
        // The -1 defaults tell a missing count apart from a real zero; reposts below default to 0
        // instead.
        mCardCommentsCount = obj.optInt("comments_count", -1);
        mCardLikesCount = obj.optInt("likes_count", -1);
        mCardPlaysCount = obj.optInt("plays_count", -1);
        mCardReadsCount = obj.optInt("reads_count", -1);
        mCardRepostsCount = obj.optInt("reposts_count");
        collect_create_time = obj.optInt("create_time");
        ft_time = obj.optLong("ft_time");
        mMeta = obj.optString("meta", "") ;
        // The has check keeps the field at 0, not -1, when the key is absent.
        if (obj.has("images_count")) {
            mCardImagesCount = obj.optInt("images_count", -1);
        }
        if (obj.has("has_images")) {
            mCardImagesCount = obj.optInt("has_images", -1);
        }

        mCardNewId = obj.optString("article_id");
        mCardArticleUrl = obj.optString("article_url");
        mFeedStatus = obj.optString("feed_status");
        mAbstract = obj.optString("abstract");
        mCategory = obj.optString("category");
        mHas_images = obj.optInt("has_images");
        JSONArray suggestedUsers = obj.optJSONArray("suggested_users");
        JSONArray activity_keys = obj.optJSONArray("activity_keys");
        // Kept as JSON text so it fits a single string column.
        if (null != activity_keys ) keys  = activity_keys.toString();
        JSONArray image_Thumbnail = null;
        try {
            image_Thumbnail = obj.optJSONArray("image_240");
        } catch (Exception e) {
        }
         JSONArray points = obj.optJSONArray("points");

        // Entries that throw or parse to null are skipped, so the list keeps JSON order with no
        // gaps.
        if (suggestedUsers != null && suggestedUsers.length() > 0) {
            for (int i = 0; i < suggestedUsers.length(); i++) {
                try {
                    SuggestedUser mSuggestedUser = (SuggestedUser) JsonModelParser
                            .parseSuggestedUser(suggestedUsers
                                    .getJSONObject(i));
                    if (mSuggestedUser != null) {
                        suggestedUsersList.add(mSuggestedUser);
                    }
                } catch (Exception e) {
                    LogPrinter.logError(TAG, e.getMessage(), e.getCause());
                }
            }
        }
       if (points != null && points.length() > 0) {
            for (int i = 0; i < points.length(); i++) {
                try {
                    Point point = JsonModelParser.parsePoint(points
                            .getJSONObject(i));
                    if (point != null) {
                        pointList.add(point);
                    }
                } catch (Exception e) {
                    LogPrinter.logError(TAG, e.getMessage(), e.getCause());
                }
            }
        }
        // The first "large_image" entry is used only when "image_240" is absent or empty; that
        // single thumbnail gives CARD_ARTICLE_S_PIC unless a cover or 640 picture is also set.
        if (image_Thumbnail != null && image_Thumbnail.length() > 0) {
            int iSize = image_Thumbnail.length();
            for (int i = 0; i < iSize; i++) {
                try {
                    JSONObject item = image_Thumbnail.optJSONObject(i);
                    if (item != null) {
                        mCardThumbnail.add(new CardImage(item));
                    }
                } catch (Exception e) {
                    LogPrinter.logError(TAG, e.getMessage(), e.getCause());
                }
            }
        } else {
            JSONArray image_thumbnail = obj.optJSONArray("large_image");
            if (image_thumbnail != null) {
                JSONObject item = image_thumbnail.optJSONObject(0);
                if (item != null) {
                    mCardThumbnail.add(new CardImage(item));
                }
            }
        }
        // One try covers all three picture fields, so an exception on middle_image_320 also skips
        // large_image_640 and image_cover.
        try {
            JSONArray large_image = obj.optJSONArray("middle_image_320");
            if (large_image != null && large_image.length() > 0) {
                mCardPicG = new CardMiddleImage(large_image.optJSONObject(0));
            }
            large_image = obj.optJSONArray("large_image_640");
            if (large_image != null && large_image.length() > 0) {
                mCardPicWifi = new CardLargeImage(large_image.optJSONObject(0));
            }
            large_image = obj.optJSONArray("image_cover");
            if (large_image != null && large_image.length() > 0) {
                mCardTopBigPic = new CardLargeImage(large_image.optJSONObject(0));
            }
        } catch (Exception e) {
            LogPrinter.logError(TAG, "解析大图异常", e);
        }

        if (obj.has("videos")) {
            JSONArray videos = obj.optJSONArray("videos");
            if (videos != null && videos.length() > 0) {
                JSONObject data = videos.optJSONObject(0);
                mCardVideoInfo = new CardVideoInfo(data);
            }
        }
        try {
            JSONObject live = obj.optJSONObject("live");
            if (live != null) {
                mCardLiveInfo = new CardLiveInfo(live);
            }
        } catch (Exception e) {
            LogPrinter.logError(TAG, "解析live异常", e);
        }
        // Both the empty case and the failure case fall back to CardMarks(0, ""), so later code
        // can call mMarks.getType() without a null check.
        try {
            JSONArray marks = obj.optJSONArray("marks");
            if (marks != null && marks.length() > 0) {
                mMarks = new CardMarks(marks.optJSONObject(0));
            } else {
                mMarks = new CardMarks(0, "");
            }
        } catch (Exception e) {
            LogPrinter.logError(TAG, "解析marks异常", e);
            mMarks = new CardMarks(0, "");
        }
        try {
            // A failure here is logged and leaves mFamous null without stopping the rest of
            // parsing.
            JSONObject famous = obj.optJSONObject("famous");
            if (famous != null) {
                mFamous = new CardFamous(mObjectId, famous);
            }
        } catch (Exception e) {
            LogPrinter.logError(TAG, "解析famous异常", e);
        }

        JSONArray dislikes = obj.optJSONArray("dislike");

        if (dislikes != null) {
            for (int i = 0; i < dislikes.length(); i++) {
                JSONObject jsonObject = dislikes.optJSONObject(i);
                if (jsonObject != null) {
                    CardDislike cardDislike = new CardDislike(jsonObject);
                    dislikeList.add(cardDislike);
                }
            }
        }

        // Runs after every picture and video field is set, because the type depends on them.
        getCardType(this, obj);
    }

    // Derives the card layout type from "feed_type"/"form" and the parsed images
    private void getCardType(PageCardInfo cardInfo, JSONObject obj) {
        // When both keys are present "form" wins, since it is read second; with neither, the empty
        // name matches no constant and the picture checks decide.
        String cardTypeName = "";
        if (obj.has("feed_type")) {
            cardTypeName = obj.optString("feed_type");
        }
        if (obj.has("form")) {
            cardTypeName = obj.optString("form");
        }
        // A videos card without mCardVideoInfo gets no video type; for example, a videos card with
        // two image_240 thumbnails and no other pictures ends up CARD_ARTICLE_S_PIC.
        if (CARD_TYPE_VIDEO.equals(cardTypeName)
                && mCardVideoInfo != null) {
            cardInfo.mCardType = CARD_VIDEO;
            // Pages 2 and 14 use their own video layouts in place of CARD_VIDEO.
            if(cardInfo.mFeedPageId == 2){
                cardInfo.mCardType = CARD_VIDEO_FEED;
            }else if(cardInfo.mFeedPageId == 14){
                cardInfo.mCardType = CARD_VIDEO_LIST;
            }
        } else if (CARD_TYPE_LIVE.equals(cardTypeName)) {
            cardInfo.mCardType = CARD_LIVE;
        } else if (CARD_TYPE_ADS.equals(cardTypeName)) {
            // Only the ads_type "app" gives CARD_ADS_APP; any other value, or none, gives
            // CARD_ADS_BANNER.
            String adsType = obj.optString("ads_type", "");
            if ("app".equals(adsType)) {
                cardInfo.mCardType = CARD_ADS_APP;
            } else {
                cardInfo.mCardType = CARD_ADS_BANNER;
            }
        } else if (CARD_TYPE_OFFLINE.equals(cardTypeName)) {
            cardInfo.mCardType = CARD_OFFLINE;
        } else if (cardInfo.mCardTopBigPic != null) {
            cardInfo.mCardType = CARD_ARTICLE_TOP_B_PIC;
        } else if (cardInfo.mCardPicWifi != null) {
            cardInfo.mCardType = CARD_ARTICLE_B_PIC;
        } else if (cardInfo.mCardThumbnail != null
                && cardInfo.mCardThumbnail.size() > 0) {
            // One or two thumbnails give CARD_ARTICLE_S_PIC, and three or more give
            // CARD_ARTICLE_PICS.
            if (cardInfo.mCardThumbnail.size() < 3) {
                cardInfo.mCardType = CARD_ARTICLE_S_PIC;
            } else {
                cardInfo.mCardType = CARD_ARTICLE_PICS;
            }
        } else {
            cardInfo.mCardType = CARD_ARTICLE_NO_PIC;
        }

        // This second chain runs after the first: the long form keeps the layout chosen above and
        // only sets isLongWeibo, while slide replaces it, even a cover-picture type.
        if (CARD_TYPE_LONG.equals(cardTypeName)) {
            cardInfo.isLongWeibo = true;
        } else if (TextUtils.equals(cardTypeName, CARD_TYPE_TOPNEWS)) {
                mSubType = CARD_TYPE_TOPNEWS;
        } else if (TextUtils.equals(cardTypeName, CARD_TYPE_SLIDE)) {
            mSubType = CARD_TYPE_SLIDE;
            // A slide needs 3 thumbnails. With 2 it is shown as CARD_ARTICLE_S_PIC and
            // mOriginalType records CARD_ARTICLE_PIC_GALLERY; with 4 it becomes the gallery.
            if (cardInfo.mCardThumbnail.size() < 3) {
                cardInfo.mOriginalType = CARD_ARTICLE_PIC_GALLERY;
                cardInfo.mCardType = CARD_ARTICLE_S_PIC;
            } else {
                cardInfo.mCardType = CARD_ARTICLE_PIC_GALLERY;
            }
        } else if (TextUtils.equals(cardTypeName, CARD_TYPE_SCHEMA)) {
                mSubType = CARD_TYPE_SCHEMA;
        }
    }

    /**
     * getCardType never assigns this sub-type, so a freshly parsed card returns false.
     */
    public boolean isRelativeRecommend() {
        return TextUtils.equals(mSubType, CARD_TYPE_RELATIVE_RECOMMEND);
    }

    public boolean isTopNewsCard() {
        return TextUtils.equals(mSubType, CARD_TYPE_TOPNEWS);
    }

    public boolean isBlankCard() {
        return mCardType == CARD_BLANK;
    }

    /**
     * Null-guarded because only parsing guarantees mMarks; a card from the bare constructor
     * returns false.
     */
    public boolean isTopCard() {
        return mMarks != null && mMarks.getType() == 6;
    }

    /**
     * Null-guarded because parsing never sets smartViewCardInfo, so a card returns false until
     * setSmartViewCardInfo is called.
     */
    public boolean isGroupCard() {
        return smartViewCardInfo != null && smartViewCardInfo.getSmartViewType() == GROUP_CARD;
    }

    /**
     * getCardType picks these three types only when mCardVideoInfo is non-null, so a freshly
     * parsed card passes this check.
     */
    public boolean isIllegalCard() {
    	return (mCardType==CARD_VIDEO || mCardType==CARD_VIDEO_FEED  || mCardType==CARD_VIDEO_LIST ) && mCardVideoInfo == null;

    }
    /**
     * With -1 it falls back to the no-argument check; with any other value, a mismatch between the
     * argument and mCardType counts as illegal.
     */
    public boolean isIllegalCard(int feedpageid){
    	return feedpageid == -1?isIllegalCard():mCardType != feedpageid ;
    }
    public boolean hasRead() {
        return TextUtils.equals(mCardReadStatus, STATE_READED);
    }

    @Override
    public String toString() {
        // Prints identity and source fields only, never the lists or foreign collections, so
        // printing does not load lazy child rows.
        StringBuilder builder = new StringBuilder();
        builder.append("PageCardInfo{");
        builder.append(", mCardTitle='").append(mCardTitle).append('\'');
        builder.append(", dbId=").append(dbId);
        builder.append(", mFeedCateId=").append(mFeedCateId);
        builder.append(", mCardId=").append(mCardId);
        builder.append(", mObjectId='").append(mObjectId).append('\'');
        builder.append(", mCardMid='").append(mCardMid).append('\'');
        builder.append(", mCardType=").append(mCardType);
        builder.append(", mCardTypeName='").append(mCardTypeName).append('\'');
        builder.append(", mCardActicleFrom='").append(mCardActicleFrom).append('\'');
        builder.append(", mCardActicleSource='").append(mCardActicleSource).append('\'');
        builder.append('}');
        return builder.toString();
    }

    public SmartViewCardInfo getSmartViewCardInfo() {
        return smartViewCardInfo;
    }

    public void setSmartViewCardInfo(SmartViewCardInfo smartViewCardInfo) {
        this.smartViewCardInfo = smartViewCardInfo;
    }

    /**
     * Linear scan that returns the first entry whose objectId matches, or null; a null id matches
     * an entry whose objectId is also null.
     */
    public RelativeRecommendArticle getRelativeRecommendArticleByObjectId(String id) {
        for (RelativeRecommendArticle relativeRecommendArticle : relativeRecommendArticleList) {
            if (TextUtils.equals(relativeRecommendArticle.objectId, id)) {
                return relativeRecommendArticle;
            }
        }
        return null;
    }

    /**
     * Only mObjectId counts, so cards with the same oid are equal even if their content differs,
     * and two cards with null ids are equal, consistent with hashCode returning 0.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PageCardInfo)) {
            return false;
        }
        PageCardInfo another = (PageCardInfo) o;
        return TextUtils.equals(this.mObjectId, another.mObjectId);
    }

    @Override
    public int hashCode() {
        return mObjectId == null ? 0 : mObjectId.hashCode();
    }
}
