/*
 * Parses a post card from JSON, optionally with a nested reposted post. parseJson marks the card
 * as a forward when "retweeted_status" exists, fills a new ForwardCardInfo from that object, then
 * fills this card from the outer object. fill copies text fields, link structures, images, video
 * and page info, and assignType then picks the card type from what was found.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail.model;

import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.ui.model.CardVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardCardInfo extends FreshNewsCardInfo2 {
    private String mid;
    private String time;
    private String text;
    private List<CardImage> images;
    private CardVideoInfo videoInfo;
    private List<UrlStruct> urlStructs;
    private PageInfo pageInfo;
    private String url;

    /**
     * The nested reposted post, or null when "retweeted_status" was absent.
     */
    private ForwardCardInfo retweeted;

    /**
     * Lists start empty so fill can append to them, and the getters return an empty list rather
     * than null when the JSON has no entries.
     */
    public ForwardCardInfo(){
        urlStructs = new ArrayList<>();
        images = new ArrayList<>();
    }

    public String getMid() {
        return mid;
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public List<CardImage> getImages() {
        return images;
    }

    public CardVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public List<UrlStruct> getUrlStructs() {
        return urlStructs;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void parseJson(JSONObject data) {
        JSONObject retweetedObject = data.optJSONObject("retweeted_status");
        if (null != retweetedObject) {
            // forward card type
            setType(CARD_FRESH_NEWS_FORWARD);
            // This card was typed as forward above, before fill(this) runs, so assignType leaves
            // its type unchanged.
            retweeted = new ForwardCardInfo();
            fill(retweeted, retweetedObject);
        }
        fill(this, data);
    }

    public ForwardCardInfo getRetweeted(){
        return retweeted;
    }

    private void fill(ForwardCardInfo info, JSONObject data) {
        // Missing keys give empty strings; calling parseJson again on the same instance adds to
        // the lists rather than replacing them.
        info.text = data.optString("text");
        info.time = data.optString("time");
        info.mid = data.optString("mid");
        info.url = data.optString("url");

        // Each url_struct entry becomes one UrlStruct, in array order.
        JSONArray urlStructArray = data.optJSONArray("url_struct");
        if (urlStructArray != null && urlStructArray.length() > 0) {
            for (int urlStructCount = 0; urlStructCount < urlStructArray.length(); urlStructCount++) {
                JSONObject urlStructObject = urlStructArray.optJSONObject(urlStructCount);
                UrlStruct urlStruct = new UrlStruct();
                urlStruct.parseJson(urlStructObject);

                info.urlStructs.add(urlStruct);
            }
        }

        // Images keep their JSON order.
        JSONArray imgsArray = data.optJSONArray("imgs");
        if (imgsArray != null && imgsArray.length() > 0) {
            for (int imgsCount = 0; imgsCount < imgsArray.length(); imgsCount++) {
                JSONObject imgsObject = imgsArray.optJSONObject(imgsCount);
                CardImage image = new CardImage(imgsObject);
                info.images.add(image);
            }
        }

        JSONObject videoInfoObject = data.optJSONObject("video");
        if (null != videoInfoObject) {
            info.videoInfo = new CardVideoInfo(videoInfoObject);
        }

        JSONObject pageInfoObject = data.optJSONObject("page_info");
        if (pageInfoObject != null) {
            info.pageInfo = new PageInfo();
            info.pageInfo.parseJson(pageInfoObject);
        }

        // Typing runs last because it depends on the video, images and page info parsed just
        // above.
        assignType(info);
    }

    // a forward card keeps its type; others are typed by their content
    private void assignType(ForwardCardInfo info) {
        // Checks run in priority order, so a post with video is CARD_FRESH_NEWS_VIDEO even if it
        // also has images.
        if (info.getType() != CARD_FRESH_NEWS_FORWARD) {
            if (info.videoInfo != null) {
                info.setType(CARD_FRESH_NEWS_VIDEO);
            } else if (info.images.size() == 1) {
                info.setType(CARD_FRESH_NEWS_ONE_PIC);
            } else if (info.images.size() > 1) {
                info.setType(CARD_FRESH_NEWS_MULTI_PIC);
            } else if (info.pageInfo != null) {
                info.setType(CARD_FRESH_NEWS_LINK);
            } else {
                info.setType(CARD_FRESH_NEWS_NO_PIC);
            }
        }
    }
}
