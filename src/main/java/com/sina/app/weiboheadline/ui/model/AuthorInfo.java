/*
 * Author of an article and whether the user follows them, bound by Gson to "author" and
 * "following" and written back to the same keys by toString.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class AuthorInfo implements Serializable {
	@SerializedName("author")
	public WeiboUser userInfo;
	@SerializedName("following")
	public boolean isFollowed;

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public WeiboUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(WeiboUser userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isFollowed() {
        return isFollowed;
    }
    /**
     * "following" is put first, so a null userInfo, or user text that is not a JSON object, leaves
     * only that key; the exception is dropped silently.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("following", isFollowed);

            jsonObject.put("author", new JSONObject(userInfo.toString()));

        } catch (Exception e) {
        }
        return jsonObject.toString();
    }
	
}
