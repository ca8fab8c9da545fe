/*
 * Parcelable image set parsed from a JSON object. initFromJSON fills the fields and returns the
 * same instance. writeToParcel and CREATOR move a subset of the fields across a Parcel in one
 * fixed order.
 */
package com.sina.app.weiboheadline.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 组图信息
 */
public class ImageSetItem implements Parcelable {
    public String article_url;
    public String title;
    public String des_url;
    public String short_title;
    public String description;
    public String source;
    public String createtime;
    public int count;
    public int id;
    public String imageset_id;
    public String object_id;

    /**
     * Returns this so that parsing can be chained onto construction. The JSON key "imgcount" fills
     * count, and object_id is not read here.
     */
    public ImageSetItem initFromJSON(JSONObject json) {
        id = json.optInt("id");
        des_url = json.optString("des_url");
        article_url = json.optString("article_url");
        title = json.optString("title");
        short_title = json.optString("short_title");
        description = json.optString("description");
        source = json.optString("source");
        createtime = json.optString("createtime");
        imageset_id = json.optString("imageset_id");
        count = json.optInt("imgcount");

        return this;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel field by field.
        // imageset_id and object_id are not written, so an unparcelled item has them null.
        dest.writeString(article_url);
        dest.writeString(title);
        dest.writeString(des_url);
        dest.writeString(short_title);
        dest.writeString(description);
        dest.writeString(source);
        dest.writeString(createtime);
        dest.writeInt(id);
        dest.writeInt(count);
    }

    public static final Parcelable.Creator<ImageSetItem> CREATOR
            = new Parcelable.Creator<ImageSetItem>() {
        @Override
        public ImageSetItem createFromParcel(Parcel in) {
            // Reads the seven strings, then id, then count, the same order that writeToParcel
            // used.
            ImageSetItem item = new ImageSetItem();
            item.article_url = in.readString();
            item.title = in.readString();
            item.des_url = in.readString();
            item.short_title = in.readString();
            item.description = in.readString();
            item.source = in.readString();
            item.createtime = in.readString();
            item.id = in.readInt();
            item.count = in.readInt();
            return item;
        }

        @Override
        public ImageSetItem[] newArray(int size) {
            return new ImageSetItem[size];
        }
    };
}
