/*
 * Serializable description of a live or replayed video stream: its URL, object id, elapsed play
 * time, play type, display name and avatar URL, plus a category id and forwarding info. The static
 * factory fills every field except mCateId and mForwardInfo in one call, and the remaining methods
 * read or overwrite single fields.
 */
package com.sina.app.weiboheadline.video.model;

import com.sina.app.weiboheadline.topic.view.ForwardDialog;

import java.io.Serializable;

public class LiveMediaDataObject implements Serializable {
    private static final long serialVersionUID = 4857632460901493532L;

    private String videoUrl;

    private String objectId;
    private long livePlayedTime;
    /**
     * Starts as LIVE, so an object built with the no-arg constructor is treated as live until a
     * type is set.
     */
    private VideoPlayType videoPlayType = VideoPlayType.VIDEO_TYPE_LIVE;
    private String displayName;
    private String avatarUrl;
    public String mCateId;
    public ForwardDialog.ForwardInfo mForwardInfo;

    /**
     * Returns an empty string rather than null when no forwarding info is attached.
     */
    public String getUICode() {
        return mForwardInfo == null ? "" : mForwardInfo.uicode;
    }

    public enum VideoPlayType {
        VIDEO_TYPE_LIVE("live"),
        VIDEO_TYPE_PLAYBACK("playback");

        /**
         * The string form is not what toString() shows: printing the enum gives the constant name,
         * e.g. VIDEO_TYPE_LIVE rather than "live".
         */
        String playType;

        private VideoPlayType(String playType) {
            this.playType = playType;
        }
    }

    /**
     * The liveTitle argument is stored as the display name. A null videoPlayType replaces the LIVE
     * default with null.
     */
    public static LiveMediaDataObject createLiveMediaDataObject(String videoUrl, String objectId, long livePlayedTime, VideoPlayType videoPlayType, String liveTitle, String avatarUrl) {
        LiveMediaDataObject dataObject = new LiveMediaDataObject();
        dataObject.setObjectId(objectId);
        dataObject.setVideoUrl(videoUrl);
        dataObject.setLivePlayedTime(livePlayedTime);
        dataObject.setVideoPlayType(videoPlayType);
        dataObject.setDisplayName(liveTitle);
        dataObject.setAvatarUrl(avatarUrl);
        return dataObject;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public long getLivePlayedTime() {
        return livePlayedTime;
    }

    public void setLivePlayedTime(long livePlayedTime) {
        this.livePlayedTime = livePlayedTime;
    }

    public VideoPlayType getVideoPlayType() {
        return videoPlayType;
    }

    public void setVideoPlayType(VideoPlayType videoPlayType) {
        this.videoPlayType = videoPlayType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Leaves out displayName, avatarUrl, mCateId and mForwardInfo, so two objects that differ only
     * in those fields print the same.
     */
    @Override
    public String toString() {
        return "LiveMediaDataObject [videoUrl=" + videoUrl + ", objectId=" + objectId + ", livePlayedTime=" + livePlayedTime
                + ", videoPlayType=" + videoPlayType + "]";
    }

}
