/*
 * Holds one followed account or tag exactly as Gson fills it from the reply. Only the followed
 * flag can change afterwards, through setFollowed; every other field is read-only.
 */
package com.sina.app.weiboheadline.profile.model;

import com.google.gson.annotations.SerializedName;
import com.sina.app.weiboheadline.ui.model.WeiboUser;

import java.io.Serializable;

/**
 * users/follows 回复中一项的 "attributes"：types 为 "source"（关注的账号，user 是其资料）
 * 或 "tags"（关注的标签，icon 为图标，follow_id 为标签名）；followed 为当前关注状态。
 */
public class RecentFollowItem implements Serializable {
    private static final long serialVersionUID = 3558406436542931650L;

    private String types;
    private boolean followed;
    /**
     * The JSON key "user" maps to followUser and "follow_id" maps to followId; the other fields
     * use their own names as keys.
     */
    @SerializedName("user")
    private WeiboUser followUser;
    private String icon;
    @SerializedName("follow_id")
    private String followId;

    public String getTypes() {
        return types;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public WeiboUser getFollowUser() {
        return followUser;
    }

    public String getIcon() {
        return icon;
    }

    public String getFollowId() {
        return followId;
    }
}
