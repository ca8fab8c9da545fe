/*
 * Base fragment that gives a page its web view and hands that view to a BrowserManager, which
 * reports page events back to this fragment as its client. onAttach builds things in a fixed
 * order: the web view, then the custom-view frame layout, then the manager, which is constructed
 * with mWebView. Because the manager exists from attach onward, the onResume, onPause and
 * onDestroy calls can forward to it without null checks. The web-client callbacks here are empty
 * defaults. onInnerCreateView returns null, so subclasses supply the layout and decide where the
 * web view and custom-view container are placed.
 */
package com.sina.app.weiboheadline.article.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.browser.client.IToutiaoBrowserClient;
import com.sina.app.weiboheadline.article.browser.manager.BrowserManager;
import com.sina.app.weiboheadline.article.browser.view.EssayWebView;
import com.sina.app.weiboheadline.ui.fragment.PageFragment;

public abstract class FragmentBaseWebPage extends PageFragment implements IToutiaoBrowserClient {

    /**
     * WebView
     */
    protected EssayWebView mWebView;

    /**
     * WebView的浏览管理器
     */
    protected BrowserManager mBrowserManager;

    private String mUrl;

    protected ArticleActivity mActivity;

    private FrameLayout mCustomViewContainer;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment may only be attached to an ArticleActivity; any other host
        // throws ClassCastException here.
        mActivity = (ArticleActivity) activity;
        // createWebView must run before the manager is built because the manager receives
        // mWebView; an override of createWebView must still assign mWebView.
        createWebView();
        initCustomView();
        mBrowserManager = new BrowserManager(thisContext, mWebView);
        mBrowserManager.setToutiaoWebClient(this);
        mBrowserManager.onCreate();
    }

    @Nullable
    @Override
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Supplies no layout of its own; subclasses inflate their view and add mWebView to it.
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Adds the frame layout made in initCustomView to parentView, so it only works after onAttach.
     * When p is null it fills the parent in both directions, and a second call fails because a
     * view can have only one parent.
     */
    protected void addCustomViewContainer(ViewGroup parentView, ViewGroup.LayoutParams p) {
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        parentView.addView(mCustomViewContainer, p);
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    private void openUrl() {
        // A null or empty URL is replaced by "" before loading, so the manager always receives a
        // non-null string.
        if (!TextUtils.isEmpty(mUrl)) {
            mBrowserManager.loadUrlWithHeaders(mUrl);
        } else {
            mUrl = "";
            mBrowserManager.loadUrlWithHeaders(mUrl);
        }
    }

    protected void createWebView() {
        mWebView = new EssayWebView(thisContext);
    }

    protected void initCustomView() {
        mCustomViewContainer = new FrameLayout(thisContext);
    }

    @Override
    public boolean onWebViewShouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load the URL itself; subclasses override this to
        // intercept links.
        return false;
    }

    @Override
    public void onWebViewPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onWebViewPageFinished(WebView view, String url) {

    }

    @Override
    public void onWebViewReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onWebViewReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void onWebViewDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle so the manager can resume or pause the web view together with the
        // fragment.
        mBrowserManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBrowserManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBrowserManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
