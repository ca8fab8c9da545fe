package com.sina.app.weiboheadline.test;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds nothing to StringRequest: the override hands parsing straight to the parent, so responses
 * decode exactly as a plain StringRequest would.
 */
public class SpeedTestRequest extends StringRequest {
    /**
     * Creates a new request for the given URL.
     *
     * @param url           URL to fetch the string at
     * @param listener      Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public SpeedTestRequest(String url, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {

        return super.parseNetworkResponse(response);
    }

    /**
     * 一次测速的记录：DNS 解析、请求到响应头（HurlStack 记下）和整个请求的耗时（毫秒），
     * 起止时间按服务器时间（SpeedTestManager.getCurrentTime）记
     */
    public static class TimeRecord {
        private final String ua;
        private final String url;
        private final String linkType;
        private long dnsTime;
        private long responseTime;
        private long startTime;
        private long endTime;

        public TimeRecord(String ua, String url, String linkType) {
            this.ua = ua;
            this.url = url;
            this.linkType = linkType;
        }

        public void recordDnsTime(long dnsTime) {
            this.dnsTime = dnsTime;
        }

        public void recordResponseTime(long responseTime) {
            this.responseTime = responseTime;
        }

        public void recordStartTime() {
            startTime = SpeedTestManager.getCurrentTime();
        }

        public void recordEndTime() {
            endTime = SpeedTestManager.getCurrentTime();
        }

        /**
         * The record as the JSON text that SpeedTestAction uploads.
         */
        @Override
        public String toString() {
            JSONObject json = new JSONObject();
            try {
                json.put("ua", ua).put("url", url).put("net", linkType).put("start", startTime)
                        .put("dns", dnsTime).put("response", responseTime).put("total", endTime - startTime);
            } catch (JSONException e) {
                // the values are all plain strings and numbers
            }
            return json.toString();
        }
    }
}
