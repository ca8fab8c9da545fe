/*
 * Downloads the start of a remote video into a local file with one ranged HTTP request and keeps
 * the byte counts for the caller to read once download returns. setBufferSize must be called
 * before download, and setCancelled may be called from another thread to end the copy loop early.
 * The counters are never reset, so each instance serves a single download.
 */
package com.sina.app.weiboheadline.video.cache;

import com.sina.app.weiboheadline.utils.CloseUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CacheStream {

    public static String className = CacheStream.class.getName();

    /**
     * Default 512 KiB, so the request header reads "bytes=0-524287".
     */
    public int bufferSize = 512 * 1024;
    private int wholeSize = 0;
    private int cachedSize = 0;

    /**
     * Read by the copy loop on the downloading thread; volatile lets a setCancelled call from
     * another thread be seen there.
     */
    private volatile boolean cancelled = false;
    private boolean finished = false;

    public interface CacheCallback {
    }

    /**
     * Asks for the first bufferSize bytes (a Range request) and writes them to cacheFile. wholeSize
     * is the video's length the answer names (Content-Range, else Content-Length). False when the
     * file can't be made, on an error (status or network), or when cancelled.
     */
    public boolean download(String urlString, String cacheFile, CacheCallback callback) {
        OutputStream out = null;
        HttpURLConnection conn = null;
        try {
            out = new FileOutputStream(cacheFile);
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setRequestProperty("Range", "bytes=0-" + (bufferSize - 1));
            InputStream in = conn.getInputStream();
            String range = conn.getHeaderField("Content-Range");
            // For "Content-Range: bytes 0-524287/10485760" this gives 10485760. Without that
            // header it is the body length, or -1 when unknown. A total too large for int makes
            // parseInt throw, so download returns false.
            wholeSize = range != null ? Integer.parseInt(range.substring(range.lastIndexOf('/') + 1)) : conn.getContentLength();
            byte[] buffer = new byte[8192];
            int n;
            // Each read is capped at the bytes still allowed, so cachedSize stops exactly at
            // bufferSize; a 524288 limit takes 64 reads of 8192. A shorter body ends the loop at
            // end of stream.
            while (!cancelled && cachedSize < bufferSize
                    && (n = in.read(buffer, 0, Math.min(buffer.length, bufferSize - cachedSize))) > 0) {
                out.write(buffer, 0, n);
                cachedSize += n;
            }
            // True whenever the loop ended without cancellation, even if fewer than bufferSize
            // bytes arrived.
            finished = !cancelled;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(out);
            if (conn != null) conn.disconnect();
        }
        return finished;
    }

    public int getWholeSize() {
        return this.wholeSize;
    }

    public int getCachedSize(){
        return this.cachedSize;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }
}
