/*
 * A RecyclerView that reports taps on empty space, where no visible item sits, to an
 * OnBlankClickListener. onTouchEvent passes each event to a gesture detector whose listener
 * returns true only for a single tap-up. On that event the child under the touch is looked up; if
 * there is none or it is not visible and a listener is set, the listener fires and the event is
 * consumed. performClick also goes to the listener when one is set.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class BlankRecyclerView extends RecyclerView {
    private OnBlankClickListener blankClickListener;
    private GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(),
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Only this callback returns true, so the detector reports true just for the
                    // up event of a single tap, not for down or scroll events.
                    return true;
                }
            });

    public BlankRecyclerView(Context context) {
        this(context, null);
    }

    public BlankRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlankRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (gestureDetector.onTouchEvent(e)){
            // e.getX() and e.getY() are local to this view, which is what findChildViewUnder
            // expects.
            View view = findChildViewUnder(e.getX(), e.getY());
            if (view == null || view.getVisibility() != VISIBLE) {// 所有item都没有消费该事件
                if (blankClickListener != null) {
                    blankClickListener.onBlankClick();
                    // The tap is consumed only when a listener exists; otherwise it falls through
                    // to normal RecyclerView handling.
                    return true;
                }
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * 设置点到空白处的回调接口
     */
    public void setOnBlankClickListener(OnBlankClickListener blankClickListener) {
        this.blankClickListener = blankClickListener;
    }

    @Override
    public boolean performClick() {
        boolean result;
        // With a listener set, any performClick call counts as a blank click and
        // super.performClick is not called, so a plain OnClickListener on this view is skipped.
        if (null != blankClickListener) {
            blankClickListener.onBlankClick();
            result = true;
        } else {
            result = super.performClick();
        }
        return result;
    }

    /**
     * 点击空白处的回调
     */
    public interface OnBlankClickListener {
        void onBlankClick();
    }

}
