/*
 * Hosts the discovery screen: a two-page ViewPager of list fragments, fresh news at 0 and hot
 * ranking at 1, tied to a SlidingTabLayout, plus a search button. Pull refresh, tab reselect,
 * awake and incoming intents are passed on to the child fragment at currentPosition, which is
 * looked up through the adapter. The page listener keeps currentPosition up to date, while page
 * ids for logging come from the ViewPager's current item. Before onViewCreated runs, the adapter
 * is null, so getCurrentFragment returns null and getCurrentPageId returns an empty string.
 */
package com.sina.app.weiboheadline.discovery.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ChannelSwitchAction;
import com.sina.app.weiboheadline.log.action.MainTabReselectedRefreshAction;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.mainfeed.activity.BaseFeedFragment;
import com.sina.app.weiboheadline.mainfeed.transformer.FeedPageTransformer;
import com.sina.app.weiboheadline.mainfeed.view.slidingtablayout.SlidingTabLayout;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.search.activity.SearchActivity;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.widget.SwipeListView;

/**
 * 发现菜单
 */
public class MainDiscoveryFragment extends BaseFeedFragment implements SlidingTabLayout.ListRefreshCallback{
    private DiscoveryPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set only in onPageSelected; getCurrentFragment uses it to pick the child fragment.
     */
    private int currentPosition;

    public static MainDiscoveryFragment newInstance() {
        return new MainDiscoveryFragment();
    }

    @Override
    protected void onPullRefresh(boolean visible) {
        // Logs the refresh for the current page id, then tells the current child to finish its
        // refresh. onTabReselected does the same two steps in reverse order.
        ActionUtils.saveAction(new MainTabReselectedRefreshAction(getCurrentPageId()));
        BaseListFragment feedFragment = getCurrentFragment();
        if (feedFragment != null) {
            feedFragment.onRefreshComplete();
        }
    }

    public String getCurrentPageId() {
        // Guards against calls before onViewCreated has built the adapter, returning "" in that
        // case.
        return pagerAdapter != null ? pagerAdapter.getPageId(viewPager.getCurrentItem()) : "";
    }

