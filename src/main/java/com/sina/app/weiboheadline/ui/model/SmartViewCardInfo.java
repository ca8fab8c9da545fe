/*
 * Wraps one or more feed cards into a single display unit that ORMLite can store and Java can
 * serialize. initFromJson turns a server item into one of two shapes: a group holding every card
 * under "groups", or a wrapper around one card built by getSmartViewCardInfo. Both paths set each
 * card's back-link to its wrapper. The in-memory pageCardInfoList holds the cards, and the id,
 * min/max and lookup methods all read it. The ORMLite foreign collection is a separate, lazily
 * loaded view of stored cards. Equality depends only on id.
 */
package com.sina.app.weiboheadline.ui.model;

import android.text.TextUtils;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.sina.app.weiboheadline.log.LogPrinter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "smartviewcardinfo")
public class SmartViewCardInfo extends AceModel implements Serializable {

    private static final long serialVersionUID = 1283542574859420887L;

    public static final int GROUP_ATTENTION = 1;
    public static final int GROUP_MAIN_FEED = 2;
    public static final int GROUP_HOT_RANK = 3;

    private static final String TAG = "SmartViewCardInfo";

    @DatabaseField
    public int smartViewType;

    /**
     * Table primary key. equals compares only this value, and a single-card wrapper copies it from
     * the card's object id.
     */
    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String scheme;

    @DatabaseField
    public String bgImageUrl;

    @DatabaseField
    public String guideText;

    @DatabaseField
    public String mCateId;
    /**
     * Filled from the JSON "reason" only for group cards. It has no DatabaseField, so it is not
     * stored.
     */
    public String reason;
    /**
     * initFromJson sets this to GROUP_MAIN_FEED for every group it parses; the other GROUP_
     * constants are not assigned in this class.
     */
    @DatabaseField
    public int mGroupCardType;
    @DatabaseField
    public int mHotType;

    public boolean isRecommend = false;

    /**
     * In-memory card list read by every accessor here. It is not a database column, so a row built
     * through ORMLite starts with it empty.
     */
    public List<PageCardInfo> pageCardInfoList = new ArrayList<PageCardInfo>();

    /**
     * Lazily loaded ORMLite collection of stored child cards; no method here reads it or keeps it
     * in step with pageCardInfoList.
     */
    @ForeignCollectionField(eager = false)
    public ForeignCollection<PageCardInfo> pageCardInfos;

    public boolean followed;

    public boolean mHasChanged;

    /**
     * Only the returned value is downgraded. The stored smartViewType stays CARD_VIDEO.
     */
    public int getSmartViewType() {
        int type = smartViewType;
        // a video card without video info falls back to a no-picture article
        if (type == CARD_VIDEO) {
            if (pageCardInfoList == null || pageCardInfoList.size() == 0
                    || pageCardInfoList.get(0).mCardVideoInfo == null)
                type = CARD_ARTICLE_NO_PIC;
        }
        return type;
    }

    public SmartViewCardInfo() {

    }

    public static SmartViewCardInfo getSmartViewCardInfo(
            PageCardInfo pageCardInfo) {
        // A null card yields a null wrapper, not an empty one.
        if (pageCardInfo == null) {
            return null;
        }
        SmartViewCardInfo smartViewCardInfo = new SmartViewCardInfo();
        smartViewCardInfo.addCardInfo(pageCardInfo);
        // The wrapper takes the card's type and category, and the card's object id becomes its key
        // for equals.
        smartViewCardInfo.smartViewType = pageCardInfo.mCardType;
        smartViewCardInfo.mCateId = pageCardInfo.mFeedCateId;
        smartViewCardInfo.id = pageCardInfo.mObjectId;
        // This back-link lets the card reach its wrapper; the group path of initFromJson sets the
        // same link by direct field assignment.
        pageCardInfo.setSmartViewCardInfo(smartViewCardInfo);
        return smartViewCardInfo;
    }

    public void addCardInfo(PageCardInfo pageCardInfo) {
        pageCardInfoList.add(pageCardInfo);
    }

    /**
     * True only for exactly one card that is a BlankPageCardInfo. An empty list, or a blank card
     * among several, gives false.
     */
    public boolean isBlankCard() {
        return pageCardInfoList.size() == 1
                && pageCardInfoList.get(0) instanceof BlankPageCardInfo;
    }

    public boolean isRelativeRecommend() {
        // Delegates only when exactly one card is held; groups and empty wrappers report false.
        return pageCardInfoList.size() == 1 ? pageCardInfoList.get(0)
                .isRelativeRecommend() : false;
    }

    public List<PageCardInfo> getPageCardInfoList() {
        return pageCardInfoList;
    }

    public void removeCardInfo(PageCardInfo pageCardInfo) {
        // ArrayList.remove uses the card's equals and drops only the first match; the boolean is
        // logged, not returned.
        boolean result = pageCardInfoList.remove(pageCardInfo);
        LogPrinter.logInfo(TAG, "删除结果：" + result);
    }

