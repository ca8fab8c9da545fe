/*
 * Glide bitmap transformation that passes each loaded bitmap, with the radius and scale factor
 * given at construction, to BlurUtils.blur and returns what that returns. getId puts both values
 * into the cache id, so loads with different settings are cached apart.
 */
package com.sina.app.weiboheadline.imageloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.sina.app.weiboheadline.utils.BlurUtils;

public class BlurTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private float radius;
    private float scaleFactor;

    public BlurTransformation(Context context, float radius, float scaleFactor) {
        super(context);
        this.radius = radius;
        this.scaleFactor = scaleFactor;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BlurUtils.blur(toTransform, radius, scaleFactor);
    }

    @Override
    public String getId() {
        return BlurTransformation.class.getName() + "(radius=" + radius + ",scaleFactor=" + scaleFactor + ")";
    }
}
