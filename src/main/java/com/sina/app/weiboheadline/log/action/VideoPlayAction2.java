/*
 * Video-play event for action 994, built by chaining setters that fill one pipe-separated
 * key:value extra string. setVideoState assigns extra outright, so it must come first.
 * setPlayStyle and setPlayInfo add a leading pipe only when extra already has text.
 * setValidPlayDuration and setIsClick always append with a leading pipe, so they belong after a
 * setter that has filled extra.
 */
package com.sina.app.weiboheadline.log.action;

import android.text.TextUtils;

import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;

/**
 * 行为 994
 */
public class VideoPlayAction2 extends Action {

    public VideoPlayAction2(String oid, String uicode) {
        action = "994";
        this.uicode = uicode;
        this.oid = oid;
    }

    /**
     * 设置视频类型
     */
    public VideoPlayAction2 setVideoState(boolean isZhiBo, boolean isMBL, String videoId) {

        // isZhiBo with isMBL gives "type:zhibo|video:-1"; isMBL alone gives "video:-1" only for
        // video id 10015; with neither flag set the result is "video:<id>". Any other combination
        // leaves extra unchanged.
        if (isZhiBo && isMBL) {
            extra = "type:zhibo|video:-1";
        } else if (!isZhiBo && isMBL && TextUtils.equals(videoId, "10015")) {
            extra = "video:-1";
        } else if (!isZhiBo && !isMBL) {
            extra = "video:" + videoId;
        }

        return this;
    }

    /**
     * 设置播放样式
     */
    public VideoPlayAction2 setPlayStyle(int style) {
        // Only styles 4 and 10 add a type field; any other style leaves extra as it is.
        if (style == 4) {
            if (TextUtils.isEmpty(extra)) {
                extra = "type:withoutbackground";
            } else {
                extra += "|type:withoutbackground";
            }
        } else if (style == 10) {
            if (TextUtils.isEmpty(extra)) {
                extra = "type:withbackground";
            } else {
                extra += "|type:withbackground";
            }
        }

        return this;
    }

    /**
     * 设置视频播放相关信息
     */
    public VideoPlayAction2 setPlayInfo(String mid, String miduid,
                                        VideoPlayManager.PlayType playType,
                                        int duration) {
        // Example: with an empty extra, a playType ordinal of 1 and a duration of 30, this gives
        // "network:<code>|mid:<mid>|miduid:<uid>|isautoplay:1|object_duration:30". Because
        // isautoplay is the enum's ordinal, reordering the PlayType constants changes the logged
        // value.
        StringBuilder sb = new StringBuilder();
        String network = NetworkUtils.getNetworkTypeCode();
        if (!TextUtils.isEmpty(extra)) {
            sb.append("|");
        }
        sb.append("network:").append(network); // 网络环境
        sb.append("|mid:").append(mid);    // 微博ID
        sb.append("|miduid:").append(miduid);  // 用户ID
        sb.append("|isautoplay:").append(String.valueOf(playType.ordinal()));   // 播放方式
        sb.append("|object_duration:").append(String.valueOf(duration));  // 视频时长

        if (TextUtils.isEmpty(extra)) {
            extra = sb.toString();
        } else {
            extra += sb.toString();
        }

        return this;
    }

    public VideoPlayAction2 setValidPlayDuration(int duration) {

        // Appends without the empty check that the setters above use, so call this after one of
        // them has filled extra.
        extra += "|valid_play_duration:" + duration;   // 有效播放时长

        return this;
    }

    public VideoPlayAction2 setIsClick(boolean isClick) {

        int click = isClick ? 1 : 0;

        extra += "|isclick:" + click;  // 是否为点击播放

        return this;
    }

}
