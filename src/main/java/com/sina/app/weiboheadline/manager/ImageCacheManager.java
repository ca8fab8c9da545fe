/*
 * Exposes two image sources. One looks up files in Universal Image Loader's disk cache. The other
 * is a lazily built Volley ImageLoader that fetches over the network and keeps decoded bitmaps
 * only in memory. Callers use getInstance and then getImageCacheFile, or one of the getImage
 * overloads, which route through getImageLoader.
 */
package com.sina.app.weiboheadline.manager;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 获取大图逻辑
 */
public class ImageCacheManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static ImageCacheManager instance = new ImageCacheManager();

    /**
     * Volley 图片加载（NetworkImageView 用）：自己的请求队列，图片只缓存在内存里（可用内存的 1/8）。
     */
    private com.android.volley.toolbox.ImageLoader volleyImageLoader;
    
    private ImageCacheManager() {
    }
        
    public static ImageCacheManager getInstance(){
    	return instance;
    }
    
    /**
     * Returns null for a null or empty url without touching the disk cache. Otherwise it returns
     * whatever the Universal Image Loader disk cache gives for that url.
     */
    public File getImageCacheFile(String url) {
    	File imageFile = null;
    	if(!TextUtils.isEmpty(url)){
    		imageFile = ImageLoader.getInstance().getDiskCache().get(url);
    	}
		return imageFile;
	}  

    /**
     * synchronized so two threads calling at once cannot each build a separate loader and queue.
     */
    public synchronized com.android.volley.toolbox.ImageLoader getImageLoader() {
        if (volleyImageLoader == null) {
            // The capacity is in bytes, because sizeOf returns each bitmap's byte count. For
            // example, a 256 MB heap limit gives a 32 MB cache, and the least recently used
            // bitmaps are evicted past that.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            // NoCache disables Volley's disk response cache. start() is required, or queued image
            // requests never run.
            RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
            volleyImageLoader = new com.android.volley.toolbox.ImageLoader(queue,
                    new com.android.volley.toolbox.ImageLoader.ImageCache() {
                        @Override
                        public Bitmap getBitmap(String url) {
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            cache.put(url, bitmap);
                        }
                    });
        }
        return volleyImageLoader;
    }

    public void getImage(String url, com.android.volley.toolbox.ImageLoader.ImageListener listener) {
        getImageLoader().get(url, listener);
    }

    /**
     * The built-in listener shows defaultImageResId while loading and errorImageResId if the fetch
     * fails.
     */
    public void getImage(String url, ImageView view, int defaultImageResId, int errorImageResId) {
        getImageLoader().get(url, com.android.volley.toolbox.ImageLoader.getImageListener(view, defaultImageResId, errorImageResId));
    }
}
