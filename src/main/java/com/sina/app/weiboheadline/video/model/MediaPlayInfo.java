/*
 * Pairs a MediaDataObject with a cache flag and a play type, and answers playback questions by
 * reading the wrapped object. The lookups for the URL, forward mid and oid, and UI code return ""
 * when the wrapped object or its forwarding info is missing. setVideoUrl, getOid, isExpired,
 * isWideRatio and getForwardInfo dereference the wrapped object directly and throw
 * NullPointerException if it is null.
 */
package com.sina.app.weiboheadline.video.model;

import android.text.TextUtils;

import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.utils.FloatUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager.PlayType;

public class MediaPlayInfo {
    private MediaDataObject mediaDataObject;
    private boolean cacheEnabled;
    private PlayType playType;

    public MediaPlayInfo(MediaDataObject mediaDataObject, boolean cacheEnabled, PlayType playType) {
        this.mediaDataObject = mediaDataObject;
        this.cacheEnabled = cacheEnabled;
        this.playType = playType;
    }

    public MediaDataObject getMediaDataObject() {
        return mediaDataObject;
    }

    public PlayType getPlayType() {
        return playType;
    }

    public void setPlayType(PlayType playType) {
        this.playType = playType;
    }

    /**
     * Writes into the shared MediaDataObject, so every other holder of that object sees the new
     * URL too.
     */
    public void setVideoUrl(String videoUrl) {
        mediaDataObject.mVideoUrl = videoUrl;
    }

    public boolean isNormalPlay(){
        return playType == PlayType.NORMAL;
    }

    public boolean isAutoPlay(){
        return playType == PlayType.AUTO;
    }

    public String getOid() {
        return mediaDataObject.getOid();
    }

    /**
     * Expiry is in seconds: with mExpires 0, as TestCacheActivity passes, any current time is
     * later and the info is always expired.
     */
    public boolean isExpired() {
        return (System.currentTimeMillis() / 1000) > mediaDataObject.mExpires;
    }

    /**
     * A ratio of 1.78 counts as wide; 0 (unknown) and exactly 1 do not.
     */
    public boolean isWideRatio() {
        return !FloatUtils.isFloatEqual(mediaDataObject.mRatio, 0) && mediaDataObject.mRatio > 1;
    }

    public boolean hasVideoUrl() {
        return mediaDataObject != null && !TextUtils.isEmpty(mediaDataObject.mVideoUrl);
    }

    public String getVideoUrl() {
        return mediaDataObject != null ? mediaDataObject.mVideoUrl : "";
    }

    public ForwardDialog.ForwardInfo getForwardInfo() {
        return mediaDataObject.mForwardInfo;
    }

    public String getForwardMid() {
        return (mediaDataObject != null && mediaDataObject.mForwardInfo != null) ? mediaDataObject.mForwardInfo.mid : "";
    }

    public String getForwardOid() {
        return (mediaDataObject != null && mediaDataObject.mForwardInfo != null) ? mediaDataObject.mForwardInfo.oid : "";
    }

    public String getUiCode() {
        return mediaDataObject != null ? mediaDataObject.getUICode() : "";
    }

    /**
     * Does nothing when there is no forwarding info to hold the code, so getUiCode keeps returning
     * "".
     */
    public void setUiCode(String uiCode) {
        if (mediaDataObject != null && mediaDataObject.mForwardInfo != null) {
            mediaDataObject.mForwardInfo.uicode = uiCode;
        }
    }
}
