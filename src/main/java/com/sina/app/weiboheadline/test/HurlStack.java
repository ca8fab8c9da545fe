/*
 * Times each performRequest call with the wall clock and passes the elapsed milliseconds to the
 * TimeRecord given at construction. The response is returned unchanged.
 */
package com.sina.app.weiboheadline.test;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * 测速用的 HurlStack：记下从打开连接到收到响应头的耗时
 */
public class HurlStack extends com.android.volley.toolbox.HurlStack {

    private final SpeedTestRequest.TimeRecord timeRecord;

    public HurlStack(SpeedTestRequest.TimeRecord timeRecord) {
        this.timeRecord = timeRecord;
    }

    /**
     * The body is still unread when this returns; BasicNetwork reads it afterwards.
     */
    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        long start = System.currentTimeMillis();
        HttpResponse response = super.performRequest(request, additionalHeaders);
        // Recorded only when the superclass returns; if it throws, no time is recorded.
        timeRecord.recordResponseTime(System.currentTimeMillis() - start);
        return response;
    }
}
