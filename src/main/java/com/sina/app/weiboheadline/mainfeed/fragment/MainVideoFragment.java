/*
 * Video-tab counterpart of the category feed: a ViewPager fed by VideoFragmentAdapter holds one
 * BaseFeedFragment per video category, linked to a SlidingTabLayout. currentPosition, updated on
 * page selection, picks the child that receives refresh, preload and visibility calls, while
 * getUicode and getCateId read the pager's current item for logging. ContentState events are
 * handled only when their checked flag is set, rebuilding the tabs, and EmptyMarkerE events
 * complete the current child's refresh. The EventBus registration made in onInnerCreateView is
 * undone in onDestroy.
 */
package com.sina.app.weiboheadline.mainfeed.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.event.EmptyMarkerE;
import com.sina.app.weiboheadline.event.ContentState;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ChannelSwitchAction;
import com.sina.app.weiboheadline.log.action.MainTabReselectedRefreshAction;
import com.sina.app.weiboheadline.mainfeed.adapter.VideoFragmentAdapter;
import com.sina.app.weiboheadline.mainfeed.transformer.FeedPageTransformer;
import com.sina.app.weiboheadline.mainfeed.view.slidingtablayout.SlidingTabLayout;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.model.VideoCate;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.TopToastView;

import de.greenrobot.event.EventBus;

public class MainVideoFragment extends com.sina.app.weiboheadline.mainfeed.activity.BaseFeedFragment implements BaseFeedFragment.RefreshCallback, SlidingTabLayout.ListRefreshCallback {
    private VideoFragmentAdapter adapter;
    private ViewPager viewPager;
    /**
     * Index of the selected page; the target of getCurrentFragment and the neighbour loop in
     * onHiddenChanged.
     */
    private int currentPosition;
    private SlidingTabLayout tabLayout;
    private TopToastView toastView;
    private Activity activity;
    /**
     * True between onPageShow and onPageHide; checked before handing back-press handling to the
     * video player.
     */
    private boolean resumed;

    @Override
    protected int getListTopOffset() {
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setActivity(activity);
        //设置页面埋点信息
        setPageActionInfo(new ActionRecord("","30000167","视频Tab"));
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return false;
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return inflateView();
    }

