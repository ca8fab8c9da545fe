/*
 * Supplies the float pager's two pages, building a FragmentFloatHeadline for each position that
 * carries that position and the shared pageId.
 */
package com.sina.app.weiboheadline.floatwindow.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sina.app.weiboheadline.ui.fragment.FragmentHeadline;

/**
 * Fragment适配器
 */
public class FloatFragmentAdapter extends FragmentStatePagerAdapter {

    private static final int FLOAT_WINDOW_PAGE_SIZE = 2; //浮窗Fragment页面数量

    private int pageId;

    public FloatFragmentAdapter(FragmentManager fm, int pageId) {
        super(fm);
        this.pageId = pageId;
    }

    /**
     * Creates a fresh fragment on each call; FragmentStatePagerAdapter may drop off-screen pages,
     * save their state, and call this again later.
     */
    @Override
    public Fragment getItem(int position) {
        FragmentHeadline fragment;
        fragment = FragmentFloatHeadline.newInstance(position, pageId);
        return fragment;
    }

    @Override
    public int getCount() {
        return FLOAT_WINDOW_PAGE_SIZE;
    }
}
