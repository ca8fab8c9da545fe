/*
 * Hosts a four-tab main screen whose tab fragments are created on first selection, tagged with
 * their position string, and then hidden or shown on later switches. Fragments send requests back
 * through onFeedEvent, which routes them by parsing that tag. Every bottom-bar selection goes
 * through one listener that logs the switch, swaps fragments and notifies them. onCreate selects
 * tab 0 before it posts processIntent, so a fragment exists when an intent picks a tab from its
 * URI host and is handed to that fragment. An update check then runs, with permission requests
 * after it.
 */
package com.sina.app.weiboheadline.mainfeed.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.ArticleUtils;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.daemon.PushHelper;
import com.sina.app.weiboheadline.dao.cache.ArticleResponseDao;
import com.sina.app.weiboheadline.event.IntentResultHolder;
import com.sina.app.weiboheadline.event.LoginFailEvent;
import com.sina.app.weiboheadline.event.UserHolder;
import com.sina.app.weiboheadline.location.LocationCallback;
import com.sina.app.weiboheadline.location.WeiboLocation;
import com.sina.app.weiboheadline.location.WeiboLocationManager;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.AppUpgradeAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.MainTabSwitchAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.AppLaunchStats;
import com.sina.app.weiboheadline.manager.ArticleDownloadManager;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.manager.OfflineActionManager;
import com.sina.app.weiboheadline.manager.PushManager;
import com.sina.app.weiboheadline.mainfeed.fragment.MainVideoFragment;
import com.sina.app.weiboheadline.mainfeed.view.slidingtablayout.SlidingTabLayout;
import com.sina.app.weiboheadline.permission.PermissionManager;
import com.sina.app.weiboheadline.request.DealLogRequest;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.cache.VideoCateCacheManager;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.utils.CardViewCache;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.VersionCheckTask;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.view.CommonDialog;
import com.sina.common.widget.bottom_bar.BottomBar;
import com.sina.common.widget.bottom_bar.BottomBarItem;
import com.sina.common.widget.bottom_bar.OnTabSelectedListener;

import de.greenrobot.event.EventBus;

public class MainTabActivity extends BaseActivity implements BaseFeedFragment.FeedHostCallback {

    /**
     * Public static flags read outside this class; sFirstLaunch is cleared in onCreate and the
     * other two are reset from the launching intent in readIntentFlags, defaulting to false.
     */
    public static boolean sFirstLaunch = false;
    public static boolean sRefreshFromIntent = false;
    public static boolean sFreshNewsDetailStart = false;

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first back
     * press always shows the hint rather than exiting.
     */
    private long lastBackPressTime;
    private BottomBar bottomBar;
    /**
     * Fragment currently shown; replaced in onTabSelected and null until initBottomBar selects the
     * first tab.
     */
    private BaseFeedFragment currentFragment;
    private WeiboLocationManager locationManager;


    /**
     * Allows one login retry. The first failure schedules a retry after 10 s. Later failures post
     * LoginFailEvent only for offset -10 or -5.
     */
    private boolean loginRetryPending = true;
    /**
     * Runs the delayed login retry and the posted processIntent call; onDestroy clears all its
     * pending callbacks, which also cancels a retry that is still waiting.
     */
    public Handler handler = new Handler();

