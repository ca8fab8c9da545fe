/*
 * Startup screen that decides which page follows launch. The first onResume either starts a quick
 * login, whose callback then runs prepareMainData, or runs prepareMainData directly; that method
 * ends in requestSettings. In the first launch period with a network, a settings callback picks
 * the guide or the main page after at least 1.5 s. Otherwise handler message 101 fires after 1.5
 * s, and loadLaunchAd either shows a cached ad with a timed message 102 or moves on at once. Every
 * path leaves via goToNextPage, the skip text or the ad detail, and each starts an activity and
 * finishes this one.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.shuzilm.core.Main;

import com.google.gson.reflect.TypeToken;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.ArticleUtils;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.dao.cache.UserDao;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.AppLaunchStats;
import com.sina.app.weiboheadline.manager.AppLaunchTaskManager;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.manager.InterestTagManager;
import com.sina.app.weiboheadline.manager.LaunchManager;
import com.sina.app.weiboheadline.manager.RefreshTokenManager;
import com.sina.app.weiboheadline.manager.SettingsManager;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.DefaultAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.SkipSplashAction;
import com.sina.app.weiboheadline.log.action.SplashAdExposureAction;
import com.sina.app.weiboheadline.log.action.StartupOperationDetailAction;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.utils.AesCrypto;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.List;

/**
 * 开机页面
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout userAvatarLayout;
    private ImageView userAvatarIcon;
    private ImageView adImage;
    private RelativeLayout hongbaofeiLayout;
    private ImageView hongbaofeiIcon;

    private TextView jumpPageText;
    /**
     * While true, every start of MainTabActivity from here carries the "refresh" extra.
     */
    private boolean shouldRefresh = true;
    /**
     * Set in prepareMainData when no network is connected. It makes loadLaunchAd skip its
     * first-launch branch and go through the guide and ad checks instead.
     */
    private boolean offlineMode = false;
    /**
     * Only the first quick-login failure schedules a retry.
     */
    private boolean firstLoginAttempt = true;
    /**
     * onResume runs on every return to the screen; this flag keeps the login and data path to one
     * run per instance.
     */
    private boolean quickLoginStarted = false;

    /**
     * Filled by loadLaunchAd and read by showLaunchAd, the ad click and openEventDetail.
     */
    private SettingsResult.Launch launchInfo;

    /**
     * Handles message 100 (ad-only view), 101 (load launch ad) and 102 (leave for the main page);
     * everything pending on it is dropped in onDestroy.
     */
    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        initChannelSdk();
        // Created before onResume, which posts to it.
        messageHandler = new SplashMessageHandler(this);
        initViews();
        createShortcutIfNeeded();
        ActionUtils.uploadLocalActionLog();
        WbSdkManager.install(thisContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!quickLoginStarted) {
            quickLoginStarted = true;
            // Quick login runs when the user is logged out and the quickLoginEnabled pref is on,
            // or is logged in and needsQuickLogin reports true. It is posted 100 ms later through
            // the handler, so it is dropped if the activity is destroyed first. In the other
            // branch, categories and main data load here directly; in the login branch they load
            // from loginCallback.
            if ((!BaseConfig.isLoggedIn() && SettingsUtils.getSettingsPrefs().quickLoginEnabled.get())
                    || (BaseConfig.isLoggedIn() && BaseConfig.needsQuickLogin())) {
                CommonUtils2.showShortToast("开始快速登录");
                LogPrinter.logVerbose("quick_login", "start quick login time is " + System.currentTimeMillis());
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityLoginDelegate.quickLogin(thisContext, loginCallback);
                    }
                }, 100);
            } else {
                CateCacheManager.getInstance().fetchCates(null);
                prepareMainData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests tagged with this class's simple name are cancelled.
        // removeCallbacksAndMessages(null) drops every pending message and runnable, so no timer
        // can start another page after destruction.
        HttpRequest.cancelPendingRequests(SplashActivity.class.getSimpleName());
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_hongbaofei:
                onAdClicked();
                String url = "";
                try {
                    // If launchInfo.url cannot be decoded, the action is saved with an empty url.
                    url = URLDecoder.decode(launchInfo.url, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ActionUtils.saveAction(new StartupOperationDetailAction(url));
                break;

            case R.id.tv_jumppage:
                Intent intent = new SessionIntent(this, MainTabActivity.class);
                if (shouldRefresh) {
                    intent.putExtra("refresh", true);
                }
                startActivity(intent);
                // Removing the pending 102 stops the ad timer from starting the main page a second
                // time.
                messageHandler.removeMessages(102);
                ActionUtils.saveAction(new SkipSplashAction());
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the splash can only be left through the navigation paths.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private class SplashMessageHandler extends SDKBaseActivity.ActivityHandler<SplashActivity> {

        public SplashMessageHandler(SplashActivity splashActivity) {
            super(splashActivity);
        }

        @Override
        public void onHandleMessage(SplashActivity activity, Message msg) {
            switch (msg.what) {
                case 101:
                    activity.loadLaunchAd();
                    break;
                case 102:
                    activity.goToNextPage(false);
                    break;
                case 100:
                    showAdOnly();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Only during the first launch period: it saves a DefaultAction and asks the launcher for a
     * home-screen shortcut.
     */
    private void createShortcutIfNeeded() {
		if (AppLaunchStats.getInstance().isFirstLaunchPeriod()) {
			ActionUtils.saveAction(new DefaultAction());
			createShortcut();
		}
	}

    /**
     * Order matters: offlineMode must be set before any later loadLaunchAd reads it, and
     * requestSettings comes last because it starts the timer or callback that leaves this page.
     */
    private void prepareMainData() {

        if (!NetworkUtils.isAnyNetworkConnected(thisContext)) {
            offlineMode = true;
        }

        //本地强制解压ZIP文件
        ArticleUtils.checkArticleUnzipState(HeadlineApplication.getInstance());

        //清理浏览记录
        SettingsUtils.trimBrowseHistory();

        //App启动后的相关任务
        AppLaunchTaskManager.getInstance().onAppLaunch();

        RefreshTokenManager.getInstance().refreshTokenIfNeeded(thisContext);

        //拉settings
        requestSettings();

    }

    /**
     * Reads a list of device ids from the "ownchannel" asset file. Only when the current device id
     * is absent does it encrypt "aid=>" plus the aid with AES to Base64. Every CR and LF is then
     * stripped so the token is one line, and the token and device id are handed to Main.go.
     */
    private void initChannelSdk() {
        String did  = AppUtils.getDeviceId();
        String dids = AppUtils.readAssetFile(getApplicationContext(), "ownchannel");

        // 设备不在自有渠道列表中时才启动渠道统计SDK
        if(!StringUtils.splitToList(dids).contains(did)){
            String aesSource = "aid" + "=>" + WbSdkManager.getAid();

            String aesSk = "YOUR_AES_KEY";

            String temp = AesCrypto.encryptAesToBase64(aesSource, aesSk);
            String aesCodeUtf8 = temp.replaceAll("\n", "").replaceAll("\r\n", "").replaceAll("\r", "");

            Main.go(getApplicationContext(), AppUtils.getDeviceId(), aesCodeUtf8);
        }
    }

    private void initViews() {
        userAvatarLayout = (RelativeLayout) findViewById(R.id.rl_userAvatar);
        userAvatarIcon = (ImageView) findViewById(R.id.iv_user_avatar_icon);
        adImage = (ImageView) findViewById(R.id.iv_adPic);
        hongbaofeiLayout = (RelativeLayout) findViewById(R.id.rl_hongbaofei);
        hongbaofeiIcon = (ImageView) findViewById(R.id.iv_hongbaofei);
        jumpPageText = (TextView) findViewById(R.id.tv_jumppage);

        hongbaofeiIcon.setOnClickListener(this);
        jumpPageText.setOnClickListener(this);

        //显示用户头像
        if (BaseConfig.isLoggedIn()) {
            // Any failure looking up or loading the avatar is swallowed, and the avatar layout's
            // visibility is left unchanged.
            try {
                String url = UserDao.getInstance().queryUser().getAvatar_large();
                ImageLoaderManager.getInstance().displayImage(url, userAvatarIcon);
                userAvatarLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        } else {
            userAvatarLayout.setVisibility(View.INVISIBLE);
        }
    }

    void showAdOnly() {
        userAvatarLayout.setVisibility(View.GONE);
        hongbaofeiLayout.setVisibility(View.INVISIBLE);
        adImage.setVisibility(View.VISIBLE);
    }

    /**
     * Used by showLaunchAd to show the clickable ad image in place of the avatar and plain ad
     * picture.
     */
    void showHongbaoOnly() {
        userAvatarLayout.setVisibility(View.GONE);
        adImage.setVisibility(View.GONE);
        hongbaofeiLayout.setVisibility(View.VISIBLE);
    }

    private void onAdClicked() {
        // Offline, only an error toast is shown and the pending 102 stays, so the timer still
        // moves on. Online, the detail page opens and 102 is removed.
        if (!NetworkUtils.isAnyNetworkConnected(thisContext)) {
            ToastUtils.showError(thisContext, getString(R.string.network_error));
        } else {
            openEventDetail();
            messageHandler.removeMessages(102);        //去掉广告页面的自动跳转
        }
    }

    /**
     * The raw, undecoded url is passed. Finishing here keeps the user from returning to the splash
     * via back.
     */
    private void openEventDetail() {
        Intent intent = new Intent(this, OperationEventDetailActivity.class);
        intent.putExtra("title", launchInfo.title);
        intent.putExtra("url", launchInfo.url);
        startActivity(intent);
        finish();
    }

    private void loadLaunchAd() {
        // First launch period and online: only the launch is recorded, and leaving is left to the
        // settings callback. Otherwise the ad path runs when the guide was already shown or there
        // are zero interest-tag pages; if neither holds, the guide page opens.
        if (AppLaunchStats.getInstance().isFirstLaunchPeriod() && !offlineMode) {
            AppLaunchStats.getInstance().recordLaunch();
        } else {
            boolean isGuideShow = SettingsUtils.getSettingsPrefs().guideShown.get();
            int pageCount = InterestTagManager.getInstance().getPageCount();

            if (isGuideShow || pageCount == 0) {
                Type type = new TypeToken<List<SettingsResult.Launch>>() {
                }.getType();
                String launchJson = SettingsUtils.getSettingsPrefs().launchConfig.get();

                if (TextUtils.isEmpty(launchJson)) {
                    goToNextPage(false);
                } else {
                    List launches = (List) JsonUtils.fromJson(launchJson, type);
                    // findCurrentLaunch picks the entry to show from the cached list; if it
                    // returns null there is no ad and the main page opens.
                    launchInfo = LaunchManager.getInstance().findCurrentLaunch(launches);
                    if (launchInfo == null) {
                        goToNextPage(false);
                        return;
                    }
                    Uri lastUrl = Uri.parse(launchInfo.images.get(0).getDes_url());
                    // Cache key is the first image's URL path with each "/" turned into "_", e.g.
                    // path "/a/b.jpg" gives "_a_b.jpg". The ad shows only if that file is cached
                    // and its path is non-empty.
                    String fileName = lastUrl.getPath().replaceAll("/", "_");

                    if (FileUtils.isCachedFileExist(fileName)) {
                        String path = FileUtils.getCachedFilePath(thisContext, fileName);
                        if (!TextUtils.isEmpty(path)) {
                            showLaunchAd(path);
                        } else {
                            goToNextPage(false);
                        }
                    } else {
                        goToNextPage(false);
                    }
                }
            } else {
                goToNextPage(true);
            }
        }
    }

    private void showLaunchAd(String path) {
        showHongbaoOnly();
		ActionUtils.saveAction(new SplashAdExposureAction());
        File file = new File(path);
        // An interact value of 0 makes the ad not clickable; a skip value of 0 hides the skip
        // text.
        if (launchInfo.interact == 0) {
            hongbaofeiIcon.setClickable(false);
        }
        if (launchInfo.skip == 0) {
            jumpPageText.setVisibility(View.GONE);
        }
        // adtime is in seconds, e.g. 3 becomes a 3000 ms delay before message 102 opens the main
        // page.
        messageHandler.sendEmptyMessageDelayed(102, launchInfo.adtime
                * 1000);
        hongbaofeiIcon.setImageURI(Uri.fromFile(file));
    }

    private void requestSettings() {

        SettingsManager.SettingsCallback callback = null;
        // Only in the first launch period with a network is a callback built. There, non-empty
        // suggest_tags lead to the guide, and a failed request also leads to the guide. In every
        // other case the callback stays null and message 101 is queued for 1500 ms. loadFeed is
        // called on both paths.
        if (AppLaunchStats.getInstance().isFirstLaunchPeriod() && NetworkUtils.isAnyNetworkConnected(this)) {
            final long startTime = System.currentTimeMillis();
            callback = new SettingsManager.SettingsCallback() {
                @Override
                public void onSettingsLoaded(SettingsResult result) {
                    boolean isGuideShow = false;
                    if (result != null && result.data != null &&
                            result.data.suggest_tags != null && !result.data.suggest_tags.isEmpty()) {
                        isGuideShow = true;
                    }
                    long time = System.currentTimeMillis() - startTime;
                    navigateAfterDelay(isGuideShow, time);
                }

                @Override
                public void onError(NetError err) {
                    long time = System.currentTimeMillis() - startTime;
                    navigateAfterDelay(true, time);
                }
            };
        } else {
            messageHandler.sendEmptyMessageDelayed(101, 1500);
        }
        AppLaunchTaskManager.getInstance().loadFeed(callback);
    }

    /**
     * Keeps the splash up at least 1500 ms from the request start, e.g. a 600 ms reply waits
     * another 900 ms. Removing 101 stops loadLaunchAd from also leaving the page.
     */
    private void navigateAfterDelay(final boolean isGuideShow, long time) {
        messageHandler.removeMessages(101);
        if (time < 1500) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNextPage(isGuideShow);
                }
            }, 1500 - time);
        } else {
            goToNextPage(isGuideShow);
        }
    }

    private void goToNextPage(boolean isGuideShow) {
        Intent intent = new SessionIntent();

        // Going to the guide leaves guideShown untouched. The main-page path stores guideShown
        // with commit(), a synchronous write, before starting MainTabActivity, so later launches
        // take the ad path.
        if (isGuideShow) {
            intent.setClass(this, PageGuideActivity.class);
        } else {
            // 设置用户显示过引导页
            SettingsUtils.getSettingsPrefs().guideShown.put(true).commit();
            intent.setClass(this, MainTabActivity.class);
            if (shouldRefresh) {
                intent.putExtra("refresh", true);
            }

        }

        startActivity(intent);
        finish();
    }

    private void createShortcut() {

        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        // 获取当前应用名称

        String title = getString(R.string.app_name);

        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // 不允许重复创建

        shortcutintent.putExtra("duplicate", false);

        // 指定当前的Activity为快捷方式启动的对象:

        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Built from the package name plus ".ui.activity.SplashActivity"; it resolves to this
        // class only if the app's package name equals this class's package prefix.
        ComponentName comp = new ComponentName(this.getPackageName(), this.getPackageName() + ".ui.activity.SplashActivity");

        mainIntent.setComponent(comp);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, mainIntent);
        // 快捷方式的图标

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher);

        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        sendBroadcast(shortcutintent);

    }

    /**
     * On success it loads main data, then clears the stored category version before fetching, so
     * the categories are fetched in full. The first failure still loads main data and retries
     * after 10 s through the handler, so destroying the activity cancels the retry. A second
     * failure only fetches categories, because main data already started on the first failure.
     */
    private LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultInfo loginResultInfo) {
            LogPrinter.logVerbose("quick_login", "quick login result time is" + System.currentTimeMillis());
            ActionUtils.saveAction(new LoginSuccessAction("30000086"));
            prepareMainData();
            CateCacheManager.getInstance().clearCateVersion();
            CateCacheManager.getInstance().fetchCates(null);
        }

        @Override
        public void onLoginFail(LoginResultInfo loginResultInfo) {
            if (firstLoginAttempt) {
                prepareMainData();
                firstLoginAttempt = false;
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityLoginDelegate.quickLogin(SplashActivity.this, loginCallback);
                    }
                }, 10000);
            } else {
                CateCacheManager.getInstance().fetchCates(null);
            }
        }
    };
}
