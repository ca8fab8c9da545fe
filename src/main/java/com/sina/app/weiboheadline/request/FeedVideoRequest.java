/*
 * Requests the video home timeline at "videos/home_timeline/" with caller parameters.
 * InnerSuccessListener wraps a caller listener and bumps a per-feed-type load counter in
 * SettingsUtils before handing on the JSON. cancelPendingRequests drops queued requests by tag
 * through HttpRequest.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedVideoRequest extends HttpJSONRequest {

    String feedType;

    public FeedVideoRequest(String feedType, HashMap<String,String> params){
        super(0, "videos/home_timeline/", params);
        this.feedType = feedType;
    }

    @Override
    protected Map<String, String> getExtraParams() {
        return super.getExtraParams();
    }

    public static void cancelPendingRequests(String tag) {
        HttpRequest.cancelPendingRequests(tag);
    }

    public static class InnerSuccessListener implements HttpSuccessListener<JSONObject> {
        private HttpSuccessListener<JSONObject> listener;
        private String feedType;

        public InnerSuccessListener(String feedType, HttpSuccessListener<JSONObject> listener) {
            this.listener = listener;
            this.feedType = feedType;
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            // The counter is raised before delegation; feedType + "" turns a null type into the
            // key "null".
            SettingsUtils.incrementUserLoadCount(feedType + "");
            listener.onSuccess(jsonObject);
        }
    }
}
