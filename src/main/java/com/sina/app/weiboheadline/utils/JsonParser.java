/*
 * Turns server JSON responses into the app's card and list models. Most methods share one shape:
 * read an array or object under "data", build each card through the model's own initFromJson or
 * parseJson, adjust its channel or card type, and return the collection. Depending on the method,
 * missing or malformed input yields null, an empty list or a partly filled result. Headline feeds
 * rewrite each card's channel from the request channel or the card's feed category, while favor,
 * gather and search results tag every card with a fixed channel string. The fresh-news detail
 * methods flatten header, block and card objects into one list.
 */
package com.sina.app.weiboheadline.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.BlockCardInfo;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.FreshNewsCardInfo2;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.FreshNewsDetailHeader;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.ForwardCardInfo;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.topic.group.TopicGroup;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.CollectionWeiboItem;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.HeadlineDataGroup;
import com.sina.app.weiboheadline.ui.model.HotRankCardInfo;
import com.sina.app.weiboheadline.ui.model.Meta;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless: every method is static and builds new objects on each call, so calls need no
 * ordering.
 */
public class JsonParser {

    public static HeadlineData parseHeadlineData(JSONObject json, String channel) {
        // Card type 0 and filter mode -1 are passed through unchanged; what they select is decided
        // inside PageCardInfo.initFromJson and isIllegalCard.
        return parseHeadlineDataFiltered(json, channel, 0, -1);
    }

    /**
     * Returns null for null json or when "data" is not an array. An empty array gives a
     * HeadlineData with an empty list. Cards failing isIllegalCard(nFilterMode) are dropped here.
     * The favor, gather, search and article parsers keep them as CARD_ARTICLE_NO_PIC.
     */
    public static HeadlineData parseHeadlineDataFiltered(JSONObject json, String channel, int cardType, int nFilterMode) {
        HeadlineData data = null;
        if (json != null) {
            HeadlineData parsed = new HeadlineData();
            JSONArray cardsArray = json.optJSONArray("data");
            if (cardsArray != null) {
                // A CopyOnWriteArrayList, so iterating parsed.data later does not throw
                // ConcurrentModificationException if the list is changed meanwhile.
                CopyOnWriteArrayList<PageCardInfo> cardList = new CopyOnWriteArrayList<PageCardInfo>();
                int cardsCount = cardsArray.length();
                if (cardsCount > 0) {
                    for (int i = 0; i < cardsCount; ++i) {
                        PageCardInfo pc = PageCardInfo.initFromJson(cardsArray.optJSONObject(i), channel, cardType);
                        if (!pc.isIllegalCard(nFilterMode)) {
                            if (pc != null) {
                                // Request channel "17" forces every card to "14"; any other
                                // channel lets each card carry its own feed category id. For
                                // example, a card with mFeedCateId "3" fetched on channel "5" ends
                                // up with mChannel "3".
                                if (TextUtils.equals(channel, "17")) {
                                    pc.mChannel = "14";
                                } else
                                    pc.mChannel = pc.mFeedCateId;
                                cardList.add(pc);
                            }
                        }
                    }
                }
                // Set even when no card survives, so callers can tell an empty feed (empty list)
                // from a missing array (null return).
                parsed.data = cardList;
                JSONObject metaobj = json.optJSONObject("meta");
                data = parsed;
            }
        }
        return data;
    }


