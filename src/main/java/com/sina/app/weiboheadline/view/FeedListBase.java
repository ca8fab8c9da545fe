/*
 * Hosts a pull-to-refresh container, a SwipeListView, a full-page loading view and an optional
 * footer load-more view, and runs paged feed loading on top of them. A caller sets an adapter, a
 * load-more view and a RequestParamProvider. startInitialLoad, startRefresh, startLoadNew and
 * loadMore put a nonzero code in loadState and pass request params to the provider. The caller
 * then reports back through onDataLoaded, refreshData/refresh or clearAndRefresh, and each of
 * these ends in updateLoadState, which returns to idle and notifies queued Observers. Scroll
 * callbacks go out to three optional listeners, start automatic load-more near the end, and on
 * idle log the ids of the visible cards.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.event.ObserverHolder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ActionAppendExtra;
import com.sina.app.weiboheadline.mainfeed.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

/**
 * Generic over the item type held by the adapter; the subclasses only fix T.
 */
public class FeedListBase<T> extends FrameLayout {
    protected Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeListView listView;
    /**
     * Every load and result method reads this adapter's items, so setAdapter must be called before
     * any of them.
     */
    private ArrayListAdapter<T> adapter;
    private CommonLoadMoreView loadMoreView; // 底部加载更多控件
    private RequestParamProvider requestParamProvider;
    /**
     * Three optional scroll listeners, always called in the same order: auto-play first, then the
     * external one, then the action one after exposure logging and visible-range tracking have
     * run.
     */
    private OnFeedScrollListener extScrollListener;
    private OnFeedScrollListener actionScrollListener;
    private OnFeedScrollListener autoPlayScrollListener;
    /**
     * Supplies the observer used when the user pulls to refresh, and is told when a drag starts.
     */
    private FeedRefreshCallback refreshCallback;
    private LoadingInterface loadingView;  // 加载中布局控件
    /**
     * Chosen once in init; setLayoutManager only replaces this field and does not reapply it to
     * the list.
     */
    private RecyclerView.LayoutManager layoutManager;
    private View header;
    /**
     * When set, a tap on the footer runs this instead of loadMore, and updateLoadState re-enables
     * the footer after each load.
     */
    private Runnable loadMoreAction;
    /**
     * setInnerCanPullToLoad only acts while this developer flag is true, so turning it off makes
     * the inner override a no-op.
     */
    private boolean canPullToLoad;  // 代表开发者设置是否支持下拉刷新 默认不支持
    private boolean canLoadMore;  // 代表开发者设置是否可以加载更多
    private boolean innerCanPullToLoad;  // 代表实际上是否支持下拉刷新，只能内部使用
    /**
     * Runtime load-more switch, turned off during refreshes and when the list is empty;
     * setInnerCanLoadMore only changes it while canLoadMore is true.
     */
    private boolean innerCanLoadMore;
    /**
     * Set when a load-more returns nothing or fails; it blocks automatic load-more from onScrolled
     * until the user scrolls back so more than 5 items lie below the visible window.
     */
    private boolean reachedEnd;
    /**
     * Only the state-change callback writes it: it records DRAGGING and then the first state that
     * follows the drag.
     */
    private int scrollState;  // 防止松开手指时开始自动加载更多的 flag
    private boolean autoLoadEnabled = true;  // 是否允许滚动到底部自动加载更多
    private boolean noData;  // 加载完毕后是否没有返回数据
    private boolean refreshStartsLoad;  // 刷新是否等同于初始化
    /**
     * Item list of the adapter captured on the first scroll callback; read by saveExposureOids.
     */
    private ArrayList cardList;
    /**
     * Inclusive range of visible positions, updated on every scroll and used to choose which cards
     * to log on idle.
     */
    private int visibleStart;
    private int visibleEnd;
    /**
     * Page id for exposure logs; updateVisibleRange overwrites it for HeadlineAdapter lists.
     */
    private String pageId;
    /**
     * Created on the constructing thread and used only to delay no-network handling by 200 ms.
     */
    private Handler handler = new Handler();
    /**
     * While true, dispatchTouchEvent swallows every event before it reaches the list.
     */
    private boolean interceptTouchEvent = false;
    private android.view.View.OnTouchListener touchListener;
    /**
     * Captured once when it is still null, so an adapter set later is not picked up here.
     */
    private ArrayListAdapter cachedAdapter;
    /**
     * Appended to the exposure action when it is not empty.
     */
    private String exposureExtra;
    /**
     * 网络请求的时候，为了不让正在刷新和正在加载的情况重复请求
     * 0 空闲，1 初次加载，2 加载最新，3 加载更多，4 刷新
     */
    public int loadState = 0;
    /**
     * Filled by the start methods and notified, then cleared, only when a refresh-type request
     * finishes; load-more never adds to it.
     */
    List<Observer> observers = new ArrayList<>();