    @Override
    public void processData(final Intent intent) {
        // The work is posted to the inherited handler, so it runs later on that handler's thread
        // instead of inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null intent, a missing data URI or no current child fragment ends the work
                // with nothing done.
                if (intent == null) {
                    return;
                }

                Uri uri = intent.getData();

                if (uri == null) {
                    return;
                }

                BaseListFragment feedFragment = getCurrentFragment();
                if (feedFragment == null) {
                    return;
                }

                // 排行榜
                if ("hotlist".equals(uri.getHost())) {
                    tabLayout.selectTab(1);
                    // Fetched again after selectTab because getCurrentFragment follows
                    // currentPosition, which the page listener updates on selection.
                    feedFragment = getCurrentFragment();
                    feedFragment.processData(intent);
                    if (feedFragment.isFragmentCreated()) {
                        feedFragment.onPreload();
                    }
                    return;
                }

                // Reached only when the URI host is not "hotlist". Such URIs must carry a "page"
                // query parameter, and among its values only "freshnews" leads to any action.
                String page = uri.getQueryParameter("page");
                if (TextUtils.isEmpty(page)) {
                    return;
                }

                // 新鲜事
                if ("freshnews".equals(page)) {
                    // Unlike the hotlist branch, the intent is not handed to the fresh news
                    // fragment; it is only switched to and preloaded if already created.
                    tabLayout.selectTab(0);
                    feedFragment = getCurrentFragment();

                    if (feedFragment != null && feedFragment.isFragmentCreated()) {
                        feedFragment.onPreload();
                    }
                    return;
                }
            }
        });
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        // When the page is hidden, video is paused rather than stopped and image auto-play is
        // started. onPageShow stops video instead.
        VideoPlayManager.getInstance().pauseVideo();
        ImageLoaderManager.getInstance().startAutoPlay();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        VideoPlayManager.getInstance().stopVideo();
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout parameters are not
        // applied.
        return inflater.inflate(R.layout.fragment_main_discovery, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // Uses the child fragment manager so the pages live inside this fragment's lifecycle.
        pagerAdapter = new DiscoveryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Tracks whether the last onPageScrolled call reported a nonzero offset, meaning the
            // pages were mid-move.
            boolean isScrolling = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0.0f) {
                    isScrolling = false;
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Updated before anything else so later getCurrentFragment calls see the new page.
                currentPosition = position;
                // A switch is logged as a slide only when the selection arrives while the pages
                // are partway between positions. A selection reported at offset 0 is not logged
                // here.
                if (isScrolling) {
                    ChannelSwitchAction channelSwitchAction = new ChannelSwitchAction(getCurrentPageId());
                    channelSwitchAction.setWaySlide();
                    ActionUtils.saveAction(channelSwitchAction);
                }
                LogPrinter.logVerbose("MainDiscoveryFragment", "positon = " + position + " selected!");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling settles to idle, the current child is asked to preload.
                BaseListFragment feedFragment = getCurrentFragment();
                if (state == ViewPager.SCROLL_STATE_IDLE && feedFragment != null) {
                    feedFragment.onPreload();
                }
            }
        });
        // 关联viewpager
        tabLayout.setViewPager(viewPager);

        // The transformer is given the id of the feed list view inside each page.
        FeedPageTransformer feedPageTransformer = new FeedPageTransformer(R.id.feed_list_main);
        viewPager.setPageTransformer(false,feedPageTransformer);
        // The tab layout calls onRefresh on this fragment with a channel name.
        tabLayout.setListRefreshCallback(this);
        // 设置统计uicode
        tabLayout.setUICode("30000197");

        view.findViewById(R.id.iv_discovery_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search with a fixed page id and an upward entry animation.
                SessionIntent intent = new SessionIntent(getContext(), SearchActivity.class, "10000286");
                ActivityUtils.startWithUpAnimation(getActivity(), intent);
            }
        });
    }

    private BaseListFragment getCurrentFragment() {
        // Null until onViewCreated has created the adapter; otherwise it returns the live fragment
        // for currentPosition, creating it if needed.
        BaseListFragment feedFragment = pagerAdapter != null ?
                pagerAdapter.getFragment(viewPager, currentPosition)
                : null;

        return feedFragment;
    }
    @Override
    public void onAwake() {
        super.onAwake();
        BaseListFragment feedFragment = getCurrentFragment();
        if (feedFragment != null) {
            // Only the visible child is prepared when this fragment wakes.
            feedFragment.onPrepareFeed();
        }
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        // Auto-play, list offsets and the list view are handled by the child fragments, so this
        // container reports none of its own.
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
        // There is no list at this level; the feed lists belong to the pager's child fragments.
        return null;
    }

    @Override
    public void onTabReselected() {
        // 如果是第二次点击选中的tab
        BaseListFragment feedListFragment = getCurrentFragment();
        if (feedListFragment != null) {
            // Tells the visible child to finish refreshing before the reselect is logged.
            feedListFragment.onRefreshComplete();
        }
        ActionUtils.saveAction(new MainTabReselectedRefreshAction(getCurrentPageId()));
    }

    @Override
    public String getUiCode() {
        // The UI code follows the current page, so it changes as the user switches tabs.
        return getCurrentPageId();
    }

    @Override
    public void onRefresh(String channel) {
        // Finds the page whose title equals the channel and switches to it. Example: a channel
        // equal to the hot_ranking string while on position 0 selects tab 1.
        for(int i=0; i<pagerAdapter.getCount(); i++) {
            // TextUtils.equals compares the String with the CharSequence title by content. If the
            // matching page is already current, or no title matches, nothing happens.
            if(TextUtils.equals(channel, pagerAdapter.getPageTitle(i)) && currentPosition != i) {
                tabLayout.selectTab(i);
                break;
            }
        }
    }


}
