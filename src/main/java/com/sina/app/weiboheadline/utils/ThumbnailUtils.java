package com.sina.app.weiboheadline.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ThumbnailUtils {
    public enum MAX_NUM_PIXELS_TYPE {
        MICRO_THUMBNAIL,  NORMAL_THUMBNAIL, FULL_THUMBNAIL,
    };

    public static final int[][] THUMBNAIL_SIZES = new int[][]{
            new int[]{128, 128},
            new int[]{320, 480},
            new int[]{0, 0}
    };

    public static final Bitmap.Config THUMBNAIL_CONFIG = Bitmap.Config.RGB_565;
    private static Rect scratchRect = null;
}
