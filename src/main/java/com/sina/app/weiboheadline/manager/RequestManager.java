/*
 * Owns one Volley request queue, created on first use, and funnels every add method through
 * addRequest, which applies the HTTP DNS step, timeout and retry policy, a tag and no caching.
 * Tags are what cancelRequests and its aliases use to drop queued requests.
 */
package com.sina.app.weiboheadline.manager;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.dns.DnsUtils;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.common.http.CustomHurlStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestManager {

    public final String tag = "RequestManager";

    private static RequestManager instance;
    /**
     * Static, so every RequestManager instance shares one queue.
     */
    private static RequestQueue queue;

    public RequestManager(){
    }

    public static RequestManager getInstance(){
        if(instance == null){
            instance = new RequestManager();
        }
        return instance;
    }

    private RequestQueue getQueue(){
        if(queue == null){
            queue = Volley.newRequestQueue(AppGlobals.getContext(), new CustomHurlStack());
        }
        return queue;
    }


    public <T> void addRequest(Request<T> request, String tag, int maxRetries) {
        DnsUtils.applyHttpDns(request);
        // 30 s initial timeout; with Volley's DefaultRetryPolicy and a multiplier of 1 the timeout
        // doubles on each retry, e.g. 30 s, 60 s, 120 s.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, maxRetries, 1f));
        // An empty or null tag falls back to "RequestManager", so untagged requests can still be
        // cancelled with that tag.
        request.setTag(TextUtils.isEmpty(tag) ? this.tag : tag);
        request.setShouldCache(false);

        getQueue().add(request);
    }


    public void cancelRequests(String tag){
        // Before any request was added no queue exists, and cancelling does nothing.
        if(queue != null){
            queue.cancelAll(tag);
        }
    }

    public <T> void addRequest(Request<T> request, String tag) {
        addRequest(request, tag, DefaultRetryPolicy.DEFAULT_MAX_RETRIES);
    }

    public <T> void add(Request<T> request, String tag) {
        addRequest(request, tag);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        addRequest(request, tag);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        addRequest(request, null);
    }

    public void cancelPendingRequests(String tag) {
        cancelRequests(tag);
    }

    public void cancelAll(String tag) {
        cancelRequests(tag);
    }

    private static List<Map<String,String>> pendingRequests = new ArrayList<>();

    public void sendPendingRequests() {
        for(Map<String,String> item : pendingRequests){
            // Each map must hold a numeric request_method and a request_path; both are removed
            // from the map so the remaining entries go out as request parameters.
            int requestMethod = Integer.valueOf(item.get("request_method"));
            item.remove("request_method");
            String path = item.get("request_path");
            item.remove("request_path");

            new HttpJSONRequest(requestMethod, path, item).enqueue("RequestManager", null, null);
        }
    }
}
