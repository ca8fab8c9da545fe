/*
 * Describes one tab as a plain serializable bean filled through setters, with no constructor or
 * logic of its own. Fields for tag tabs, such as tagOid, followed and the share data, stay null or
 * false until set, so a non-tag tab carries only its name. A caller decides which kind it is by
 * calling setIsTag.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;

/**
 * 正文页顶部的一个 tab：原文、闪读，或文章所属的一个标签（isTag 为 true，带标签 oid、关注状态和分享信息）。
 */
public class EssayTab implements Serializable {
    private static final long serialVersionUID = 5093312767010512283L;

    private String tabname;
    private boolean isTag;
    private String tagOid;
    /**
     * Defaults to false, so a tag tab shows as not followed until setFollowed(true) is called.
     */
    private boolean followed;
    private String imageUrl;
    private String description;
    private String shareUrl;
    private String shareTitle;
    /**
     * b_type has a setter but no getter here; it is still written out when the object is
     * serialized, since it is not transient.
     */
    private int b_type;

    public String getTabname() {
        return tabname;
    }

    public void setTabname(String tabname) {
        this.tabname = tabname;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setIsTag(boolean isTag) {
        this.isTag = isTag;
    }

    public String getTagOid() {
        return tagOid;
    }

    public void setTagOid(String tagOid) {
        this.tagOid = tagOid;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setB_type(int b_type) {
        this.b_type = b_type;
    }
}