    /**
     * Same flow as parseHeadlineDataFiltered, but for grouped cards. No illegal-card filter is
     * applied, and the channel rewrite reaches every PageCardInfo inside each SmartViewCardInfo.
     * Returns null for null json or a missing "data" array.
     */
    public static HeadlineDataGroup parseHeadlineDataGroup(JSONObject json, String channel,
                                                           int cardType) {
        HeadlineDataGroup data = null;
        if (json != null) {
            HeadlineDataGroup parsed = new HeadlineDataGroup();
            JSONArray cardsArray = json.optJSONArray("data");
            if (cardsArray != null) {
                CopyOnWriteArrayList<SmartViewCardInfo> cardList = new CopyOnWriteArrayList<SmartViewCardInfo>();
                int cardsCount = cardsArray.length();
                if (cardsCount > 0) {
                    for (int i = 0; i < cardsCount; ++i) {
                        SmartViewCardInfo pc = SmartViewCardInfo.initFromJson(cardsArray.optJSONObject(i), channel, cardType);
                        if (pc != null) {
                            if (TextUtils.equals(channel, "17")) {
                                for (PageCardInfo pageCardInfo : pc.getPageCardInfoList()) {
                                    pageCardInfo.mChannel = "14";
                                }
                            } else {
                                for (PageCardInfo pageCardInfo : pc.getPageCardInfoList()) {
                                    pageCardInfo.mChannel = pageCardInfo.mFeedCateId;
                                }
                            }
                            cardList.add(pc);
                        }
                    }
                }
                parsed.groupData = cardList;
                JSONObject metaobj = json.optJSONObject("meta");
                data = parsed;
            }
        }
        return data;
    }

