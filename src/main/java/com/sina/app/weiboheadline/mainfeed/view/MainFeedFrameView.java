/*
 * Implements the pull-to-refresh frame of the main feed. Touch events are intercepted once a
 * vertical drag passes the system touch slop. Each move turns the finger distance into a negative
 * header offset, and setHeaderScroll applies that offset to the content view, the loading view and
 * the title bar. The state field moves through setState, which starts the matching header
 * behaviour for pulling, release-to-refresh, reset and show-title. Only one ScrollRunnable
 * animates at a time; it reposts itself each frame until it reaches its target and then fires a
 * ScrollEndCallback. A shared RefreshController is started on creation and again on reattach, and
 * stopped on detach.
 */
package com.sina.app.weiboheadline.mainfeed.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.mainfeed.activity.ActivityMainTab;
import com.sina.app.weiboheadline.mainfeed.view.slidingtablayout.SlidingTabLayout;
import com.sina.app.weiboheadline.operation.OperationAdManager;
import com.sina.app.weiboheadline.utils.EmptyLogger;

public class MainFeedFrameView extends FrameLayout {
    /**
     * Built in initViews outside edit mode, where it supplies the child views; setRefreshing,
     * setRefreshingOnRefreshing and setRefreshingWithCurrentOffset hand the actual refreshing
     * layout to it.
     */
    HeaderLayoutHelper layoutHelper;
    private OnRefreshListener refreshListener;
    
    /**是否正在拖着*/
    private boolean isBeingDragged = false;
    /**是否已从窗口分离，重新附加时需再次启动 controller*/
    private boolean detachedFromWindow = false;
    /**
     * Refresh causes passed to OnRefreshListener. The constructor is private, so only these six
     * constants exist, and equals compares their int values.
     */
    public static class RefreshType {
        private int value = 0;
        private RefreshType(int value) {
            this.value = value;
        }
        public static final RefreshType TYPE_DEFAULT = new RefreshType(0);
        public static final RefreshType TYPE_REFRESH = new RefreshType(1);
        public static final RefreshType TYPE_PULL_DOWN = new RefreshType(2);
        public static final RefreshType TYPE_SCROLL =  new RefreshType(3);
        public static final RefreshType TYPE_HOLD =  new RefreshType(4);
        public static final RefreshType TYPE_RESET=  new RefreshType(5);
        @Override
        public boolean equals(Object o){
            boolean rlt=false;
            if(this == o){
                rlt=true;
            }else{
                if(o == null || getClass() != o.getClass()){
                    rlt= false;
                }else{
                    RefreshType type = (RefreshType) o;
                    rlt = !(value != type.value);
                }
            }
            return rlt;
        }
    }
    
    /**
     * Header states. setState reacts to RESET, RESET_SHOW_TITLE, PULL_TO_REFRESH and
     * RELEASE_TO_REFRESH, while both refreshing states only record the value.
     */
    public enum State {
        RESET(0x0),
        PULL_TO_REFRESH(0x1),
        RELEASE_TO_REFRESH(0x2),
        REFRESHING(0x8),
        REFRESHING_NO_SCROLL(0x10),
        RESET_SHOW_TITLE(0x11);

        /**
         * Linear search over the constants; an int that matches none of them, such as 3, falls
         * back to RESET.
         */
        static State mapIntToValue(final int stateInt) {
            for (State value : State.values()) {
                if (stateInt == value.getIntValue()) {
                    return value;
                }
            }
            return RESET;
        }

        private int mIntValue;

