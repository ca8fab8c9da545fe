/*
 * Turns the result of the SDK's OAuth authorization into app login state. On a session-valid
 * token, onSuccess does several things in order: it copies uid, token and expiry into BaseConfig,
 * fetches cookies, persists the token through WeiboTokenStore and registers push. It then starts
 * follow-up loads: the auto-follow check, recent contacts and the profile fetch in UserInfoLoader.
 * Every outcome (valid token, invalid token, cancel, SDK error) is reported to the AuthCallback
 * through a main-looper Handler, so setCallback must be called before the SDK calls back. Every
 * path except the valid token also posts an EmptyMarkerB on EventBus.
 */
package com.sina.app.weiboheadline.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.article.browser.CookieTask;
import com.sina.app.weiboheadline.callback.DataCallback;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.dns.DnsUtils;
import com.sina.app.weiboheadline.event.EmptyMarkerB;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.PushManager;
import com.sina.app.weiboheadline.manager.WeiboContactsManager;
import com.sina.app.weiboheadline.request.api.AttentionManager;
import com.sina.app.weiboheadline.request.AttentionHeadlineStatusRequest;
import com.sina.app.weiboheadline.response.AttentionWeiboResult;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.common.R;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 微博登录
 */
@SuppressLint("SimpleDateFormat")
public class AuthDialogListener implements WbAuthListener {
    /**
     * Used as the log tag and as the request tag for the attention-status request.
     */
    private String tag = "AuthDialogListener";
    private Context context;
    private AuthCallback callback;
    /**
     * Bound to the main looper, so AuthCallback methods run on the UI thread whatever thread the
     * SDK calls back on.
     */
    private Handler handler;
    /**
     * The last token passed to onSuccess, kept even when it is not session-valid.
     */
    public Oauth2AccessToken token;
    private Activity activity;
    /**
     * One loader per listener, so its retry counter is shared by every loadUserInfo call made from
     * here.
     */
    private UserInfoLoader userInfoLoader;


    /**
     * One of these methods is posted for each SDK callback this listener receives.
     */
    public interface AuthCallback {
        void onLoginSuccess();

        void onLoginFailure(String msg);

        void onLoginCancel();
    }

    /**
     * The activity is used for cookies, token storage and string lookup; the application context
     * is used only to reset the session.
     */
    public AuthDialogListener(Activity activity) {
        context = AppGlobals.getContext();
        handler = new Handler(Looper.getMainLooper());
        this.activity = activity;
        userInfoLoader = new UserInfoLoader();
    }

    @Override
    public void onSuccess(Oauth2AccessToken values) {
        CommonUtils.noOp("AuthDialogListener  onComplete");
        // Read before the validity check; it may be null and is stored in settings as-is.
        String userName = values.getBundle().getString("userName");
        token = values;

        if (token.isSessionValid()) {
            CommonUtils.noOp("AuthDialogListener  token有效");

            // BaseConfig is filled before any of the network work below is started.
            BaseConfig.uid = token.getUid();
            BaseConfig.token = token.getToken();
            BaseConfig.expireTime = token.getExpiresTime();

            CookieTask.getInstance(activity).loadCookieFromNet(true);

            LogPrinter.logInfo(tag, "Auth保存了token信息");

            // Persisted so that WeiboTokenStore.loadToken can restore the session later.
            WeiboTokenStore.saveToken(activity, token);

            DnsUtils.setUid(BaseConfig.uid);
            SettingsUtils.getSettingsPrefs().userName.set(userName).commit();

            // 注册推送服务
            PushManager.getInstance().registerDefault();


            LogPrinter.logVerbose(tag, "loadUserInfo");

            // Success is posted once the token is stored; the auto-follow, contacts and profile
            // loads started below do not affect which callback runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginSuccess();
                }
            });

            //自动关注账号
            if (SettingsUtils.getSettingsPrefs().autoAttention.get()) {
                checkHeadlineAttention();
            }

            WeiboContactsManager.getInstance().loadRecentContacts();
            userInfoLoader.loadUserInfo();
        } else {
            CommonUtils.noOp("AuthDialogListener  token无效");
            // The invalid path clears the session state instead of keeping a partial login.
            CommonUtils.resetSession(context);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginFailure("token无效");
                }
            });

            // The same EmptyMarkerB event that cancel() and onFailure() post.
            EventBus.getDefault().post(new EmptyMarkerB());
            // Even on the invalid path, a bundle that carries an authorization code produces a
            // toast.
            final String code = values.getBundle().getString("code");
            if (null != code) {
                CommonUtils.showToast("认证code成功");
            }
        }
    }

    @Override
    public void cancel() {
        EventBus.getDefault().post(new EmptyMarkerB());
        LogPrinter.logVerbose(tag, "onCancel");

        CommonUtils.noOp("AuthDialogListener  onCancel");

        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginCancel();
            }
        });
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbException) {

        EventBus.getDefault().post(new EmptyMarkerB());
        CommonUtils.noOp("AuthDialogListener  onException");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The message is resolved through the activity held by this listener.
                callback.onLoginFailure(activity.getString(R.string.login_exception));
            }
        });
    }

    /**
     * Every posted runnable calls this callback, so it must be set before authorization finishes.
     */
    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    /**
     * 检查是否已关注官方账号，未关注时自动关注
     */
    private void checkHeadlineAttention() {
        // Follows when status is not "1" or data is not true. For example, {status:"1", data:true}
        // does nothing, while {status:"0"} follows. Parse exceptions and network errors are
        // swallowed.
        new AttentionHeadlineStatusRequest().enqueue(tag, new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    String status = result.optString("status");
                    boolean has_followed = result.optBoolean("data");
                    if (!"1".equals(status) || !has_followed) {
                        followOfficialAccount();
                        // Read while the follow request just enqueued is still pending, so it
                        // reflects earlier attempts; when false, autoAttention is turned off and
                        // later logins skip this check.
                        if (!SettingsUtils.getSettingsPrefs().attentionResult.get())
                            SettingsUtils.getSettingsPrefs().autoAttention.set(false).commit();
                    }
                } catch (Exception e) {
                }
            }

        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
            }
        });
    }

    private void followOfficialAccount() {
        // Follows the fixed account id without a toast; success sets attentionResult to true, and
        // errors are ignored.
        AttentionManager.getInstance().attention("2320711045", false, new DataCallback<AttentionWeiboResult>() {
            @Override
            public void onSuccess(AttentionWeiboResult result) {
                SettingsUtils.getSettingsPrefs().attentionResult.set(true).commit();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

}
