/*
 * Pull-to-refresh header drawn behind the feed. It has a top spacer whose top margin and height
 * are rewritten as the pull moves, and a bottom block holding the arrow, label and spinner. Its
 * geometry is derived in setSlidingTabViewHeight from the title bar and sliding tab heights, and
 * the frame view reads it back through getLoadingViewHeight and getRefreshingStateViewHeight.
 * Resets pass a ResetShowTopRunnable to the spinner's stop.
 */
package com.sina.app.weiboheadline.widget.mainfeed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogUtil;
import com.sina.app.weiboheadline.util.CommonUtils;
import com.sina.app.weiboheadline.util.DisplayUtils;

/**
 * 这个是支持下拉刷新的动画页
 */

public class MainFeedLoadingView extends FrameLayout {
    Context context;
    Context appContext;
    private View topView;
    private View bottomView;
    FrameLayout.LayoutParams topLayoutParams;
    FrameLayout.LayoutParams bottomLayoutParams;

    // 初始的高度
    private int maxHeight = 0;
    // 刷新时的高度
    private int refreshingHeight = 0;
    // 下拉刷新时的高度定义为负值，来达到下拉view的位移效果
    private int pullMargin = 0;

    ProgressSpinner spinner;
    TextView labelView;
    PullArrowView arrowView;

    // 这里定义了初始顶部的margin
    private int initialOffset = 0;
    /**
     * Top margin that leaves exactly one title bar height of the spacer in view.
     */
    private int showTitleMargin = 0;
    private int titleBarHeight;
    private int slidingTabHeight = 0;

    public MainFeedLoadingView(Context context) {
        super(context);
        init(context);
    }

