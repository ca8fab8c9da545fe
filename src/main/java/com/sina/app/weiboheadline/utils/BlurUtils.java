/*
 * Makes a blurred, smaller copy of a bitmap. The source is scaled down, then its pixels are
 * averaged along rows into a temporary array and along columns back into the first array. The
 * result is written into a mutable bitmap. Both passes use the same window, so together they give
 * a square box blur.
 */
package com.sina.app.weiboheadline.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：先按 scaleFactor 缩小，再以 radius 做横、纵两遍均值模糊
 */
public class BlurUtils {

    public static Bitmap blur(Bitmap source, float radius, float scaleFactor) {
        // A scaleFactor below 1 counts as 1, so the image is never enlarged; for example, 400x300
        // with factor 4 gives 100x75, and each side is at least 1.
        int width = Math.max(1, Math.round(source.getWidth() / Math.max(1f, scaleFactor)));
        int height = Math.max(1, Math.round(source.getHeight() / Math.max(1f, scaleFactor)));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius is rounded and kept at 1 or more, so a radius of 0.3 still averages over 3
        // pixels.
        int r = Math.max(1, Math.round(radius));
        int[] tmp = new int[pixels.length];
        boxBlur(pixels, tmp, width, height, r, true);
        boxBlur(tmp, pixels, width, height, r, false);
        // createScaledBitmap can return the source itself when no resizing is needed; that bitmap,
        // or an immutable one, is copied rather than overwritten.
        Bitmap result = scaled.isMutable() && scaled != source ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int len = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                // The window is clipped at the edges, so n varies: with r=2 the first pixel
                // averages 3 values and an inner pixel averages 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * width + k] : in[k * width + line];
                    // The >>> shift keeps alpha unsigned; a plain >> would make it negative for
                    // alpha of 128 or more.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    n++;
                }
                int idx = horizontal ? line * width + i : i * width + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((green / n) << 8) | (blue / n);
            }
        }
    }
}
