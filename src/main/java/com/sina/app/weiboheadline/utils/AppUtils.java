/*
 * Collects app and device helpers: a cached version code from PackageManager, reading a whole
 * asset file as one string, and enlarging a view's touch area. The rest are thin pass-throughs to
 * AppInfoUtils, NetworkUtils and CommonUtils. The version code lives in a static field shared by
 * every caller.
 */
package com.sina.app.weiboheadline.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.view.TouchDelegate;
import android.view.View;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.SchemeMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AppUtils {

    /**
     * Zero means not read yet. A failed lookup also stores 0, so the next call asks PackageManager
     * again.
     */
    private static int versionCodeCache = 0;

    public static int getVersionCode() {
        if (versionCodeCache != 0) {
            return versionCodeCache;
        }
        Context ctx = HeadlineApplication.getInstance().getApplicationContext();
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCodeCache = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogPrinter.logError("AppUtils", e.getMessage(), e.getCause());
            versionCodeCache = 0;
        }
        return versionCodeCache;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceId() {
        return AppInfoUtils.getDeviceId();
    }

    public static String readAssetFile(Context context, String fileName) {
        String result = "";
        BufferedReader br = null;
        try {
            // Lines are joined with no separator, so line breaks are dropped. Any failure returns
            // whatever was read so far, or "" if the asset could not be opened.
            InputStreamReader is = new InputStreamReader(context.getResources()
                    .getAssets().open(fileName));
            br = new BufferedReader(is);
            String line;
            while ((line = br.readLine()) != null) {
                result = result + line;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // br wraps the asset stream, so closing it also closes that stream.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    public static String getFromChannel() {
        return AppInfoUtils.getFromChannel();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppInfoUtils.isAppInstalled(context, packageName);
    }

    public static String getVersion() {
        return AppInfoUtils.getAppVersionName();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    public static void showToast(String msg) {
        CommonUtils.showToast(msg);
    }

    public static SchemeMap parseScheme(String scheme) {
        return CommonUtils.parseScheme(scheme);
    }

    /**
     * 扩大 view 的点击区域（像素），在父 View 布局后通过 TouchDelegate 生效
     */
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        // view must already be attached to a parent that is a View, or this cast fails.
        final View parent = (View) view.getParent();
        // Posting to the parent defers the work until after the pending layout, so getHitRect
        // reads laid-out bounds rather than empty ones.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                // Each side grows outward by its pixel count. A hit rect of (10,10)-(110,50) with
                // 20 on every side becomes (-10,-10)-(130,70).
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // A parent holds a single TouchDelegate, so a later call for another child of the
                // same parent replaces this one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
