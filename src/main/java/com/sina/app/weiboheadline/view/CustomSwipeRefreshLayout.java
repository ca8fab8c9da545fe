/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it drifts sideways. After the finger
 * moves horizontally past the touch slop from the down position, every later move in that gesture
 * is left to the children. The down and end events reset that decision.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.sina.app.weiboheadline.log.LogPrinter;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private int touchSlop;
    private float prevX;
    private boolean intercepted = false;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the touch slop. The one-argument constructor leaves it at 0,
        // so any sideways movement counts.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepted = false;
                prevX = MotionEvent.obtain(ev).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向滑动超过阈值后不再拦截，交给子 View 处理
                if (intercepted) {
                    return false;
                }
                float eventX = ev.getX();
                float xDiff = Math.abs(eventX - prevX);
                LogPrinter.logInfo("CustomSwipeRefreshLayout",
                        "eventX:" + eventX + "----mPrevX:" + prevX + "-----xDiff:" + xDiff
                                + "----mTouchSlop:" + touchSlop);
                // With a slop of 16 px, a down at x=100 and a move to x=120 gives 20 > 16. From
                // then on the gesture goes to the child instead of the refresh pull.
                if (xDiff > touchSlop) {
                    intercepted = true;
                    return false;
                }
                break;
            default:
                // Any action other than down or move, such as up or cancel, clears the flag for
                // the next gesture.
                intercepted = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

}
