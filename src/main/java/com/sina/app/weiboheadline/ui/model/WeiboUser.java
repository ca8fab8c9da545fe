/*
 * Holds a user profile that Gson maps from JSON through the SerializedName keys, with plain
 * accessors. toString writes most fields back as JSON under the same keys. Three fields can carry
 * the user id: uid from "idstr", uid2 from "uid" and the numeric id from "id", and getUid chooses
 * among them. getAvatar_large and getDescription turn a null or empty value into "", while the
 * other getters return fields as stored.
 */
package com.sina.app.weiboheadline.ui.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

@DatabaseTable(tableName = "NewUser")
public class WeiboUser implements Serializable {


    private static final long serialVersionUID = -6201341933349251390L;

    @SerializedName(value = "profile_image_url")
    private String profile_image_url;

    @SerializedName(value = "avatar_large")
    private String avatar_large;

    @SerializedName(value = "avatar_hd")
    private String avatar_hd;

    @SerializedName(value = "screen_name")
    private String screen_name;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "verified")
    private boolean verified;

    @SerializedName(value = "gender")
    private String gender;

    @SerializedName(value = "followers_count")
    private int followers_count;

    @SerializedName(value = "verified_type")
    private int verified_type;

    @SerializedName(value = "verified_reason")
    private String verified_reason;

    /**
     * First source for getUid; uid2 and the numeric id are used only when this is null or empty.
     */
    @SerializedName(value = "idstr")
    private String uid;

    @SerializedName(value = "uid")
    private String uid2;

    /**
     * As a long, this stays 0 when the JSON has no "id" key.
     */
    @SerializedName(value = "id")
    private long id;

    @SerializedName("object_id")
    private String oid;

    @SerializedName(value = "cover_image_phone")
    private String cover_image_phone;

    public String getAvatar_hd() {
        return avatar_hd;
    }

    public void setAvatar_hd(String avatar_hd) {
        this.avatar_hd = avatar_hd;
    }

    public void setCover_image_phone(String cover_image_phone) {
        this.cover_image_phone = cover_image_phone;
    }

    public int getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(int followers_count) {
        this.followers_count = followers_count;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public String getUid2() {
        return uid2;
    }

    public void setUid2(String uid2) {
        this.uid2 = uid2;
    }

    public String getAvatar_large() {
        // Never null: an unset or empty avatar returns "".
        return TextUtils.isEmpty(avatar_large) ? "" : avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getDescription() {
        // Same rule as the avatar: a null or empty description comes back as "".
        return TextUtils.isEmpty(description) ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getVerified_type() {
        return verified_type;
    }

    public void setVerified_type(int verified_type) {
        this.verified_type = verified_type;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }


    public String getUid() {
        // Checks uid, then uid2, then falls back to the number. With uid "", uid2 null and id 12,
        // the result is "12"; with nothing set it is "0".
        return !TextUtils.isEmpty(uid)? uid: (!TextUtils.isEmpty(uid2)? uid2: String.valueOf(id));
    }

    public void setUid(String uid) {
        // Sets only the first choice; uid2 and id stay as they are and still back it up if this is
        // empty.
        this.uid= uid;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    public String getCover_image_phone() {
        return cover_image_phone;
    }

    @Override
    public String toString() {
        // Keys match the SerializedName values, so the text maps back onto the same fields.
        // avatar_hd, followers_count and the numeric id are not written. Android's JSONObject.put
        // drops a key whose value is null, so unset string fields leave their key out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("profile_image_url", profile_image_url);
            jsonObject.put("avatar_large", avatar_large);
            jsonObject.put("cover_image_phone", cover_image_phone);
            jsonObject.put("screen_name", screen_name);
            jsonObject.put("description", description);
            jsonObject.put("verified", verified);
            jsonObject.put("gender", gender);
            jsonObject.put("verified_type", verified_type);
            jsonObject.put("verified_reason", verified_reason);
            jsonObject.put("idstr", uid);
            jsonObject.put("uid", uid2);
            jsonObject.put("object_id", oid);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }
}
