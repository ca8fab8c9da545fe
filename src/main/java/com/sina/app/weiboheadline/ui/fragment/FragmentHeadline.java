/*
 * Shows one channel's headline feed inside a paged host and keeps it in step with login state,
 * connectivity and cached data. On creation it restores cards from the database, or else from an
 * in-memory cache, through LoadDBTask, and then reloads when that is empty or today's first
 * refresh is still due. FeedList drives each request through the param getters and
 * startRequestFeed, and the Volley listeners feed results back through setPendingList into the
 * list, the database and the "new items" toast. A pending-toast count (hasPendingToast, mirrored
 * in SharedPreferences under the channel name) lets a tab that was not visible show its toast once
 * the user switches to it. Category 14 combined with page 1 or 2 selects the login header, the
 * login guide and the no-refresh rules.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.event.LoadUserInfoSuccessEvent;
import com.sina.app.weiboheadline.event.LoginOutEvent;
import com.sina.app.weiboheadline.event.NoPicEvent;
import com.sina.app.weiboheadline.floatwindow.ui.FloatWindowActivity;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.FeedLoadDataAction;
import com.sina.app.weiboheadline.mainfeed.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.manager.FeedCacheManager;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.manager.GetHeadlineDataManager;
import com.sina.app.weiboheadline.manager.UninterestedManager;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.BaseCardViewCache;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.FeedList;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.weibo.sdk.statistic.WBAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 - 子页面
 */
public class FragmentHeadline extends BaseListFragment implements View.OnClickListener, FeedList.FeedListCallbacks {

    private final String TAG = getClass().getSimpleName();

    public interface AttentionLoginListener {
        void login();
    }

    public interface ShowToastViewListener {
        void showToastView(boolean isNewData, String text, int position);

        void hideToastView(boolean direct);
    }

    protected ShowToastViewListener showToastViewListener;

    private AttentionLoginListener mAttentionLoginListener;
    protected int mCurrentPosition;
    protected HeadlineAdapter mHeadlineAdapter;
    protected ViewGroup mRootView;

    // arguments
    public static final String ARGS_POSITION = "position";
    public static final String ARGS_PAGE_ID = "page_id";

    /**
     * Not read anywhere below; request sizes come from the "cnt" values in the param getters.
     */
    protected int NEW_CARD_COUNT = 20;
    protected int mPageId; // 首页(1)、关注(2)
    protected String mLoadType = "new";
    protected int mFeedCateId = 0;
    protected String mFeedTypeName = "";// 用作SP的key

    /**
     * Shared by every instance for feed inserts, queries and deletes.
     */
    private static DatabaseUtil mDatabaseUtil = DatabaseUtil.getInstance();

    private FeedList feedList;
    private View headLoginView, hotHint;// 用于微博登录时候的全屏Listview
    protected View attentionLoginGuide; // 关注未登录Container

    private SwipeListView mSwipeListView;

    /**
     * Count of new items still to be announced; -1 means nothing is pending and only values above
     * 0 are saved in onDestroy.
     */
    private int hasPendingToast = -1;
    private ConnectReceiver mConnectReceiver;
    /**
     * Lets ConnectReceiver ignore the first broadcast it receives after being registered.
     */
    private boolean isFirstConnectChanged = true;

