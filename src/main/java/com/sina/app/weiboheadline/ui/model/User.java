/*
 * Builds the signed-in user's profile from a JSON reply and stores it as an ORMLite row keyed by
 * uid. The JSON constructor renames several keys on the way in, and the no-argument constructor
 * lets ORMLite rebuild rows from the table. There are no setters, so a changed profile means
 * building a new object.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录用户的资料，取自 profile 回复的 data 对象；UserDao 只存最新的一条。
 */
@DatabaseTable(tableName = "user")
public class User implements Serializable {
    private static final long serialVersionUID = -3193146744226434510L;

    /**
     * uid is the primary key, taken from the reply rather than generated, so two saves with the
     * same uid refer to one row.
     */
    @DatabaseField(id = true)
    private String uid;
    @DatabaseField
    private String username;
    @DatabaseField
    private String description;
    @DatabaseField
    private String avatar_large;
    @DatabaseField
    private String avatar_small;
    @DatabaseField
    private String sex;
    @DatabaseField
    private boolean verified;
    @DatabaseField
    private int verified_type;
    @DatabaseField
    private String verified_reason;
    @DatabaseField
    private int collection_count;
    @DatabaseField
    private int subscribe_count;

    /**
     * ORMLite builds rows read back from the table through this constructor.
     */
    public User() {
    }

    /**
     * json is the whole profile reply; a reply without a "data" object throws.
     */
    public User(JSONObject json) throws JSONException {
        JSONObject data = json.getJSONObject("data");
        // A reply whose data lacks uid gives an empty-string key.
        uid = data.optString("uid");
        // The JSON key screen_name is stored as username.
        username = data.optString("screen_name");
        description = data.optString("description");
        avatar_large = data.optString("avatar_large");
        // avatar_small is read from profile_image_url, not from a key of its own name.
        avatar_small = data.optString("profile_image_url");
        sex = data.optString("gender");
        // optBoolean also accepts the strings "true" and "false"; anything else, or a missing key,
        // gives false.
        verified = data.optBoolean("verified");
        // A missing verified_type becomes -1 rather than 0, so an absent value stays distinct from
        // a real 0.
        verified_type = data.optInt("verified_type", -1);
        verified_reason = data.optString("verified_reason");
        // Missing counts become 0.
        collection_count = data.optInt("collection_count");
        subscribe_count = data.optInt("subscribe_count");
    }

    public String getUsername() {
        return username;
    }

    public String getDescription() {
        return description;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public String getSex() {
        return sex;
    }

    public boolean isVerified() {
        return verified;
    }

    public int getVerified_type() {
        return verified_type;
    }

    public String getVerified_reason() {
        return verified_reason;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public int getSubscribe_count() {
        return subscribe_count;
    }
}
