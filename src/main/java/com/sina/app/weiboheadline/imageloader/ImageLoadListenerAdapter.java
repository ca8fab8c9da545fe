/*
 * Gives ImageLoadListener a default onError that ignores the exception and returns false.
 */
package com.sina.app.weiboheadline.imageloader;

/**
 * 加载图片回调Adapter,使用时本类时，重写onBitmapReady
 */

public abstract class ImageLoadListenerAdapter implements ImageLoadListener {

    @Override
    public boolean onError(Exception e) {
        return false;
    }
}