    public MainFeedLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainFeedLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        appContext = HeadlineApplication.getInstance();
        View.inflate(this.context, R.layout.feed_loading_layout, this);
        if(!isInEditMode()) {
            topView = findViewById(R.id.refresh_space_view);
            bottomView = findViewById(R.id.refresh_view_layout);

            ProgressBar pb = (ProgressBar) findViewById(R.id.spinner);
            spinner = new ProgressSpinner(pb);
            labelView = (TextView) findViewById(R.id.pull_label);

            ImageView iv = (ImageView) findViewById(R.id.arrow_imageview);
            arrowView = new PullArrowView(iv);

            Drawable arrowDrawable = this.context.getResources().getDrawable(R.drawable.pulltorefresh);
            arrowView.setArrowDrawable(arrowDrawable);

            titleBarHeight = DisplayUtils.getDimensionPixelSize(appContext, R.dimen.feed_title_layout_height);

            // This 100dp height is provisional until setSlidingTabViewHeight replaces it; it also
            // sets the first hidden offset.
            maxHeight = DisplayUtils.dip2px(appContext, 100.0f);

            initialOffset = maxHeight;

            updateTopMargin();
        }
    }

    public void setLabelText(String labelText) {
        labelView.setText(labelText);
    }

    public void updateTopMargin() {
        topLayoutParams = (LayoutParams) topView.getLayoutParams();
        bottomLayoutParams = (LayoutParams) bottomView.getLayoutParams();

        // A negative top margin equal to the height pushes the spacer fully above the view, so
        // nothing shows before the first pull.
        topLayoutParams.topMargin = -initialOffset;
        topView.setLayoutParams(topLayoutParams);
    }

    /**
     * Below the resting pull margin, the spacer keeps its full height and slides down by the
     * offset. Past that margin, or during a refresh, it is pinned at the top and grows instead.
     * With a title bar of 48 and tabs of 40, offset -50 gives margin -86 and height 176, while
     * -150 gives margin 0 and height 190.
     */
    public void updateScroll(boolean isRefreshing, int currentOffset) {
        LogUtil.debug("MainFeedLoadingView", "loadingView应该下拉高度：" + currentOffset);
        if(isRefreshing || Math.abs(currentOffset) > Math.abs(pullMargin)) {
            topLayoutParams.topMargin = 0;
            topLayoutParams.height = slidingTabHeight - currentOffset;
        } else {
            topLayoutParams.topMargin = pullMargin - currentOffset;
            topLayoutParams.height = maxHeight;
        }
        topView.setLayoutParams(topLayoutParams);
    }

    public int getLoadingViewHeight() {
        // This is the release threshold the frame view uses: 136 with those sizes, and 0 until
        // setSlidingTabViewHeight runs.
        return -pullMargin;
    }

    public int getRefreshingStateViewHeight() {
        // Works out to the title bar height once the tab height is set, 48 in the example, and to
        // 0 before that.
        return refreshingHeight - slidingTabHeight;
    }

    /**
     * All of the geometry derives from here. With a title bar of 48 and tabs of 40:
     * refreshingHeight 88, maxHeight 176, pullMargin -136 and showTitleMargin -88. It ends with a
     * reset, so each call also stops the spinner.
     */
    public void setSlidingTabViewHeight(int slidingTabViewHeight) {
        this.slidingTabHeight = slidingTabViewHeight;

        this.refreshingHeight = titleBarHeight + slidingTabHeight;
        this.maxHeight = 2 * (titleBarHeight + slidingTabHeight);

        pullMargin = -maxHeight + slidingTabHeight;
        showTitleMargin = -maxHeight + slidingTabHeight + titleBarHeight;

        resetLayout(false);
    }

    public final void showRefreshing(boolean showLabel) {
        setRefreshingLabel();
        applyLayoutParams();

        if (showLabel) {
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.INVISIBLE);
        }
        arrowView.onRefreshing();

        // The spinner starts only when the network is reported available; the refreshing layout
        // and arrow state are applied either way.
        if (CommonUtils.isNetworkAvailable(appContext)) {
            spinner.start();
        }
    }

    /**
     * Pins the spacer at the top with the refreshing height and keeps the bottom block raised by
     * the tab height.
     */
    private void applyLayoutParams() {
        topLayoutParams.height = refreshingHeight;
        topLayoutParams.topMargin = 0;

        bottomLayoutParams.bottomMargin = slidingTabHeight;

        bottomView.setLayoutParams(bottomLayoutParams);
        topView.setLayoutParams(topLayoutParams);
    }

    public final void onPullProgress(float scale) {

    }

    public final void onPullState() {
        arrowView.onPull();
        setPullLabel();
    }

    void resetLayout(boolean showLabel) {
        resetShowTop(showLabel, null);
    }

    public void resetShowTop(boolean showLabel, LoadingCallback listener) {
        CommonUtils.logDebug("loadingView 收到 resetShowTop");
        spinner.stop(new ResetShowTopRunnable(this, showLabel, listener));
    }

    void showTitleLayout(boolean pullToRefresh) {
        arrowView.reset();
        labelView.setVisibility(View.VISIBLE);
        setPullLabel();
        topLayoutParams.height = maxHeight;

        // Picks the title-visible margin over the resting pull margin, for example -88 instead of
        // -136 with the example sizes.
        if (pullToRefresh) {
            topLayoutParams.topMargin = showTitleMargin;
        } else {
            topLayoutParams.topMargin = pullMargin;
        }

        bottomLayoutParams.bottomMargin = slidingTabHeight;

        bottomView.setLayoutParams(bottomLayoutParams);
        topView.setLayoutParams(topLayoutParams);
    }

    public void onReleaseState() {
        arrowView.onRelease();
        setReleaseLabel();
    }

    public void setLastUpdatedLabel(CharSequence label) {
        labelView.setText(label);
    }

    public void setLoadingDrawable(Drawable imageDrawable) {

    }

    public void setPullLabel() {
        labelView.setText("下拉刷新");
    }

    public void setRefreshingLabel() {
        labelView.setText("加载中...");
    }

    public void setReleaseLabel() {
        labelView.setText("释放更新");
    }

}
