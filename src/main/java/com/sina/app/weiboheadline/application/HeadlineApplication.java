/*
 * Application entry point that sets up global state before any component runs. attachBaseContext
 * stores the singleton, initialises AppGlobals with the public request parameters, starts the push
 * guard unless running on an emulator, and installs MultiDex. onCreate runs the heavier setup only
 * in the main process, identified by matching this pid's process name against the package name.
 * initMainProcess covers crash reporting, push, settings flags, SDK install and BaseConfig
 * loading, then image, contacts and video cache setup. It also copies login state and screen sizes
 * into static fields.
 */
package com.sina.app.weiboheadline.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.NetDriver;
import com.sina.app.weiboheadline.base.network.RequestUtils;
import com.sina.app.weiboheadline.dao.prefs.PrefsProjectTest;
import com.sina.app.weiboheadline.dns.DnsUtils;
import com.sina.app.weiboheadline.leakcanary.RefWatcherProvider;
import com.sina.app.weiboheadline.log.CrashReporter;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.pagesession.AppForegroundTracker;
import com.sina.app.weiboheadline.manager.CrashlyticsInitializer;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.manager.WeiboContactsManager;
import com.sina.app.weiboheadline.permission.PermissionGroup;
import com.sina.app.weiboheadline.permission.PermissionManager;
import com.sina.app.weiboheadline.push.PushHelper;
import com.sina.app.weiboheadline.utils.AppState;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.common.bootstrap.AppConfig;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.common.bootstrap.Flags;
import com.sina.push.GuardManager;
import com.squareup.leakcanary.RefWatcher;

import java.util.HashMap;
import java.util.List;

public class HeadlineApplication extends Application {
    private static String TAG = "HeadlineApplication";
    /**
     * Set in attachBaseContext, so the four static accessors below return null before that point
     * and this same object afterwards.
     */
    private static HeadlineApplication instance = null;

    private RefWatcher refWatcher;

    // 应用级的登录状态与屏幕尺寸，initModules 时从 BaseConfig 取得
    public static boolean isLogin;
    public static String mUid;
    public static String mAccessToken;
    public static String IMEI;
    public static int mScreenWidth;
    public static int mScreenHeight;
    public static int ThumbWidth;
    public static int ThumbHeight;
    public static int PicHeight;
    public static boolean hasAttendOfficialWeibo;
    public static boolean commentOriEnabled;
    public static boolean isInitialized;

    public static HeadlineApplication getInstance() {
        return instance;
    }

    public static HeadlineApplication getApplication() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        // AppGlobals has to be ready before BaseConfig.init, because its display setup reads the
        // AppGlobals context.
        initCommonConfig();

        if (!AppState.isEmulator) {
            // pushService is only created when not on an emulator. onCreate and onTerminate check
            // the same flag before using it, because otherwise it stays null.
            pushService = com.sina.app.weiboheadline.daemon.PushHelper.createPushManager(base);
            pushService.doAttachBaseContext(this);
        }
        MultiDex.install(this);
    }

    private void initCommonConfig() {
        AppConfig appConfig = new AppConfig();
        appConfig.channel = "headline";
        appConfig.enabled = false;
        // The driver supplies public request parameters by delegating to
        // RequestUtils.getPublicParams each time it is asked.
        AppGlobals.init(instance, new NetDriver() {
            @Override
            public HashMap<String, String> getPublicParams() {
                return RequestUtils.getPublicParams();
            }
        }, appConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogPrinter.logInfo(TAG, "HeadlineApplication 开启");
        if (!AppState.isEmulator) {
            pushService.doOnApplicationCreate(this.getApplicationContext());
        }
        //主进程初始化
        if (isMainProcess()) {
            LogPrinter.logError(TAG, "在主进程");

            // Other processes of the app get only the attachBaseContext setup and the push call
            // above.
            initMainProcess();
        } else {
            LogPrinter.logInfo(TAG, "不是主进程");
        }
    }

    private void initMainProcess() {
        AppForegroundTracker.getInstance().setForeground(true);
        CrashReporter.getInstance().init(instance);
        CrashlyticsInitializer.initCrashlytics(this);
        refWatcher = RefWatcherProvider.getRefWatcher(this);
        //初始化push服务
        PushHelper.initPush(instance);
        // DNS setup runs only if the phone permission group is already granted at this point.
        if (PermissionManager.getInstance().hasPermission(PermissionGroup.Phone)) {
            DnsUtils.init(this);
        }

        initUserInfo();
        //加载开发者选项
        Flags.debugEnabled = SettingsUtils.getSettingsPrefs().debugEnabled.get();
        AppState.isTestServer = PrefsProjectTest.getInstance().isTestServer.get();

        PrefsProjectTest.getInstance().saveIsTestServer();
        WbSdkManager.install(this);
        //初始化微博AID
        WbSdkManager.getAid();
        initModules(instance);
        //初始化旧页面用的图片加载器（Universal Image Loader）
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        //加载最近的联系人列表
        WeiboContactsManager.getInstance().loadRecentContacts();

        /****************发送启动视频预加载广播***************/
        VideoCacheManager.getInstance().register(HeadlineApplication.getInstance());
        VideoCacheManager.getInstance().sendStartBroadcast();
    }

    /**
     * 设置中没有保存设备ID时，重新保存。
     */
    private void initUserInfo() {
        // An empty stored device id, including a missing one, triggers a new save through the SDK
        // manager.
        if (TextUtils.isEmpty(SettingsUtils.getSettingsPrefs().deviceIdStore.get())) {
            WbSdkManager.saveDeviceId(this);
        }
    }

    /**
     * Finds this process in the running-process list by pid and compares its name with the package
     * name. Returns false when the pid is not listed.
     */
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = Process.myPid();
        LogPrinter.logInfo(TAG, "进程pid:" + myPid);
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid) {
                LogPrinter.logInfo(TAG, "进程名：" + info.processName);
                return TextUtils.equals(mainProcessName, info.processName);
            }
        }
        return false;
    }

    private void initModules(Context base) {
        //初始化常用配置
        BaseConfig.init(base);
        CommonUtils2.saveOauthToken(base);
        mScreenWidth = BaseConfig.screenWidth;
        mScreenHeight = BaseConfig.screenHeight;
        ThumbWidth = BaseConfig.cellWidth;
        ThumbHeight = BaseConfig.cellHeight;
        PicHeight = BaseConfig.contentHeight;
        isLogin = BaseConfig.isLoggedIn();
        mUid = BaseConfig.uid;
        mAccessToken = BaseConfig.token;
        // Holds whatever BaseConfig.deviceId is at this point; BaseConfig.init itself does not
        // read phone identifiers.
        IMEI = BaseConfig.deviceId;
        PermissionManager.getInstance().checkPhonePermission(base);
    }

    private GuardManager pushService;// 推送服务

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (!AppState.isEmulator) {
            pushService.doOnApplicationTerminate(this.getApplicationContext());
        }
    }

    /**
     * Delegates to AppGlobals rather than to ActivityTracker; getCurrentActivity returns the same
     * value.
     */
    public Activity getVisiableActivity() {
        return AppGlobals.getCurrentActivity();
    }

    public Activity getCurrentActivity() {
        return getVisiableActivity();
    }

    /**
     * 将对象交给 refWatcher 监测。
     *
     * @param target 所增加对象
     */
    public void watch(Object target) {
        // refWatcher stays null outside the main process or when the provider returns none, and in
        // that case watch does nothing.
        if (refWatcher != null) {
            refWatcher.watch(target);
        }
    }
}
