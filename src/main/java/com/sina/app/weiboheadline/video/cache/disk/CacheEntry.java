/*
 * Disk cache record that adds a list state and a timestamp to the player's cache info, and decides
 * whether the file is fully cached.
 */
package com.sina.app.weiboheadline.video.cache.disk;

import tv.danmaku.ijk.media.player.cache.WeiboMediaCacheInfo;

/**
 * 磁盘缓存条目
 */

public class CacheEntry extends WeiboMediaCacheInfo {

    /**
     * 0 puts the entry in DiskCacheManager's first list and 1 in its second list.
     */
    private int state;
    private long timestamp;

    public CacheEntry() {
        super();
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }


    public boolean isComplete()
    {
        int cachedSize = GetCachedFileSize();
        int wholeSize = GetWholeFileSize();

        // A zero size on either side counts as incomplete. Otherwise 500 cached of 500 whole is
        // complete and 499 of 500 is not.
        if (wholeSize == 0 || cachedSize == 0)
        {
            return false;
        }

        return(cachedSize == wholeSize);
    }

    public void setTimestamp(long ttl)
    {
        timestamp = ttl;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

}
