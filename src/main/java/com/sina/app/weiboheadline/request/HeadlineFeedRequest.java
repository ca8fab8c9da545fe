/*
 * Requests the article home timeline at "articles/home_timeline/" with caller parameters.
 * InnerSuccessListener counts each successful load per feed type in SettingsUtils and then passes
 * the JSON on to the wrapped listener.
 */
package com.sina.app.weiboheadline.request;

import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.utils.SettingsUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class HeadlineFeedRequest extends HttpJSONRequest {
    public final static String TAG = HeadlineFeedRequest.class.getSimpleName();

    public static final String LOAD_TYPE_WIDGET = "widget";
    public static final String LOAD_TYPE_NEW = "new";
    public static final String LOAD_TYPE_MORNING_NEWS = "morningnews";
    public static final String LOAD_TYPE_MORE = "more";

    public HeadlineFeedRequest(HashMap<String,String> params){
        super(0, "articles/home_timeline/", params);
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
            // The count rises before the wrapped listener runs, so it is recorded even if that
            // listener throws; a null feedType counts under "null".
            SettingsUtils.incrementUserLoadCount(feedType + "");
            listener.onSuccess(jsonObject);
        }
    }
}