    private View inflateView() {
        // Inflated with the application context and no parent view.
        return (ViewGroup) View.inflate(HeadlineApplication.getInstance(), R.layout.fragment_main_video, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        adapter = new VideoFragmentAdapter(getChildFragmentManager(), 2);
        viewPager.setAdapter(adapter);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set while the pager is between pages so onPageSelected can tell a swipe from a tab
            // selection.
            boolean userScrolled = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogPrinter.logInfo(TAG,"position=" + position + ",positionOffset=" + positionOffset + ",positionOffsetPixels=" + positionOffsetPixels);
                // A zero offset means the page rests in place; any nonzero offset counts as manual
                // scrolling.
                if(positionOffset == 0){
                    userScrolled = false;
                }else{
                    userScrolled = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Only swipe-driven switches are logged, tagged with the uicode of the newly
                // current page.
                if (userScrolled){
                    //手动滚动切换频道事件埋点
                    ChannelSwitchAction channelSwitchAction = new ChannelSwitchAction(getUicode());
                    channelSwitchAction.setWaySlide();
                    ActionUtils.saveAction(channelSwitchAction);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The settled page is preloaded once scrolling stops, skipping pages passed during
                // a fling.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    getCurrentFragment().onPreload();
                }
            }
        });
        tabLayout.setViewPager(viewPager);
        FeedPageTransformer transformer = new FeedPageTransformer(R.id.feed_list_main);
        viewPager.setPageTransformer(false, transformer);
        // The tab strip calls back onTabReselected and onRefresh(cateId) on this fragment.
        tabLayout.setListRefreshCallback(this);
        tabLayout.setUICode("30000167");
        toastView = (TopToastView) view.findViewById(R.id.toastView);
    }

    @Override
    protected SwipeListView getListView() {
        return null;
    }

    /**
     * Asks the adapter's instantiateItem for the page at currentPosition; there is no null check
     * on the adapter, so callers run only after onViewCreated.
     */
    private BaseFeedFragment getCurrentFragment() {
        return (BaseFeedFragment) adapter.instantiateItem(viewPager, currentPosition);
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        resumed = true;
        VideoPlayManager.getInstance().stopVideo();
        // Tabs are rebuilt on every show; the null check covers a show before the view exists.
        if(tabLayout != null){
            tabLayout.refresh();
        }
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        // Hiding pauses video instead of stopping it, so it can continue later.
        resumed = false;
        VideoPlayManager.getInstance().pauseVideo();
    }

    @Override
    protected void onPullRefresh(boolean isAuto) {
        //记录埋点
        MainTabReselectedRefreshAction refreshAction = new MainTabReselectedRefreshAction(getUicode());
        refreshAction.setVideo(getCateId());
        ActionUtils.saveAction(refreshAction);

        // Completion is posted to the inherited handler so it runs after this callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getCurrentFragment().onRefreshComplete();
            }
        });
    }

    @Override
    public void onTabReselected() {
        getCurrentFragment().onRefreshComplete();
        ActionUtils.saveAction(new MainTabReselectedRefreshAction(getUicode()));
    }

    @Override
    public String getUiCode() {
        return getUicode();
    }

    @Override
    public void onRefresh(String cateId) {
        // Nothing happens when the category is already on screen; otherwise the first video
        // category with a matching id is selected, and an unknown id selects nothing.
        if (!TextUtils.equals(getCateId(), cateId)) {
            for (int i = 0; i < adapter.getVideoCates().size(); i++) {
                if (TextUtils.equals(cateId, ((VideoCate) adapter.getVideoCates().get(i)).id)) {
                    tabLayout.selectTab(i);
                    break;
                }
            }
        }
    }

    public void onEvent(ContentState event) {
        // Only checked events are handled here; the main feed tab handles unchecked ones.
        if (event.checked) {
            LogPrinter.logError(TAG, "CateListChangedEvent:recreate:" + event.enabled);
            tabLayout.refresh();
            if (resumed) {
                // While visible, the player is given the back-press handling for the host
                // activity.
                VideoPlayManager.getInstance().handleBackPressed(activity);
            }
        }
    }

    @Override
    public void onRefreshed(boolean isFail, String mess, int refreshSource) {
        // The message is shown whether or not the refresh failed.
        toastView.setContent(mess);
        toastView.show();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Any loading change, starting or ending, hides a visible toast.
        if (toastView.isShown()) {
            toastView.hide();
        }
    }

    /**
     * Reads the current item's page data; "" before the adapter exists.
     */
    public String getUicode() {
        return adapter != null ?
                adapter.getPageData(viewPager.getCurrentItem()).uicode : "";
    }

    public String getCateId() {
        return adapter != null ?
                adapter.getPageData(viewPager.getCurrentItem()).id : "";
    }

    public void onEvent(EmptyMarkerE logout) {
        // Completes the refresh of the page on screen.
        getCurrentFragment().onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hiddenChanged) {
        super.onHiddenChanged(hiddenChanged);

        LogPrinter.logError("MainVideoFragment", "onHiddenChanged():" + hiddenChanged);

        // Forwards the change to the current page and its immediate neighbours, e.g. pages 1, 2
        // and 3 when currentPosition is 2.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (Math.abs(currentPosition - i) <= 1) {
                Fragment fragment = (Fragment) adapter.instantiateItem(viewPager, i);
                if (fragment != null) {
                    fragment.onHiddenChanged(hiddenChanged);
                }
            }
        }
        // Hiding closes video for the host activity; showing again schedules auto-play on the
        // current child.
        if (hiddenChanged) {
            VideoPlayManager.getInstance().closeByActivity(activity);
        } else {
            BaseFeedFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.scheduleAutoPlay(false);
            }
        }
    }
}
