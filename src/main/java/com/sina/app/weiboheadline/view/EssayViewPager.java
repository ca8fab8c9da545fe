/*
 * Gives CustomViewPager's scroll switch the opposite sense: passing true to setNoscroll passes
 * false to setCanScroll.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.widget.CustomViewPager;

/**
 * 正文页的 ViewPager：setNoscroll(true) 后不再响应左右滑动，仍可用 setCurrentItem 翻页。
 */
public class EssayViewPager extends CustomViewPager {

    public EssayViewPager(Context context) {
        super(context);
    }

    public EssayViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoscroll(boolean noScroll) {
        setCanScroll(!noScroll);
    }
}
