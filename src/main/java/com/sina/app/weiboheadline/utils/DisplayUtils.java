/*
 * Measures the screen and system bars in pixels and switches an Activity in and out of full
 * screen. getScreenHeight subtracts a SmartBar height when Build exposes a hasSmartBar method;
 * that height and the status bar height come from reflecting on com.android.internal.R$dimen,
 * falling back to 0. dpToPx scales by BaseConfig.displayMetrics and backs the dp helpers.
 * setFullScreen picks the immersive-sticky path when isImmersiveStickySupported allows it and the
 * window-flag path otherwise, and its exit path expects an SDKBaseActivity.
 */
package com.sina.app.weiboheadline.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.activity.SDKBaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DisplayUtils {

    public static int getScreenHeight(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metric);
        int height = 0;
        // 有SmartBar时减去SmartBar的高度
        if (hasSmartBar()) {
            int smartBarHeight = getSmartBarHeight(context);
            height = metric.heightPixels - smartBarHeight;
        } else {
            height = metric.heightPixels;
        }

        return height;
    }

    /**
     * True when Build declares a public method named hasSmartBar; the method itself is not
     * invoked, and its absence lands in the catch with false.
     */
    public static boolean hasSmartBar() {
        boolean bRet = false;
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            if (method != null) {
                bRet = true;
            }
        } catch (Exception e) {
        }
        return bRet;
    }

    /**
     * Reads the integer resource id stored in the internal dimen field by reflection and converts
     * it to pixels; any missing class or field prints the stack trace and yields 0.
     */
    public static int getSmartBarHeight(Context context) {
        int smartBarHeight = 0;
        try {
            Class c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("mz_action_button_min_height");
            int height = Integer.parseInt(field.get(obj).toString());
            smartBarHeight = context.getResources().getDimensionPixelSize(
                    height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return smartBarHeight;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * Rounds to the nearest pixel, so density 3 and 1dp give round(3.0) = 3.
     * BaseConfig.displayMetrics must be set before the first call.
     */
    public static int dpToPx(float dp) {
        return Math.round(BaseConfig.displayMetrics.density * dp);
    }

    /**
     * 根据资源id，获取像素偏移
     */
    public static int getDimenPixelOffset(Context context, int resId) {
        return context.getResources().getDimensionPixelOffset(resId);
    }

    /**
     * 根据资源id，获取字符串
     */
    public static String getStringById(Context context, int id) {
        return context.getResources().getString(id);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Same reflection lookup as getSmartBarHeight, on the status_bar_height field; failure
        // gives 0.
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;

    }

    /**
     * 虚拟底部栏的高度
     */
    public static int getNavigationBarHeight(Context context) {
        // A navigation bar is assumed only when the device has neither a permanent menu key nor a
        // hardware back key; without one, or when the dimen is not found (id 0), the height is 0.
        boolean hasNavigationBar;
        boolean hasMenuKey = ViewConfiguration.get(context)
                .hasPermanentMenuKey();
        boolean hasHardwareKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        hasNavigationBar = !hasMenuKey && !hasHardwareKey;

        if (hasNavigationBar) {
            Resources resources = context.getResources();
            int orientation = resources.getConfiguration().orientation;
            int resourceId;
            // In landscape, large and xlarge layouts read navigation_bar_height_landscape while
            // smaller ones read navigation_bar_width.
            if(isLargeScreen(context)){
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?
                        "navigation_bar_height" : "navigation_bar_height_landscape",  "dimen", "android");
            }else{
                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?
                        "navigation_bar_height" : "navigation_bar_width", "dimen", "android");
            }
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }
    private static boolean isLargeScreen(Context context) {
        // This covers large and xlarge layouts.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    //是否全屏显示,并设置状态栏和导航栏背景色
    public static void setFullScreen(Activity activity, boolean isFullScreen) {
        // Entering full screen either applies the immersive-sticky flags to the decor view or
        // makes the status bar transparent on KitKat and later and sets FLAG_FULLSCREEN. Leaving
        // it resets system UI visibility to 0, or clears FLAG_FULLSCREEN and
        // FLAG_LAYOUT_NO_LIMITS, then restores the status bar color (on the flag path only from
        // KitKat); the cast there requires an SDKBaseActivity.
        LogPrinter.logError("debug_status_bar", "DisplayUtils.showOrHideStatusAndNavigationBar() isFullScreen = " + isFullScreen);

        boolean immersiveStickySupported = isImmersiveStickySupported();
        if (isFullScreen) {

            if (immersiveStickySupported) {
                setImmersiveSticky(activity.getWindow().getDecorView());
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    StatusBarUtils.setTransparent(activity);
                }
                activity.getWindow().setFlags(WindowManager.LayoutParams
                        .FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);
                activity.getWindow().getDecorView().invalidate();
            }

        } else {

            if (immersiveStickySupported) {

                activity.getWindow().getDecorView().setSystemUiVisibility(0);
                ((SDKBaseActivity) activity).setStatusBarColor();

            } else {

                // FLAG_FULLSCREEN is cleared by masking the attribute flags and writing them back.
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().setAttributes(attrs);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ((SDKBaseActivity) activity).setStatusBarColor();
                }
            }
        }
    }

    /**
     * The LAYOUT flags let content extend under where the bars sit, HIDE_NAVIGATION and FULLSCREEN
     * hide both bars, and IMMERSIVE_STICKY lets a swipe show them briefly without clearing these
     * flags.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setImmersiveSticky(View decor) {
        LogPrinter.logError("debug_status_bar", "DisplayUtils.setImmersiveSticky()");
        int flags;

        // 全屏显示，隐藏状态栏和底部导航栏
        flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |

                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // hide nav bar 布局位于状态栏下方
                // 隐藏导航栏
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar 全屏
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // hide status bar

        ;

        decor.setSystemUiVisibility(flags);
    }

    /**
     * 判断系统是否支持StickImmersive模式
     */
    public static boolean isImmersiveStickySupported() {
        // Smartisan devices on exactly KitKat are supported regardless of BaseConfig; everything
        // else needs KitKat or later and BaseConfig.immersiveStickyEnabled.
        LogPrinter.logError("debug_status_bar", "DisplayUtils.checkImmersiveSticky()");

        if (TextUtils.equals("smartisan", Build.BRAND) && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            return true;
        } else {
            return Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT&&BaseConfig.immersiveStickyEnabled;
        }
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /**
     * Ignores context; the density comes from BaseConfig.
     */
    public static int dip2px(Context context, float dp) {
        return dpToPx(dp);
    }

    /**
     * Returns the truncated pixel offset, not the rounded pixel size.
     */
    public static int getDimensionPx(Context context, int resId) {
        return getDimenPixelOffset(context, resId);
    }
}
