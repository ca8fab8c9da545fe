/*
 * Drives Weibo login through the SDK's SsoHandler. It tries quick authorization first and falls
 * back to the full authorization dialog. The constructor wraps the caller's listener and registers
 * the wrapper with AuthDialogListener, so results from either path pass through one place. There
 * the isQuickLogin and isLoginSilent flags decide whether a quick-login failure retries with the
 * dialog or is reported to the caller. While the persisted isQuickLoginFailed setting is true,
 * login goes straight to the dialog and loginSilently fails at once. The hosting activity must
 * forward activity results to authorizeCallBack.
 */
package com.sina.app.weiboheadline.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.event.LoginOutEvent;
import com.sina.app.weiboheadline.manager.WeiboContactsManager;
import com.sina.app.weiboheadline.sso.AuthDialogListener;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.IUserInfoListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.auth.sso.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WeiboLoginTask {
    private static final String TAG = "WeiboLoginTask";

    private boolean isQuickLogin = false;// 是否处于快速登录，快速登录失败时会弹出授权对话框
    private boolean isLoginSilent = false;// 是否悄悄登录，悄悄登录失败时不弹出授权对话框
    private SsoHandler mSsoHandler;
    private AuthInfo mWeibo;
    private Context appContext = null;

    private AuthDialogListener mAuthDialogListener;
    private AuthDialogListener.LoginListener mLoginListener;

    public WeiboLoginTask(Activity context, final AuthDialogListener.LoginListener loginListener) {

        appContext = context.getApplicationContext();
        mWeibo = new AuthInfo(context, "YOUR_APP_KEY", "http://weibo.com", "");
        mAuthDialogListener = new AuthDialogListener(context);
        mSsoHandler = new SsoHandler(context, mWeibo);
        // The caller is told of success before the latest contacts are loaded, and
        // HeadlineApplication.isLogin is set before either.
        mLoginListener = new AuthDialogListener.LoginListener() {

            @Override
            public void onLoginSuccess() {
                HeadlineApplication.isLogin = true;
                loginListener.onLoginSuccess();
                WeiboContactsManager.getInstance().initLatestContacts();
            }

            @Override
            public void onLoginFail(String msg) {
                // A non-silent quick-login failure clears isQuickLogin and opens the full dialog.
                // If that dialog then fails, the else branch runs and the failure reaches the
                // caller, so at most one retry happens.
                if (isQuickLogin) {
                    if (isLoginSilent) {
                        HeadlineApplication.isLogin = false;
                        loginListener.onLoginFail(msg);
                    } else {
                        isQuickLogin = false;
                        mSsoHandler.authorize(mAuthDialogListener);
                    }
                }

                else {
                    HeadlineApplication.isLogin = false;
                    loginListener.onLoginFail(msg);
                }
            }

            @Override
            public void onLoginCancel() {
                loginListener.onLoginCancel();
            }
        };
        // The wrapper is handed to AuthDialogListener through a static setter, so the caller's
        // listener is reached only through this wrapper.
        AuthDialogListener.setLoginHandler(mLoginListener);
    }

    /**
     * The activity's result must be forwarded here so that SsoHandler can finish an authorize or
     * quickAuthorize flow it started.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    // 显式登录
    public void login() {
        isLoginSilent = false;
        isQuickLogin = false;
        // After an earlier quick-login failure, the quick path is skipped and the dialog opens
        // directly.
        if (SharedPreferencesUtil.getSetting().isQuickLoginFailed.getVal())
            normalLogin();
        else
            quickLogin();
    }

    // 隐式登录
    public void loginSilently() {
        isQuickLogin = false;
        if (!SharedPreferencesUtil.getSetting().isQuickLoginFailed.getVal()) {
            isLoginSilent = true;
            quickLogin();
        } else {
            // With isQuickLogin false, the wrapper takes its else branch: it marks the app logged
            // out and passes this message to the caller.
            mLoginListener.onLoginFail("Failed Before");
        }
    }

    // 普通登录
    private void normalLogin() {
        mSsoHandler.authorize(mAuthDialogListener);
    }

    // 快速登录
    private void quickLogin() {
        if (CommonUtils.isSupportQuickAuth(appContext)) {
            mSsoHandler.fetchUserInfoAsync(new IUserInfoListener() {

                @Override
                public void onUserInfoRetrievedFailed() {
                    onQuickFailedOrNotSupport();
                }

                @Override
                public void onUserInfoRetrieved(UserInfo userInfo) {
                }

                @Override
                public void onUserInfoListRetrieved(List<UserInfo> users) {
                    // Quick authorization runs only when exactly one account is found; zero or
                    // several accounts fall back.
                    if (users.size() == 1) {
                        isQuickLogin = true;
                        mSsoHandler.quickAuthorize(mAuthDialogListener);
                    } else
                        onQuickFailedOrNotSupport();
                }
            });
        } else {
            onQuickFailedOrNotSupport();
        }
    }

    private void onQuickFailedOrNotSupport() {
        // The failure is persisted, so later login and loginSilently calls skip the quick path.
        SharedPreferencesUtil.getSetting().isQuickLoginFailed.setVal(true).commit();
        // A silent login never opens a dialog. Instead it shows the token-expired toast and posts
        // a LoginOutEvent.
        if (isLoginSilent)
            quitLogin(appContext);
        else
            mSsoHandler.authorize(mAuthDialogListener);
    }

    public void quitLogin(Context context) {
        CommonUtils.showToast(context.getString(R.string.account_token_expired));
        EventBus.getDefault().post(new LoginOutEvent(context));
    }
}
