package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 正文页的 ViewPager：setNoscroll(true) 后不再响应左右滑动，仍可用 setCurrentItem 翻页。
 */
public class EssayViewPager extends ViewPager {

    private boolean noScroll = false;

    public EssayViewPager(Context context) {
        super(context);
    }

    public EssayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoscroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