    /**
     * Both values must be present, because onAttach reads them back to pick the channel from the
     * category list.
     */
    public static FragmentHeadline newInstance(int position, int pageId) {
        FragmentHeadline f = new FragmentHeadline();
        Bundle args = new Bundle();
        args.putInt(ARGS_POSITION, position);
        args.putInt(ARGS_PAGE_ID, pageId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCurrentPosition = getArguments().getInt(ARGS_POSITION, 0);// 在pageList里面的item中的位置
        mPageId = getArguments().getInt(ARGS_PAGE_ID, 0);// 首页(1)、关注(2)
        // Either cast may fail; a ClassCastException is logged and leaves the listener null, so
        // the later calls depend on the host implementing both interfaces.
        try {
            if (activity instanceof ShowToastViewListener) {
                showToastViewListener = (ShowToastViewListener) activity;
            }
            mAttentionLoginListener = (AttentionLoginListener) activity;
        } catch (Exception e) {
            LogPrinter.w(TAG, "类转换异常", e);
        }
        List<Cate> subscribeCateList = mPageId == 2 ? Arrays.asList(new Cate("0", "推荐"), new Cate("14", "关注"))
                : CateCacheManager.getInstance().getSubscribedCates();
        // mCurrentPosition must be a valid index into this page's subscribed category list; page 2
        // (the float window) has the two fixed channels. mFeedTypeName then serves as the
        // SharedPreferences key and the request tag prefix.
        mFeedCateId = Integer.parseInt(subscribeCateList.get(mCurrentPosition).id);
        mFeedTypeName = subscribeCateList.get(mCurrentPosition).name;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The receiver is registered here and unregistered in onDestroy, each only when
        // thisContext is non-null.
        super.onActivityCreated(savedInstanceState);
        // 注册网络连接改变的广播
        mConnectReceiver = new ConnectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (thisContext != null) {
            thisContext.registerReceiver(mConnectReceiver, intentFilter);
        }
    }

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Registered before any view exists so the onEvent handlers are active for the fragment's
        // whole life; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);

        // root view
        mRootView = (ViewGroup) View.inflate(thisContext, R.layout.fragment_headline_feed_list, null);
        feedList = (FeedList) (mRootView.findViewById(R.id.feed_list_main));

        // The stub is inflated only for the followed channel on page 2, so attentionLoginGuide
        // stays null on every other tab, and later code null-checks it.
        ViewStub loginStub = (ViewStub) mRootView.findViewById(R.id.login_stub);
        // 关注页的登录引导
        if (mPageId == 2 && mFeedCateId == 14) {
            loginStub.inflate();
            attentionLoginGuide = mRootView.findViewById(R.id.view_attention_login);
            attentionLoginGuide.findViewById(R.id.ivAttentionLogin).setOnClickListener(this);
        }

        initHeader();

        return mRootView;
    }

