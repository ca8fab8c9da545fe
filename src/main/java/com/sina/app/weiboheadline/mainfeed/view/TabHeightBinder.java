package com.sina.app.weiboheadline.mainfeed.view;

import android.view.View;

/**
 * 让下拉刷新头（MainFeedLoadingView）的高度跟着频道栏的高度走：频道栏布局后高度一变，
 * 就把新高度交给 MainFeedLoadingView.setSlidingTabViewHeight
 */
public class TabHeightBinder {

    private static final TabHeightBinder INSTANCE = new TabHeightBinder();

    public static TabHeightBinder getInstance() {
        return INSTANCE;
    }

    private TabHeightBinder() {
    }

    /**
     * The tab bar has no height yet when the frame is built, so the height is handed on from its
     * layout passes, each time it changes.
     */
    public void bind(final MainFeedLoadingView loadingView, View tabBarView) {
        tabBarView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (height != oldBottom - oldTop) {
                    loadingView.setSlidingTabViewHeight(height);
                }
            }
        });
    }
}
