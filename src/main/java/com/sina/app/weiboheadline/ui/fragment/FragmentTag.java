/*
 * Shows a scrolling list of feed cards for one category, whose id and display name come from the
 * hosting activity's intent. onInnerCreateView wires the back button, the loading view, the
 * TagAdapter and the scroll listener, then calls updatePageData. That call requests a first page
 * of 20 cards through GetTagFeedDataManager, and its success listener replaces the adapter's
 * items. Scrolling near the end of the list asks the adapter to load more. The refresh path
 * instead prepends newer cards, bounded by the adapter's current max and min ids. The isLoading
 * flag is shared between the first-page request and its two callbacks.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.FeedLoadDataAction;
import com.sina.app.weiboheadline.manager.GetTagFeedDataManager;
import com.sina.app.weiboheadline.pulltorefresh.PullToRefreshBase;
import com.sina.app.weiboheadline.pulltorefresh.PullToRefreshListView;
import com.sina.app.weiboheadline.ui.adapter.TagAdapter;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.view.LoadingView;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.TopToastView;

import java.util.List;

import org.json.JSONObject;

/**
 * 显示同一cateId的新闻内容页面类
 */

public class FragmentTag extends BaseListFragment implements AbsListView.OnScrollListener {
    /**
     * Both keys are read from the activity's intent extras in onInnerCreateView, not from the
     * fragment's arguments.
     */
    public static final String ARGS_CATE_ID = "cate_id";
    public static final String ARGS_CATE_NAME = "cate_name";


    private View mRootView;
    private PullToRefreshListView mListView;
    private TagAdapter mTagAdapter;

    private String mCateId;
    private String mCateName;

    /**
     * Set just before the first-page request and cleared at the start of both its listeners, so a
     * second updatePageData call while a request is pending sends nothing. The refresh path
     * ignores this flag.
     */
    private boolean isLoading;

    private ImageView mBackView;
    private TextView mTitleView;
    private LoadingView loadingView;
    private TopToastView mTopToastView;

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // If the extras are absent, mCateId and mCateName stay null, and that null id is passed on
        // to the adapter and to every request.
        mCateId = getActivity().getIntent().getStringExtra(ARGS_CATE_ID);
        mCateName = getActivity().getIntent().getStringExtra(ARGS_CATE_NAME);

        mRootView = inflater.inflate(R.layout.fragment_tag, container, false);

