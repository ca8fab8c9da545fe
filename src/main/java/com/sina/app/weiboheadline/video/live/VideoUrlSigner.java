/*
 * Asks articles/sign_url to sign a video URL and hands the result to UrlCallback. A status other
 * than 1, a signed URL that is empty or does not start with "http", or a network error each lead
 * to retryOrFallback. Retries end by reporting the original URL with false. retryCount lives on
 * the instance and is reset after success or fallback, so fetches running at once on one instance
 * share a single count.
 */
package com.sina.app.weiboheadline.video.live;

import android.text.TextUtils;

import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.video.VideoPlayManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoUrlSigner {

    private int retryCount;

    public void fetchSignedUrl(final String url, final VideoPlayManager.UrlCallback callback) {
        Map<String, String> params = buildParams(url);
        HttpJSONRequest request = new HttpJSONRequest(0, "articles/sign_url",
                params);
        request.enqueue(url, new HttpSuccessListener() {
            @Override
            public void onSuccess(Object result) {
                handleSignResponse((JSONObject) result);
            }

            public void handleSignResponse(JSONObject response) {
                int status =response.optInt("status",-1);
                // Status 1 means success; a missing status field reads as -1 and is handled as a
                // failure.
                if(status ==1){
                    JSONObject data = response.optJSONObject("data");
                    // A missing "url" key gives back an empty string, which fails the check below.
                    String signedUrl = data.optString("url");
                    if(TextUtils.isEmpty(signedUrl) || !signedUrl.startsWith("http")) {
                        retryOrFallback(url,callback);
                        return;
                    }
                    callback.onUrlResult(signedUrl, true);
                    // Reset so that the next URL signed by this instance starts with a full set of
                    // retries.
                    retryCount = 0;
                }else {
                    retryOrFallback(url,callback);
                }

            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                retryOrFallback(url,callback);
            }
        });
    }

    // 重试几次后仍失败则回调原始地址
    private void retryOrFallback(String url,VideoPlayManager.UrlCallback callback){
        // Counts 0, 1 and 2 each retry, so a URL is requested at most four times; on the fourth
        // failure the count is 3 and the caller gets the unsigned URL with false.
        if (retryCount <= 2){
            fetchSignedUrl(url,callback);
            retryCount++;
        }else {
            callback.onUrlResult(url,false);
            retryCount =0;
        }
    }



    /**
     * The only parameter sent is the URL to sign, under "url".
     */
    public Map<String,String> buildParams(String url) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("url",url);
        return params;
    }



}
