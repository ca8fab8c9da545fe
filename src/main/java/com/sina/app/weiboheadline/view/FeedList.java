/*
 * A FrameLayout that combines a loading page, a pull-to-refresh list and an optional load-more
 * footer into one feed. The owner supplies request parameters and sends requests through
 * FeedListCallbacks, then reports back with onLoadDataOK or onLoadDataError. listStatus records
 * which kind of load is in flight, so results are replaced, prepended or appended, and a new load
 * starts only from 0. The user-set canPullToLoad and canLoadMore are the outer switches; the inner
 * flags turn them off for a while during loads or when the list is empty, and finishLoad restores
 * them. setAdapter, setLoadMoreView and setCallbacks must be called before any loading or
 * scrolling.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;
import com.sina.app.weiboheadline.pulltorefresh.PullToRefreshBase;
import com.sina.app.weiboheadline.pulltorefresh.PullToRefreshListView;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.HashMap;
import java.util.List;

public class FeedList extends FrameLayout implements AbsListView.OnScrollListener {
    PullToRefreshListView refreshListView;
    private SwipeListView listView;
    private HeaderFooterAdapter adapter;
    private FeedListCallbacks presenter;
    private View headerView;

    private LoadingInterface loadingView;
    private CommonLoadMoreView loadMoreView;

    /**
     * 0 means no load in flight; pullRefresh sets 2 and loadMore sets 3, and both start only at 0.
     * 1 初次加载（startLoadData），4 刷新（reloadFeedList 且列表已有数据）
     */
    public int listStatus = 0;
    private int pageSize = 20;
    private int preloadThreshold = 8;
    /**
     * The plain flags are the owner's settings. The inner copies are what the gestures and the
     * footer actually check, and they can be true only while the matching outer flag is true.
     */
    private boolean canPullToLoad = false;
    private boolean canLoadMore = false;
    private boolean innerCanPullToLoad = false;
    private boolean innerCanLoadMore = false;
    /**
     * Stops onScroll from firing loadMore again until the user scrolls more than five rows away
     * from the end.
     */
    private boolean loadMoreTriggered = false;

    /**
     * Holds only SCROLL_STATE_SLIDE or the state that followed it, so the end-of-scroll check in
     * onScrollStateChanged runs once per touch scroll.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private AbsListView.OnScrollListener extScrollListener;

    private boolean hasMore = false;
    private boolean hasCache = false;
    private boolean refreshing = false;
    private boolean loadingEnabled = false;

    private boolean noDataAsNoMoreData = false;
    private boolean checkNoMoreData = false;
    private boolean forceLoadMore = false;
    /**
     * Expected page sizes that onLoadDataOK compares result sizes against; while they are 0, no
     * non-empty result counts as a short page.
     */
    private int load_more_count = 0;
    private int first_load_count = 0;
    /**
     * 随加载页一起显示的布局（setLoadingView / replaceLoadingView 给出）
     */
    private View loadingExtraView;

    public FeedList(Context context) {
        super(context);
        initView();
    }

    public FeedList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        // The inflated layout must contain feed_loading and feed_refresh; every other member
        // relies on the views looked up here.
        inflate(getContext(), R.layout.feed_list, this);
        //刚开始的加载提示
        loadingView = (LoadingInterface)findViewById(R.id.feed_loading);
        refreshListView = (PullToRefreshListView)findViewById(R.id.feed_refresh);
        refreshListView.setOnScrollListener(this);
        listView = (SwipeListView)refreshListView.getRefreshableView();
        listView.setDivider(R.color.divider_line_color, DisplayUtils.dpToPx(1));//设置分隔线
        // The pull gesture goes through pullRefresh, so it follows the same flag and listStatus
        // checks as a call made in code.
        refreshListView.setOnRefreshListener(new FeedListRefreshListener(this));
    }

    /**
     * 列表向使用者要请求参数，并由使用者发出和取消请求；结果交回 onLoadDataOK / onLoadDataError
     */
    public interface FeedListCallbacks {
        HashMap<String, String> getStartLoadParam();

        HashMap<String, String> getPullToLoadParam();

        HashMap<String, String> getLoadMoreParam();

        /**
         * Each load goes out through this call, and its result must come back through onLoadDataOK
         * or onLoadDataError. Otherwise listStatus stays non-zero and every further load is
         * refused.
         */
        void startRequestFeed(HashMap<String, String> params);

        void abortRequestFeed();
    }

    /**
     * A named static listener that forwards the pull gesture to its FeedList's pullRefresh.
     */
    static class FeedListRefreshListener implements PullToRefreshBase.OnRefreshListener {
        private final FeedList feedList;

        FeedListRefreshListener(FeedList feedList) {
            this.feedList = feedList;
        }

        @Override
        public void onRefresh() {
            feedList.pullRefresh();
        }
    }

    public FeedList setAdapter(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        return this;
    }

    public FeedList setLoadMoreView(CommonLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
        // Tapping the footer also calls loadMore, so a failed or blocked automatic load can be
        // retried by hand.
        listView.addFooterView(loadMoreView);
        loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        return this;
    }

    /**
     * setLoadMoreView must come first.
     */
    public FeedList setCanLoadMore(boolean canLoadMore) {
        // Sets both the outer and inner flag and shows or hides the footer at once; loadMoreView
        // must already be set or this throws.
        this.canLoadMore = canLoadMore;
        this.innerCanLoadMore = canLoadMore;
        if (canLoadMore) {
            loadMoreView.show();
        } else {
            loadMoreView.hide();
        }
        return this;
    }

    public FeedList setCanPullToLoad(boolean canPullToLoad) {
        this.canPullToLoad = canPullToLoad;
        this.innerCanPullToLoad = canPullToLoad;
        // Changes the outer setting immediately and overrides any temporary block until the next
        // restore or block.
        refreshListView.setPullToRefreshEnabled(canPullToLoad);
        return this;
    }

    /**
     * 返回空列表时算作没有更多数据（只在 setCheckNoMoreData(true) 时检查）
     */
    public FeedList setNoDataAsNoMoreData(boolean noDataAsNoMoreData) {
        this.noDataAsNoMoreData = noDataAsNoMoreData;
        return this;
    }

    /**
     * 每次加载完检查是否还有更多数据：返回条数少于请求条数（first_load_count / load_more_count）即没有更多
     */
    public FeedList setCheckNoMoreData(boolean checkNoMoreData) {
        this.checkNoMoreData = checkNoMoreData;
        return this;
    }

    /**
     * 没有更多数据时底部仍可加载更多（只显示没有更多的提示）
     */
    public FeedList setForceLoadMore(boolean forceLoadMore) {
        this.forceLoadMore = forceLoadMore;
        return this;
    }

    public FeedList setLoad_more_count(int load_more_count) {
        this.load_more_count = load_more_count;
        return this;
    }

    public FeedList setFirst_load_count(int first_load_count) {
        this.first_load_count = first_load_count;
        return this;
    }

    public FeedList setCallbacks(FeedListCallbacks callbacks) {
        this.presenter = callbacks;
        return this;
    }

    /**
     * 加载页显示加载中、无网、无数据、出错几种状态；layoutId 的布局随之显示
     */
    public FeedList setLoadingView(int layoutId) {
        // Resets the loading page to its default state before attaching the extra layout.
        loadingView.showPage(PageStyle.PageDefault);
        replaceLoadingView(layoutId);
        return this;
    }

    public void replaceLoadingView(int layoutId) {
        // Removes the previously attached layout so only one extra view sits in the loading page.
        if (loadingExtraView != null) {
            loadingView.removeView(loadingExtraView);
        }
        loadingExtraView = inflate(getContext(), layoutId, null);
        loadingView.addView(loadingExtraView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 暂时屏蔽下拉刷新和加载更多（如先读本地数据时），restore() 恢复
     */
    public void blockRequestTemporarily() {
        // Both setters do nothing when the matching outer flag is off, so blocking can never turn
        // a feature on.
        setInnerCanPullToLoad(false);
        setInnerCanLoadMore(false);
    }

    /**
     * Copies the outer settings back into the inner flags, undoing blockRequestTemporarily.
     */
    public void restore() {
        setInnerCanPullToLoad(canPullToLoad);
        setInnerCanLoadMore(canLoadMore);
    }

    /**
     * 初次加载：列表为空时显示加载页
     */
    public void startLoadData() {
        // Ignored while any load is in flight. Pull and load-more are blocked until finishLoad
        // runs.
        if (listStatus == 0) {
            blockRequestTemporarily();
            listStatus = 1;
            // If the list already has rows, such as cached ones, they stay visible instead of
            // being covered by the loading page.
            if (adapter.getSize() == 0) {
                loadingView.showLoading();
            }
            loadWithParams(presenter.getStartLoadParam());
        }
    }

    /**
     * 重新加载：已有数据时以下拉刷新的样子用初次加载的参数刷新，否则初次加载
     */
    public void reloadFeedList() {
        // An empty list goes through the first-load path with its loading page; a non-empty one
        // refreshes in place.
        if (adapter.getSize() == 0) {
            startLoadData();
        } else if (listStatus == 0) {
            // The refresh header is shown only when pulling is allowed; the request is sent either
            // way.
            if (canPullToLoad && innerCanPullToLoad) {
                refreshListView.setRefreshing();
            }
            setInnerCanLoadMore(false);
            listStatus = 4;
            loadWithParams(presenter.getStartLoadParam());
        }
    }

    /**
     * 下拉刷新的新数据放在前面，加载更多的接在后面，其他（本地数据、初次加载、刷新）替换列表
     */
    public void onLoadDataOK(List<?> list) {
        // Status 2 (pull refresh) puts new rows at the top, status 3 (load more) appends them, and
        // statuses 1 and 4 replace the list.
        if (listStatus == 2) {
            adapter.addAll(0, list);
        } else if (listStatus == 3) {
            adapter.addAll(list);
        } else {
            adapter.setItems(list);
        }
        adapter.notifyDataSetChanged();
        // The empty check runs after merging, so an empty load-more result on a non-empty list
        // still hides the loading page.
        if (adapter.getSize() == 0) {
            loadingView.showNoData();
        } else {
            loadingView.hide();
        }
        // Must be computed before finishLoad resets listStatus to 0. Example: checkNoMoreData on,
        // load_more_count 20, status 3, 12 rows returned, so noMoreData is true. An empty list
        // counts only when noDataAsNoMoreData is set.
        boolean noMoreData = checkNoMoreData && (list.size() == 0 ? noDataAsNoMoreData
                : list.size() < (listStatus == 3 ? load_more_count : first_load_count));
        // Runs first because its restore() re-enables load-more; the block below then turns it off
        // when the data has run out.
        finishLoad();
        // With forceLoadMore, only the footer's look changes and loads stay allowed. Without it,
        // further loads are blocked until the next restore.
        if (noMoreData && canLoadMore) {
            if (forceLoadMore) {
                loadMoreView.setNoDataMode();
            } else {
                setInnerCanLoadMore(false);
            }
        }
    }

    /**
     * 列表为空时按网络状态显示出错或无网页，有数据时保留
     */
    public void onLoadDataError() {
        // The error and no-network pages appear only when there is nothing to show; existing rows
        // stay on screen after a failed refresh or load-more.
        if (adapter.getSize() == 0) {
            if (NetworkUtils.isAnyNetworkConnected(getContext())) {
                loadingView.showError();
            } else {
                loadingView.showNoNet();
            }
        }
        finishLoad();
    }

    /**
     * 取消进行中的请求并清空列表
     */
    public void reset() {
        // Aborts the request first so a late result cannot refill the list after it is cleared.
        presenter.abortRequestFeed();
        adapter.clear();
        adapter.notifyDataSetChanged();
        finishLoad();
    }

    /**
     * 空列表时下拉刷新和加载更多都停用，否则恢复
     */
    private void finishLoad() {
        // Closes the pull header, whether it appeared from a gesture, from pullRefresh or from
        // reloadFeedList.
        if (refreshListView.isRefreshing()) {
            refreshListView.onRefreshComplete();
        }
        // Reset before the flags are restored, so the next gesture or call can start a new load.
        listStatus = 0;
        // An empty list keeps both pull and load-more off; only startLoadData or reloadFeedList
        // can fill it.
        if (adapter.getSize() == 0) {
            blockRequestTemporarily();
        } else {
            restore();
        }
    }

    public void setExtOnScrollListener(AbsListView.OnScrollListener listener) {
        extScrollListener = listener;
    }

    public boolean getCanLoadMore() {
        return canLoadMore;
    }

    public boolean getCanPullToLoad() {
        return canPullToLoad;
    }

    public void setInnerCanLoadMore(boolean bCanLoadMore) {
        // Nothing changes while the outer load-more setting is off, including the footer's mode.
        if (canLoadMore) {
            innerCanLoadMore = bCanLoadMore;
            if (innerCanLoadMore)
                loadMoreView.setNormalMode();
            else
                loadMoreView.setNoDataMode();
        }
    }

    public void setInnerCanPullToLoad(boolean bCanPullToLoad) {
        // Same rule as above: the inner pull flag changes only while pulling is allowed at all.
        if (canPullToLoad) {
            innerCanPullToLoad = bCanPullToLoad;
            refreshListView.setPullToRefreshEnabled(innerCanPullToLoad);
            if(innerCanLoadMore && (refreshListView.isRefreshing()))
                refreshListView.onRefreshComplete();
        }
    }

    public void loadWithParams(HashMap<String, String> params) {
        presenter.startRequestFeed(params);
    }

    public void pullRefresh() {
        // Pull refresh runs only when it is allowed, not blocked, and no other load is in flight.
        if (canPullToLoad && innerCanPullToLoad && listStatus == 0) {
            setInnerCanLoadMore(false);
            // Shows the header even when the refresh was started by code rather than by the
            // gesture.
            refreshListView.setRefreshing();
            listStatus = 2;
            HashMap<String, String> loadParams = presenter.getPullToLoadParam();
            loadWithParams(loadParams);
        }
    }
    private static final int SCROLL_STATE_SLIDE = 1;
    public void loadMore() {
        // The cache clause passes whenever hasCache or hasMore is false or refreshing is true. The
        // request itself needs load-more allowed and unblocked and no load in flight.
        if ((!hasCache || !hasMore || refreshing)
                && canLoadMore && innerCanLoadMore && listStatus == 0) {
            // Pulling is disabled while a load-more request runs; finishLoad turns it back on.
            setInnerCanPullToLoad(false);
            loadMoreView.setLoadingMode();
            listStatus = 3;
            HashMap<String, String> loadMoreParams = presenter.getLoadMoreParam();
            loadWithParams(loadMoreParams);
        }
    }

    public void removeHeader() {
        // Does nothing when no header is set.
        if(headerView != null) {
            listView.removeHeaderView();
            headerView = null;
        }
    }

    public View getHeader() {
        return headerView;
    }

    public void setHeader(View view) {
        // Any earlier header is removed first, so the list carries at most one header from this
        // class.
        removeHeader();
        headerView = view;
        listView.addHeaderView(headerView);
    }

    public void setData(List<PageCardInfo> data) {
        // Ignored while a load is in flight so the incoming result and these rows don't overwrite
        // each other; unlike onLoadDataOK, it leaves the pull and load-more flags unchanged.
        if(listStatus == 0){
            adapter.setItems(data);
            adapter.notifyDataSetChanged();
            loadingView.hide();
        }
    }

    public HeaderFooterAdapter getAdapter () {
        return adapter;
    }

    public SwipeListView getListView() {
        return listView;
    }

    public PullToRefreshListView getPullToRefreshListView() {
        return refreshListView;
    }

    public LoadingInterface getLoadingView() {
        return loadingView;
    }

    public CommonLoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The external listener sees every event before this class handles it.
        if (extScrollListener != null) {
            extScrollListener.onScrollStateChanged(view, scrollState);
        }
        //如果滑动过
        if(scrollState == SCROLL_STATE_SLIDE){
            //认为是正在滑动
            this.scrollState = SCROLL_STATE_SLIDE;
        }else if (this.scrollState == SCROLL_STATE_SLIDE){
            //滑动结束，检查是否已到列表底部
            this.scrollState = scrollState;

            // Example: rows 10 to 16 visible gives count 7; with 20 adapter rows, remain = 20 - 10
            // - 7 = 3, which is close enough to try loading.
            int startPos = listView.getFirstVisiblePosition();//获得第一个可见单项的位置
            int end = listView.getLastVisiblePosition();//获得最后一个可见单项的位置
            int count = end - startPos + 1;

            int bottom = adapter.getSize();//获得当前Adapter的总长度
            int remain = bottom - startPos - count;
            if (remain <= 5 && bottom > 5) {
                // The last visible child's bottom edge must lie within the screen height plus 3px,
                // so the load starts only when the list end is actually on screen.
                View lastView = listView.getChildAt(listView.getChildCount()-1);
                int[] loc = new int[2] ;
                lastView.getLocationOnScreen(loc) ;
                int y = loc[1];
                int h = lastView.getHeight();
                if(y+h < DisplayUtils.getScreenHeight(getContext()) + 3){
                    loadMore();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (extScrollListener != null) {
            extScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Example: 30 rows in total, first visible 22 and 6 visible leave remain 2, which fires
        // one load during a drag or fling.
        int remain = totalItemCount - firstVisibleItem - visibleItemCount;

        // Moving more than five rows away from the end re-arms the trigger; exactly five neither
        // re-arms it nor fires.
        if (remain > 5) {
            loadMoreTriggered=false;
        }
        // Fires only during a touch scroll or fling, not when layout changes or data updates move
        // the list while idle.
        if ((scrollState == SCROLL_STATE_SLIDE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                && !loadMoreTriggered && (remain < 5) && totalItemCount > 5) {
            loadMoreTriggered = true;
            loadMore();
        }
    }

}
