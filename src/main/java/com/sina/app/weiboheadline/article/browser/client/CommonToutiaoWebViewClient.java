package com.sina.app.weiboheadline.article.browser.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.browser.BrowserContext;

import java.io.ByteArrayInputStream;

public class CommonToutiaoWebViewClient implements IToutiaoWebViewClient {

    @Override
    public void onPageStarted(Activity activity, BrowserContext browserContext, WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(Activity activity, WebView view, String url) {

    }

    @Override
    public void onReceivedSslError(Activity activity, WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void onReceivedError(Activity activity, WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onLoadResource(Activity activity, WebView view, String url) {
        String urlLow = url.toLowerCase();
        if (urlLow.startsWith("file://") || urlLow.startsWith("content://")) {
            // Finishing the activity closes the whole page rather than skipping just this one
            // resource.
            activity.finish();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(Activity activity, WebView view, String url) {
        String urlLow = url.toLowerCase();
        Uri uri = Uri.parse(url);
        // 屏蔽file和content协议
        if (urlLow.startsWith("file://")
                || urlLow.startsWith("content://")
                // 屏蔽本地监听端口，9527除外
                || "127.0.0.1".equals(uri.getHost()) && uri.getPort() != 9527) {
            return new WebResourceResponse("text/html", "UTF-8",
                    new ByteArrayInputStream("permission denied".getBytes()));
        }
        // Null lets the WebView fetch the resource itself.
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(Activity activity, BrowserContext browserContext, WebView view, String url) {
        // False means this client does not take over, and the WebView loads the URL itself.
        return false;
    }
}
