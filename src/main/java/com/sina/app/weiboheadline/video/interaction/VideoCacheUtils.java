/*
 * Helpers for video caching. They report the external storage root and whether it has at least 10
 * MB free, turn a video URL into an MD5 cache key, and decide whether a URL should be preloaded.
 * The methods share no state, and each call reads device, settings or network state afresh.
 */
package com.sina.app.weiboheadline.video.interaction;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.sina.app.weiboheadline.dao.prefs.PrefsSetting;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.push.util.Md5Utils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.cache.CacheFileUtils;
import com.sina.common.bootstrap.AppGlobals;

import java.io.File;

public class VideoCacheUtils {
    public static String getExternalStoragePath() {
        String path = null;

        // When the SD card is unavailable this returns null, so callers must check for null before
        // building paths from it.
        File sdCardDir = FileUtils.isSdCardAvailable() ? Environment
                .getExternalStorageDirectory() : null;
        if (null != sdCardDir) {
            path = sdCardDir.toString();
        }
        return path;
    }

    public static boolean hasEnoughFreeSpace() {
        boolean result = false;
        if (FileUtils.isSdCardAvailable()) {
            try {
                final StatFs statFs = new StatFs(Environment
                        .getExternalStorageDirectory().getPath());
                // Free bytes are available blocks times block size, multiplied as longs. If StatFs
                // throws IllegalArgumentException, the stack trace is printed and the result stays
                // false, the same as when no SD card is present.
                final long availableBlocks = statFs.getAvailableBlocks();
                final long blockSize = statFs.getBlockSize();
                // at least 10 MB free
                result = availableBlocks * blockSize >= 10485760L;
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String buildCacheKey(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        } else {
            try {
                int startIndex = value.indexOf("http://");
                int endIndex = value.indexOf("?");
                if (endIndex < 0) {
                    endIndex = value.length();
                }
                value = value.substring(startIndex + "http://".length(), endIndex)
                        .replaceAll("/", "");
                value = Md5Utils.md5Hex(value);
            } catch (Exception e) {
                e.printStackTrace();
                value = "";
            }
        }
        return value;
    }

    public static boolean shouldPreload(String url) {
        // Preloading is allowed only when auto-play mode is not MODE_2, the preload preference
        // equals 1, the URL is not cached yet, and a network other than mobile is available.
        if (SettingsUtils.getInstance().autoPlayMode.get().intValue() != PrefsSetting.MODE_2 &&
                SettingsUtils.getInstance().videoPreLoadPref.get() == 1 &&
                !CacheFileUtils.isCached(url) &&
                NetworkUtils.isNetworkAvailable(AppGlobals.getContext()) &&
                !NetworkUtils.isMobileNetwork(AppGlobals.getContext())) {
            return true;
        }
        return false;
    }
}
