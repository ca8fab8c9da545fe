package tv.danmaku.ijk.media.player.cache;

/**
 * Stand-in for the customised ijkplayer's cache entry (the native cache is not rebuilt): the
 * video URL, cache key and file, and the cached and whole sizes and cached duration.
 */
public class WeiboMediaCacheInfo {

    private String urlName;
    private String cacheKey;
    private String cacheFileName;
    private int cachedFileSize;
    private int cachedDuration;
    private int wholeFileSize;

    public String GetUrlName() {
        return urlName;
    }

    public void SetUrlName(String urlName) {
        this.urlName = urlName;
    }

    public String GetCacheKey() {
        return cacheKey;
    }

    public void SetCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String GetCacheFileName() {
        return cacheFileName;
    }

    public void SetCacheFileName(String cacheFileName) {
        this.cacheFileName = cacheFileName;
    }

    public int GetCachedFileSize() {
        return cachedFileSize;
    }

    public void SetCachedFileSize(int cachedFileSize) {
        this.cachedFileSize = cachedFileSize;
    }

    public int GetCachedDuration() {
        return cachedDuration;
    }

    public void SetCachedDuration(int cachedDuration) {
        this.cachedDuration = cachedDuration;
    }

    public int GetWholeFileSize() {
        return wholeFileSize;
    }

    public void SetWholeFileSize(int wholeFileSize) {
        this.wholeFileSize = wholeFileSize;
    }
}
