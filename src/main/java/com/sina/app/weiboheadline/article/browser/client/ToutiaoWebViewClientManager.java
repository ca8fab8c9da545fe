/*
 * Acts as the single WebViewClient for a browser and fans each WebView callback out to the plug-in
 * clients from ToutiaoWebViewClientConfig. The list is loaded once in the constructor, and every
 * call also passes the cached activity, plus the browser context where the plug-in method takes
 * it. Notification callbacks reach every client in list order. shouldInterceptRequest returns the
 * first non-null response, and shouldOverrideUrlLoading stops at the first true. With an empty
 * list, these return null and false.
 */
package com.sina.app.weiboheadline.article.browser.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.app.weiboheadline.article.browser.BrowserContext;

import java.util.List;

public class ToutiaoWebViewClientManager extends WebViewClient {
    private BrowserContext mBrowserContext;
    private Activity mActivity;
    private List<IToutiaoWebViewClient> mWebViewClients;

    public ToutiaoWebViewClientManager(BrowserContext browserContext) {
        mBrowserContext = browserContext;
        // Read once here, so every callback passes the same activity the context held at
        // construction.
        mActivity = mBrowserContext.getActivity();
        initWebViewClients();
    }

    private void initWebViewClients() {
        // Fixed for the life of this manager; clients registered later are not picked up.
        mWebViewClients = ToutiaoWebViewClientConfig.getWeiboWebViewClientInstances();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        for (int i = 0; i < mWebViewClients.size(); i++) {
            mWebViewClients.get(i).onLoadResource(mActivity, view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = null;
        // List order decides priority: once one client returns a response, later clients are not
        // asked about this URL.
        for (int i = 0; i < mWebViewClients.size(); i++) {
            response = mWebViewClients.get(i).shouldInterceptRequest(mActivity, view, url);
            if (response != null) {
                return response;
            }
        }
        // Reached only when no client answered, so this is null and the WebView loads the request
        // normally.
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret = false;
        for (int i = 0; i < mWebViewClients.size(); i++) {
            // Short-circuits on the first true, so later clients never see this URL; false from
            // every client lets the WebView navigate.
            if (mWebViewClients.get(i).shouldOverrideUrlLoading(mActivity, mBrowserContext, view, url)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (int i = 0; i < mWebViewClients.size(); i++) {
            mWebViewClients.get(i).onPageStarted(mActivity, mBrowserContext, view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        for (int i = 0; i < mWebViewClients.size(); i++) {
            mWebViewClients.get(i).onPageFinished(mActivity, view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        for (int i = 0; i < mWebViewClients.size(); i++) {
            // The base method is not called, so what happens to the handler rests on the clients
            // alone.
            mWebViewClients.get(i).onReceivedSslError(mActivity, view, handler, error);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        for (int i = 0; i < mWebViewClients.size(); i++) {
            mWebViewClients.get(i).onReceivedError(mActivity, view, errorCode, description, failingUrl);
        }
    }
}
