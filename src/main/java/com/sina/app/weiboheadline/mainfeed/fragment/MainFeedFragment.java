/*
 * Hosts a category-tabbed feed: a ViewPager backed by CateFragmentAdapter shows one child
 * BaseFeedFragment per subscribed category, and a SlidingTabLayout both drives and follows its
 * page changes. Page selection keeps currentPosition and cateId in step, and the ContentState
 * handler and processData compare against them to decide which tab to select when the subscribed
 * list changes or an intent asks for a category. processData reads URIs, push extras and
 * notification flags, records logging actions, and either selects an existing tab or subscribes
 * the category and posts a ContentState event carrying its id. Visibility callbacks stop or pause
 * video and forward page state to the current child and its neighbours. EventBus registration made
 * in onInnerCreateView is undone in onDestroy.
 */
package com.sina.app.weiboheadline.mainfeed.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.event.ContentState;
import com.sina.app.weiboheadline.event.ObserverHolder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ChannelSwitchAction;
import com.sina.app.weiboheadline.log.action.H5WakeUpAction;
import com.sina.app.weiboheadline.log.action.HeadlineClickAction;
import com.sina.app.weiboheadline.log.action.MainTabReselectedRefreshAction;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.mainfeed.adapter.CateFragmentAdapter;
import com.sina.app.weiboheadline.mainfeed.transformer.FeedPageTransformer;
import com.sina.app.weiboheadline.mainfeed.view.FloatAdManager;
import com.sina.app.weiboheadline.mainfeed.view.slidingtablayout.SlidingTabLayout;
import com.sina.app.weiboheadline.request.HotWordsRequest;
import com.sina.app.weiboheadline.response.HotWordResult;
import com.sina.app.weiboheadline.subscribe.activity.CateSelectedActivity;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.TopToastView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 包含分类的feed列表页面
 */
