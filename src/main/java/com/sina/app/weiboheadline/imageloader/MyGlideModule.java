package com.sina.app.weiboheadline.imageloader;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.sina.common.bootstrap.AppGlobals;

import java.io.File;
import java.io.InputStream;

public class MyGlideModule implements com.bumptech.glide.d.a_2 {
    @Override
    public void a(Context context, com.bumptech.glide.h builder) {
        File cacheDir = AppGlobals.getContext().getCacheDir();//指定获取的内部缓存文件地址
        // The cast applies to maxMemory() before the division, so a 256 MB heap gives 32 MB. The
        // same value feeds both constructors below.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.a(new com.bumptech.glide.load.engine.a.g(memoryCacheSize));
        builder.a(new com.bumptech.glide.load.engine.bitmap_recycle.f(memoryCacheSize));
        // 20971520 bytes is 20 × 1024 × 1024, which is 20 MB. It goes in a folder named
        // image_manager_disk_cache under the app cache directory.
        builder.a(new com.bumptech.glide.load.engine.a.d(cacheDir.getAbsolutePath(), "image_manager_disk_cache", 20971520));
    }

    @Override
    public void a(Context context, g_2 glide) {
        // 使用okhttp3加载网络图片
        glide.a(com.bumptech.glide.load.b.d.class, InputStream.class, new com.bumptech.glide.integration.okhttp3.b.a_2());
    }
}
