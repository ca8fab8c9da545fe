/*
 * Uploads the subscribed categories to users/update_subscribed, making at most four attempts in
 * total. sendRequest creates a Builder whose getDefaultRequest deduplicates the cached subscribed
 * list, stores it back as the selected list, serializes it to JSON, and links both listeners to
 * one UploadRetryPolicy. The built request is then enqueued. Failures reported by either listener
 * go to the policy, which re-enqueues the same request until its count reaches four; a successful
 * reply saves the returned version.
 */
package com.sina.app.weiboheadline.request;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.ServerUrlManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadCatesRequest extends HttpJSONRequest {
    private static final String TAG = "UploadCatesRequest";
    public String subscribeCateStr;

    /**
     * Passes the full URL from ServerUrlManager.buildUrl rather than a bare path.
     */
    private UploadCatesRequest() {
        super(1, ServerUrlManager.getInstance().buildUrl("users/update_subscribed"));

    }

    /**
     * getDefaultRequest must run first because it creates the request and both listeners. The
     * receiver chain is evaluated before the enqueue arguments, so the listener getters return
     * non-null values here.
     */
    public static void sendRequest() {
        Builder builder = new Builder();
        builder.getDefaultRequest().build().enqueue(builder.getSuccessListener(), builder.getErrorListener());
    }
    @Override
    protected Map<String, String> getExtraParams() {
        final Map<String, String> params = super.getExtraParams();

        // subscribeCateStr stays null unless getDefaultRequest fills it, in which case subscribed
        // is sent as null.
        params.put("subscribed", subscribeCateStr);
        LogPrinter.logInfo(TAG, "订阅的频道是：" + subscribeCateStr);
        return params;
    }

    public static class Builder {
        UploadCatesRequest request;
        SuccessListener successListener;
        ErrorListener errorListener;

        public Builder getDefaultRequest() {
            successListener = new SuccessListener();
            errorListener = new ErrorListener();
            request = new UploadCatesRequest();
            List<Cate> subscribedCates = CateCacheManager.getInstance().getSubscribedCates();
            // remove duplicates while keeping order
            Set<Cate> subscribedSet = new LinkedHashSet<>();
            // Duplicates are judged by Cate's equals and hashCode, and the first occurrence keeps
            // its position; e.g. A, B, A, C becomes A, B, C.
            subscribedSet.addAll(subscribedCates);
            List<Cate> uniqueCates = new ArrayList<>();
            uniqueCates.addAll(subscribedSet);
            // The cache's selected list is replaced before any upload, so it changes even if every
            // attempt fails.
            CateCacheManager.getInstance().setSelectedCates(uniqueCates);

            JSONArray jsonArray = new JSONArray();
            // The same set is serialized, so the uploaded JSON has the same entries, in the same
            // order, as the list stored in the cache.
            for (Cate cate : subscribedSet) {
                jsonArray.put(cate.toJSONObject());
            }
            request.subscribeCateStr = jsonArray.toString();

            // One shared policy keeps a single failure count for the whole upload, whether an
            // attempt fails with a network error or with a rejected reply.
            UploadRetryPolicy policy = new UploadRetryPolicy(this);
            successListener.setRetryPolicy(policy);
            errorListener.setRetryPolicy(policy);
            return this;
        }

        public SuccessListener getSuccessListener() {
            return successListener;
        }

        public ErrorListener getErrorListener() {
            return errorListener;
        }

        public UploadCatesRequest build() {
            return request;
        }
    }

    static class UploadRetryPolicy {
        /**
         * This is the limit on total attempts, including the first. Four failures in a row give
         * three re-sends, and the fourth failure sets count to 4 and stops.
         */
        final int RETRY_COUNT = 4;
        int count = 0;
        Builder builder;

        UploadRetryPolicy(Builder builder) {
            this.builder = builder;
        }

        /**
         * Every failure shows a toast and writes a log line, including the last one that no longer
         * retries. A retry re-enqueues the same request instance with the same listeners and the
         * same subscribeCateStr.
         */
        public void onUploadError() {
            count++;
            CommonUtils2.showShortToast("上传失败了，次数:" + count);
            if (count < RETRY_COUNT) {
                builder.request.enqueue(builder.successListener, builder.errorListener);
            }
            LogPrinter.logInfo(TAG, "上传失败，count=" + count);
        }
    }

    public static class ErrorListener implements HttpErrorListener {
        UploadRetryPolicy mRetryPolicy;

        public void setRetryPolicy(UploadRetryPolicy policy) {
            mRetryPolicy = policy;
        }

        @Override
        public void onError(NetError error) {
            // A network error counts toward the limit exactly like a rejected reply.
            mRetryPolicy.onUploadError();
        }
    }

    public static class SuccessListener implements HttpSuccessListener<JSONObject> {
        UploadRetryPolicy mRetryPolicy;

        public void setRetryPolicy(UploadRetryPolicy policy) {
            mRetryPolicy = policy;
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                LogPrinter.logInfo(TAG, "上传成功：" + response);
                // Success requires status 1 and a message of exactly "ok". A null reply, any other
                // status or message, or an exception thrown while saving counts as a failure and
                // may trigger a retry, even after the server accepted the upload.
                if (response == null ||
                        response.optInt("status") != 1 || !TextUtils.equals(response.optString("message"), "ok")) {
                    LogPrinter.logInfo(TAG, "上传successListener中，失败了");
                    mRetryPolicy.onUploadError();
                } else {
                    // optString returns "" when version is missing, so an empty version is saved
                    // in that case.
                    SettingsUtils.saveSubscribedVersion(response.optString("version"));
                    CateCacheManager.getInstance().saveCateVersion();
                }
            } catch (Exception e) {
                LogPrinter.logError(TAG, "上传successListener中，异常了", e);
                mRetryPolicy.onUploadError();
            }
        }
    }
}
