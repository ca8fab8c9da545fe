/*
 * Holds the header of a fresh-news detail list: card id, link, cover, title, summary and two
 * follow fields, read from the "data" object of a header card. FreshNewsDetailFragment reports it
 * to its host when it is the first card of page 1.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail.model;

import org.json.JSONObject;

public class FreshNewsDetailHeader extends FreshNewsCardInfo2 {
    private String cardId;
    private String url;
    private String cover;
    private String title;
    private String summary;
    private int followed;
    private long followee;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public long getFollowee() {
        return followee;
    }

    public void setFollowee(long followee) {
        this.followee = followee;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void parseJson(JSONObject headerData) {
        // header card type
        setType(CARD_FRESH_NEWS_DETAIL_HEADER);
        // The fields sit under a nested "data" object, not at the top level of headerData.
        JSONObject data = headerData.optJSONObject("data");
        setCardId(data.optString("cardid"));
        setUrl(data.optString("url"));
        setCover(data.optString("cover"));
        setTitle(data.optString("title"));
        setSummary(data.optString("summary"));
        // A missing followed or followee reads as 0, and a missing string field above reads as
        // empty.
        setFollowed(data.optInt("followed"));
        setFollowee(data.optLong("followee"));
    }
}