    /**
     * TYPE_NONE comes from refresh(); isRefreshType treats it and TYPE_LOAD_MORE as non-refresh,
     * so observers are not notified for them.
     */
    public enum RequestType {
        TYPE_START_LOAD,
        TYPE_LOAD_NEW,
        TYPE_LOAD_MORE,
        TYPE_NONE,  // 无意义参数，仅表示是一个refresh操作
    }

    public enum LAYOUT_MANAGER {
        LinearLayoutManager,
        GridLayoutManager,
        StaggeredGridLayoutManager
    }

    /**
     * onDragStarted fires when a list drag begins; getRefreshInfo supplies the observer passed to
     * pull-to-refresh loads.
     */
    public interface FeedRefreshCallback {

        void onDragStarted();

        ObserverHolder getRefreshInfo();
    }

    /**
     * Builds params for each request kind; onRequest then receives the type and the params and
     * must perform the real request.
     */
    public interface RequestParamProvider {

        HashMap<String, String> getStartLoadParams();

        HashMap<String, String> getLoadNewParams();

        HashMap<String, String> getLoadMoreParams();

        /**
         * 结束加载时重置请求参数
         */
        void resetParams();

        /**
         * params is null when requestType is TYPE_NONE.
         */
        void onRequest(RequestType requestType, HashMap<String, String> params);
    }

    /**
     * Receives the same scroll data as the internal listener: first visible position, visible
     * count and total count.
     */
    public interface OnFeedScrollListener {

        void onScrollStateChanged2(SwipeListView view, int scrollState);

        void onScroll2(SwipeListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    public FeedListBase(Context context) {
        super(context);
        init();
    }

    public FeedListBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so the views and listeners exist before any setter. In the
     * layout editor only the layout is inflated and no fields are wired.
     */
    public void init() {
        this.context = getContext();

        View contentView = inflate(context, R.layout.layout_feed_list, this);
        if (!isInEditMode()) {
            loadingView = (LoadingInterface) contentView.findViewById(R.id.feed_loading_view);
            swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh);
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_primary_orange));
            listView = (SwipeListView) contentView.findViewById(R.id.listview);
            // Always null here because init runs from the constructor, so the linear manager is
            // the default.
            if (layoutManager == null) {
                setLayoutManager(LAYOUT_MANAGER.LinearLayoutManager);
            }
            listView.setLayoutManager(layoutManager);
            listView.setOverScrollMode(OVER_SCROLL_NEVER);

            listView.addOnScrollListener(new SwipeListView.SwipeScrollListener() {

                @Override
                public void onScrollStateChanged(SwipeListView recyclerView, int newState) {

                    // A fling on a network other than Wi-Fi pauses image loading; every other
                    // state resumes it, so loading restarts once the fling settles.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING && !NetworkUtils
                            .isWifiConnected(getContext())) {
                        ImageLoaderManager.getInstance().pauseLoading(HeadlineApplication.getInstance());
                    } else {
                        ImageLoaderManager.getInstance().resumeLoading(HeadlineApplication.getInstance());
                    }
                    if (autoPlayScrollListener != null) {
                        autoPlayScrollListener.onScrollStateChanged2(recyclerView, newState);
                    }
                    if (extScrollListener != null) {
                        extScrollListener.onScrollStateChanged2(recyclerView, newState);
                    }

                    saveExposureOids(recyclerView, newState);

                    if (actionScrollListener != null) {
                        actionScrollListener.onScrollStateChanged2(recyclerView, newState);
                    }

                    // A drag is remembered; on the next state after it (the user lifting a
                    // finger), the code checks whether the list is already close to its end.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollState = newState;
                    } else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollState = newState;
                        if (autoLoadEnabled) {
                            int firstVisibleItem = listView.getFirstVisiblePosition();
                            int visibleItemCount = (listView.getLastVisiblePosition() - firstVisibleItem) + 1;
                            int totalItemCount = adapter.items.size();

                            // Example: 20 items, first visible 12, 4 visible gives 20-12-4=4,
                            // which is at most 5, and 20 is more than 5, so the bottom-edge check
                            // below runs.
                            if (totalItemCount - firstVisibleItem - visibleItemCount <= 5
                                    && totalItemCount > 5) {
                                // Load-more only fires if the last attached child's bottom edge is
                                // on screen, with a 3-pixel tolerance against the screen height.
                                View lastItemRoot = listView.getChildAt(listView.getChildCount() - 1);
                                int[] location = {0, 0};
                                lastItemRoot.getLocationOnScreen(location);
                                int lastItemScreenY = location[1];
                                int bottom = lastItemScreenY + lastItemRoot.getHeight();

                                if (bottom < DisplayUtils.getScreenHeight(getContext()) + 3) {
                                    loadMore();
                                }

                            }

                        }
                    }

                }

