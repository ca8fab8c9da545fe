/*
 * Drives one category page of the headline feed, from first paint through refreshes and card
 * removal. On creation it builds the list, an optional header and the loading view. onPreload
 * first tries a handoff from the parent page (loadFromCache), then falls back to cards stored in
 * the database, and goes to the network when nothing is stored or the category was not synced
 * today. Network results pass through the success listener: parse, mark the first card, swap blank
 * placeholder cards by animation, insert top cards, hand data to the list. Pending count toasts
 * are parked in a shared string store while the page is hidden and replayed when it becomes
 * visible or resumes.
 */
package com.sina.app.weiboheadline.mainfeed.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.dao.db.DatabaseManager;
import com.sina.app.weiboheadline.dao.cache.BaseDao;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.event.ObserverHolder;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ActionFixed1316;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.mainfeed.activity.FeedRequestEvent;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.mainfeed.activity.BaseFeedFragment.FeedHostCallback;
import com.sina.app.weiboheadline.mainfeed.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.mainfeed.adapter.SmartViewCardAdapter;
import com.sina.app.weiboheadline.mainfeed.cache.FetchStateManager;
import com.sina.app.weiboheadline.mainfeed.cache.LoadDataController;
import com.sina.app.weiboheadline.mainfeed.widget.animator.CardItemAnimator;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.manager.FeedTopManager;
import com.sina.app.weiboheadline.manager.StringStore;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.model.BlankPageCardInfo;
import com.sina.app.weiboheadline.ui.model.HeadlineDataGroup;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.CardViewCache;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonParser;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.BasicDialog;
import com.sina.app.weiboheadline.view.FeedListBase;
import com.sina.app.weiboheadline.view.FeedListSmartViewCardInfo;
import com.sina.app.weiboheadline.view.SearchInputView;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class HeadlineFeedFragment extends BaseFeedFragment implements FeedListBase.FeedRefreshCallback {

    private static DatabaseManager dataCache = DatabaseManager.getInstance();
    protected ViewGroup rootView;
    protected SwipeListView listView;
    protected View headerView;
    protected FeedListSmartViewCardInfo feedListView;
    protected int position;
    /**
     * Static, so it is shared by every instance of this class. The shown code only ever sets it to
     * true, after which no instance repeats the automatic scroll past the search header.
     */
    private static boolean scrolledPastHeader;
    /**
     * Both references come from the fragment tagged "0" in onAttach and stay null when that
     * fragment does not implement the interface.
     */
    private BaseFeedFragment.RefreshCallback parentListener;
    private FeedStateHolder pageInfoProvider;
    private Activity hostActivity;
    private FeedHostCallback feedCallback;
    protected String requestMode = "new";
    /**
     * Login state as of view creation, compared in setUserVisibleHint so the login header is
     * rebuilt only after the state actually changed.
     */
    private boolean lastLoginState = false;
    /**
     * Shared store keyed by cateId; showToast parks a toast text here while the page is hidden,
     * and setUserVisibleHint or onResume removes and replays it.
     */
    StringStore toastCountManager = StringStore.getInstance();
    /**
     * Its observer is passed to every feed start load, so each completed load sends an event with
     * code 102 to the host activity.
     */
    ObserverHolder reloadNotifier = new ObserverHolder(new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            CommonUtils2.showShortToast("reloadFeedList收到刷新完成通知");
            if(feedCallback != null) {
                FeedRequestEvent event = new FeedRequestEvent();
                event.setCode(102);
                feedCallback.onFeedEvent(parentFragment,event);
            }
        }
    });
    boolean needsCleanup = false;
    private MainFeedFragment parentFragment;
    /**
     * Timestamp of the last error toast, shared by showNetworkError and showRequestFailToast, so
     * the two throttle each other.
     */
    long lastToastTime = 0;

    /**
     * All constructor data travels in the arguments bundle, which onAttach reads back; the keys
     * used here must match those read there.
     */
    public static HeadlineFeedFragment newInstance(int p, int pageId, String cateId, String cateName, String cUicode) {
        HeadlineFeedFragment f = new HeadlineFeedFragment();

        Bundle args = new Bundle();
        args.putInt("position", p);
        args.putInt("page_id", pageId);
        args.putString("cate_id", cateId);
        args.putString("cate_name", cateName);
        args.putString("cate_uicode",cUicode);

        f.setArguments(args);
        return f;
    }

    /**
     * Captures the host activity and its callback, restores the page fields from the arguments,
     * and finds sibling state through the fragment tagged "0". The requestor interfaces are
     * checked with instanceof, so a parent that lacks one simply leaves that field null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        hostActivity = activity;
        if(activity instanceof FeedHostCallback) {
            feedCallback = (FeedHostCallback)activity;
        }

        position = getArguments().getInt("position", 0);
        Bundle args = getArguments();
        pageIndex = args.getInt("page_id", 0);
        cateId = args.getString("cate_id");
        defaultTag = args.getString("cate_name");
        String cateUicode = args.getString("cate_uicode");

        // The category name doubles as the default tag; it also keys the daily sync check in
        // isCacheMissing.
        ActionRecord record = new ActionRecord("", cateUicode, defaultTag);
        setPageActionInfo(record);

        LogPrinter.logInfo("Fra_Rec","onAttach,cateId=" + cateId + ",cateName=" + defaultTag + ",currentPosition=" + position);

        // Looks the parent up by the fixed tag "0" in the activity's fragment manager, so it
        // requires getActivity() to be non-null at attach time.
        Fragment parent = this.getActivity().getSupportFragmentManager().findFragmentByTag(String.valueOf(0));
        if(parent instanceof RefreshCallback) {
            parentListener = (RefreshCallback) parent;
        }
        if(parent instanceof FeedStateHolder) {
            pageInfoProvider = (FeedStateHolder) parent;
        }
        if(parent instanceof MainFeedFragment) {
            parentFragment = (MainFeedFragment) parent;
        }
    }

    /**
     * Builds the view and starts loading at once only when the page is already visible; hidden
     * pages wait for onPreload to be called later.
     */
    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        if(TextUtils.equals(cateId,"10015")){
            LogPrinter.logError("feed_fragment_headline","onCreateView:hashCode|"+this.hashCode());
        }
        // Must be recorded before updateHeaderView so the first visibility change compares against
        // the state the header was built for.
        lastLoginState = BaseConfig.isLoggedIn();
        rootView = createContentView();
        updateHeaderView();
        if(isFragmentVisibleToUser()) {
            onPreload();
        }
        return rootView;
    }

    /**
     * Inflates the layout, wires the list to this fragment as request-parameter provider, refresh
     * callback and auto-play scroll listener, and makes the error and no-network views restart a
     * network load on click.
     */
    private ViewGroup createContentView() {
        ViewGroup view = (ViewGroup) View.inflate(thisContext, R.layout.fragment_headline, null);
        feedListView = (FeedListSmartViewCardInfo) view.findViewById(R.id.feed_list_main);

        // -1 is the default page offset; logged-out users on the first page of cate 14 or 15 get
        // the login header height instead, matching the padding set in updateLoginHeaderPadding.
        int offset = -1;
        if(!BaseConfig.isLoggedIn() && pageIndex == 0 && isDynamicCate()) {
            offset = DisplayUtils.getDimenPixelOffset(appContext, R.dimen.login_header_height);
        }

        listView = feedListView.getListView();
        setupItemAnimator(listView);

        adapter = createAdapter();

        feedListView.setAdapter(adapter).setLoadMoreView(getLoadMoreView())
                .setCanLoadMore(true).setCanPullToLoad(true)
                .setPageStyleAt(offset, PageStyle.FragmentHeadline)
                .setRequestParamProvider((FeedListBase.RequestParamProvider)this)
                .setRefreshCallback((FeedListBase.FeedRefreshCallback)this)
                .setAutoPlayOnScrollListener(this);
        feedListView.getLoadingView().setLoadingListener(new LoadingInterface.LoadingListener() {
            @Override
            public void onErrorViewClicked() {
                showLoadingState();
            }

            // Clicking the no-data view deliberately triggers nothing.
            @Override
            public void onNoDataViewClicked() {
            }

            @Override
            public void onNoNetViewClicked() {
                showLoadingState();
            }
        });

        return view;
    }

    /**
     * Cate ids 14 and 15 are the only ones given the login header.
     */
    public boolean isDynamicCate() {
        return TextUtils.equals(cateId, "14") || TextUtils.equals(cateId, "15");
    }

    private void setupItemAnimator(SwipeListView listView) {
        CardItemAnimator itemAnimator = new CardItemAnimator();
        listView.setItemAnimator(itemAnimator);
    }

    /**
     * Only cate 14 and 15 get a header here; cate "0" gets its search header later from
     * onStartLoad.
     */
    protected void updateHeaderView() {
        if (isDynamicCate()) {
            headerView = createLoginHeader();
            updateLoginHeaderPadding();
        }
    }

    /**
     * Public and non-final so subclasses can supply another adapter; it needs listView to be set
     * already.
     */
    public HeadlineAdapter createAdapter() {
        return new HeadlineAdapter(listView, thisContext, cateId);
    }

    /**
     * Three paths. loadFromCache handles the parent handoff and, when it succeeds, nothing else
     * runs. Otherwise a page that already has cards only restores its load state, and an empty
     * page reads up to 20 stored cards for cateId from the database.
     */
    @Override
    public void onPreload() {
        feedListView.disableLoading();
        boolean loadedFromCache = loadFromCache();
        if(!loadedFromCache) {
            LogPrinter.logError("FragmentHeadline","FragmentHeadline.this.hashCode():"+this.hashCode()+"loadfromDB");
            if(adapter.getItems().size() > 0) {
                feedListView.restoreLoadState();
            } else {
                feedListView.getLoadingView().showLoading();
                PageCardInfoDao.getInstance().loadSmartCards(20, cateId, new BaseDao.ResultCallback<List<SmartViewCardInfo>>() {
                    @Override
                    public void notify(final List<SmartViewCardInfo> DBList) {
                        if(DBList!=null&&TextUtils.equals(cateId,"10015"))
                            LogPrinter.logError("feed_fragment_headline","mFeedCateId:"+cateId+"DBList.size():"+DBList.size());

                        boolean isCacheHit = false; //缓存是否命中
                        // A null or empty database result counts as a miss; on a miss the page
                        // goes to the network only if it is visible, otherwise the loading view
                        // stays shown.
                        if(DBList != null && DBList.size() > 0) {

                            isCacheHit = true;
                            feedListView.onDataLoaded(FeedListBase.RequestType.TYPE_START_LOAD, DBList);
                            // Cards not synced today are shown at once but refreshed from the
                            // network. Otherwise stored cards are kept and only the top cards and
                            // search header are added.
                            if(isCacheMissing()) {
                                showLoadingState();
                            } else {
                                // Expired top data is refreshed through the adapter by
                                // FeedTopManager; fresh cached top cards are put in at index 0
                                // directly.
                                if(FeedTopManager.isExpired()) {
                                    LogPrinter.logInfo("feedtop_fragmentheadline","startInitData()|从数据库中取到数据后，updateData() "+cateId);
                                    FeedTopManager.startUpdate(adapter,cateId);
                                } else {
                                    LogPrinter.logInfo("feedtop_fragmentheadline","startInitData()|从数据库中取到数据后，直接从内存getTopDataByCateId() cateId:"+cateId);
                                    List<SmartViewCardInfo> topData = FeedTopManager.getTopDataByCateId(cateId);
                                    if(topData != null && topData.size() > 0) {
                                        adapter.getItems().addAll(0, topData);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                feedListView.setCanLoadMore(true);
                                // Adds the search header for cate "0"; other categories pass
                                // straight through.
                                onStartLoad(FeedListBase.RequestType.TYPE_START_LOAD);
                            }
                        }

                        if(!isCacheHit && isFragmentVisibleToUser()) {
                            showLoadingState();
                        }
                    }
                });
            }
        }
    }

    /**
     * Full network load whose completion is reported through reloadNotifier.
     */
    public void showLoadingState() {
        feedListView.startLoad(reloadNotifier.observer);
    }

    /**
     * Recomputes loading-view padding and header visibility from the current login state.
     * Logged-in users lose the header on every cate except "0". Logged-out users see it only on
     * the first page of cate 14 or 15, and other categories except "0" hide it. Cate "0" is left
     * alone because its header is the search header.
     */
    private void updateLoginHeaderPadding() {
        if(!BaseConfig.isLoggedIn() && pageIndex == 0 && isDynamicCate()) {
            feedListView.getLoadingView().setPaddingTop(DisplayUtils.getDimenPixelOffset(appContext, R.dimen.login_header_height));
        } else {
            feedListView.getLoadingView().setPaddingTop(0);
        }

        if(BaseConfig.isLoggedIn()) {
            if(!TextUtils.equals(cateId,"0")&&headerView!=null) {
                headerView.setVisibility(View.GONE);
                feedListView.clearHeader();
            }
        } else {
            // headerView is not null-checked here; it relies on updateHeaderView having created
            // the login header for cate 14 and 15.
            if(isDynamicCate()) {
                if(pageIndex == 0) {
                    headerView.setVisibility(View.VISIBLE);
                    feedListView.setHeader(headerView);
                }
            } else if(!TextUtils.equals(cateId, "0")&&headerView != null) {
                headerView.setVisibility(View.GONE);
                feedListView.clearHeader();
            }
        }


    }

    /**
     * The same layout serves both dynamic categories; only the icon and description differ between
     * cate 14 and 15. Any other cate keeps the layout defaults.
     */
    private View createLoginHeader() {
        View header = View.inflate(thisContext, R.layout.header_dynamic_fragment, null);
        header.setVisibility(View.VISIBLE);
        ImageView loginIcon = (ImageView) header.findViewById(R.id.iv_login_icon);
        TextView loginTitle = (TextView) header.findViewById(R.id.tv_login_description);
        if (TextUtils.equals(cateId, "14")) {
            loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_dynamic_login));
            loginTitle.setText(getString(R.string.dynamic_login_description));
        } else if (TextUtils.equals(cateId, "15")){
            loginIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_attention_login));
            loginTitle.setText(getString(R.string.attention_login_description));
        }
        // The click records one action before the login starts and another on success; a failed
        // login records nothing.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.saveAction(new ActionFixed1316("10000288", ""));
                ActivityLoginDelegate.startLogin(hostActivity, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResultInfo loginResultInfo) {
                        ActionUtils.saveAction(new LoginSuccessAction("10000288"));
                    }

                    @Override
                    public void onLoginFail(LoginResultInfo loginResultInfo) {

                    }
                });
            }
        });
        return header;
    }

    /**
     * The hint word is read once, when the header is created.
     */
    private View createSearchHeader() {
        SearchInputView view = new SearchInputView(thisContext);
        view.setSearchWord(SettingsUtils.getSettingsPrefs().hotWord.get());
        return view;
    }

    /**
     * Runs only for cate "0" on a start load while the context is alive. It installs a fresh
     * search header each time.
     */
    private void onStartLoad(FeedListBase.RequestType type) {
        if (TextUtils.equals(cateId, "0")
                    && type == FeedListBase.RequestType.TYPE_START_LOAD
                    && thisContext != null
                    && !thisContext.isFinishing()) {
            headerView = createSearchHeader();
            feedListView.setHeader(headerView);
            // Posted so the scroll runs after the header is laid out. Scrolling to position 1
            // leaves the header (position 0) just above the viewport until the user scrolls back
            // up.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (!scrolledPastHeader) {
                        listView.scrollToPosition(1);
                    }
                }
            });
        }
    }

    /**
     * True until markSyncedToday has run for this category name on the current day, so the first
     * visit of each day reloads from the network.
     */
    protected boolean isCacheMissing() {
        return !SettingsUtils.isSyncedToday(defaultTag);
    }

    /**
     * On becoming visible, the method notifies the parent, replays any parked toast and flags the
     * category for refresh. Once the view exists, hiding closes video playback for the activity.
     * Showing rebuilds the header after a login change and forces auto-play when cards exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && parentListener!=null && getActivity() != null) {
            parentListener.onLoadingChanged(true);
        }
        LogPrinter.logInfo("FragmentHeadlines", "abccc---当前 setUserVisibleHint = " + isVisibleToUser + ",cateId = " + cateId + ",isViewCreated = " + isViewCreated);

        if(isVisibleToUser) {
            // remove both reads and clears the parked text, so each stored toast is shown at most
            // once.
            String toastCount = toastCountManager.remove(cateId);
            LogPrinter.logInfo("FragmentHeadlines", this.hashCode()+",setUserVisibleHint = " + isVisibleToUser + ";FeedCateId="+cateId+",toastCount="+toastCount);
            showToast(toastCount);

            FetchStateManager.getInstance().markNeedsRefresh(cateId);
        }

        if(isViewCreated) {
            if(!isVisibleToUser) {
                VideoPlayManager.getInstance().closeByActivity(hostActivity);
            } else {
                if(lastLoginState != BaseConfig.isLoggedIn()) {
                    lastLoginState = BaseConfig.isLoggedIn();
                    updateLoginHeaderPadding();
                }

                if(adapter != null && adapter.getItems().size() > 0) {
                    // Offsets come from getListTopOffset and getListBottomOffset, so only cards
                    // between the title bar and the bottom tabs are considered.
                    AutoPlayUtils.forceAutoPlay(feedListView.getListView(), getListTopOffset(), getListBottomOffset(), scrollState, true);
                }
            }
        }


    }

    /**
     * Covers returning from another activity while the page is already visible, when
     * setUserVisibleHint is not called again.
     */
    @Override
    public void onResume() {
        super.onResume();

        String toastCount = toastCountManager.remove(cateId);
        showToast(toastCount);
    }

    /**
     * Saves the current cards into the smart cache on every pause. Cate 14 and 17 key the cache by
     * the first card's own mCateId, because resolveCateId can answer a cate 14 request with cate
     * 17 data; an empty list is skipped for them.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Attention feed pages save nothing here.
        if(this instanceof AttentionFeedFragment) {

        } else if(TextUtils.equals("14", cateId) || TextUtils.equals("17", cateId)) {
            ArrayList<SmartViewCardInfo> cards = adapter.getItems();
            final int availableCount = cards.size();
            if(availableCount > 0) {
                SmartViewCardInfo info = cards.get(0);
                LoadDataController.getInstance().refreshSmartCache(info.mCateId, adapter.getItems());
            }
        } else {
            LoadDataController.getInstance().refreshSmartCache(cateId, adapter.getItems());
        }
    }

    /**
     * When needsCleanup is set, each child card is taken out of the card view cache and unhooked
     * from the list before all child views are dropped. Completed auto-play videos also clear the
     * shared card container.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if(needsCleanup) {
            for(int i = 0; i < listView.getChildCount(); i ++) {
                View cardView = listView.getChildAt(i);
                if(cardView instanceof BaseCardView) {
                    CardViewCache.uncacheCard((BaseCardView) cardView, cardView.getClass().getName());

                    ((BaseCardView) cardView).setSwipeListView(null);
                    ((BaseCardView) cardView).bindContent();
                    cardView.setAccessibilityDelegate(null);
                }

                if(cardView instanceof AutoPlayUtils.AutoPlayVideoView) {
                    // The shared video card container is cleared only when isCompleted returns
                    // true for this view.
                    if(((AutoPlayUtils.AutoPlayVideoView) cardView).isCompleted()) {
                        VideoPlayManager.getInstance().clearCardContainer();
                    }
                }
            }
            listView.removeAllViewsInLayout();
        }
        LogPrinter.logInfo("Fra_Rec","onDetach,cateId=" + cateId + ",cateName=" + defaultTag + ",currentPosition=" + position);
    }

    /**
     * Success flow: mark the category synced today, parse with the resolved cate id, then either
     * report an empty result or show the new cards. New cards are shown only through the animation
     * callback, after a blank placeholder is handled.
     */
    @Override
    protected HttpSuccessListener<JSONObject> createSuccessListener(final FeedListBase.RequestType type, final boolean appendBlankOnLastItem) {
        return new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                SettingsUtils.markSyncedToday(defaultTag);

                String defaultId = cateId;
                // Example: a cate 14 request whose response has hl_is_login false is parsed as
                // cate 17.
                String feedCateId = resolveCateId(response, defaultId);

                final HeadlineDataGroup newData = JsonParser.parseHeadlineDataGroup(response, feedCateId, 0);
                // An empty result still counts as a sync for today because markSyncedToday already
                // ran.
                if (newData == null || newData.groupData == null || newData.groupData.size() <= 0) {
                    if (TextUtils.equals("20103", response.optString("error_code"))) {
                        showOfflineDialog();
                    } else {
                        // Messages appear only when cards are already on screen. The offline error
                        // code opens the dialog regardless.
                        if (adapter.getItems().size() > 0) {
                            //区分网络错误与其他错误
                            if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
                                showNetworkError();
                            } else {
                                showToast(thisContext.getString(R.string.no_data_desc2));
                            }
                        }
                    }
                    // Runs for every empty result so the list leaves its loading state.
                    feedListView.refreshData(type);
                } else {

                    //缓存数据
                    VideoCacheManager.getInstance().prefetchCards(newData.groupData);

                    // Must run before the cards reach the list so the recommend mark is rendered.
                    markFirstRecommend(newData);
                    onDataLoaded(type, cateId, newData);
                    // The callback finishes the load once the first blank card is gone: remove it,
                    // append the new placeholder, add top cards, hand the batch to the list, add
                    // the search header and store the load time.
                    loadMoreOrNew(type, 0, newData.groupData, new SmartViewCardAdapter.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Animator animation, int position) {
                            // -1 means no blank card was removed; any other position is taken from
                            // the adapter first.
                            if (position >= 0)
                                adapter.removeAt(position);
                            // Runs before insertTopData, so top cards go in ahead of the batch and
                            // the placeholder stays at its end.
                            appendBlankCard(type, 0, newData.groupData);

                            insertTopData(newData);
                            feedListView.onDataLoaded(type, newData.groupData);
                            onStartLoad(type);
                            feedListView.setCanLoadMore(true);
                            SettingsUtils.saveFeedTypeTime(cateId, System.currentTimeMillis());
                        }
                    });
                }
            }
        };
    }

    /**
     * 查看是否有轮播图数据，有的话，插入到list顶部
     * @param newData
     */
    private void insertTopData(HeadlineDataGroup newData) {
        // Top cards are handled only when the list is in load state 1, 2 or 4; other states leave
        // the data unchanged.
        final int state = feedListView.loadState;
        if (state == 2 || state == 1 || state == 4) {
            // Leading cards with mHotType 7 are removed one by one from index 0 until another type
            // or an empty list is reached.
            ArrayList<SmartViewCardInfo> data = adapter.getItems();
            //清除之前的所有轮播图头条数据
            while (data.size() > 0 && data.get(0).mHotType == 7) {
                adapter.removeAt(0);
            }
            if (FeedTopManager.isExpired()) {
                LogPrinter.logInfo("feedtop_fragmentheadline","checkTopData(HeadlineData newData)|网络取到数据后，updateData() cateId:" + cateId);
                FeedTopManager.startUpdate(adapter, cateId);
            } else {
                LogPrinter.logInfo("feedtop_fragmentheadline","checkTopData(HeadlineData newData)|网络取到数据后，直接从内存getTopDataByCateId() cateId:" + cateId);
                List<SmartViewCardInfo> topData = FeedTopManager.getTopDataByCateId(cateId);
                if (topData != null && topData.size() > 0) {
                    // Cached top cards go into the new batch, not the adapter, so they arrive
                    // together with it through feedListView.onDataLoaded.
                    newData.groupData.addAll(0, topData);
                }
            }
        }
    }

    /**
     * Needs an attached activity. The confirm button only asks the category cache to fetch again
     * and does not close this page.
     */
    private void showOfflineDialog() {
        if (getActivity() != null) {
            new BasicDialog.Builder(getActivity())
                    .setMessage("该频道已下线")
                    .setCancelable(false)
                    .setConfirmButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CateCacheManager.getInstance().fetchCates("0");
                        }
                    }).setCancelButton("取消", null)
                    .create().show();
        }
    }

    /**
     * optBoolean yields false when hl_is_login is absent, so a cate 14 response without that field
     * is treated as logged out and mapped to "17". Every other cate id is returned unchanged.
     */
    private String resolveCateId(JSONObject response, String defaultId) {
        boolean isLogin = response.optBoolean("hl_is_login");
        String cateId = defaultId;
        if(TextUtils.equals(this.cateId, "14")
                && !isLogin) {
            cateId = "17";
        }

        return cateId;
    }

    /**
     * Receives the fragment's own cateId, not the resolved one, so the category is recorded under
     * the requested id.
     */
    private void onDataLoaded(FeedListBase.RequestType type, String feedCateId, HeadlineDataGroup newData) {
        // Only the cate "0" feed saves its object ids and resets the badge count.
        if(TextUtils.equals("0", feedCateId)) {
            fillPageIds(newData.groupData);
            SettingsUtils.resetBadgeCount();
        }

        String loadTag;
        if(type == FeedListBase.RequestType.TYPE_LOAD_MORE) {
            loadTag = "loadmore";
        } else {
            loadTag = "loadnew";
        }
        // Anything other than a load-more request is recorded as "loadnew".
        LoadDataController.getInstance().addCategory(feedCateId, loadTag);

        //展示成功数据
        if ((feedListView.loadState == 2
                || feedListView.loadState == 4
                || feedListView.loadState == 1)
                && isAdded()) {
            // Counts the batch before top cards or a placeholder are added to it.
            int validCount = newData.groupData.size();
            showToast(thisContext.getString(R.string.toast_request_success, validCount));
        }
    }

    /**
     * Flattens the page cards of every group into one ordered id list. Example: groups holding 3
     * and 1 page cards yield 4 ids, then stored as one JSON string.
     */
    private void fillPageIds(List<SmartViewCardInfo> groupData) {
        List<String> pageIds = new ArrayList<String>();
        for (SmartViewCardInfo pageCard : groupData) {
            List<PageCardInfo> cards = pageCard.getPageCardInfoList();
            for (PageCardInfo card : cards) {
                pageIds.add(card.mObjectId);
            }
        }
        SettingsUtils.setCachedString(JsonUtils.toJson(pageIds));
    }

    /**
     * 向dataGroup添加占位卡片
     * @param requestType
     * @param fromIndex
     * @param dataGroup
     */
    void appendBlankCard(FeedListBase.RequestType requestType, int fromIndex, List<SmartViewCardInfo> dataGroup) {
        // Only for fromIndex 0, when placeholders are enabled, the batch is non-empty, the adapter
        // already has cards and the request is a load-new. It then appends one blank card at the
        // end of the new batch; an initial load into an empty list gets none.
        if(fromIndex == 0) {
            if (shouldShowBlankCard() && dataGroup.size() > 0) {
                if (feedListView.getAdapter().getSize() > 0
                        && requestType == FeedListBase.RequestType.TYPE_LOAD_NEW) {
                    SmartViewCardInfo blankCard = SmartViewCardInfo.getSmartViewCardInfo(new BlankPageCardInfo(1));
                    dataGroup.add(blankCard);
                }
            }
        }
    }

    /**
     * 先移除顶部的占位，再插入新数据
     *
     * @param requestType
     * @param fromIndex
     * @param dataGroup
     * @param animatorListener
     */
    private void loadMoreOrNew(FeedListBase.RequestType requestType, int fromIndex, List<SmartViewCardInfo> dataGroup,
                               SmartViewCardAdapter.AnimationCallback animatorListener) {
        // The callback runs only when fromIndex is non-zero, or when placeholders are enabled and
        // the batch is non-empty. Load-new always animates away the first blank card; load-more
        // does so only if FetchStateManager reports a pending load. Start loads go straight to the
        // callback with -1.
        if(fromIndex != 0) {
            animatorListener.onAnimationEnd(null, -1);
        } else {
            if (shouldShowBlankCard() && dataGroup.size() > 0) {
                if(requestType == FeedListBase.RequestType.TYPE_LOAD_MORE) {
                    // consumePendingLoad is called once per load-more, and its result decides
                    // between animated removal and direct completion.
                    boolean next = FetchStateManager.getInstance().consumePendingLoad(cateId);
                    if(next) {
                        ((HeadlineAdapter) adapter).removeFirstBlankCard(requestType, animatorListener);
                    } else {
                        animatorListener.onAnimationEnd(null, -1);
                    }
                } else if(requestType == FeedListBase.RequestType.TYPE_LOAD_NEW) {
                    ((HeadlineAdapter) adapter).removeFirstBlankCard(requestType, animatorListener);
                } else {
                    animatorListener.onAnimationEnd(null, -1);
                }
            }
        }
    }

    /**
     * After the host activity is gone the error is ignored. Otherwise the list leaves its loading
     * state; a message appears only when cards are already shown, split into no-network and other
     * failures.
     */
    @Override
    protected HttpErrorListener createErrorListener(final FeedListBase.RequestType type, final boolean appendBlankOnLastItem) {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                if(HeadlineFeedFragment.this.getActivity() != null) {
                    feedListView.refreshData(type);
                    if (adapter.getItems().size() > 0) {
                        //区分网络错误与其他错误
                        if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
                            showNetworkError();
                        } else {
                            showRequestFailToast();
                        }
                    }
                }
            }
        };
    }

    /**
     * @return 是否显示空白卡片
     */
    protected boolean shouldShowBlankCard() {
        // Default keeps blank placeholder cards on; subclasses may override it.
        return true;
    }

    /**
     * Shown only while the page is visible to the user.
     */
    protected void showNetworkError() {
        if (getUserVisibleHint()){
            // Example: a toast at 0 ms suppresses both error toasts until more than 2000 ms later;
            // a call at exactly 2000 ms is still suppressed.
            if (System.currentTimeMillis() - lastToastTime > 2000) {
                lastToastTime = System.currentTimeMillis();
                ToastUtils.showError(HeadlineApplication.getInstance(), thisContext.getString(R.string.network_error));
            }
        }
    }

    private void showRequestFailToast() {
        if (getUserVisibleHint()) {
            if (System.currentTimeMillis() - lastToastTime > 2000) {
                lastToastTime = System.currentTimeMillis();
                ToastUtils.showError(HeadlineApplication.getInstance(), thisContext.getString(R.string.toast_request_fail));
            }
        }
    }

    /**
     * Null or empty text is ignored.
     */
    protected void showToast(String toastCount) {
        if(!TextUtils.isEmpty(toastCount)) {

            boolean isViewVisibleToUser = isFragmentVisibleToUser();
            boolean isForegroundApp = false;
            Activity currentActivity = HeadlineApplication.getInstance().getCurrentActivity();
            // The toast is passed on only when the main tab activity is current and the page is
            // visible. Otherwise the text is parked under cateId, replacing any earlier one, until
            // the page becomes visible or resumes.
            if(currentActivity != null && currentActivity instanceof MainTabActivity) {
                isForegroundApp = true;
            }

            //需要同时满足：前台运行&Fragment可见
            if(isViewVisibleToUser && isForegroundApp) {
                LogPrinter.logInfo("FragmentHeadlines",toastCount+",mFeedCateId="+cateId);
                // When visible but without a parent listener, the text is dropped rather than
                // parked.
                if (parentListener != null) {
                    LogPrinter.logError("feed_toast","可见 mfeedcateid:"+cateId+" num:"+toastCount);
                    parentListener.onRefreshed(true, toastCount, position);
                }
            } else {
                toastCountManager.put(cateId, toastCount);
                LogPrinter.logError("feed_toast","不可见 mfeedcateid:"+cateId+" num:"+toastCount);
            }
        }
    }

    /**
     * Succeeds only when the parent's recorded page index equals this page's position and it holds
     * a non-empty category name. Clearing the parent's info afterwards makes the handoff one-shot,
     * so later calls return false.
     */
    private boolean loadFromCache() {
        boolean isFirstToItsCate = pageInfoProvider != null
                && pageInfoProvider.getPageIndex() == position
                && !TextUtils.isEmpty(pageInfoProvider.getCateName());
        if(isFirstToItsCate) {
            //注意顺序
            saveRecommendState();
            clearPageInfo();

            feedListView.getLoadingView().showLoading();

            // Same daily rule as onPreload: not synced today means a full network load. Otherwise
            // stored cards are read only if the adapter is empty, and then a load-new is started
            // either way.
            if(isCacheMissing()) {
                showLoadingState();
            } else if(adapter.getSize() == 0) {
                PageCardInfoDao.getInstance().loadSmartCards(20, cateId, new BaseDao.ResultCallback<List<SmartViewCardInfo>>() {
                    @Override
                    public void notify(final List<SmartViewCardInfo> DBList) {
                        feedListView.onDataLoaded(FeedListBase.RequestType.TYPE_START_LOAD, DBList);
                        feedListView.getLoadingView().hide();
                        feedListView.startLoadNew(null);
                    }
                });
            } else {
                feedListView.startLoadNew(null);
            }

            // True even while an async load is still running, which stops onPreload from starting
            // its own load.
            return true;
        } else {
            return false;
        }
    }

    /**
     * 标注第一条为推荐, 仅标注一次
     */
    private void markFirstRecommend(HeadlineDataGroup data) {
        // An empty batch leaves the recommend state pending for the next response.
        if (!(data.groupData.size() > 0)) {
            return;
        }

        // identifyEnabled is set only by saveRecommendState during a loadFromCache handoff.
        if(identifyEnabled) {
            SmartViewCardInfo card = data.groupData.get(0);
            PageCardInfo pageCardInfo = card.getFirstInfo();

            pageCardInfo.mMarks.setType(2);
            String mark = HeadlineApplication.getInstance().getResources().getString(R.string.feed_recommend);
            pageCardInfo.mMarks.setTag(mark);

            // Clearing the state right away ensures only the first card of the first response
            // after a handoff gets the mark.
            clearRecommendState();
        }
    }

    /**
     * Negative index and empty strings no longer match any page, so loadFromCache cannot match
     * again.
     */
    private void clearPageInfo() {
        pageInfoProvider.setPageIndex(-1);
        pageInfoProvider.setCateName("");
        pageInfoProvider.setUiCode("");
    }
    /**
     * Reads the parent's name and ui code into the inherited fields, so it must run before
     * clearPageInfo blanks them.
     */
    private void saveRecommendState() {
        identifyEnabled = true;
        oids = pageInfoProvider.getCateName();
        vuid = pageInfoProvider.getUiCode2();
    }
    private void clearRecommendState() {
        identifyEnabled = false;
        oids = "";
        vuid = "";
    }

    /**
     * Reuses reloadNotifier's observer so a pull refresh also reports completion to the host.
     */
    @Override
    public void onRefreshComplete() {
        feedListView.startLoadAndScrollTop(false, getRefreshInfo().observer);
    }

    /**
     * Unique per instance. Example: a category tagged "News" whose instance hash is 123 gives
     * "News123".
     */
    @Override
    protected String getState() {
        return defaultTag + hashCode();
    }

    /**
     * 从列表中移除待删除的卡片，列表为空时重新加载
     */
    @Override
    public synchronized void refresh() {
        // Synchronized on this fragment. It walks the shared FeedCardCache id list and skips empty
        // ids.
        ArrayList<String> ids = FeedCardCache.cardIds;
        boolean needsUpdate = false;
        for(int i = 0; i < ids.size(); i ++) {
            String id = ids.get(i);
            LogPrinter.logInfo("FragmentHeadlines","取到的要删除的oid:"+id);
            if(!TextUtils.isEmpty(id)) {
                // Calling removePageCard before the || makes each id get removed even after
                // needsUpdate has become true.
                needsUpdate = adapter.removePageCard(id) || needsUpdate;
            }
        }
        // Shared id and key lists are cleared only when at least one card was removed here;
        // otherwise they are left for other pages.
        if(needsUpdate) {
            FeedCardCache.cardKeys.clear();
            FeedCardCache.cardIds.clear();

            // An emptied list restarts the initial load instead of showing a blank page.
            if(adapter.getItems().size() == 0) {
                feedListView.finishLoad();
                feedListView.startInitialLoad(reloadNotifier.observer);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public ObserverHolder getRefreshInfo() {
        return reloadNotifier;
    }

    /**
     * Reports the start of a drag to the host as an event with code 101, tagged with the parent
     * feed fragment.
     */
    @Override
    public void onDragStarted() {
        if(feedCallback != null) {
            FeedRequestEvent event = new FeedRequestEvent();
            event.setCode(101);
            feedCallback.onFeedEvent(parentFragment, event);
            CommonUtils2.showShortToast("onListScrollStateChanged()");
        }
    }

    /**
     * Tracks, for cate "0" only, whether the user has exposed the search header.
     */
    @Override
    public void onScroll2(SwipeListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll2(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        if (!scrolledPastHeader && headerView != null
                && TextUtils.equals(cateId, "0")) {
            Rect visibility = new Rect();
            headerView.getLocalVisibleRect(visibility);
            // getLocalVisibleRect gives a positive top when the header's upper part is clipped,
            // that is, when it sits partly above the list's visible area.
            if (visibility.top > 0) {
                scrolledPastHeader = true;
            }
        }
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    /**
     * Top offset is the 44 dp bar plus the status bar height; together with the 50 dp bottom
     * offset it bounds the auto-play area.
     */
    @Override
    protected int getListTopOffset() {
        int statusBarHeight = DisplayUtils.getStatusBarHeight(HeadlineApplication.getInstance());
        return DisplayUtils.dpToPx(44.0F) + statusBarHeight;
    }

    @Override
    protected int getListBottomOffset() {
        return DisplayUtils.dpToPx(50.0F);
    }

    @Override
    protected SwipeListView getListView() {
        return feedListView.getListView();
    }

}
