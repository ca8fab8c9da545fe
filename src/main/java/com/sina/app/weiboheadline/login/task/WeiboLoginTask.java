/*
 * Runs a Weibo sign-in through the SDK's SsoHandler and reports the outcome to a LoginCallback
 * along with a request code. login() first checks whether the Weibo app supports quick
 * authorization and fetches the app's accounts asynchronously. It quick-authorizes when exactly
 * one account is found and otherwise falls back to the normal authorize flow. quickLogin() tries
 * the same quick path but reports an error instead of falling back. Both paths hand authManager to
 * the SDK, and its AuthCallback turns results into LoginCallback calls, reading the shared
 * requestCode and useQuickAuth fields at the moment a result arrives.
 */
package com.sina.app.weiboheadline.login.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.login.AuthDialogListener;
import com.sina.app.weiboheadline.manager.WeiboContactsManager;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.common.R;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.IUserInfoListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.auth.sso.UserInfo;

import java.util.List;

/**
 * 微博登录任务
 */

public class WeiboLoginTask {

    //快速登录失败时是否回退至普通登录
    private boolean useQuickAuth = false;

    /**
     * Set to 200 when login() or quickLogin() starts and to 201 once the normal-login fallback
     * runs; the AuthCallback reads it only when a result arrives, so a result from the fallback
     * reports 201.
     */
    private int requestCode;

    private LoginCallback callback;
    private AuthDialogListener authManager;
    private SsoHandler ssoHandler;
    /**
     * The application context rather than the Activity, used for the quick-login support check and
     * for the error message strings.
     */
    private Context appContext = null;

    public WeiboLoginTask(@NonNull final Activity activity, @NonNull final LoginCallback loginCallback) {
        appContext = activity.getApplicationContext();
        callback = loginCallback;
        authManager = new AuthDialogListener(activity);
        ssoHandler = new SsoHandler(activity);
        // One listener serves every login attempt; which branch it takes depends on the
        // useQuickAuth and requestCode values set by whichever path last started authorization.
        authManager.setCallback(new AuthDialogListener.AuthCallback() {
            @Override
            public void onLoginSuccess() {
                loginCallback.onLoginSuccess(requestCode);
                // Recent contacts start loading only after the caller has been told of success.
                WeiboContactsManager.getInstance().loadRecentContacts();
            }

            @Override
            public void onLoginFailure(String msg) {
                if (useQuickAuth) {
                    //当快速登录返回登录失败时，自动切换至普通登录流程
                    fallbackToNormalLogin();
                } else {
                    // -15 marks an authorization failure that is not retried; quickLogin's quick
                    // path ends here because it clears useQuickAuth.
                    loginCallback.onLoginError(requestCode, -15,
                            msg);
                }

            }

            @Override
            public void onLoginCancel() {
                loginCallback.onLoginCancelled(requestCode);
            }
        });
    }

