/*
 * Holds one entry of a post's "url_struct" array: title, type picture, and long and short URLs,
 * each read with optString.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail.model;

import org.json.JSONObject;

public class UrlStruct {
    private String urlShort;
    private String urlLong;
    private String title;
    private String typePic;

    /**
     * Each missing key gives an empty string, so after parseJson the getters never return null.
     */
    public void parseJson(JSONObject structJSON) {
        title = structJSON.optString("url_title");
        typePic = structJSON.optString("url_type_pic");
        urlLong = structJSON.optString("url_long");
        urlShort = structJSON.optString("url_short");
    }

    public String getTypePic() {
        return typePic;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlShort() {
        return urlShort;
    }
}
