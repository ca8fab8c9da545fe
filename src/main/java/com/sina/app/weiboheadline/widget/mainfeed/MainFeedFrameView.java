/*
 * Container for the main feed that turns vertical drags into pull-to-refresh.
 * onInterceptTouchEvent decides when a drag starts, and onTouchEvent feeds each move to
 * handlePullEvent. That method scrolls the content, loading view and title bar together through
 * setHeaderScroll and moves the state between pull and release. setState is where state changes
 * trigger side effects: RESET scrolls back to 0, and RESET_SHOW_TITLE scrolls to expose the title
 * bar. Pull offsets produced here are zero or negative, negative meaning pulled down. The shared
 * HeaderAnimator and PullHelper instances are attached in init and released on detach.
 */
package com.sina.app.weiboheadline.widget.mainfeed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.LogUtil;
import com.sina.app.weiboheadline.operation.OperationManager;
import com.sina.app.weiboheadline.ui.activity.ActivityMainTab;
import com.sina.app.weiboheadline.util.CommonUtils;

public class MainFeedFrameView extends FrameLayout {
    private Context context;

    View slidingTabLayout;

    public MainFeedLoadingView loadingView;

    FeedTitleBarLayout titleBarLayout;
    View contentView;

    private float startY;
    private float lastY;
    private float startX;
    private float lastX;
    /**
     * Set once a move passes the slop; while true, interception claims every later move until UP
     * or CANCEL clears it.
     */
    private boolean isBeingDragged = false;

    private int touchSlop;

    public RefreshState state = RefreshState.RESET;

    /**
     * Target of the most recent header scroll. It is set as soon as an animation starts, so it can
     * lead the content's actual scrollY.
     */
    int currentOffset = 0;

    HeaderAnimator headerAnimator;

    PullHelper pullHelper;
    // start offset when this drag start
    int startOffset = 0;

    /**
     * Decided on the first pull move of each drag and reset to NONE by saveStartOffset; it picks
     * which way touchSlop is compensated.
     */
    private PullDirection pullDirection = PullDirection.NONE;

    private ScrollRunnable scrollRunnable;

    private OnRefreshListener refreshListener;

    /**
     * Lets onAttachedToWindow reattach the shared animator only after a real detach, since init
     * already attached it the first time.
     */
    private boolean detachedFromWindow = false;

    Interpolator interpolator;

    public MainFeedFrameView(Context context) {
        super(context);
        // The shared animator and helper must be assigned before init, because init attaches the
        // animator to this view.
        headerAnimator = HeaderAnimator.getInstance();
        pullHelper = PullHelper.getInstance();
        init(context);
    }