        State(int intValue) {
            mIntValue = intValue;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    
    public enum DragDirection {
        NONE(0x0),
        UP(0x1),
        DOWN(0x2);
        
        private int mIntValue;

        DragDirection(int intValue) {
            mIntValue = intValue;
        }

        int getIntValue() {
            return mIntValue;
        }
    }
    /**
     * Inside this class only setState writes this field. isRefreshing counts only REFRESHING, so
     * REFRESHING_NO_SCROLL does not block setRefreshing.
     */
    public State state = State.RESET;
    private Context context;
    private FeedTitleBarLayout titleBarLayout;
    private View contentView;
    public MainFeedLoadingView loadingView;
    private View tabBarView;
    private SlidingTabLayout slidingTabLayout;
    /**contentView 滑动Interpolator，采用减速滑动效果*/
    private Interpolator scrollInterpolator;
    /**
     * Last header offset set by setHeaderScroll or startScroll; it is zero or negative while the
     * header is pulled open, because handlePull caps new values at 0. onInterceptTouchEvent allows
     * upward drags only while it is negative.
     */
    int scrollOffset = 0;
    /**
     * Shared instance: started in initViews, restarted on reattach, stopped on detach.
     */
    RefreshController controller = RefreshController.getInstance();
    /**
     * Offset captured at ACTION_DOWN by resetDragState. handlePull adds the new drag distance to
     * it, so a drag that begins with the header already open continues from there.
     */
    int startScrollOffset = 0;
    /**滑动运行对象*/
    private ScrollRunnable scrollRunnable;
    /**
     * touchStartX/Y follow the pointer during a drag, because onTouchEvent updates them on each
     * move. downTouchX/Y keep the ACTION_DOWN position, and handlePull measures the distance
     * between the two.
     */
    private float touchStartX;
    private float touchStartY;
    private float downTouchX;
    private float downTouchY;
    /**
     * Scaled system slop in pixels. A move must exceed it to start a drag, and handlePull
     * subtracts it again so the header does not jump by the slop when the drag begins.
     */
    private int touchSlop;
    /**滑动是否锁定方向*/
    private DragDirection dragDirection = DragDirection.NONE;
    public MainFeedFrameView(Context context) {
        super(context);
        initViews(context);
    }

    public MainFeedFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MainFeedFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * In edit mode only the layout is inflated for the preview, leaving the helper, the child
     * views and touchSlop unset. At runtime the hierarchy comes from HeaderLayoutHelper and the
     * controller is started.
     */
    private void initViews(Context context) {
        this.context=context;
        if(isInEditMode()){
            inflate(this.context, R.layout.main_feed_frame, this);
        }else{
        	layoutHelper = new HeaderLayoutHelper(this.context, this);
        	titleBarLayout = layoutHelper.getTitleBarLayout();
        	loadingView = layoutHelper.getLoadingView();
        	contentView = layoutHelper.getContentView();
        	tabBarView = layoutHelper.getTabBarView();
        	slidingTabLayout = layoutHelper.getSlidingTabLayout();
        	controller.start();
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            Logger.debug("MainFeedFrameView", "视为滑动的最小距离为：" + touchSlop);
            // This runs inside the constructor, before any layout pass, so the tab bar height
            // logged below is still 0.
            TabHeightBinder.getInstance().bind(loadingView, tabBarView);
            Logger.debug("MainFeedFrameView", "titleBarHeight=" + titleBarLayout.getTitleBarHeight());
            Logger.debug("MainFeedFrameView", "slidingTabLayoutHeight=" + tabBarView.getHeight());
        }
    }
    
    public FeedTitleBarLayout getFeedTitleBar(){
        return titleBarLayout;
    }
    
    public void setDebugState(){
    	loadingView.setBackgroundColor(getResources().getColor(R.color.blue_light));
    	tabBarView.setBackgroundColor(Color.TRANSPARENT);
    	
    }
    
    /**下拉刷新接口*/
    public static interface OnRefreshListener {
        public void onRefresh(MainFeedFrameView refreshView, RefreshType type);

    }

    /**
     * 下拉刷新时，滑动到刷新状态时间
     */
    protected int getPullToRefreshScrollDuration() {
        return 200;
    }
    
    /**下拉刷新回调*/
    public final void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    protected final int getLoadingViewHeight() {
        return loadingView.getLoadingViewHeight();
    }

    protected final int getLoadingViewRefreshingStateHeight() {
        return loadingView.getRefreshingStateViewHeight();
    }

    /**是否可下拉*/
    public final boolean canPull() {
    	return true;
    }
    
    /**刷新状态*/
    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    /**
     * Returns true to take the gesture away from the children once a drag starts. Every later
     * non-DOWN event is then intercepted until UP or CANCEL clears the flag.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }

        final int action = ev.getAction();

        // UP and CANCEL end any drag here without intercepting.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }

        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
            	if (checkHostActivity()) {
            		float y = ev.getY();
            		float x = ev.getX();
                    float diff = y - touchStartY;
                    float oppositeDiff = x - touchStartX;
                    float absDiff = Math.abs(diff);

                    //超过系统判断的滑动距离是最小距离
                    if (absDiff > touchSlop && absDiff > Math.abs(oppositeDiff)) {
                    	Logger.debug("MainFeedFrameView", "diff=" + diff + ",oppositeDiff=" + oppositeDiff);
                        if (diff > 1 + 0.0f) {
                            // If we're dragging down, try and pull
                            isBeingDragged = true;
                           
                        }else if(scrollOffset<0){ 
                        	isBeingDragged =true;
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: 
            	if (checkHostActivity()) {
            		// Records the down point: y goes into touchStartY and downTouchY, and x goes
            		// into touchStartX and downTouchX on the next line.
            		touchStartX = touchStartY = ev.getY();
                    touchStartX = downTouchX = ev.getX();
                    downTouchY = ev.getY();
                    isBeingDragged = false;
                    // Lets the next drag measure from the current offset and pick a new direction.
                    resetDragState();
                }
                
            break;
        }
        Logger.error("MainFeedFrameView", "onInterceptTouchEvent 中mIsBeingDragged = " + isBeingDragged);
        return isBeingDragged ;
    }
    
    /**重置滑动锁定态*/
    void resetDragState() {
        startScrollOffset = scrollOffset;
        dragDirection = DragDirection.NONE;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (isBeingDragged) {
                	// Updates the current pointer, so handlePull sees the total distance from the
                	// ACTION_DOWN point rather than a per-move delta.
                	touchStartY = ev.getY();
                	touchStartX = ev.getX();
					handlePull();
					if (scrollOffset == 0) {
						EmptyLogger.log("currentOffset == 0");
					}
					return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Returns false on DOWN when the host is ActivityMainTab, so this view does not
                // claim a gesture that begins on it.
                if (checkHostActivity()) {
                    EmptyLogger.log("Action_Down");
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (isBeingDragged) {
                	isBeingDragged = false;
                    // On release: if already refreshing, the refreshing layout is applied again
                    // without notifying the listener. If the pull passed the release threshold and
                    // a listener is set, a new refresh starts. Anything else lets
                    // handlePullRelease settle the header.
                    if (isRefreshing()) {
                    	setRefreshingOnRefreshing(RefreshType.TYPE_REFRESH);
                    }else if (state == State.RELEASE_TO_REFRESH&&refreshListener!=null) {
                        setRefreshing(RefreshType.TYPE_REFRESH);
                    }else{
                    	handlePullRelease();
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
    	// initViews already started the controller, so the first attach adds nothing; the
    	// controller is restarted only after a detach.
    	if (detachedFromWindow) {
    		detachedFromWindow = false;
    		controller.start();
    	}
    }
    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	detachedFromWindow = true;
    	// Stops the shared controller and releases the OperationAdManager singleton whenever this
    	// view leaves the window.
    	controller.stop();
    	OperationAdManager.getInstance().release();
    }
    /**
     * 滚动时间Runnable, 继承Runnable接口
     *
     */
    final class ScrollRunnable implements Runnable {
        private final int startOffset;
        private final int endOffset;
        private final Interpolator interpolator;
        private final long duration;

        private ScrollEndCallback callback;
        private boolean running = true;

        private long startTime = -1;
        private int lastOffset = -1;

        public ScrollRunnable(int fromY, int toY, long duration, ScrollEndCallback listener) {
            startOffset = fromY;
            endOffset = toY;
            // Copies the shared interpolator at construction time, so startScroll must create it
            // before building a runnable.
            interpolator = scrollInterpolator;
            this.duration = duration;
            callback = listener;
        }

        @Override
        public void run() {
            /**
             * Only set startTime if this is the first time we're starting,
             * else actually calculate the Y delta
             * 滑动时间没有初始化的时候进行初始化，表明滚动动画开始
             */
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                //减速模式，这样滚动到终点时候速度最小，平滑
                long normalizedTime = 1000 * (System.currentTimeMillis() - startTime) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
                final int deltaY = Math.round((startOffset - endOffset)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                lastOffset = startOffset - deltaY;
                setHeaderScroll(lastOffset);
            }

            // If we're not at the targetY yet, and we were asked to continue, post ourselves again
            if (running && (endOffset != lastOffset)) {
            
            	ViewCompat.postOnAnimation(contentView, this);
                
            } else {
                // Otherwise, this scroll has finished.
                if (callback != null) {
                    callback.onScrollEnd();
                }
            }
        }

        /**
         * removeCallbacks targets this view, which is where startScroll posts the first run.
         */
        public void stop() {
            running = false;
            removeCallbacks(this);
        }
    }
    
    interface ScrollEndCallback {
        public void onScrollEnd();
    }
    
    /**
     * With showLoadingView, the header scrolls to the refreshing height. When runRefreshListener
     * is set, only after that scroll ends does it clear the tab background, start the loading view
     * with its label and notify the listener. Without showLoadingView, the listener is notified at
     * once and refreshing starts at the current offset; the label is shown if the title bar is
     * showing, otherwise the title bar is hidden.
     */
    protected void updateRefreshState(boolean showLoadingView,final RefreshType type, boolean runRefreshListener) {
    	titleBarLayout.setOnRefreshing();
    	if (showLoadingView) {
    		if (runRefreshListener) {
    			ScrollEndCallback scrollEndCallback=new ScrollEndCallback() {
					
					@Override
					public void onScrollEnd() {
						tabBarView.setBackgroundColor(Color.TRANSPARENT);
				    	loadingView.startRefreshing(true);
				    	notifyRefreshListener(type);
					}
				};
        		// The refreshing-state height is positive, so the target offset is negative, which
        		// holds the header open.
        		smoothScrollToWithCallback(-getLoadingViewRefreshingStateHeight(),scrollEndCallback);
			}else{
				smoothScrollTo(-getLoadingViewRefreshingStateHeight());
			}
    	} else {
    		if (runRefreshListener) {
    			notifyRefreshListener(type);
			}
    		tabBarView.setBackgroundColor(Color.TRANSPARENT);
        	if (titleBarLayout.isShowing()) {
        		loadingView.startRefreshing(true);
    		}else{
    			loadingView.startRefreshing(false);
    			titleBarLayout.hide();
    		}
    		
        }
    }
    public void notifyRefreshListener(RefreshType type){
    	if (refreshListener != null) {
			refreshListener.onRefresh(this,type);
		}
    }
    /**
     * Smooth Scroll to position using the default duration of
     * {@link #getPullToRefreshScrollDuration()} ms.
     *
     * @param scrollValue - Position to scroll to
     */
    protected final void smoothScrollTo(int scrollValue) {
        smoothScrollWithDuration(scrollValue,getPullToRefreshScrollDuration());
    }

    /**
     * Clamps the offset and scrolls the content, loading view and title bar to it.
     */
	protected final void setHeaderScroll(int value) {
        // Clamp value to with pullLabel and refreshLabel height
        int maximumPullScroll = getMaximumPullScroll();
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        // Stores the clamped value, so scrollOffset matches what is drawn.
        setContainerScrollValue(value);
        contentView.scrollTo(0,value);
        loadingView.onHeaderScroll(state == State.REFRESHING, value);
        titleBarLayout.updateTitleAlpha(value);
    }
    
    /**
     * 使用指定的时间长度平滑地滚动到指定的位置。
     *
     * @param scrollValue - 要滚动的y轴坐标
     * @param duration - 滚动用时
     */
    private final void smoothScrollWithDuration(int scrollValue, long duration) {
        startScroll(scrollValue, duration, 0, null);
    }
    protected final void smoothScrollToWithCallback(int value,ScrollEndCallback callback) {
        startScroll(value, getPullToRefreshScrollDuration(), 0, callback);
    }
    
    /**
     * 使用指定的时间长度和延迟时间平滑地滚动到指定的位置。
     *
     * @param scrollValue - 要滚动的y轴坐标
     * @param duration - 滚动用时
     * @param delayMillis - 滚动开始前延迟的时间
     */
    private final void startScroll(int scrollValue, long duration, long delayMillis, ScrollEndCallback callback) {
        // Stores the target in scrollOffset before animating; each frame then overwrites it
        // through setHeaderScroll.
        setContainerScrollValue(scrollValue);

        // Only one scroll runs at a time, so the previous one is stopped before the start position
        // is read.
        if (null != scrollRunnable) {
            scrollRunnable.stop();
        }

        //contentView滑动距离
        final int oldScrollValue = getContainerScrollY();
        if (oldScrollValue != scrollValue) {
            // Created lazily, and before the runnable, because its constructor copies this field.
            if (null == scrollInterpolator) {
                scrollInterpolator = new DecelerateInterpolator();
            }
            scrollRunnable = new ScrollRunnable(oldScrollValue, scrollValue, duration, callback);
            if (delayMillis > 0) {
                postDelayed(scrollRunnable, delayMillis);
            } else {
                post(scrollRunnable);
            }
            
        }else if(callback!=null){
        	callback.onScrollEnd();
        }
    }
    
    private void setContainerScrollValue(int value) {
         scrollOffset=value;
     }
    /**获取列表滚动距离，用与拦截事件判定*/
    int getContainerScrollY() {
    	return contentView.getScrollY();
    }
    /**下拉放开最大距离*/
    private int getMaximumPullScroll() {
        return Math.round(getHeight() / 2.0f);
    }
    /**
     * Turns the total drag distance into a header offset at half speed. currentSpace is the down y
     * minus the current y, so pulling down makes it negative. Example: down at 100, now at 300,
     * slop 16, start offset 0. That gives -200, direction DOWN, +16 makes -184, half of that is
     * -92, so the header goes to -92. The min with 0 keeps the offset from turning positive.
     */
    private void handlePull(){
    	float currentSpace = downTouchY - touchStartY;
		Logger.debug("MainFeedFrameView", "deltaSpace = " + currentSpace);
		// The direction is fixed by the first move of a drag and kept until resetDragState.
		if (dragDirection == DragDirection.NONE) {
			dragDirection = currentSpace < 0 ? DragDirection.DOWN : DragDirection.UP;
		}
		/**补偿最小滑动距离的差值*/
		if (dragDirection == DragDirection.DOWN) {
			currentSpace+=touchSlop;
		}else if(dragDirection == DragDirection.UP){
			currentSpace-=touchSlop;
		}else{
			Logger.debug("MainFeedFrameView", "不会有这个情况，执行pullEvent前提就是滑动距离超过了阀值");
		}
		int newScrollValue=Math.round(Math.min((currentSpace /2)+startScrollOffset, 0));
		final int loadingViewHeight=getLoadingViewHeight();
		setHeaderScroll(newScrollValue);
        
        
        // The thresholds use the loading view height. With a height of 88, an offset of -92 sets
        // RELEASE_TO_REFRESH and -60 sets PULL_TO_REFRESH. Each is set only on a change, and never
        // while refreshing, so the visuals are not restarted on every move.
        if (newScrollValue != 0 && !isRefreshing()) {
            
            if (state != State.PULL_TO_REFRESH && loadingViewHeight >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
                
            } else if (state != State.RELEASE_TO_REFRESH && loadingViewHeight < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }
    /**
     * Chooses where the header settles when a pull ends without starting a refresh.
     * RELEASE_TO_REFRESH reaches here only when no listener is set, and it then resets. An offset
     * of at least half the title bar height keeps the title shown: with a 48 px title bar, -30
     * gives 30 >= 24 and scrolls to -48, while -20 resets to 0.
     */
    private void handlePullRelease(){
		int currentScrollValue=scrollOffset;
		if (currentScrollValue==0) {
			setState(State.RESET);
		}else if(state==State.RELEASE_TO_REFRESH) {
        	setState(State.RESET);
        
        }else if(Math.abs(currentScrollValue)>=titleBarLayout.getTitleBarHeight()/2){
			setState(State.RESET_SHOW_TITLE);
		}else{
			setState(State.RESET);
		} 
    }
    /**
     * Marks the title hidden and scrolls back to 0. After the scroll, the loading view resets
     * without its label, the title bar applies its showing state and the tab background is
     * restored. It is reached through setState(RESET).
     */
    void resetHeader() {
    	isBeingDragged = false;
    	titleBarLayout.setIsShowing(false);
    	
    	smoothScrollToWithCallback(0,new ScrollEndCallback() {
			
			@Override
			public void onScrollEnd() {
				loadingView.resetShowTop(false,new MainFeedLoadingView.OnResetCompleteListener() {
					
					@Override
					public void onComplete() {
						titleBarLayout.applyShowingState();
					}
				});
				applyTabBackground(); 
			}
		});
        
    }

    /**
     * 检测HOST Activity 是否为 ActivityMainTab，转换异常时记录日志。
     *
     * @return HOST 为 ActivityMainTab 时返回 true，否则返回 false
     */
    public boolean checkHostActivity() {
        // The cast is only a type check. A ClassCastException or any other exception is logged and
        // yields false; a null context casts without error and yields true.
        try {
            ActivityMainTab context = (ActivityMainTab) getContext();
        } catch (Exception ex) {
            Logger.error("MainFeedFrameView", "异常了", ex);
            return false;
        }
        return true;
    }
    /**
     * Ignored while in REFRESHING. REFRESHING_NO_SCROLL does not block it, because isRefreshing
     * checks only REFRESHING.
     */
    public final void setRefreshing(final RefreshType type) {
        if (!isRefreshing()) {
        	setState(State.REFRESHING);
        	layoutHelper.applyRefreshState(true,type,true);
        }
    }
    /**
     * 刷新状态下再次进入刷新，不通知刷新回调
     *
     * @param type - 刷新类型
     */
    void setRefreshingOnRefreshing(final RefreshType type) {
        setState(State.REFRESHING);
        layoutHelper.applyRefreshState(true, type,false);
    }
    
    /**
     * Refresh that keeps the current offset. The state becomes REFRESHING_NO_SCROLL, which
     * isRefreshing does not count, and both booleans passed to the helper are false.
     */
    public final void setRefreshingWithCurrentOffset(final RefreshType type) {
        if (!isRefreshing()) {
        	setState(State.REFRESHING_NO_SCROLL);
        	layoutHelper.applyRefreshState(false, type,false);
        }
    }
    
    /**到达顶层，准备下拉刷新*/
    protected void onPullToRefreshState() {
    	loadingView.showPullState();
    }

    /**到达刷新临界点，放开刷新*/
    protected void onReleaseToRefreshState() {
    	loadingView.showReleaseState();
    }
    /**
     * Scrolls to minus the title bar height, so only the title area stays open. After the scroll
     * and the loading view reset with its label shown, the title bar is marked showing and the tab
     * background is restored.
     */
    void scrollToShowTitle() {
    	isBeingDragged = false;
        ScrollEndCallback endCallback = new ScrollEndCallback() {
			
			@Override
			public void onScrollEnd() {
				EmptyLogger.log("滚动显示了标题");
				loadingView.resetShowTop(true,new MainFeedLoadingView.OnResetCompleteListener() {
					
					@Override
					public void onComplete() {
						titleBarLayout.setIsShowing(true);
						titleBarLayout.applyShowingState();
						applyTabBackground(); 
					}
				});
			}
		};
		smoothScrollToWithCallback(-titleBarLayout.getTitleBarHeight(),endCallback);
	}
    void applyTabBackground() {
		int color=context.getResources().getColor(R.color.main_feed_sliding_tab_bg_color);
		tabBarView.setBackgroundColor(color);
	}
    /**
     * Assigns the state before dispatching, so the handlers and isRefreshing see the new value.
     * REFRESHING and REFRESHING_NO_SCROLL have no handler here and only record the value.
     */
    final void setState(State state) {
        this.state = state;

        switch (this.state) {
            case RESET:
            	resetHeader();
                break;
            case RESET_SHOW_TITLE:
            	scrollToShowTitle();
            	break;
            case PULL_TO_REFRESH:
                onPullToRefreshState();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefreshState();
                break;
            default:
                break;
        }
    }
    
}
