/*
 * Gives browser code the host Activity and a registry that adds and removes BrowserEventListener
 * objects by string id.
 */
package com.sina.app.weiboheadline.article.browser;

import android.app.Activity;

import com.sina.app.weiboheadline.article.browser.manager.BrowserEventListener;

public interface BrowserContext {
	
	Activity getActivity();

	void addBrowserEventListener(String id, BrowserEventListener listener);

	void removeBrowserEventListener(String id);
	
}
