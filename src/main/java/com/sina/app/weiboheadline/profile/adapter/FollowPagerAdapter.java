/*
 * Supplies the follow screen's three pages to a ViewPager. Position 0 is a
 * FollowSubscribeFragment, 1 a FollowListFragment of type source, and 2 one of type tag. Titles
 * come from string resources in the same order.
 */
package com.sina.app.weiboheadline.profile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.profile.fragment.FollowListFragment;
import com.sina.app.weiboheadline.profile.fragment.FollowSubscribeFragment;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;

public class FollowPagerAdapter extends FragmentStatePagerAdapter {

    public FollowPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 match no case and return null; getCount keeps the pager inside
        // that range.
        BaseListFragment fragment = null;
        switch (position) {
            case 0:
                fragment = FollowSubscribeFragment.newInstance();
                break;
            case 1:
                fragment = FollowListFragment.newInstance("source");
                break;
            case 2:
                fragment = FollowListFragment.newInstance("tag");
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and getPageTitle.
        return 3;
    }

    public BaseListFragment instantiateFragment(ViewGroup container, int position) {
        // Returns the fragment already held for this position, or one created through getItem;
        // every page is a BaseListFragment, so the cast holds.
        return (BaseListFragment) this.instantiateItem(container, position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        HeadlineApplication application = HeadlineApplication.getInstance();
        // MainFollowFragment.onRefresh compares against these exact titles, so changing one
        // changes which page it selects.
        String pageTitle = "";
        switch (position) {
            case 0:
                pageTitle = application.getString(R.string.fresh_news);
                break;
            case 1:
                pageTitle = application.getString(R.string.wb_account);
                break;
            case 2:
                pageTitle = application.getString(R.string.tag);
                break;
        }
        return pageTitle;
    }
}
