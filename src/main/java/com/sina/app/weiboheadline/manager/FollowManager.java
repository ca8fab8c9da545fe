/*
 * Asks the server whether the current user follows a given account. queryFollowState posts the
 * token, the current uid and the target uid. Both a non-"1" status and a network error go through
 * onFailure, which logs, optionally shows a toast, and calls onError.
 */
package com.sina.app.weiboheadline.manager;

import android.content.Context;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.callback.DataCallback;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.common.bootstrap.AppGlobals;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询当前用户是否已关注某个账号（users/friendship_followed，回复 {status:"1", data:true|false}）。
 */
public class FollowManager {

    private static final String TAG = "FollowManager";

    private static FollowManager instance = new FollowManager();

    public static FollowManager getInstance() {
        return instance;
    }

    private FollowManager() {
    }

    /**
     * @param uid         要查询的账号
     * @param isShowToast 查询失败时是否提示
     * @param callback    onSuccess(true) 表示已关注；status 不为 "1" 或请求失败时 onError
     */
    public void queryFollowState(String uid, final boolean isShowToast, final DataCallback<Boolean> callback) {
        // The global application context is used, so callers need not pass one; it is read only
        // for the failure toast.
        final Context context = AppGlobals.getContext();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", BaseConfig.token);
        params.put("cur_uid", BaseConfig.uid);
        params.put("uid", uid);
        new HttpJSONRequest(HttpRequest.Method.POST, "users/friendship_followed", params)
                .enqueue(TAG, new HttpSuccessListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // A null body, or any status other than "1", counts as failure. On
                        // success, optBoolean reads data and gives false when it is missing or
                        // unreadable as a boolean, so {status:"1"} reports not followed.
                        if (result != null && "1".equals(result.optString("status"))) {
                            if (callback != null)
                                callback.onSuccess(result.optBoolean("data"));
                        } else {
                            // The failure carries an exception whose message is just "status".
                            onFailure(context, isShowToast, callback, new Exception("status"));
                        }
                    }
                }, new HttpErrorListener() {
                    @Override
                    public void onError(NetError error) {
                        onFailure(context, isShowToast, callback, error);
                    }
                });
    }

    /**
     * Runs the log, then the optional toast, then the callback. The callback may be null, in which
     * case only the log and toast happen.
     */
    private void onFailure(Context context, boolean isShowToast, DataCallback<Boolean> callback, Exception e) {
        LogPrinter.logError(TAG, "查询关注状态失败", e);
        if (isShowToast)
            ToastUtils.showError(context, context.getString(R.string.network_error));
        if (callback != null)
            callback.onError(e);
    }
}
