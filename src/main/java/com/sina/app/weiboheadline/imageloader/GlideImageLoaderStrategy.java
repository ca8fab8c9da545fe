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
     * Shows url in view, with params as two optional resource ids: the first goes to b(...) and
     * the second to c(...).
     */
    @Override
    public void displayImageWithPlaceholders(Context context, String url, ImageView view, int... params) {
        // A missing value stays 0. More than two values throws ArrayIndexOutOfBoundsException in
        // the arraycopy below.
        int[] defParams = {0,0};

        System.arraycopy(params, 0, defParams, 0, params.length);
        com.bumptech.glide.Glide.b(context)
                .a(toLoadSource(url)).j()
                .c()
                .b(defParams[0]).c(defParams[1])
                .a(DiskCacheStrategy.SOURCE).a(view);
    }

    @Override
    public void displayImage(Context context, String imageUrl, final ImageView imageView,
            ImageOptions options) {
        com.bumptech.glide.Glide.b(context)
                .a(toLoadSource(imageUrl))
                .j()
                .a(options.getPlaceholderResId())
                .a(options.getTransformation()) //transformation
                .b(options.getErrorResId())
                .c(options.getFadeDuration())
                .a(DiskCacheStrategy.SOURCE)
                .a(imageView);
    }

    /**
     * Like displayImage, but the listener sees each result, and its onBitmapReady return value
     * decides what Glide does next.
     */
    @Override
    public void displayImageWithListener(Context context, String imageUrl, final ImageView imageView,
            ImageOptions options, final ImageLoadListener listener) {
        com.bumptech.glide.Glide.b(context)
                .a(toLoadSource(imageUrl))
                .j()
                .a(options.getPlaceholderResId())
                .a(options.getTransformation()) //transformation
                .b(options.getErrorResId())
                .c(options.getFadeDuration())
                .a(DiskCacheStrategy.SOURCE)
                .a(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String s,
                             Target<Bitmap> target, boolean isFirstResource) {
                LogPrinter.logError("GlideImageLoaderStrategy", "displayImageWithListener", e);
                // Returning false lets Glide go on with its own error handling for the view.
                listener.onError(e);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                             boolean isFromMemoryCache, boolean isFirstResource) {
                // In Glide's RequestListener, returning true means the listener handled the result
                // and the target does not get it.
                return listener.onBitmapReady(resource, resource.getWidth(), resource.getHeight());
            }
        }).a(imageView);
    }

    /**
     * Loads imageUrl as given, not through toLoadSource, so rewritten URLs get no extra header
     * here.
     */
    @Override
    public void displayImageWithCallback(Context context, String imageUrl, final ImageView imageView,
                                         final ImageLoadListener listener) {
        com.bumptech.glide.Glide.b(context)
                .a(imageUrl)
                .d()
                .a(true)
                .a(DiskCacheStrategy.SOURCE)
                .a(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.a.b>() {
            @Override
            public boolean onException(Exception e, String s,
                             Target<com.bumptech.glide.load.resource.a.b> target, boolean isFirstResource) {
                listener.onError(e);
                return false;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.a.b resource, String model,
                              Target<com.bumptech.glide.load.resource.a.b> target,
                              boolean isFromMemoryCache, boolean isFirstResource) {
                // Only signals completion: the listener gets a null bitmap and 0 x 0, never the
                // real image.
                listener.onBitmapReady(null, 0, 0);
                return false;
            }
        }).b(new com.bumptech.glide.request.b.d(imageView));
    }

    /**
     * Loads without a view, bound to the application context from AppGlobals, so it is not tied to
     * any screen's lifecycle.
     */
    @Override
    public void preloadImage(String url, final ImageLoadListener listener) {
        com.bumptech.glide.Glide.b(AppGlobals.getContext())
                .a(toLoadSource(url))
                .j()
                .a(DiskCacheStrategy.SOURCE)
                .a(new com.bumptech.glide.request.RequestListener<Object, Bitmap>() {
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
                        // The return value is ignored here and false is always returned, so the
                        // listener cannot stop delivery.
                        listener.onBitmapReady(resource, resource.getWidth(), resource.getHeight());
                        return false;
                    }
                }).c(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void downloadImage(Context context, String imageUrl, Target<File> target) {
        com.bumptech.glide.Glide.b(context).a(toLoadSource(imageUrl)).a(target);
    }

    @Override
    public void cancelImage(ImageView view) {
        com.bumptech.glide.Glide.a(view);
    }

    @Override
    public void pauseRequests(Context context) {
        com.bumptech.glide.Glide.b(context).c();
    }

    @Override
    public void resumeRequests(Context context) {
        com.bumptech.glide.Glide.b(context).b();
    }

    /**
     * Only acts when called on the main thread.
     */
    @Override
    public void init(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                com.bumptech.glide.Glide.a(context.getApplicationContext()).i();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Rewritten URLs become a GlideUrl that carries an extra request header, and any other URL
     * stays a plain String. The return type is Object because both are passed on as the load
     * model.
     */
    private Object toLoadSource(String url) {
        if (CdnUrlRewriter.isRewrittenUrl(url)) {
            // 强制联通头信息
            return new com.bumptech.glide.load.model.GlideUrl(url, new com.bumptech.glide.load.model.LazyHeaders.Builder()
                    .a("Weibo-Free-Tag", "unicom").a());
        }
        return url;
    }
}
