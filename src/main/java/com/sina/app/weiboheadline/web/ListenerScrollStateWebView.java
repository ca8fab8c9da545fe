/*
 * Forwards each scroll-position change of the WebView to one optional listener, after the
 * framework has handled it.
 */
package com.sina.app.weiboheadline.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听页面滚动的 WebView
 */
public class ListenerScrollStateWebView extends WebView {

    public interface ScrollListener {
        void onScrollChanged(int oldl, int oldt, int l, int t);
    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops reporting.
     */
    private ScrollListener scrollListener;

    public ListenerScrollStateWebView(Context context) {
        super(context);
    }

    public ListenerScrollStateWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerScrollStateWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The argument order differs from the framework callback: the listener gets old x and
            // old y first, then new x and new y.
            scrollListener.onScrollChanged(oldl, oldt, l, t);
        }
    }
}
