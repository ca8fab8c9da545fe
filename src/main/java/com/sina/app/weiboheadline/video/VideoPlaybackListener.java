/*
 * Both callbacks take no arguments, so the implementer keeps whatever playback state it needs.
 */
package com.sina.app.weiboheadline.video;

/**
 * 文章页内嵌播放器的回调：开始播放、播放器上的播放/收起切换
 */
public interface VideoPlaybackListener {
    void onVideoStart();

    void onVideoToggle();
}