    public PageCardInfo getFirstInfo() {
        // Throws IndexOutOfBoundsException when no cards are held.
        return pageCardInfoList.get(0);
    }

    public PageCardInfo getInfo(int index) {
        // An index at or past the end falls back to the first card: with two cards, index 5
        // returns element 0.
        return pageCardInfoList.size() > index ? pageCardInfoList.get(index)
                : pageCardInfoList.get(0);
    }

    public long getMaxId() {
        // Starting at 0 means an empty list returns 0 and negative card ids never win; with ids 5
        // and 9 the result is 9.
        long maxId = 0;
        for (PageCardInfo pageCardInfo : pageCardInfoList) {
            maxId = pageCardInfo.mCardId > maxId ? pageCardInfo.mCardId : maxId;
        }
        return maxId;
    }

    public long getMinId() {
        // Starting at Long.MAX_VALUE means an empty list returns Long.MAX_VALUE; with ids 5 and 9
        // the result is 5.
        long minId = Long.MAX_VALUE;
        for (PageCardInfo pageCardInfo : pageCardInfoList) {
            minId = pageCardInfo.mCardId < minId ? pageCardInfo.mCardId : minId;
        }
        return minId;
    }

    public PageCardInfo getPageCardInfo(String oid) {
        // Scans in list order and returns the first card whose own object id matches, or a
        // relative-recommend card with any nested article whose id matches. TextUtils.equals lets
        // a null oid match a null id.
        for (PageCardInfo pci : pageCardInfoList) {
            if (TextUtils.equals(oid, pci.mObjectId)) {
                return pci;
            }
            if (pci.isRelativeRecommend()) {
                for (RelativeRecommendArticle ra : pci.relativeRecommendArticleList) {
                    if (TextUtils.equals(oid, ra.objectId)) {
                        return pci;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "SmartViewCardInfo{" +
                "smartViewType=" + smartViewType +
                ", pageCardInfoList=" + pageCardInfoList +
                '}';
    }

    /**
     * json must not be null. "gcard" builds a GROUP_CARD group from "groups". Any other feed_type
     * wraps a single card. In both paths illegal cards are forced to CARD_ARTICLE_NO_PIC.
     */
    public static SmartViewCardInfo initFromJson(JSONObject json, String cateId, int insideCateIndex) {
        SmartViewCardInfo smartViewCardInfo = null;
        // A missing feed_type reads as "", so such an item takes the single-card path.
        if (TextUtils.equals("gcard", json.optString("feed_type", ""))) {
            smartViewCardInfo = new SmartViewCardInfo();
            try {
                smartViewCardInfo.id = json.optString("id", "");
                smartViewCardInfo.reason = json.optString("reason", "");
                JSONObject metaJson = json.optJSONObject("meta");
                if (metaJson != null) {
                    smartViewCardInfo.bgImageUrl = metaJson.optString("bg_image", "");
                    smartViewCardInfo.title = metaJson.optString("title", "");
                    smartViewCardInfo.scheme = metaJson.optString("guide_scheme", "");
                    smartViewCardInfo.guideText = metaJson.optString("guide_text", "");
                }
                smartViewCardInfo.smartViewType = GROUP_CARD;
                smartViewCardInfo.mGroupCardType = GROUP_MAIN_FEED;
                JSONArray jsonArray = json.optJSONArray("groups");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws for a non-object element, which jumps to the catch.
                        // Cards already added stay, and the partly built group is still returned.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PageCardInfo pageCardInfo = PageCardInfo.initFromJson(jsonObject, cateId, insideCateIndex);
                            if (pageCardInfo.isIllegalCard()) {
                                pageCardInfo.mCardType = CARD_ARTICLE_NO_PIC;
                            }
                            smartViewCardInfo.addCardInfo(pageCardInfo);
                            // The group's category comes from its first card only.
                            if (i == 0) {
                                smartViewCardInfo.mCateId = pageCardInfo.mFeedCateId;
                            }
                            pageCardInfo.smartViewCardInfo = smartViewCardInfo;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogPrinter.logError(TAG, "解析组card异常");
            }
        } else {
            // On this path the wrapper's type, category and id are copied from the card through
            // getSmartViewCardInfo, which the group path does not use.
            PageCardInfo pageCardInfo = PageCardInfo.initFromJson(json, cateId, insideCateIndex);
            if (pageCardInfo.isIllegalCard()) {
                pageCardInfo.mCardType = CARD_ARTICLE_NO_PIC;
            }
            smartViewCardInfo = getSmartViewCardInfo(pageCardInfo);
        }

        return smartViewCardInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers with ids equal by TextUtils.equals are equal, so two null ids also match;
        // any other type is handed to the superclass equals.
        if (this == o) return true;
        if (o == null) return false;
        if (o instanceof SmartViewCardInfo) {
            SmartViewCardInfo other = (SmartViewCardInfo) o;
            return TextUtils.equals(other.id, this.id);
        }
        return super.equals(o);
    }

}
