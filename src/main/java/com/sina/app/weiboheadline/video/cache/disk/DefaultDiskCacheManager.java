/*
 * Uses DiskCacheManager's limits and behavior with nothing overridden.
 */
package com.sina.app.weiboheadline.video.cache.disk;

public class DefaultDiskCacheManager extends DiskCacheManager {
}
