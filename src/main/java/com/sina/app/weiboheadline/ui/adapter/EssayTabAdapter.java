/*
 * Supplies pager pages from the tabs list. Position 0 is always a new FragmentNews, and every
 * later position is a new FragmentEssay that is told its own index. getCount and getPageTitle both
 * read tabs, so setTabs decides how many pages exist. getFragment returns the instance the pager
 * holds, or null past the end.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.ui.fragment.FragmentEssay;
import com.sina.app.weiboheadline.ui.fragment.FragmentNews;
import com.sina.app.weiboheadline.ui.model.EssayTab;

import java.util.ArrayList;

/**
 * 旧正文页（EssayActivity）的页签：第 0 页是原文网页（FragmentNews），第 1 页是正文（FragmentEssay）
 */
public class EssayTabAdapter extends FragmentPagerAdapter {

    private ArrayList<EssayTab> tabs = new ArrayList<EssayTab>();

    /**
     * The context argument is not stored.
     */
    public EssayTabAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    public ArrayList<EssayTab> getTabs() {
        return tabs;
    }

    /**
     * Notifying after the swap makes the pager read getCount and the titles again.
     */
    public void setTabs(ArrayList<EssayTab> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new FragmentNews();
        }
        FragmentEssay fragment = new FragmentEssay();
        // The second tab gets pageIndex 1.
        fragment.pageIndex = position;
        return fragment;
    }

    /**
     * 这一页的页面；没有这一页（如只有一页的广告正文）时为 null
     */
    public Fragment getFragment(ViewGroup container, int position) {
        // With one tab, position 1 returns null here instead of asking instantiateItem for a page
        // that does not exist.
        if (position >= getCount()) {
            return null;
        }
        // FragmentPagerAdapter's instantiateItem reuses the fragment the manager already holds for
        // this position, and calls getItem only when there is none.
        return (Fragment) instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the tab at the same index, so positions must stay below getCount.
        return tabs.get(position).getTabname();
    }
}
