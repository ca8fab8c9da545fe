/*
 * Supplies the discovery ViewPager with exactly two pages: a FreshNewsFragment at position 0 and a
 * HotRankFragment at position 1. It also supplies their tab titles and the page ids used for
 * logging. getFragment returns the live fragment for a position through instantiateItem, so
 * callers get the existing instance when the pager already holds one.
 */
package com.sina.app.weiboheadline.discovery.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsFragment;
import com.sina.app.weiboheadline.discovery.hotranking.HotRankFragment;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;

public class DiscoveryPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;

    public DiscoveryPagerAdapter(FragmentManager fm) {
        super(fm);

        // Titles are read from the application instance, so the adapter holds no activity context.
        context = HeadlineApplication.getInstance();
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position other than 0 or 1; getCount limits requested positions to
        // those two.
        BaseListFragment fragment = null;

        switch (position) {
            case 0:
                fragment = FreshNewsFragment.newInstance();
                break;
            case 1:
                fragment = HotRankFragment.newInstance();
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the switch cases in getItem, getPageTitle and getPageId.
        return 2;
    }

    public BaseListFragment getFragment(ViewGroup container, int pos) {
        // FragmentStatePagerAdapter returns the fragment already created for this position if
        // there is one, and otherwise builds it through getItem.
        return (BaseListFragment) instantiateItem(container, pos);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 and 1 get an empty title.
        String title = "";
        switch (position) {
            case 0:
                title = context.getString(R.string.fresh_news);
                break;
            case 1:
                title = context.getString(R.string.hot_ranking);
                break;
            default:
                break;
        }

        return title;
    }

    public String getPageId(int position) {
        // Position 0 and position 1 each map to a fixed page id string, and any other position
        // gets null.
        if (position == 0) {
            return "10000563";
        } else if (position == 1) {
            return "30000197";
        } else {
            return null;
        }
    }
}
