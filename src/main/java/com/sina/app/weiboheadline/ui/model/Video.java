/*
 * Adds getVideoUrl and getImage, which return the inherited video_url and img_url values
 * unchanged.
 */
package com.sina.app.weiboheadline.ui.model;

/**
 * 正文中的视频（"videos"），即 ExpressesVideo，另以 getVideoUrl/getImage 取地址和封面。
 */
public class Video extends ExpressesVideo {

    public String getVideoUrl() {
        return getVideo_url();
    }

    public String getImage() {
        return getImg_url();
    }
}
