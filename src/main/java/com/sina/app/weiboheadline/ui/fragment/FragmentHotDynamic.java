/*
 * Shows the hot feed as a pull-to-refresh list of cards, first from the local database and then
 * from the network. When the activity is created, up to 20 stored cards are loaded. A network
 * refresh starts if two hours have passed since the last recorded refresh or if the list is still
 * empty. A refresh response gets generated publish times, is written to the database, is placed at
 * the front of mListData and is rendered through notifyDataSetChanged. Stopping the scroll at the
 * bottom requests older cards and appends them. The callbacks share mListData, the adapter's
 * maxId, isLoading and mNoMoreContent. A connectivity receiver toggles the no-network banner and
 * EventBus events show a network-error toast; both registrations are undone in onDestroy.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.event.OnNetworkErrorEvent;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.mainfeed.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.manager.GetAttentionDataManager;
import com.sina.app.weiboheadline.pulltorefresh.PullToRefreshBase;
import com.sina.app.weiboheadline.pulltorefresh.PullToRefreshListView;
import com.sina.app.weiboheadline.ui.activity.NoNetWorkActivity;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.widget.SwipeListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 对应热门页
 */
@Deprecated
public class FragmentHotDynamic extends BaseListFragment implements AbsListView.OnScrollListener, View.OnClickListener, BaseCardView.IRefreshCardView {

