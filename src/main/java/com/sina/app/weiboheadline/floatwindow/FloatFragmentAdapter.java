/*
 * Supplies the float window pager with exactly two pages, each a new FragmentFloatHeadline built
 * from its position and the page id given at construction, created whenever
 * FragmentStatePagerAdapter asks getItem for a fragment.
 */
package com.sina.app.weiboheadline.floatwindow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sina.app.weiboheadline.ui.fragment.FragmentHeadline;

public class FloatFragmentAdapter extends FragmentStatePagerAdapter {

    private static final int FLOAT_WINDOW_PAGE_SIZE = 2;

    private int pageId;

    public FloatFragmentAdapter(FragmentManager fm, int pageId) {
        super(fm);
        this.pageId = pageId;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentHeadline fragment = FragmentFloatHeadline.newInstance(position,
                pageId);

        return fragment;
    }

    @Override
    public int getCount() {
        return FLOAT_WINDOW_PAGE_SIZE;
    }
}
