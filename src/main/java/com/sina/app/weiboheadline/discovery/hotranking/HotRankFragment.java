/*
 * Hosts the hot ranking list and acts as the view for HotRankPresenter. When the view is created,
 * it wires the list to the presenter. A preload while visible fills the list from cache and then
 * starts a network load, and each result comes back through the show methods to be bound to the
 * list. A card id arriving through processData is held in pushCardId and handled once network data
 * has been shown: it is moved to the top when already listed, or fetched by id and inserted there.
 * Scroll idle states are logged as actions.
 */
package com.sina.app.weiboheadline.discovery.hotranking;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.HotRankScrollAction;
import com.sina.app.weiboheadline.log.action.VideoPlayAction;
import com.sina.app.weiboheadline.log.pagesession.AppForegroundTracker;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.ui.fragment.BaseListFragment;
import com.sina.app.weiboheadline.ui.model.HotRankCardInfo;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.view.CommonLoadMoreView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListHotRankCardInfo;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class HotRankFragment extends BaseListFragment implements HotRankContract.ViewContract {

    /**
     * Created in onInnerCreateView, so it is null before the view exists; getState and
     * checkPendingPush test for that.
     */
    private FeedListHotRankCardInfo feedList;
    private HotRankContract.PresenterContract presenter;
    /**
     * Set only by showData and showLoadError, never by cached data, so a pending push waits for
     * the first network answer.
     */
    private boolean dataLoaded;
    /**
     * Card id taken from the launch URI; cleared after one check in checkPendingPush.
     */
    private String pushCardId;

    public HotRankFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the same page id that setupList gives the list and the VideoPlayAction.
        setPageActionInfo(new ActionRecord("", "30000197", "热榜页"));
    }

    @Nullable
    @Override
    public View onInnerCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_hot_ranking, container, false);
        feedList = (FeedListHotRankCardInfo) root.findViewById(R.id.feed_list_hot);
        setupList(feedList);
        // The presenter's constructor also passes itself back through onResult, so this field is
        // already set before this assignment completes.
        presenter = new HotRankPresenter(this);
        // When the fragment is already visible, the cache is loaded at once instead of waiting for
        // a later preload call.
        if (isFragmentVisibleToUser()) {
            onPreload();
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume lets the presenter compare the shown cards with FeedCardCache ids; a match
        // clears the stored cache and triggers refresh.
        presenter.clearStaleCache();
    }

    @Override
    public CommonLoadMoreView createLoadMoreView() {
        final CommonLoadMoreView view = new CommonLoadMoreView(getActivity(), R.layout.hot_ranking_footer_layout);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void setupList(final FeedListHotRankCardInfo feedList) {
        SwipeListView listView = feedList.getListView();
        listView.setItemsCanFocus(false);
        HotRankingAdapter adapter = new HotRankingAdapter(listView, getActivity());
        feedList.setAdapter(adapter)
                .setLoadMoreView(getLoadMoreView())
                .setCanLoadMore(true)
                .setAutoLoadEnabled(false)
                .setCanPullToLoad(true)
                .setRefreshStartsLoad(true)
                .setPageStyle(PageStyle.FragmentAccountArticle)
                .setAutoPlayOnScrollListener(this);
        feedList.setPageId("30000197");
        feedList.setLoadMoreAction(new Runnable() {
            @Override
            public void run() {
            }
        });
        feedList.setRequestParamProvider(new FeedListBase.RequestParamProvider() {
            @Override
            public HashMap<String, String> getStartLoadParams() {
                return null;
            }

            @Override
            public HashMap<String, String> getLoadNewParams() {
                // Returns no params; the call only records a video play action for this page, and
                // the real request map is built in onRequest.
                VideoPlayAction action = new VideoPlayAction("30000197");
                ActionUtils.saveAction(action);
                return null;
            }

            @Override
            public HashMap<String, String> getLoadMoreParams() {
                return null;
            }

            @Override
            public void onRequest(FeedListBase.RequestType mRequestType, HashMap<String, String> params) {
                // Builds a fresh map and ignores the params the list passes in. cur_uid is added
                // only outside guest mode and only when a guest user id is stored, so a guest-mode
                // session sends an empty map.
                Map<String, String> param = new HashMap<>();
                if (!BaseConfig.isGuestMode()) {
                    if (!TextUtils.isEmpty(WbSdkManager.getGuestUserId(getActivity()))) {
                        param.put("cur_uid", WbSdkManager.getGuestUserId(getActivity()));
                    }
                }
                presenter.loadPage(mRequestType, param);
            }

            @Override
            public void resetParams() {
                // Cancels every request the presenter queued under its tag, including a pending
                // push card fetch.
                presenter.cancelRequests();
            }
        });

        feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onErrorViewClicked() {
                // All three loading states retry the same way, with a plain start load and no
                // observer.
                feedList.startLoad((Observer) null);
            }

            @Override
            public void onNoDataViewClicked() {
                feedList.startLoad((Observer) null);
            }

            @Override
            public void onNoNetViewClicked() {
                feedList.startLoad((Observer) null);
            }
        });

        feedList.setActionOnScrollListener(new FeedListBase.OnFeedScrollListener() {
            @Override
            public void onScrollStateChanged2(SwipeListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    HotRankScrollAction action = new HotRankScrollAction();
                    // Marks the slide as finished only when the last row is visible, e.g. 20 rows
                    // with last visible position 19.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        action.markSlideFinish();
                    }
                    ActionUtils.saveAction(action);
                }
            }

            @Override
            public void onScroll2(SwipeListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public static HotRankFragment newInstance() {
        return new HotRankFragment();
    }

    @Override
    public void onPreload() {
        // Loads cache only when the adapter holds no cards, so a revisit keeps the shown list;
        // feedList is null until the view exists.
        if (feedList != null && feedList.getAdapter() != null && feedList.getAdapter().getSize() <= 0) {
            presenter.loadCache();
        }
    }

    @Override
    public void onPrepareFeed() {
        super.onPrepareFeed();
        // Posts a load-and-scroll-to-top after the base class's preparation.
        refresh();
    }

    @Override
    public void showData(FeedListBase.RequestType type, List<HotRankCardInfo> list) {
        // Marks network data as arrived before binding, since bindListData runs checkPendingPush,
        // which returns early while this is false.
        dataLoaded = true;
        if (list == null || list.isEmpty()) {
            // An empty answer keeps the current cards. The toast appears only when cards remain on
            // screen, and refreshData lets the list settle the request of this type.
            if (feedList.hasData()) {
                ToastUtils.showNormal(thisContext, thisContext.getString(R.string.main_hot_no_data));
            }
            feedList.refreshData(type);
        } else {
            // Binds as a start load whatever type was requested, then schedules auto play.
            bindListData(FeedListBase.RequestType.TYPE_START_LOAD, list);
            scheduleAutoPlay(true);
        }
    }

    @Override
    public void showCachedData(List<HotRankCardInfo> list) {
        // An empty or failed cache still falls through to startLoadNew, so a network load follows
        // every cache attempt.
        if (list != null && !list.isEmpty()) {
            bindListData(FeedListBase.RequestType.TYPE_START_LOAD, list);
        }
        feedList.startLoadNew((Observer) null);
    }

    @Override
    public void showLoadError(FeedListBase.RequestType type, NetError error, int errorCode) {
        dataLoaded = true;
        // A server errors response arrives with a null NetError and gets no toast; only transport
        // failures do.
        if (error != null) {
            showErrorToast(R.string.toast_request_fail);
        }
        feedList.refreshData(type);
    }

    @Override
    public void showPushError(NetError error, String errorMessage) {
        // A NetError, including the empty one the presenter creates for an errors response, shows
        // the network message; otherwise the server's own toast text is shown.
        if (error != null) {
            showErrorToast(R.string.main_hot_network_error);
        } else {
            ToastUtils.showNormal(thisContext, errorMessage);
        }
    }

    @Override
    public void showPushCard(HotRankCardInfo card) {
        // Null means the fetched response held no card with the requested id.
        if (card == null) {
            ToastUtils.showNormal(thisContext, thisContext.getString(R.string.main_hot_no_push_data));
        } else {
            addPushCard(card);
        }
    }

    @Override
    public ArrayList<HotRankCardInfo> getState() {
        // Null before the view is created; the presenter treats null like an empty list.
        return feedList != null ? feedList.getListData() : null;
    }

    @Override
    public void refresh() {
        // Posted to the handler so the load runs on a later main-thread turn, since
        // clearStaleCache can call this from inside onResume.
        handler.post(new Runnable() {
            @Override
            public void run() {
                feedList.startLoadAndScrollTop(true, null);
            }
        });
    }

    @Override
    public void onRefreshComplete() {
        refresh();
    }

    @Override
    public void onResult(@NonNull HotRankContract.PresenterContract presenter) {
        this.presenter = presenter;
    }

    private void showErrorToast(@StringRes int msgResId) {
        // Toasts only while the fragment is visible to the user and the list already shows cards;
        // with no connection, the network error text replaces the given message.
        if (getUserVisibleHint() && feedList.hasData()) {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(msgResId));
            } else {
                ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
            }
        }
    }

    private void bindListData(FeedListBase.RequestType type, @NonNull List<HotRankCardInfo> list) {
        feedList.onDataLoaded(type, list);
        // Every bind, cached or network, retries a pending push, but only binds after network data
        // pass the dataLoaded check.
        checkPendingPush();
    }

    private void checkPendingPush() {
        LogPrinter.logVerbose(TAG, "check push hot is started");
        if (!dataLoaded || TextUtils.isEmpty(pushCardId) || feedList == null) {
            return;
        }
        LogPrinter.logVerbose(TAG, "check push hot is runned");
        // Moving an already listed card is preferred over a request; when the adapter lacks it,
        // the card is fetched and later inserted by showPushCard.
        if (((HotRankingAdapter) feedList.getAdapter()).moveToTop(pushCardId)) {
            feedList.getListView().setSelection(0);
        } else {
            presenter.loadPushCard(pushCardId);
        }
        // Cleared in both branches, so one push id is handled only once.
        pushCardId = null;
    }

    /**
     * Inserts the card at the top without an id check, which checkPendingPush has already done
     * through moveToTop, then jumps to row 0 so it is visible.
     */
    private void addPushCard(@NonNull HotRankCardInfo card) {
        ((HotRankingAdapter) feedList.getAdapter()).addToTop(card);
        feedList.getListView().setSelection(0);
    }

    @Override
    public void processData(Intent intent) {
        if (intent != null) {
            Uri mUri = intent.getData();
            LogPrinter.logInfo(TAG, "URI:" + mUri);
            if (mUri != null) {
                SchemeMap schemeMap = CommonUtils2.parseScheme(mUri.toString());
                if (schemeMap != null) {
                    Map<String, ?> params = schemeMap.getParamsMap();
                    // Only the id parameter of the parsed scheme is used, and the cast expects a
                    // string value.
                    pushCardId = (String) params.get("id");
                    LogPrinter.logVerbose(TAG, "pushHotId is " + pushCardId);
                    // 已经在前台才需要走
                    if (AppForegroundTracker.getInstance().isForeground()) {
                        // While the app is in the background, the id waits in pushCardId and is
                        // handled at the next bind after network data.
                        checkPendingPush();
                    }
                }
            }
        }
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    @Override
    protected int getListTopOffset() {
        // Top offset is 44dp plus the status bar height; the bottom offset is a fixed 50dp.
        return DisplayUtils.dpToPx(44) + DisplayUtils.getStatusBarHeight(HeadlineApplication.getInstance());
    }

    @Override
    protected int getListBottomOffset() {
        return DisplayUtils.dpToPx(50);
    }

    @Override
    protected SwipeListView getListView() {
        return feedList.getListView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding closes videos of this activity; showing again reschedules auto play.
            VideoPlayManager.getInstance().closeByActivity(getActivity());
        } else {
            scheduleAutoPlay(false);
        }
    }
}
