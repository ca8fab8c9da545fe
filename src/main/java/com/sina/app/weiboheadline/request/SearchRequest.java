/*
 * Runs a search with caller-supplied parameters. InnerSuccessListener wraps the caller's listener
 * and writes the requested page number into each response under hlPage, so the handler can tell
 * which page arrived. Passing the same params map to both the request and the listener keeps that
 * tag matched to the request.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.log.LogPrinter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends HttpJSONRequest {
    private static final String TAG = "SearchRequest";
    public static final String KEY_RESPONSE_PAGE = "hlPage";
    public static final String PARAMS_PAGE = "page";
    public SearchRequest(Map<String, String> params) {
        super(0, "search", params);
    }

    public static class InnerSuccessListener implements HttpSuccessListener<JSONObject> {
        HttpSuccessListener<JSONObject> listener;
        private String pageNum;

        public InnerSuccessListener(Map<String, String> params, HttpSuccessListener<JSONObject> listener) {
            // The page is captured once, at construction. If params has no page entry, pageNum is
            // null, and JSONObject.put with a null value removes hlPage instead of adding it.
            pageNum = params.get(PARAMS_PAGE);
            this.listener = listener;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // The wrapped listener is not called for a null response, nor when put throws
            // JSONException.
            if (response != null) {
                try {
                    response.put(KEY_RESPONSE_PAGE, pageNum);
                    listener.onSuccess(response);
                } catch (JSONException e) {
                    LogPrinter.logError(TAG, "异常", e);
                }
            }
        }

    }
}
