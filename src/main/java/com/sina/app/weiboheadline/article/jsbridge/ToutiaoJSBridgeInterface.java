/*
 * Exposes methods to page JavaScript; transferData hands the page's config string to the
 * JSBridgeManager together with the activity and WebView.
 */
package com.sina.app.weiboheadline.article.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sina.app.weiboheadline.ui.model.Article;

public class ToutiaoJSBridgeInterface {
	private Activity activity;
	JSBridgeManager mJSBridgeManager;
	private Article mArticle;
	private WebView mWebView;

	public ToutiaoJSBridgeInterface(Activity activity, JSBridgeManager mJSBridgeManager, WebView mWebView) {
		this.activity = activity;
		this.mJSBridgeManager = mJSBridgeManager;
		this.mWebView = mWebView;
	}

	@JavascriptInterface
	public void invoke() {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	@JavascriptInterface
	public void transferData(final String config) {
		// JavaScript-bridge calls arrive off the UI thread, so the work is posted to the UI thread
		// before it touches the WebView.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no manager the data is dropped.
				if(mJSBridgeManager != null){
					mJSBridgeManager.onJSBridgeTransferData(activity, mWebView, config);
				}
				
			}
		});
	}
}
