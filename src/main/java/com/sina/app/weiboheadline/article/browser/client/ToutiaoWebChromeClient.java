/*
 * Holds an activity, a browser client and a container for a custom view, each set by the
 * constructor or a setter. Only isCustomViewVisibile reads any of this state: it reports whether a
 * custom view reference is currently held.
 */
package com.sina.app.weiboheadline.article.browser.client;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class ToutiaoWebChromeClient extends WebChromeClient {
    private Activity mActivity;
    private IToutiaoBrowserClient mToutiaoBrowserClient;
    private View mCustomView;
    private FrameLayout mCustomViewContainer;

    public ToutiaoWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    public void setWeiboWebClient(IToutiaoBrowserClient toutiaoBrowserClient) {
        mToutiaoBrowserClient = toutiaoBrowserClient;
    }

    /**
     * True only while mCustomView is non-null.
     */
    public boolean isCustomViewVisibile() {
        return mCustomView != null;
    }

    public void setCustomViewContainer(FrameLayout customViewContainer) {
        mCustomViewContainer = customViewContainer;
    }
}
