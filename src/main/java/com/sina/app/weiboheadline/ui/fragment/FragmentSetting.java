/*
 * Builds the settings screen. onInnerCreateView inflates the layout, loads stored preferences into
 * the switches and labels, and sends every row tap to onClick and every switch change to
 * onCheckedChanged. Switch changes are written straight back through SettingsUtils. Values changed
 * in other settings activities come back in one of two ways: onResume re-reads them (font size,
 * auto-play mode), or they arrive as EventBus events (notification mode, login reset). Login runs
 * through ActivityLoginDelegate with loginListener, and the tokenExpired flag set in onResume
 * decides how the login result is handled. Cache clearing runs in ClearCacheTask off the main
 * thread, and calculateCacheSize then recomputes the size shown.
 */
package com.sina.app.weiboheadline.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.ArticleUtils;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.event.AppInitializer;
import com.sina.app.weiboheadline.event.CountHolder;
import com.sina.app.weiboheadline.event.EmptyMarkerA;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.CloseFavoriteForwardAction;
import com.sina.app.weiboheadline.log.action.CloseLikeForwardAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ObjectExtraAction;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.activity.AboutusActivity;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.NotificationChoiceActivity;
import com.sina.app.weiboheadline.ui.activity.PushSettingActivity;
import com.sina.app.weiboheadline.ui.activity.SettingAutoPlayActivity;
import com.sina.app.weiboheadline.ui.activity.SettingFontSizeActivity;
import com.sina.app.weiboheadline.ui.notification.OngoingNotificationManager;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.AppInfoUtils;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.VersionCheckTask;
import com.sina.app.weiboheadline.video.cache.CacheFileUtils;
import com.sina.app.weiboheadline.video.cache.MediaCacheManagerModelManager;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;

public class FragmentSetting extends PageFragment implements OnClickListener, OnCheckedChangeListener {

    /**
     * Tag passed to VersionCheckTask so that onDestroy can cancel the update-check requests this
     * screen started.
     */
    private static String requestTag = FragmentSetting.class.getSimpleName();

    private TextView cacheSizeText;
    private SwitchButton collectionSwitch;
    private SwitchButton praiseSwitch;
    private SwitchButton autoPlayCellularSwitch;

    private TextView loginButton;
    private TextView fontSizeText;
    private TextView notificationChoiceText;

    /**
     * Recomputed on every onResume. It is true only while logged in with BaseConfig.expireTime in
     * the past, and handleLoginSuccess and handleLoginFail branch on it.
     */
    private boolean tokenExpired = false;

