/*
 * Shows one video channel's feed in a list. It first fills the list from the local card cache,
 * then asks the network through FeedVideoRequest when the channel has not synced today or the
 * cache is empty. Each response is parsed into smart-view cards and prefetched, then inserted
 * after an optional blank-card removal animation. Visibility changes decide whether result toasts
 * are shown or parked in StringStore, and whether video auto-plays or playback is closed. The host
 * activity and the fragment tagged "2" get feed events through callbacks, and onPause writes the
 * current cards back to LoadDataController.
 */
package com.sina.app.weiboheadline.mainfeed.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.base.network.RequestUtils;
import com.sina.app.weiboheadline.dao.cache.BaseDao;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.event.ObserverHolder;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.manager.StringStore;
import com.sina.app.weiboheadline.mainfeed.activity.BaseFeedFragment.FeedHostCallback;
import com.sina.app.weiboheadline.mainfeed.activity.FeedRequestEvent;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.mainfeed.adapter.CardFeedAdapter;
import com.sina.app.weiboheadline.mainfeed.adapter.SmartViewCardAdapter;
import com.sina.app.weiboheadline.mainfeed.cache.FetchStateManager;
import com.sina.app.weiboheadline.mainfeed.cache.LoadDataController;
import com.sina.app.weiboheadline.request.FeedVideoRequest;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.BlankPageCardInfo;
import com.sina.app.weiboheadline.ui.model.HeadlineData;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.CardViewCache;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.CardArticleVideoFeedView;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListSmartViewCardInfo;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class VideoFeedFragment extends BaseFeedFragment
        implements FeedListBase.FeedRefreshCallback {

  /**
   * index is stored under "position" and position under "page_id"; onAttach reads them back with
   * the same keys into position and pageIndex.
   */
  public static VideoFeedFragment newInstance(int index, int position, String cateId,
      String title, String uicode) {
    VideoFeedFragment fragment = new VideoFeedFragment();
    Bundle args = new Bundle();
    args.putInt("position", index);
    args.putInt("page_id", position);
    args.putString("cate_id", cateId);
    args.putString("cate_name", title);
    args.putString("cate_uicode", uicode);
    fragment.setArguments(args);
    return fragment;
  }

  protected SwipeListView listView;
  private FeedListSmartViewCardInfo feedList;

  @Override
  public void onAttach(Activity context) {
    super.onAttach(context);
    Bundle args = getArguments();
    pageIndex = args.getInt("page_id", 2);
    cateId = args.getString("cate_id");
    defaultTag = args.getString("cate_name");
    String uiCode = args.getString("cate_uicode");
    position = args.getInt("position",0);
    setPageActionInfo(new ActionRecord("", uiCode, defaultTag));

    if(context instanceof FeedHostCallback){
      activityCallback = (FeedHostCallback)context;
    }
    // The fragment under tag "2" can fill two roles: the MainVideoFragment passed with feed events
    // and the RefreshCallback used by showToast. Either field stays null when the tag finds
    // nothing or another type.
    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(String.valueOf(2));
    if (fragment instanceof MainVideoFragment) {
      headlineFragment = (MainVideoFragment) fragment;
    }
    if (fragment instanceof RefreshCallback) {
      fragmentCallback = (RefreshCallback)fragment;
    }
  }

  /**
   * Holds a pending toast text per channel while this fragment is not visible; setUserVisibleHint
   * takes it out and passes it to showToast again.
   */
  StringStore toastCache = StringStore.getInstance();

  @Override
  public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return View.inflate(thisContext, R.layout.fragment_headline, null);
  }

  @Override
  public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindViews(view);
    if(isFragmentVisibleToUser()){
      onPreload();
    }
  }

  /**
   * Makes this fragment the list's request parameter provider, so list loads reach onRequest.
   * Retry clicks on the error or no-network views restart loading without an observer, and the
   * no-data view ignores clicks.
   */
  private void bindViews(View view){
    feedList = (FeedListSmartViewCardInfo)view.findViewById(R.id.feed_list_main);
    listView = feedList.getListView();

    adapter = createAdapter();
    feedList.setAdapter(adapter)
      .setLoadMoreView(getLoadMoreView())
      .setCanLoadMore(true)
      .setCanPullToLoad(true)
      .setPageStyle(PageStyle.FragmentVideo)
      .setRequestParamProvider(this)
      .setPageId("30000167")
      .setRefreshCallback((FeedListBase.FeedRefreshCallback) this)
      .setAutoPlayOnScrollListener(this);

    feedList.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener(){
      @Override
      public void onErrorViewClicked() {
        feedList.startLoad(null);
      }

      @Override
      public void onNoNetViewClicked() {
        feedList.startLoad(null);
      }

      @Override
      public void onNoDataViewClicked() {
      }
    });
  }

  @Override
  public void onPreload(){
    if (adapter.getItems().size() > 0) {
      return ;
    }
    feedList.disableLoading();
    feedList.getLoadingView().showLoading();

    PageCardInfoDao.getInstance().loadFeedData(20, getFeedCateId(),
            new BaseDao.ResultCallback() {
              @Override
              public void notify(Object result) {
                List<PageCardInfo> data = (List<PageCardInfo>) result;
                // Cached cards are shown as a start-load result, and a network load follows only
                // when needsNetworkRefresh is true. With no cached cards, the initial network load
                // runs only if the fragment is visible when the DAO calls back.
                boolean hasDBData = data != null && data.size() > 0;
                if (hasDBData) {
                  LogPrinter.logError("FragmentVideo", "hasDBData:size " + data.size());
                  feedList.onDataLoaded(FeedListBase.RequestType.TYPE_START_LOAD,
                          FeedCardCache.toSmartViewCards(null, data));
                  if (needsNetworkRefresh()) {
                    feedList.startLoad(reloadObservable.observer);
                  } else {
                    feedList.setCanLoadMore(true);
                  }
                } else {
                  if (isFragmentVisibleToUser()) {
                    LogPrinter.logError("FragmentVideo", " no DBData ");
                    feedList.loadInitial();
                  }
                }
              }
            });
  }

  /**
   * Uses the same key that the success listener passes to markSyncedToday, so after one successful
   * response per day a cache hit is not followed by a network load.
   */
  protected boolean needsNetworkRefresh() {
    return !SettingsUtils.isSyncedToday(getFeedCateId());
  }

  @Override
  public void onRequest(final FeedListBase.RequestType requestType, HashMap<String, String> params) {
    params.putAll(RequestUtils.getPublicParams());
    HttpSuccessListener<JSONObject> successListener = createSuccessListener(requestType, false);
    HttpErrorListener errorListener = createErrorListener(requestType, false);

    new FeedVideoRequest(cateId, params)
        .enqueue(getState(),
            new FeedVideoRequest.InnerSuccessListener(cateId, successListener),
            errorListener
        );
  }

  @Override
  protected String getState() {
    return defaultTag + hashCode();
  }

  public CardFeedAdapter createAdapter(){
    return new CardFeedAdapter(cateId, listView);
  }

  @Override
  protected HttpSuccessListener<JSONObject> createSuccessListener(final FeedListBase.RequestType type, final boolean cacheFirst) {
    return new HttpSuccessListener() {
      @Override
      public void onSuccess(Object object) {
        JSONObject jsonObject = (JSONObject) object;
        // The sync mark and the loadnew/loadmore record happen before parsing, so they apply even
        // when the response yields no cards.
        SettingsUtils.markSyncedToday(getFeedCateId());

        final String action = (type != FeedListBase.RequestType.TYPE_LOAD_MORE) ? "loadnew" : "loadmore";
        LoadDataController.getInstance().addCategory(getFeedCateId(), action);

        HeadlineData data = JsonParser.parseHeadlineDataFiltered(jsonObject, getFeedCateId(), 2, AceModel.CARD_VIDEO_FEED);

        if(data != null && data.data != null && data.data.size() > 0) {
          // A count toast is sent only in these load states and only while attached; showToast
          // then shows it now or parks it.
          if (feedList.loadState == 2
                  || feedList.loadState == 4 || feedList.loadState == 1) {
            if (isAdded()) {
              String toastMsg = thisContext.getString(R.string.toast_video_request_success, data.data.size());
              showToast(toastMsg);
            }
          }
          final List<SmartViewCardInfo> list = FeedCardCache.toSmartViewCards(cateId, data.data);

          LogPrinter.logVerbose("VideoPlayManager", "FragmentVideo 获取到数据 ");
          for (int i = 0; i < data.data.size(); i++) {
            LogPrinter.logVerbose("VideoPlayManager", "MediaDataObject  oid " + data.data.get(i).mObjectId);
          }
          // Prefetching starts before the cards reach the adapter.
          VideoCacheManager.getInstance().prefetchCards(list);

          // The list is only updated inside the callback, after any blank-card animation ends. A
          // negative pendingRemovePosition means there is nothing to remove.
          loadWithAnimation(type, list, new SmartViewCardAdapter.AnimationCallback() {
            @Override
            public void onAnimationEnd(Animator animation, int pendingRemovePosition) {
              if(pendingRemovePosition >= 0){
                adapter.removeAt(pendingRemovePosition);
              }
              appendBlankCard(type, list);
              feedList.onDataLoaded(type, list);
              feedList.setCanLoadMore(true);
            }
          });
        } else {
          // An empty result gives a toast only when the list already has items; connectivity picks
          // the network-error or no-data text. refreshData ends the request state in both cases.
          if (adapter.getItems().size() > 0) {
            if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
              showNetworkError();
            } else {
              showToast(thisContext.getString(R.string.no_data_desc2));
            }
          }
          feedList.refreshData(type);
        }
      }
    };
  }

  private void loadWithAnimation(FeedListBase.RequestType type, List<SmartViewCardInfo> list, SmartViewCardAdapter.AnimationCallback animationCallback) {
    // Load-more animates a blank-card removal only when consumePendingLoad returns true for this
    // channel. Load-new always animates one, and every other type calls back at once with -1. If
    // the list is disabled or empty, the callback is never run.
    if(isListEnabled() && list.size() > 0){
      if (type == FeedListBase.RequestType.TYPE_LOAD_MORE) {
        if(FetchStateManager.getInstance().consumePendingLoad(cateId)){
          adapter.removeFirstBlankCard(type, animationCallback);
        }else{
          animationCallback.onAnimationEnd(null, -1);
        }
      } else if (type == FeedListBase.RequestType.TYPE_LOAD_NEW) {
         adapter.removeFirstBlankCard(type, animationCallback);
      } else {
        animationCallback.onAnimationEnd(null, -1);
      }
    }
  }

  void appendBlankCard(FeedListBase.RequestType type, List<SmartViewCardInfo> list){
    // For load-new onto a list that already has cards, a blank card is appended after the new
    // ones. For example, 8 new cards on a 20-card list become 9 entries, and the next load-new
    // starts with removeFirstBlankCard.
    if(isListEnabled() && list.size()>0 && feedList.getAdapter().getSize() > 0 && type == FeedListBase.RequestType.TYPE_LOAD_NEW){
      list.add(SmartViewCardInfo.getSmartViewCardInfo(new BlankPageCardInfo(1)));
    }
  }

  /**
   * Overridable switch that gates both the removal animation and the blank card; always true here.
   */
  protected boolean isListEnabled() {
    return true;
  }

  @Override
  protected HttpErrorListener createErrorListener(final FeedListBase.RequestType requestType, final boolean cacheFirst) {
    return new HttpErrorListener() {
      @Override
      public void onError(NetError error) {
        // Nothing is done once detached. Otherwise the request state ends first, and an error
        // toast appears only when cards are already shown, chosen by connectivity.
        if(getActivity() == null) {
          return;
        }
        feedList.refreshData(requestType);
        if (adapter.getItems().size() > 0) {
          if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
            showNetworkError();
          } else {
            showRequestFailed();
          }
        }
      }
    };
  }

  protected void showToast(String toastMsg) {
    // An empty text, such as a channel with nothing parked, returns early. The toast goes out
    // through fragmentCallback only when this fragment is visible and the current activity is
    // MainTabActivity; otherwise the text is parked under cateId.
    if (TextUtils.isEmpty(toastMsg)) {
      return;
    }
    boolean isVisible = isFragmentVisibleToUser();
    Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
    boolean isMainActivity = (activity != null && activity instanceof MainTabActivity);
    if (isVisible && isMainActivity) {
      LogPrinter.logInfo("FragmentVideo", toastMsg + ",mFeedCateId=" + cateId);
      if (fragmentCallback != null) {
        LogPrinter.logError("feed_toast","可见 mfeedcateid:" + cateId + " num:" + toastMsg);
        fragmentCallback.onRefreshed(true, toastMsg, position);
      }
    } else {
      toastCache.put(cateId, toastMsg);
      LogPrinter.logError("feed_toast","不可见 mfeedcateid:" + cateId + " num:" + toastMsg);
    }
  }


  /**
   * Tab index passed to onRefreshed so the host knows which page the toast belongs to.
   */
  protected int position;
  private FeedHostCallback activityCallback;
  private MainVideoFragment headlineFragment;
  private RefreshCallback fragmentCallback;

  protected void showNetworkError() {
    // Shares lastToastTime with showRequestFailed, so both kinds of toast are throttled together.
    // For example, failures 1500 ms apart give a single toast, since 1500 is not above 2000.
    if (getUserVisibleHint() && System.currentTimeMillis() - lastToastTime > 2000) {
      lastToastTime = System.currentTimeMillis();
      ToastUtils.showError(HeadlineApplication.getInstance(), thisContext.getString(R.string.network_error));
    }
  }

  /**
   * Starting at 0 lets the first toast through, since the current time is far above 2000.
   */
  long lastToastTime = 0;

  private void showRequestFailed() {
    if (getUserVisibleHint() && System.currentTimeMillis() - lastToastTime > 2000) {
      lastToastTime = System.currentTimeMillis();
      ToastUtils.showError(HeadlineApplication.getInstance(), thisContext.getString(R.string.toast_request_fail));
    }
  }

  @Override
  public void refresh() {
    boolean hasChanged = false;

    ArrayList<String> oids = FeedCardCache.cardIds;
    for (int i = 0; i < oids.size(); i++) {
      String id = oids.get(i);
      LogPrinter.logInfo("FragmentVideo", "取到的要删除的oid:" + id);
      if (!TextUtils.isEmpty(id)) {
        boolean isRemoved = adapter.removePageCard(id);
        hasChanged = hasChanged || isRemoved;
      }
    }
    if (hasChanged) {
      FeedCardCache.cardKeys.clear();
      FeedCardCache.cardIds.clear();
      if (adapter.getItems().size() == 0) {//如果说删除之后没有数据
        feedList.finishLoad();
        feedList.startInitialLoad(reloadObservable.observer);
      } else {
        adapter.notifyDataSetChanged();
      }
    }

    // Only views now on screen are checked. A praise flag is applied to a video card by its oid
    // without the tilde and then dropped from cardFlags, so it is applied once.
    SwipeListView listView = feedList.getListView();
    for (int i = 0; i < listView.getChildCount(); i++) {
      View child = listView.getChildAt(i);
      if (child instanceof CardArticleVideoFeedView) {
        String oid = ((CardArticleVideoFeedView) child).getOid();
        oid = SettingsUtils.stripTilde(oid);
        HashMap<String, Boolean> praiseStateMap = FeedCardCache.cardFlags;
        if (praiseStateMap.containsKey(oid)) {
          ((CardArticleVideoFeedView) child).syncPraiseState(praiseStateMap.get(oid));
          praiseStateMap.remove(oid);
        }
      }
    }
  }

  @Override
  public void onRefreshComplete() {
    // Pull-to-refresh completion scrolls to the top and loads, reporting completion through
    // reloadObservable.
    feedList.startLoadAndScrollTop(false, getRefreshInfo().observer);
  }

  /**
   * Runs when a load it was passed to completes: it shows a short toast and sends event code 102
   * to the host along with the sibling fragment.
   */
  ObserverHolder reloadObservable = new ObserverHolder(new Observer() {
    @Override
    public void update(Observable o, Object arg) {
      CommonUtils2.showShortToast("reloadFeedList收到刷新完成通知");
      if (activityCallback != null) {
        FeedRequestEvent event = new FeedRequestEvent();
        event.setCode(102);
        activityCallback.onFeedEvent(headlineFragment, event);
      }
    }
  });

  @Override
  public ObserverHolder getRefreshInfo() {
    return reloadObservable;
  }

  @Override
  public void onDragStarted() {
    if (activityCallback != null) {
      FeedRequestEvent event = new FeedRequestEvent();
      event.setCode(101);
      activityCallback.onFeedEvent(headlineFragment, event);
    }
  }

  @Override
  public void onPause() {
    // Saves the adapter's current cards under the channel key so the next preload can show them
    // from cache.
    super.onPause();
    LoadDataController.getInstance().refreshCache(getFeedCateId(), adapter.getAllPageCardInfos());
  }

  // Channel 10015 keeps its own id, other channels are keyed with a "video" prefix.
  private String getFeedCateId() {
    return (TextUtils.equals(cateId, "10015")) ? cateId : ("video" + cateId);
  }

  private boolean userVisible;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FetchStateManager.getInstance().markNeedsRefresh(cateId);
    showToast(toastCache.remove(cateId));
    userVisible = isVisibleToUser;
    LogPrinter.logError("lifecycle_fragment", defaultTag + isVisibleToUser);

    if (TextUtils.isEmpty(defaultTag)) {
      return;
    }
    if (!isVisibleToUser) {
      // Hiding the page closes video playback for the activity; showing it forces auto-play when
      // cards exist.
      VideoPlayManager.getInstance().closeByActivity(getActivity());
    } else {
      if (adapter != null && adapter.getItems().size() > 0) {
        AutoPlayUtils.forceAutoPlay(feedList.getListView(), getListTopOffset(), getListBottomOffset(), scrollState, true);
      }
    }
  }


  @Override
  public void onDetach() {
    super.onDetach();
    for (int i = 0; i < listView.getChildCount(); i++) {
      View child = listView.getChildAt(i);
      if (child instanceof BaseCardView) {
        CardViewCache.uncacheCard(((BaseCardView) child), child.getClass().getName());
        ((BaseCardView) child).setSwipeListView(null);
        ((BaseCardView) child).bindContent();
        child.setAccessibilityDelegate(null);
      }
      if (child instanceof AutoPlayUtils.AutoPlayVideoView) {
        boolean isPlayChild = ((AutoPlayUtils.AutoPlayVideoView) child).isCompleted();
        if (isPlayChild) {
          VideoPlayManager.getInstance().clearCardContainer();
        }
      }
    }
    listView.removeAllViewsInLayout();
  }

  @Override
  protected boolean isAutoPlayEnabled() {
    return true;
  }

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
    return feedList.getListView();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
  }



}
