/*
 * Hosts the followed-content screen, linking the FragmentAttention fragment to Weibo login,
 * sharing, a self-update check and a swipe-right-to-close gesture. Share and refresh requests
 * arrive as Message objects, either from the fragment through refresh or from EventBus share
 * results. All of them pass through refreshHandler, which runs a share task, shows a TopToastView
 * result or hands the message back to the fragment. onCreate builds the AuthInfo, SsoHandler and
 * AuthDialogListener before processData, because auto-login uses them. The update check can lead
 * to a dialog, a download to external storage, a completion broadcast, a signature check and
 * finally the system installer.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.download.manager.DownloadManager;
import com.sina.app.weiboheadline.download.provider.DownloadService;
import com.sina.app.weiboheadline.event.GotoWXEntryActivityEvent;
import com.sina.app.weiboheadline.event.ShareResultEvent;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.login.AuthDialogListener;
import com.sina.app.weiboheadline.login.task.WeiboLoginTask;
import com.sina.app.weiboheadline.task.ShareTask;
import com.sina.app.weiboheadline.task.ShareWeiboTask;
import com.sina.app.weiboheadline.task.ShareWeixinTask;
import com.sina.app.weiboheadline.ui.fragment.FragmentAttention;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.ActLogUtil;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.Constants;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.widget.TopToastView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.IUserInfoListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.auth.sso.UserInfo;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionActivity extends BaseActivity implements FragmentAttention.ShowToastViewListener,
        FragmentAttention.AttentionLoginListener, FragmentAttention.talkWithActivity,
        AuthDialogListener.AuthCallback, BaseCardView.IRefreshCardView {
    /**
     * Minimum rightward travel for the close gesture, given in dp and converted to pixels in
     * onFling; at a density of 3 this is 360 px.
     */
    private static final int FLING_MIN_DISTANCE = 120;// fling最小距离
    /**
     * Minimum horizontal fling speed in pixels per second, compared against the raw velocityX with
     * no density conversion.
     */
    private static final int FLING_MIN_VELOCITY = 200;// fling最小速度
    private GestureDetector mDetector;
    /**
     * 自动登录
     */
    public static final String IS_AUTO_LOGIN = "is_auto_login";
    /**
     * 用于接入第三方应用的认证信息，详情查看AuthInfo类的说明
     */
    public AuthInfo mWeibo;
    /**
     * Banner used by showToastView; if the layout has no R.id.toastView it stays null and banners
     * are skipped.
     */
    public TopToastView mToastView;

    private static final String TAG = "AttentionActivity";

    /**
     * 是否是快速登陆
     */
    public static boolean isQuick;

    /**
     * 微博用户鉴权类，第三方应用接入时，需要导入weiboSDKCore_xxx_xxx.jar，并创建此授权实例
     */
    public static SsoHandler mSsoHandler;

    /**
     * Static, so each instance that runs onCreate replaces it; login and quickLogin pass it to
     * mSsoHandler, and its callback is set to the current activity.
     */
    public static AuthDialogListener mAuthDialogListener;

    /**
     * Set from the launching intent's isNotice extra in onCreate, defaulting to false.
     */
    public static boolean isNotice;
    // 发微博的微博登录任务
    private WeiboLoginTask loginTask;

    // 系统更新相关
    private Dialog mDialog;
    /**
     * Created anew for each download in downloadByDownloadManager and used by startDownload to
     * enqueue the request.
     */
    private DownloadManager mDownloadManager;
    /**
     * Id returned by enqueue; the completion receiver compares each broadcast's extra_download_id
     * against it so that other downloads are ignored.
     */
    private long taskId;
    /**
     * The completion receiver currently registered, if any; kept so a new download can unregister
     * the previous one, and cleared by the receiver after it fires.
     */
    private BroadcastReceiver mUpgradeReceiver;
    /**
     * Dialog views, rebound by initDialog each time openDialog sets the layout, since
     * setContentView inflates fresh views.
     */
    private TextView tvTitle;
    private TextView tvMessage;
    private Button ibPositive;
    private Button ibNegative;
    /**
     * Apk base name taken from the download url; downloadByDownloadManager, startDownload and the
     * completion receiver all use it to build the .tmp and .apk paths.
     */
    private String name;

    /**
     * 我的关注Fragment
     */
    private FragmentAttention fmAttention;

    /**
     * Built on the thread that constructs the activity, so messages are handled on that thread's
     * looper. The message code picks the action: 6, 7 and 8 start a share for the PageCardInfo in
     * obj, the ShareTask state codes show a result banner, and any other code goes to the
     * fragment's refresh.
     */
    private Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // If the fragment was not found, every message, share requests included, is only
            // logged and dropped.
            if (fmAttention != null) {
                try {
                    PageCardInfo cardInfor = null;
                    switch (msg.what) {

                        case 6:
                            cardInfor = (PageCardInfo) msg.obj;
                            final ShareTask task = new ShareWeiboTask(thisContext, cardInfor, "", "",
                                    "10000287");
                            // share returns its outcome at once; only STATE_NOT_LOGIN,
                            // STATE_NO_NET and STATE_SHARING are acted on here, and other values
                            // do nothing.
                            final int state = task.share();
                            if (state == ShareTask.STATE_NOT_LOGIN) {// 未登录
                                // Kept in a field so onActivityResult can forward the
                                // authorisation result to this task.
                                loginTask = new WeiboLoginTask(thisContext,
                                        new WeiboLoginTask.LoginCallback() {
                                            @Override
                                            public void onLoginSuccess(int requestCode) {
                                                showToastView(true, getString(R.string.login_success));
                                                // Retries the same share now that the user is logged
                                                // in; its return value is ignored.
                                                task.share();
                                                // Also passes the login on to the fragment through
                                                // this activity's onLoginSuccess.
                                                AttentionActivity.this.onLoginSuccess();
                                            }

                                            @Override
                                            public void onLoginError(int requestCode, int errorCode, String erromsg) {
                                                showToastView(false, erromsg);
                                                AttentionActivity.this.onLoginFailure(erromsg);
                                            }

                                            @Override
                                            public void onLoginCancelled(int requestCode) {
                                            }
                                        });
                                loginTask.login();
                            } else if (state == ShareTask.STATE_NO_NET) {// 无网络
                                showToastView(false, getString(R.string.network_error));
                            } else if (state == ShareTask.STATE_SHARING) {// 跳转至分享平台相关页面
                                LogPrinter.i(TAG, "跳转页面，分享中");
                            }
                            break;
                        case 7:
                            cardInfor = (PageCardInfo) msg.obj;
                            // Same flow as the Weibo case but with no login step: only the
                            // no-network and sharing states are handled. The second argument, 2
                            // here and 3 in the next case, is the only difference between the two
                            // cases.
                            final ShareWeixinTask weixinTask = new ShareWeixinTask(thisContext,
                                    2, cardInfor, "", "",
                                    "10000287");
                            int weinxinState = weixinTask.share();
                            if (weinxinState == ShareTask.STATE_NO_NET) {// 无网络
                                showToastView(false, getString(R.string.network_error));
                            } else if (weinxinState == ShareTask.STATE_SHARING) {// 跳转至分享平台相关页面
                                LogPrinter.i(TAG, "微信分享中");
                            }
                            break;
                        case 8:
                            cardInfor = (PageCardInfo) msg.obj;
                            final ShareWeixinTask momentsTask = new ShareWeixinTask(thisContext,
                                    3, cardInfor, "", "",
                                    "10000287");
                            weinxinState = momentsTask.share();
                            if (weinxinState == ShareTask.STATE_NO_NET) {// 无网络
                                showToastView(false, getString(R.string.network_error));
                            } else if (weinxinState == ShareTask.STATE_SHARING) {// 跳转至分享平台相关页面
                                LogPrinter.i(TAG, "朋友圈分享中");
                            }
                            break;
                        // 分享成功
                        case ShareTask.STATE_SHARE_SUCCESS:
                            // Reached from onEvent(ShareResultEvent), which sends the share result
                            // as the message code.
                            showToastView(true, getString(R.string.share_success));
                            break;
                        // 取消分享
                        case ShareTask.STATE_SHARE_CANCEL:
                            showToastView(false, getString(R.string.share_cancel));
                            break;
                        // 拒绝分享
                        case ShareTask.STATE_SHARE_AUTH_DENIED:
                            showToastView(false, getString(R.string.share_refuse));
                            break;
                        case ShareTask.STATE_SHARE_BACK:
                            showToastView(false, getString(R.string.share_back));
                            break;
                        default:
                            // Any unmatched code goes back to the fragment, including the 2 sent
                            // from onPause, as long as 2 equals none of the ShareTask state
                            // constants above.
                            fmAttention.refresh(msg);
                            break;
                    }
                } catch (Exception e) {
                    // Any exception, such as a ClassCastException from a message whose obj is not
                    // a PageCardInfo, is logged so that one bad message does not stop the handler.
                    LogPrinter.e(TAG, "card消息处理异常", e);
                }
            } else {
                LogPrinter.i(TAG, "当前的Fragment为空");
            }

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Queued rather than handled at once, so the fragment's refresh for code 2 runs after
        // onPause returns.
        refreshHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        fmAttention = (FragmentAttention) getSupportFragmentManager().findFragmentById(
                R.id.fm_attention);
        // Pairs with the unregister in onDestroy; while registered, EventBus delivers events to
        // the two onEvent methods below.
        EventBus.getDefault().register(this);
        // 顶部提示
        mToastView = (TopToastView) findViewById(R.id.toastView);
        // 创建微博实例
        mWeibo = new AuthInfo(this, "YOUR_APP_KEY", "http://weibo.com", "");
        // 创建登陆认证的连接
        mAuthDialogListener = new AuthDialogListener(AttentionActivity.this);
        // 创建认证任务
        mSsoHandler = new SsoHandler(AttentionActivity.this, mWeibo);

        isNotice = this.getIntent().getBooleanExtra("isNotice", false);
        // Routes AuthDialogListener results to this activity's onLoginSuccess, onLoginFailure and
        // onLoginCancel.
        mAuthDialogListener.setCallback(this);
        // GestureDetector初始化
        mDetector = new GestureDetector(getApplicationContext(), new MyGestureListener());
        // Runs after the SSO objects above exist, because auto-login calls login, which uses
        // mSsoHandler and mAuthDialogListener.
        processData();
        // Each creation sends one update request; the once-a-day limit applies to showing the
        // dialog, not to the request.
        checkNewVersion();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before the child views do; its return value is ignored, so
        // this step never consumes the event.
        mDetector.onTouchEvent(ev);// 交给手势检测器识别滑动返回
        return super.dispatchTouchEvent(ev);// 不可少,否则所有的组件都不会有
        // TouchEvent了

    }

    /**
     * Starts login only when the current intent has is_auto_login set to true; a missing extra
     * counts as false.
     */
    private void processData() {
        Intent intent = getIntent();
        if (intent != null) {
            // 判断是否需要自动登录
            boolean isAutoLogin = intent.getBooleanExtra(IS_AUTO_LOGIN, false);
            if (isAutoLogin) {
                login();
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent first, since processData reads getIntent and would otherwise
        // see the old launch intent.
        setIntent(intent);
        processData();
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A global flag marks the card data as changed; it is cleared right after the adapter is
        // notified, so each change causes one refresh.
        if (CommonUtils.getPageCardInfoStatus()) {
            fmAttention.notifyHeadlineAdapterChange();
            CommonUtils.setPageCardInfoStatus(false);
        }
    }

    /**
     * 检查最新版本的方法
     */
    private void checkNewVersion() {
        // The response is parsed as JSON and used only when status is "1" and message is "ok". A
        // server version above the local version code then offers an update at most once a day,
        // and a server object, if present, replaces the host and ip in Constants.
        HLStringRequest jr = new HLStringRequest(1,
                Constants.getToggleUrl("updver/android"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (CommonUtils.isNotEmpty(responseObject)) {
                                String status = responseObject.getString("status");
                                // getString throws JSONException when a key is absent, which jumps
                                // to the catch below and skips the rest of the parsing.
                                if ("1".equals(status) && "ok".equals(responseObject.getString("message"))) {
                                    JSONObject object = responseObject.getJSONObject("verinfo");
                                    int verison = object.getInt("version");
                                    // For example, a local code of 30 and a server version of 31
                                    // offers the update, while 31 and 31 records the check time
                                    // instead.
                                    if (CommonUtils.getVersionCode() < verison) {// 有新版本了
                                        String upgradeVersion = object.getString("name");
                                        String upgradeUrl = object.getString("download");
                                        String upgradeDesc = object.getString("desc");

                                        // openDialog writes the prompt time when it shows the
                                        // dialog, so a second check on the same day stays silent.
                                        long lastUpgradeTime = SharedPreferencesUtil
                                                .getLastUpgradeToastTime();
                                        // 今天还没有提示过更新时才弹出对话框
                                        if (!CommonUtils.isSameDayOfMillis(lastUpgradeTime,
                                                System.currentTimeMillis())) {
                                            openDialog(upgradeVersion, upgradeUrl, upgradeDesc);
                                        }
                                    } else {
                                        SharedPreferencesUtil.setCheckNewTime(System
                                                .currentTimeMillis());
                                        LogPrinter.d(TAG, "已经是最新版本");
                                    }

                                    // 更新服务器的host和ip
                                    JSONObject hostdata = responseObject
                                            .optJSONObject("server");
                                    // Runs whether or not a new version was found. A missing
                                    // server object leaves Constants unchanged; an object without
                                    // ip throws after HOST has already been replaced.
                                    if (hostdata != null) {
                                        Constants.HOST = hostdata.getString("host");
                                        Constants.ServerIP = hostdata.getString("ip");
                                    }

                                }

                            }

                        } catch (JSONException e) {
                            LogPrinter.e(TAG, "checkNewVersion error");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, and no retry is scheduled.
                LogPrinter.d(TAG, "网络错误");
            }
        });
        RequestManager.getInstance().addToRequestQueue(jr, "AttentionActivity");
    }

    /**
     * 显示 TopToastView
     *
     * @param success {@code boolean} 是否成功
     * @param content 其他描述
     */
    @Override
    public void showToastView(boolean success, String content) {
        // Does nothing when the banner view was not found.
        if (mToastView != null) {
            mToastView.setContent(success, content);
            mToastView.show(true, true);
        }
    }

    // 检测更新方法
    private void openDialog(String versionName, final String downloadUrl, String desc) {
        // Counts each time the dialog is offered, before it is shown.
        SharedPreferencesUtil.setUpgradeCount();
        // One Dialog is reused across checks; each call resets its content view, texts and
        // listeners.
        if (mDialog == null) {
            mDialog = new Dialog(AttentionActivity.this, R.style.dialog);
        }
        mDialog.setContentView(R.layout.fragment_more_checknew_dialog);
        initDialog(mDialog, desc);
        mDialog.setCanceledOnTouchOutside(false);

        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog width is 72 percent of the screen width, truncated to an int; a 1080-pixel
        // screen gives 777 pixels.
        lp.width = (int) (HeadlineApplication.mScreenWidth * 0.72);
        mDialog.onWindowAttributesChanged(lp);
        mDialog.show();

        // The same-day test in checkNewVersion reads back this stored time.
        SharedPreferencesUtil.setUpgradeToastTime(System.currentTimeMillis());

        ibPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty url the click does nothing, and the dialog is not dismissed
                // either.
                if (!CommonUtils.isEmpty(downloadUrl)) {
                    // The download is written to external storage, so when storage is not mounted
                    // it is refused with a banner.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        downloadByDownloadManager(downloadUrl);
                    } else {
                        showToastView(false, getString(R.string.toast_need_sdcard));
                    }

                    mDialog.dismiss();
                }

            }
        });
        ibNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Every dismissal, from either button, records the check time.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                SharedPreferencesUtil.setCheckNewTime(System.currentTimeMillis());
            }
        });

    }

    /**
     * 初始化更新对话框
     */
    private void initDialog(Dialog dialog, String desc) {
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        ibPositive = (Button) dialog.findViewById(R.id.ibPositive);
        ibNegative = (Button) dialog.findViewById(R.id.ibNegative);

        tvTitle.setText(R.string.fragment_btn_checknew);
        tvMessage.setText(desc);
    }

    /**
     * 通过系统的DownloadManager方式下载
     */
    private void downloadByDownloadManager(String url) {
        if (!CommonUtils.isEmpty(url)) {

            // Everything after the first '=' becomes the file name, so a url ending in '?file=abc'
            // gives 'abc'. With no '=', indexOf returns -1 and the whole url is used.
            name = url.substring(url.indexOf('=') + 1);// 从url中截取apk的名字
            final File SDcard = Environment.getExternalStorageDirectory();
            File path = new File(SDcard + "/sina/weiboheadline");
            if (!path.exists()) {
                CommonUtils.createPath(path);
            }

            final File file = new File(SDcard + "/sina/weiboheadline/" + name + ".apk"); // 将要保存下载到本地的文件路径
            File fileTMP = new File(SDcard + "/sina/weiboheadline/" + name + ".tmp");

            // Files left with the same name are removed, so both the download and the later rename
            // start from nothing.
            if (file.exists()) {
                file.delete();
            }

            if (fileTMP.exists()) {
                fileTMP.delete();
            }

            mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());

            // 启动下载任务的service
            startDownloadService();
            // Hears download-complete broadcasts on the application context. Only the broadcast
            // whose id matches taskId is acted on: the receiver unregisters itself, logs and
            // counts the success, renames the .tmp file to .apk and hands it to openApk.
            BroadcastReceiver mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long idCurrent = intent.getLongExtra("extra_download_id", -1);
                    if (idCurrent == taskId) {
                        getApplicationContext().unregisterReceiver(this);
                        mUpgradeReceiver = null;
                        LogPrinter.d(TAG, "newapk load success");
                        // 下载成功之后的日志
                        ActLogUtil.logAct(getApplicationContext(),
                                "771", "", "", "", "", "", "");
                        // 升级成功之后的统计
                        SharedPreferencesUtil.setUpgradeOkCount();
                        try {
                            File fileTMP = new File(SDcard + "/sina/weiboheadline/" + name + ".tmp");
                            // The boolean from renameTo is ignored; if the rename fails, openApk
                            // finds no readable archive, the signature check returns false and
                            // nothing is installed.
                            fileTMP.renameTo(new File(SDcard + "/sina/weiboheadline/" + name + ".apk"));
                            openApk(file);// 执行安装的方法
                        } catch (Exception e) {
                            LogPrinter.d(TAG, "start apk error");
                        }
                    }
                }
            };
            // 注册下载完成的监听
            if (mUpgradeReceiver != null) {
                // Only one completion receiver stays registered, so a new download replaces the
                // earlier listener.
                getApplicationContext().unregisterReceiver(mUpgradeReceiver);
            }
            mUpgradeReceiver = mReceiver;
            // Registered on the application context and before startDownload enqueues the request,
            // so the receiver is in place before the download can complete.
            getApplicationContext().registerReceiver(mReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
            startDownload(url);
        }
    }

    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        startService(intent);
    }

    private void startDownload(String url) {
        Uri srcUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(srcUri);
        // The target is the .tmp name; the completion receiver renames it to the .apk path that
        // was cleared earlier.
        request.setDestinationInExternalPublicDir("/sina/weiboheadline", "/" + name
                + ".tmp");
        request.setShowRunningNotification(true);
        // Stored so the receiver can match the completion broadcast to this request.
        taskId = mDownloadManager.enqueue(request);// 下载任务开始了
    }

    /**
     * 安装下载的apk的方法
     */
    private void openApk(File file) {
        // A file that fails the package and signature check is deleted and never passed to the
        // installer.
        if (!isSignedAsThisApp(file)) {
            LogPrinter.d(TAG, "apk signature mismatch");
            file.delete();
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 校验apk的包名和签名与当前应用一致
     */
    private boolean isSignedAsThisApp(File file) {
        // Returns true only when the archive's package name equals this app's and its set of
        // signatures equals the installed app's set. Because sets are compared, order and
        // duplicates don't matter; a missing or empty signature list on either side, or any
        // exception, gives false.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void login() {
        // After an earlier quick-auth failure stored in preferences, the full authorisation flow
        // is used straight away.
        if (SharedPreferencesUtil.getQuickFail(AttentionActivity.this)) {
            mSsoHandler.authorize(mAuthDialogListener);
        } else {
            if (CommonUtils.isSupportQuickAuth(AttentionActivity.this)) {
                // Asks asynchronously for the accounts available to quick authorisation, and the
                // reply picks the path.
                mSsoHandler.fetchUserInfoAsync(new IUserInfoListener() {

                    @Override
                    public void onUserInfoRetrievedFailed() {
                        mSsoHandler.authorize(mAuthDialogListener);
                    }

                    @Override
                    public void onUserInfoRetrieved(UserInfo userInfo) {
                        // Only logs; a single UserInfo result does not start any authorisation.
                        LogPrinter.d(TAG, "onUserInfoRetrieved");

                    }

                    @Override
                    public void onUserInfoListRetrieved(List<UserInfo> userList) {
                        LogPrinter.d(TAG, "onUserInfoListRetrieved");
                        // Quick authorisation is used only when exactly one account comes back,
                        // and zero or several accounts fall back to full authorisation. isQuick
                        // records that the quick path was taken.
                        if (userList.size() == 1) {
                            isQuick = true;
                            mSsoHandler.quickAuthorize(mAuthDialogListener);
                        } else {
                            mSsoHandler.authorize(mAuthDialogListener);
                        }
                    }
                });
            } else {
                mSsoHandler.authorize(mAuthDialogListener);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The SSO result and the share login task have separate try blocks, so an exception in
            // the first still lets loginTask see the result.
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            LogPrinter.e(TAG, "应该是没有这么登陆，onActivityResult异常", e);
        }
        try {
            if (loginTask != null) {
                loginTask.onAuthResult(requestCode, resultCode, data);
            }

            // Request code 2 carries a share result: RESULT_OK shows success, 1001 shows a network
            // or share failure depending on connectivity, and any other result code shows nothing.
            if (requestCode == 2) {
                if (resultCode == Activity.RESULT_OK) {
                    showToastView(true, getString(R.string.share_success));

                } else if (1001 == resultCode) {
                    if (!CommonUtils.isNetworkConnected(thisContext)) {
                        showToastView(false, getString(R.string.network_error));
                    } else {
                        showToastView(false, getString(R.string.share_fail));
                    }

                }

            }
        } catch (Exception e) {
            LogPrinter.e(TAG, "loginTask  登陆onActivityResult异常", e);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by EventBus; opens the intent carried in the event with the forward transition
     * animation.
     */
    public void onEvent(GotoWXEntryActivityEvent event) {
        LogPrinter.i(TAG, "从我关注页面跳转到正文页面");
        startActivity(event.getIntent());
        this.overridePendingTransition(R.anim.anim_feedback_in, R.anim.anim_settingback_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backPress, which finishes the activity; other keys pass
        // straight to the superclass call below.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            backPress();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void backPress() {
        // Calls CommonUtils.turnToMain before finishing, then plays the reverse of the animations
        // used when screens are opened from here.
        CommonUtils.turnToMain();
        finish();
        overridePendingTransition(R.anim.anim_settingback_in, R.anim.anim_feedback_out);
    }

    @Override
    public void goToHotPage() {
        Intent intent = new Intent(this, HotDynamicActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.anim_feedback_in, R.anim.anim_settingback_out);
    }

    @Override
    public void quickLogin() {
        // Skips the account lookup done in login and goes straight to quick authorisation.
        mSsoHandler.quickAuthorize(mAuthDialogListener);
    }

    @Override
    public void onLoginSuccess() {
        if (fmAttention != null) {
            fmAttention.onLoginSuccess();
        }
    }

    @Override
    public void onLoginFailure(String erromsg) {
    }

    @Override
    public void onLoginCancel() {
    }

    /**
     * Type 1 is ignored here; types 2 and 3 send the result as an empty message whose code matches
     * the handler's ShareTask state cases.
     */
    public void onEvent(ShareResultEvent event) {
        if (event != null) {
            int type = event.getType();
            int result = event.getResult();
            if (type == 1) {
                // 微博分享结果不在这里处理
            } else if (type == 2) {
                refreshHandler.sendEmptyMessage(result);
            } else if (type == 3) {
                refreshHandler.sendEmptyMessage(result);
            }
        }
    }

    @Override
    public void refresh(Message msg) {
        LogPrinter.i(TAG, "刷新所有的card，refreshType=" + msg.what);
        // The fragment's message is routed through the handler, so it is handled later on the
        // handler's thread and can also start the share cases 6 to 8.
        refreshHandler.sendMessage(msg);
    }

    /**
     * Closes the activity on a fast rightward swipe.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 用户按下触摸屏、快速移动后松开 e1：第1个ACTION_DOWN MotionEvent e2：最后一个ACTION_MOVE
         * MotionEvent velocityX：X轴上的移动速度，像素/秒 velocityY：Y轴上的移动速度，像素/秒
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 向右滑动时关闭页面
            if (e2.getX() - e1.getX() > DisplayUtils.dpToPx(
                    FLING_MIN_DISTANCE) && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // A rightward swipe longer than 120 dp with a horizontal speed above 200 px/s in
                // either sign closes the screen; at a density of 2 the distance is 240 px. Shorter
                // swipes, leftward swipes and slower ones are ignored.
                finish();
                overridePendingTransition(R.anim.anim_settingback_in, R.anim.anim_feedback_out);
            }
            // Always reports the fling as handled, though dispatchTouchEvent ignores the
            // detector's result.
            return true;
        }
    }
}
