/*
 * Notes where each touch gesture starts horizontally, then passes every event to the standard
 * FrameLayout dispatch and returns its result unchanged.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FlVideoParentView extends FrameLayout {
    /**
     * X of the latest ACTION_DOWN in this view's coordinates; 0 before any gesture.
     */
    private float touchDownX;

    public FlVideoParentView(@NonNull Context context) {
        super(context);
    }

    public FlVideoParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlVideoParentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float currentX = ev.getX();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture replaces the start point, so later moves compare against their
                // own down event.
                touchDownX = currentX;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // Positive means the finger is right of its start, e.g. down at 100, move at 130
                // gives 30.
                if (currentX - touchDownX > 0) {

                }
        }

        return super.dispatchTouchEvent(ev);
    }
}
