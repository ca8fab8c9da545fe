/*
 * Flattens one weibo post's JSON and its nested "user" object into public fields for display in a
 * collection list.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class CollectionWeiboItem implements Serializable {

    private static final long serialVersionUID = 1822682134186644325L;
    public long pubTiem;
    public String text;

    public String userName;
    public String userPhotoUrl;
    public boolean userVerified;
    public int userVerified_type;

    public String thumbnail_pic;
    public String id;

    public CollectionWeiboItem() {
    }

    public CollectionWeiboItem initFromJSON(JSONObject json) {

        // Date.parse turns the created_at text into epoch milliseconds. An empty or unrecognised
        // string makes it throw IllegalArgumentException, which leaves this method.
        pubTiem = Date.parse(json.optString("created_at"));
        text = json.optString("text");
        thumbnail_pic = json.optString("thumbnail_pic");

        // The JSON must contain a "user" object, because each of these four lines reads fields
        // from it.
        userName = json.optJSONObject("user").optString("name");
        userPhotoUrl = json.optJSONObject("user").optString("profile_image_url");
        userVerified = json.optJSONObject("user").optBoolean("verified");
        userVerified_type = json.optJSONObject("user").optInt("verified_type");
        id = json.optString("id");
        // Returning this lets a caller build and fill an item in one expression.
        return this;
    }
}