    /**
     * Builds the header before the adapter so reloadLoginGuideView can attach it. It ends with
     * startInitData, so loading begins as soon as the view is made.
     */
    private void initHeader() {
        // header views
        if (mFeedCateId == 14) {
            // Only category 14 gets the login header; on other tabs headLoginView and hotHint
            // remain null.
            headLoginView = addWeiboLoginHeader();
            hotHint = headLoginView.findViewById(R.id.ll_hot_hint);
            reloadLoginGuideView();
        }

        // adapter
        mSwipeListView = feedList.getListView();
        mHeadlineAdapter = generateAdapter(mSwipeListView, mCurrentPosition, thisContext, mFeedCateId);
        mSwipeListView.setAdapter(mHeadlineAdapter);
        // The buttoned loading layout is used only when the user is logged out, the page is 1 and
        // the category is 14; every other case gets the plain layout.
        feedList.setAdapter(mHeadlineAdapter).
                setLoadMoreView(getLoadMoreView()).
                setCanLoadMore(true).
                setCanPullToLoad(true).
                setNoDataAsNoMoreData(true).
                setLoadingView(!(!HeadlineApplication.isLogin
                                && mPageId == 1
                                && mFeedCateId == 14) ?
                        no_button_layout_loading_id :
                        buttoned_layout_loading_id).setCallbacks(this).setCheckNoMoreData(true).setForceLoadMore(
                true);

        // LoadingView Listener
        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onNoNetViewClicked() {
                reloadFeedList();
            }

            @Override
            public void onErrorViewClicked() {
                reloadFeedList();
            }

            @Override
            public void onNoDataViewClicked() {
            }
        });

        startInitData();
    }

    /**
     * Skipped for the followed channel on page 2 while logged out, where the login guide replaces
     * the list.
     */
    public void reloadFeedList() {
        // 关注未登录时候不作下拉刷新
        if (!(mFeedCateId == 14
                && mPageId == 2
                && !HeadlineApplication.isLogin)) {
            feedList.reloadFeedList();
        }
    }

    private void setPullToRefreshEnabled(boolean isEnable) {
        feedList.setCanPullToLoad(isEnable);
    }

    // 填充关注未登录观察布局View
    // 填充首页头Header View
    private void reloadLoginGuideView() {
        // Chooses the loading layout by the same rule as initHeader. Then it re-enables
        // pull-to-refresh and decides which login view to show, so it can be called again after
        // any login change.
        feedList.replaceLoadingView(!(!HeadlineApplication.isLogin
                        && mPageId == 1
                        && mFeedCateId == 14) ?
                no_button_layout_loading_id :
                buttoned_layout_loading_id);
        setPullToRefreshEnabled(true);
        if (!HeadlineApplication.isLogin) {// 未登录
            if (mFeedCateId == 14) {
                if (mPageId == 2) { // 关注
                    // 关注不能刷新出错跳登录界面
                    setPullToRefreshEnabled(false);
                    // The header is hidden and detached here so a logged-out user on page 2 sees
                    // only the full-screen guide.
                    if (attentionLoginGuide != null) {
                        attentionLoginGuide.setVisibility(View.VISIBLE);
                    }
                    if (headLoginView != null) {
                        headLoginView.setVisibility(View.GONE);
                        feedList.removeHeader();
                    }
                } else if (mPageId == 1) { // 首页
                    // Page 1 keeps the feed usable but puts the login header on top. This branch
                    // assumes headLoginView exists, which initHeader ensures for category 14.
                    headLoginView.setVisibility(View.VISIBLE);
                    feedList.replaceLoadingView(buttoned_layout_loading_id);
                    // 添加登录布局
                    feedList.setHeader(headLoginView);
                }
            } else {
                if (attentionLoginGuide != null) {
                    attentionLoginGuide.setVisibility(View.GONE);
                }
                if (headLoginView != null) {
                    headLoginView.setVisibility(View.GONE);
                    feedList.removeHeader();
                }
            }
        } else { // 已经登录
            if (attentionLoginGuide != null) {
                attentionLoginGuide.setVisibility(View.GONE);
            }
            if (headLoginView != null) {
                headLoginView.setVisibility(View.GONE);
                feedList.removeHeader();
            }
        }
    }

    /**
     * Each call builds a new adapter keyed by the category id as a string; the page argument is
     * accepted but not passed on.
     */
    protected HeadlineAdapter generateAdapter(SwipeListView swipeListView, int currentPage,
            Context context, int cateID) {
        return new HeadlineAdapter(swipeListView, context, String.valueOf(cateID));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAttentionLogin:// 关注登录按钮
                // Opens login only when online; otherwise it shows the throttled network error
                // toast.
                if (CommonUtils.isNetworkConnected(thisContext)) {
                    mAttentionLoginListener.login();// 弹出登录界面
                } else {
                    toastNetworkError();
                }
                break;
        }
    }

    /**
     * Visible BaseCardView rows go back into BaseCardViewCache under their class name so other
     * lists can reuse them. Each one first loses its list link and is disposed.
     */
    @Override
    public void onDetach() {
        for (int i = 0; i < mSwipeListView.getChildCount(); i++) {
            View view = mSwipeListView.getChildAt(i);
            if (view instanceof BaseCardView) {
                BaseCardViewCache.putCachedView(((BaseCardView)view), view.getClass().getName());
                ((BaseCardView)view).setSwipeListView(null);
                ((BaseCardView)view).dispose();
            }
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // A pending count that was never shown is saved under the channel name, and setPendingList
        // shows it again after the cards are restored from the database.
        if (hasPendingToast > 0) {
            SharedPreferencesUtil.setPendingToast(mFeedTypeName, hasPendingToast);
        }
        if (mConnectReceiver != null && thisContext != null) {
            thisContext.unregisterReceiver(mConnectReceiver);
        }
        EventBus.getDefault().unregister(this);
        // Saves the adapter's cards under page and category so LoadDBTask can use them if the
        // database query comes back empty.
        FeedCacheManager.getInstance().addFeedCache(mPageId, mFeedCateId, mHeadlineAdapter.getAllPageCardInfos());
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 有网才执行提交不感兴趣
        if (CommonUtils.isNetworkConnected(thisContext)) {
            // Queued "not interested" records are read from a local JSON array file; each element
            // is sent again with its objectId, mid and category. A parse failure is only logged.
            String localdata = CommonUtils.readOrderFile("headlinedata.bin");
            try {
                if (!TextUtils.isEmpty(localdata)) {
                    LogPrinter.i(TAG, "未上传的不感兴趣数据：" + localdata);
                    JSONArray arrJson = new JSONArray(localdata);
                    if (CommonUtils.isNotEmpty(arrJson)) {
                        for (int i = 0; i < arrJson.length(); i++) {
                            JSONObject obj = arrJson.optJSONObject(i);
                            UninterestedManager.getInstance().uninterestedRequest(obj.optString("objectId"), obj.optString("mid"), obj.optString("category"));
                        }
                    }
                }
            } catch (JSONException e) {
                LogPrinter.w(TAG, "json格式异常", e);
            }
        }
    }

    public void notifyHeadlineAdapterChange() {
        if (mHeadlineAdapter != null) {
            mHeadlineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Page timing is reported under the category's uicode in onResume and onPause, so start and
     * end events pair up.
     */
    @Override
    public void onResume() {
        super.onResume();
        WBAgent.onPageStart(CateCacheManager.getUicode(String.valueOf(mFeedCateId)));
        // isActive is read by setUserVisibleHint, so pending toasts replay only while the fragment
        // is between onResume and onStop.
        isActive = true;
        // Cards that were marked offline or wrong while the user was away are removed before they
        // are shown.
        removeZombie();
    }

    @Override
    public void onPause() {
        super.onPause();
        WBAgent.onPageEnd(CateCacheManager.getUicode(String.valueOf(mFeedCateId)));
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    protected int getDataListSize() {
        return mHeadlineAdapter.getSize();
    }

    /**
     * 关注登录
     */
    private View addWeiboLoginHeader() {
        // Builds the header used for category 14. Its button calls the login listener, which may
        // be null, so the call is guarded here, unlike in onClick.
        View headView = View.inflate(thisContext, R.layout.header_dynamic_fragment, null);
        headView.setVisibility(View.VISIBLE);
        View iv_weibo_login = headView.findViewById(R.id.iv_weibo_login);
        iv_weibo_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAttentionLoginListener != null) {
                    mAttentionLoginListener.login();
                }
            }
        });
        return headView;
    }

    // 请求数据完成
    private Response.Listener<JSONObject> getDataSuccessListener(final boolean isLogin) {
        // isLogin is the login state captured when the request started, so logging reflects that
        // state even if login changes before the response.
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jo) {
                // 更新4oclock的最新一次请求
                SharedPreferencesUtil.set4oClockNewDone(getFragmentName());
                int feedShowType;

                // Cards from the float window activity are stored under a separate page id, so
                // they are kept apart from the main feed rows for the same category.
                if (getActivity() instanceof FloatWindowActivity) {
                    feedShowType = DatabaseUtil.FEED_PAGE_ID_FLOAT;
                } else {
                    feedShowType = DatabaseUtil.FEED_PAGE_ID_DEFAULT;
                }
                HeadlineData mNewData = JsonParser.parseHeadlineDataFiltered(jo, String.valueOf(mFeedCateId), feedShowType, -1);

                logGetDataFromServer(mNewData, isLogin);

                // With parsed data, the insert flag is true only when listStatus is 4 or 1, and
                // the cards then go through setPendingList as fresh network data.
                if (mNewData != null && mNewData.data != null) {
                    // 保存数据到db中
                    if (feedList.listStatus == 4
                            || feedList.listStatus == 1) {
                        mDatabaseUtil.insertFeedDataNew(mNewData.data, mFeedCateId, true);
                    } else {
                        mDatabaseUtil.insertFeedDataNew(mNewData.data, mFeedCateId, false);
                    }
                    setPendingList(mNewData.data, false);
                } else {
                    // Toasts appear only when cards are already on screen; an empty list shows
                    // FeedList's own error view after onLoadDataError instead.
                    if (mHeadlineAdapter.getSize() > 0) {
                        // 如果没网
                        if (!CommonUtils.isNetworkConnected(getActivity())) {
                            toastNetworkError();
                        } else {
                            // 服务器数据有误
                            toastBadResult();
                        }
                    }

                    feedList.onLoadDataError();
                }
            }
        };
    }

    /**
     * Failure handling is ignored for the logged-out followed channel on page 2 and after the
     * fragment has detached, because getActivity is needed for the connectivity check.
     */
    private Response.ErrorListener getDataFailListener(final boolean isLogin) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mFeedCateId == 14
                        && mPageId == 2
                        && !HeadlineApplication.isLogin) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                logGetDataFromServer(null, isLogin);

                // Logging runs first with no data, so the failed load is recorded with volume 0.
                feedList.onLoadDataError();
                if (mHeadlineAdapter.getSize() > 0) {
                    // 如果没网
                    if (!CommonUtils.isNetworkConnected(getActivity())) {
                        toastNetworkError();
                    } else {
                        // 服务器数据有误
                        toastBadResult();
                    }
                }
            }
        };
    }

    /**
     * 网络请求的数据设置到page List中
     */
    public void setPendingList(List<PageCardInfo> pendingList, boolean fromDB) {
        // Cards restored from the database replay the saved pending count, but only when no
        // refresh is due. When checkRefreshData is true, LoadDBTask reloads and the network
        // response brings its own count.
        if (fromDB) {
            if (pendingList.size() > 0 && !checkRefreshData()) {
                int num = SharedPreferencesUtil.getPendingToast(getFragmentName());
                if (num > 0) {
                    toastNewData(num);
                }
            }
        } else if (feedList.listStatus == 2
                || feedList.listStatus == 4
                || feedList.listStatus == 1) {
            // Network results announce their own size when listStatus is 2, 4 or 1. With 12 new
            // cards, toastNewData(12) shows or queues "12".
            toastNewData(pendingList.size());
        }

        // Cards are converted into view cards keyed by category before FeedList takes them.
        // updateIds then refreshes the adapter's max and min ids, which the next pull or load-more
        // request sends.
        feedList.onLoadDataOK(FeedCardCache.toSmartViewCards(String.valueOf(mFeedCateId), pendingList));

        mHeadlineAdapter.updateIds();
    }

    /**
     * True until today's first refresh has been marked done by the success listener.
     */
    protected boolean checkRefreshData() {
        return !SharedPreferencesUtil.todayHasLoaded4oClockNews(getFragmentName());
    }

    public void onEvent(NoPicEvent event) {
        mHeadlineAdapter.notifyDataSetChanged();
    }

    public void onEvent(LoadUserInfoSuccessEvent event) {
        // Zeroing maxId makes the next pull request send max_id 0. Category 14 resets its list,
        // other categories restore theirs, and only the visible tab reloads now.
        mHeadlineAdapter.maxId = 0;
        // The login views change before the pending count is cleared and the list is reset or
        // restored, so a later reload starts from the new state.
        reloadLoginGuideView();
        cancelPendingToast();
        if (mFeedCateId == 14) {
            feedList.reset();
        } else {
            feedList.restore();
        }

        if (getUserVisibleHint()) {
            reloadFeedList();
        }
    }

    /**
     * Only the followed channel depends on the account. Its stored rows are cleared first, so a
     * later LoadDBTask cannot restore the previous user's cards.
     */
    public void onEvent(LoginOutEvent event) {
        if (mFeedCateId == 14) {
            mDatabaseUtil.clearHeadlineByKind(mFeedCateId);
            cancelPendingToast();
            feedList.reset();
            reloadLoginGuideView();
            reloadFeedList();
        }
    }

    /**
     * Scrolls smoothly back to the first row with no offset over 200 ms.
     */
    public void scrollToTop() {
        if (mSwipeListView != null) {
            mSwipeListView.smoothScrollToPositionFromTop(0, 0, 200);
        }
    }

    /**
     * Cases by count: above 0 while visible shows the toast and clears any pending count; above 0
     * while hidden stores it. 0 while visible shows the no-data text; 0 while hidden drops the
     * pending count. -1 does nothing, which makes a replay of an empty pending value a no-op.
     */
    private void toastNewData(int num) {
        // 父Activity也应该实现了这个接口才行
        if (showToastViewListener != null && isAdded()) {
            if (num > 0) {
                if (getUserVisibleHint()) {
                    showToastViewListener.showToastView(true, getString(R.string.toast_request_success, num), mCurrentPosition);
                    cancelPendingToast();
                } else {
                    hasPendingToast = num;
                }
            } else if (num == 0) {
                if (getUserVisibleHint()) {
                    showToastViewListener.showToastView(true, getString(R.string.no_data_desc, num), mCurrentPosition);
                    cancelPendingToast();
                } else {
                    hasPendingToast = -1;// 这次0条会覆盖上次的
                }
            }
        } else if (!isAdded() && num > 0) {
            // 如果fragment条被回收的话就保存记录，下次打开此tab再弹出
            // 保存一个带代回收的记录
            SharedPreferencesUtil.setPendingToast(mFeedTypeName, num);
        }
    }

    /**
     * Set in onResume and cleared in onStop.
     */
    boolean isActive = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 立刻切到其他ICON的Hint为false
        if (isVisibleToUser && showToastViewListener != null && getActivity() != null) {
            // Any toast left over from the tab being left is hidden as soon as this tab becomes
            // visible.
            showToastViewListener.hideToastView(true);
        }
        // Replays a count stored while the tab was hidden. For example, a background load of 7
        // sets hasPendingToast to 7 and switching to the tab shows it.
        if (isVisibleToUser && isActive) {
            toastNewData(hasPendingToast);
        }
    }

    /**
     * Clears both the in-memory count and the saved SharedPreferences copy so neither can replay
     * later.
     */
    private void cancelPendingToast() {
        hasPendingToast = -1;
        SharedPreferencesUtil.cancelPendingToast(getFragmentName());
    }

    private String getFragmentName() {
        return mFeedTypeName;
    }

    /**
     * Page 2 replaces the category uicode with a fixed code. listStatus 3 is logged as a "more"
     * load and any other status as "new", with the card count as volume and the user id as fcode
     * only when logged in.
     */
    private void logGetDataFromServer(HeadlineData mNewData, boolean isLogin) {

        String uicode = CateCacheManager.getUicode(String.valueOf(mFeedCateId));
        if (mPageId == 2) {
            uicode = "10000296";
        }
        if (feedList.listStatus == 3) {
            boolean hasData = (mNewData != null && CommonUtils.isNotEmpty(mNewData.data));
            FeedLoadDataAction.ExtraBuilder builder = new FeedLoadDataAction.ExtraBuilder();
            String extra = builder.setVolume(hasData ? mNewData.data.size() :
                    0).setUser(isLogin).setFcode(isLogin ?
                    HeadlineApplication.mUid :
                    "").setLoad("more").createExtra();
            ActionUtils.saveSDKAction(new FeedLoadDataAction(uicode, extra));
        } else {
            boolean hasData = (mNewData != null && CommonUtils.isNotEmpty(mNewData.data));
            FeedLoadDataAction.ExtraBuilder builder = new FeedLoadDataAction.ExtraBuilder();
            String extra = builder.setVolume(hasData ? mNewData.data.size() :
                    0).setUser(isLogin).setLoad("new").setFcode(isLogin ?
                    HeadlineApplication.mUid :
                    "").createExtra();
            ActionUtils.saveSDKAction(new FeedLoadDataAction(uicode, extra));
        }
    }

    /**
     * Resends the queued "not interested" records each time the network comes back, after skipping
     * the first broadcast received.
     */
    public class ConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = CommonUtils.isNetworkConnected(thisContext);
            if (isFirstConnectChanged) {
                isFirstConnectChanged = false;
            } else {
                if (isConnected) {
                    String localdata = CommonUtils.readOrderFile("headlinedata.bin");
                    try {
                        if (!TextUtils.isEmpty(localdata)) {
                            JSONArray arrJson = new JSONArray(localdata);
                            if (CommonUtils.isNotEmpty(arrJson)) {
                                for (int i = 0; i < arrJson.length(); i++) {
                                    JSONObject obj = arrJson.optJSONObject(i);
                                    UninterestedManager.getInstance().uninterestedRequest(obj.optString("objectId"), obj.optString("mid"), obj.optString("category"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        LogPrinter.e(TAG, "收到网络切换的广播解析json异常", e);
                    }
                }
            }
        }
    }

    /**
     * Shares lastToastTime with toastBadResult, so only one error toast of either kind can show
     * every 2000 ms. A toast at 10000 ms blocks another until after 12000 ms, and hidden tabs
     * never toast.
     */
    private void toastNetworkError() {
        if (getUserVisibleHint() && System.currentTimeMillis() - lastToastTime > 2000) {
            lastToastTime = System.currentTimeMillis();
            ToastUtils.showError(HeadlineApplication.getApplication(),
                    HeadlineApplication.getApplication().getString(R.string.network_error));
        }
    }

    private void toastBadResult() {
        if (getUserVisibleHint() && System.currentTimeMillis() - lastToastTime > 2000) {
            lastToastTime = System.currentTimeMillis();
            ToastUtils.showError(HeadlineApplication.getApplication(), HeadlineApplication.getApplication().getString(R.string.toast_request_fail));
        }
    }

    long lastToastTime = 0;

    //---------------
    // 暂时屏蔽网络请求 && 填充Loading数据 && 加载本地数据
    //---------------

    public void startInitData() {
        // Requests are held back first, so FeedList does not fetch before the local cards are
        // restored.
        feedList.blockRequestTemporarily();
        // The logged-out followed channel on page 2 skips both the loading view and the database
        // read, leaving the login guide alone on screen.
        if (!(mFeedCateId == 14
                 && mPageId == 2
                 && !HeadlineApplication.isLogin)) {
            feedList.getLoadingView().showLoading();
            new LoadDBTask().execute("");
        }
    }

    /**
     * Layout ids chosen between in initHeader and reloadLoginGuideView.
     */
    public int no_button_layout_loading_id = R.layout.layout_loading_feed;
    public int buttoned_layout_loading_id = R.layout.layout_loading_feed_buttoned;

    /**
     * The first load sends max_id and min_id as 0 and asks for 20 cards, while pull and load-more
     * send the adapter's ids and 5. "num" is a per-channel count read from SharedPreferences in
     * all three.
     */
    @Override
    public HashMap<String, String> getStartLoadParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("load", "new");
        params.put("cate_id", String.valueOf(mFeedCateId));
        params.put("max_id", "0");
        params.put("min_id", "0");
        params.put("num", String.valueOf(SharedPreferencesUtil.getChannelLoadCount("" + mFeedCateId)));
        params.put("cnt", String.valueOf(20));
        return params;
    }

    @Override
    public HashMap<String, String> getPullToLoadParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("load", "new");
        params.put("cate_id", String.valueOf(mFeedCateId));
        // After LoadUserInfoSuccessEvent, maxId is 0 here until updateIds sets it from new cards.
        params.put("max_id", String.valueOf(mHeadlineAdapter.maxId));
        params.put("min_id", String.valueOf(mHeadlineAdapter.minId));
        params.put("num", String.valueOf(SharedPreferencesUtil.getChannelLoadCount("" + mFeedCateId)));
        params.put("cnt", String.valueOf(5));
        return params;
    }

    @Override
    public HashMap<String, String> getLoadMoreParam() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("load", "more");
        params.put("cate_id", String.valueOf(mFeedCateId));
        params.put("max_id", String.valueOf(mHeadlineAdapter.maxId));
        params.put("min_id", String.valueOf(mHeadlineAdapter.minId));
        params.put("num", String.valueOf(SharedPreferencesUtil.getChannelLoadCount("" + mFeedCateId)));
        params.put("cnt", String.valueOf(5));
        return params;
    }

    /**
     * Success and failure listeners capture the login state at this moment and share a tag that
     * abortRequestFeed can cancel.
     */
    @Override
    public void startRequestFeed(HashMap<String, String> params) {
        GetHeadlineDataManager.getInstance().getData2(getDataSuccessListener(HeadlineApplication.isLogin),
                getDataFailListener(HeadlineApplication.isLogin), mFeedCateId, getRequestTag(), params);
    }

    @Override
    public void abortRequestFeed() {
        GetHeadlineDataManager.getInstance().cancelAll(getRequestTag());
    }

    /**
     * Adding hashCode keeps tags apart for two fragments showing the same channel name, so
     * cancelAll affects only this instance.
     */
    private String getRequestTag() {
        return getFragmentName() + hashCode();
    }

    /**
     * For each id in the static offline list, the adapter is scanned from the end. The first match
     * is removed from the list and from the database by card id, and the break stops after one
     * card per id, so removing at j never shifts an index still to be checked.
     */
    public synchronized void removeZombie() {
        boolean removed = false;
        ArrayList<String> zombies = FeedCacheManager.offlineAndWrongOidList;
        for (int i = 0; i < zombies.size(); ++i) {
            String zombieId = zombies.get(i);
            if (!TextUtils.isEmpty(zombieId)) {
                PageCardInfo info;
                for (int j = (mHeadlineAdapter.getSize() - 1); j >= 0; --j) {
                    info = mHeadlineAdapter.getItems().get(j).getFirstInfo();
                    if (zombieId.equals(info.mObjectId)) {
                        mHeadlineAdapter.removeAt(j);
                        removed = true;
                        DatabaseUtil.getInstance().deleteHeadlineById(String.valueOf(info.mCardId));
                        break;
                    }
                }
            }
        }

        // Both static lists are cleared after the scan, including unCollectOidList, which this
        // method does not read, so each id is handled at most once across all instances.
        FeedCacheManager.unCollectOidList.clear();
        FeedCacheManager.offlineAndWrongOidList.clear();

        if (removed) {
            // If removals leave the list empty, FeedList is reset and loads again instead of
            // showing an empty list.
            if (mHeadlineAdapter.getSize() == 0) {
                feedList.reset();
                feedList.startLoadData();// 触发列表重新请求
            } else {
                mHeadlineAdapter.notifyDataSetChanged();
            }
        }
    }

    // 数据库加载数据
    class LoadDBTask extends AsyncTask<String, Integer, List<PageCardInfo>> {
        /**
         * Reads up to 40 stored cards for the category off the main thread, only when the adapter
         * is empty and the tab is not the logged-out followed channel on page 2. An empty result
         * falls back to the memory cache filled in onDestroy.
         */
        @Override
        protected List<PageCardInfo> doInBackground(String... params) {
            // 本地加载前40条数据缓存
            List<PageCardInfo> cachedCards = null;
            if (getDataListSize() <= 0 && !(mPageId == 2 &&
                    mFeedCateId == 14
                    && !HeadlineApplication.isLogin)) {
                // 先查数据库，没有再取内存缓存
                cachedCards = mDatabaseUtil.queryFeedData(40, mFeedCateId);
                if (CommonUtils.isEmpty(cachedCards)) {
                    cachedCards = FeedCacheManager.getInstance().getFeedCache(mPageId, mFeedCateId);
                }
            }
            // Returns null when the read was skipped, and onPostExecute treats null as no cache.
            return cachedCards;
        }

        @Override
        protected void onPostExecute(List<PageCardInfo> cachedCards) {
            // Cached cards are shown first. A reload follows when nothing was cached or today's
            // first refresh is still due, so a first open of the day shows old cards and fetches
            // new ones.
            boolean hasCache = cachedCards != null && cachedCards.size() > 0;
            if (hasCache) {
                setPendingList(cachedCards, true);
            }
            // 界面打开先进入pullUpToRefresh！
            if (!hasCache || checkRefreshData()) {
                reloadFeedList();
            }
        }
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    /**
     * The 44 dp bar plus the status bar height in pixels; 50 dp is used for the bottom. Both are
     * presumably the space that auto-play treats as covered.
     */
    @Override
    protected int getListTopOffset() {
        return DisplayUtils.dpToPx(44.0F) + DisplayUtils.getStatusBarHeight(HeadlineApplication.getInstance());
    }

    @Override
    protected int getListBottomOffset() {
        return DisplayUtils.dpToPx(50.0F);
    }

    @Override
    protected SwipeListView getListView() {
        return mSwipeListView;
    }
}
