/*
 * Forwards image display, download, pause/resume and GIF auto-play calls from one shared instance
 * to a Glide-based ImageLoader and a GifAutoPlayer. Before reaching the loader, urls pass through
 * CdnUrlRewriter.rewriteImageUrl on every path except displayImageWithListener, which sends the
 * uri as given. Display methods without a Context argument use the context from AppGlobals.
 */
package com.sina.app.weiboheadline.manager;

import android.content.Context;
import android.widget.ImageView;

import com.sina.app.weiboheadline.imageloader.GifAutoPlayer;
import com.sina.app.weiboheadline.imageloader.GlideImageLoaderStrategy;
import com.sina.app.weiboheadline.imageloader.ImageLoadListener;
import com.sina.app.weiboheadline.imageloader.ImageLoadListenerAdapter;
import com.sina.app.weiboheadline.imageloader.ImageLoader;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.utils.CdnUrlRewriter;
import com.sina.common.bootstrap.AppGlobals;

import java.io.File;

public class ImageLoaderManager {

    /**
     * Created on the first getInstance call rather than when the class loads.
     */
    private static ImageLoaderManager instance;

    private ImageLoader imageLoader;
    private GifAutoPlayer autoPlayLoader;

    private ImageLoaderManager() {
        this.imageLoader = new GlideImageLoaderStrategy();
        this.autoPlayLoader = new GifAutoPlayer();
    }

    public static ImageLoaderManager getInstance() {
        if (null == instance) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    /**
     * The placeholder resource ids are passed on as given, and there may be none.
     */
    public void displayImage(String url, ImageView imageView, int... defaultDrawable) {

        imageLoader.displayImageWithPlaceholders(AppGlobals.getContext(), toCacheKey(url), imageView, defaultDrawable);
    }

    /**
     * Same as displayImageWithCallback; the options object is passed through unchanged.
     */
    public void displayImage(String url, ImageView imageView, ImageOptions options) {
        displayImageWithCallback(url, imageView, options);
    }

    public void displayImageWithCallback(String uri, ImageView imageView, ImageOptions options) {
        imageLoader.displayImage(AppGlobals.getContext(), toCacheKey(uri), imageView, options);
    }

    /**
     * Unlike the other display methods, this uses the caller's context and does not rewrite the
     * uri.
     */
    public void displayImageWithListener(Context context, String uri, ImageView imageView, ImageLoadListener imageLoadListener) {
        imageLoader.displayImageWithCallback(context, uri, imageView, imageLoadListener);
    }

    public void displayImageWithCallbacks(String uri, ImageView imageView, ImageOptions options, ImageLoadListenerAdapter imageLoadListenerAdapter) {
        imageLoader.displayImageWithListener(AppGlobals.getContext(), toCacheKey(uri), imageView, options, imageLoadListenerAdapter);
    }

    /**
     * Fetches the rewritten url through preloadImage and reports to the listener; no view is
     * involved.
     */
    public void downloadImage(String url, ImageLoadListener imageLoadListener) {
        imageLoader.preloadImage(toCacheKey(url), imageLoadListener);
    }

    /**
     * The downloaded file is delivered to the supplied Glide target.
     */
    public void downloadFile(Context context, String url, com.bumptech.glide.request.target.Target<File> target) {
        imageLoader.downloadImage(context, toCacheKey(url), target);
    }

    public void cancelDisplay(ImageView target) {
        imageLoader.cancelImage(target);
    }

    public void initLoader(Context context) {
        imageLoader.init(context);
    }

    public void pauseLoading(Context context) {
        imageLoader.pauseRequests(context);
    }

    public void resumeLoading(Context context) {
        imageLoader.resumeRequests(context);
    }

    /**
     * Returns whatever startPlay reports for this info and host.
     */
    public boolean shouldAutoPlay(AutoPlayInfo autoPlayInfo, GifAutoPlayer.GifPlayHost gifPlayHost) {
        return autoPlayLoader.startPlay(autoPlayInfo, gifPlayHost);
    }

    public void startAutoPlay() {
        autoPlayLoader.stop();
    }

    public void stopAutoPlay() {
        autoPlayLoader.onScroll();
    }

    private String toCacheKey(String cdnUrl) {
        return CdnUrlRewriter.rewriteImageUrl(cdnUrl);
    }

}
