package com.sina.app.weiboheadline.article.browser;

import android.app.Activity;

/**
 * Gives implementers' Activity to code in this package.
 */
public interface BrowserContext {
	
	Activity getActivity();
	
}