                @Override
                public void onScrolled(SwipeListView recyclerView, int dx, int dy) {
                    // Visible count is inclusive: last 9 and first 6 give 4.
                    int firstVisibleItem = listView.getFirstVisiblePosition();
                    int visibleItemCount = (listView.getLastVisiblePosition() - firstVisibleItem) + 1;
                    int totalItemCount = listView.getTotalItemCount();
                    if (autoPlayScrollListener != null) {
                        autoPlayScrollListener.onScroll2(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    if (extScrollListener != null) {
                        extScrollListener.onScroll2(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
                    }

                    updateVisibleRange(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);

                    if (actionScrollListener != null) {
                        actionScrollListener.onScroll2(recyclerView, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    // Scrolling back up until more than 5 items remain below clears reachedEnd,
                    // which allows another automatic load-more.
                    if ((totalItemCount - firstVisibleItem - visibleItemCount) > 5) {
                        reachedEnd = false;
                    }
                    // 滚动到底部提前5条 并且正在滚动时，自动加载更多
                    if (autoLoadEnabled && (scrollState == RecyclerView.SCROLL_STATE_DRAGGING || scrollState == RecyclerView.SCROLL_STATE_SETTLING)
                            && !reachedEnd && totalItemCount - firstVisibleItem - visibleItemCount < 5 && totalItemCount > 5) {
                        loadMore();
                    }

                }
            });

            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {

                    // refreshStartsLoad picks between re-running the start request while keeping
                    // the items (startRefresh) and a load-new request that prepends
                    // (startLoadNew); the callback's observer is queued when there is one.
                    if (refreshCallback != null && refreshCallback.getRefreshInfo() != null) {
                        if (refreshStartsLoad) {
                            startRefresh(refreshCallback.getRefreshInfo().observer);
                        } else {
                            startLoadNew(refreshCallback.getRefreshInfo().observer);
                        }
                    } else {
                        if (refreshStartsLoad) {
                            startRefresh(null);
                        } else {
                            startLoadNew(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Grid and staggered managers both use 4 spans; the anonymous overrides only defer to the
     * parent behaviour.
     */
    public void setLayoutManager(LAYOUT_MANAGER layoutManager) {
        switch (layoutManager) {
            case GridLayoutManager:
                this.layoutManager = new GridLayoutManager(context, 4) {
                    @Override
                    public boolean supportsPredictiveItemAnimations() {
                        return super.supportsPredictiveItemAnimations();
                    }
                };
                break;
            case StaggeredGridLayoutManager:
                this.layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                break;
            default:
                this.layoutManager = new LinearLayoutManager(context) {
                    @Override
                    public boolean supportsPredictiveItemAnimations() {
                        return super.supportsPredictiveItemAnimations();
                    }
                };
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The listener sees every event first, and its return value is ignored, so it can't
        // consume events.
        if (touchListener != null) {
            touchListener.onTouch(this, ev);
        }
        // Returning true marks the event as handled without passing it to children, so the list
        // neither scrolls nor takes taps.
        if (interceptTouchEvent) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    /**
     * 设置的监听器在dispatchTouchEvent中回调，不会拦截事件的分发
     *
     * @param touchListener 传入view的touch监听器
     */
    @Override
    public void setOnTouchListener(android.view.View.OnTouchListener touchListener) {
        // Stored instead of registered with View, so it is called from dispatchTouchEvent for
        // every event, including ones the children handle.
        this.touchListener = touchListener;
    }

    /**
     * 设置主体列表的adapter
     *
     * @param adapter 对应适配器
     * @return 返回了自身的原因是为了可以流式调用，例如
     * FeedListBase.setAdapter(XXX).setLoadMoreView(XXX).setLoadMoreAction(XXX);
     */
    public FeedListBase setAdapter(ArrayListAdapter<T> adapter) {
        this.adapter = adapter;
        this.listView.setAdapter(adapter);
        return this;
    }

    /**
     * 设置主体列表的底部加载更多控件
     *
     * @param loadMoreView 对应的加载更多控件
     * @return 返回了自身的原因是为了可以流式调用，例如
     * FeedListBase.setAdapter(XXX).setLoadMoreView(XXX).setLoadMoreAction(XXX);
     */
    public FeedListBase setLoadMoreView(CommonLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
        // Tapping the footer runs the custom loadMoreAction if one is set, or else loadMore.
        this.listView.addFooterView(loadMoreView);
        this.loadMoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadMoreAction != null) {
                    loadMoreAction.run();
                } else {
                    loadMore();
                }
            }
        });
        return this;
    }

    /**
     * 此方法是为了用户点击更多控件时可以传递自定义的动作。
     * 简单介绍下用法：
     * 如果loadMoreAction == null，那点击更多控件上会执行 loadMore();
     * 不然会执行用户传入的动作。
     *
     * @param loadAction 用户自定义动作
     * @return 返回了自身的原因是为了可以流式调用，例如
     * FeedListBase.setAdapter(XXX).setLoadMoreView(XXX).setLoadMoreAction(XXX);
     */
    public FeedListBase setLoadMoreAction(Runnable loadAction) {
        this.loadMoreAction = loadAction;
        return this;
    }

    /**
     * 当触发 初次加载／刷新／加载更多 等事件时，会从该接口获取相应参数HashMap<String, String>，
     * 并通过回调 onRequest 交给开发者用于真实数据请求
     *
     * @param requestParamProvider 用户自定义接口
     * @return 返回了自身的原因是为了可以流式调用，例如
     * FeedListBase.setAdapter(XXX).setLoadMoreView(XXX).setRequestParamProvider(XXX);
     */
    public FeedListBase setRequestParamProvider(RequestParamProvider requestParamProvider) {
        this.requestParamProvider = requestParamProvider;
        return this;
    }

    /**
     * @param pageId 曝光日志中使用的pageid
     * @return 返回了自身的原因是为了可以流式调用，例如
     * FeedListBase.setAdapter(XXX).setLoadMoreView(XXX).setRequestParamProvider(XXX).setPageId(XXX);
     */
    public FeedListBase setPageId(String pageId) {
        this.pageId = pageId;
        return this;
    }

    /**
     * 此方法是为了外部控制下拉刷新时的回调

     * @return 返回了自身的原因是为了可以流式调用，例如
     * FeedListBase.setRefreshCallback(XXX);
     */
    public FeedListBase<T> setRefreshCallback(FeedRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
        return this;
    }

    public void setExtOnScrollListener(OnFeedScrollListener extScrollListener) {
        this.extScrollListener = extScrollListener;
    }

    public void setActionOnScrollListener(OnFeedScrollListener actionScrollListener) {
        this.actionScrollListener = actionScrollListener;
    }

    public void setAutoPlayOnScrollListener(OnFeedScrollListener autoPlayScrollListener) {
        this.autoPlayScrollListener = autoPlayScrollListener;
    }

    /**
     * 此方法是为了设置加载页的样式
     *
     * @param pageStyle 页面样式
     * @return 返回了自身的原因是为了可以流式调用，例如
     * FeedListBase.setAdapter(XXX).setLoadMoreView(XXX).setPageStyle(XXX);
     */
    public FeedListBase setPageStyle(PageStyle pageStyle) {
        // Shortcut for page position 0.
        return setPageStyleAt(0, pageStyle);
    }

    public FeedListBase setPageStyleAt(int pagePosition, PageStyle pageStyle) {
        loadingView.showPage(pageStyle, pagePosition);
        return this;
    }

    /**
     * 恢复开发者设置的下拉刷新和加载更多状态
     * disableLoading();     是和这个函数相反的操作
     */
    public void restoreLoadState() {
        // Copies the developer flags back into the inner flags; each setter does nothing when its
        // developer flag is off.
        setInnerCanPullToLoad(canPullToLoad);
        setInnerCanLoadMore(canLoadMore);
    }

    /**
     * 暂时禁用下拉刷新和加载更多
     * restoreLoadState();     是和这个函数相反的操作
     */
    public void disableLoading() {
        setInnerCanPullToLoad(false);
        setInnerCanLoadMore(false);
    }

    /**
     * @param enable 是否允许isAutoLoadEnabled 当此值为true的时候，随着容器加载器的滑动，会自动触发loadMore加载更多的动作
     */
    public FeedListBase setAutoLoadEnabled(boolean enable) {
        this.autoLoadEnabled = enable;
        return this;
    }

    /**
     * @param canLoadMore 是否允许加载更多，决定是否展示底部加载更多控件
     */
    public FeedListBase setCanLoadMore(boolean canLoadMore) {
        // Needs setLoadMoreView first, or it throws an Error; both flags are assigned before that
        // check.
        this.canLoadMore = canLoadMore;
        this.innerCanLoadMore = canLoadMore;
        if (loadMoreView == null) {
            throw new Error("Call setLoadMoreView please");
        }
        if (this.canLoadMore) {
            loadMoreView.show();
        } else {
            loadMoreView.hide();
        }
        return this;
    }

    public boolean getCanLoadMore() {
        return canLoadMore;
    }

    public boolean hasData() {
        if (adapter != null && adapter.getSize() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param canPullToLoad 是否允许下拉刷新
     */
    public FeedListBase setCanPullToLoad(boolean canPullToLoad) {
        this.canPullToLoad = canPullToLoad;
        this.innerCanPullToLoad = canPullToLoad;
        // Enables or disables the swipe gesture right away.
        swipeRefreshLayout.setEnabled(innerCanPullToLoad);
        if (innerCanLoadMore && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        return this;
    }

    public boolean getCanPullToLoad() {
        return canPullToLoad;
    }

    /**
     * Ignored while the developer flag canLoadMore is false, and then the footer's visibility
     * stays as it was.
     */
    public void setInnerCanLoadMore(boolean canLoadMore) {
        if (this.canLoadMore) {
            this.innerCanLoadMore = canLoadMore;
            if (innerCanLoadMore) {
                loadMoreView.show();
            } else {
                loadMoreView.hide();
            }
        }
    }

    public FeedListBase setRefreshStartsLoad(boolean refreshStartsLoad) {
        this.refreshStartsLoad = refreshStartsLoad;
        return this;
    }

    /**
     * Ignored unless pull-to-refresh is enabled by the developer; turning it off also stops a
     * spinner that is showing.
     */
    public void setInnerCanPullToLoad(boolean canPullToLoad) {
        if (this.canPullToLoad) {
            this.innerCanPullToLoad = canPullToLoad;
            swipeRefreshLayout.setEnabled(innerCanPullToLoad);
            if (!innerCanPullToLoad && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Needs a provider. TYPE_NONE and unknown types show a toast and leave params null, but
     * onRequest is still called with them.
     */
    public void requestData(RequestType requestType) {
        HashMap<String, String> result = null;
        switch (requestType) {
            case TYPE_START_LOAD:
                result = requestParamProvider.getStartLoadParams();
                break;
            case TYPE_LOAD_NEW:
                result = requestParamProvider.getLoadNewParams();
                break;
            case TYPE_LOAD_MORE:
                result = requestParamProvider.getLoadMoreParams();
                break;
            case TYPE_NONE:
                CommonUtils2.showShortToast("TYPE_NONE");
                break;
            default:
                CommonUtils2.showShortToast("不合法请求类型");
                break;
        }
        requestParamProvider.onRequest(requestType, result);
    }

    /**
     * 结束加载，重置请求参数并清空列表数据
     */
    public void finishLoad() {
        finishLoadWithData(true);
    }

    /**
     * Settles the state before the optional clear, so the inner flags are restored from the
     * contents as they were before clearing. It passes false, so queued observers stay queued, and
     * loadState still returns to 0.
     */
    public void finishLoadWithData(boolean notifyDataChanged) {
        this.noData = false;
        requestParamProvider.resetParams();
        updateLoadState(false);
        if (notifyDataChanged) {
            // A snapshot of the old items is taken before clear so onAdapterChanged receives the
            // before and after lists.
            final List<T> beforeList = new ArrayList<>();
            beforeList.addAll(adapter.getItems());
            adapter.clear();
            onAdapterChanged(adapter, beforeList, adapter.getItems());
        }
        if (canLoadMore) {
            loadMoreView.setNormalMode();
        }
    }

    /**
     * A non-empty list gets a refresh that keeps the items visible; an empty one gets the initial
     * load with the full-page loading view.
     */
    public void startLoad(Observer observer) {
        if (adapter.getSize() > 0) {
            startRefresh(observer);
        } else {
            startInitialLoad(observer);
        }
    }

    public void loadInitial() {
        startInitialLoad(null);
    }

    /**
     * noData is reset even when a load is already running, but the request itself only starts from
     * idle.
     */
    public void startInitialLoad(Observer observer) {
        this.noData = false;
        if (loadState == 0) {
            // Blocks pull-to-refresh and load-more for the whole first load; updateLoadState turns
            // them back on only if items arrived.
            disableLoading();
            loadState = 1;
            if (adapter.getItems().size() == 0) {
                loadingView.showLoading();
            }
            if (observer != null) {
                observers.add(observer);
            }
            requestData(RequestType.TYPE_START_LOAD);
        }
    }

    /**
     * Sends the same TYPE_START_LOAD request as the initial load, but with state 4, the list left
     * visible and only load-more blocked.
     */
    public void startRefresh(Observer observer) {
        if (loadState == 0) {
            if (canPullToLoad && innerCanPullToLoad) {
                swipeRefreshLayout.setRefreshing(true);
            }
            setInnerCanLoadMore(false);
            loadState = 4;
            if (observer != null) {
                observers.add(observer);
            }
            requestData(RequestType.TYPE_START_LOAD);
        }
    }

    /**
     * State 2; the result is prepended by onDataLoaded.
     */
    public void startLoadNew(Observer observer) {
        if (loadState == 0) {
            if (canPullToLoad && innerCanPullToLoad) {
                swipeRefreshLayout.setRefreshing(true);
            }
            setInnerCanLoadMore(false);
            loadState = 2;
            if (observer != null) {
                observers.add(observer);
            }
            requestData(RequestType.TYPE_LOAD_NEW);
        }
    }

    /**
     * Needs both load-more flags and idle state; pull-to-refresh is off until the result returns,
     * so a refresh can't overlap.
     */
    public void loadMore() {
        if (canLoadMore && innerCanLoadMore && loadState == 0) {
            setInnerCanPullToLoad(false);
            loadMoreView.setLoadingMode();
            loadState = 3;
            requestData(RequestType.TYPE_LOAD_MORE);
        }
    }

    /**
     * @param requestType 请求操作目的 可选参数TYPE_START_LOAD/TYPE_LOAD_NEW/TYPE_LOAD_MORE
     * @param loadList    数据
     */
    public void onDataLoaded(RequestType requestType, List<T> loadList) {
        // Must be called once per request to return loadState to idle. An empty list sets noData,
        // which updateLoadState turns into the footer's no-data mode.
        noData = loadList.size() == 0;

        final List<T> beforeList = new ArrayList<>();
        beforeList.addAll(adapter.getItems());
        if (!noData) {
            // LOAD_NEW prepends and pauses video, LOAD_MORE appends, and any other type (start
            // load or TYPE_NONE) replaces all items.
            if (requestType == RequestType.TYPE_LOAD_NEW) {
                adapter.addAll(0, loadList);
                loadingView.hide();
                VideoPlayManager.getInstance().pauseVideo();
            } else if (requestType == RequestType.TYPE_LOAD_MORE) {
                adapter.addAll(loadList);
                // Inside the non-empty branch noData is false, so this clears reachedEnd.
                reachedEnd = noData;
            } else {
                adapter.setItems(loadList);
                loadingView.hide();
            }
            LogPrinter.logError("test", "notifyDataSetChanged()");
            onAdapterChanged(adapter, beforeList, adapter.getItems());
        } else {
            // An empty start load clears the list and shows the no-data page; an empty load-new
            // keeps the current items; an empty load-more marks the end.
            if (requestType == RequestType.TYPE_START_LOAD) {
                adapter.clear();
                loadingView.showNoData();
            } else if (requestType == RequestType.TYPE_LOAD_MORE) {
                reachedEnd = noData;
            }
        }
        updateLoadState(isRefreshType(requestType));
    }

    /**
     * Hook called after every item change with a snapshot taken before and the adapter's list
     * after; the default redraws everything.
     */
    protected void onAdapterChanged(ArrayListAdapter adapter, List<T> before, List<T> after) {
        adapter.notifyDataSetChanged();
    }

    /**
     * 清空列表数据并结束加载
     */
    public void clearAndRefresh(RequestType requestType) {
        final List<T> beforeList = new ArrayList<>();
        beforeList.addAll(adapter.getItems());
        adapter.clear();
        onAdapterChanged(adapter, beforeList, adapter.getItems());
        loadingView.hide();
        updateLoadState(isRefreshType(requestType));
    }

    /**
     * Decides whether the finished request notifies and clears the queued observers.
     */
    boolean isRefreshType(RequestType requestType) {
        return requestType == RequestType.TYPE_LOAD_NEW || requestType == RequestType.TYPE_START_LOAD;
    }

    public void refresh() {
        refreshData(RequestType.TYPE_NONE);
    }

    /**
     * 请求失败后根据网络状态更新视图，无网络时延迟200ms处理
     *
     * @param requestType
     */
    public void refreshData(final RequestType requestType) {
        // The connection result is read once and passed on, so the delayed run uses the state at
        // call time.
        final boolean connected = NetworkUtils.isAnyNetworkConnected(getContext());
        if (connected) {
            requestInternal(requestType, connected);
        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestInternal(requestType, connected);
                }
            }, 200);
        }
    }

    /**
     * An empty list gets an error page when online or a no-network page when offline; a non-empty
     * list keeps its content.
     */
    private void requestInternal(RequestType requestType, final boolean connected) {
        if (adapter.getItems().size() == 0) {
            if (connected) {
                loadingView.showError();
            } else {
                loadingView.showNoNet();
            }
        }
        // A failed load-more (state 3) sets reachedEnd, so scrolling does not retry at once;
        // scrolling back up clears it.
        if (loadState == 3) {
            reachedEnd = true;
        }
        updateLoadState(isRefreshType(requestType));
    }

    public void clearHeader() {
        // The header's children are removed before the header itself is detached from the list.
        if (header instanceof ViewGroup && ((ViewGroup) header).getChildCount() > 0) {
            ((ViewGroup) header).removeAllViews();
        }
        if (header != null) {
            listView.removeHeaderView();
            header = null;
        }
    }

    public View getHeader() {
        return header;
    }

    /**
     * Only one header is tracked; an earlier one is removed before the new one is added.
     */
    public FeedListBase setHeader(View header) {
        if (this.header != null) {
            listView.removeHeaderView();
            this.header = null;
        }
        this.header = header;
        listView.addHeaderView(header);
        return this;
    }

    /**
     * 空闲状态下直接替换列表数据
     */
    public void setData(List<T> loadList) {
        // Ignored while a load is running, so it can't race with a pending onDataLoaded.
        if (loadState == 0) {
            final List<T> beforeList = new ArrayList<>();
            beforeList.addAll(adapter.getItems());
            adapter.setItems(loadList);
            onAdapterChanged(adapter, beforeList, adapter.getItems());
            loadingView.hide();
        }
    }

    /**
     * Every completion path ends here.
     */
    private void updateLoadState(boolean notifyOtherObservers) {
        // An empty list turns off both pull-to-refresh and load-more; a non-empty one stops the
        // indicator that matches the finished request and restores the developer flags.
        if (adapter.getItems().size() == 0) {
            setInnerCanLoadMore(false);
            setInnerCanPullToLoad(false);
        } else {
            // States 1, 2 and 4 stop the pull spinner, and state 3 returns the footer to normal
            // mode.
            if (loadState == 2 || loadState == 4 || loadState == 1) {
                swipeRefreshLayout.setRefreshing(false);
            } else if (loadState == 3) {
                loadMoreView.setNormalMode();
            }
            restoreLoadState();
        }
        // noData is not reset here, so the footer stays in no-data mode until a start method or
        // finishLoad clears the flag.
        if (noData && loadMoreView != null) {

            loadMoreView.setNoDataMode();
        }
        if (loadMoreAction != null) {
            loadMoreView.setEnabled(true);
        }
        // Idle must be set before the observers run, so an observer can start a new load from
        // update.
        loadState = 0;
        if (notifyOtherObservers) {
            for (Observer observer : observers) {
                // Observers are called with null arguments and then dropped, so each one is
                // notified only once.
                observer.update(null, null);
            }
            observers.clear();
        }
    }

    public ArrayListAdapter<T> getAdapter() {
        return adapter;
    }

    public SwipeListView getListView() {
        return listView;
    }

    public ArrayList<T> getListData() {
        return adapter != null ? adapter.getItems() : null;
    }

    public LoadingInterface getLoadingView() {
        return loadingView;
    }

    public CommonLoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The header is cleared on detach and is not restored if the view is attached again.
        clearHeader();
        super.onDetachedFromWindow();
    }

    /**
     * 滚动到顶部并重新加载
     */
    public void startLoadAndScrollTop(boolean hasData, Observer observer) {
        getListView().scrollToPosition(0);
        if (hasData) {
            startRefresh(observer);
        } else {
            startLoadNew(observer);
        }
    }

    private void saveExposureOids(SwipeListView recyclerView, int newState) {
        // Drag start is forwarded to refreshCallback; the ids are logged only once scrolling
        // stops.
        if (refreshCallback != null && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            refreshCallback.onDragStarted();
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (cardList != null && cardList.size() > 0) {

                StringBuilder builder = new StringBuilder();
                builder.append("oid_list:");

                // The element type is chosen by the first item: SmartViewCardInfo contributes the
                // ids of its nested page cards, PageCardInfo its own id, and any other type
                // nothing.
                Object exception = cardList.get(0);
                if (exception != null) {
                    if (exception instanceof SmartViewCardInfo) {
                        for (int i = visibleStart; i <= visibleEnd; i++) {
                            // Positions past the list end are skipped, so a range that includes
                            // footer rows can't index out of bounds.
                            if (i < cardList.size()) {
                                SmartViewCardInfo cardInfo = (SmartViewCardInfo) cardList.get(i);
                                List<PageCardInfo> pageCardInfoList = cardInfo.getPageCardInfoList();
                                for (PageCardInfo pageCardInfo : pageCardInfoList) {
                                    String oid = pageCardInfo.mObjectId;
                                    if (oid != null) {
                                        builder.append(oid + ",");
                                    }
                                }
                            }
                        }
                    } else if (exception instanceof PageCardInfo) {
                        for (int i = visibleStart; i <= visibleEnd; i++) {
                            if (i < cardList.size()) {
                                PageCardInfo pageCardInfo = (PageCardInfo) cardList.get(i);
                                String oid = pageCardInfo.mObjectId;
                                if (oid != null) {
                                    builder.append(oid + ",");
                                }
                            }
                        }
                    }
                    String result = builder.toString();
                    // Logs only if at least one id was appended; the trailing comma is removed, so
                    // ids a, b and c give "oid_list:a,b,c".
                    if (result.length() > "oid_list:".length()) {
                        ActionAppendExtra actionAppendExtra = new ActionAppendExtra(pageId, result.substring(0, result.length() - 1));
                        if (!TextUtils.isEmpty(exposureExtra)) {
                            actionAppendExtra.appendExtra(exposureExtra);
                        }
                        ActionUtils.saveAction(actionAppendExtra);
                    }
                }
            }
        }
    }

    private void updateVisibleRange(SwipeListView recyclerView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // On the first scroll the adapter and its item list are captured; a HeadlineAdapter also
        // replaces pageId with the code looked up for its channel.
        if (cachedAdapter == null) {
            cachedAdapter = listView.getAdapter();
            if (cachedAdapter != null) {
                cardList = cachedAdapter.getItems();
                if (cachedAdapter instanceof HeadlineAdapter) {
                    pageId = CateCacheManager.getUicode(((HeadlineAdapter) cachedAdapter).getChannelId());
                }
            }
        }
        this.visibleStart = firstVisibleItem;
        // Inclusive end: first 3 with 4 visible gives the range 3 to 6.
        this.visibleEnd = firstVisibleItem + visibleItemCount - 1;
    }
}
