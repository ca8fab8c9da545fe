/*
 * Scales bitmaps down to a pixel budget. It either redraws a bitmap that is already decoded, or
 * samples while decoding from a content Uri. THUMBNAIL_SIZES is indexed by the ordinal of
 * MAX_NUM_PIXELS_TYPE, so the enum order and the rows must stay aligned. Output uses RGB_565,
 * which has no alpha.
 */
package com.sina.app.weiboheadline.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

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
    /**
     * Reused across calls rather than allocated for each scale, and shared by all callers.
     */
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
        // The square root spreads the pixel ratio over both sides and keeps the aspect ratio. For
        // example, 1000x800 with a budget of 16384 gives a scale of about 0.1431, so the result is
        // 143x114, or 16302 pixels. The long casts keep width*height from overflowing int.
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

    /**
     * 从 uri 按 2 的幂采样解码图片：像素数不超过 maxNumOfPixels，短边不小于 minSideLength（-1 表示不限）；读不出时返回 null
     */
    public static Bitmap makeBitmap(int minSideLength, int maxNumOfPixels, Uri uri, ContentResolver cr) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = cr.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds-only pass consumes the stream, so it is closed here and reopened for the
            // real decode.
            in.close();
            int width = options.outWidth;
            int height = options.outHeight;
            if (width <= 0 || height <= 0) {
                return null;
            }
            int sampleSize = 1;
            // Doubles the sample size while the sampled pixel count is over budget and the next
            // halving keeps the short side at least minSideLength. 4000x3000 with a budget of
            // 1,000,000 and no minimum stops at 4 (1000x750); with minSideLength 800 it stops at
            // 2. A budget of -1 leaves the size at 1.
            while (maxNumOfPixels != -1 && (long) (width / sampleSize) * (height / sampleSize) > maxNumOfPixels
                    && (minSideLength == -1 || Math.min(width, height) / (sampleSize * 2) >= minSideLength)) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = THUMBNAIL_CONFIG;
            in = cr.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            CloseUtils.closeQuietly(in);
        }
    }
}