        mTopToastView = (TopToastView) mRootView.findViewById(R.id.tag_toastView);
        mTitleView = (TextView) mRootView.findViewById(R.id.tagTitle);
        mTitleView.setText(mCateName);
        mBackView = (ImageView) mRootView.findViewById(R.id.tag_ivBack);

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }

        });

        loadingView = (LoadingView) mRootView.findViewById(R.id.loadingview);

        loadingView.setLoadingListener(new LoadingView.LoadingListener() {

            @Override
            public void onNoNetViewClicked() {

            }

            @Override
            public void onNoDataViewClicked() {

            }

            @Override
            public void onErrorViewClicked() {
                // A tap on the error view resets the loading view and retries through
                // updatePageData, so it still passes the isLoading check.
                loadingView.reload();
                updatePageData();
            }
        });

        mListView = (PullToRefreshListView) mRootView.findViewById(R.id.lvTag);
        // The adapter receives the inner SwipeListView and the base class's load-more footer view,
        // together with the category id.
        SwipeListView swipeListView = (SwipeListView) mListView
                .getRefreshableView();
        mTagAdapter = new TagAdapter(swipeListView, getActivity(),
                getLoadMoreView(), mCateId);

        swipeListView.setAdapter(mTagAdapter);

        // Pull-to-refresh is switched off here, although the refresh listener below stays
        // registered.
        mListView.setPullToRefreshEnabled(false);

        // shouldLoadMore vetoes paging while offline and shows a network error toast; the ok and
        // failed callbacks do nothing.
        mTagAdapter.setLoadmoreListener(new TagAdapter.LoadmoreListener() {

            @Override
            public boolean shouldLoadMore() {
                if (!CommonUtils.isNetworkConnected(getActivity())) {
                    ToastUtils.showError(getActivity(),
                            getString(R.string.network_error));
                    return false;
                }
                return true;
            }

            @Override
            public void onLoadMoreOK() {
            }

            @Override
            public void onLoadMoreFailed() {
            }
        });

        mListView.setOnScrollListener(this);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener () {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // The first request is sent before the view is returned, so every field its callbacks
        // touch must already be assigned above.
        updatePageData();
        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * When offline, it shows the failed state only if the list is empty; otherwise it keeps the
     * existing cards and marks the load as a success. When online, the spinner appears only for an
     * empty list.
     */
    protected void updatePageData() {
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            if (mTagAdapter.getItems().isEmpty()) {
                loadingView.onLoadFailed();
            } else {
                loadingView.onLoadSuccess();
            }
        } else {
            if (CommonUtils.isEmpty(mTagAdapter.getItems())) {
                loadingView.startLoading();
            }
            if (!isLoading) {
                isLoading = true;
                // This asks for 20 cards with both id bounds at 0. The number 20 matches the
                // threshold that the success listener uses to enable load-more.
                GetTagFeedDataManager.getInstance().getData(getDataSucceed(),
                        getDataFailListener(), "new", mCateId, 20, 0L, 0L);
            }
        }
    }

    /**
     * Logs how many cards arrived, counting 0 for a null or empty list, together with the login
     * flag.
     */
    private void logGetDataFromServer(List<PageCardInfo> data) {
        int size = 0;
        if (data != null && CommonUtils.isNotEmpty(data)) {
            size = data.size();
        }
        FeedLoadDataAction.ExtraBuilder extraBuilder = new FeedLoadDataAction.ExtraBuilder();
        String extra = extraBuilder.setVolume(size)
                .setUser(HeadlineApplication.isLogin).createExtra();
        ActionUtils.saveSDKAction(new FeedLoadDataAction("30000085", extra));
    }

    // 下拉刷新
    protected void refreshData() {
        // When offline there is no request and so no callback, which means the refresh indicator
        // has to be stopped here.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            showToast(false, getString(R.string.network_error));
            mListView.onRefreshComplete();
        } else {
            // Asks for 5 cards bounded by the adapter's current max and min ids.
            GetTagFeedDataManager.getInstance().getData(refreshDataSucceed(),
                    refreshDataFailListener(), "new", mCateId, 5,
                    mTagAdapter.getMaxId(), mTagAdapter.getMinId());
        }
    }

    public Response.Listener<JSONObject> getDataSucceed() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                // Cleared before parsing, so a parse failure below still allows a retry.
                isLoading = false;
                try {
                    HeadlineData mNewData = JsonParser.parseHeadlineData(jo,
                            "0");
                    if (mNewData.data != null) {
                        // Replaces the whole list. A null data field leaves the previous items in
                        // place.
                        mTagAdapter.setItems(mNewData.data);
                    }

                    logGetDataFromServer(mNewData.data);

                    // Uses the list size after replacement: 20 cards turn load-more on, 7 turn it
                    // off. If data was null, the old size decides.
                    mTagAdapter.setLoadMode(mTagAdapter.getItems().size() >= 20);

                    updatePageView();

                    // An empty result shows the tag no-data view, not the error view.
                    if (mTagAdapter.getItems().size() == 0) {
                        loadingView.onTagNoData();
                    } else {
                        loadingView.onLoadSuccess();
                    }
                } catch (Exception e) {
                    // The response may arrive after the fragment has detached. When cards are
                    // already shown, the failure is ignored and they stay visible.
                    if (getActivity() != null
                            && CommonUtils.isEmpty(mTagAdapter.getItems())) {
                        loadingView.onLoadFailed();
                        updatePageView();
                    }
                }
            }
        };
    }

    private Response.ErrorListener getDataFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                if (getActivity() != null
                        && CommonUtils.isEmpty(mTagAdapter.getItems())) {
                    loadingView.onLoadFailed();
                    updatePageView();
                }
            }
        };
    }

    public Response.Listener<JSONObject> refreshDataSucceed() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                try {
                    HeadlineData mNewData = JsonParser.parseHeadlineData(jo,
                            "0");
                    if (mNewData.data != null) {
                        // Newer cards are inserted at index 0 of the adapter's own list, and
                        // updatePageView then notifies the adapter.
                        mTagAdapter.getItems().addAll(0, mNewData.data);
                    }

                    showToast(true, "success");
                    updatePageView();
                } catch (Exception e) {
                    showToast(false, "fail");
                }
                // The refresh indicator is stopped after both a successful parse and a failed one.
                mListView.onRefreshComplete();
            }
        };
    }

    private Response.ErrorListener refreshDataFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only stops the refresh indicator; no toast is shown.
                mListView.onRefreshComplete();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls cancelAll on the shared manager when the fragment is destroyed.
        GetTagFeedDataManager.getInstance().cancelAll();
    }

    protected void updatePageView() {
        // Guards against calls made before onInnerCreateView has built the adapter.
        if (mTagAdapter != null) {
            mTagAdapter.notifyCardsChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // This is the number of rows after the visible window. For example, with 30 total, first
        // 20 and 6 visible, 4 rows remain, 4 ≤ 5, and loadMore is called. The check runs on every
        // scroll callback, so loadMore can be called many times in a row.
        if (totalItemCount - firstVisibleItem - visibleItemCount <= 5) {
            mTagAdapter.loadMore();
        }
    }

    public void showToast(boolean succeed,String msg) {
        // Any exception from the top toast view is swallowed, so showing a toast can never break a
        // response callback.
        try {
            mTopToastView.setContent(succeed,msg);
            mTopToastView.show(true, true);
        } catch (Exception e) {
        }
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
        // Returns null until the view has been created.
        return mListView == null ? null : mListView.getRefreshableView();
    }
}
