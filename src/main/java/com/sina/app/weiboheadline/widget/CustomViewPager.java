/*
 * ViewPager whose touch handling swallows exceptions instead of crashing, and whose paging by
 * touch can be switched off with setCanScroll.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	/** False stops paging by touch (intercept and touch both report unhandled) until set back. */
	private boolean mCanScroll = true;

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}


    /**
     * dispatchTouchEvent 捕获异常，防止ViewPager的滑动异常导致Crash
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e){
        // Any exception from the default dispatch, including those raised in the intercept and
        // touch handlers, is printed and the event reported as unhandled.
        boolean handle = false;
        try {
            handle = super.dispatchTouchEvent(e);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return handle;
    }

    /**
     * onInterceptTouchEvent 捕获异常，防止ViewPager的滑动异常导致Crash
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While paging is disabled the pager never intercepts, so child views keep every touch.
        if (!mCanScroll) return false;
        boolean handle = false;
        try {
            handle = super.onInterceptTouchEvent(ev);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
            handle = false;
        }
        return handle;
    }
    
    /**
     * onTouchEvent 捕获异常，防止ViewPager的滑动异常导致Crash
     */
    @Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mCanScroll) return false;
		boolean handle = false;
		try {
			handle = super.onTouchEvent(event);
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
			handle = false;
		}
		return handle;
	}
}
