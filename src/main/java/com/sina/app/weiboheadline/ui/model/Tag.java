/*
 * Holds a tag's name, follow state, object id, share URL and optional image and share data. Gson
 * maps them from JSON by the SerializedName keys, and toString writes them back as JSON. The
 * Cate_oid accessor pair reads and writes the content_oid field.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class Tag implements Serializable {

    private static final long serialVersionUID = 4099077745257283010L;

    @SerializedName(value = "followed")
    private boolean followed;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "content_oid")
    private String content_oid;

    @SerializedName(value = "share_url")
    private String share_url;

    /**
     * These two have no SerializedName, so Gson uses the field names "image" and "share" as keys.
     */
    private Meta.Image image;

    private Meta.Share share;

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCate_oid() {
        return content_oid;
    }

    public void setCate_oid(String content_oid) {
        this.content_oid = content_oid;
    }

    public Meta.Image getImage() {
        return image;
    }

    public void setImage(Meta.Image image) {
        this.image = image;
    }

    public Meta.Share getShare() {
        return share;
    }

    public void setShare(Meta.Share share) {
        this.share = share;
    }

    @Override
    public String toString() {
        // share and image are nested by reparsing their own toString output as JSON objects. Any
        // exception, such as a null share or image or text that is not a JSON object, stops the
        // puts. The keys added so far are still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_oid", content_oid);
            jsonObject.put("name", name);
            jsonObject.put("followed", followed);
            jsonObject.put("share_url", share_url);
            jsonObject.put("share", new JSONObject(share.toString()));
            jsonObject.put("image", new JSONObject(image.toString()));
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }
}