    private final String TAG = "FragmentHotDynamic";
    private HeadlineAdapter mHeadlineAdapter;
    private ConnectReceiver mConnectReceiver;
    /**
     * Assigned only after both casts in onAttach succeed, so it stays null if the activity lacks
     * either interface; receiver registration and unregistration check for that.
     */
    private Activity thisContext;
    //布局文件
    private View mRootView;
    //加载主布局
    protected PullToRefreshListView mListHeadline;
    private View mLoadingView, mErrorView;
    //顶部返回图标
    private ImageView mBackView;
    private Button ivCheckDetail;
    //无网络提示布局
    protected View rlNoNetWork;
    //主数据
    private List<PageCardInfo> mListData = new ArrayList<PageCardInfo>();
    //更新时间
    private long mLastUpdateTime;
    //对应Activity接口
    private talkWithHotDynamicActivity mInterface;
    private ShowToastViewListener showToastViewListener;
    private DatabaseUtil mDatabaseUtil = DatabaseUtil.getInstance();
    private String mFeedTypeName = "热门推荐";
    private SwipeListView mSwipeListView;
    /**
     * Keeps updatePageData from starting a second refresh while one is in flight; the success
     * listener clears it, and so does the error listener while the fragment is attached.
     */
    private boolean isLoading;
    //热门Id
    private int feedType = 17;
    /**
     * Set by onScroll when the list has reached its end and more content is allowed, consumed by
     * onScrollStateChanged when scrolling goes idle.
     */
    private boolean retrievable;
    private boolean isEnd;
    //热门key
    private String feedTitle = "hotdynamic";
    /**
     * 0 when the list is at its top or its end, otherwise the raw scroll state from
     * onScrollStateChanged.
     */
    protected int mScrollState = 0;
    //没有更多内容时不再上拉加载
    private boolean mNoMoreContent;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mInterface = (talkWithHotDynamicActivity) activity;
            showToastViewListener = (ShowToastViewListener) activity;
            thisContext = activity;
        } catch (Exception e) {
            LogPrinter.i(TAG, "热门关注类转行异常", e);
        }
    }

    /**
     * The returned view becomes a list header; rlNoNetWork is kept so its visibility can follow
     * connectivity. Its button opens NoNetWorkActivity with a custom transition.
     */
    protected View initNoNetWarningView(LayoutInflater inflater) {
        View llNoNetWork = inflater.inflate(R.layout.merge_lvitem_no_net, null);
        rlNoNetWork = llNoNetWork.findViewById(R.id.rlNoNetWork);
        ivCheckDetail = (Button) rlNoNetWork.findViewById(R.id.btnCheckDetail);
        ivCheckDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent netIntent = new Intent(thisContext, NoNetWorkActivity.class);
                startActivity(netIntent);
                thisContext.overridePendingTransition(R.anim.anim_feedback_in, R.anim.anim_settingback_out);

            }
        });
        return llNoNetWork;
    }

    /**
     * Needs mRootView already inflated, so it must run after the inflate in onInnerCreateView.
     * Tapping the error layout retries the refresh.
     */
    protected void initAccessErrorView(LayoutInflater inflater) {
        mErrorView = mRootView.findViewById(R.id.error_layout);
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //错误提示布局点击监听
                updatePageData();
            }
        });
    }

    /**
     * Re-renders with the current more flag; the null check covers calls made before
     * onInnerCreateView builds the adapter.
     */
    public void notifyHeadlineAdapterChange() {
        if (mHeadlineAdapter != null)
            notifyDataSetChanged(!mNoMoreContent);
    }

    /**
     * 列表显示 mListData：把它交给 adapter 并刷新，同时记下是否还有更多内容
     */
    private void notifyDataSetChanged(boolean hasMore) {
        // The whole of mListData is converted and handed over each time, so the adapter always
        // mirrors the list rather than receiving increments.
        mNoMoreContent = !hasMore;
        mHeadlineAdapter.setItems(FeedCardCache.toSmartViewCards(String.valueOf(feedType), mListData));
        mHeadlineAdapter.notifyDataSetChanged();
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        //根据布局绘制
        mRootView = inflater.inflate(R.layout.fragment_hot_dynamic, container, false);
        mLoadingView = mRootView.findViewById(R.id.viewLoading);
        mBackView = (ImageView) mRootView.findViewById(R.id.hot_dynamic_ivBack);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterface.backPress();
            }
        });
        initAccessErrorView(inflater);
        View llNoNetWork = initNoNetWarningView(inflater);
        //初始控件
        mListHeadline = (PullToRefreshListView) mRootView.findViewById(R.id.lvHotDynamic);
        mSwipeListView = (SwipeListView) mListHeadline.getRefreshableView();
        // Width 0 disables the swipe-revealed right view for this list.
        mSwipeListView.setRightViewWidth(0);

        // The header is added before setAdapter, which older ListView versions require.
        mSwipeListView.addHeaderView(llNoNetWork);
        mHeadlineAdapter = new HeadlineAdapter(mSwipeListView, getActivity(), String.valueOf(feedType));
        // The same load-more footer is switched between loading, normal, no-data and error modes
        // by loadMoreHotPage.
        mHeadlineAdapter.addFooter(getLoadMoreView());
        mSwipeListView.setAdapter(mHeadlineAdapter);
        mListHeadline.setOnScrollListener(this);
        mListHeadline.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updatePageData();
            }
        });
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*初始化网络监听*/
        mConnectReceiver = new ConnectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (thisContext != null) {
            thisContext.registerReceiver(mConnectReceiver, intentFilter);
        }
        // The database is read first so cached cards show at once. checkRefreshData runs first in
        // the condition and stores the current time whenever it returns true. Example: last
        // refresh three hours ago gives a fetch; thirty minutes ago with cached cards gives none;
        // an empty database always fetches.
        getDataFromDB();
        if (checkRefreshData() || CommonUtils.isEmpty(mListData)) {
            mListHeadline.setRefreshing();
            updatePageData();
        }
    }

    protected void setNoNetViewVisiability(boolean isConnected) {
        if (isConnected) {
            rlNoNetWork.setVisibility(View.GONE);
        } else {
            rlNoNetWork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Offline, the UI changes only when the toast listener and the activity are present. It then
     * shows the toast and banner, stops the pull animation, and shows the error view only when
     * nothing is listed. Online, the loading view appears only for an empty list, and a call made
     * while isLoading is set merely hides the error view.
     */
    protected void updatePageData() {
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            if (showToastViewListener != null && getActivity() != null) {
                showToastViewListener.showToastView(false, getString(R.string.network_error));

                setNoNetViewVisiability(false);
                mLoadingView.setVisibility(View.GONE);
                mListHeadline.onRefreshComplete();

                if (mListData.isEmpty()) {
                    mErrorView.setVisibility(View.VISIBLE);
                } else {
                    mErrorView.setVisibility(View.GONE);
                }
            }
            return;
        }
        if (CommonUtils.isEmpty(mListData)) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        mErrorView.setVisibility(View.GONE);
        if (!isLoading) {
            isLoading = true;
            // A "new" request: the fifth argument is 20 for an empty list and 0 otherwise, and the
            // adapter's maxId is the largest card id seen so far.
            GetAttentionDataManager.getInstance().getData(getDataSucceed(), getDataFailListener(), "new", 14, CommonUtils.isEmpty(mListData) ? 20 : 0, mHeadlineAdapter.maxId, 0);
        }
    }

    public Response.Listener<String> getDataSucceed() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogPrinter.d(TAG, "onResponse-->" + response);
                JSONObject jo = null;
                // A parse failure is swallowed and jo stays null; the parser is still called with
                // it.
                try {
                    jo = new JSONObject(response);
                    LogPrinter.d(TAG, jo.toString(10));
                } catch (Exception e) {

                }
                HeadlineData mNewData = JsonParser.parseHeadlineData(jo, String.valueOf(feedType));
                if (mNewData != null && CommonUtils.isNotEmpty(mNewData.data)) {
                    // Publish dates are rewritten before the cards are stored, so the database
                    // keeps the generated times.
                    setDate(mNewData.data);
                    // With 15 or more new cards the list is replaced and the database insert gets
                    // true; with fewer, the insert gets false and the cards go in front of the
                    // existing ones. Example: 18 cards give a list of exactly 18; 5 cards on top
                    // of 40 give 45.
                    if (mNewData.data.size() >= 15) {
                        mListData.clear();
                        mDatabaseUtil.insertFeedDataNew(mNewData.data, feedType, true);
                    } else {
                        mDatabaseUtil.insertFeedDataNew(mNewData.data, feedType, false);
                    }
                    // Raises maxId so that the next refresh asks relative to the newest card.
                    getMaxAndMinId(mNewData.data);
                    mListData.addAll(0, mNewData.data);
                    if (showToastViewListener != null && getActivity() != null) {
                        showToastViewListener.showToastView(true, getString(R.string.toast_request_success, mNewData.data.size()));
                    }
                    if (mLoadingView.getVisibility() == View.VISIBLE)
                        mLoadingView.setVisibility(View.GONE);
                    notifyDataSetChanged(true);

                } else if (!CommonUtils.isEmpty(mListData) && showToastViewListener != null && getActivity() != null) {
                    showToastViewListener.showToastView(true, getString(R.string.no_new_content));
                    if (mLoadingView.getVisibility() == View.VISIBLE)
                        mLoadingView.setVisibility(View.GONE);
                } else if (CommonUtils.isEmpty(mListData) && getActivity() != null) {
                    mLoadingView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                }
                // Reset whichever branch ran, even when none matched.
                isLoading = false;
                mListHeadline.onRefreshComplete();
            }
        };
    }

    /**
     * Acts only while attached. Existing cards stay on screen; an empty list shows the error view
     * and is rendered with no more content.
     */
    private Response.ErrorListener getDataFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogPrinter.d(TAG, "onErrorResponse-->" + error.getMessage());
                if (getActivity() != null) {
                    if (CommonUtils.isEmpty(mListData)) {
                        mErrorView.setVisibility(View.VISIBLE);
                        notifyDataSetChanged(false);
                    }
                    isLoading = false;
                    mListHeadline.onRefreshComplete();
                }
            }
        };
    }

    /**
     * 2 * 60 * 60 * 1000 is 7,200,000 ms, i.e. two hours. Example: last refresh 10:00 and now
     * 12:30 gives true and stores 12:30; at 11:00 it gives false and leaves the stored time alone.
     */
    protected boolean checkRefreshData() {
        boolean status = false;
        long time = System.currentTimeMillis();
        if (time - SharedPreferencesUtil.getLastUpdateTime(feedTitle) >= 2 * 60 * 60 * 1000) {
            SharedPreferencesUtil.setUpdateTime(feedTitle, time);
            status = true;
        }
        return status;
    }

    /**
     * Does nothing if cards are already held. Otherwise it loads up to 20 stored cards of this
     * feed type, updates maxId and renders them.
     */
    protected void getDataFromDB() {
        if (CommonUtils.isNotEmpty(mListData)) {
            LogPrinter.d(TAG, "getDataFromDB---" + mListData.size());
            return;
        }
        LogPrinter.d(TAG, "Load Data from SQL");
        List<PageCardInfo> tempList = mDatabaseUtil.queryFeedData(20, feedType);
        if (CommonUtils.isNotEmpty(tempList)) {
            getMaxAndMinId(tempList);
            mListData.addAll(tempList);
            notifyDataSetChanged(true);
            if (mLoadingView.getVisibility() == View.VISIBLE)
                mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /*取消所有请求*/
        GetAttentionDataManager.getInstance().cancelAll();
        EventBus.getDefault().unregister(this);
        /*取消网络监听*/
        if (mConnectReceiver != null && thisContext != null) {
            // Mirrors the registration condition in onActivityCreated, since unregistering a
            // receiver that was never registered throws.
            thisContext.unregisterReceiver(mConnectReceiver);
        }
    }

    /**
     * Spaces publish dates backward from now, based on the time since the previous call. Example
     * with diff 40 and 4 cards: base 0, period 10, dates now, now-10, now-20, now-30. Diff 120
     * with 6 cards gives base 60, period 20. Diff exactly 60 or 300 and more takes the last
     * branch. Integer division can make the period 0, giving all cards the same date.
     */
    private void setDate(List<PageCardInfo> data) {
        if (!CommonUtils.isEmpty(data)) {
            long mCurrentDate = CommonUtils.getCurrentTime();
            // mLastUpdateTime starts at 0, so the first call gets the full current time as diff
            // and takes the last branch.
            long diff = mCurrentDate - mLastUpdateTime;
            mLastUpdateTime = mCurrentDate;
            int mBase;
            int mPeriod;
            if (diff < 60) {
                mBase = 0;
                mPeriod = (int) (diff / data.size());
            } else if (diff > 60 && diff < 300) {
                mBase = 60;
                mPeriod = (int) (diff / data.size());
            } else {
                mBase = 300;
                mPeriod = 50;
            }
            int len = data.size();
            for (int i = 0; i < len; i++) {
                data.get(i).publish_date = (mCurrentDate - mBase - mPeriod * i);
            }
        }
    }

    /**
     * Only maxId is updated; a value of 0 counts as unset. Example: maxId 0 and ids 5, 9, 7 give
     * 9; maxId 12 and the same ids leave 12.
     */
    public void getMaxAndMinId(List<PageCardInfo> data) {
        if (!CommonUtils.isEmpty(data)) {
            for (PageCardInfo item : data) {
                if (mHeadlineAdapter.maxId == 0) {
                    mHeadlineAdapter.maxId = item.mCardId;
                } else {
                    if (mHeadlineAdapter.maxId < item.mCardId) {
                        mHeadlineAdapter.maxId = item.mCardId;
                    }
                }
            }
        }
    }

    /**
     * Called by EventBus for an OnNetworkErrorEvent; shows the network-error toast if the listener
     * is present and the fragment is attached.
     */
    public void onEvent(OnNetworkErrorEvent event) {
        if (showToastViewListener != null && getActivity() != null) {
            showToastViewListener.showToastView(false, getString(R.string.network_error));
        }
    }

    @Override
    public void onClick(View v) {
        // No view id is handled; every click falls to default.
        switch (v.getId()) {

            default:
                break;
        }
    }

    protected void updatePageView() {
        notifyDataSetChanged(!mNoMoreContent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        //滚动到列表底部时标记isEnd
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            isEnd = true;
        } else {
            isEnd = false;
        }

        if (firstVisibleItem == 0) {
            //如果滚动到新列表顶部，mScrollState置为0
            mScrollState = 0;
        }


        // With an empty list, retrievable keeps its previous value.
        if (!mListData.isEmpty()) {
            //如果是上拉加载更多，上拉到底部时执行
            if (!mNoMoreContent && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
                retrievable = true;
            } else {
                retrievable = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // At the end the state is recorded as 0 whatever the real state is.
        if (isEnd) {
            mScrollState = 0;
        } else {
            mScrollState = scrollState;
        }


        if (!mListData.isEmpty()) {
            //滚动停止且到达底部时加载更多
            if (scrollState == SCROLL_STATE_IDLE && retrievable) {
                retrievable = false;
                loadMoreHotPage();
            }
        }


    }

    /**
     * 需要刷新某一类型的cardview
     */
    @Override
    public void refresh(Message msg) {
        // msg.what is only logged; every card is redrawn.
        if (mHeadlineAdapter != null && msg != null) {
            LogPrinter.i(TAG, "热门动态，刷新所有的card，refreshType=" + msg.what);
            mHeadlineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取当前列表的大小
     */
    protected int getDataListSize() {
        // Counts the adapter's converted items, not mListData.
        return mHeadlineAdapter != null ? mHeadlineAdapter.getItems().size() : 0;
    }

    /**
     * 上拉加载更多：取比列表中最小 id 更早的热门内容，接在列表后面；不满一页即没有更多
     */
    private void loadMoreHotPage() {
        // Requests "more" with 20 and the adapter's minId. A result of 20 or more cards keeps
        // loading enabled. A shorter result, or a parse failure, sets no more content and shows
        // the no-data footer. Example: 12 cards are appended and loading stops.
        getLoadMoreView().setLoadingMode();
        GetAttentionDataManager.getInstance().getData(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                HeadlineData moreData = null;
                try {
                    moreData = JsonParser.parseHeadlineData(new JSONObject(response), String.valueOf(feedType));
                } catch (Exception e) {
                    LogPrinter.d(TAG, "loadMoreHotPage-->" + e.getMessage());
                }
                if (moreData != null && CommonUtils.isNotEmpty(moreData.data)) {
                    mListData.addAll(moreData.data);
                    notifyDataSetChanged(moreData.data.size() >= 20);
                } else {
                    notifyDataSetChanged(false);
                }
                if (mNoMoreContent) {
                    getLoadMoreView().setNoDataMode();
                } else {
                    getLoadMoreView().setNormalMode();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the footer changes; mNoMoreContent is untouched, so a later idle stop at
                // the end can retry.
                getLoadMoreView().setNetErrorMode();
            }
        }, "more", 14, 20, 0, mHeadlineAdapter.minId);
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
        return mSwipeListView;
    }

    // 对应Activity接口
    public interface talkWithHotDynamicActivity {
        public void backPress();
    }

    // 报错Toast显示接口
    public interface ShowToastViewListener {
        public void showToastView(boolean isSuccess, String errorText);
    }

    /* 网络监控 */
    public class ConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (rlNoNetWork != null) {
                boolean isConnected = CommonUtils.isNetworkConnected(context);
                setNoNetViewVisiability(isConnected);
            }
        }

    }
}
