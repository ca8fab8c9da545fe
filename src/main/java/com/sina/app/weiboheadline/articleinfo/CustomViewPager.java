/*
 * Once a WebView has been set, this pager reports the content as scrollable whenever the page URL
 * contains a '#' character. Without a WebView, or when the URL is empty or has no '#', the base
 * pager's own check decides.
 */
package com.sina.app.weiboheadline.articleinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.sina.app.weiboheadline.view.EssayViewPager;

public class CustomViewPager extends EssayViewPager {
    private WebView webView;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (webView != null){
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url) && url.contains("#")){
                return true;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
