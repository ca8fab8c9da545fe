package com.sina.app.weiboheadline.article.browser.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.browser.BrowserContext;

/**
 * Hook for one concern of the article browser; ToutiaoWebViewClientManager forwards each
 * WebViewClient callback to every registered instance, with the host Activity added so an
 * implementation can act on the screen. Returning non-null from shouldInterceptRequest, or true
 * from shouldOverrideUrlLoading, stops the clients after it from being asked. Instances are built
 * by reflection in ToutiaoWebViewClientConfig, so an implementation needs a public no-argument
 * constructor. The interface is package-private, so implementations must live in this package.
 */
interface IToutiaoWebViewClient {
    /**
     * Give the host application a chance to take over the control when a new
     * url is about to be loaded in the current WebView.
     *
     * @param weiboWebView    The WebView that is initiating the callback.
     * @param url        The url to be loaded.
     * @return True if the host application wants to leave the current WebView
     *         and handle the url itself, otherwise return false.
     */
    boolean shouldOverrideUrlLoading(Activity activity, BrowserContext browserContext, WebView weiboWebView, String url);

    /**
     * Notify the host application that a page has started loading.
     * @param weiboWebView   The WebView that is initiating the callback.
     * @param url       The url to be loaded.
     * @param favicon   The favicon for this page if it already exists in the
     *                  database.
     */
    void onPageStarted(Activity activity, BrowserContext browserContext, WebView weiboWebView, String url, Bitmap favicon);

    /**
     * Notify the host application that a page has finished loading.
     *
     * @param weiboWebView   The WebView that is initiating the callback.
     * @param url       The url of the page.
     */
    void onPageFinished(Activity activity, WebView weiboWebView, String url);

    /**
     * Notify the host application that an SSL error occurred while loading a
     * resource.
     *
     * @param weiboWebView  The WebView that is initiating the callback.
     * @param handler  An SslErrorHandler object that will handle the user's
     *                 response.
     * @param error    The SSL error object.
     */
    void onReceivedSslError(Activity activity, WebView weiboWebView, SslErrorHandler handler, SslError error);

    /**
     * Report web resource loading error to the host application.
     * @param weiboWebView The WebView that is initiating the callback.
     * @param errorCode The error code corresponding to an ERROR_* value.
     * @param description A String describing the error.
     * @param failingUrl The url that failed to load.
     */
    void onReceivedError(Activity activity, WebView weiboWebView, int errorCode, String description, String failingUrl);

    /**
     * Notify the host application that a request to load a resource has been
     * made.
     * @param weiboWebView The WebView that made the request.
     * @param url          The url being loaded.
     */
    void onLoadResource(Activity activity, WebView weiboWebView, String url);

    /**
     * Notify the host application of a request to load a URL.
     */
    WebResourceResponse shouldInterceptRequest(Activity activity, WebView weiboWebView, String url);
}
