/*
 * WebView subclass that reports scroll changes to one optional listener. Only the last listener
 * set is kept, and passing null stops the reports. The listener receives the same new and old
 * offsets as onScrollChanged, after the WebView's own handling has run.
 */
package com.sina.app.weiboheadline.article.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ToutiaoWebView extends WebView {
    private WebViewScrollChangedListener mScrollChangedListener;

    public ToutiaoWebView(Context context) {
        super(context);
    }

    public ToutiaoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(WebViewScrollChangedListener scrollChangedListener) {
        mScrollChangedListener = scrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs first, so the WebView's own scroll handling is done before the listener sees the
        // change.
        super.onScrollChanged(l, t, oldl, oldt);
        // No listener by default, and then scrolling notifies no one.
        if (mScrollChangedListener != null) {
            mScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface WebViewScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
