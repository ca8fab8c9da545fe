/*
 * Keeps one lazily created DiskCacheManager per CacheType in a static map. It exposes the hooks
 * the lifecycle receiver calls: load the common cache, save it, and trim all created caches.
 * Callers pick a cache with getCacheForAd, which maps the ad flag to a type.
 */
package com.sina.app.weiboheadline.video.cache;

import com.sina.app.weiboheadline.video.cache.disk.DefaultDiskCacheManager;
import com.sina.app.weiboheadline.video.cache.disk.DiskCacheManager;

import java.util.HashMap;
import java.util.Map;

public class MediaCacheManagerModelManager {
    public enum CacheType {
        COMMON_MEDIA,
        AD_MEDIA
    }

    private static HashMap<CacheType, DiskCacheManager> caches
            = new HashMap<MediaCacheManagerModelManager.CacheType, DiskCacheManager>();

    /**
     * Creates on first use and stores whatever createCache returns, so later calls reuse the same
     * manager.
     */
    public static DiskCacheManager getCache(CacheType type) {
        DiskCacheManager manager = caches.get(type);
        if (manager == null) {
            manager = createCache(manager, type);
            caches.put(type, manager);
        }
        return manager;
    }

    public static DiskCacheManager getCacheForAd(boolean isAd) {
        return getCache(cacheTypeFor(isAd));
    }

    /**
     * Only COMMON_MEDIA builds a manager; for any other type the manager argument comes back
     * unchanged.
     */
    public static DiskCacheManager createCache(DiskCacheManager manager, CacheType type) {
        switch (type) {
            case COMMON_MEDIA:
                manager = new DefaultDiskCacheManager();
                break;
        }
        return manager;
    }

    /**
     * Covers only managers already created through getCache.
     */
    public static void releaseAll() {
        for (Map.Entry<CacheType, DiskCacheManager> entry : caches.entrySet()) {
            DiskCacheManager value = entry.getValue();
            if (value != null) {
                value.trimAll();
            }
        }
    }

    public static void startCommonCache() {
        DiskCacheManager commonCache = getCache(CacheType.COMMON_MEDIA);
        if (commonCache != null) {
            commonCache.load();
        }
    }

    /**
     * Goes through getCache, so it creates the common manager first if none exists yet.
     */
    public static void stopCommonCache() {
        getCache(CacheType.COMMON_MEDIA).save();
    }

    public static CacheType cacheTypeFor(boolean isAd) {
       return isAd ? CacheType.AD_MEDIA : CacheType.COMMON_MEDIA;
    }
}
