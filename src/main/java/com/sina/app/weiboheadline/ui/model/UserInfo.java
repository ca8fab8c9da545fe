/*
 * Holds one user record that can be built from the "user_info" JSON object and stored through
 * ORMLite in the "userinfo" table. The no-argument constructor lets ORMLite create objects when
 * reading rows. The getters return the screen name, avatar URL and verified flag under the names
 * the views use.
 */
package com.sina.app.weiboheadline.ui.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 动态（State）中 "user_info" 的用户。State 在缺少该键时传入 null，此时各字段为空。
 */
@DatabaseTable(tableName = "userinfo")
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 5390167071580470413L;

    /**
     * Row key that ORMLite assigns on insert; an object built from JSON starts with 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String uid;
    @DatabaseField
    private String screen_name;
    @DatabaseField
    private String profile_image_url;
    @DatabaseField
    private boolean verified;

    public UserInfo() {
    }

    public UserInfo(JSONObject json) {
        if (json != null) {
            // optString gives "" for a missing key and optBoolean gives false, so a non-null
            // object with missing keys still leaves no string field null.
            uid = json.optString("uid");
            screen_name = json.optString("screen_name");
            profile_image_url = json.optString("profile_image_url");
            verified = json.optBoolean("verified");
        }
    }

    public String getUsername() {
        return screen_name;
    }

    public String getAvatar_small() {
        return profile_image_url;
    }

    public boolean getVerified() {
        return verified;
    }
}
