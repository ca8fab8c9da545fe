/*
 * Holds one comment as read by Gson through the @SerializedName keys. toString writes the same
 * keys back out as JSON text, nesting the user's and counts' own toString output. Equality and
 * hashing depend only on w_id, so two comments with the same w_id count as duplicates in sets and
 * maps whatever their other fields hold.
 */
package com.sina.app.weiboheadline.ui.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 微博评论
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = -216905170308866042L;
    // 点赞状态
    @SerializedName("liked")
    private int isLiked;
    /**
     * 评论内容
     */
    @SerializedName("text")
    private String text;

    /**
     * 评论用户的uid
     */
    @SerializedName("uid")
    private String uid;

    /**
     * 评论统计
     */
    @SerializedName("counts")
    private CommentCounts counts;

    /**
     * 评论用户信息
     */
    @SerializedName("user")
    private WeiboUser user;
    /**
     * 评论微博id
     */
    @SerializedName("id")
    private long articleId;

    /**
     * 评论微博id,全称为Weibo Id
     */
    @SerializedName("w_id")
    private long w_id;

    /**
     * 评论微博id,全称为mblog Id
     */
    @SerializedName("mid")
    private long mid;

    /**
     * 评论发表时间
     */
    @SerializedName("created_at")
    private long created_at;

    private boolean isLast;

    /**
     * 是否为网红用户
     */
    private boolean isFamous;
    /**
     * 评论对应oid
     */
    @SerializedName("object_id")
    private String mOid;

    /**
     * 链接类型，可能为空
     */
    @SerializedName("type")
    private String type;

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public CommentCounts getCounts() {
        return counts;
    }

    public void setCounts(CommentCounts counts) {
        this.counts = counts;
    }

    public WeiboUser getUser() {
        return user;
    }

    public void setUser(WeiboUser user) {
        this.user = user;
    }

    public String getOid() {
        return mOid;
    }

    public void setOid(String mOid) {
        this.mOid = mOid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean isLast) {
        this.isLast = isLast;
    }

    public boolean isFamous() {
        return isFamous;
    }

    public void setFamous(boolean isFamous) {
        this.isFamous = isFamous;
    }

    public long getW_id() {
        return w_id;
    }

    public void setW_id(long w_id) {
        this.w_id = w_id;
    }

    public long getMid() {
        return mid;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    /**
     * Reads the same mOid field as getOid; setmOid likewise matches setOid.
     */
    public String getmOid() {
        return mOid;
    }

    public void setmOid(String mOid) {
        this.mOid = mOid;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit w_id into an int the same way Long.hashCode does. For example, w_id
        // 0x100000001 gives 1 ^ 1 = 0.
        return (int) (w_id ^ (w_id >>> 32));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (o instanceof Comment) {
            // Only w_id is compared, which matches hashCode. Two comments that differ in text or
            // user are still equal when their w_id values match.
            return this.w_id == ((Comment) o).w_id;
        }
        // Reached only when o is not a Comment. Object.equals compares identity, which the first
        // check has already ruled out, so the result is false.
        return super.equals(o);
    }

    /**
     * Writes the same keys that Gson reads, so the text can be parsed back. user and counts are
     * written only when non-null and must themselves print JSON. Otherwise the exception is swallowed, the keys
     * not yet written (object_id, liked) are missing, and the partial object is returned.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", articleId);
            jsonObject.put("w_id", w_id);
            // org.json drops a key whose value is null, so a null type, text, uid or object_id is
            // absent from the output rather than written as null.
            jsonObject.put("type", type);
            jsonObject.put("text", text);
            jsonObject.put("uid", uid);
            jsonObject.put("mid", mid);
            jsonObject.put("created_at", created_at);
            if (user != null) {
                JSONObject userObject = new JSONObject(user.toString());
                jsonObject.put("user", userObject);
            }
            if (counts != null) {
                JSONObject countsObject = new JSONObject(counts.toString());
                jsonObject.put("counts", countsObject);
            }
            jsonObject.put("object_id", mOid);
            jsonObject.put("liked", isLiked);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }
}
