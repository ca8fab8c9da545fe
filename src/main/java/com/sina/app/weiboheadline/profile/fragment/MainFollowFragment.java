/*
 * Hosts the three follow pages in an ObservableViewPager with a SlidingTabLayout. The page
 * listener records the selected index in currentPosition, and getCurrentFragment uses it to fetch
 * that page from the pager adapter. That page is preloaded on each scroll-state change and
 * receives this fragment's activity results. Through ListRefreshCallback, onRefresh switches tabs
 * by page title.
 */
package com.sina.app.weiboheadline.profile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.activity.BaseFeedFragment;
import com.sina.app.weiboheadline.mainfeed.view.slidingtablayout.SlidingTabLayout;
import com.sina.app.weiboheadline.profile.adapter.FollowPagerAdapter;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;
import com.sina.app.weiboheadline.view.ObservableViewPager;
import com.sina.app.weiboheadline.widget.SwipeListView;

public class MainFollowFragment extends BaseFeedFragment
        implements SlidingTabLayout.ListRefreshCallback {
    private ObservableViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private FollowPagerAdapter pagerAdapter;
    /**
     * Index of the last selected page, 0 at first; only onPageSelected writes it.
     */
    private int currentPosition;

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the inflater applies no layout params to the root of
        // fragment_main_follow.
        return inflater.inflate(R.layout.fragment_main_follow, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ObservableViewPager) view.findViewById(R.id.main_follow_viewpager);
        // The child fragment manager nests the pages under this fragment.
        pagerAdapter = new FollowPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.main_follow_tab);
        tabLayout.setTabPadding(23);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Runs on each scroll-state change, idle included, so one swipe can preload the
                // same page several times; while dragging, currentPosition still names the old
                // page. The shown pages' onPreload methods load only when their list is empty.
                getCurrentFragment().onPreload();
            }
        });
        tabLayout.setViewPager(viewPager);
        tabLayout.setListRefreshCallback(this);
    }

    private BaseListFragment getCurrentFragment() {
        // Passes the pager as container, so the adapter returns the page already held at
        // currentPosition or creates it.
        return pagerAdapter.instantiateFragment(viewPager, currentPosition);
    }

    @Override
    protected void onPullRefresh(boolean isVisibleToUser) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the page at currentPosition gets the result, so FollowSubscribeFragment handles its
        // 257/258 result only while page 0 is selected.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return false;
    }

    @Override
    protected int getListTopOffset() {
        return 0;
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected SwipeListView getListView() {
        return null;
    }

    @Override
    public void onTabReselected() {
    }

    @Override
    public String getUiCode() {
        return null;
    }

    @Override
    public void onRefresh(String oid) {
        // oid is compared with the displayed page titles. When it matches a page other than the
        // current one, the tab of the matching page is selected. For example, the tag
        // title while on the accounts page selects the tag page's tab.
        for (int i=0; i<pagerAdapter.getCount(); i++) {
            if (TextUtils.equals(oid, pagerAdapter.getPageTitle(i)) && currentPosition != i) {
                tabLayout.selectTab(i);
                break;
            }
        }
    }
}
