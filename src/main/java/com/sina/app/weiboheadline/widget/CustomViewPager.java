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


    /**
     * dispatchTouchEvent 捕获异常，防止ViewPager的滑动异常导致Crash
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e){
        // Any exception is swallowed and the event is reported as unhandled, so the rest of that
        // gesture may not reach this pager.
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
