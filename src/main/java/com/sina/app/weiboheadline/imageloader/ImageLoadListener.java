package com.sina.app.weiboheadline.imageloader;

import android.graphics.Bitmap;

/**
 * use to receive load image info
 */

public interface ImageLoadListener {

    /**
     * bitmap ready
     * @param resource the bitmap
     * @param width   the bitmap's width
     * @param height   the bitmap's height
     */
    boolean onBitmapReady(Bitmap resource, int width, int height);

    /**
     * error occured
     * @param e   the exception
     */
    boolean onError(Exception e);
}
