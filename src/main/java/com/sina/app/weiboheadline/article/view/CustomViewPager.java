package com.sina.app.weiboheadline.article.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.sina.app.weiboheadline.article.interfaces.IArticle;
import com.sina.app.weiboheadline.view.EssayViewPager;

/**
 * An EssayViewPager that gives up horizontal swipes while the attached WebView's URL contains "#".
 */
public class CustomViewPager extends EssayViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private WebView mWebView;

    private boolean mCouldScrollLeftPage = true;

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true tells ViewPager that a child can scroll, so the pager does not take the
        // swipe. This holds for the whole pager area, not only over the WebView.
        // dx > 0 drags toward the page on the left.
        if (!mCouldScrollLeftPage && dx > 0) {
            return true;
        }
        if (mWebView != null) {
            String url = mWebView.getUrl();
            if (!TextUtils.isEmpty(url) && url.contains("#")) {
                return true;
            }
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    /**
     * Passing null restores the default canScroll behaviour.
     */
    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    /**
     * 是否允许向右滑动回到左边的页面，随正文页翻页切换
     */
    public void setCouldScrollLeftPage(IArticle article, boolean could) {
        mCouldScrollLeftPage = could;
    }
}
