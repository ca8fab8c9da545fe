/*
 * UI helpers for view id generation, a process-wide guard against rapid repeat clicks, and a hit
 * test of a touch against a view's on-screen bounds.
 */
package com.sina.app.weiboheadline.utils;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.sina.app.weiboheadline.log.LogPrinter;

import java.util.concurrent.atomic.AtomicInteger;

public class UiUtils {

    private static long lastClickTime = 0;
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    public static int generateViewId() {
        int id;
        // Before API 17, a compare-and-set loop hands out the current counter value and advances
        // it, wrapping to 1 after 0xFFFFFF so ids stay positive and within 24 bits.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            for (; ; ) {
                int curr = viewIdCounter.get();
                int next = (curr + 1 > 0xFFFFFF) ? 1 : (curr + 1);
                if (viewIdCounter.compareAndSet(curr, next)) {
                    return curr;
                }
            }
        } else {
            id = View.generateViewId();
        }
        return id;
    }

    /**
     * One timestamp is shared across all callers and is updated even when the click is rejected.
     * Returns true when under 400 ms have passed since the previous call; the first call compares
     * against 0 and returns false.
     */
    public static boolean isRapidClick() {
        boolean isTooShort = false;
        long now = System.currentTimeMillis();
        long interval = now - lastClickTime;
        lastClickTime = now;
        isTooShort = interval < 400;
        LogPrinter.logInfo("ContentValues", "interval>>>>>>=======" + " " + interval + " "
                + "isTooShort=== " + isTooShort);
        return isTooShort;
    }

    public static boolean isTouchInsideView(MotionEvent event, View view) {
        if (view != null) {
            int location[] = new int[2];
            view.getLocationOnScreen(location);
            // Strict comparisons exclude the edges. Raw event coordinates are compared with
            // getLocationOnScreen values, so both are in screen space.
            if (event.getRawY() > location[1] && event.getRawY() < (location[1]
                    + view.getHeight()) && event.getRawX() > location[0] && event.getRawX() < (location[0] + view
                    .getWidth())) {
                return true;
            }
        }
        return false;
    }

}
