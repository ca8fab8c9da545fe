/*
 * Base for feed-list fragments that drives video auto-play from lifecycle and scroll events.
 * Subclasses supply the list, the top and bottom offsets that bound the playable area, and whether
 * auto-play is on. The base checks for a playable card on resume, on scroll-state changes, while
 * scrolling, and when scheduleAutoPlay follows new data. It also owns the load-more footer that
 * subclasses configure, and tracks pause and hidden state to skip checks when the page is not
 * showing.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.widget.SwipeListView;

public abstract class BaseListFragment extends PageFragment implements FeedListBase.OnFeedScrollListener {

    public static String TAG = "BaseListFragmentTAG";

    /**
     * Static, so every instance shares one flag: a pause in any list fragment stops onScroll2's
     * card-change checks in all of them until one resumes.
     */
    private static boolean isPaused = false;

    protected abstract boolean isAutoPlayEnabled();

    protected abstract int getListTopOffset();

    protected abstract int getListBottomOffset();

    protected abstract SwipeListView getListView();

    protected int scrollState = 0;

    /**
     * Bound to the looper of the thread that constructs the fragment; scheduleAutoPlay(true) posts
     * to it.
     */
    protected Handler handler = new Handler();

    /**
     * Created in onCreate and again in onViewCreated if still null; subclasses set its texts in
     * getLoadMoreView.
     */
    public CommonLoadMoreView loadMoreView;

    private boolean hidden;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadMoreView = createLoadMoreView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (loadMoreView == null) {
            loadMoreView = createLoadMoreView();
        }
    }

    public CommonLoadMoreView createLoadMoreView() {
        CommonLoadMoreView loadMoreView = new CommonLoadMoreView(getActivity());
        // RecyclerView layout params give the footer full width and wrap-content height.
        loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView
                .LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return loadMoreView;
    }

    protected CommonLoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    @Override
    public void onResume() {
        super.onResume();

        SwipeListView listView = getListView();
        isPaused = false;
        LogPrinter.logVerbose(TAG, this + "onResume()");
        if (null != listView) {
            ArrayListAdapter adapter = listView.getAdapter();
            // An immediate check runs only when the adapter already holds items.
            if (adapter != null && adapter.getSize() > 0) {
                scheduleAutoPlay(false);
            }
        }
    }

    protected void autoPlayVideos() {

        AutoPlayUtils.forceAutoPlay(
                getListView(),
                getListTopOffset(), getListBottomOffset(),
                scrollState, false);
    }

    /**
     * 供子类重写
     */
    public void onPrepareFeed() {
    }

    /**
     * 供子类重写
     */
    public void onRefreshComplete() {

    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        LogPrinter.logVerbose(TAG, this + "onPause()");
    }

    @Override
    public void onScrollStateChanged2(SwipeListView view, int scrollState) {
        // Stored before the check so autoPlayVideos and later onScroll2 calls see the new state;
        // nothing runs while the list is empty.
        this.scrollState = scrollState;
        if (!getState() && isAutoPlayEnabled()) {
            autoPlayVideos();
        }

    }

    @Override
    public void onScroll2(SwipeListView swipeListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!getState()) {
            LogPrinter.logVerbose("DEBUG_PERMISSION", "BaseListFragment.onScroll()");
            LogPrinter.logVerbose(TAG, this + "onScroll()");
            if (!isPaused) {
                // Card-change checks are skipped while any list fragment is paused.
                AutoPlayUtils.checkAutoPlayCardChange(
                        getListTopOffset(), getListBottomOffset());
            }
            //滑动的时候，停掉动画。避免卡顿
            if (scrollState != 0) {
                ImageLoaderManager.getInstance().stopAutoPlay();
            }
        }

    }

    /**
     * True when there is nothing to play: no list, no adapter, or an empty adapter.
     */
    private boolean getState() {
        SwipeListView listView = getListView();
        if (null != listView) {
            ArrayListAdapter adapter = listView.getAdapter();
            return adapter == null || adapter.getSize() == 0;
        }

        return true;
    }


    /**
     * 延迟检查可播放的Card
     *
     * @param delay 是否需要延迟等待列表刷新
     */
    public void scheduleAutoPlay(boolean delay) {
        // With delay the check is posted, so it runs after the current call returns, for example
        // after onDataLoaded has passed new items to the list; without delay it runs at once.
        if (delay) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        } else {
            refresh();
        }
    }

    private void refresh() {
        LogPrinter.logVerbose("debug_auto_play", getClass().getSimpleName() + "forceAutoPlay()");
        // Runs only when visible to the user and not hidden through onHiddenChanged; unlike
        // autoPlayVideos it passes true as the last argument.
        if (isFragmentVisibleToUser() && hidden == false) {
            AutoPlayUtils.forceAutoPlay(
                    getListView(),
                    getListTopOffset(), getListBottomOffset(),
                    scrollState, true);
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    /**
     * 供子类重写
     */
    public void onPreload() {
    }


}
