/*
 * Shows keyword search results in a paged feed list that stays hidden until a search is made. The
 * title input's search callback calls search, which stores the query, cancels requests under TAG
 * and asks the feed list to load from the start. The feed list then pulls request parameters back
 * through the RequestParamProvider methods and hands them to onRequest, which sends a
 * SearchRequest. Each response goes through SearchResultListener, which rebuilds the tag header on
 * a first result page, records last_page, marks browsed cards and passes the cards to the feed
 * list. The page and lastPage fields are shared between the parameter builders and that handler.
 */
package com.sina.app.weiboheadline.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.SearchRequest;
import com.sina.app.weiboheadline.search.adapter.SearchTagAdapter;
import com.sina.app.weiboheadline.search.model.SearchResultMeta;
import com.sina.app.weiboheadline.search.view.SearchInputTitleView;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.KeyboardUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListPageCardInfo;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchFragment extends BaseListFragment implements FeedListBase.RequestParamProvider {
    private final static String TAG = "SearchFragment";

    /**
     * Result list, created hidden in setupFeedList and shown by search; its visibility is what
     * getState reports.
     */
    private FeedListPageCardInfo feedList;
    /**
     * Keyword sent as the query parameter by every parameter builder; only search sets it, so it
     * stays null until the first search.
     */
    private String query;
    /**
     * Adapter whose tag header SearchResultListener clears and refills on first-page responses.
     */
    private SearchTagAdapter adapter;

    private Activity activity;
    /**
     * last_page from the latest successful response, sent back as last_page on load-more requests;
     * reset to 1 whenever a load starts.
     */
    private int lastPage = 1;
    /**
     * Next page number to request: set to 1 by getStartLoadParams and raised by one after each
     * response that carries a card list, so a first load sends page 1 and the next load-more sends
     * page 2.
     */
    private int page;

    private SearchInputTitleView searchInputTitle;

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        // The activity must be stored before setupViews, because setupFeedList passes it to the
        // adapter's constructor.
        initActivity();
        setupViews(root);
        return root;
    }

    private void initActivity() {
        activity = getActivity();
    }

    private void setupViews(View root) {
        // In a layout editor preview nothing is wired up, so feedList and searchInputTitle stay
        // null.
        if (root.isInEditMode()) {
            return;
        }

        //搜索结果
        setupFeedList(root);

        //标题关键字搜索
        setupSearchInput(root);
    }

    /**
     * 搜索框
     */
    private void setupSearchInput(View root) {

        searchInputTitle = (SearchInputTitleView) root.findViewById(R.id.search_input_title);
        searchInputTitle.setOnSearchKeyOnClickListener(new SearchInputTitleView.OnSearchKeyListener() {
            @Override
            public void onSearch(String keyword) {
                feedList.setVisibility(View.VISIBLE);
                searchInputTitle.showDivider();
                // search also makes the list visible and restarts loading from page 1 with the new
                // keyword.
                search(keyword);
            }

            @Override
            public void onClear() {
                // Clearing the input only hides the results; query and adapter contents are kept,
                // so a later refresh reloads the last keyword.
                feedList.setVisibility(View.GONE);
                searchInputTitle.hideDivider();
            }
        });

    }

    /**
     * 搜索结果页面
     */
    private void setupFeedList(View root) {
        feedList = (FeedListPageCardInfo) root.findViewById(R.id.feed_list);
        SwipeListView listView = feedList.getListView();
        listView.setItemsCanFocus(false);

        adapter = new SearchTagAdapter(listView, activity);

        // More results load through the load-more footer but not by pulling, and this fragment
        // supplies both the request parameters and the autoplay scroll listener.
        feedList.setAdapter(adapter).setLoadMoreView(getLoadMoreView()).setCanLoadMore(true).setCanPullToLoad(false)
                .setPageStyle(PageStyle.SearchFragment)
                .setRequestParamProvider(this).setAutoPlayOnScrollListener(this);

        feedList.setPageId("30000105");


        // Tapping the error or no-network view retries from the first page with the current query;
        // tapping the no-data view does nothing.
        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onErrorViewClicked() {
                feedList.loadInitial();
            }

            @Override
            public void onNoDataViewClicked() {

            }

            @Override
            public void onNoNetViewClicked() {
                feedList.loadInitial();
            }
        });

        // Any change in scroll state hides the soft keyboard.
        feedList.setExtOnScrollListener(new FeedListBase.OnFeedScrollListener() {
            @Override
            public void onScrollStateChanged2(SwipeListView view, int scrollState) {
                KeyboardUtils.hideKeyboard(activity);
            }

            @Override
            public void onScroll2(SwipeListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        feedList.setVisibility(View.GONE);
    }

    /**
     * Returns a View visibility constant: VISIBLE after a search, GONE before the first search or
     * after the input is cleared.
     */
    public int getState() {
        return feedList.getVisibility();
    }

    public void search(String keyword) {
        query = keyword;
        // Requests still queued under TAG for the previous keyword are cancelled before the list
        // is reset and reloaded.
        resetParams();
        feedList.finishLoad();
        feedList.setVisibility(View.VISIBLE);
        feedList.loadInitial();
    }

    @Override
    public CommonLoadMoreView getLoadMoreView() {
        // Sets search-specific texts on the inherited loadMoreView and returns that same instance
        // on every call.
        loadMoreView.setLoadMoreText(R.string.load_more_search);
        loadMoreView.setNoDataText(R.string.no_more_search);
        return loadMoreView;
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }


    @Override
    protected SwipeListView getListView() {
        return feedList.getListView();
    }

    @Override
    protected int getListTopOffset() {
        // The list's top edge as a y coordinate on screen, read from getLocationOnScreen.
        SwipeListView listView = feedList.getListView();
        int[] loc = new int[2];
        listView.getLocationOnScreen(loc);
        return loc[1];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still pending under TAG when the fragment goes away.
        resetParams();
    }

    public void refresh() {
        LogPrinter.logInfo(TAG, "用户登陆成功");
        // Reloads from the first page with the stored query.
        feedList.loadInitial();
    }

     @Override
    protected int getListBottomOffset() {
        return 0;
    }


    /**
     * Each request gets its own error listener bound to its request type, which is handed back to
     * feedList.refreshData after the toast.
     */
    private HttpErrorListener createErrorListener(final FeedListBase.RequestType requestType) {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                showErrorToast();
                feedList.refreshData(requestType);
            }
        };
    }

    private void showErrorToast() {
        // The toast appears only when the adapter already holds at least one card; its text
        // depends on whether any network is connected.
        if (feedList.getAdapter() != null && feedList.getAdapter().getSize() > 0) {
            if (NetworkUtils.isAnyNetworkConnected(appContext)) {
                ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.toast_request_fail));
            } else {
                ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
            }
        }
    }

    private void onDataLoaded(HeadlineData data) {

    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        // Starting a load resets both counters, so this request always asks for page 1 and sends
        // no last_page.
        page = 1;
        lastPage = 1;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("query", query);
        // num and pagesize are both fixed at 20.
        map.put("num", "20");
        map.put("page", String.valueOf(page));
        map.put("pagesize", "20");
        map.put("subclass", "1");
        return map;
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {

        // Loading new results reuses the load-more parameters, including the current page and
        // last_page.
        return getLoadMoreParams();
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("last_page", "" + lastPage);
        map.put("query", query);
        map.put("num", "20");
        map.put("page", String.valueOf(page));
        map.put("pagesize", "20");
        map.put("subclass", "1");
        return map;
    }

    @Override
    public void onRequest(FeedListBase.RequestType type, HashMap<String, String> params) {
        // Success and error listeners are bound to this request's type so the response is applied
        // as an initial load or a load-more.
        SearchResultListener listener = new SearchResultListener(type);
        HttpErrorListener errorListener = createErrorListener(type);
        SearchRequest request = new SearchRequest(params);
        // Enqueued under TAG so that resetParams can cancel it.
        request.enqueue(TAG, new SearchRequest.InnerSuccessListener(params, listener), errorListener);
    }

    @Override
    public void resetParams() {
        HttpRequest.cancelPendingRequests(TAG);
    }


    /**
     * 搜索结果返回数据处理
     */
    class SearchResultListener implements HttpSuccessListener {
        FeedListBase.RequestType requestType;

        public SearchResultListener(FeedListBase.RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(Object response) {
            handleResponse((JSONObject) response);
        }

        public void handleResponse(JSONObject response) {
            try {
                // hlPage "1" marks a response whose tag header is rebuilt: tags are cleared first
                // and set again only when meta parses to a non-empty source_tags list, otherwise
                // the header stays empty.
                if (TextUtils.equals(response.optString("hlPage"), "1")) {
                    adapter.clearTags();
                    JSONObject metaObject = response.optJSONObject("meta");
                    LogPrinter.logInfo(TAG, "获取到的数据是：" + (metaObject == null ? "nulllllll" : metaObject.toString()));
                    if(metaObject != null){
                        SearchResultMeta resultMeta = JsonUtils.fromJson(metaObject.toString(),SearchResultMeta.class);
                        LogPrinter.logInfo(TAG, "获取到的resultMeta数据是：" + (resultMeta == null ? "nulllllll" : resultMeta.toString()));
                        LogPrinter.logInfo(TAG, "resultMeta!=null:" + (resultMeta == null ? false : true) + ",resultMeta.source_tags" + (resultMeta == null ? null : resultMeta.source_tags)
                                + ",resultMeta.source_tags.size()" + (resultMeta == null || resultMeta.source_tags == null ? 0 : resultMeta.source_tags.size()));
                        if (resultMeta != null && resultMeta.source_tags != null && resultMeta.source_tags.size() > 0) {
                            LogPrinter.logInfo(TAG, "创建标签头");
                            adapter.setTags(resultMeta.source_tags);
                        }

                    }


                }

                HeadlineData data = JsonParser.parseSearchData(response);
                // getInt throws when last_page is missing or not numeric; that reaches the catch
                // block and ends the load with an empty list.
                lastPage = response.getInt("last_page");
                onDataLoaded(data);

                // Example outcomes: no header and no cards ends the load with an empty list; a
                // header with a null data object clears and refreshes; a header with an empty card
                // list still goes to the else branch, so page advances.
                if (feedList.getHeader() == null && (data == null || data.data.isEmpty())) {
                    feedList.onDataLoaded(requestType, new ArrayList<PageCardInfo>());
                } else {
                    if (data == null || data.data == null) {
                        feedList.clearAndRefresh(requestType);
                    } else {
                        for (int i = 0; i < data.data.size(); i++) {
                            PageCardInfo item = data.data.get(i);
                            // Cards whose object id was already browsed are marked read with "Y"
                            // before display.
                            if (SettingsUtils.isBrowsed(item.mObjectId)) {
                                item.mCardReadStatus = "Y";
                            }
                        }
                        // page advances only when a card list is delivered, e.g. after the first
                        // load it becomes 2 for the next load-more.
                        page++;
                        feedList.onDataLoaded(requestType, data.data);
                        scheduleAutoPlay(true);
                    }
                }
            } catch (Exception e) {
                LogPrinter.logError(TAG, "搜索结果异常", e);
                // Any exception during handling still ends this request with an empty card list.
                feedList.onDataLoaded(requestType, new ArrayList<PageCardInfo>());
            }
        }
    }
}
