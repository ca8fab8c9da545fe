/*
 * Provides helpers to switch hardware acceleration on for a window or off for a view, to check a
 * view's acceleration state, and to decode a tall image in horizontal strips. The acceleration
 * helpers reach platform constants and methods through reflection. When a lookup fails, each one
 * logs it and falls back quietly, by skipping the change or returning false. loadSplitedBitmaps
 * reads the image size and each strip through BitmapRegionDecoderUtils, and
 * makesureSizeNotTooLarge applies a pixel budget to a region.
 */
package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import com.sina.app.weiboheadline.log.LogPrinter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import dornerix.android.CleanUtils;

public class HardWareAcceleratedUtils {
    private static final String TAG = "HardWareAcceleratedUtils";

    /**
     * Reads the static FLAG_HARDWARE_ACCELERATED constant by reflection; the object passed to
     * getInt is ignored for a static field. Any lookup failure is logged and -1 is returned as the
     * not-found sentinel.
     */
    private static int getFlagHardWareAccelerated() {
        try {
            Field flag = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED");
            return flag.getInt(WindowManager.LayoutParams.class);
        } catch (IllegalArgumentException e) {
            LogPrinter.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            LogPrinter.e(TAG, e.getMessage());
        } catch (SecurityException e) {
            LogPrinter.e(TAG, e.getMessage());
        } catch (NoSuchFieldException e) {
            LogPrinter.e(TAG, e.getMessage());
        }
        return -1;
    }

    // use reflect to set hardwareAccelereted
    public static void setWindowHardWareAccelerated(Activity activity) {
        int FLAG_HARDWARE_ACCELERATED = getFlagHardWareAccelerated();
        if (FLAG_HARDWARE_ACCELERATED != -1) {
            // Passing the flag as both value and mask turns that one bit on and leaves the
            // window's other flags unchanged.
            activity.getWindow().setFlags(FLAG_HARDWARE_ACCELERATED, FLAG_HARDWARE_ACCELERATED);
        }
    }

    /**
     * use reflect to set LAYER_TYPE_SOFTWARE for a view.
     */
    public static void removeViewHardWareAccelerated(View view) {
        try {
            Reflection r = new Reflection();
            // The constant and setLayerType are resolved by name through Reflection and called
            // with a null Paint; any failure is logged and the view is left as it was.
            int LAYER_TYPE_SOFTWARE = (Integer) r.getStaticProperty(
                    "android.view.View", "LAYER_TYPE_SOFTWARE");
            r.invokeMethod(view, "setLayerType", new Class[] { int.class, Paint.class },
                    new Object[] { LAYER_TYPE_SOFTWARE, null });
        } catch (Exception e) {
            LogPrinter.e(TAG, e.getMessage());
        }

    }

    public static boolean isHardwareAccelerated(View view) {
        boolean isHardwareAccelerated = false;
        try {
            Method isHardwareAccelerated_ = View.class
                    .getMethod("isHardwareAccelerated");
            // Stays false if the method lookup or the invoke throws.
            isHardwareAccelerated = (Boolean) isHardwareAccelerated_
                    .invoke(view);
        } catch (Exception e) {
            LogPrinter.e(TAG, e.getMessage());
        }
        return isHardwareAccelerated;
    }

    /**
     * Height in pixels of each decoded strip.
     */
    private static final int CHUNK_SIZE = 1024;

    /**
     * 使用分块加载的图片
     */
    public static Bitmap[] loadSplitedBitmaps(Object brd, BitmapFactory.Options options) {
        int imageWidth = BitmapRegionDecoderUtils.getWidth(brd);
        int imageHeight = BitmapRegionDecoderUtils.getHeight(brd);
        int subimage_count = 0;
        // Rounds the strip count up, e.g. a height of 2500 gives 2500/1024 = 2, plus 1, for 3
        // strips; a height of 0 gives an empty array.
        if (imageHeight % CHUNK_SIZE == 0) {
            subimage_count = imageHeight / CHUNK_SIZE;
        } else {
            subimage_count = imageHeight / CHUNK_SIZE + 1;
        }
        Bitmap[] bitmaps = new Bitmap[subimage_count];
        Bitmap bmp;
        try {
            int i = 0;
            for (i = 0; i < subimage_count; i++) {
                // All strips but the last span a full 1024 rows; the last one ends at the image
                // height, e.g. rows 2048 to 2500 for a 2500-pixel image.
                if (i < subimage_count - 1) {
                    bmp = BitmapRegionDecoderUtils.decodeRegion(
                            brd,
                            new Rect(0, i * CHUNK_SIZE, imageWidth,
                                    (i + 1) * CHUNK_SIZE), options);
                } else {
                    bmp = BitmapRegionDecoderUtils.decodeRegion(
                            brd,
                            new Rect(0, i * CHUNK_SIZE, imageWidth,
                                    imageHeight), options);
                }
                if (bmp != null) {
                    bitmaps[i] = bmp;
                } else {
                    // A strip that fails to decode discards the whole set: every slot is passed to
                    // recycleBitmap and null is returned, the same as after an OutOfMemoryError.
                    for (Bitmap b : bitmaps) {
                        CleanUtils.recycleBitmap(b);
                    }
                    return null;
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            for (Bitmap b : bitmaps) {
                CleanUtils.recycleBitmap(b);
            }
            return null;
        }
        return bitmaps;
    }

    public static boolean makesureSizeNotTooLarge(Rect rect) {
        final int kMaxPixelsCount = 2560 * 1024;
        // Both sides carry the same factor of 2, so this accepts regions of at most 2560*1024 =
        // 2,621,440 pixels, e.g. 2048 by 1280 fits exactly.
        return rect.width() * rect.height() * 2 <= kMaxPixelsCount * 2;
    }
}
