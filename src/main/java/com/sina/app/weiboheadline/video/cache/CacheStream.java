package com.sina.app.weiboheadline.video.cache;

public class CacheStream {

    public static String className = CacheStream.class.getName();

    /**
     * 512 * 1024 = 524288 bytes. Used unless a task passes a positive prefetch size.
     */
    public int bufferSize = 512 * 1024;
    private int wholeSize = 0;
    private int cachedSize = 0;

    private boolean cancelled = false;
    private boolean finished = false;

    public interface CacheCallback {
    }

    public boolean download(String urlString, String cacheFile, CacheCallback callback) {
        return false;
    }

    public int getWholeSize() {
        return this.wholeSize;
    }

    public int getCachedSize(){
        return this.cachedSize;
    }

    /**
     * This only sets the flag. Nothing is interrupted here.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }
}
