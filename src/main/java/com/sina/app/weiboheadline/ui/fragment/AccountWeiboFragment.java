/*
 * Shows posts for one account inside the account-gather screen, loaded with a single request. Its
 * footer opens the account's profile through a custom-scheme link rather than fetching more pages.
 * setupFeedList wires a WeiboAdapter, the footer action and this fragment as parameter provider,
 * then loads if the list is empty. onRequest sends source_id, gives the parsed AccountWeiboResult
 * to the list and schedules an auto-play check. On failure it toasts when visible and refreshes
 * the list. Pending requests are cancelled by tag in onDestroy and resetParams.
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
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ActionFixed1199;
import com.sina.app.weiboheadline.request.AccountWeiboRequest;
import com.sina.app.weiboheadline.response.AccountWeiboResult;
import com.sina.app.weiboheadline.ui.activity.AccountGatherActivity;
import com.sina.app.weiboheadline.ui.adapter.WeiboAdapter;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListWeibo;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.HashMap;
import java.util.List;

public class AccountWeiboFragment extends AccountGatherBaseFragment implements FeedListBase.RequestParamProvider {


    /**
     * Read from the "source_name" argument in onAttach and sent as source_id in the initial
     * request.
     */
    String sourceName;

    /**
     * Only used to build the profile link run from the footer; a null uid becomes the text "null"
     * in that link.
     */
    String uid;

    private WeiboAdapter adapter;

    private FeedListWeibo feedList;

    /**
     * Type 2 makes the first scrollHeader call in the base class jump the list rather than
     * smooth-scroll it.
     */
    public static AccountWeiboFragment newInstance(String sourceName, String uid) {
        Bundle args = new Bundle();
        args.putString("source_name", sourceName);
        args.putString("uid", uid);
        args.putInt("type", 2);
        AccountWeiboFragment fragment = new AccountWeiboFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Runs after the base onAttach, which has already read the type argument.
        super.onAttach(activity);
        sourceName = getArguments().getString("source_name");
        uid = getArguments().getString("uid");
    }

    @SuppressLint("InflateParams")
    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_weibo, container, false);
        // The cast requires feed_list_weibo to be a FeedListWeibo; setupFeedList needs feedList
        // set first.
        feedList = (FeedListWeibo) view.findViewById(R.id.feed_list_weibo);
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
        // inflated view; matches setCanPullToLoad(false) in setupFeedList.
        feedList.setInnerCanPullToLoad(false);
    }

    private void setupFeedList() {

        // Records a fixed action through ActionUtils, then opens the profile link built from uid
        // with a callback_uri, via SchemeUtils and the stored activity.
        Runnable openWeiboProfile = new Runnable() {
            @Override
            public void run() {
                CommonUtils2.showShortToast("点击跳转到微博");

                ActionUtils.saveAction(new ActionFixed1199());
                String weiboProfileLink = "sinaweibo://userinfo?uid=" + uid + "&callback_uri=weiboheadlines";

                SchemeUtils.openUrl(activity, weiboProfileLink);
            }
        };

        SwipeListView listView = feedList.getListView();
        // Rows are separated by a 5dp band in the gray color resource.
        listView.setDivider(R.color.gray_color_f4f4f4,DisplayUtils.dpToPx(5));
        listView.setItemsCanFocus(false);

        adapter = new WeiboAdapter(listView, getActivity());
        // Load-more stays enabled with automatic loading off, and the profile runnable is the
        // load-more action; getLoadMoreParams provides no parameters, so no further pages are
        // requested.
        feedList.setAdapter(adapter)
                .setLoadMoreView(getLoadMoreView())
                .setCanLoadMore(true)
                .setAutoLoadEnabled(false)
                .setLoadMoreAction(openWeiboProfile)
                .setCanPullToLoad(false)
                .setPageStyleAt(AccountGatherActivity.headerHeight, PageStyle.FragmentAccountWeibo)
        .setRequestParamProvider(this)
            .setAutoPlayOnScrollListener(this);

        // Retrying from the no-network or error view restarts the initial load; tapping the
        // no-data view does nothing.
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
        // Changes the footer created in BaseListFragment.onCreate, so this must not run before
        // onCreate.
        loadMoreView.setLoadMoreText(R.string.load_more_weibo);
        loadMoreView.setNoDataText(R.string.no_more_weibo);
        return loadMoreView;
    }


    public void refreshIfEmpty() {
        List list = feedList.getListData();
        if (list == null || list.size() == 0) {
            feedList.loadInitial();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tag differs from the article fragment's, so destroying this list cancels only its
        // own requests.
        HttpRequest.cancelPendingRequests("FragmentAccountWeibo");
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
        // requestType is captured as final so the async callback can pass it to onDataLoaded.
        AccountWeiboRequest request = new AccountWeiboRequest(params);
        request.enqueue("FragmentAccountWeibo", new HttpSuccessListener() {
            @Override
            public void onSuccess(Object accountWeiboResult) {
                handleResponse((AccountWeiboResult) accountWeiboResult);
            }

            public void handleResponse(AccountWeiboResult response) {
                try {
                    // Null result or null data takes the same path as a network error: toast if
                    // visible, then feedList.refresh(). New data is followed by a deferred
                    // auto-play check.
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
        // Only cancels in-flight requests tagged by onRequest; there is no paging state to reset.
        HttpRequest.cancelPendingRequests("FragmentAccountWeibo");
    }

    @Override
    public HashMap<String, String> getStartLoadParams() {
        // The initial load sends only source_id, with no count or cursor.
        HashMap<String, String> params = new HashMap<>();
        params.put("source_id", sourceName);
        return params;
    }

    @Override
    public HashMap<String, String> getLoadNewParams() {
        // No parameters for newer items; pull-to-load is off as well.
        return null;
    }

    @Override
    public HashMap<String, String> getLoadMoreParams() {
        // No parameters for older items; the footer's action opens the profile instead.
        return null;
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    protected int getListTopOffset() {
        // Overrides the base's on-screen measurement with a fixed sum in pixels: 44dp, plus the
        // status bar height, plus the tab bar height.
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
