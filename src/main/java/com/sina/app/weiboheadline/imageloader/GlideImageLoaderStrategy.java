/*
 * Implements the app's image-loading interface on top of Glide 3. Each display method builds a
 * Glide request for an ImageView and caches only the downloaded source on disk, while preload,
 * download, clear, pause and resume map to the matching Glide calls. All methods that take a URL
 * except displayImageWithCallback pass it through toLoadSource, so the model may be a String or a
 * GlideUrl; that is why the bitmap listeners take Object. Results reach callers through
 * ImageLoadListener, and in displayImageWithListener the listener's return value decides whether
 * Glide still sets the bitmap.
 */
package com.sina.app.weiboheadline.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CdnUrlRewriter;
import com.sina.common.bootstrap.AppGlobals;

import java.io.File;

public class GlideImageLoaderStrategy implements ImageLoader {

    /**
     * Shows url in view, with params as two optional resource ids: the first goes to
     * placeholder(...) and the second to error(...).
     */
    @Override
    public void displayImageWithPlaceholders(Context context, String url, ImageView view, int... params) {
        // Missing ids stay 0, which Glide treats as no placeholder or error image; with one id
        // only the placeholder is set, and more than two ids make System.arraycopy throw.
        int[] defParams = {0,0};

        System.arraycopy(params, 0, defParams, 0, params.length);
        com.bumptech.glide.Glide.with(context)
                .load(toLoadSource(url)).asBitmap()
                .centerCrop()
                .placeholder(defParams[0]).error(defParams[1])
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
    }

    @Override
    public void displayImage(Context context, String imageUrl, final ImageView imageView,
            ImageOptions options) {
        // SOURCE caching writes only the downloaded original to disk, so transformed results are
        // not stored on disk and are rebuilt from that original.
        com.bumptech.glide.Glide.with(context)
                .load(toLoadSource(imageUrl))
                .asBitmap()
                .animate(options.getAnimationResId())
                .transform(options.getTransformation()) //transformation
                .placeholder(options.getPlaceholderResId())
                .error(options.getErrorResId())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

    @Override
    public void displayImageWithListener(Context context, String imageUrl, final ImageView imageView,
            ImageOptions options, final ImageLoadListener listener) {
        com.bumptech.glide.Glide.with(context)
                .load(toLoadSource(imageUrl))
                .asBitmap()
                .animate(options.getAnimationResId())
                .transform(options.getTransformation()) //transformation
                .placeholder(options.getPlaceholderResId())
                .error(options.getErrorResId())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new com.bumptech.glide.request.RequestListener<Object, Bitmap>() {
            @Override
            public boolean onException(Exception e, Object s,
                             Target<Bitmap> target, boolean isFirstResource) {
                LogPrinter.logError("GlideImageLoaderStrategy", "displayImageWithListener", e);
                listener.onError(e);
                // Returning false lets Glide still show the error drawable after the listener has
                // been told.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                             boolean isFromMemoryCache, boolean isFirstResource) {
                // Under Glide's listener contract, true means the listener consumed the bitmap and
                // Glide does not put it into imageView, while false lets Glide set it as usual.
                return listener.onBitmapReady(resource, resource.getWidth(), resource.getHeight());
            }
        }).into(imageView);
    }

    @Override
    public void displayImageWithCallback(Context context, String imageUrl, final ImageView imageView,
                                         final ImageLoadListener listener) {
        // Uses the raw URL without toLoadSource, so rewritten URLs get no extra header. It loads a
        // GlideDrawable rather than a bitmap, skips the memory cache and disables the crossfade,
        // and the GlideDrawableImageViewTarget lets animated images play.
        com.bumptech.glide.Glide.with(context)
                .load(imageUrl)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String s,
                             Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                listener.onError(e);
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                              Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                              boolean isFromMemoryCache, boolean isFirstResource) {
                // Only signals success: the listener gets a null bitmap sized 0 by 0, and
                // returning false lets Glide set the drawable into the view.
                listener.onBitmapReady(null, 0, 0);
                return false;
            }
        }).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView));
    }

    @Override
    public void preloadImage(String url, final ImageLoadListener listener) {
        // Fetches and decodes without any view; preload with Integer.MIN_VALUE for both sizes is
        // Glide's original-size value, so the bitmap given to the listener is not scaled down to a
        // target.
        com.bumptech.glide.Glide.with(AppGlobals.getContext())
                .load(toLoadSource(url))
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new com.bumptech.glide.request.RequestListener<Object, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, Object o, Target<Bitmap> target,
                                     boolean isFirstResource) {
                        LogPrinter.logError("GlideImageLoaderStrategy", "onlyLoadImageWithListener", e);
                        listener.onError(e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                     boolean isFromMemoryCache, boolean isFirstResource) {
                        // The listener's result is ignored here, unlike in
                        // displayImageWithListener.
                        listener.onBitmapReady(resource, resource.getWidth(), resource.getHeight());
                        return false;
                    }
                }).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void downloadImage(Context context, String imageUrl, Target<File> target) {
        // Puts the original data in Glide's disk cache and hands the target the cached File
        // without decoding it.
        com.bumptech.glide.Glide.with(context).load(toLoadSource(imageUrl)).downloadOnly(target);
    }

    @Override
    public void cancelImage(ImageView view) {
        com.bumptech.glide.Glide.clear(view);
    }

    @Override
    public void pauseRequests(Context context) {
        // Pausing and resuming act on the request manager for context, so they affect all of that
        // context's requests rather than one view.
        com.bumptech.glide.Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        com.bumptech.glide.Glide.with(context).resumeRequests();
    }

    /**
     * Only acts when called on the main thread.
     */
    @Override
    public void init(Context context) {
        try {
            // Glide requires clearMemory on the main thread, so calls from other threads do
            // nothing; any exception is printed and swallowed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                com.bumptech.glide.Glide.get(context.getApplicationContext()).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a GlideUrl carrying the extra header for URLs that CdnUrlRewriter marks as
     * rewritten, and the plain string otherwise.
     */
    private Object toLoadSource(String url) {
        if (CdnUrlRewriter.isRewrittenUrl(url)) {
            // 强制联通头信息
            return new com.bumptech.glide.load.model.GlideUrl(url, new com.bumptech.glide.load.model.LazyHeaders.Builder()
                    .addHeader("Weibo-Free-Tag", "unicom").build());
        }
        return url;
    }
}
