/*
 * Recycles a bitmap only when it is non-null and not already recycled, so repeated calls do
 * nothing.
 */
package dornerix.android;

import android.graphics.Bitmap;

/**
 * 资源回收工具
 */
public class CleanUtils {

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
