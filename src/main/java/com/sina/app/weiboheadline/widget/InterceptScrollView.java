/*
 * ScrollView that decides with its parent who handles a drag. On touch down it forbids the parent
 * from intercepting and records the start point and whether it was at the top or bottom. Once a
 * move passes the touch slop, a mostly horizontal drag, or a vertical drag pushing past an edge
 * already reached at touch down, hands interception back to the parent and consumes the event
 * without scrolling. Other moves scroll normally.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;

public class InterceptScrollView extends ScrollView{
    float downX;
    float downY;
    private boolean atBottom;
    private boolean atTop;
    int touchSlop = ViewConfiguration.get(HeadlineApplication.getInstance()).getScaledTouchSlop();
    public InterceptScrollView(Context context) {
        super(context);
    }

    public InterceptScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downY = event.getY();
                super.onTouchEvent(event);

                // Needs a child at index 0: the view counts as at the bottom when that child's
                // height fits within the scroll offset plus the visible height.
                atBottom = getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight();
                atTop = getScrollY() == 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // Compares squared distances, e.g. slop 8 gives 64, so a move of 5 by 6 (61) is
                // still ignored.
                if (dx * dx + dy * dy > touchSlop * touchSlop) {
                    // Below 1 the drag is more vertical than horizontal; with dy 0 the ratio is
                    // infinite and the drag counts as horizontal.
                    float k = Math.abs(dx / dy);
                    if (k < 1) {
                        //当view已经到底部，再向上滑动，并且之前手指按下的时候view已经到达底部，这时让父控件去处理滑动事件
                        if (getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight() && dy < 0 && atBottom) {
                            LogPrinter.logError("image_viewer_touch", "requestDisallowInterceptTouchEvent(false)");
                            getParent().requestDisallowInterceptTouchEvent(false);
                            // Returns without calling the superclass, so this move does not scroll
                            // the view.
                            return true;
                        } else if (getScrollY() == 0 && dy > 0 && atTop) {
                            LogPrinter.logError("image_viewer_touch", "requestDisallowInterceptTouchEvent(false)");
                            getParent().requestDisallowInterceptTouchEvent(false);
                            return true;
                        }
                        LogPrinter.logError("image_viewer_touch", "requestDisallowInterceptTouchEvent(true)");
                    } else {
                        LogPrinter.logError("image_viewer_touch", "requestDisallowInterceptTouchEvent(false)");
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return true;

                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);

    }

}
