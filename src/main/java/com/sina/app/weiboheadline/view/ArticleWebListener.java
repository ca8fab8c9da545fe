/*
 * Callback for a tap on the video area of the article page.
 */
package com.sina.app.weiboheadline.view;

/**
 * 文章网页里的视频区域被点击：显示或收起播放器
 */
public interface ArticleWebListener {
    void toggleVideo();
}
