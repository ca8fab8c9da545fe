/*
 * Builds Universal Image Loader display options from one shared caching base builder, and reads
 * bitmaps that are already in the loader's memory cache.
 */
package com.sina.app.weiboheadline.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 旧页面（Universal Image Loader）的图片显示配置
 */
public class DisplayOptionsUtil {

    /**
     * 内存和磁盘都缓存的配置，调用方再设置占位图等
     */
    public static DisplayImageOptions.Builder createDisplayOptionsBuilder() {
        // Returns a new builder on each call, so a caller can add settings without changing the
        // options of other callers.
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    /**
     * 正文页图片
     */
    public static DisplayImageOptions getArticleOptions() {
        return createDisplayOptionsBuilder().build();
    }

    /**
     * 内存缓存里这个地址的图片，没有时为 null
     */
    public static Bitmap getCachedBitmap(String url) {
        // ImageLoader must be initialised before this runs. The lookup can match more than one
        // cached entry for the same URI, and the first match is returned.
        List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                ImageLoader.getInstance().getMemoryCache());
        return bitmaps.isEmpty() ? null : bitmaps.get(0);
    }
}
