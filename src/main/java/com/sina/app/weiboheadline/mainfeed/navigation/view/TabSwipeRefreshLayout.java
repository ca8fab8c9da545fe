/*
 * Lets pull-to-refresh yield to sideways drags and to the feed's own state. Each down records its
 * x position. Once a move strays horizontally past the system touch slop, the event is never
 * intercepted; otherwise interception happens only when the attached MainFeedFrameView reports it
 * can pull. setMainFeedFrameView must run before the first touch, because every intercept check
 * calls canPull on it.
 */
package com.sina.app.weiboheadline.mainfeed.navigation.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.sina.app.weiboheadline.mainfeed.view.MainFeedFrameView;

public class TabSwipeRefreshLayout extends SwipeRefreshLayout {
    private int touchSlop;
    private float touchDownX;
    MainFeedFrameView mainFeedFrameView ;

    public TabSwipeRefreshLayout(Context context, AttributeSet attr) {
        super(context, attr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public void setMainFeedFrameView(MainFeedFrameView mainFeedFrameView) {
        this.mainFeedFrameView = mainFeedFrameView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                MotionEvent event = MotionEvent.obtain(ev);
                touchDownX = event.getX();
                event.recycle();
                break;
            case MotionEvent.ACTION_MOVE:
                // a horizontal drag is left to the children
                if (Math.abs(ev.getX() - touchDownX) > touchSlop) {
                    return false;
                }
                break;
        }

        // The order matters: when canPull is false, the parent's own intercept logic never sees
        // the event at all.
        return mainFeedFrameView.canPull() && super.onInterceptTouchEvent(ev);
    }
}
