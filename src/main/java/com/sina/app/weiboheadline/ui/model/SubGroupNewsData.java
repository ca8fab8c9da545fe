/*
 * Extends the feed card with per-item display state: large, video and no-landing flags, an image
 * URL, a schema string, a mode, and a link to the parent GroupNewsData. Strings start as "" rather
 * than null, and the flags start false.
 */
package com.sina.app.weiboheadline.ui.model;

public class SubGroupNewsData extends PageCardInfo {

    private static final long serialVersionUID = -6531527831760254653L;
    private boolean isLarge = false;
    private boolean isVideo = false;
    private boolean isNoLanding = false;
    private String imgUrl = "";
    /**
     * Null until setParentGroup is called; nothing here sets it automatically.
     */
    private GroupNewsData parentGroup;
    private String schema = "";
    /**
     * Starts at 1; setMode checks no range.
     */
    private int mode = 1;

    public boolean isLarge() {
        return isLarge;
    }

    public void setIsLarge(boolean isLarge) {
        this.isLarge = isLarge;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public GroupNewsData getParentGroup() {
        return parentGroup;
    }

    public void setParentGroup(GroupNewsData parentGroup) {
        this.parentGroup = parentGroup;
    }


    public boolean isNoLanding() {
        return isNoLanding;
    }

    public void setNoLanding(boolean isNoLanding) {
        this.isNoLanding = isNoLanding;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

}
