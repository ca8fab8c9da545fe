/*
 * Callbacks through which a host receives WebView navigation, page-load, download, load-error and
 * SSL-error events from BrowserManager. Returning true from onWebViewShouldOverrideUrlLoading
 * makes BrowserManager consume that URL without any further handling.
 */
package com.sina.app.weiboheadline.article.browser.client;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface IToutiaoBrowserClient {
    boolean onWebViewShouldOverrideUrlLoading(WebView view, String url);
    void onWebViewPageStarted(WebView view, String url, Bitmap favicon);
    void onWebViewPageFinished(WebView view, String url);
    void onWebViewDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl);
    void onWebViewReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
