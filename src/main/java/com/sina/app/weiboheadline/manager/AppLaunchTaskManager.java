/*
 * Runs the app-start work in a fixed order: upload local interest tags, start PushService, refresh
 * pinned feed data, refresh the cache, then send a launch request when AppLaunchStats says one is
 * needed. loadFeed chooses between a fresh settings fetch and a result already loaded.
 */
package com.sina.app.weiboheadline.manager;

import android.content.Context;
import android.content.Intent;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.request.AppLaunchRequest;
import com.sina.app.weiboheadline.services.PushService;

public class AppLaunchTaskManager {

    private static AppLaunchTaskManager instance = new AppLaunchTaskManager();

    private Context appContext;

    public static AppLaunchTaskManager getInstance() {
        return instance;
    }

    private AppLaunchTaskManager() {
        appContext = HeadlineApplication.getInstance();
    }

    /**
     * Must be called on the main thread, because FeedTopManager.refreshOnLaunch throws
     * IllegalStateException otherwise.
     */
    public void onAppLaunch() {
        HeadlineApplication application = HeadlineApplication.getInstance();

        InterestTagManager.getInstance().uploadLocalTags();

        // 启动PushService
        try {
            // A failure here is only logged, so the later launch steps still run.
            application.startService(new Intent(application, PushService.class));
        } catch (Exception e) {
            LogPrinter.logVerbose("AppLaunchTaskManager", e);
        }

        // 置顶数据过期时重新请求
        FeedTopManager.refreshOnLaunch();

        CacheManager.getInstance().refreshCache();

        // 判断是否需要发送启动请求
        if (AppLaunchStats.getInstance().isFirstLaunchPeriod()
                || AppLaunchStats.getInstance().needsUpdateCheck()) {
            // Sent when the launch count is 0 or 1, or the stored checked version is below the
            // current one; nothing here calls recordLaunch, so this method leaves that condition
            // unchanged.
            requestAppLaunch();
        }
    }


    public void loadFeed(SettingsManager.SettingsCallback cb) {
        loadFeed(true, cb);
    }

    public void loadFeedCached(SettingsManager.SettingsCallback cb) {
        loadFeed(false, cb);
    }

    /**
     * With force false, the loaded settings result is handed back synchronously only when the
     * friends list is non-null and checkCurrentUser passes; otherwise it fetches just as force
     * true does.
     */
    public void loadFeed(boolean force, SettingsManager.SettingsCallback cb) {
        SettingsManager settings = SettingsManager.getInstance();

        if (force) {
            settings.fetchSettings(cb);
        } else {
            WeiboContactsManager friendsCache = WeiboContactsManager.getInstance();
            if (friendsCache.getFriends() != null && friendsCache.checkCurrentUser()) {
                cb.onSettingsLoaded(settings.getSettingsResult());
            } else {
                settings.fetchSettings(cb);
            }
        }
    }

    /**
     * 发送应用启动请求
     */
    public void requestAppLaunch() {
        new AppLaunchRequest().enqueue("AppLaunchTaskManager", null, null);
    }
}
