/*
 * Names the image options for follow list avatars, tag icons and covers; TAG and COVER refer to
 * the same DEFAULT_OPTIONS object.
 */
package com.sina.app.weiboheadline.utils;

import com.sina.app.weiboheadline.imageloader.ImageOptions;

/**
 * 关注列表中头像、标签图标与封面的图片配置
 */
public class ImageConfigs {
    public static final ImageOptions AVATAR = ImageOptions.AVATAR_OPTIONS;
    public static final ImageOptions TAG = ImageOptions.DEFAULT_OPTIONS;
    // 封面的占位背景由调用方设置在 View 上
    public static final ImageOptions COVER = ImageOptions.DEFAULT_OPTIONS;
}
