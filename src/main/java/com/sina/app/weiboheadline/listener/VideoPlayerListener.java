/*
 * Callbacks through which a video player reports state, progress, buffering, start, stop, errors
 * and readiness.
 */
package com.sina.app.weiboheadline.listener;

/**
 * 旧正文页（EssayActivity）里视频播放的状态回调
 */
public interface VideoPlayerListener {
    void onPlayerStateChanged(int playerState);

    void onPlayProgressChanged(int progress);

    void onBufferProgressChanged(int bufferProgress);

    void onVideoStart();

    void onVideoStop();

    void onPlayerError(int errorType);

    void onVideoReady();
}
