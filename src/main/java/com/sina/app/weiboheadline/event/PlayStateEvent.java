package com.sina.app.weiboheadline.event;

/**
 * 视频播放状态变化：旧正文页收到后让正文 Fragment 检查视频状态。
 */
public class PlayStateEvent {
}
