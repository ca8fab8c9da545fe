/*
 * The activity hosts a four-tab main screen in which a bottom bar drives feed fragments that are
 * created on first selection, kept in a sparse array by position, and shown or hidden in a single
 * container. On creation it checks the launch state, starts background services, registers on the
 * event bus, and tries a quick login when the settings allow it. Intent handling is posted to a
 * later turn of the main loop, so a URI host can pick the starting tab. Fragments report back
 * through onFeedEvent, which routes on the fragment tag. That tag is the tab position string set
 * when the fragment is added. onDestroy unregisters the listeners, drops pending posts and clears
 * the caches.
 */
package com.sina.app.weiboheadline.mainfeed.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.ArticleUtils;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.daemon.PushHelper;
import com.sina.app.weiboheadline.dao.cache.ArticleResponseDao;
import com.sina.app.weiboheadline.event.LoginFailEvent;
import com.sina.app.weiboheadline.event.LoginSuccessEvent;
import com.sina.app.weiboheadline.event.IntentHolder;
import com.sina.app.weiboheadline.location.LocationCallback;
import com.sina.app.weiboheadline.location.WeiboLocation;
import com.sina.app.weiboheadline.location.WeiboLocationManager;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.action.AppUpgradeAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.MainTabSwitchAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.mainfeed.fragment.MainVideoFragment;
import com.sina.app.weiboheadline.manager.AppLaunchStats;
import com.sina.app.weiboheadline.manager.ArticleDownloadManager;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.manager.OfflineActionManager;
import com.sina.app.weiboheadline.manager.PushManager;
import com.sina.app.weiboheadline.permission.PermissionManager;
import com.sina.app.weiboheadline.profile.event.ProfileUpdateEvent;
import com.sina.app.weiboheadline.request.DealLogRequest;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.utils.CardViewCache;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.VersionCheckTask;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.common.widget.bottom_bar.BottomBar;
import com.sina.common.widget.bottom_bar.BottomBarItem;
import com.sina.common.widget.bottom_bar.OnTabSelectedListener;

import de.greenrobot.event.EventBus;

public class ActivityMainTab extends BaseActivity implements BaseFeedFragment.FeedHostCallback {

    /**
     * Time of the last unconsumed back press, used by onKeyDown for the two-second double-press
     * exit.
     */
    private long lastBackPressTime;
    private BottomBar bottomBar;
    /**
     * Allows exactly one delayed login retry; the first failure clears it and nothing in this
     * class sets it back to true.
     */
    private boolean loginRetryAllowed = true;
    /**
     * Static, so it is shared by every instance of the activity; each onCreate resets it to false.
     */
    public static boolean sFirstCreate = false;
    /**
     * Holds the "refresh" boolean extra of the intent seen in onCreate, and is false when that
     * extra is absent.
     */
    public static boolean sRefreshRequested = false;
    /**
     * Created with the activity on the UI thread, so its posts run there; it carries the deferred
     * intent handling and the login retry, and onDestroy clears its queue.
     */
    public Handler uiHandler = new Handler();
    /**
     * The fragment now visible; the next tab selection hides it, and processData and onAwake go to
     * it.
     */
    private BaseFeedFragment currentFragment;

