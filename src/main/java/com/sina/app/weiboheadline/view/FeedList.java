package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.mainfeed.adapter.FeedAdapter;
import com.sina.app.weiboheadline.pulltorefresh.PullToRefreshListView;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.DipUtil;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.HashMap;
import java.util.List;

public class FeedList extends FrameLayout implements AbsListView.OnScrollListener {
    PullToRefreshListView refreshListView;
    private SwipeListView listView;
    private FeedAdapter adapter;
    private FeedListDataLoader presenter;
    private View headerView;

    private LoadingInterface loadingView;
    private CommonLoadMoreView loadMoreView;

    /**
     * 0 means no load in flight; pullRefresh sets 2 and loadMore sets 3, and both start only at 0.
     */
    public int loadState = 0;
    private int pageSize = 20;
    private int preloadThreshold = 8;
    private boolean canPullToLoad = false;
    private boolean canLoadMore = false;
    private boolean innerCanPullToLoad = false;
    private boolean innerCanLoadMore = false;
    private boolean loadMoreTriggered = false;

    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private AbsListView.OnScrollListener extScrollListener;

    private boolean hasMore = false;
    private boolean hasCache = false;
    private boolean refreshing = false;
    private boolean loadingEnabled = false;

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
        inflate(getContext(), R.layout.feed_list, this);
        //刚开始的加载提示
        loadingView = (LoadingInterface)findViewById(R.id.feed_loading);
        refreshListView = (PullToRefreshListView)findViewById(R.id.feed_refresh);
        refreshListView.setOnScrollListener(this);
        listView = (SwipeListView)refreshListView.getRefreshableView();
        listView.setDivider(HeadlineApplication.getInstance().getResources().getDrawable(R.drawable.feed_item_divider));//设置分隔线
        refreshListView.setOnRefreshListener(new FeedListRefreshListener(this));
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

    /**
     * Ignored unless load-more is allowed at all (canLoadMore).
     */
    public void setInnerCanLoadMore(boolean bCanLoadMore) {
        if (canLoadMore) {
            innerCanLoadMore = bCanLoadMore;
            if (innerCanLoadMore)
                loadMoreView.setLoadMoreMode();
            else
                loadMoreView.setNoMoreMode();
        }
    }

    /**
     * Ignored unless pull-to-refresh is allowed at all (canPullToLoad).
     */
    public void setInnerCanPullToLoad(boolean bCanPullToLoad) {
        if (canPullToLoad) {
            innerCanPullToLoad = bCanPullToLoad;
            refreshListView.setPullToRefreshEnabled(innerCanPullToLoad);
            if(innerCanLoadMore && (refreshListView.isRefreshing()))
                refreshListView.onRefreshComplete();
        }
    }

    public void loadWithParams(HashMap<String, String> params) {
        presenter.load(params);
    }

    public void pullRefresh() {
        if (canPullToLoad && innerCanPullToLoad && loadState == 0) {
            // Load-more is switched off first so a refresh and a load-more never run together.
            setInnerCanLoadMore(false);
            refreshListView.setRefreshing();
            loadState = 2;
            HashMap<String, String> loadParams = presenter.getRefreshParams();
            loadWithParams(loadParams);
        }
    }
    /**
     * Has the same value as SCROLL_STATE_TOUCH_SCROLL, the finger-drag state.
     */
    private static final int SCROLL_STATE_SLIDE = 1;
    public void loadMore() {
        // Runs when any of no cache, no more data or refreshing holds, and only while load-more is
        // allowed and nothing is loading.
        if ((!hasCache || !hasMore || refreshing)
                && canLoadMore && innerCanLoadMore && loadState == 0) {
            // Pull-to-refresh is switched off while more items load.
            setInnerCanPullToLoad(false);
            loadMoreView.setLoadingMode();
            loadState = 3;
            HashMap<String, String> loadMoreParams = presenter.getLoadMoreParams();
            loadWithParams(loadMoreParams);
        }
    }

    public void removeHeader() {
        if(headerView != null) {
            listView.removeHeaderView(headerView);
            headerView = null;
        }
    }

    public View getHeader() {
        return headerView;
    }

    public void setHeader(View view) {
        // The old header is removed first, so at most one header is attached.
        removeHeader();
        headerView = view;
        listView.addHeaderView(headerView);
    }

    public void setData(List<PageCardInfo> data) {
        // Data arriving while a load is in flight is dropped.
        if(loadState == 0){
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            loadingView.hideLoading();
        }
    }

    public FeedAdapter getAdapter () {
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
        if (extScrollListener != null) {
            // The external listener is told first, before this list reacts.
            extScrollListener.onScrollStateChanged(view, scrollState);
        }
        //如果滑动过
        if(scrollState == SCROLL_STATE_SLIDE){
            //认为是正在滑动
            this.scrollState = SCROLL_STATE_SLIDE;
        }else if (this.scrollState == SCROLL_STATE_SLIDE){
            //滑动结束，检查是否已到列表底部
            this.scrollState = scrollState;

            int startPos = listView.getFirstVisiblePosition();//获得第一个可见单项的位置
            int end = listView.getLastVisiblePosition();//获得最后一个可见单项的位置
            // Example: first visible 10, last visible 14, 18 items: count 5 and remain 3, so the
            // bottom check runs.
            int count = end - startPos + 1;

            int bottom = adapter.dataList.size();//获得当前Adapter的总长度
            int remain = bottom - startPos - count;
            if (remain <= 5 && bottom > 5) {
                View lastView = listView.getChildAt(listView.getChildCount()-1);
                int[] loc = new int[2] ;
                lastView.getLocationOnScreen(loc) ;
                int y = loc[1];
                int h = lastView.getHeight();
                // Loads more only when the last child's bottom edge is within the screen height,
                // with 3 px of tolerance.
                if(y+h < DipUtil.getScreenHeight(getContext()) + 3){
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
        // Example: 30 items, first visible 22, 5 visible leaves 3, which is under 5, so a drag or
        // fling loads more.
        int remain = totalItemCount - firstVisibleItem - visibleItemCount;

        if (remain > 5) {
            loadMoreTriggered=false;
        }
        if ((scrollState == SCROLL_STATE_SLIDE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                && !loadMoreTriggered && (remain < 5) && totalItemCount > 5) {
            loadMore();
        }
    }

}
