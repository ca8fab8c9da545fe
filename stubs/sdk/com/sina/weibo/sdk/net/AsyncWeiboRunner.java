/*
 * Each requestAsync call starts its own thread, which runs request to the end and then posts one
 * callback to the main looper: onComplete with the reply body, or onWeiboException. A status of
 * 400 or above becomes a WeiboException holding the code and error body; any other failure, such
 * as a 15-second timeout, is wrapped with its cause.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the Weibo SDK's asynchronous HTTP runner: sends the parameters form-encoded (in the
 * body for POST, in the query for GET) on a background thread and reports the reply body, or the
 * failure, to the listener on the main thread.
 */
public class AsyncWeiboRunner {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request(url, params, httpMethod);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(response);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onWeiboException(e instanceof WeiboException ? (WeiboException) e
                                    : new WeiboException(e.getMessage(), e));
                        }
                    });
                }
            }
        }, "AsyncWeiboRunner").start();
    }

    private static String request(String url, WeiboParameters params, String httpMethod) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        boolean post = "POST".equalsIgnoreCase(httpMethod);
        String target = post || form.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + form;
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(post ? "POST" : "GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            String text = body.toString("UTF-8");
            if (code >= 400) {
                throw new WeiboException("HTTP " + code + ": " + text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }
}