    private LoginCallback loginCallback = new LoginCallback() {

        @Override
        public void onLoginSuccess(LoginResultInfo loginResultInfo) {
            ActionUtils.saveAction(new LoginSuccessAction("30000086")); //登录成功
        }


        // The retry passes this same callback, so a failed retry lands in the else branch; the
        // flag is never set back to true, so each activity instance retries at most once, 10 *
        // 1000 = 10000 ms after the first failure.
        @Override
        public void onLoginFail(LoginResultInfo loginResultInfo) {
            int offset = loginResultInfo.getOffset();
            if (loginRetryPending) {
                loginRetryPending = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityLoginDelegate.retryLogin(MainTabActivity.this, loginCallback);
                    }
                }, 10 * 1000);
            } else {
                if (offset == -10 || offset == -5) {
                    EventBus.getDefault().post(new LoginFailEvent());
                }
            }
        }


    };

    /**
     * Only logs the start and result of locating; it is handed to PermissionManager when
     * permissions are requested and removed from the location manager in onDestroy.
     */
    private LocationCallback locationListener = new LocationCallback() {
        @Override
        public void onStart() {
            LogPrinter.logWarn("MainTabActivity", "开始定位");
        }

        @Override
        public void onLocation(WeiboLocation location) {
            try {
                LogPrinter.logWarn("MainTabActivity", "定位结束");
                if (location != null) {
                    LogPrinter.logWarn("MainTabActivity", "定位数据：" + location.toString());
                }
            } catch (Exception e) {
                LogPrinter.logInfo("MainTabActivity", "解析数据异常", e);
            }

        }
    };

    /**
     * onTabSelected adds fragments with String.valueOf(position) as their tag, so parsing the tag
     * recovers the tab index; a fragment with an empty tag is ignored.
     */
    @Override
    public void onFeedEvent(BaseFeedFragment fragment, FeedRequestEvent event) {
        String tag = fragment.getTag();
        if (!TextUtils.isEmpty(tag)) {
            int position = Integer.valueOf(tag);
            switch (position) {
                case 0:
                    handleHomeTabRequest(position, event);
                    break;
                case 1:
                    handleDiscoveryTabRequest(position, event);
                    break;
                case 2:
                    handleVideoTabRequest(position, event);
                    break;
                case 3:
                    handleMyTabRequest(position, event);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Home tab only: code 101 shows the refresh indicator on the bar item and 102 hides it; other
     * codes do nothing.
     */
    private void handleHomeTabRequest(int position, FeedRequestEvent event) {
        int code = event.getCode();
        if (code == 101) {
            bottomBar.showRefresh(position);
        } else if (code == 102) {
            bottomBar.hideRefresh(position);
        }
    }

    private void handleDiscoveryTabRequest(int position, FeedRequestEvent event) {
    }

    private void handleVideoTabRequest(int position, FeedRequestEvent event) {
    }

    /**
     * Code 10086 may switch tabs and then ask the current fragment to refresh a category. The tab
     * is selected first, so that when the bar calls onTabSelected before returning,
     * currentFragment already points at the newly chosen tab by the time the refresh is sent.
     */
    private void handleMyTabRequest(int position, FeedRequestEvent event) {
        int code = event.getCode();
        Bundle extras = event.getExtras();
        if (code == 10086) {
            // The default of -1 means no tab switch; for example, changeToPosition 1 selects the
            // discovery tab.
            int changeToPosition = extras.getInt("changeToPosition", -1);
            if (changeToPosition >= 0) {
                bottomBar.selectTab(changeToPosition);
            }
            // An absent or empty category id, or a current fragment that does not implement
            // ListRefreshCallback, skips the refresh.
            String targetCateId = extras.getString("targetCateId", "");
            if (!TextUtils.isEmpty(targetCateId) && currentFragment instanceof SlidingTabLayout.ListRefreshCallback) {
                ((SlidingTabLayout.ListRefreshCallback) currentFragment).onRefresh(targetCateId);
            }
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogPrinter.logError("PermissionTest", this + " onCreate()");

        // Resets the mobile-network hint counter and its stored flag each time this screen is
        // created.
        MediaDataObject.mMobileNetworkHintViewShowCount = 0;
        SettingsUtils.getSettingsPrefs().showMobileNetworkHint.put(false).commit();
        setupPageAction();

        //请求订阅分类
        VideoCateCacheManager.getInstance().requestCates();

        locationManager = WeiboLocationManager.getInstance(HeadlineApplication.getInstance());

        // The layout must be set before initBottomBar looks up the bar; initBottomBar also selects
        // tab 0, which creates the first fragment.
        setContentView(R.layout.activity_main_tab);
        initBottomBar();

        sFirstLaunch = false;

        handleFirstRun();
        if (!AppState.isEmulator) {
            PushHelper.startPush(getApplicationContext());
        }

        ArticleDownloadManager.getInstance().update();


        OfflineActionManager.getInstance().start();

        EventBus.getDefault().register(this);

        // Reads the intent's refresh flags into the static fields before the posted processIntent
        // runs.
        readIntentFlags();

        //如果是开启推送,就准备开启
        if (SettingsUtils.getSettingsPrefs().pushEnabled.get()) {
            PushManager.getInstance().initPush();
        }
        VideoCacheManager.getInstance().clearProgress();

        // Posted rather than run inline, so scheme handling waits until onCreate has returned and
        // the message queue reaches it, after tab 0 has been set up.
        handler.post(new Runnable() {
            @Override
            public void run() {
                //处理下scheme跳转
                Intent intent = getIntent();
                if (intent != null) {
                    processIntent(intent);
                }
            }
        });

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Runs only on API 23 and above. When permissions are missing and the reminder was never
     * shown, the flag is stored before the dialog opens, so the non-cancelable explanation appears
     * at most once across launches and its confirm button starts the request. Otherwise the
     * request starts directly.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (PermissionManager.getInstance().hasMissingPermission() &&
                    !SettingsUtils.getSettingsPrefs().permissionRemindShown.get()) {
                SettingsUtils.getSettingsPrefs().permissionRemindShown.put(true).commit();
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_permission_remind, null);
                final CommonDialog dialog = CommonDialog.create(thisContext, dialogView);
                dialog.setCancelable(false);
                dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionManager.getInstance().requestPermissions(locationManager, locationListener);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                PermissionManager.getInstance().requestPermissions(locationManager, locationListener);
            }
        }
    }

    /**
     * The luicode extra is passed on as read, and is null when the intent lacks it.
     */
    private void setupPageAction() {
        String luicode = getIntent().getStringExtra("luicode");
        ActionRecord actionRecord = new ActionRecord(luicode, "10000286", "MainTabActivity");
        setPageActionInfo(actionRecord);
    }

    /**
     * -1 means no tab has been chosen yet, so the first selection is not logged as a switch and
     * processIntent treats any target tab as different.
     */
    private int currentTabPosition = -1;

    /**
     * Builds one switch action from the tab left and the tab entered. Tab 2 takes its code from
     * the video fragment, or null if that fragment is missing or of another type. An unknown
     * position on either side logs an error and saves nothing.
     */
    private void logTabSwitch(int previousP, int currentP) {
        String prviousCode;
        switch (previousP) {
            case 0:
                prviousCode = "10000286"; //主页
                break;
            case 1:
                prviousCode = "30000197"; //发现
                break;
            case 2:
                BaseFeedFragment fragment = tabFragments.get(previousP);
                if (fragment != null && fragment instanceof MainVideoFragment) {
                    prviousCode = ((MainVideoFragment) fragment).getUicode();
                } else {
                    prviousCode = null;
                }
                break;
            case 3:
                prviousCode = "10000293";//我的
                break;
            default:
                LogPrinter.logError("MainTabActivity", "切换tab打码异常, previousP: " + previousP);
                return;
        }
        MainTabSwitchAction action = new MainTabSwitchAction(prviousCode);
        switch (currentP) {
            case 0:
                action.switchFirst(); // 首页
                break;
            case 1:
                action.switchHot(); // 发现页
                break;
            case 2:
                action.switchVideo();
                break;
            case 3:
                action.switchHome();
                break;
            default:
                LogPrinter.logError("MainTabActivity", "切换tab打码异常, currentP: " + currentP);
                return;
        }

        ActionUtils.saveAction(action);

    }

    /**
     * Cache of created tab fragments keyed by position; entries are added on first selection and
     * never removed, so onActivityResult reaches every tab opened so far.
     */
    private SparseArray<BaseFeedFragment> tabFragments = new SparseArray<>(4);

    private OnTabSelectedListener tabSelectedListener = new OnTabSelectedListener() {

        @Override
        public void onTabSelected(int position) {
            LogPrinter.logInfo("MainTabActivity", "onTabSelected : " + position);
            if (currentTabPosition != -1) {
                logTabSwitch(currentTabPosition, position);
            }
            currentTabPosition = position;

            // The previous fragment is hidden, not removed, so its state survives; a first visit
            // adds a new fragment tagged with its position, and later visits show the cached one.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            BaseFeedFragment tabFragment = tabFragments.get(position);
            if (tabFragment == null) {
                tabFragment = TabFragmentFactory.create(position);
                transaction.add(R.id.container_id, tabFragment, String.valueOf(position));
                tabFragments.put(position, tabFragment);
            } else {
                transaction.show(tabFragment);
            }
            currentFragment = tabFragment;
            // commitAllowingStateLoss lets the switch commit even after the activity state was
            // saved, where commit would throw.
            transaction.commitAllowingStateLoss();
            // The commit is asynchronous, so on a first visit onSelected runs before the
            // transaction has been executed.
            tabFragment.onSelected();
        }

        // Unselect and reselect both forward only to a cached fragment, and log an error when none
        // exists for the position.
        @Override
        public void onTabUnselected(int position) {
            LogPrinter.logInfo("MainTabActivity", "onTabUnselected : " + position);
            BaseFeedFragment tabFragment = tabFragments.get(position);
            if (tabFragment == null) {
                LogPrinter.logError("MainTabActivity", "onTabUnselected, the fragment is null for position: " + position +
                        " size: " + tabFragments.size());
            } else {
                tabFragment.onUnselected();
            }
        }

        @Override
        public void onTabReselected(int position, boolean rereselect) {
            LogPrinter.logInfo("MainTabActivity", "onTabReselected : " + position);
            BaseFeedFragment tabFragment = tabFragments.get(position);
            if (tabFragment == null) {
                LogPrinter.logError("MainTabActivity", "onTabUnselected, the fragment is null for position: " + position +
                        " size: " + tabFragments.size());
            } else {
                tabFragment.onReselected(rereselect);
            }
        }
    };

    /**
     * Items are added in the order home, discovery, video, me, which fixes the positions 0 to 3
     * used by every switch in this class. The listener is set before initialise and selectTab(0),
     * so the initial selection goes through onTabSelected and creates the home fragment.
     */
    private void initBottomBar() {
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setTextColor(R.color.home_bottom_bar_text_selected, R.color.home_bottom_bar_text_unselected);
        bottomBar.setBadgeBackground(R.drawable.profile_notify_dot);

        bottomBar.addItem(createHomeTab())
                .addItem(new BottomBarItem(R.drawable.main_discovery_selected,
                        R.drawable.main_discovery_unselected, getString(R.string.discover)))
                .addItem(new BottomBarItem(R.drawable.main_video_selected,
                        R.drawable.main_video_unselected, getString(R.string.video)))
                .addItem(new BottomBarItem(R.drawable.main_my_selected,
                        R.drawable.main_my_unselected, getString(R.string.me)));

        bottomBar.setOnTabSelectedListener(tabSelectedListener);
        bottomBar.initialise();
        bottomBar.selectTab(0);
        initViewsExtra();
    }

    private void initViewsExtra() {

    }

    /**
     * Only the home item gets a refresh icon, text and animations, which handleHomeTabRequest
     * toggles through showRefresh and hideRefresh.
     */
    private BottomBarItem createHomeTab() {
        BottomBarItem tab = new BottomBarItem(R.drawable.main_home_selected,
                R.drawable.main_home_unselected, getString(R.string.home_page));
        tab.setRefreshIcon(R.drawable.main_home_refresh);
        tab.setRefreshText(getString(R.string.new_content));

        tab.setScaleInAnim(R.anim.scale_fade_in)
                .setScaleOutAnim(R.anim.scale_fade_out)
                .setRotateInAnim(R.anim.rotate_fade_in)
                .setRotateOutAnim(R.anim.rotate_fade_out)
                .setRotateAnim(R.anim.rotate);
        return tab;
    }

    /**
     * Both flags default to false when the intent lacks the extra.
     */
    private void readIntentFlags() {
        Intent intent = getIntent();
        sRefreshFromIntent = intent.getBooleanExtra("refresh", false);
        sFreshNewsDetailStart = intent.getBooleanExtra("fresh_news_detail_start", false);

    }


    /**
     * There are three cases. During the first-launch period, the launch is recorded and a New
     * report is uploaded. When an update check is due, upgrade state is reset, cached articles are
     * deleted and rechecked, and a Cover report is uploaded. Otherwise the main feed is refreshed
     * if the last refresh is over 24 hours old.
     */
    private void handleFirstRun() {
        AppLaunchStats appLaunchStats = AppLaunchStats.getInstance();

        // first launching
        if (appLaunchStats.isFirstLaunchPeriod()) {
            appLaunchStats.recordLaunch();
            DealLogRequest.uploadDealRequest("New", "MainTabActivity");
        } else if (appLaunchStats.needsUpdateCheck()) {
            ActionUtils.saveAction(new AppUpgradeAction());

            SettingsUtils.getSettingsPrefs().showRedDot.put(false).commit();

            appLaunchStats.recordLaunch();

            ArticleUtils.deleteArticleParentFolder();
            ArticleUtils.checkArticleUnzipState(HeadlineApplication.getInstance());

            ArticleDownloadManager.getInstance().deleteCache();

            DealLogRequest.uploadDealRequest("Cover", "MainTabActivity");

            SettingsUtils.saveSubscribedVersion("");
        } else {

            // 距离上次刷新时间24小时则刷新首页
            long lastTimeRefresh = SettingsUtils.getSettingsPrefs().lastRefreshTime.get();
            long diff = System.currentTimeMillis() - lastTimeRefresh;

            // Integer division truncates to whole hours: 25.5 hours gives 25 and refreshes, while
            // 24.9 hours gives 24 and does not, since the test is strictly greater than 24.
            diff /= (1000 * 60 * 60);
            if (diff > 24) {
                refreshMainFeed();
            }
        }
    }

    /**
     * Playback is stopped and the new intent is stored with setIntent before routing, so later
     * getIntent calls see this intent rather than the launch one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VideoPlayManager.getInstance().handleBackPressed(this);
        VideoPlayManager.getInstance().stopVideo();
        setIntent(intent);
        processIntent(intent);
    }

    /**
     * An intent flagged return_maintab is ignored entirely, including the permission flow. A URI
     * host picks the tab: a host of discovery or hotlist selects 1, and a null or unknown host
     * selects 0. The tab is reselected only when it differs from the current one, and without a
     * URI the home tab is selected.
     */
    private void processIntent(Intent intent) {
        boolean returnMaintab = intent.getBooleanExtra("return_maintab", false);
        if (returnMaintab) {
            return;
        }
        int position = 0;
        Uri uri = intent.getData();
        if (uri != null) {
            String host = uri.getHost();
            switch (host != null ? host : "") {
                case "video":
                    position = 2;
                    break;
                case "hotlist":
                case "discovery":
                    position = 1;
                    break;
                case "unicomfree":
                case "my":
                    position = 3;
                    break;
                case "channel":
                default:
                    position = 0;
                    break;
            }
            //点击Scheme打开应用时如果当前Tab就是待切换Tab, 则不切换Tab
            if (currentTabPosition != position) {
                bottomBar.selectTab(position);
            }
        } else if (currentTabPosition != 0) {
            bottomBar.selectTab(0);
        }

        // Runs after the possible tab switch, so the intent reaches the fragment of the chosen tab
        // when onTabSelected has run synchronously.
        currentFragment.processData(intent);
        showPermissionFlow();
    }

    /**
     * Permissions are requested only after the update check settles: no new version, the update
     * dialog dismissed or skipped, or a download started. onFailure and onNoPermission leave
     * permissions unrequested, and when a new version is found the request waits for one of the
     * other callbacks.
     */
    private void showPermissionFlow() {
        VersionCheckTask task = new VersionCheckTask(this, "MainTabActivity", 2);
        task.setCallback(new VersionCheckTask.UpdateCallback() {
            @Override
            public void onNoPermission() {

            }

            @Override
            public void onDownloadStarted() {
                requestPermissions();
            }

            @Override
            public void onUpdateChecked(boolean isNewVersion) {
                if (!isNewVersion) {
                    // 检查更新结束后才去做权限请求
                    requestPermissions();
                }
            }

            @Override
            public void onDismissed() {
                requestPermissions();
            }

            @Override
            public void onSkipped() {
                requestPermissions();
            }

            @Override
            public void onFailure() {

            }
        });
        task.checkForUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!AppState.isEmulator) {
            PushHelper.unregisterPush(getApplicationContext());
        }
    }


    /**
     * Forwards the return to the foreground only to the visible fragment.
     */
    @Override
    protected void onAwakeFromBackground() {
        super.onAwakeFromBackground();

        currentFragment.onAwake();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * EventBus is unregistered and handler callbacks are cleared before super.onDestroy, so no
     * event, login retry or posted intent handling reaches the activity while it is torn down. The
     * later steps release push, caches, location and login listeners, and stop playback.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);

        OfflineActionManager.getInstance().stop();

        super.onDestroy();

        if (!AppState.isEmulator) {
            PushHelper.stopPush(getApplicationContext());
        }

        FeedCardCache.getInstance().clearCache(0);
        if (locationManager != null) {
            locationManager.removeListener(locationListener);
        }
        //销毁登录监听器
        ActivityLoginDelegate.clearListeners();

        ArticleResponseDao.getInstance().deleteExpired();

        VideoPlayManager.getInstance().stopVideo();

        CardViewCache.clearAll();
    }


    /**
     * Results go to every fragment created so far, not only the visible one, and each fragment
     * decides whether the request code is its own.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (tabFragments.size() > 0) {
            for (int i = 0; i < tabFragments.size(); i++) {
                BaseFeedFragment fragment = tabFragments.valueAt(i);
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back first goes to a playing video that handles it. Otherwise, a press more than 2000 ms
     * after the recorded one shows the exit hint and records the time, while a press within 2000
     * ms stops video and finishes; presses at t and t+1500 exit, while presses at t and t+2500
     * show the hint twice. Back is always consumed by returning true, and other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (VideoPlayManager.getInstance().isPlaying()
                        && VideoPlayManager.getInstance().handleBackPressed(this)) {
                    break;
                }
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    ToastUtils.showWarning(this, "再按一次退出程序");
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    VideoCacheManager.getInstance().sendStopBroadcast();
                    VideoPlayManager.getInstance().stopVideo();
                    finish();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    /**
     * EventBus calls this by method name for posted IntentResultHolder objects; only result code 0
     * starts the held intent, with the custom enter animation.
     */
    public void onEvent(IntentResultHolder holder) {
        if (holder.resultCode == 0) {
            startActivity(holder.getIntent());
            overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
        }
    }

    /**
     * Called by handleFirstRun when more than 24 hours have passed since the last refresh.
     */
    public void refreshMainFeed() {
        PushManager.getInstance().registerDefault();
    }


    /**
     * EventBus handler for UserHolder posts: the category version is cleared before categories are
     * fetched again with a null callback.
     */
    public void onEvent(UserHolder unusedUserHolder) {
        LogPrinter.logInfo("MainTabActivity", "用户登陆成功");
        //清除分类的版本号
        CateCacheManager.getInstance().clearCateVersion();
        CateCacheManager.getInstance().fetchCates(null);
    }

}
