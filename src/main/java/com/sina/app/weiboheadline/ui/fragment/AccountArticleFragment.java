/*
 * Shows a paged list of article cards for one source inside the account-gather screen, fetching
 * each page over HTTP and handing it to a FeedListPageCardInfo. onInnerCreateView inflates the
 * list and setupFeedList wires the adapter, the load-more footer and this fragment as the list's
 * RequestParamProvider, then loads the first page if the list is empty. The list then calls back
 * into getStartLoadParams or getLoadMoreParams and onRequest. The response handler stores
 * next_cursor so the following load-more continues from it. Every request carries one tag, so
 * onDestroy and resetParams can cancel whatever is still pending.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.request.AccountArticleRequest;
import com.sina.app.weiboheadline.ui.activity.AccountGatherActivity;
import com.sina.app.weiboheadline.ui.adapter.SmartCardAdapter;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListPageCardInfo;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AccountArticleFragment extends AccountGatherBaseFragment implements FeedListBase.RequestParamProvider {


    /**
     * Read from the "source_name" argument in onAttach and sent as source_id on every page
     * request.
     */
    String sourceName;

    private SmartCardAdapter adapter;

    private FeedListPageCardInfo feedList;

    /**
     * Cursor from the last response, sent by getLoadMoreParams. It stays 0 before the first
     * response, and optInt also yields 0 when the field is absent; in both cases buildParams
     * leaves the cursor out.
     */
    private int nextCursor;

    /**
     * Type 1 is stored for the base class, which reads "type" in onAttach; only type 2 is treated
     * specially there, so this list never takes the first branch of scrollHeader.
     */
    public static AccountArticleFragment newInstance(String sourceName) {
        Bundle args = new Bundle();
        args.putString("source_name", sourceName);
        args.putInt("type", 1);
        AccountArticleFragment fragment = new AccountArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Runs after the base onAttach, which has already read the type argument from the same
        // bundle.
        super.onAttach(activity);
        sourceName = getArguments().getString("source_name");
    }

    @SuppressLint("InflateParams")
    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_article, container, false);
        // The cast requires the layout's feed_list_kit view to be a FeedListPageCardInfo, and
        // setupFeedList needs feedList assigned first.
        feedList = (FeedListPageCardInfo) view.findViewById(R.id.feed_list_kit);
        setupFeedList();
        return view;
    }

    @Override
    protected FeedListBase getFeedList() {
        return feedList;
    }

    @Override
    protected void configureFeedList() {
        // Invoked from the base onViewCreated and relies on feedList having been set from the
        // inflated view; inner pull-to-load is turned off, matching setCanPullToLoad(false) in
        // setupFeedList.
        feedList.setInnerCanPullToLoad(false);
    }

    private void setupFeedList() {

        // showRequestError later reads this adapter's item count to decide whether to toast.
        adapter = new SmartCardAdapter(feedList.getListView(), getActivity());
        // This fragment is registered twice: as the parameter provider that builds requests and
        // receives onRequest, and as the auto-play scroll listener handled in BaseListFragment.
        feedList.setAdapter(adapter)
                .setLoadMoreView(getLoadMoreView())
                .setCanLoadMore(true)
                .setCanPullToLoad(false)
                .setPageStyleAt(AccountGatherActivity.headerHeight, PageStyle.FragmentAccountArticle)
        .setRequestParamProvider(this)
                    .setAutoPlayOnScrollListener(this);
        feedList.setPageId("30000138");

        // Retrying from the no-network or error view restarts the first page; tapping the no-data
        // view does nothing.
        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {

            @Override
            public void onNoNetViewClicked() {
                feedList.loadInitial();
            }

            @Override
            public void onNoDataViewClicked() {
            }

            @Override
            public void onErrorViewClicked() {
                feedList.loadInitial();
            }
        });
        // Only fetches when the list holds no data yet.
        refreshIfEmpty();
    }

    @Override
    public CommonLoadMoreView getLoadMoreView() {
        // Changes the footer created in BaseListFragment.onCreate instead of building a new one,
        // so it must not run before onCreate.
        loadMoreView.setLoadMoreText(R.string.load_more_collect);
        loadMoreView.setNoDataText(R.string.no_more_article);
        return loadMoreView;
    }

    public void refreshIfEmpty() {
        List list = feedList.getListData();
        // A null list and an empty list both trigger the initial load.
        if (list == null || list.size() == 0) {
            feedList.loadInitial();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same tag as passed to enqueue in onRequest, so it is this fragment's requests that get
        // cancelled.
        HttpRequest.cancelPendingRequests("FragmentAccountArticle");
    }

    protected void onRequestFinished() {
    }

    private void showRequestError() {
        //如果不是当前fragment 不显示弹框
        if (getUserVisibleHint() && adapter != null && adapter.getItems().size() > 0) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.toast_request_fail));
            } else {
                ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
            }
        }
    }

    @Override
    public void onRequest(final FeedListBase.RequestType requestType, HashMap<String, String> params) {
        // requestType is captured as final so the async callback can pass it back to onDataLoaded.
        AccountArticleRequest request = new AccountArticleRequest(params);
        request.enqueue("FragmentAccountArticle", new HttpSuccessListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((JSONObject) response);
            }

            public void handleResponse(final JSONObject jsonObject) {
                try {
                    int totalNumber = jsonObject.optInt("total_number");
                    // Stored before parsing, so a response that then fails to parse still moves
                    // the cursor for the next load-more.
                    nextCursor = jsonObject.optInt("next_cursor");
                    HeadlineData response = JsonParser.parseGatherData(jsonObject);
                    // New data is followed by a deferred auto-play check. A null result or null
                    // data takes the same path as a network error: toast if visible, then
                    // feedList.refresh().
                    if (response != null && response.data != null) {
                        feedList.onDataLoaded(requestType, response.data);
                        scheduleAutoPlay(true);
                    } else {
                        showRequestError();
                        feedList.refresh();
                    }
                } catch (Exception e) {
                    showRequestError();
                    feedList.refresh();
                }
                // Runs after success and failure alike; it is an empty hook here.
                onRequestFinished();
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {

                showRequestError();
                feedList.refresh();

                onRequestFinished();
            }
        });
    }

    @Override
    public void resetParams() {
        // Only cancels in-flight requests; nextCursor keeps its value until the next response
        // overwrites it.
        HttpRequest.cancelPendingRequests("FragmentAccountArticle");
    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        // Both zeros are dropped by buildParams, so the first request carries only source_id.
        return buildParams(sourceName, 0, 0);
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        // No parameters are provided for loading newer items; pull-to-load is also off in
        // setupFeedList.
        return null;
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        // Example: after a response with next_cursor 42 this yields source_id plus cursor=42;
        // count is never sent because 0 is passed.
        return buildParams(sourceName, 0, nextCursor);
    }

    /**
     * count and cursor are added only when positive, so zero or negative values leave the key out.
     * source_id is put even when sourceId is null.
     */
    public HashMap<String, String> buildParams(String sourceId, int count, int cursor) {
        HashMap<String, String> params = new HashMap<>();
        params.put("source_id", sourceId);

        if (count > 0) {
            params.put("count", String.valueOf(count));
        }

        if (cursor > 0) {
            params.put("cursor", String.valueOf(cursor));
        }

        return params;
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    protected int getListTopOffset() {
        // Overrides the base version, which measures the list's position on screen, with a fixed
        // sum in pixels: 44dp, plus the status bar height, plus the tab bar height. Example: at
        // density 2 with a 50px status bar and 96px tabs the result is 88+50+96=234.
        return DisplayUtils.dpToPx(44) + DisplayUtils.getStatusBarHeight(HeadlineApplication.getInstance()) +
                appContext.getResources().getDimensionPixelSize(R.dimen.activity_account_gather_tab__height);
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected SwipeListView getListView() {
        return feedList.getListView();
    }
}
