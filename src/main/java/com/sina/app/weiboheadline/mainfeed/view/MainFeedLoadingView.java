/*
 * Draws the refresh header under the title bar: a loading container whose height follows the pull
 * offset, a label with pull, release and loading texts, a rotating arrow and a spinner.
 * MainFeedFrameView drives it through onHeaderScroll during drags, showPullState and
 * showReleaseState when a threshold is crossed, then startRefreshing and resetShowTop. Heights
 * come from the title bar dimension and the tab height passed to setSlidingTabViewHeight. The
 * cached LayoutParams are edited in place and set back to trigger a relayout.
 */
package com.sina.app.weiboheadline.mainfeed.view;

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
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.utils.EmptyLogger;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;

public class MainFeedLoadingView extends FrameLayout {
	Context context;
	Context appContext;
	TextView labelView;
	FrameLayout.LayoutParams labelLayoutParams;
	FrameLayout.LayoutParams loadingLayoutParams;
	PullArrowAnimator arrowAnimator;
	private View loadingContainer;
	private View pullDownLabel;
	ProgressController progressController;
	private int titleBarHeight;
	
	private int loadingViewHeight=0;
	private int refreshingHeight=0;
	private int slidingTabHeight=0;
	private int initialLoadingHeight = 0;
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
		this.context=context;
		appContext=HeadlineApplication.getAppContext();
		inflate(this.context, R.layout.main_feed_refreshing_header, this);
		// In edit mode only the layout is inflated; the child views, helpers and cached
		// LayoutParams stay null.
		if (!isInEditMode()) {
	        loadingContainer = findViewById(R.id.ll_loading_container);
	        pullDownLabel = findViewById(R.id.ll_pull_down_label);
		        
	        ProgressBar progressBar= (ProgressBar) findViewById(R.id.pb_main_feed_refreshing_progress);
	        progressController=new ProgressController(progressBar);
	
	        labelView=(TextView) findViewById(R.id.tv_refresh_label);
	        ImageView arrowImage=(ImageView) findViewById(R.id.iv_pull_to_refresh_image);
	        arrowAnimator=new PullArrowAnimator(arrowImage);
	        Drawable arrow=this.context.getResources().getDrawable(R.drawable.main_feed_pull_to_refresh_arrow);
	        arrowAnimator.setDrawable(arrow);
	    
	        titleBarHeight=DisplayUtils.getDimensionPx(appContext, R.dimen.title_bar_height);
	        
	        // Starting height of 20 dp, kept until setSlidingTabViewHeight replaces it.
	        loadingViewHeight=DisplayUtils.dpToPx(20f);
			initialLoadingHeight = loadingViewHeight;
	        updateLayoutParams();
		}
	}

	public void updateLayoutParams(){
		loadingLayoutParams=(FrameLayout.LayoutParams) loadingContainer.getLayoutParams();
        labelLayoutParams=(FrameLayout.LayoutParams) pullDownLabel.getLayoutParams();
	}

	/**
	 * Offsets are zero or negative when pulled. While not refreshing and within the loading
	 * height, the container keeps its height and only the label fades. Beyond that height, or
	 * while refreshing, the container grows to -offset; for example, an offset of -120 gives a
	 * height of 120.
	 */
	public void onHeaderScroll(boolean isRefreshing, int currentOffset) {
		Logger.debug("MainFeedLoadingView", "loadingView应该下拉高度：" + currentOffset);
        if (!isRefreshing && Math.abs(currentOffset) <= Math.abs(loadingViewHeight)) {
            loadingLayoutParams.height = loadingViewHeight;
            updateLabelAlpha(currentOffset);
        //Header(LoadingView) 缩小下拉
		} else {
	        
	        loadingLayoutParams.height = - currentOffset;
	    }
	    loadingContainer.setLayoutParams(loadingLayoutParams);
	}
	
	/**
	 * The label stays transparent for the first title-bar height of pull, then fades in over the
	 * next one. With a 48 px title bar, an offset of -72 gives a distance of 24 and alpha 0.5; -96
	 * or more gives alpha 1.
	 */
	void updateLabelAlpha(int offset){
		int criticalDistance = titleBarHeight;
		float distance=-offset-criticalDistance;
		if(distance>0){
        	
        	float alpha=Math.min(distance/criticalDistance, 1f);
        	pullDownLabel.setAlpha(alpha);
        	Logger.debug("MainFeedLoadingView", "label设置透明度为：" + alpha);
        }else{
        	pullDownLabel.setAlpha(0f);
        }
	}

	public int getLoadingViewHeight(){
		return loadingViewHeight;
	}
	
	/**
	 * After setSlidingTabViewHeight this equals the title bar height: a 48 px title and a 40 px
	 * tab give refreshingHeight 88 and a result of 48. Before that call both fields are 0, so it
	 * returns 0.
	 */
	public int getRefreshingStateViewHeight(){
		return refreshingHeight-slidingTabHeight;
	}

	public void setSlidingTabViewHeight(int height){
		slidingTabHeight=height;
		setLoadingViewHeight(height);
	}
	
	/**
	 * Makes the idle loading height equal the full refreshing height, then resets the layout at
	 * once with the label hidden.
	 */
	void setLoadingViewHeight(int loadingTabHeight){
		refreshingHeight=titleBarHeight+loadingTabHeight;
		loadingViewHeight=refreshingHeight;
		resetLoadingHeight(false);
	}
	
	/**
	 * setRefreshingLabel makes the label visible, and applyRefreshingLayout then sets the final
	 * visibility from isWithTitleLabel, so the order matters. The spinner starts only when the
	 * network is available.
	 */
	public final void startRefreshing(boolean isWithTitleLabel) {
		setRefreshingLabel();
		applyRefreshingLayout(isWithTitleLabel);
	    arrowAnimator.onRefreshing();
	    if (NetworkUtils.isNetworkAvailable(appContext)) {
	        progressController.start();
	    }
	}
	private void applyRefreshingLayout(boolean isWithTitleLabel){
		setPullDownLabelVisibility(isWithTitleLabel);
		pullDownLabel.setAlpha(1f);
	    labelLayoutParams.height=titleBarHeight;
	    pullDownLabel.setLayoutParams(labelLayoutParams);
	    loadingLayoutParams.height = refreshingHeight;
	    loadingContainer.setLayoutParams(loadingLayoutParams);
	}

	void setPullDownLabelVisibility(boolean isVisible){
		pullDownLabel.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
	}
	public final void showPullState() {
		arrowAnimator.onPull();
	    setPullLabel();
	}
	
	void resetLoadingHeight(boolean isShowDownLabel){
		resetShowTop(isShowDownLabel, null);
	}

	public void resetShowTop(final boolean isShowTitle, final OnResetCompleteListener callback) {
		EmptyLogger.log("loadingView 收到 resetShowTop");
		// ProgressController.stop calls back synchronously, so the reset layout and the caller's
		// callback both run before resetShowTop returns.
		progressController.stop(new OnResetCompleteListener() {
				
				@Override
				public void onComplete() {
					applyResetLayout(isShowTitle);
					if (callback!=null) {
						callback.onComplete();
					}
				}
			});
	}
	/**
	 * setPullLabel forces the label visible, so its visibility is set from the argument
	 * afterwards.
	 */
	void applyResetLayout(boolean isShowDownLabel){
		arrowAnimator.reset();
		setPullLabel();
		labelLayoutParams.height=FrameLayout.LayoutParams.MATCH_PARENT;
		pullDownLabel.setLayoutParams(labelLayoutParams);
		setPullDownLabelVisibility(isShowDownLabel);
		loadingLayoutParams.height = loadingViewHeight;
		loadingContainer.setLayoutParams(loadingLayoutParams);
	}
	
	public void showReleaseState() {
		arrowAnimator.onRelease();
		setReleaseLabel();
	}

	public static interface OnResetCompleteListener {

		public void onComplete();

	}

	public void setPullLabel() {
		setLabelText("下拉刷新");
	}

	public void setRefreshingLabel() {
		setLabelText("加载中...");
	}

	public void setReleaseLabel() {
		setLabelText("释放更新");
	}

	/**
	 * Always makes the label visible; callers that need it hidden set the visibility afterwards.
	 */
	public void setLabelText(String text) {
		setPullDownLabelVisibility(true);
		labelView.setText(text);
	}

	/**
	 * 刷新中转圈；停下时先隐藏再通知
	 */
	static class ProgressController {
		private final ProgressBar progressBar;

		ProgressController(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		void start() {
			progressBar.setIndeterminate(true);
			progressBar.setVisibility(View.VISIBLE);
		}

		/**
		 * Hides the spinner and then notifies synchronously; with a null listener it only hides.
		 */
		void stop(OnResetCompleteListener listener) {
			progressBar.setVisibility(View.GONE);
			if (listener != null) {
				listener.onComplete();
			}
		}
	}

	/**
	 * 下拉箭头：下拉时朝下，到达松手刷新时转向朝上，刷新中隐藏
	 */
	static class PullArrowAnimator {
		private static final int ROTATE_DURATION = 150;
		private final ImageView arrowView;

		PullArrowAnimator(ImageView arrowView) {
			this.arrowView = arrowView;
		}

		void setDrawable(Drawable drawable) {
			arrowView.setImageDrawable(drawable);
		}

		void onPull() {
			arrowView.setVisibility(View.VISIBLE);
			arrowView.animate().rotation(0f).setDuration(ROTATE_DURATION).start();
		}

		void onRelease() {
			arrowView.setVisibility(View.VISIBLE);
			arrowView.animate().rotation(180f).setDuration(ROTATE_DURATION).start();
		}

		void onRefreshing() {
			arrowView.animate().cancel();
			arrowView.setVisibility(View.GONE);
		}

		/**
		 * Cancels first, so a running rotation cannot overwrite the reset angle.
		 */
		void reset() {
			arrowView.animate().cancel();
			arrowView.setRotation(0f);
			arrowView.setVisibility(View.VISIBLE);
		}
	}
}
