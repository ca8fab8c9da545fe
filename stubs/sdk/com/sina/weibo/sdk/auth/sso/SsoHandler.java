package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Weibo SDK's sign-in handler. Sign-in is not rebuilt: authorize completes for the
 * account kept in the settings file {@link #ACCOUNT_PREFS} (keys uid, access_token, refresh_token,
 * expires_in in seconds, userName), which holds the account of the local replacement server and is
 * written by whoever points the app at that server. Without an account there, sign-in fails.
 * Quick sign-in goes through the Weibo client: when the client is not installed, it fails. Guest
 * accounts come from the maker's server and are not available. Results arrive on the main thread.
 */
public class SsoHandler {

    public static final String ACCOUNT_PREFS = "weibo_sdk_account";

    private static final String WEIBO_CLIENT_PACKAGE = "com.sina.weibo";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity) {
        context = activity.getApplicationContext();
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this(activity);
    }

    public void authorize(final WbAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle account = readAccount(null);
                if (account == null) {
                    listener.onFailure(new WbConnectErrorMessage("-1", "no account to sign in"));
                } else {
                    listener.onSuccess(Oauth2AccessToken.parseAccessToken(account));
                }
            }
        });
    }

    public void authorize(WeiboAuthListener listener) {
        complete(null, listener);
    }

    public void quickAuthorize(WbAuthListener listener) {
        if (isClientInstalled()) {
            authorize(listener);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(new WbConnectErrorMessage("-2", "Weibo client is not installed"));
                }
            });
        }
    }

    public void quickAuthorize(WeiboAuthListener listener) {
        quickAuthorize(null, listener);
    }

    /**
     * Signs in the client's account with this uid; any other uid fails.
     */
    public void quickAuthorize(final String uid, final WbAuthListener listener) {
        final boolean clientInstalled = isClientInstalled();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle account = clientInstalled ? readAccount(uid) : null;
                if (account == null) {
                    listener.onFailure(new WbConnectErrorMessage("-2", "no Weibo client account " + uid));
                } else {
                    listener.onSuccess(Oauth2AccessToken.parseAccessToken(account));
                }
            }
        });
    }

    /**
     * Signs in the client's account with this uid; any other uid fails.
     */
    public void quickAuthorize(String uid, WeiboAuthListener listener) {
        if (isClientInstalled()) {
            complete(uid, listener);
        } else {
            fail(listener, "Weibo client is not installed");
        }
    }

    /**
     * Results are delivered directly, so nothing waits for an activity result.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Lists the accounts signed in to the Weibo client: the account of the setting, when the
     * client is installed.
     */
    public void fetchUserInfoAsync(final IUserInfoListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle account = isClientInstalled() ? readAccount(null) : null;
                if (account == null) {
                    WbConnectErrorMessage message = new WbConnectErrorMessage("-2", "no Weibo client account");
                    listener.onUserInfoRetrievedFailed(message);
                    listener.onUserInfoRetrievedFailed();
                } else {
                    List<UserInfo> users = new ArrayList<>();
                    users.add(new UserInfo(account.getString("uid"), account.getString("userName")));
                    listener.onUserInfoListRetrieved(users);
                }
            }
        });
    }

    public void fetchGuestUserInfoAsync(String clientId, String clientSecret, String from,
            final IGuestUserInfoListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGuestUserInfoRetrievedFailed(new WeiboException("guest accounts are not available"));
            }
        });
    }

    private void complete(final String uid, final WeiboAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bundle account = readAccount(uid);
                if (account == null) {
                    listener.onWeiboException(new WeiboException("no account to sign in"));
                } else {
                    listener.onComplete(account);
                }
            }
        });
    }

    private void fail(final WeiboAuthListener listener, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException(message));
            }
        });
    }

    /**
     * The account of the setting as the token Bundle, or null when there is none (or, with a uid
     * given, when the account is another one).
     */
    private Bundle readAccount(String uid) {
        SharedPreferences prefs = context.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
        String accountUid = prefs.getString("uid", "");
        String token = prefs.getString("access_token", "");
        if (TextUtils.isEmpty(accountUid) || TextUtils.isEmpty(token)
                || (uid != null && !uid.equals(accountUid))) {
            return null;
        }
        Bundle values = new Bundle();
        values.putString("uid", accountUid);
        values.putString("access_token", token);
        values.putString("refresh_token", prefs.getString("refresh_token", ""));
        values.putString("expires_in", prefs.getString("expires_in", ""));
        values.putString("userName", prefs.getString("userName", ""));
        return values;
    }

    private boolean isClientInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_CLIENT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
