/*
 * Records click-log actions for the like, share and favorite buttons and for entering full screen
 * on a video item, each handed to ActionUtils.saveAction. The button methods build an extra string
 * from an optional video tag (getVideoTag) and an operation label whose suffix comes from
 * VideoPlayManager's isLandscape flag (buildExtra). recordLike and recordShare also write that
 * string into data.mForwardInfo.extra, so they change the passed object. recordCollection keeps it
 * in a local variable.
 */
package com.sina.app.weiboheadline.video.action;

import android.text.TextUtils;

import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.FavoriteButtonClickAction;
import com.sina.app.weiboheadline.log.action.LikeAction;
import com.sina.app.weiboheadline.log.action.ShareButtonClickAction;
import com.sina.app.weiboheadline.log.action.VideoFullscreenAction;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.model.MediaDataObject;

/**
 * 类说明：视频全屏横放和竖放时增加按钮点击打点记录
 */
public class VideoActions {

    /**
     * 赞
     * @param data 含有转发信息的mData接口中的转发信息：mForwardInfo
     */
    public static void recordLike(MediaDataObject data) {
        // Example: with mIsVideoTab true, mCateId "5" and landscape playback, the extra becomes
        // "video:5|zan:horizontalscreen". With an empty tag and portrait playback it is just
        // "zan:fullscreen".
        String mVideoTag = getVideoTag(data);

        if (TextUtils.isEmpty(mVideoTag)) {
            data.mForwardInfo.extra = buildExtra("zan");
        } else {
            data.mForwardInfo.extra = mVideoTag + "|" + buildExtra("zan");
        }
        ActionUtils.saveAction(new LikeAction(data.mForwardInfo.oid, data.mForwardInfo.extra, data.mForwardInfo.uicode));
    }

    /**
     * 记录视频全屏打点
     * @param data MediaDataObject
     * @param isFull 是全屏？
     */
    public static void recordExposure(MediaDataObject data, boolean isFull) {
        VideoFullscreenAction videoFullscreenAction = new VideoFullscreenAction(data.getUICode(), data.getOid());
        // When isFull is true, the vertical variant also gets the player's current landscape flag.
        // Otherwise only the tab flag and category id are passed.
        if (isFull) {
            videoFullscreenAction.setVideoFullscreenVertical(data.mIsVideoTab, VideoPlayManager.getInstance().isLandscape,
                    data.mCateId);
        } else {
            videoFullscreenAction.setFullscreenTransverse(data.mIsVideoTab, data.mCateId);
        }
        ActionUtils.saveAction(videoFullscreenAction);
    }

    /**
     * 分享
     * @param data 含有转发信息的mData接口中的转发信息：mForwardInfo
     */
    public static void recordShare(MediaDataObject data) {
        String mVideoTag = getVideoTag(data);

        if (TextUtils.isEmpty(mVideoTag)) {
            data.mForwardInfo.extra = buildExtra("share");
        } else {
            data.mForwardInfo.extra = mVideoTag + "|" + buildExtra("share");
        }
        ActionUtils.saveAction(new ShareButtonClickAction(data.mForwardInfo.oid, data.mForwardInfo.uicode,
                data.mForwardInfo.extra));
    }

    /**
     * 收藏
     * @param data MediaDataObject
     */
    public static void recordCollection(MediaDataObject data) {
        String mVideoTag = getVideoTag(data);
        // Unlike like and share, the extra stays local and mForwardInfo is left unchanged. The
        // category id goes to the action in place of a uicode.
        String extra;
        if (TextUtils.isEmpty(mVideoTag)) {
            extra = buildExtra("collection");
        } else {
            extra = mVideoTag + "|" + buildExtra("collection");
        }
        ActionUtils.saveAction(new FavoriteButtonClickAction(data.mForwardInfo.oid, data.mCateId, extra));
    }

    /**
     * Returns "video:<cateId>" for items in the video tab and "video:-1" for the single category
     * id checked below. Any other item gets an empty string, which makes callers omit the tag and
     * its "|" separator.
     */
    public static String getVideoTag(MediaDataObject data) {
        String mVideoTag = "";
        if (data.mIsVideoTab) {
            mVideoTag = "video:" + data.mCateId;
        } else {
            if (TextUtils.equals(data.mCateId, "10015")) {
                mVideoTag = "video:-1";
            }
        }
        return mVideoTag;
    }

    private static String buildExtra(String operation) {
        StringBuilder builder = new StringBuilder();
        // The suffix reflects the global player's orientation at call time, not anything stored on
        // the media item.
        if (VideoPlayManager.getInstance().isLandscape) {
            builder.append(operation + ":horizontalscreen");
        } else {
            builder.append(operation + ":fullscreen");
        }
        return builder.toString();
    }
}
