/*
 * Saves, restores and clears the SDK access token in the shared-preferences file
 * "com_weibo_sdk_android", using four keys: uid, access_token, refresh_token and
 * expires_time_millis. Each method does nothing when context is null, and loadToken then returns
 * null.
 */
package com.sina.app.weiboheadline.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * token存储
 */
public class WeiboTokenStore {

    public static void saveToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        SharedPreferences mPref = context.getSharedPreferences(
                "com_weibo_sdk_android",
                Context.MODE_APPEND);

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString("uid", token.getUid());
        editor.putString("access_token", token.getToken());
        editor.putString("refresh_token", token.getRefreshToken());
        editor.putLong("expires_time_millis", token.getExpiresTime());
        // commit() writes synchronously, so a loadToken call right after sees these values.
        editor.commit();
    }

    public static Oauth2AccessToken loadToken(Context context) {
        if (context == null) {
            return null;
        }

        // Always non-null here; missing keys yield empty strings and an expiry of 0, so an empty
        // store still returns a token object.
        Oauth2AccessToken token = new Oauth2AccessToken();

        SharedPreferences mPref = context.getSharedPreferences(
                "com_weibo_sdk_android",
                Context.MODE_APPEND);

        token.setUid(mPref.getString("uid", ""));
        token.setToken(mPref.getString("access_token", ""));
        token.setRefreshToken(mPref.getString("refresh_token", ""));
        token.setExpiresTime(mPref.getLong("expires_time_millis", 0));
        return token;
    }

    public static void clearToken(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences mPref = context.getSharedPreferences(
                "com_weibo_sdk_android",
                Context.MODE_APPEND);

        SharedPreferences.Editor editor = mPref.edit();
        // Removes every key in the file, not only the four that saveToken writes.
        editor.clear();
        editor.commit();
    }
}