    @Override
    public void onFeedEvent(BaseFeedFragment fragment, FeedRequestEvent msg) {
        String tag = fragment.getTag();
        if (!TextUtils.isEmpty(tag)) {
            int position = Integer.valueOf(tag);
            switch (position) {
                case 0:
                    handleBottomBarEvent(position, msg);
                    break;
                case 1:
                    handleTabEvent(position, msg);
                    break;
                case 2:
                    handleTabExtraEvent(position, msg);
                    break;
                case 3:
                    handleTabBundleEvent(position, msg);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleBottomBarEvent(int position, FeedRequestEvent msg) {
        // Code 101 shows the refresh indicator on the sender's tab and 102 hides it; any other
        // code is ignored.
        int what = msg.getCode();
        if (what == 101) {
            bottomBar.showRefresh(position);
        } else if (what == 102) {
            bottomBar.hideRefresh(position);
        }
    }

    private void handleTabEvent(int position, FeedRequestEvent msg) {

    }

    private void handleTabExtraEvent(int position, FeedRequestEvent msg) {

    }

    private void handleTabBundleEvent(int position, FeedRequestEvent msg) {
        // Code 10086 switches tabs: a "changeToPosition" of 2 calls selectTab(2), which fires
        // onTabSelected, while the -1 default or any negative value does nothing. Code 10087 sets
        // the badge on the sending tab itself.
        int what = msg.getCode();
        Bundle bundle = msg.getExtras();
        if (what == 10086) {
            int changeToPosition = bundle.getInt("changeToPosition", -1);
            if (changeToPosition >= 0) {
                bottomBar.selectTab(changeToPosition);
            }
        } else if (what == 10087) {
            boolean showBadge = bundle.getBoolean("showTabBadge", false);
            bottomBar.setBadgeVisible(position, showBadge);
        }
    }

    /**
     * 登陆回调
     */
    private LoginCallback loginResultListener = new LoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultInfo results) {
            handleLoginResult(-1, results);
        }

        @Override
        public void onLoginFail(LoginResultInfo results) {
            handleLoginResult(1, results);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error("PermissionTest", this + " onCreate()");

        // Reads the "luicode" extra of the launch intent, so it runs before any tab switch is
        // logged.
        initPageAction();

        CateCacheManager.getInstance().getCates();

        // Kept in a field because the permission request at the end of onCreate uses it, and
        // onDestroy removes the listener from it.
        locationManager = WeiboLocationManager.getInstance(HeadlineApplication.getInstance());
        setContentView(R.layout.activity_main_tab);

        // Must follow setContentView, because it looks up the bar and its selectTab(0) adds the
        // first fragment to R.id.container_id.
        initBottomBar();



        sFirstCreate = false;
        checkLaunchState();

        /* init daemon */
        if (!AppState.isDebug) {
            PushHelper.startPush(getApplicationContext());
        }

        ArticleDownloadManager.getInstance().update();

        OfflineActionManager.getInstance().start();

        EventBus.getDefault().register(this);

        // Because && binds tighter than ||, login runs when the user is logged out with quick
        // login enabled, or logged in with a token that has not expired. Otherwise categories are
        // fetched here; on the login path they are fetched later by the LoginSuccessEvent or
        // LoginFailEvent handlers.
        if (!BaseConfig.isLoggedIn() && (boolean) SettingsUtils.getSettingsPrefs().quickLoginEnabled.get()
                || BaseConfig.isLoggedIn() && !BaseConfig.isTokenExpired()) {
            Logger.debug("ActivityMainTab", "开始快速登录");
            ActivityLoginDelegate.login(this, loginResultListener);
        } else {
            CateCacheManager.getInstance().fetchCates(null);
        }

        readRefreshExtra();

        if ((boolean) SettingsUtils.getSettingsPrefs().pushEnabled.get()) {
            PushManager.getInstance().initPush();
        }

        VideoCacheManager.getInstance().clearProgress();

        // Deferring this makes handleIntent run after onCreate has returned and the tab-0 fragment
        // is already current, so currentFragment is set when processData is called.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = getIntent();
                if (intent != null) {
                    handleIntent(intent);
                }
            }
        });
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //初始化定位信息
        PermissionManager.getInstance().requestPermissions(locationManager, locationListener);
    }

    private void initPageAction() {
        // The extra may be absent, in which case a null code goes into the ActionRecord.
        String luiCode = this.getIntent().getStringExtra("luicode");

        setPageActionInfo(new ActionRecord(luiCode, "10000286", "ActivityMainTab"));
    }

    /**
     * The value -1 means no tab has been selected yet, which keeps onTabSelected from logging a
     * switch on the first selection.
     */
    private int currentTabPosition = -1;

    /**
     * The previous position picks the page id and the new position picks the switch method. For
     * example, 1 to 3 gives "30000197" with switchHome. An unknown position on either side logs an
     * error and saves nothing.
     */
    private void logTabSwitch(int previousP, int currentP) {
        String pageId;
        switch (previousP) {
            case 0:
                pageId = "10000286";
                break;
            case 1:
                pageId = "30000197";
                break;
            case 2:
                // Tab 2 takes its page id from its fragment when that fragment implements
                // MainVideoFragment. Otherwise the id is null.
                BaseFeedFragment videoFragment = fragmentsByPosition.get(previousP);
                if (videoFragment != null && videoFragment instanceof MainVideoFragment) {
                    pageId = ((MainVideoFragment)videoFragment).getUicode();
                } else {
                    pageId = null;
                }
                break;
            case 3:
                pageId = "10000293";
                break;
            default:
                Logger.error("ActivityMainTab", "切换tab打码异常, previousP: " + previousP);
                return;
        }

        MainTabSwitchAction log = new MainTabSwitchAction(pageId);
        switch (currentP) {
            case 0:
                log.switchFirst();
                break;
            case 1:
                log.switchHot();
                break;
            case 2:
                log.switchVideo();
                break;
            case 3:
                log.switchHome();
                break;
            default:
                Log.e("ActivityMainTab", "切换tab打码异常, currentP: " + currentP);
                return;
        }

        ActionUtils.saveAction(log);
    }

    /**
     * Capacity 4 matches the four bottom-bar items. Entries are added on first selection and never
     * removed here, so fragments persist across switches.
     */
    private SparseArray<BaseFeedFragment> fragmentsByPosition = new SparseArray<>(4);

    private OnTabSelectedListener tabSelectedListener =
            new OnTabSelectedListener() {

                @Override
                public void onTabSelected(int position) {
                    Logger.debug("ActivityMainTab", "onTabSelected : " + position);

                    if (currentTabPosition != -1) {
                        logTabSwitch(currentTabPosition, position);
                    }

                    currentTabPosition = position;

                    FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                    if (currentFragment != null) {
                        tran.hide(currentFragment);
                    }
                    BaseFeedFragment tabFragment = fragmentsByPosition.get(position);
                    if (tabFragment == null) {
                        tabFragment = TabFragmentFactory.create(position);
                        // The tag String.valueOf(position) is what onFeedEvent later parses back
                        // into the tab position.
                        tran.add(R.id.container_id, tabFragment, String.valueOf(position));
                        fragmentsByPosition.put(position, tabFragment);
                    } else {
                        tran.show(tabFragment);
                    }
                    currentFragment = tabFragment;

                    tran.commitAllowingStateLoss();

                    tabFragment.onSelected();
                }

                @Override
                public void onTabUnselected(int position) {
                    Logger.debug("ActivityMainTab", "onTabUnselected : " + position);
                    BaseFeedFragment tabFragment = fragmentsByPosition.get(position);
                    if (tabFragment == null) {
                        Logger.error("ActivityMainTab", "onTabUnselected, the fragment is null for position: "
                                + position + " size: " + fragmentsByPosition.size());
                        return;
                    }
                    tabFragment.onUnselected();
                }

                @Override
                public void onTabReselected(int position, boolean active) {
                    Logger.debug("ActivityMainTab", "onTabReselected : " + position);
                    BaseFeedFragment tabFragment = fragmentsByPosition.get(position);
                    if (tabFragment == null) {
                        Logger.error("ActivityMainTab", "onTabUnselected, the fragment is null for position: "
                                + position + " size: " + fragmentsByPosition.size());
                        return;
                    }
                    tabFragment.onReselected(active);
                }
            };

    /**
     * The order of addItem fixes the positions: 0 home, 1 discovery, 2 video, 3 me. These are the
     * same numbers used by logTabSwitch, handleIntent and the badge code.
     */
    private void initBottomBar() {
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setTextColor(R.color.home_bottom_bar_text_selected, R.color.home_bottom_bar_text_unselected);
        bottomBar.setBadgeBackground(R.drawable.profile_notify_dot);
        bottomBar.addItem(createHomeTab())
                .addItem(new BottomBarItem(R.drawable.main_discovery_selected,
                        R.drawable.main_discovery_unselected,
                        getString(R.string.discover)))
                .addItem(new BottomBarItem(R.drawable.main_video_selected,
                        R.drawable.main_video_unselected,
                        getString(R.string.video)))
                .addItem(new BottomBarItem(R.drawable.main_my_selected,
                        R.drawable.main_my_unselected,
                        getString(R.string.me)));
        // The listener is set before initialise and selectTab(0), so the first selection creates
        // the home fragment.
        bottomBar.setOnTabSelectedListener(tabSelectedListener);
        bottomBar.initialise();

        bottomBar.selectTab(0);

        restoreTabBadge();
    }

    private void restoreTabBadge() {
        // Restores the badge on position 3 from the saved showRedDot preference.
        boolean showBadge = (boolean) SettingsUtils.getSettingsPrefs().showRedDot.get();
        int mineTabIndex = 3; // 我的tab
        bottomBar.setBadgeVisible(mineTabIndex, showBadge);
    }

    private BottomBarItem createHomeTab() {
        // Only the home tab gets a refresh icon, text and animations; these back showRefresh and
        // hideRefresh for position 0.
        BottomBarItem homeTab = new BottomBarItem(R.drawable.main_home_selected,
                R.drawable.main_home_unselected, getString(R.string.home_page));
        homeTab.setRefreshIcon(R.drawable.main_home_refresh);
        homeTab.setRefreshText(getString(R.string.new_content));
        homeTab.setScaleInAnim(R.anim.scale_fade_in)
                .setScaleOutAnim(R.anim.scale_fade_out)
                .setRotateInAnim(R.anim.rotate_fade_in)
                .setRotateOutAnim(R.anim.rotate_fade_out)
                .setRotateAnim(R.anim.rotate);

        return homeTab;
    }

    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onStart() {
            Logger.info("ActivityMainTab", "开始定位");
        }

        @Override
        public void onLocation(WeiboLocation region) {
            // Failures while formatting or logging the location are caught and logged at debug
            // level.
            try {
                Logger.info("ActivityMainTab", "定位结束");
                if (region != null) {
                    Logger.info("ActivityMainTab", "定位数据：" + region.toString());
                }
            } catch (Exception e1) {
                Logger.debug("ActivityMainTab", "解析数据异常", e1);
            }
        }
    };
    private WeiboLocationManager locationManager;

    private void readRefreshExtra() {
        sRefreshRequested = getIntent().getBooleanExtra("refresh", false);
    }

    /**
     * There are three exclusive branches. During the first launch period the launch is recorded
     * and "New" is uploaded. When an update check is needed, the upgrade is logged, the badge
     * preference is cleared, article caches are removed and "Cover" is uploaded. Otherwise the
     * time since the last refresh is checked.
     */
    private void checkLaunchState() {
        AppLaunchStats stateManager = AppLaunchStats.getInstance();
        if (stateManager.isFirstLaunchPeriod()) {
            stateManager.recordLaunch();
            DealLogRequest.uploadDealRequest("New", "ActivityMainTab");
        } else if (stateManager.needsUpdateCheck()) {
            ActionUtils.saveAction(new AppUpgradeAction());
            SettingsUtils.getSettingsPrefs().showRedDot.put(false).commit();
            stateManager.recordLaunch();
            ArticleUtils.deleteArticleParentFolder();
            ArticleUtils.checkArticleUnzipState(HeadlineApplication.getInstance());
            ArticleDownloadManager.getInstance().deleteCache();
            DealLogRequest.uploadDealRequest("Cover", "ActivityMainTab");
            //覆盖升级后清除缓存的账号
            SettingsUtils.saveSubscribedVersion("");
        } else {
            long pendingArea = System.currentTimeMillis() - (long) SettingsUtils.getSettingsPrefs().lastRefreshTime.get();

            // Integer division truncates to whole hours: 90,000,000 ms gives 25, which triggers
            // stopPendingLoad, but 24.9 hours gives 24, which does not.
            if ((pendingArea / 1000 / 60 / 60) > 24) {
                stopPendingLoad();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Any playing video is stopped first. setIntent then makes later getIntent calls see the
        // new intent before it is handled.
        super.onNewIntent(intent);

        VideoPlayManager.getInstance().handleBackPressed(this);
        VideoPlayManager.getInstance().stopVideo();

        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A true "return_maintab" extra skips tab selection, processData and the version check
        // entirely.
        boolean fromMain = intent.getBooleanExtra("return_maintab", false);
        if (!fromMain) {
            Uri uri = intent.getData();
            // URI hosts map to tabs: hotlist goes to 1, video to 2 and my to 3, while channel,
            // unknown hosts and a missing host go to 0.
            int position = 0;
            if (uri != null) {
                final String host = uri.getHost();
                // 无host的uri按默认tab处理
                if (host != null) {
                    switch (host) {
                        case "hotlist":
                            position = 1;
                            break;
                        case "video":
                            position = 2;
                            break;
                        case "my":
                            position = 3;
                            break;
                        case "channel":
                        default:
                            break;
                    }
                }

                // selectTab is skipped when the tab is already current, so the fragment gets no
                // reselect callback from this path.
                if (currentTabPosition != position) {
                    bottomBar.selectTab(position);
                }
            } else if (currentTabPosition != 0) {
                bottomBar.selectTab(0);
            }

            // selectTab runs onTabSelected synchronously, so currentFragment here is the fragment
            // of the chosen tab.
            currentFragment.processData(intent);

            new VersionCheckTask(this, "ActivityMainTab", 2).checkForUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        /* start daemon */
        if (!AppState.isDebug) {
            PushHelper.unregisterPush(getApplicationContext());
        }
    }

    @Override
    protected void onAwakeFromBackground() {
        super.onAwakeFromBackground();
        currentFragment.onAwake();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Asks the runtime for a garbage collection each time the activity pauses.
        System.gc();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Unregistering and clearing the handler first keeps posted intent handling and a pending
        // login retry from running on a destroyed activity.
        EventBus.getDefault().unregister(this);
        uiHandler.removeCallbacksAndMessages(null);

        OfflineActionManager.getInstance().stop();

        super.onDestroy();

        /* stop daemon
         */
        if (!AppState.isDebug) {
            PushHelper.stopPush(getApplicationContext());
        }
        // Clears the feed card cache, passing 0, as part of teardown.
        FeedCardCache.getInstance().clearCache(0);

        if(locationManager != null) {
            locationManager.removeListener(locationListener);
        }

        ActivityLoginDelegate.release();

        ArticleResponseDao.getInstance().deleteExpired();

        VideoPlayManager.getInstance().stopVideo();

        CardViewCache.clearAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to every fragment created so far, visible or not; tabs never opened
        // receive nothing.
        if (fragmentsByPosition.size() > 0) {
            for (int i = 0; i < fragmentsByPosition.size(); i++) {
                fragmentsByPosition.valueAt(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // If a video is playing and the player consumes the back press, nothing else
                // happens. With presses at t and t+1500 ms the second one exits, but at t+2500 ms
                // it only shows the toast again.
                if (!VideoPlayManager.getInstance().isPlaying() || !VideoPlayManager.getInstance().handleBackPressed(this)) {
                    if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                        com.sina.app.weiboheadline.utils.ToastUtils.showWarning(this, "再按一次退出程序");
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        VideoCacheManager.getInstance().sendStopBroadcast();
                        VideoPlayManager.getInstance().stopVideo();
                        finish();
                    }
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        // Back is always reported as handled, so the default back behaviour never runs.
        return result;
    }

    public void onEvent(IntentHolder event) {
        // Only holders with flags of 0 are started here, with the custom transition applied right
        // after startActivity.
        if (event.flags == 0) {
            //自定义转场动画
            startActivity(event.getIntent());
            overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
        }
    }

    public void onEvent(ProfileUpdateEvent event) {
        // Posted to the UI thread because the event may be delivered off it; 3 is the "me" tab,
        // the same index restoreTabBadge uses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomBar.setBadgeVisible(3, true);
            }
        });
    }
    /** 登陆处理 */
    private void handleLoginResult(int type, LoginResultInfo results) {
        // Type -1 records a login-success action. For type 1, the first failure schedules one
        // retry after 10000 ms whatever the code, and a later failure posts LoginFailEvent only
        // for offset -10 or -5.
        if(type == -1) {
            ActionUtils.saveAction(new LoginSuccessAction("30000086"));
        } else if (type == 1) {
            // 登陆失败用户通知
            int code = results.getOffset();
            if(loginRetryAllowed) {
                // 失败重试处理
                loginRetryAllowed = false;
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 异常code重新登陆
                        ActivityLoginDelegate.login(ActivityMainTab.this, loginResultListener);
                    }

                }, 10000);
            } else if(code == -10 || code == -5){
                // 失败处理
                EventBus.getDefault().post(new LoginFailEvent());
            }
        }

    }

    /**
     * 停止拉取核心数据
     */
    public void stopPendingLoad() {
        // Here the only step is registering PushManager's default handling.
        PushManager.getInstance().registerDefault();
    }

    /**
     * 登陆成功处理，重新拉取关注
     */
    public void onEvent(LoginSuccessEvent loginSuccessEvent) {
        Logger.debug("ActivityMainTab", "用户登陆成功");
        // The stored category version is cleared before fetching, so the fetch follows a fresh
        // login.
        CateCacheManager.getInstance().clearCateVersion();
        CateCacheManager.getInstance().fetchCates(null);
    }

    /**
     * 登陆失败处理，重新拉取关注
     */
    public void onEvent(LoginFailEvent loginFailEvent) {
        Logger.debug("ActivityMainTab", "用户登陆失败");
        // Categories are still fetched after a failure, which keeps the startup fetch that the
        // login path deferred.
        CateCacheManager.getInstance().fetchCates(null);
    }

}