    /**
     * Returns null when json, its "data" object or "data.articles" is missing. Cards come from the
     * one-argument initFromJson, so no channel or card type is passed in. Illegal cards are kept
     * and marked CARD_ARTICLE_NO_PIC.
     */
    public static HeadlineData parseArticleData(JSONObject json) {
        HeadlineData data = null;
        if (json != null) {
            JSONObject datajson = json.optJSONObject("data");
            if (datajson != null) {
                HeadlineData parsed = new HeadlineData();
                JSONArray cardsArray = datajson.optJSONArray("articles");
                List<PageCardInfo> cardList = new ArrayList<PageCardInfo>();
                if (cardsArray != null) {
                    int cardsCount = cardsArray.length();
                    if (cardsCount > 0) {
                        try {
                            for (int i = 0; i < cardsCount; ++i) {
                                PageCardInfo pc = PageCardInfo.initFromJson(cardsArray.optJSONObject(i));
                                if (pc.isIllegalCard())
                                    pc.mCardType = AceModel.CARD_ARTICLE_NO_PIC;
                                cardList.add(pc);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return data;
                        }
                    }
                    // An empty "articles" array reaches this line and gives a HeadlineData with an
                    // empty list.
                    parsed.data = cardList;
                    data = parsed;
                }
            }
        }
        return data;
    }

    /**
     * Builds a Meta from data.meta. The keys followed, tag, image and share are required in that
     * order: the getX call on the first missing key throws, the catch prints it, and m is returned
     * with only the earlier parts filled. For example, with no "image" key, followed and tag are
     * set, but image and share are left unset by this method. Without data.meta, a fresh, unfilled
     * Meta is returned, never null.
     */
    public static Meta parseMeta(JSONObject json) {
        Meta m = new Meta();
        JSONObject data = json.optJSONObject("data");
        if (data != null && data.has("meta")) {
            try {
                JSONObject meta = data.getJSONObject("meta");
                m.followed = meta.getBoolean("followed");

                JSONObject tag_json = meta.getJSONObject("tag");
                m.tag = new Meta.Tag();
                m.tag.followedCounts = tag_json.getString("followed_counts");
                m.tag.objectId = tag_json.getString("object_id");
                m.tag.title = tag_json.getString("title");

                JSONObject image_json = meta.getJSONObject("image");
                m.image = new Meta.Image();
                m.image.des_url = image_json.getString("des_url");
                m.image.height = image_json.getInt("height");
                m.image.width = image_json.getInt("width");

                JSONObject share_json = meta.getJSONObject("share");
                m.share = new Meta.Share();
                // text and url use optString, so missing keys give empty strings instead of
                // aborting the parse; description is assigned only when present.
                m.share.text = share_json.optString("text");
                m.share.url = share_json.optString("url");
                if (share_json.has("description"))
                    m.share.description = share_json.getString("description");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return m;
    }


    /**
     * Returns null for null json, and also on any failure, because the list is published only
     * after the loop finishes. One bad entry or a missing "data" array therefore discards every
     * entry. An empty array gives an empty list.
     */
    public static List<HotRankCardInfo> parseHotRankList(JSONObject json) {
        List<HotRankCardInfo> list = null;
        if (json != null) {
            List<HotRankCardInfo> parsedList = new ArrayList<HotRankCardInfo>();
            try {
                JSONArray data = json.getJSONArray("data");
                int count = data.length();
                for (int i = 0; i < count; i++) {
                    JSONObject sub = data.getJSONObject(i);
                    HotRankCardInfo hr = HotRankCardInfo.initFromJson(sub);
                    parsedList.add(hr);
                }
                list = parsedList;
            } catch (Exception e) {
                LogPrinter.logError("JSONParser", "异常", e);
            }
        }
        return list;
    }

    /**
     * Wraps the single "data" object in a one-element list. Unlike parseHotRankList, the list is
     * created before the try, so a failure returns an empty list rather than null; only null json
     * gives null.
     */
    public static List<HotRankCardInfo> parseHotRankSingle(JSONObject json) {
        List<HotRankCardInfo> list = null;
        if (json != null) {
            list = new ArrayList<HotRankCardInfo>();
            try {
                JSONObject data = json.getJSONObject("data");
                list.add(HotRankCardInfo.initFromJson(data));
            } catch (Exception e) {
                LogPrinter.logError("JSONParser", "异常", e);
            }
        }
        return list;
    }

    /**
     * Maps topic id to TopicGroup, keeping server order through LinkedHashMap. Topics without an
     * "articles" array are skipped and never enter the map, and null article entries are skipped
     * too. A repeated id replaces the earlier TopicGroup but keeps the first one's position. On an
     * exception, parsing stops and the topics added so far are returned.
     */
    public static Map<String, TopicGroup> parseTopicFollowMap(JSONObject json) {
        Map<String, TopicGroup> map = null;
        if (json == null) {
            return map;
        }
        map = new LinkedHashMap<String, TopicGroup>();
        try {
            JSONArray data = json.getJSONArray("data");
            int count = data.length();
            for (int i = 0; i < count; i++) {
                JSONObject topicJson = data.getJSONObject(i);
                String topicId = topicJson.optString("id");

                TopicGroup topic = new TopicGroup();
                topic.id = topicId;
                topic.title = topicJson.optString("title");
                // True only for the integer 1; a missing key reads as 0 and gives false.
                topic.followed = topicJson.optInt("followed") == 1;

                JSONArray articleJsonArray = topicJson.optJSONArray("articles");
                if (null == articleJsonArray) {
                    continue;
                }
                int arcount = articleJsonArray.length();
                for (int k = 0; k < arcount; k++) {
                    JSONObject articleJson = articleJsonArray.optJSONObject(k);
                    if (null == articleJson) {
                        continue;
                    }
                    PageCardInfo pageCardInfo = PageCardInfo.initFromJson(articleJson);
                    if (pageCardInfo.isIllegalCard()) {
                        pageCardInfo.mCardType = AceModel.CARD_ARTICLE_NO_PIC;
                    }
                    topic.cards.add(pageCardInfo);
                }
                map.put(topicId, topic);
            }
        } catch (Exception e) {
            LogPrinter.logError("JSONParser", "关注流card解析异常了！！！", e);
        }
        return map;
    }

    /**
     * 解析收藏信息
     */
    public static HeadlineData parseFavorData(JSONObject json, String channel) {
        // Card type 3 and the given channel go to PageCardInfo.initFromJson. Returns null for null
        // json or a missing "data" array; an empty array gives an empty list.
        return parseFavorCards(json, channel, 3);
    }

    /**
     * Every card gets channel "favor" whatever channel is passed. Illegal cards are kept as
     * CARD_ARTICLE_NO_PIC, not dropped. The gather and search parsers below follow the same
     * pattern with their own tags.
     */
    private static HeadlineData parseFavorCards(JSONObject json, String channel, int cardType) {
        HeadlineData data = null;
        if (json != null) {
            HeadlineData parsed = new HeadlineData();
            JSONArray cardsArray = json.optJSONArray("data");
            if (cardsArray != null) {
                int cardsCount = cardsArray.length();
                List<PageCardInfo> cardList = new ArrayList<PageCardInfo>();
                for (int i = 0; i < cardsCount; ++i) {
                    PageCardInfo pc = PageCardInfo.initFromJson(cardsArray.optJSONObject(i), channel,
                            cardType);
                    if (pc.isIllegalCard())
                        pc.mCardType = AceModel.CARD_ARTICLE_NO_PIC;
                    if (pc != null) {
                        pc.mChannel = "favor";
                        cardList.add(pc);
                    }
                }
                parsed.data = cardList;
                data = parsed;
            }
        }
        return data;
    }

    /**
     * 解析话题合辑
     */
    public static HeadlineData parseGatherData(JSONObject json) {
        // Channel "-1" and card type 6 are handed to initFromJson, and every card's mChannel then
        // becomes "gather". Returns null for null json or a missing "data" array.
        return parseGatherCards(json, "-1", 6);
    }

    /**
     * Same steps as parseFavorCards; only the fixed tag written to mChannel differs.
     */
    private static HeadlineData parseGatherCards(JSONObject json, String channel, int cardType) {
        HeadlineData data = null;
        if (json != null) {
            HeadlineData parsed = new HeadlineData();
            JSONArray cardsArray = json.optJSONArray("data");
            if (cardsArray != null) {
                int cardsCount = cardsArray.length();
                List<PageCardInfo> cardList = new ArrayList<PageCardInfo>();
                for (int i = 0; i < cardsCount; ++i) {
                    PageCardInfo pc = PageCardInfo.initFromJson(cardsArray.optJSONObject(i), channel,
                            cardType);
                    if (pc.isIllegalCard())
                        pc.mCardType = AceModel.CARD_ARTICLE_NO_PIC;
                    if (pc != null) {
                        pc.mChannel = "gather";
                        cardList.add(pc);
                    }
                }
                parsed.data = cardList;
                data = parsed;
            }
        }
        return data;
    }

    /**
     * 解析搜索
     */
    public static HeadlineData parseSearchData(JSONObject json) {
        // Channel "999998" and card type 5 go to initFromJson; mChannel is then replaced by
        // "search" on every card.
        return parseSearchCards(json, "999998", 5);
    }

    /**
     * Same steps as parseFavorCards, with "search" as the fixed tag.
     */
    private static HeadlineData parseSearchCards(JSONObject json, String channel, int cardType) {
        HeadlineData data = null;
        if (json != null) {
            HeadlineData parsed = new HeadlineData();
            JSONArray cardsArray = json.optJSONArray("data");
            if (cardsArray != null) {
                int cardsCount = cardsArray.length();
                List<PageCardInfo> cardList = new ArrayList<PageCardInfo>();
                for (int i = 0; i < cardsCount; ++i) {
                    PageCardInfo pc = PageCardInfo.initFromJson(cardsArray.optJSONObject(i), channel,
                            cardType);
                    if (pc.isIllegalCard())
                        pc.mCardType = AceModel.CARD_ARTICLE_NO_PIC;
                    if (pc != null) {
                        pc.mChannel = "search";
                        cardList.add(pc);
                    }
                }
                parsed.data = cardList;
                data = parsed;
            }
        }
        return data;
    }

    /**
     * Returns links.next, or "" when "links" is absent or has no "next" string. The JSONException
     * from getString is caught, so callers get "" instead of an exception.
     */
    public static String parseNextLink(JSONObject json) {
        String url = "";
        if (json.has("links")) {
            try {
                url = json.getJSONObject("links").getString("next");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * 解析合集的更多微博：服务器在 "statuses" 下返回微博数组；没有 "statuses" 时抛出 JSONException。
     */
    public static ArrayList<CollectionWeiboItem> getMoreWeibo(JSONObject json) throws JSONException {
        // A malformed element also throws from getJSONObject, so the caller gets either every item
        // or an exception, never a partial list.
        JSONArray statuses = json.getJSONArray("statuses");
        ArrayList<CollectionWeiboItem> list = new ArrayList<CollectionWeiboItem>();
        for (int i = 0; i < statuses.length(); i++) {
            list.add(new CollectionWeiboItem().initFromJSON(statuses.getJSONObject(i)));
        }
        return list;
    }

    /**
     * 解析最新微博列表
     */
    public static List<FreshNewsCardInfo> parseFreshNewsList(JSONObject json) {
        // Any exception, including one from a missing "data" object, is printed and the items
        // added before it are returned, so the result is never null.
        List<FreshNewsCardInfo> myList = new ArrayList<>();

        try {
            Gson gson = new Gson();
            JSONArray array = null;
            JSONObject dataObject = json.optJSONObject("data");
            array = dataObject.optJSONArray("articles");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject singleItem = array.optJSONObject(i);
                    // Gson maps the item's fields first. mObjectId is then copied from getOid(),
                    // and the image URL is read from the nested cover.url, so both are set after
                    // deserialization.
                    FreshNewsCardInfo realCardInfo = gson.fromJson(singleItem.toString(), FreshNewsCardInfo.class);
                    JSONObject coverObj = singleItem.optJSONObject("cover");
                    realCardInfo.mObjectId = realCardInfo.getOid();

                    if (coverObj != null) {
                        // Items without a "cover" object keep whatever image URL Gson produced.
                        realCardInfo.setImageUrl(coverObj.optString("url"));
                    }

                    myList.add(realCardInfo);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return myList;
    }

    /**
     * Flattens the detail response into one list: the header parsed from the whole json, then each
     * block followed by its card_groups entries. For example, blocks with 3 and 0 groups give
     * header, block1, card, card, card, block2, which is six items. A missing "data" object or an
     * empty "cards" array returns an empty list with no header.
     */
    public static List<FreshNewsCardInfo2> parseFreshNewsDetail(JSONObject json) {
        List<FreshNewsCardInfo2> myList = new ArrayList<>();
        JSONObject dataObject = json.optJSONObject("data");
        if (dataObject == null) {
            return myList;
        }

        if (dataObject != null) {
            JSONArray blockCardList = dataObject.optJSONArray("cards");
            if (blockCardList != null && blockCardList.length() > 0) {
                //1:添加head
                FreshNewsDetailHeader header = new FreshNewsDetailHeader();
                // The header gets the top-level json, not dataObject, so its parseJson reads from
                // the full response.
                header.parseJson(json);
                myList.add(header);

                //2.循环添加blockCard
                for (int i = 0; i < blockCardList.length(); i++) {
                    JSONObject blockCard = blockCardList.optJSONObject(i);
                    BlockCardInfo blockCardInfo = new BlockCardInfo();
                    blockCardInfo.parseJson(blockCard);
                    myList.add(blockCardInfo);

                    JSONArray cardList = blockCard.optJSONArray("card_groups");
                    if (cardList != null && cardList.length() > 0) {
                        for (int j = 0; j < cardList.length(); j++) {
                            JSONObject singleCard = cardList.optJSONObject(j);
                            ForwardCardInfo cardInfo = new ForwardCardInfo();
                            cardInfo.parseJson(singleCard);
                            myList.add(cardInfo);
                        }
                    }
                }
            }
        }

        return myList;
    }

    /**
     * Same as parseFreshNewsDetail, except that each entry of data.cards is itself a
     * ForwardCardInfo, with no block rows and no card_groups. For example, three cards give the
     * header plus three cards, which is four items.
     */
    public static List<FreshNewsCardInfo2> parseFreshNewsDetailCards(JSONObject json) {
        List<FreshNewsCardInfo2> myList = new ArrayList<>();
        JSONObject dataObject = json.optJSONObject("data");
        if (dataObject == null) {
            return myList;
        }

        if (dataObject != null) {
            JSONArray blockCardList = dataObject.optJSONArray("cards");
            if (blockCardList != null && blockCardList.length() > 0) {

                //1.添加Header
                FreshNewsDetailHeader header = new FreshNewsDetailHeader();
                header.parseJson(json);
                myList.add(header);

                //2.循环添加卡片
                for (int i = 0; i < blockCardList.length(); i++) {
                    JSONObject cardObj = blockCardList.optJSONObject(i);
                    ForwardCardInfo cardInfo = new ForwardCardInfo();
                    cardInfo.parseJson(cardObj);
                    myList.add(cardInfo);
                }
            }
        }

        return myList;
    }
}
