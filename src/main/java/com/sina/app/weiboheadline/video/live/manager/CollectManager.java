/*
 * Sends favourite add and delete requests. The one-argument addFavorite asks for comment_ori only
 * when the user is logged in and the collectionWithForward setting is on, and passes no listeners.
 * deleteFavorite replaces missing listeners with ones that only write to the log, so results never
 * reach a caller that passed null.
 */
package com.sina.app.weiboheadline.video.live.manager;

import android.util.Log;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.response.Result;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.request.AddFavorRequest;
import com.sina.app.weiboheadline.video.request.DeleteFavorRequest;

/**
 * Filename: CollectManager.java
 * <p>
 * Descriptipn:收藏管理类
 */


public class CollectManager {
    public static void addFavorite(String desc) {
        // Both conditions must hold; a logged-out user never forwards, whatever the setting says.
        boolean collectWithForward = ((BaseConfig.isLoggedIn()) &&
                SettingsUtils.getSettingsPrefs().collectionWithForward.getValue().booleanValue());
        // Unlike deleteFavorite, this path does not fill in default listeners.
        addFavorite(desc, collectWithForward, null, null);
    }

    /**
     * The boolean parameter controls comment_ori in AddFavorRequest, not whether a favourite is
     * added.
     */
    public static void addFavorite(String desc, boolean addFavorite, HttpSuccessListener<Result> successListener, HttpErrorListener errorListener) {
        AddFavorRequest request = new AddFavorRequest(desc, addFavorite);
        request.enqueue(successListener, errorListener);
    }

    public static void deleteFavorite(String desc, HttpSuccessListener<Result> successListener, HttpErrorListener errorListener) {
        if (successListener == null) {
            successListener = defaultSuccessListener();
        }
        if (errorListener == null) {
            errorListener = defaultErrorListener();
        }
        DeleteFavorRequest request = new DeleteFavorRequest(desc);
        request.enqueue(successListener, errorListener);
    }

    /**
     * Logs the Result only; nothing is shown to the user.
     */
    private static HttpSuccessListener<Result> defaultSuccessListener() {
        return new HttpSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                logSuccess((Result) result);
            }

            public void logSuccess(Result result) {
                Log.i("CollectManager", "successs>>> " + result);
            }
        };
    }

    /**
     * Logs the error message only, so failures are silent apart from the log.
     */
    private static HttpErrorListener defaultErrorListener() {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                Log.i("CollectManager", "Error::>>> " + error.getMessage());
            }
        };
    }

}
