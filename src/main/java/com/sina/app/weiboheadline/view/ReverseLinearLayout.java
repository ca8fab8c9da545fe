/*
 * Draws children in reverse order by swapping entries in ViewGroup's private mChildren array,
 * reached through reflection, just before the normal draw and swapping them back right after it.
 * Children receive no touch events: every event goes only to an optional listener and is reported
 * as consumed.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.ReflectionUtils;

import java.lang.reflect.Field;

/**
 *反转子控件绘制顺序
 */
public class ReverseLinearLayout extends LinearLayout {
    /**
     * The array the mChildren field held at construction; it stays null if the reflection fails.
     */
    private View[] children;
    private View.OnTouchListener touchListener;

    public ReverseLinearLayout(Context context) {
        this(context, null);
    }

    public ReverseLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReverseLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            Field mChildrenField = ReflectionUtils.findField(this, "mChildren");
            mChildrenField.setAccessible(true);
            children = (View[]) mChildrenField.get(this);
        } catch (Exception e) {
            LogPrinter.logError("ReverseLinearLayout","exception",e);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The second reverse restores the order, so layout and child lookups outside drawing see
        // the normal order.
        reverseChildren();
        super.dispatchDraw(canvas);
        reverseChildren();
    }


    private void reverseChildren() {
        int count = getChildCount();
        // Runs count/2 swaps; with 5 children it swaps 0 with 4 and 1 with 3, leaving child 2 in
        // place.
        for (int i = 0; i < count / 2; i++) {
            // getChildAt reads the element before it is overwritten, so it serves as the swap's
            // temporary.
            View tempView = getChildAt(i);
            children[i] = children[count - 1 - i];
            children[count - 1 - i] = tempView;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener's return value is ignored, and true is returned either way.
        if (touchListener != null)
            touchListener.onTouch(this, event);
        return true;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener is kept here rather than passed to View, so it is called only from
        // dispatchTouchEvent.
        touchListener = l;
    }
}