    /**
     * Set once in onActivityCreated from whether the package "com.sina.weibo" is installed. The
     * login button reads it to choose where the offline check happens.
     */
    private boolean weiboInstalled;
    /**
     * Set by ClearCacheTask.onPostExecute and reset by checkPendingCacheClear straight afterwards.
     */
    private boolean cacheClearPending;
    private TextView autoPlayText;

    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration pairs with the unregister call in onDestroy. The onEvent handlers below
        // touch loginButton and notificationChoiceText, which are assigned in this method.
        EventBus.getDefault().register(this);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_setting, container, false);
        collectionSwitch = (SwitchButton) view.findViewById(R.id.sb_collection_with_forward);
        praiseSwitch = (SwitchButton) view.findViewById(R.id.sb_praise_with_forward);

        autoPlayCellularSwitch = (SwitchButton) view.findViewById(R.id.sb_auto_play_cellular_tip);
        // The stored value is applied with setChecked before the listener is attached, so
        // restoring it does not fire onCheckedChanged and write the same value back. The other two
        // switches use setCheckedNoEvent in refreshSwitchStates for the same reason.
        boolean autoPlayCellularTip = SettingsUtils.getSettingsPrefs().autoPlayCellularTip.get().booleanValue();
        autoPlayCellularSwitch.setChecked(autoPlayCellularTip);
        autoPlayCellularSwitch.setOnCheckedChangeListener(this);

		View clearButton = view.findViewById(R.id.rl_clear);
        View checkNewButton = view.findViewById(R.id.rl_checknew);
        View notificationSwitchButton = view.findViewById(R.id.rl_notification_switch);
        View fontSizeButton = view.findViewById(R.id.rl_fontsize);
        fontSizeText = (TextView) fontSizeButton.findViewById(R.id.tv_fontsize);
        View pushButton = view.findViewById(R.id.rl_push);
        View autoPlayButton = view.findViewById(R.id.rl_setting_auto_play);
        autoPlayText = (TextView) autoPlayButton.findViewById(R.id.tv_auto_play);
		TextView version = (TextView) view.findViewById(R.id.tv_version);
        version.setText(AppInfoUtils.getAppVersionName());
        cacheSizeText = (TextView) view.findViewById(R.id.tv_carchsize);
        // Walks the files, cache and video cache directories on the main thread while the view is
        // being created.
        cacheSizeText.setText(calculateCacheSize());

		loginButton = (TextView) view.findViewById(R.id.btn_login);
		GeneralTitleView mTitleView = (GeneralTitleView) view.findViewById(R.id.setting_title_bar);
        mTitleView.setOnBackViewClickListener(new OnClickListener() {            
            @Override
            public void onClick(View v) {
            	// Logs a fixed action code for the back button before finishing the host activity.
            	ActionUtils.saveAction(new ObjectExtraAction("", "10000290", "type:button"));
                getActivity().finish();
            }
        });

		RelativeLayout aboutUsButton = (RelativeLayout) view.findViewById(R.id.rl_about);
        aboutUsButton.setOnClickListener(this);
        collectionSwitch.setOnCheckedChangeListener(this);
        praiseSwitch.setOnCheckedChangeListener(this);
        clearButton.setOnClickListener(this);
        checkNewButton.setOnClickListener(this);
        fontSizeButton.setOnClickListener(this);
        pushButton.setOnClickListener(this);
        autoPlayButton.setOnClickListener(this);
        notificationSwitchButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        notificationChoiceText = (TextView) view.findViewById(R.id.tv_notification_choice);
        // The stored int mode is shown as its title here. Later changes arrive through
        // onEvent(CountHolder).
        int currentNotificationMode = SettingsUtils.getSettingsPrefs().notificationChoice.get();
        notificationChoiceText.setText(OngoingNotificationManager.getModeTitle(currentNotificationMode));

        return view;
    }

    /**
     * The stored autoPlayMode is used directly as an index into the settingAutoPlayText array, so
     * a mode outside the array's bounds throws ArrayIndexOutOfBoundsException. Called from
     * onResume, so a choice made in SettingAutoPlayActivity shows on return.
     */
    private void refreshAutoPlayText() {
        int mode = SettingsUtils.getSettingsPrefs().autoPlayMode.get();
        String[] autoPlayTexts = getResources().getStringArray(R.array.settingAutoPlayText);
        autoPlayText.setText(autoPlayTexts[mode]);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Computed once per activity creation and not refreshed in onResume.
        weiboInstalled = AppUtils.isAppInstalled(getActivity(), "com.sina.weibo");
        refreshSwitchStates();
    }

    /**
     * Shows the expiry toast and posts AppInitializer, which this fragment also receives in
     * onEvent. It then sets the button to the login label directly.
     */
    private void onTokenExpired() {
        CommonUtils2.showLongToast(getString(R.string.account_token_expired));
        EventBus.getDefault().post(new AppInitializer(getActivity()));
        updateLoginButton(false);
    }

    /**
     * Uses setCheckedNoEvent so that restoring stored values does not trigger onCheckedChanged,
     * which would toast and log for each switch.
     */
    private void refreshSwitchStates() {
        boolean isCollectionWithForward = SettingsUtils.getSettingsPrefs().collectionWithForward.get();
        boolean isPraiseWithForward = SettingsUtils.getSettingsPrefs().praiseWithForward.get();

        collectionSwitch.setCheckedNoEvent(isCollectionWithForward);
        praiseSwitch.setCheckedNoEvent(isPraiseWithForward);
        if (BaseConfig.isLoggedIn()) {
            updateLoginButton(true);
        } else {
            updateLoginButton(false);
        }
    }

    /**
     * true shows the exit label, false shows the login label. Every login-state change on this
     * screen goes through here.
     */
    private void updateLoginButton(boolean logined) {
        if (logined) {
            loginButton.setText(R.string.fragment_btn_exit);
        } else {
            loginButton.setText(R.string.fragment_btn_login);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // expireTime is compared against System.currentTimeMillis(), so it is in epoch
        // milliseconds. Example: logged in with an expireTime one second old, every resume sets
        // tokenExpired and runs onTokenExpired; while logged out the flag is always false.
        if (BaseConfig.isLoggedIn()) {
            if (System.currentTimeMillis() > BaseConfig.expireTime) {
                tokenExpired = true;
                onTokenExpired();
            } else {
                tokenExpired = false;
            }
        } else {
            tokenExpired = false;
        }
        // Re-read on each resume so that a change made in SettingFontSizeActivity shows when the
        // user returns.
        fontSizeText.setText(SettingFontSizeActivity.getFontSizeLabel(appContext));
        refreshAutoPlayText();
    }

    @Override
    public void onCheckedChanged(CompoundButton btnSwitch, boolean checked) {
        if (btnSwitch == collectionSwitch) {
            SettingsUtils.getSettingsPrefs().collectionWithForward.put(checked).commit();
            CommonUtils2.showShortToast((checked ? "开启了" : "关闭了") + "  收藏时转发");

            if (!checked)
                ActionUtils.saveAction(new CloseFavoriteForwardAction());
        } else if (btnSwitch == praiseSwitch) {
            SettingsUtils.getSettingsPrefs().praiseWithForward.put(checked).commit();
            CommonUtils2.showShortToast((checked ? "开启了" : "关闭了") + "  赞时转发");
            if (!checked)
                ActionUtils.saveAction(new CloseLikeForwardAction());
        } else if (btnSwitch == autoPlayCellularSwitch) {
            SettingsUtils.getSettingsPrefs().autoPlayCellularTip.put(checked).apply();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_fontsize:
                startActivity(new Intent(getActivity(), SettingFontSizeActivity.class));
                // thisContext is the activity stored in onAttach, used here to set the transition
                // animation for the activity just started.
                thisContext.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
                break;
            case R.id.rl_setting_auto_play:
                startActivity(new Intent(getActivity(), SettingAutoPlayActivity.class));
                thisContext.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
                break;
            case R.id.rl_push:
                startActivity(new Intent(getActivity(), PushSettingActivity.class));
                thisContext.overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
                break;
            case R.id.rl_notification_switch:
                startActivity(new Intent(getActivity(), NotificationChoiceActivity.class));
                getActivity().overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
                break;
            case R.id.rl_clear:
                new ClearCacheTask().execute();
                // EmptyMarkerA is posted as soon as the task is started, before any file has been
                // deleted.
                EventBus.getDefault().post(new EmptyMarkerA());
                break;
            case R.id.rl_checknew:
                // The loading dialog shown here is dismissed by onUpdateChecked in
                // checkForUpdate's callback.
                ToastUtils.showLoadingDialog(getActivity(), getString(R.string.toast_checking));
                if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                    checkForUpdate();
                } else {
                    ToastUtils.showToast(getActivity(), 3, getString(R.string.network_error));
                }
                break;
            case R.id.rl_about:
                Intent intent = new Intent(getActivity(), AboutusActivity.class);
                ActivityUtils.startWithSlideAnimation(getActivity(), intent);
                break;
            case R.id.btn_login:
                // Logging out needs a connection and returns early with an error toast when
                // offline; otherwise a confirmation dialog is shown.
                if (BaseConfig.isLoggedIn()) {
                    if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
                        ToastUtils.showError(getActivity(), getString(R.string.network_error));
                        return;
                    }
                    AlertDialog exdlg = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.dialog_title)
                            .setMessage(R.string.dialog_exitpositive)
                            .setPositiveButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Order on confirm: reset the button, post AppInitializer,
                                    // commit loggedIn as false, finish the host activity, then
                                    // show the success toast.
                                    updateLoginButton(false);
                                    EventBus.getDefault().post(new AppInitializer(getActivity()));
                                    SettingsUtils.getSettingsPrefs().loggedIn.put(false).commit();
                                    thisContext.finish();
                                    ToastUtils.showSuccess(thisContext, "退出成功");
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create();
                    exdlg.setCanceledOnTouchOutside(false);
                    WindowManager.LayoutParams lp = exdlg.getWindow().getAttributes();
                    // The dialog is 90% of the screen width, with a 16:9 height. Example:
                    // screenWidth 1080 gives 972 wide and (int)(972 * 9 / 16) = 546 high.
                    lp.width = (int) (BaseConfig.screenWidth * 0.9);
                    lp.height = (int) (BaseConfig.screenWidth * 0.9 * 9 / 16);
                    exdlg.onWindowAttributesChanged(lp);
                    exdlg.show();
                    exdlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                } else {
                    // Logs LoginSuccessAction with the page code before login is attempted;
                    // loginListener logs it again if login succeeds.
                    ActionUtils.saveAction(new LoginSuccessAction("10000290"));
                    // Both branches end in startLogin, which checks the network again itself. If
                    // Weibo is installed and the device is offline, the same network toast comes
                    // from startLogin.
                    if (weiboInstalled) {
                        startLogin();
                    } else {
                        if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
                            startLogin();
                        } else {
                            ToastUtils.showToast(getActivity(), 3, getString(R.string.network_error));
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged requestTag, which covers those started by checkForUpdate.
        HttpRequest.cancelPendingRequests(requestTag);
        EventBus.getDefault().unregister(this);
    }

    private void checkPendingCacheClear() {
        if (cacheClearPending) {
            cacheClearPending = false;
            if (CommonUtils2.isEmpty(getActivity())) {
            }
        }
    }

    /**
     * Passed to ActivityLoginDelegate.login. Success logs the action and runs handleLoginSuccess;
     * failure runs handleLoginFail and then shows the login-exception toast.
     */
    private LoginCallback loginListener = new LoginCallback() {
        @Override
        public void onLoginSuccess(LoginResultInfo info) {
        	ActionUtils.saveAction(new LoginSuccessAction("10000290"));
            handleLoginSuccess();
        }

        @Override
        public void onLoginFail(LoginResultInfo info) {
            handleLoginFail();
            ToastUtils.showFailure(thisContext, thisContext.getString(R.string.login_exception));
        }
    };

    /**
     * If logged in and the last onResume did not find the token expired, it shows the exit label,
     * finishes the host activity and toasts. If logged in but tokenExpired is still true, nothing
     * changes. If not logged in, the button falls back to the login label.
     */
    public void handleLoginSuccess() {
        if (BaseConfig.isLoggedIn()) {
            if (!tokenExpired) {
                updateLoginButton(true);
                thisContext.finish();
                ToastUtils.showSuccess(thisContext, "登录成功");
            }
        } else {
            updateLoginButton(false);
        }
    }

    /**
     * With an expired token this repeats the expiry handling; otherwise it shows the network toast
     * only when offline.
     */
    public void handleLoginFail() {
        if (tokenExpired) {
            onTokenExpired();
        } else {
            if (NetworkUtils.isAnyNetworkConnected(getActivity())) {
            } else {
                ToastUtils.showToast(getActivity(), 3, getString(R.string.network_error));
            }
        }
    }

    /**
     * Login starts only with a connection; offline it shows the network toast on thisContext.
     */
    private void startLogin() {
        if (!NetworkUtils.isAnyNetworkConnected(getActivity())) {
            ToastUtils.showToast(thisContext, 3, getString(R.string.network_error));
        } else {
            ActivityLoginDelegate.login(getActivity(), loginListener);
        }
    }

    private void checkForUpdate() {
        // The screen's requestTag is passed along so that onDestroy can cancel this check.
        VersionCheckTask versionCheckTask = new VersionCheckTask(getActivity(), requestTag, 1);
        versionCheckTask.setCallback(new VersionCheckTask.UpdateCallback() {
            @Override
            public void onUpdateChecked(boolean updateIsShown) {
                ToastUtils.dismissLoadingDialog();
                if (!updateIsShown) {
                    ToastUtils.showToast(getActivity(), 0, getString(R.string.toast_islatest));
                }
            }

            @Override
            public void onDismissed() {
            }

            @Override
            public void onDownloadStarted() {
            }

            @Override
            public void onSkipped() {
            }

            @Override
            public void onFailure() {
                ToastUtils.showToast(getActivity(), 3, getString(R.string.network_error));
            }

            @Override
            public void onNoPermission() {
                ToastUtils.showToast(getActivity(), 3, getString(R.string.toast_need_sdcard));
            }
        });
        versionCheckTask.checkForUpdate();
    }

    /**
     * Total = video cache dir (only if its path is non-empty) + files dir − files/article −
     * files/.Fabric + cache dir − 16384. Example: files 200K, article 50K, .Fabric 10K, cache 30K,
     * no video gives 174080 − 16384 = 157696 bytes, which is then formatted. Any result of 100
     * bytes or less, including a negative one, shows "0KB".
     */
    private String calculateCacheSize() {
        File files = HeadlineApplication.getInstance().getFilesDir();
        File fileArticle = new File(HeadlineApplication.getInstance().getFilesDir() + File.separator + "article");
        File fileFabric = new File(HeadlineApplication.getInstance().getFilesDir() + File.separator + ".Fabric");
        File cache = HeadlineApplication.getInstance().getCacheDir();
        long currentCacheSize = 0;
        if (!TextUtils.isEmpty(CacheFileUtils.getVideoCacheDir())) {
            currentCacheSize += FileUtils.getFileSize(new File(CacheFileUtils.getVideoCacheDir()));
        }
        currentCacheSize += FileUtils.getFileSize(files) - FileUtils.getFileSize(fileArticle) - FileUtils.getFileSize(fileFabric) + FileUtils.getFileSize(cache);
        currentCacheSize = currentCacheSize - 16 * 1024; // 16K不计入显示的缓存大小
        return (currentCacheSize > 100) ? FileUtils.formatFileSize(currentCacheSize) : "0KB";
    }

    /**
     * Every AppInitializer posted on the bus, including the ones this fragment posts, resets the
     * button to the login label.
     */
    public void onEvent(AppInitializer initializer) {
        updateLoginButton(false);
    }

    /**
     * The event's count is treated as the new notification mode and shown as its title.
     */
    public void onEvent(CountHolder holder) {
        notificationChoiceText.setText(OngoingNotificationManager.getModeTitle(holder.getCount()));
    }

    /**
     * Inner class, so it reads and writes the fragment's fields and views from onPostExecute.
     */
    class ClearCacheTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            // Cancelling the loading dialog cancels the task with interruption. A cancelled
            // AsyncTask calls onCancelled instead of onPostExecute, so the size label is not
            // refreshed in that case.
            ToastUtils.showLoadingDialog(getActivity(), getString(R.string.toast_clearing), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Deletes "<id>.bin" for each subscribed category, passing the bare file name to
            // FileUtils.deleteFile. An empty or null list skips this step.
            List<Cate> cates = CateCacheManager.getInstance().getSubscribedCates();
            if (CommonUtils2.isNotEmpty(cates)) {
                for (Cate cate : cates) {
                    String filename = cate.id + ".bin";
                    FileUtils.deleteFile(filename);
                }
            }
            // Both directories get the current time as the cutoff for deleteFilesBefore.
            FileUtils.deleteFilesBefore(HeadlineApplication.getInstance().getFilesDir(), System.currentTimeMillis());
            FileUtils.deleteFilesBefore(HeadlineApplication.getInstance().getCacheDir(), System.currentTimeMillis());
            // Resets the ad media cache obtained with getCacheForAd(false).
            MediaCacheManagerModelManager.getCacheForAd(false).reset();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            ToastUtils.dismissLoadingDialog();
            cacheClearPending = true;
            checkPendingCacheClear();
            // Recomputes the displayed size after the files and cache directories have been
            // cleared.
            cacheSizeText.setText(calculateCacheSize());
            ArticleUtils.checkArticleUnzipState(HeadlineApplication.getInstance());
        }


    }
}