public class MainFeedFragment extends com.sina.app.weiboheadline.mainfeed.activity.BaseFeedFragment implements BaseFeedFragment.RefreshCallback, BaseFeedFragment.FeedStateHolder,
        SlidingTabLayout.ListRefreshCallback {
    private CateFragmentAdapter adapter;
    private ViewPager viewPager;
    /**
     * Index of the selected page, set in onPageSelected and the ContentState handler;
     * getCurrentFragment and the neighbour loop in onHiddenChanged read it rather than
     * viewPager.getCurrentItem().
     */
    private int currentPosition;
    /**
     * Shown while CateCacheManager reports new categories, hidden once the channel editor is
     * opened.
     */
    private View redDotView;
    private SlidingTabLayout tabLayout;
    private TopToastView toastView;
    private Activity activity;
    /**
     * Set from push intents in processData and read back through getCateName and getUiCode2.
     */
    private String oid, vuid;
    /**
     * True between onPageShow and onPageHide; the ContentState handler stops video only while it
     * is true.
     */
    private boolean resumed;
    /**
     * Id of the category on screen, starting at "0"; the ContentState handler looks its position
     * up to decide whether a tab switch is needed.
     */
    private String cateId = "0";
    /**
     * Position requested by the last push intent, -1 when none or not found; exposed through
     * getPageIndex.
     */
    private int pendingPosition = -1;
    private RelativeLayout rootLayout;
    /**
     * Shared FloatAdManager instance; shown and its timer started in onViewCreated, released in
     * onDetach.
     */
    FloatAdManager presenter = FloatAdManager.getInstance();

    @Override
    protected int getListTopOffset() {
        return 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the click listener, video calls and intents can use the host activity.
        setActivity(activity);
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected int getListBottomOffset() {
        return 0;
    }

    @Override
    protected boolean isAutoPlayEnabled() {
        return false;
    }

    @Nullable
    @Override
    public View onInnerCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return inflateView();
    }

    private View inflateView() {
        // Inflated with the application context and no parent, so it is not attached to the
        // container here.
        return (ViewGroup) View.inflate(HeadlineApplication.getInstance(), R.layout.fragment_main_feed, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // onPageSelected maps a page position into getSubscribedCatesFor(0), so the adapter pages
        // are expected to line up with that list; the same 0 is passed here.
        adapter = new CateFragmentAdapter(getChildFragmentManager(), 0);
        viewPager.setAdapter(adapter);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setFirstTabPadding(13);
        tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // pageCounter only numbers the selection toast; userScrolled remembers whether the
            // pager was mid-drag when a page got selected.
            int pageCounter = 0;
            boolean userScrolled = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogPrinter.logInfo("MainFeedFragment", "onPageScrolled***position=" + position + ",positionOffset=" + positionOffset + ",positionOffsetPixels=" + positionOffsetPixels);
                // A zero offset means the page rests in place; any nonzero offset marks the pager
                // as being scrolled, which onPageSelected treats as a swipe.
                if (positionOffset == 0) {
                    userScrolled = false;
                }else{
                    //正在手动滚动
                    userScrolled = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The category is looked up by page position, so get throws if position lies
                // outside the subscribed list.
                List<?> list = CateCacheManager.getInstance().getSubscribedCatesFor(0);
                Cate cate = (Cate) list.get(position);
                // Kept in sync so later ContentState events compare against the category actually
                // shown.
                cateId = cate.id;
                // The toast shows the counter before it is incremented, so the first selection
                // shows 0.
                CommonUtils2.showShortToast("【" + pageCounter +"】当前被选中的频道是：" + cate.name);
                pageCounter ++ ;
                LogPrinter.logInfo("MainFeedFragment", "onPageSelected***被选中的频道是"+cate.name + ",position = " + position);
                // Only swipe-driven switches are logged as a slide channel change; tab taps and
                // programmatic selectTab calls with no offset are skipped.
                if (userScrolled ) {
                    CommonUtils2.showShortToast("记录手动滑动切换频道事件"+cate.name);
                    //手动滚动切换频道事件埋点
                    ChannelSwitchAction channelSwitchAction = new ChannelSwitchAction(getCurrentUicode());
                    channelSwitchAction.setWaySlide();
                    ActionUtils.saveAction(channelSwitchAction);
                }
                // Image auto-play is restarted after every page change.
                ImageLoaderManager.getInstance().startAutoPlay();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                LogPrinter.logError("MainFeedFragment", "state is " + state + " posyition is " + currentPosition);
                // Preloading waits until the pager settles, so intermediate pages passed during a
                // fling are not loaded.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    getCurrentFragment().onPreload();
                }
            }
        });
        tabLayout.setViewPager(viewPager);
        FeedPageTransformer transformer = new FeedPageTransformer(R.id.feed_list_main);
        viewPager.setPageTransformer(false, transformer);
        View addLabelView = view.findViewById(R.id.iv_channel);
        redDotView = view.findViewById(R.id.iv_reddot);
        // Initial red dot state; the ContentState handler repeats this check after the category
        // list changes.
        if (CateCacheManager.getInstance().hasNewCates()) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
        addLabelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redDotView.setVisibility(View.GONE);
                Intent intent = new Intent(activity, CateSelectedActivity.class);
                // The selection screen receives the id of the category on screen.
                intent.putExtra("current_cate_id", getCurrentCateId());
                // API levels above 21 open the screen without animation; 21 and below use a fade.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    ActivityUtils.startWithoutAnimation(activity, intent);
                } else {
                    ActivityUtils.startWithFadeAnimation(activity, intent);
                }
            }
        });
        toastView = (TopToastView) view.findViewById(R.id.toastView);
        // The tab strip calls back onTabReselected and onRefresh(cateId) on this fragment.
        tabLayout.setListRefreshCallback(this);
        tabLayout.setUICode("10000286");

        // The floating ad is shown over rootLayout and its timer started; onDetach releases it.
        presenter.show(activity, rootLayout);
        presenter.startTimer();
    }

    /**
     * Reads the adapter's page data at the pager's current item; "0" is returned only before the
     * adapter exists.
     */
    private String getCurrentCateId() {
        return adapter != null ?
                adapter.getPageData(viewPager.getCurrentItem()).id : "0";
    }

    /**
     * Same lookup as getCurrentCateId, returning the page's uicode, or "" before the adapter
     * exists.
     */
    private String getCurrentUicode() {
        return adapter != null ?
                adapter.getPageData(viewPager.getCurrentItem()).uicode : "";
    }

    @Override
    protected SwipeListView getListView() {
        return null;
    }

    /**
     * Uses currentPosition, so it follows the last selected page; null before onViewCreated
     * creates the adapter.
     */
    private BaseFeedFragment getCurrentFragment() {
        return adapter != null ?
                adapter.getFragmentAt(viewPager, currentPosition) : null;
    }

    /**
     * Linear scan of the subscribed categories comparing ids with TextUtils.equals, which matches
     * two nulls too; -1 when the list is null or has no match.
     */
    private int findCatePosition(String cateId) {
        List<Cate> subscribedCates = CateCacheManager.getInstance().getSubscribedCates();
        if (subscribedCates != null) {
            for (int i = 0; i < subscribedCates.size(); i++) {
                if (TextUtils.equals(cateId, subscribedCates.get(i).id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void requestHotWords() {
        // Asks for a single hot word; on success the first entry's optWord is stored in settings
        // prefs, and a null or empty result leaves the stored word unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("count", "1");
        HotWordsRequest hotWordsRequest = new HotWordsRequest(params);
        hotWordsRequest.enqueue("MainFeedFragment", new HttpSuccessListener() {
            @Override
            public void onSuccess(Object data) {
                saveHotWord((HotWordResult) data);
            }

            public void saveHotWord(HotWordResult data) {
                if (data != null && data.data != null && !data.data.isEmpty()) {
                    SettingsUtils.getSettingsPrefs().hotWord.put(data.data.get(0).optWord()).apply();
                }
            }
        }, null);
    }

    @Override
    public void onRefreshed(boolean isFail, String mess, int refreshSource) {
        toastView.setContent(mess);
        toastView.show();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (toastView.isShown()) {
            toastView.hide();
        }
    }

    /**
     * Acts only on events whose checked flag is false; the video tab handles checked ones.
     */
    public void onEvent(ContentState event) {
        if (!event.checked) {
            LogPrinter.logError("test", "CateListChangedEvent:recreate:" + event.enabled);
            if (!event.checked && resumed) {
                VideoPlayManager.getInstance().stopVideo();
            }
            // When enabled, the red dot is re-evaluated and the tabs rebuilt from the new category
            // list.
            if (event.enabled) {
                if (CateCacheManager.getInstance().hasNewCates()) {
                    redDotView.setVisibility(View.VISIBLE);
                } else {
                    redDotView.setVisibility(View.GONE);
                }
                tabLayout.refresh();
            }
            // An event carrying text names the category to show, such as one posted by processData
            // after subscribing.
            if (event.hasText()) {
                cateId = event.text;
            }
            int position = CateCacheManager.getInstance().indexOfSubscribed(cateId);
            // If the category is gone the first page is chosen; e.g. currentPosition 2 and a
            // removed id give position -1, so currentPosition becomes 0, cateId becomes the first
            // subscribed id and tab 0 is selected.
            if (position != currentPosition) {
                currentPosition = (position == -1 ? 0 : position);
                if (position == -1) {
                    // Requires at least one subscribed category, as get(0) throws on an empty
                    // list.
                    cateId = ((Cate) CateCacheManager.getInstance().getSubscribedCatesFor(0).get(0)).id;
                }
                // Selection is posted so it runs after this handler returns, once the
                // tabLayout.refresh() call above has already been made.
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabLayout.selectTab(currentPosition);
                    }
                });
            }
        }
    }

    public void onEvent(ObserverHolder holder) {
        // Finishes the refresh of the page on screen; assumes the adapter already exists.
        getCurrentFragment().onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the floating ad started in onViewCreated.
        presenter.release();
    }

    @Override
    protected void onPageShow() {
        // Showing the tab stops any playing video, starts page recording on the current child and
        // fetches a fresh hot word every time.
        resumed = true;
        VideoPlayManager.getInstance().stopVideo();
        BaseFeedFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.startPageRecord();
        }
        requestHotWords();
    }

    @Override
    protected void onPageHide() {
        resumed = false;
        // Hiding pauses rather than stops video, records the pause on the current child and
        // restarts image auto-play.
        VideoPlayManager.getInstance().pauseVideo();
        BaseFeedFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.recordPagePause();
        }
        ImageLoaderManager.getInstance().startAutoPlay();
    }

    @Override
    protected void onPullRefresh(boolean isAuto) {
        //记录埋点
        MainTabReselectedRefreshAction refreshAction = new MainTabReselectedRefreshAction("10000286");
        refreshAction.setRefresh(isAuto);
        ActionUtils.saveAction(refreshAction);
        getCurrentFragment().onRefreshComplete();
    }

    @Override
    public void processData(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            LogPrinter.logInfo("MainFeedFragment", "URI:" + uri);

            if (uri != null) {
                String cateIdFromUri = null; // 从URI中解析出来的cate Id

                // The scheme's cateId and luicode parameters are read; a non-empty luicode logs a
                // wake-up action.
                SchemeMap schemeMap = CommonUtils2.parseScheme(uri.toString());
                if (schemeMap != null) {
                    cateIdFromUri = schemeMap.getParamsMap().get("cateId"); // 频道ID
                    String luicode = schemeMap.getParamsMap().get("luicode");
                    if(!TextUtils.isEmpty(luicode)){
                        H5WakeUpAction wakeUpAction = new H5WakeUpAction(luicode);
                        ActionUtils.saveAction(wakeUpAction);
                    }
                    try {
                        // Copying the id into target_cate_id lets the else branch below handle URI
                        // links like any other target-category intent.
                        intent.putExtra("target_cate_id", cateIdFromUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //处理通知栏点击逻辑
                boolean onGoingFromNotification = intent.getBooleanExtra("NotificationOnGoingManager", false);
                if (onGoingFromNotification) {
                    HeadlineClickAction clickAction = new HeadlineClickAction();
                    ActionUtils.saveAction(clickAction);
                }

            }

            // Push path: vuid is replaced only by a non-empty extra, while oid is overwritten even
            // with null, and pendingPosition records the lookup result including -1.
            String cate = intent.getStringExtra("push_to_feed_cate");
            if (!TextUtils.isEmpty(cate)) {
                String vuidExtra = intent.getStringExtra("vuid");
                if (!TextUtils.isEmpty(vuidExtra)) {
                    vuid = vuidExtra;
                }
                oid = intent.getStringExtra("oid");
                boolean schemaChannel = intent.getBooleanExtra("schema_channel", false);
                int position = findCatePosition(cate);
                pendingPosition = position;
                // Neighbour check for preloading; e.g. currentPosition 3 and position 4 give
                // nearby true, and position -1 with currentPosition 0 also gives true, but then
                // fragment is null and the preload is skipped.
                boolean nearby = Math.abs(position - currentPosition) <= 1;
                if (position != -1 && currentPosition != position) {
                    tabLayout.selectTab(position);
                }
                BaseFeedFragment fragment = position != -1 ? adapter.getFragmentAt(viewPager, position) : null;
                // Preloads only for non-scheme pushes whose target page is adjacent and already
                // created.
                if (!schemaChannel && nearby && fragment != null && fragment.isFragmentCreated()) {
                    fragment.onPreload();
                }
            } else {
                // Non-push path, also reached by URI links through the target_cate_id extra; this
                // local cateId shadows the field.
                String cateId = intent.getStringExtra("target_cate_id");
                if (!TextUtils.isEmpty(cateId)) {
                    int position = findCatePosition(cateId);
                    if (position == -1) {
                        // An unsubscribed category is subscribed and announced with a ContentState
                        // event whose text the handler above uses to select it; if subscribeCate
                        // returns false nothing happens.
                        if (CateCacheManager.getInstance().subscribeCate(cateId)){
                            ContentState event = new ContentState();
                            event.text = cateId;
                            EventBus.getDefault().post(event);
                        }
                    } else {
                        if (currentPosition != position) {
                            tabLayout.selectTab(position);
                        }
                    }
                }
            }
        }
    }

    /**
     * These overridden accessors map onto push state: getCateName and setCateName use oid,
     * getPageIndex and setPageIndex use pendingPosition, getUiCode2 and setUiCode use vuid.
     */
    @Override
    public String getCateName() {
        return oid;
    }

    @Override
    public void setCateName(String cateName) {
        oid = cateName;
    }

    @Override
    public int getPageIndex() {
        return pendingPosition;
    }

    @Override
    public void setPageIndex(int position) {
        pendingPosition = position;
    }

    @Override
    public String getUiCode2() {
        return vuid;
    }

    @Override
    public void setUiCode(String uicode) {
        vuid = uicode;
    }

    @Override
    public void onTabReselected() {
        getCurrentFragment().onRefreshComplete();
        ActionUtils.saveAction(new MainTabReselectedRefreshAction(getCurrentUicode()));
    }

    @Override
    public void onRefresh(String cateId) {
        // Selects the category's tab only when it is subscribed and not already current.
        int position = findCatePosition(cateId);
        if (position != -1 && currentPosition != position) {
            tabLayout.selectTab(position);
        }
    }

    @Override
    public String getUiCode() {
        return getCurrentUicode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the page on screen.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hiddenChanged) {
        super.onHiddenChanged(hiddenChanged);

        LogPrinter.logError("MainFeedFragment", "onHiddenChanged():" + hiddenChanged);

        // Forwards the change to the current page and the pages directly beside it; e.g. with
        // currentPosition 0 only pages 0 and 1 receive it.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (Math.abs(currentPosition - i) <= 1) {
                BaseFeedFragment fragment = adapter.getFragmentAt(viewPager, i);
                if (fragment != null) {
                    fragment.onHiddenChanged(hiddenChanged);
                }
            }
        }
        // Hiding closes video for the host activity; showing again schedules auto-play on the
        // current child.
        if (hiddenChanged) {
            VideoPlayManager.getInstance().closeByActivity(activity);
        } else {
            BaseFeedFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.scheduleAutoPlay(false);
            }
        }
    }
}
