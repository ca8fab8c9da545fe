/*
 * An ImageView that, on every touch event, finds the nearest ImageViewerActivity.SwipeLayout above
 * it and lets it intercept touches again, then dispatches as usual. Where no such ancestor exists,
 * only normal dispatch happens.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;

public class CustumGifImageView extends ImageView {

    public CustumGifImageView(Context context) {
        super(context);
    }

    public CustumGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustumGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent viewParent =  getParent();

        while (viewParent != null) {
            // Passing false clears any earlier disallow, so the SwipeLayout can take over the
            // gesture. The walk stops at the first match.
            if (viewParent instanceof ImageViewerActivity.SwipeLayout) {
                viewParent.requestDisallowInterceptTouchEvent(false);
                break;
            }

            viewParent = viewParent.getParent();
        }
        return super.dispatchTouchEvent(ev);
    }
}