    public MainFeedFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerAnimator = HeaderAnimator.getInstance();
        pullHelper = PullHelper.getInstance();
        init(context);
    }

    public MainFeedFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerAnimator = HeaderAnimator.getInstance();
        pullHelper = PullHelper.getInstance();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View.inflate(this.context, R.layout.feed_frame_layout, this);
        if(!isInEditMode()) {
            titleBarLayout = (FeedTitleBarLayout) findViewById(R.id.feed_titlebar_layout);
            loadingView = (MainFeedLoadingView) findViewById(R.id.loading_view);

            contentView = findViewById(R.id.mainfeed_content);
            slidingTabLayout = findViewById(R.id.slidingtab_layout);

            headerAnimator.attach(this.context, this);

            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            LogUtil.debug("MainFeedFrameView", "视为滑动的最小距离为：" + touchSlop);

            SlidingTabHeightSync.getInstance().bind(loadingView, slidingTabLayout);

            LogUtil.debug("MainFeedFrameView", "titleBarHeight=" + titleBarLayout.getTitleBarHeight());
            LogUtil.debug("MainFeedFrameView", "slidingTabLayoutHeight=" + slidingTabLayout.getHeight());
        }
    }

    public void setDebugState() {
        loadingView.setBackgroundColor(getResources().getColor(R.color.mainfeed_loadingview_color));
        slidingTabLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void startLoading() {
        pullHelper.start(context, this);
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    protected int getPullToRefreshScrollDuration() {
        return 200;
    }

    public final boolean isPullEnabled() {
        return true;
    }

    public final boolean isRefreshing() {
        return state == RefreshState.REFRESHING;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is intercepted while PullHelper reports running, so children keep every touch
        // until it finishes.
        if (!isPullEnabled() || pullHelper.running) {
            return false;
        }

        final int action = event.getAction();

        // The gesture has ended; clearing the flag here lets the next DOWN start fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }

        // Once a drag is claimed, every later move is taken without testing it again.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // First we need to make sure we're in a scrolling event.
                // We do this my measuring the delta from where the user
                // down'd
                if (!canPull()) {
                    break;
                }
                float y = event.getY();
                float x = event.getX();
                float diff = y - startY;
                float oppositeDiff = x - startX;
                float absDiff = Math.abs(diff);
                // A move counts only when it is past the slop and more vertical than horizontal.
                // With a slop of 16, dy 20 and dx 5 qualifies, but dy 20 and dx 25 does not.
                if(absDiff > touchSlop && absDiff > Math.abs(oppositeDiff)) {

                    LogUtil.debug("MainFeedFrameView", "diff=" + diff + ",oppositeDiff=" + oppositeDiff);
                    // Downward moves always start a drag. Upward moves start one only while the
                    // header is already pulled open, so a plain upward scroll still reaches the
                    // children.
                    if(diff > 1) {
                        isBeingDragged = true;
                    } else if(currentOffset < 0) {
                        isBeingDragged = true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                if (!canPull()) {
                    break;
                }
                startY = lastY = event.getY();
                startX = lastX = event.getX();
                isBeingDragged = false;
                // A new drag continues from the current offset instead of jumping back to 0.
                saveStartOffset();
                break;
            }
        }


        LogUtil.error("MainFeedFrameView", "onInterceptTouchEvent 中mIsBeingDragged = " + isBeingDragged);
        return isBeingDragged;
    }

    void saveStartOffset() {
        startOffset = currentOffset;
        pullDirection = PullDirection.NONE;
    }

    public void stopLoading() {
        pullHelper.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (canPull()) {
                    CommonUtils.logDebug("Action_Down");
                } else {
                    // Declining DOWN when pulling is not allowed gives up the rest of the gesture
                    // for this view.
                    return false;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (isBeingDragged) {
                    // startY is overwritten with the current finger position on each move, and
                    // handlePullEvent reads it that way.
                    startY = event.getY();
                    startX = event.getX();
                    handlePullEvent();
                    if (currentOffset == 0) {
                        CommonUtils.logDebug("currentOffset == 0");
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isBeingDragged) {
                    isBeingDragged = false;

                    // Releasing past the threshold with a listener set starts a refresh. Otherwise
                    // finishDrag chooses where the header settles.
                    if (state == RefreshState.RELEASE_TO_REFRESH && refreshListener != null) {
                        setRefreshing(RefreshMode.PULL_DOWN);
                        return true;
                    } else {
                        finishDrag();
                    }
                    return true;
                }
                break;
            }
        }

        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaches the shared header animator after an earlier detach.
        if (detachedFromWindow && !isInEditMode()) {
            detachedFromWindow = false;
            headerAnimator.attach(this.context, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachedFromWindow = true;
        // Releases the animator, the helper and the OperationManager singleton; onAttachedToWindow
        // reattaches only the animator.
        headerAnimator.detach();
        pullHelper.release();
        OperationManager.getInstance().release();
    }

    /**
     * @param doScroll whether we should scroll to show loading view
     */
    protected void setRefreshing(boolean doScroll, RefreshMode refreshMode) {
        // The title bar content is hidden first on both paths.
        titleBarLayout.setOnRefreshing();

        if (doScroll) {
            // With scrolling, the header animates to minus the refreshing height and ResetListener
            // receives the completion; notifyRefresh is not called directly on this path.
            ResetListener listener = new ResetListener(this, refreshMode);
            animateScrollTo(-getLoadingViewRefreshingStateHeight(), listener);
        } else {
            // Without scrolling, the listener is told at once and the loading view shows its
            // refreshing layout in place. The label shows only if the title bar is marked as
            // showing; otherwise the whole title bar is hidden.
            notifyRefresh(refreshMode);
            slidingTabLayout.setBackgroundColor(Color.TRANSPARENT);
            if (titleBarLayout.isShowing()) {
                loadingView.showRefreshing(true);
            } else {
                loadingView.showRefreshing(false);
                titleBarLayout.hide();
            }
        }
    }

    private void notifyRefresh(final RefreshMode refreshMode) {
        if (this.refreshListener != null) {
            refreshListener.onRefresh(this, refreshMode);
        }
    }

    protected final int getLoadingViewHeight() {
        return loadingView.getLoadingViewHeight();
    }

    protected final int getLoadingViewRefreshingStateHeight() {
        return loadingView.getRefreshingStateViewHeight();
    }

    /**
     * Clamps the value to half the view height either way; at a height of 1000, -700 becomes -500.
     * The same value drives the stored offset, the content scroll, the loading view layout and the
     * title fade, so all four stay in step.
     */
    protected final void setHeaderScroll(int scrollY) {
        final int maximumPullScroll = getMaximumPullScroll();
        scrollY = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, scrollY));

        setContainerScrollValue(scrollY);
        contentView.scrollTo(0, scrollY);
        loadingView.updateScroll(state == RefreshState.REFRESHING, scrollY);

        titleBarLayout.updateAlpha(scrollY);
    }

    protected final void animateScrollTo(int scrollValue, ScrollCallback listener) {
        animateScrollTo(scrollValue, getPullToRefreshScrollDuration(), 0, listener);
    }

    /**
     * The target goes into currentOffset before animating, so finishDrag and new drags see the
     * destination even mid-animation.
     */
    private final void animateScrollTo(int scrollValue, long duration, long deleyMillis,
                                       ScrollCallback onSmoothScrollFinishedListener) {

        // 先记录目标offset
        setContainerScrollValue(scrollValue);

        // Stops any running scroll so two runnables never move the content at once.
        if (null != scrollRunnable) {
            scrollRunnable.stop();
        }

        int oldScrollValue = getContainerScrollY();
        // If the content already sits at the target, no runnable is posted and the callback runs
        // synchronously instead.
        if (oldScrollValue != scrollValue) {
            if (null == interpolator) {
                interpolator = new DecelerateInterpolator();
            }
            scrollRunnable = new ScrollRunnable(this, oldScrollValue, scrollValue, duration, onSmoothScrollFinishedListener);

            if (deleyMillis > 0) {
                postDelayed(scrollRunnable, deleyMillis);
            } else {
                post(scrollRunnable);
            }
        } else {
            if (null != onSmoothScrollFinishedListener) {
                onSmoothScrollFinishedListener.onScrollFinished();
            }
        }
    }

    private void setContainerScrollValue(int scrollValue) {
        currentOffset = scrollValue;
    }

    int getContainerScrollY() {
        return contentView.getScrollY();
    }

    /**
     * Half the view height, rounded; before the first layout the height is 0, so every header
     * scroll clamps to 0.
     */
    private int getMaximumPullScroll() {
        return Math.round(getHeight() / 2.0f);
    }

    /**
     * Here lastY still holds the DOWN position and startY the latest one, so deltaSpace is down
     * minus current, negative when the finger moves down. For example, down at 300, now at 400,
     * slop 16: delta -100 gives DOWN, adjusted to -84, halved to -42, plus startOffset 0 gives
     * pxPulled -42.
     */
    private void handlePullEvent() {
        float initialMotionY = startY;
        float scrollY = lastY;

        float deltaSpace = scrollY - initialMotionY;
        LogUtil.debug("MainFeedFrameView", "deltaSpace = " + deltaSpace);
        if (pullDirection == PullDirection.NONE) {
            pullDirection = deltaSpace < 0 ? PullDirection.DOWN : PullDirection.UP;
        }
        if (pullDirection == PullDirection.DOWN) {
            deltaSpace += touchSlop;
        } else if (pullDirection == PullDirection.UP) {
            deltaSpace -= touchSlop;
        } else {
            LogUtil.debug("MainFeedFrameView", "不会有这个情况，执行pullEvent前提就是滑动距离超过了阀值");
        }

        // 下拉距离除以2.0f
        final float pixelsPulled = deltaSpace / 2.0f + startOffset;
        // 以0为上限
        int pxPulled = Math.round(Math.min(pixelsPulled, 0));
        float pulledRatio = 1.0f;

        int loadingViewHeight = getLoadingViewHeight();
        setHeaderScroll(pxPulled);

        // With a loading height of 136, -42 enters PULL_TO_REFRESH and anything past -136 switches
        // to RELEASE_TO_REFRESH. The state checks keep setState from firing the same callback on
        // every move.
        if (pxPulled != 0) {
            pulledRatio = Math.abs(pxPulled) / (float) loadingViewHeight;
            loadingView.onPullProgress(pulledRatio);

            if (state != RefreshState.PULL_TO_REFRESH && loadingViewHeight >= Math.abs(pxPulled)) {
                setState(RefreshState.PULL_TO_REFRESH);
            } else if (state != RefreshState.RELEASE_TO_REFRESH && loadingViewHeight < Math.abs(pxPulled)) {
                setState(RefreshState.RELEASE_TO_REFRESH);
            }
        }
    }

    /**
     * Settles the header after a drag that did not start a refresh. It returns to 0 unless the
     * pull reached half the title bar height without reaching release, in which case it parks with
     * the title shown. With a bar of 48, -30 shows the title and -20 resets. RELEASE_TO_REFRESH
     * can only reach here when no listener is set.
     */
    private void finishDrag() {
        int initOffset = currentOffset;

        if (initOffset == 0) {
            setState(RefreshState.RESET);
        } else if (state == RefreshState.RELEASE_TO_REFRESH) {
            setState(RefreshState.RESET);
        } else if (Math.abs(initOffset) >= titleBarLayout.getTitleBarHeight() / 2) {
            setState(RefreshState.RESET_SHOW_TITLE);
        } else {
            setState(RefreshState.RESET);
        }
    }

    /**
     * The title-showing flag is cleared before scrolling back to 0; OnResetEndedListener receives
     * the completion.
     */
    protected void onResetComplete() {
        isBeingDragged = false;
        // 将标题栏显示状态位置为false
        titleBarLayout.setIsShowing(false);

        OnResetEndedListener listener = new OnResetEndedListener(this);
        animateScrollTo(0, listener);
    }


    /**
     * Any exception, such as a context that is not ActivityMainTab or a null current fragment,
     * leaves this false and disables pulling.
     */
    protected boolean canPull() {
        boolean refreshable = false;
        try {
            refreshable = ((ActivityMainTab) getContext()).currentFragment().canPullRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return refreshable;
    }

    public final void setRefreshing(RefreshMode refreshMode) {
        if (!isRefreshing()) {
            // setState has no case for REFRESHING, so only the field changes and setRefreshing
            // does the work.
            setState(RefreshState.REFRESHING);
            setRefreshing(true, refreshMode);
        }
    }

    public final void setRefreshingWithCurrentOffset(RefreshMode refreshMode) {
        // isRefreshing does not match REFRESHING_NO_SCROLL, so a repeat call here, or a later
        // setRefreshing, is not blocked.
        if (!isRefreshing()) {
            setState(RefreshState.REFRESHING_NO_SCROLL);

            setRefreshing(false, refreshMode);
        }
    }

    /**
     * Chooses where the header rests after a refresh from the title-showing flag: at the title bar
     * height when it is set, otherwise at 0.
     */
    public void resetAfterRelease() {
        if (titleBarLayout.isShowing()) {
            setState(RefreshState.RESET_SHOW_TITLE);
        } else {
            setState(RefreshState.RESET);
        }
    }

    public void resetToIdle() {
        // Guarded because every RESET restarts the scroll back to 0.
        if (state != RefreshState.RESET) {
            setState(RefreshState.RESET);
        }
    }

    protected void onPullState() {
        loadingView.onPullState();
    }

    protected void onReleaseState() {
        loadingView.onReleaseState();
    }

    /**
     * Parks the header at minus the title bar height, so only the bar shows above the content.
     */
    protected void scrollToShowTitle() {
        ShowTitleListener listener = new ShowTitleListener(this);
        animateScrollTo(-titleBarLayout.getTitleBarHeight(), listener);
    }

    void resetBackground() {
        int sliderColor = context.getResources().getColor(R.color.tab_slider_color);
        slidingTabLayout.setBackgroundColor(sliderColor);
    }

    /**
     * The state is stored before the side effect, so callbacks already see the new value;
     * REFRESHING and REFRESHING_NO_SCROLL change nothing else.
     */
    final void setState(RefreshState state) {
        this.state = state;

        switch (state) {
            case RESET:
                onResetComplete();
                break;
            case RESET_SHOW_TITLE:
                scrollToShowTitle();
                break;
            case PULL_TO_REFRESH:
                onPullState();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseState();
                break;
        }
    }
}
