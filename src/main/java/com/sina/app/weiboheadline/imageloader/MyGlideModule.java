/*
 * Configures Glide with a memory cache and a bitmap pool, each sized to an eighth of the maximum
 * heap. It also sets a 20971520-byte (20 MiB) disk cache in the app's internal cache directory,
 * and registers no extra components.
 */
package com.sina.app.weiboheadline.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.sina.common.bootstrap.AppGlobals;

import java.io.File;

public class MyGlideModule implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        File cacheDir = AppGlobals.getContext().getCacheDir();//指定获取的内部缓存文件地址
        // The int cast applies before the division; a 256 MiB heap gives 32 MiB to each.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.setMemoryCache(new com.bumptech.glide.load.engine.cache.LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool(memoryCacheSize));
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(cacheDir.getAbsolutePath(), "image_manager_disk_cache", 20971520));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
