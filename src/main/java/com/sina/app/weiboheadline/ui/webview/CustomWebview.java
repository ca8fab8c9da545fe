/*
 * A WebView subclass with only the context constructor, so it can be created in code but not
 * inflated from XML.
 */
package com.sina.app.weiboheadline.ui.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * Self-defined web view
 */
public class CustomWebview extends WebView {

    public CustomWebview(Context context) {
        super(context);
    }
}
