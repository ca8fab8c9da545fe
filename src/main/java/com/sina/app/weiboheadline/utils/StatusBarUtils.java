/*
 * Changes the status bar through window flags and system UI visibility. setColor and
 * setTransparent both turn off translucent-status mode and let the window draw the bar background.
 * hideStatusBar and showStatusBar toggle the fullscreen flag, and resetStatusBar clears the layout
 * flags and fullscreen. The color set last stays after resetStatusBar.
 */
package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏的颜色、透明与显示隐藏
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    /**
     * @param alpha 叠加在颜色上的黑色的透明度，0 为原色，255 为全黑
     */
    public static void setColor(Activity activity, int color, int alpha) {
        Window window = activity.getWindow();
        // FLAG_TRANSLUCENT_STATUS has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
        // setStatusBarColor shows no visible change.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // For example, color (200,100,50) with alpha 51 gives keep 0.8 and a bar of (160,80,40);
        // the color's own alpha is dropped, so the bar is opaque.
        float keep = 1 - alpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }

    /**
     * 状态栏透明，内容延伸到状态栏下
     */
    public static void setTransparent(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the bar, and LAYOUT_STABLE keeps the insets
        // steady when the bars show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 取消透明与全屏，状态栏回到普通的样子
     */
    public static void resetStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // Clears the layout flags set by setTransparent, but not the transparent color or the
        // window flags it added.
        window.getDecorView().setSystemUiVisibility(0);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
