/*
 * Three shared display options, all built on the caching base builder from DisplayOptionsUtil.
 */
package com.sina.app.weiboheadline.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sina.app.weiboheadline.R;

/**
 * 旧页面列表里的小图、大图和头像配置
 */
public class ImageUtil {

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha, so small images lose any
     * transparency.
     */
    public static DisplayImageOptions smallOptions = DisplayOptionsUtil.createDisplayOptionsBuilder()
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public static DisplayImageOptions bigOptions = DisplayOptionsUtil.createDisplayOptionsBuilder().build();

    /**
     * The default avatar is shown both for an empty URL and for a failed load.
     */
    public static DisplayImageOptions avatarOptions = DisplayOptionsUtil.createDisplayOptionsBuilder()
            .showImageForEmptyUri(R.drawable.fragment_profile_avatar_default)
            .showImageOnFail(R.drawable.fragment_profile_avatar_default).build();
}
