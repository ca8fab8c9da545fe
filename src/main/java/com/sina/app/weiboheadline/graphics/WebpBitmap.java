package com.sina.app.weiboheadline.graphics;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

public class WebpBitmap {
	static {
		System.loadLibrary("imageutil");
	}

	private static native int[] parseWebpInfo(String path);

	private static native int[] parseWebp(String path, float scale);

	public static WebP getWebpInfo(String path) {
		// Width and height stay 0 if the path is empty, the file is missing, or the native result
		// is not exactly two ints.
		WebP webp = new WebP();
		webp.width = 0;
		webp.height = 0;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				int[] info = parseWebpInfo(path);
				if (info != null && info.length == 2) {
					webp.width = info[0];
					webp.height = info[1];
				}
			}
		}
		return webp;
	}

	/**
	 * 
	 * @param path
	 *           the file path of the webp
	 * @param scale
	 *           scale factor of image size, must be greater than 0
	 * @return bitmap object of the image
	 */
	public static Bitmap createBitmap(String path, float scale) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(path)) {
			// A scale of zero or less returns null before the file is checked or native code runs.
			if (scale <= 0)
				return null;
			File file = new File(path);
			if (file.exists()) {
				int[] imageRGB = parseWebp(path, scale);
				if (imageRGB != null && imageRGB.length > 2) {
					// imageRGB[0] is the width, imageRGB[1] the height, pixels start at index 2
					if (imageRGB[0] > 0 && imageRGB[1] > 0) {
						try {
							// Offset 2 skips the width and height header, and a stride equal to
							// the width means rows are packed with no padding.
							bitmap = Bitmap.createBitmap(imageRGB, 2, imageRGB[0], imageRGB[0],
									imageRGB[1], Bitmap.Config.ARGB_8888);
						} catch (OutOfMemoryError e) {
							// Asks for a collection, then rethrows so the caller decides how to
							// recover.
							System.gc();
							throw e;
						}
					}
				}
			}
		}
		return bitmap;
	}

	public static Bitmap createBitmap(String path) {
		Bitmap bitmap = null;
		try {
			// Unlike the two-argument version, this one swallows an out-of-memory error and
			// returns null.
			bitmap = createBitmap(path, 1.0f);
		} catch (OutOfMemoryError e) {
			System.gc();
		}
		return bitmap;
	}

	public static class WebP {
		public int width;
		public int height;
	}
}
