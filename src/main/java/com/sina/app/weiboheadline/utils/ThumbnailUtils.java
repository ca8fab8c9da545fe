package com.sina.app.weiboheadline.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

    /**
     * 按 MICRO_THUMBNAIL 的尺寸（128x128 的像素数）取缩略图
     */
    public static Bitmap getAppropriateBitmapFromFile(Bitmap source) {
        int[] size = THUMBNAIL_SIZES[MAX_NUM_PIXELS_TYPE.MICRO_THUMBNAIL.ordinal()];
        return getAppropriateBitmapFromFile(source, size[0] * size[1]);
    }

    /**
     * 等比缩小图片，使像素总数不超过 maxNumOfPixels；本来就不超过时返回原图，原图不回收
     */
    public static Bitmap getAppropriateBitmapFromFile(Bitmap source, int maxNumOfPixels) {
        int width = source.getWidth();
        int height = source.getHeight();
        if ((long) width * height <= maxNumOfPixels) {
            return source;
        }
        double scale = Math.sqrt((double) maxNumOfPixels / ((long) width * height));
        int targetWidth = Math.max(1, (int) (width * scale));
        int targetHeight = Math.max(1, (int) (height * scale));
        Bitmap target = Bitmap.createBitmap(targetWidth, targetHeight, THUMBNAIL_CONFIG);
        if (scratchRect == null) {
            scratchRect = new Rect();
        }
        scratchRect.set(0, 0, targetWidth, targetHeight);
        new Canvas(target).drawBitmap(source, null, scratchRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return target;
    }
}
