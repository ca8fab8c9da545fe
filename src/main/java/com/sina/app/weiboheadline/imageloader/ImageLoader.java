package com.sina.app.weiboheadline.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 图片加载器接口
 */
public interface ImageLoader {

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 加载图片
     *
     * @param imageView
     * @param uri
     * @param options
     */
    void displayImage(Context context, String uri, ImageView imageView, ImageOptions options);

    /**
     * 加载图片，成功、失败监听
     *
     * @param context
     * @param uri
     * @param listener
     * @param imageView
     * @param imageOptions
     */
    void displayImageWithListener(Context context, String uri, ImageView imageView, ImageOptions imageOptions, ImageLoadListener
            listener);

    /**
     * 加载图片，带有加载状态回调
     * @param context
     * @param uri
     * @param imageView
     * @param listener
     */
    void displayImageWithCallback(Context context, String uri, ImageView imageView, ImageLoadListener listener);

    /**
     * 带有多个占位符的图片加载
     *
     * @param context
     * @param uri
     * @param imageView
     */
    void displayImageWithPlaceholders(Context context, String uri, ImageView imageView, int... imgResIds);

    /**
     * 下载图片
     *
     * @param uri
     * @param listener
     */
    void downloadImage(Context context, String uri, Target<File> listener);

    /**
     * 取消图片加载
     *
     * @param imageView
     */
    void cancelImage(ImageView imageView);

    /**
     * 预加载图片
     *
     * @param uri
     * @param listener
     */
    void preloadImage(String uri, ImageLoadListener listener);

    /**
     * 停止加载图片的请求
     *
     * @param context
     */
    void pauseRequests(Context context);

    /**
     * 恢复继续加载图片的请求
     *
     * @param context
     */
    void resumeRequests(Context context);

}
