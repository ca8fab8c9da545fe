/*
 * Title bar that sits over the feed during a pull. It inflates its own layout and hands one child
 * view to the shared OperationManager. It fades its inner content once the pull passes one bar
 * height, and hides or restores that content around a refresh. The showing flag is only stored
 * here, for the frame view to set and read.
 */
package com.sina.app.weiboheadline.widget.mainfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogUtil;
import com.sina.app.weiboheadline.operation.OperationManager;
import com.sina.app.weiboheadline.util.DisplayUtils;

/**
 * 这个是支持下拉刷新的标题栏
 */

public class FeedTitleBarLayout extends FrameLayout {

	Context context;
	Context appContext;
	private View titleBarContent;
	private View operationView;

	public FeedTitleBarLayout(Context context) {
		super(context);
		init(context);
	}

	public FeedTitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FeedTitleBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		appContext = HeadlineApplication.getInstance();
		this.context = context;
		View.inflate(this.context, R.layout.feed_title_layout, this);
		// In the layout editor the lookups and the OperationManager hookup are skipped, so
		// titleBarContent stays null there.
		if (!isInEditMode()) {
			titleBarContent = findViewById(R.id.title_bar_content);

			operationView = findViewById(2131362396);

			OperationManager.getInstance().attachView(operationView);
		}
	}

	public int getTitleBarHeight() {
		return DisplayUtils.getDimensionPixelSize(appContext, R.dimen.feed_title_layout_height);
	}

	/**
	 * scrollY is negative when the feed is pulled down. Fading starts once the pull exceeds one
	 * bar height and reaches full transparency after another half bar. For example, with a bar of
	 * 48 and scrollY -72, the offset is 24, progress is 24/24 = 1, and alpha becomes 0. Smaller
	 * pulls leave alpha as it is.
	 */
	public void updateAlpha(int scrollY) {
		int initOffset = getTitleBarHeight();
		float startUpdateAlphaOffset = -scrollY - initOffset;
		if (startUpdateAlphaOffset > 0) {
			float alphaProgress = Math.min(startUpdateAlphaOffset / (initOffset * 0.5f), 1.0f);
			this.titleBarContent.setAlpha(1.0f - alphaProgress);
			LogUtil.debug("FeedTitleBarLayout", "设置透明度为：" + alphaProgress);
		}
	}

	public void setOnRefreshing() {
		hideContent();
	}

	public void setRefreshFinished() {
		show();
	}

	/*
	 * content设为INVISIBLE
	 */
	public void hideContent() {
		titleBarContent.setVisibility(INVISIBLE);
	}

	/*
	 * 整个layout设为INVISIBLE
	 */
	public void hide() {
		setVisibility(INVISIBLE);
	}

	/**
	 * Undoes both hide() and hideContent(), since either one may have been applied before.
	 */
	public void show() {
		setVisibility(VISIBLE);
		titleBarContent.setVisibility(VISIBLE);
	}

	public boolean isShowing() {
		return showing;
	}

	public void setIsShowing(boolean showing) {
		this.showing = showing;
	}

	// 是否正处于标题显示状态
	private boolean showing = false;

}
