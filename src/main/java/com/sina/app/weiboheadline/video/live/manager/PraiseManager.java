/*
 * Builds like and unlike parameter maps from PraiseParams and posts them to articles/like or
 * articles/unlike through PraiseRequest. Outcomes are only logged and never returned to the
 * caller. praise adds comment_ori only when forwarding; the one-argument form forwards only when
 * the user is logged in and the praiseWithForward setting is on.
 */
package com.sina.app.weiboheadline.video.live.manager;

import android.util.Log;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.request.PraiseRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Filename: PraiseManager.java
 * <p>
 * Descriptipn:喜欢、取消喜欢
 */


public class PraiseManager {
    public static void praise(PraiseParams params) {
        boolean praiseWithForward = SettingsUtils.getSettingsPrefs().praiseWithForward.getValue().booleanValue();
        // The setting is read even when logged out; the login check alone then rules out
        // forwarding.
        praise(params, BaseConfig.isLoggedIn() && praiseWithForward);
    }

    public static void praise(PraiseParams params, boolean praiseWithForward) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mid", params.getMid());
        map.put("object_id", params.getObjectId());
        map.put("type", params.getType());
        map.put("w_id", params.getWId());
        map.put("token", params.getToken());
        if (praiseWithForward) {
            // Taken from PraiseParams, which always sets it to "1".
            map.put("comment_ori", params.getCommentOri());
        }
        // Unlike adds no comment_ori, so apart from the path the two maps differ only in that key.
        sendPraiseRequest(map, "articles/like");
    }

    public static void unpraise(PraiseParams params) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("mid", params.getMid());
        map.put("object_id", params.getObjectId());
        map.put("type", params.getType());
        map.put("w_id", params.getWId());
        map.put("token", params.getToken());

        sendPraiseRequest(map, "articles/unlike");
    }

    private static void sendPraiseRequest(Map<String, String> map, String path) {

        // The path is expanded to a full URL by ServerUrlManager before the request is built.
        PraiseRequest request = new PraiseRequest(ServerUrlManager.getInstance().buildUrl(path), map);
        Log.i("PraiseManager", "开始取消赞请求========");
        request.enqueue("PraiseManager", defaultSuccessListener(), defaultErrorListener());

    }

    private static HttpSuccessListener<JSONObject> defaultSuccessListener() {
        return new HttpSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                logSuccess((JSONObject) result);
            }

            public void logSuccess(JSONObject result) {
                Log.i("PraiseManager", "successs>>> " + result);
            }
        };
    }

    private static HttpErrorListener defaultErrorListener() {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                Log.i("PraiseManager", "Error::>>> " + error.getMessage());
            }
        };
    }
}
