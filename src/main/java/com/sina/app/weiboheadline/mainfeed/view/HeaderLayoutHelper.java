/*
 * Inflates the feed frame layout straight into the frame view and looks up its title bar, loading
 * header, content, tab bar and sliding tab once, in the constructor; after that it only hands them
 * out. applyRefreshState is the one method that acts: it pushes a refresh state to the frame and
 * arms its timeout.
 */
package com.sina.app.weiboheadline.mainfeed.view;

import android.content.Context;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.mainfeed.view.slidingtablayout.SlidingTabLayout;

/**
 * MainFeedFrameView 的布局：把 main_feed_frame 填进视图，交出其中的标题栏、下拉刷新头、
 * 随下拉滚动的内容区、频道栏和频道 Tab；刷新状态也经它落到视图上
 */
public class HeaderLayoutHelper {

    private final MainFeedFrameView frameView;
    private final FeedTitleBarLayout titleBarLayout;
    private final MainFeedLoadingView loadingView;
    private final View contentView;
    private final View tabBarView;
    private final SlidingTabLayout slidingTabLayout;

    public HeaderLayoutHelper(Context context, MainFeedFrameView frameView) {
        this.frameView = frameView;
        // Inflating with the frame as parent attaches the layout's views to it, so the lookups
        // below search this frame only. A missing id gives null, and a view of another type fails
        // the cast.
        View.inflate(context, R.layout.main_feed_frame, frameView);
        titleBarLayout = (FeedTitleBarLayout) frameView.findViewById(R.id.main_feed_title_bar);
        loadingView = (MainFeedLoadingView) frameView.findViewById(R.id.main_feed_loading_view);
        contentView = frameView.findViewById(R.id.main_feed_content);
        tabBarView = frameView.findViewById(R.id.main_feed_tab_bar);
        slidingTabLayout = (SlidingTabLayout) frameView.findViewById(R.id.main_feed_sliding_tab);
    }

    public FeedTitleBarLayout getTitleBarLayout() {
        return titleBarLayout;
    }

    public MainFeedLoadingView getLoadingView() {
        return loadingView;
    }

    public View getContentView() {
        return contentView;
    }

    public View getTabBarView() {
        return tabBarView;
    }

    public SlidingTabLayout getSlidingTabLayout() {
        return slidingTabLayout;
    }

    /**
     * Lays the refreshing state out on the frame (see MainFeedFrameView.updateRefreshState) and
     * has RefreshController take it back if nothing ends it in time.
     */
    public void applyRefreshState(boolean showLoadingView, MainFeedFrameView.RefreshType type,
                                  boolean runRefreshListener) {
        frameView.updateRefreshState(showLoadingView, type, runRefreshListener);
        // Watched after the state is set, so the timeout later tests the state this call produced.
        frameView.controller.watch(frameView);
    }
}
