/*
 * Main feed screen: a ViewPager of category pages with sliding tabs, a side drawer, a
 * pull-to-refresh frame and a top toast bar. onCreate registers the activity on EventBus, arms a
 * refresh timeout and sets up the SSO handler. Depending on login state it then refreshes
 * categories, quick-logs in or posts a login failure, and only then builds the views. Intents
 * delivered to onNewIntent choose the category page from a URI, a push or a target category id.
 * EventBus handlers reload categories after login outcomes and rebuild the pager on category
 * changes, and fragments call back through the listener interfaces for toasts and refresh state.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.auth.AuthListener;
import com.sina.app.weiboheadline.daemon.DaemonManager;
import com.sina.app.weiboheadline.event.CateChangeEvent;
import com.sina.app.weiboheadline.event.FirstLoginEvent;
import com.sina.app.weiboheadline.event.LoginFailEvent;
import com.sina.app.weiboheadline.event.LoginSuccessEvent;
import com.sina.app.weiboheadline.event.NavigateEvent;
import com.sina.app.weiboheadline.event.RefreshEvent;
import com.sina.app.weiboheadline.event.ResetCacheEvent;
import com.sina.app.weiboheadline.network.ConnectionListener;
import com.sina.app.weiboheadline.network.ConnectionMonitor;
import com.sina.app.weiboheadline.manager.ConfigManager;
import com.sina.app.weiboheadline.manager.CateManager;
import com.sina.app.weiboheadline.manager.LoginStateManager;
import com.sina.app.weiboheadline.manager.PushManager;
import com.sina.app.weiboheadline.manager.SessionManager;
import com.sina.app.weiboheadline.manager.StatsManager;
import com.sina.app.weiboheadline.manager.TaskManager;
import com.sina.app.weiboheadline.util.ActivityTracker;
import com.sina.app.weiboheadline.util.CommonUtils;
import com.sina.app.weiboheadline.util.PageTracker;
import com.sina.app.weiboheadline.util.ToastUtils;
import com.sina.app.weiboheadline.util.Utils;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogUtil;
import com.sina.app.weiboheadline.log.action.LuicodeAction;
import com.sina.app.weiboheadline.log.action.NotificationAction;
import com.sina.app.weiboheadline.request.DealLogRequest;
import com.sina.app.weiboheadline.request.HeadlineFeedRequest;
import com.sina.app.weiboheadline.request.UploadCatesRequest;
import com.sina.app.weiboheadline.ui.adapter.CatePagerAdapter;
import com.sina.app.weiboheadline.ui.fragment.CateFragment;
import com.sina.app.weiboheadline.ui.fragment.DrawerFragment;
import com.sina.app.weiboheadline.ui.fragment.FeedStateListener;
import com.sina.app.weiboheadline.ui.fragment.LoginStateListener;
import com.sina.app.weiboheadline.ui.fragment.TabRefreshListener;
import com.sina.app.weiboheadline.ui.fragment.ToastListener;
import com.sina.app.weiboheadline.ui.model.Cate;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.widget.TopToastView;
import com.sina.app.weiboheadline.widget.mainfeed.MainFeedDrawerLayout;
import com.sina.app.weiboheadline.widget.mainfeed.MainFeedFrameView;
import com.sina.app.weiboheadline.widget.mainfeed.RefreshMode;
import com.sina.app.weiboheadline.widget.slidingtab.SlidingTabLayout;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;

public class ActivityMainTab extends BaseActivity implements TabRefreshListener,
        ToastListener, FeedStateListener, LoginStateListener {

    private static final String TAG = "ActivityMainTab";
    /**
     * Pager index of the category on screen; currentFragment and the top toast both key off it.
     */
    int currentIndex;
    /**
     * Stays -1 until a push intent selects a page in handleIntent.
     */
    private int selectedIndex = -1;
    /**
     * Time of the last back press that showed the exit hint, for the two-second double-press check
     * in onKeyDown.
     */
    private long lastBackPressTime;
    public static final HashSet<String> cateIds = new HashSet<>();
    String currentCateId;
    private Runnable pendingTask = null;
    private CatePagerAdapter pagerAdapter;
    SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private ConnectionMonitor connectionMonitor;

    /**
     * Static, so each new instance's onCreate replaces them; onDestroy clears them only while they
     * still hold this instance's handler.
     */
    public static SsoHandler ssoHandler;
    public static AuthListener authListener;
    public static boolean loginFlag;
    public static boolean loginChecked;
    public TopToastView toastView;
    MainFeedDrawerLayout drawerLayout;
    public Runnable refreshRunnable;
    public Handler mainHandler = new Handler();
    MainFeedFrameView feedView;
    View guideView;
    boolean dataLoaded = false;
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private String oid;
    private String vuid;
    /**
     * The handler this instance created, compared against the static one in onDestroy.
     */
    private SsoHandler ownSsoHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        DaemonManager.start(getApplicationContext());
        SessionManager.getInstance().init();
        // Posts a RefreshTimeoutTask on mainHandler; onDestroy removes it.
        scheduleTimeout();
        cateIds.clear();
        // Registration comes before the LoginFailEvent post below, so this activity's own
        // onEvent(LoginFailEvent) receives it.
        EventBus.getDefault().register(this);

        // 初始化认证信息、回调和SSO认证句柄
        authInfo = new AuthInfo(this, "YOUR_APP_KEY", "http://weibo.com", "");
        authListener = new AuthListener(ActivityMainTab.this);
        ssoHandler = new SsoHandler(ActivityMainTab.this, authInfo);
        ownSsoHandler = ssoHandler;

        // Logged in with the app already initialized or login already checked: just refresh
        // categories; otherwise go through quickLogin. Not logged in: the posted LoginFailEvent
        // clears and reloads the categories.
        if (CommonUtils.isLoggedIn(this)) {
            if (HeadlineApplication.isInitialized || loginChecked) {
                CateManager.getInstance().refresh();
            } else {
                quickLogin();
            }
        } else {
            EventBus.getDefault().post(new LoginFailEvent());
        }
        initViews();
        // The setting's get() returns an Object, hence the Boolean cast.
        if ((Boolean) Utils.getInstance().autoSync.get()) {
            TaskManager.getInstance().startIfNeeded();
        }

        connectionMonitor = ConnectionMonitor.getInstance(this);
        // feedListener is a field initializer, so it already exists here; onDestroy unregisters
        // the same object.
        connectionMonitor.register(feedListener);
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
    }

    public void scheduleTimeout() {
        refreshRunnable = new RefreshTimeoutTask(ActivityMainTab.this);

        // Seconds from ConfigManager times 1000 gives milliseconds, e.g. 30 seconds delays the
        // task by 30000 ms.
        mainHandler.postDelayed(refreshRunnable,
                ConfigManager.getInstance().getTimeoutSeconds() * 1000);
    }

    private void initFeedView() {
        feedView = (MainFeedFrameView) findViewById(R.id.feed_frame_view);
        feedView.setOnRefreshListener(new PullRefreshListener(this));
    }

    /**
     * ptr true starts the refresh animation in the given mode; false keeps the current pull
     * offset. Either way the current fragment is then told to load.
     */
    public void setRefreshing(boolean ptr, RefreshMode refreshMode) {

        if (ptr) {
            feedView.setRefreshing(refreshMode);
        } else {
            feedView.setRefreshingWithCurrentOffset(refreshMode);
        }
        postFeedRefresh();
    }

    void postFeedRefresh() {
        // The event is handed straight to the fragment's handleEvent, not posted on EventBus, so
        // it does not re-enter onEvent(RefreshEvent).
        RefreshEvent refreshEvent = new RefreshEvent(new FeedLoadCallback(this));
        currentFragment().handleEvent(refreshEvent);

    }

    private void initToolbar() {
        View topBar = findViewById(R.id.feed_top_toolbar);
        View loginLayout = topBar.findViewById(
                R.id.top_login_lay);
        loginLayout.setOnClickListener(
                new LoginClickListener(this));
        ImageView drawerIcon = (ImageView) topBar.findViewById(R.id.drawer_btn);
        drawerIcon.setOnClickListener(new ImageClickListener(this));

        LinearLayout headLay = (LinearLayout) topBar.findViewById(
                R.id.head_btn);
        headLay.setOnClickListener(new ProfileClickListener(this));
    }

    private void initViews() {
        // Sets the static flag from the launching intent's "refresh" extra each time the views are
        // built.
        refreshRequested = getIntent().getBooleanExtra("refresh", false);

        initToolbar();

        initFeedView();

        initGuideBanner();

        drawerLayout = (MainFeedDrawerLayout) findViewById(R.id.drawer_layout);

        DrawerFragment drawer = new DrawerFragment();
        // The drawer fragment is put into the fragmentleft container, which is then given to the
        // drawer layout as its drawer view.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentleft, drawer,
                "fragmentleft").commit();

        View drawerView = findViewById(
                R.id.fragmentleft);
        drawerLayout.setDrawerView(drawerView);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerLayout.setDrawerListener(new DrawerStateListener(this));

        toastView = (TopToastView) findViewById(R.id.top_toast_view);

        pagerAdapter = new CatePagerAdapter(getSupportFragmentManager(), 1);
        viewPager = (ViewPager) findViewById(
                R.id.feed_category_viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (SlidingTabLayout) findViewById(R.id.feed_category_tabs);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_selected_color));
        // Binding the pager to the tabs must follow setAdapter so the tabs have pages to show.
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnPageChangeListener(new PageChangeListener(this));
    }

    public AuthInfo authInfo;

    /**
     * Linear search over CateManager's category list for the first entry whose cate_id equals
     * cateId; returns -1 when the list is null or nothing matches. With ids a, b, c, asking for b
     * returns 1.
     */
    private int findCateIndex(String cateId) {
        List<Cate> cates = CateManager.getInstance().getCates(false);

        if(cates != null) {
            for (int index = 0; index < cates.size(); index++) {
                if (TextUtils.equals(cateId, cates.get(index).cate_id)) {
                    return index;
                }
            }
        }

        return -1;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Only one branch runs: a new user uploads "New", an upgrade uploads "Cover" and zeroes
        // the feed and upload times, and anyone else starts the pending task when the last sync is
        // over 24 hours old.
        LoginStateManager manager = LoginStateManager.getInstance();
        if (manager.isNewUser()) {
            manager.markHandled();
            DealLogRequest.uploadDealRequest(
                    "New");
        } else if (manager.isUpgrade()) {
            manager.markHandled();

            DealLogRequest.uploadDealRequest(
                    "Cover");

            Utils.setFeedTime(0);
            Utils.setUploadTime(0);
        } else {
            long lastSync = (Long) Utils.getInstance().lastSyncTime.get();
            long sec = (System.currentTimeMillis() - lastSync) / 1000;
            // Integer division truncates: 25 hours since the last sync gives 25 and runs the task,
            // while 24 hours 59 minutes gives 24 and does not.
            long hours = sec / 60 / 60;

            if (hours > 24) {
                startPendingTask();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent, which handleIntent reads for the
        // notification flag.
        setIntent(intent);
        handleIntent(intent);

    }

    /**
     * Routes an intent to a category page. A data URI closes the drawer, records a luicode action
     * and copies the URI's cateId into the target_cate_id extra that the non-push branch below
     * reads. A push_to_feed_cate extra takes the push branch, and anything else the target
     * category branch.
     */
    private void handleIntent(Intent intent) {

        Uri data = intent.getData();

        LogUtil.info(TAG, "URI:" + data);

        if (data != null) {
            closeDrawer();
            SchemeMap schemeMap = CommonUtils.parseScheme(data.toString());
            if (schemeMap != null) {

                String cateId = (String) schemeMap.getParamsMap().get("cateId");
                String luicode = (String) schemeMap.getParamsMap().get("luicode");

                if (!TextUtils.isEmpty(luicode)) {
                    ActionUtils.saveAction(new LuicodeAction(luicode));
                }

                try {
                    intent.putExtra("target_cate_id", cateId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Checks the notification flag only when the intent carries a URI.
            if (getIntent().getBooleanExtra("NotificationOnGoingManager",
                    false)) {
                ActionUtils.saveAction(new NotificationAction());
            }
        }

        boolean sync = intent.getBooleanExtra("check", false);

        if (sync) {
            // The "check" extra only sends a page tracking event here.
            showStatusDialog();
        }

        // 从新闻推送启动
        String cate = intent.getStringExtra("push_to_feed_cate");
        if (!TextUtils.isEmpty(cate)) {
            boolean refresh = intent.getBooleanExtra("refresh", false);
            if (refresh) {
                closeDrawer();
            }

            // vuid is replaced only by a non-empty value, while oid is always overwritten, even
            // with null.
            String vuid = intent.getStringExtra("vuid");
            if (!TextUtils.isEmpty(vuid)) {
                this.vuid = vuid;
            }

            this.oid = intent.getStringExtra("oid");

            int index = findCateIndex(cate);
            // An unknown push category falls back to the first page.
            if (index == -1) {
                index = 0;
            }
            // The fragment is looked up before the page changes, and the old index is kept for the
            // distance check below.
            CateFragment fragment = pagerAdapter.getFragment(viewPager,
                    index);

            int previousIndex = currentIndex;
            currentIndex = index;
            selectedIndex = currentIndex;
            viewPager.setCurrentItem(index);
            tabLayout.selectPage(currentIndex);
            // Refreshes only when the jump is at most one page and the fragment exists: moving
            // from page 2 to 3 refreshes, moving from 0 to 4 does not.
            if (Math.abs(index - previousIndex) <= 1 && fragment != null) {
                fragment.refreshIfVisible();
            }
        } else { // 一般方式（非新闻推送）启动
            String cateId = intent.getStringExtra("target_cate_id");

            int index = findCateIndex(cateId);

            // A non-empty category id that is not in the list is added and uploaded, and the pager
            // and tabs are rebound. The CateChangeEvent is also delivered to this activity's own
            // handler, which sets the page as well. The index is then looked up again in the grown
            // list.
            if (!TextUtils.isEmpty(cateId) && index == -1) {
                CateManager.getInstance().addCate(cateId);
                EventBus.getDefault().post(new CateChangeEvent());

                new UploadCatesRequest.Builder().getDefaultRequest().build().addToRequestQueue("ActivityMainTab");

                pagerAdapter.notifyDataSetChanged();
                tabLayout.setViewPager(viewPager);
                index = findCateIndex(cateId);
            }

            // A missing id, or one still not found after adding, selects the first page.
            if (index == -1) {
                index = 0;
            }

            currentIndex = index;

            viewPager.setCurrentItem(currentIndex);
            tabLayout.selectPage(currentIndex);
        }
    }

    public CateFragment currentFragment() {
        return pagerAdapter.getFragment(viewPager,
                currentIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.register(this);

        DaemonManager.resume(getApplicationContext());

        // 检测 Push 行为，并做记录
        PushManager pushManager = PushManager.getInstance();
        // Sends the stored push data through a PageTracker only for push type 1 with data present.
        if (pushManager.pushType == 1
                && pushManager.pushData != null) {
            PageTracker pageTracker = new PageTracker(context, TAG, 2);
            pageTracker.send(pushManager.pushData);
        }

        if (CommonUtils.isNeedRefresh()) {
            // Reloads the current category once, then clears the flag so later resumes skip the
            // reload.
            currentFragment().reloadCate();

            // 记录当前的状态，防止继续刷新
            CommonUtils.setNeedRefresh(false);
        }

        // Runs on every resume, after any reload above.
        currentFragment().onVisible();

    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.unregister(this);
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pending feed requests are dropped when the screen is no longer visible.
        HeadlineFeedRequest.cancelPendingRequests();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removes the pending timeout task, which holds this activity, so it cannot fire after
        // destroy.
        mainHandler.removeCallbacks(refreshRunnable);
        // Another instance may have replaced the static handler; clearing it only when it is still
        // ours keeps the newer instance's handler and listener.
        if (ssoHandler == ownSsoHandler) {
            ssoHandler = null;
            authListener = null;
        }

        super.onDestroy();
        DaemonManager.stop(getApplicationContext());

        StatsManager.getInstance().report(1);
        if (connectionMonitor != null) {
            connectionMonitor.unregister(feedListener);
        }
    }

    private ConnectionListener feedListener = new MainConnectionListener(this);

    /**
     * Without a network only the hint toast shows. With the SSO setting on, or when not logged in,
     * it starts SSO authorization; a logged-in user without SSO instead fetches user info
     * asynchronously.
     */
    @Override
    public void onLoginRequested() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showLoginToast();
            return;
        }
        if ((Boolean) Utils.getInstance().useSso.get()) {
            ssoHandler.authorize(authListener);
        } else if (CommonUtils.isLoggedIn(this)) {
            ssoHandler.fetchUserInfoAsync(new LoginCallback(this));
        } else {
            ssoHandler.authorize(authListener);
        }
    }

    @Override
    public void onAuthCancelled() {
        authListener.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // SSO 授权回调
        try {
            // The static handler is null after an instance clears it in onDestroy, so the callback
            // is skipped then.
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "登陆onActivityResult异常", e);
        }

        // For request code 2, RESULT_OK shows the success toast. RESULT_FIRST_USER shows the
        // no-network hint when offline and the login failure toast otherwise. Other result codes
        // do nothing.
        if (requestCode == 2) {

            try {
                if (resultCode == Activity.RESULT_OK) {
                    showTopToast(true, getString(R.string.login_success));
                    return;
                } else if (Activity.RESULT_FIRST_USER == resultCode) {
                    if (!CommonUtils.isNetworkAvailable(context)) {
                        showLoginToast();
                        return;
                    }
                    ToastUtils.showToast(this.getApplicationContext(),
                            getString(R.string.login_fail));
                    return;
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "loginTask  登陆onActivityResult异常", e);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open drawer first. Otherwise a second press within 2000 ms finishes
            // the activity: a press at 10000 ms shows the hint, and one at 11500 ms exits. A press
            // at 12500 ms would show the hint again and restart the window. Back always reports
            // handled.
            if (!drawerLayout.closeDrawerIfOpen()) {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtils.showHint(this, "再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, e);
        }
        return handled;
    }

    /**
     * Tolerates being called before initViews has set the drawer layout.
     */
    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawerIfOpen();
        }
    }

    final void showStatusDialog() {
        PageTracker pageTracker = new PageTracker(this, TAG, 2);
        pageTracker.send();
    }

    @Override
    public void showTopToast(boolean hide, String content) {
        // Passes currentIndex, so the index check in showTopToastAt always matches and the toast
        // always shows.
        showTopToastAt(hide, content, currentIndex);
    }

    @Override
    public void showTopToastAt(boolean hide, String content, int cateIndex) {
        // A toast meant for another category page is dropped; a matching one is shown whatever
        // hide says.
        if (cateIndex == currentIndex) {
            toastView.setContent(content);
            toastView.show(true, true);
        }
    }

    @Override
    public void hideTopToast(boolean immediately) {
        if (toastView.isShown()) {
            toastView.hide(immediately);
        }
    }

    @Override
    public void onCateRefresh(String cate, boolean isLoadNew) {
        if (isLoadNew) {
            LogUtil.info(TAG, "加载最新loadnew");
            // Starts the load-new animation only when the refreshed category is the one on screen.
            if (TextUtils.equals(currentCateIdValue(), cate)) {
                feedView.setRefreshingWithCurrentOffset(RefreshMode.LOAD_NEW);
            }
        }
    }

    @Override
    public void stopRefresh(boolean isLoadNew) {
        if (isLoadNew) {
            // Resets the pull frame only after a load-new refresh.
            feedView.resetAfterRelease();
        }
    }

    public void onEvent(NavigateEvent event) {
        // Only type 1 events open an activity, with a slide animation; other types are ignored.
        if (event.type == 1) {
            startActivity(event.createIntent());
            overridePendingTransition(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_right);
        }
    }

    public void onEvent(RefreshEvent e) {
        setRefreshing(true, RefreshMode.EVENT_REFRESH);
    }

    private void quickLogin() {

        // A new user who is logged in fetches user info with QuickLoginCallback, and a new user
        // who is not does nothing here. Anyone else refreshes the categories.
        if (LoginStateManager.getInstance().isNewUser()) {
            CommonUtils.log("开始快速登录");
            if (CommonUtils.isLoggedIn(this)) {
                ssoHandler.fetchUserInfoAsync(new QuickLoginCallback(this));
            }
        } else {
            CateManager.getInstance().refresh();
        }
    }

    public void onEvent(CateChangeEvent e) {
        // A refreshing change builds a fresh adapter and rebinds the tabs, then syncs the guide
        // banner with CateManager's static flag as initGuideBanner does.
        if (e.refresh) {
            pagerAdapter = new CatePagerAdapter(getSupportFragmentManager(), 1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(viewPager);

            if (CateManager.isGuideShown) {
                guideView.setVisibility(View.VISIBLE);
            } else {
                guideView.setVisibility(View.GONE);
            }
        }

        if (e.hasCateId()) {
            currentCateId = e.cateId;
        }

        // Keeps the previously shown category if it still exists. If it is gone, it falls back to
        // page 0 and the first selected category, so at least one category must be selected.
        int index = CateManager.getInstance().indexOfCate(currentCateId);
        if (index != -1) {
            currentIndex = index;
        } else {
            currentIndex = 0;
            currentCateId = ((Cate) CateManager.getInstance().getSelectedCates().get(0)).cate_id;
        }
        viewPager.setCurrentItem(currentIndex);
        tabLayout.selectPage(currentIndex);
    }

    public void startPendingTask() {
        TaskManager task = TaskManager.getInstance();

        task.run();
    }

    /**
     * The login success, failure and first-login events all clear the category cache and reload
     * it.
     */
    public void onEvent(LoginSuccessEvent event) {
        LogUtil.info(TAG, "用户登陆成功");
        CateManager.getInstance().clearCates();
        CateManager.getInstance().refresh();
    }

    public void onEvent(LoginFailEvent event) {

        LogUtil.info(TAG, "用户登陆失败");
        CateManager.getInstance().clearCates();
        CateManager.getInstance().refresh();
    }

    public void onEvent(FirstLoginEvent event) {

        LogUtil.info(TAG, "用户首次登录成功");
        CateManager.getInstance().clearCates();
        CateManager.getInstance().refresh();
    }

    public void onEvent(ResetCacheEvent event) {
        // Zeroes the same feed and upload times that the upgrade branch of onStart resets.
        Utils.setFeedTime(0);
        Utils.setUploadTime(0);
    }

    private void initGuideBanner() {
        guideView = findViewById(R.id.guide_container);
        // The banner's visibility follows CateManager's static flag at build time;
        // onEvent(CateChangeEvent) re-applies it after a refresh.
        if (CateManager.isGuideShown) {
            guideView.setVisibility(View.VISIBLE);
        } else {
            guideView.setVisibility(View.GONE);
        }

        View btn = findViewById(R.id.btn_add);
        btn.setOnClickListener(new GuideClickListener(this));
    }

    final String currentCateIdValue() {
        // Reads the pager's current item rather than currentIndex, and returns "0" before the
        // adapter exists.
        return pagerAdapter != null ?
                pagerAdapter.getCate(
                        viewPager.getCurrentItem()).cate_id
                : "0";
    }

    private void showLoginToast() {
        // Uses the application context, so the toast does not depend on this activity.
        ToastUtils.showToast(HeadlineApplication.getContext(),
                HeadlineApplication.getContext().getString(R.string.no_network_hint));
    }

    public String getOid() {
        return oid;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getVuid() {
        return vuid;
    }

    public void setVuid(String vuid) {
        this.vuid = vuid;
    }

    /**
     * Assigned in initViews from the launching intent's "refresh" extra.
     */
    public static boolean refreshRequested = false;
}