    /**
     * Forwards an activity result unchanged to the SSO handler, so that it can finish a pending
     * authorize or quickAuthorize call.
     */
    public void onAuthResult(int requestCode, int resultCode, Intent data) {
        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * 提供给其他模块的入口函数，用于主动弹出授权dialog
     */
    public void login() {
        LogPrinter.logInfo("WeiboLoginTask", "login called");
        // Reset on every call, since an earlier fallback may have left 201.
        requestCode = 200;
        //首先判断weibosdk是否支持快速登陆
        if (CommonUtils.isWeiboAppSupported(appContext)) {
            //尝试执行快速登录
            ssoHandler.fetchUserInfoAsync(new IUserInfoListener() {
                @Override
                public void onUserInfoRetrievedFailed(WbConnectErrorMessage wbConnectErrorMessage) {
                    LogPrinter.logInfo("WeiboLoginTask", "login " +
                            "onUserInfoRetrievedFailed called");
                    //回退至普通登录流程
                    fallbackToNormalLogin();
                }

                @Override
                public void onUserInfoRetrieved(UserInfo userInfo) {
                    // Only logs; the quick path is driven by onUserInfoListRetrieved.
                    LogPrinter.logInfo("WeiboLoginTask", "login " +
                            "onUserInfoRetrieved called");
                }

                @Override
                public void onUserInfoListRetrieved(List<UserInfo> userInfos) {
                    LogPrinter.logInfo("WeiboLoginTask", "login " +
                            "onUserInfoListRetrieved called");
                    CommonUtils.noOp("weiboLoginTask -- onUserInfoListRetrieved");
                    // Exactly one account goes to quick authorization, while zero or several go to
                    // the normal flow. Setting useQuickAuth first means a later authorization
                    // failure retries with normal login instead of reaching the caller as an
                    // error.
                    if (userInfos.size() == 1) {
                        useQuickAuth = true;
                        //使用微博app完成快速登录授权
                        ssoHandler.quickAuthorize(authManager);
                    } else {
                        //回退至普通登录流程
                        fallbackToNormalLogin();
                    }
                }
            });

        } else {
            //不支持快速登录，回退至普通登录流程
            LogPrinter.logInfo("WeiboLoginTask", "login: not support quick auth, try other!!!");
            fallbackToNormalLogin();
        }
    }

    /**
     * 提供给其他模块的入口函数，用于主动弹出授权dialog
     * 如果快速登录不支持，或者获取用户信息失败，直接返回失败
     * 不会回退至普通登录流程
     */
    public void quickLogin() {
        // Error codes from this method are -10 when the Weibo app cannot quick-authorize and -5
        // when fetching its accounts fails or returns none; each uses the generic login_exception
        // message.
        LogPrinter.logInfo("WeiboLoginTask", "onlyQuickLogin called");
        requestCode = 200;
        //首先判断weibosdk是否支持快速登陆
        if (CommonUtils.isWeiboAppSupported(appContext)) {
            //尝试执行快速登录
            ssoHandler.fetchUserInfoAsync(new IUserInfoListener() {
                // A failed account fetch ends the quick-only attempt with -5, with no fallback.
                @Override
                public void onUserInfoRetrievedFailed(WbConnectErrorMessage wbConnectErrorMessage) {
                    LogPrinter.logInfo("WeiboLoginTask", "onlyQuickLogin " +
                            "onUserInfoRetrievedFailed called");

                    //给外面回调出去
                    callback.onLoginError(requestCode, -5, appContext
                            .getString(R.string.login_exception));
                }

                @Override
                public void onUserInfoRetrieved(UserInfo userInfo) {
                    LogPrinter.logInfo("WeiboLoginTask", "onlyQuickLogin " +
                            "onUserInfoRetrieved called");

                }

                @Override
                public void onUserInfoListRetrieved(List<UserInfo> userInfos) {
                    LogPrinter.logInfo("WeiboLoginTask", "onlyQuickLogin " +
                            "onUserInfoListRetrieved called");
                    CommonUtils.noOp("weiboLoginTask -- onUserInfoListRetrieved");
                    // Any non-empty account list quick-authorizes, unlike login(), which needs
                    // exactly one. useQuickAuth is cleared so that an authorization failure is
                    // reported as -15 rather than falling back; an empty list reports -5.
                    if (userInfos.size() > 0) {
                        useQuickAuth = false;
                        //使用微博app完成快速登录授权
                        ssoHandler.quickAuthorize(authManager);
                    } else {

                        //给外面回调出去
                        callback.onLoginError(requestCode, -5, appContext
                                .getString(R.string.login_exception));
                    }
                }
            });

        } else {
            //不支持快速登录
            LogPrinter.logInfo("WeiboLoginTask", "onlyQuickLogin: not support quick auth, " +
                    "return!!!");

            //给外面回调出去
            callback.onLoginError(requestCode, -10, appContext
                    .getString(R.string.login_exception));
        }
    }

    //失败的回退
    private void fallbackToNormalLogin() {
        LogPrinter.logInfo("WeiboLoginTask", "doNormalLoginOnQuickFailed() called");
        // Clearing the flag before authorizing keeps a failure of the normal flow from looping
        // back here; such a failure reaches the caller as -15 instead.
        useQuickAuth = false;
        // 201 lets the caller tell a fallback result apart from one started directly as 200.
        requestCode = 201;
        ssoHandler.authorize(authManager);
    }

    /**
     * Receives the outcome of an attempt; requestCode is 200 for the quick path and 201 for the
     * normal fallback, including when login() falls back at once.
     */
    public interface LoginCallback {
        void onLoginSuccess(int requestCode);

        void onLoginError(int requestCode, int errorCode, String errorMsg);

        void onLoginCancelled(int requestCode);
    }
}
