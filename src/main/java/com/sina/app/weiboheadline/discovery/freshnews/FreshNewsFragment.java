/*
 * Runs the fresh-news page: it wires a FeedListFreshNews to a FreshNewsAdapter, supplies request
 * parameters for start, load-new and load-more, sends them as JSON requests and passes the parsed
 * results back to the list. The page counter is shared between the parameter methods, which set or
 * advance it, and onRequestFailed, which rolls back a failed load-more. On first show, onPreload
 * fills the list from the FreshNewsDao cache before a network load, and onPause writes the
 * adapter's items back to that cache. Requests are tagged "FreshNewsFragment" so resetParams can
 * cancel them.
 */
package com.sina.app.weiboheadline.discovery.freshnews;

import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.dao.cache.BaseDao;
import com.sina.app.weiboheadline.dao.cache.FreshNewsDao;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 鲜闻的Fragment
 */
public class FreshNewsFragment extends BaseListFragment implements FeedListBase.RequestParamProvider {

    protected FeedListFreshNews feedList;
    protected SwipeListView listView;
    private FreshNewsAdapter adapter;

    public static FreshNewsFragment newInstance() {
        return new FreshNewsFragment();
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fresh_news, container, false);
        initViews(root);
        // Loading starts here only if the fragment is already visible. It has to come after
        // initViews, because onPreload uses adapter and feedList.
        if (isFragmentVisibleToUser()) {
            onPreload();
        }
        return root;
    }

    protected void initViews(View root) {
        // The cast needs the view with this id in fragment_fresh_news to be a FeedListFreshNews.
        feedList = (FeedListFreshNews) root.findViewById(R.id.feed_list_fresh_news);
        listView = feedList.getListView();
        listView.setDivider(R.color.WHITE_80, DisplayUtils.dpToPx(5.0F));
        // The adapter gets the same SwipeListView the list wraps, and passes it to every card it
        // binds.
        adapter = new FreshNewsAdapter(listView);
        // Registering this fragment as the request-param provider makes the list ask the
        // get*Params methods below for each kind of load.
        feedList.setAdapter(adapter)
                .setLoadMoreView(getLoadMoreView())
                .setPageStyle(PageStyle.FreshNewsFragment)
                .setCanLoadMore(true)
                .setCanPullToLoad(true)
                .setRequestParamProvider(this)
                .setPageId("10000563");

        // All three retry views do the same thing: restart a full start load with no observer.
        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onErrorViewClicked() {
                feedList.startLoad((Observer) null);
            }

            @Override
            public void onNoNetViewClicked() {
                feedList.startLoad((Observer) null);
            }

            @Override
            public void onNoDataViewClicked() {
                feedList.startLoad((Observer) null);
            }
        });
    }

    /**
     * Only returns the current adapter; nothing is reloaded.
     */
    public FreshNewsAdapter refresh() {
        return adapter;
    }

    @Override
    public void onRefreshComplete() {
        // A finished pull-refresh starts a new load and scrolls the list back to the top.
        feedList.startLoadAndScrollTop(true, null);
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

    /**
     * Page number of the last request. Start and load-new reset it to 1, load-more increments it
     * before building params, and a failed load-more steps it back once.
     */
    private int page = 0;

    @Override
    public HashMap<String, String> getStartLoadParams() {
        // Records the refresh time and restarts paging at 1, so the next load-more asks for page
        // 2.
        saveLastRefreshTime();
        page = 1;
        return buildParams();
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        // Like a start load, a load-new also resets paging to 1 and drops any load-more progress.
        saveLastRefreshTime();
        page = 1;
        return buildParams();
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        // Incremented before the params are built, so after a start load the first load-more sends
        // page=2; if that request fails, onRequestFailed steps back to 1.
        page++;
        return buildParams();
    }

    @Override
    public void onRequest(final FeedListBase.RequestType type, HashMap<String, String> params) {
        HttpSuccessListener<JSONObject> successListener = createSuccessListener(type);
        HttpErrorListener errorListener = createErrorListener(type);
        // request_path is taken out of the map to become the request path, so only page and the
        // user id are passed as params.
        String requestPath = params.remove("request_path");
        HttpJSONRequest request = new HttpJSONRequest(0,
                requestPath, params);
        // The tag lets resetParams cancel this request while it is in flight.
        request.enqueue("FreshNewsFragment", successListener, errorListener);
    }

    private void saveLastRefreshTime() {
        // Stored as whole seconds: integer division drops the milliseconds, so 5999 ms becomes
        // "5".
        SettingsUtils.getSettingsPrefs().refreshTime
                .put("" + System.currentTimeMillis() / 1000L)
                .commit();
    }

    public HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("request_path", "fangle/timeline");
        params.put("page", Integer.toString(page));
        // A guest sends guest_uid from WbSdkManager; a logged-in user sends uid. A request never
        // carries both.
        if (!BaseConfig.isLoggedIn()) {
            params.put("guest_uid", WbSdkManager.getGuestUserId(getActivity()));
        } else {
            params.put("uid", BaseConfig.uid);
        }
        return params;
    }

    private HttpErrorListener createErrorListener(final FeedListBase.RequestType type) {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                LogPrinter.logVerbose("FreshNewsFragment", "onSuccess " + error.getMessage());
                onRequestFailed(type, error);
            }
        };
    }

    private HttpSuccessListener<JSONObject> createSuccessListener(final FeedListBase.RequestType type) {
        return new HttpSuccessListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {
                handleResponse(response);
            }

            public void handleResponse(final JSONObject response) {
                LogPrinter.logVerbose("FreshNewsFragment", "onSuccess " + response.toString());
                List<FreshNewsCardInfo> dataList = JsonParser.parseFreshNewsList(response);

                // The shown items are cleared first only on a start or load-new response with at
                // least one item, so a null or empty refresh keeps what is on screen. A load-more
                // response never clears here.
                if (type != FeedListBase.RequestType.TYPE_LOAD_MORE && dataList != null && !dataList.isEmpty()) {
                    adapter.getItems().clear();
                }
                // Runs for every response, including a null or empty parsed list.
                feedList.onDataLoaded(type, dataList);
            }
        };
    }

    protected void onRequestFailed(final FeedListBase.RequestType type, NetError error) {
        // 加载更多失败时回退一次page
        if (type == FeedListBase.RequestType.TYPE_LOAD_MORE) {
            page--;
        }

        // A toast is shown only for a non-null error, but refreshData(type) runs for every
        // failure.
        if (error != null) {
            showToast(R.string.toast_request_fail);
        }
        feedList.refreshData(type);
    }

    private void showToast(@StringRes int id) {
        // Nothing is shown while the page is hidden or the list is empty. With any network
        // connected the given message is shown; without one, the network-error text replaces it.
        if (!getUserVisibleHint() || !feedList.hasData()) {
            return;
        }
        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(id));
        } else {
            ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
        }
    }

    @Override
    public void onPreload() {
        // Returns at once if the adapter already holds items, so the cache is read only while the
        // list is empty.
        if (adapter.getSize() > 0) {
            return;
        }

        // Loading is switched off and the loading view shown while the cache query runs.
        feedList.disableLoading();
        feedList.getLoadingView().showLoading();
        FreshNewsDao.getInstance().queryFreshNews(new BaseDao.ResultCallback() {
            @Override
            public void notify(Object result) {
                bindCached((List<FreshNewsCardInfo>) result);
            }

            public void bindCached(List<FreshNewsCardInfo> data) {
                // An empty cache triggers a network load only if the fragment is visible. Cached
                // items are shown as a start-load result, and a network start load always follows
                // to replace them.
                if (data == null || data.isEmpty()) {
                    if (isFragmentVisibleToUser()) {
                        feedList.startLoad((Observer) null);
                    }
                } else {
                    feedList.onDataLoaded(FeedListBase.RequestType.TYPE_START_LOAD, data);
                    feedList.startLoad((Observer) null);
                }
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Every pause stores the current items, which the next onPreload on an empty list can show
        // before the network answers.
        saveToCache();
    }

    public void saveToCache() {
        FreshNewsDao.getInstance().saveFreshNews(adapter.getItems());
    }

    @Override
    public void resetParams() {
        // Cancels in-flight requests by tag only; page keeps its value.
        HttpRequest.cancelPendingRequests("FreshNewsFragment");
    }
}
