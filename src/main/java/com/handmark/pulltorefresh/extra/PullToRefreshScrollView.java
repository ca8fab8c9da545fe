/*
 * Supplies a vertically pulled ScrollView to PullToRefreshBase by overriding its hooks: one builds
 * the scrollable child through createScrollView, which subclasses may override, one builds hidden
 * loading layouts, and two decide from scroll position whether a pull may start at the top or at
 * the bottom.
 */
package com.handmark.pulltorefresh.extra;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;
import com.handmark.pulltorefresh.library.d;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Sample PullToRefreshScrollView. Return a ScrollView inside the
 * {@link PullToRefreshBase}
 *
 */
@Deprecated
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		final LoadingLayout layout = LoadingLayoutFactory
				.createLoadingLayout(context, mode,
						getPullToRefreshScrollDirection(), attrs,
						d.a(context));
		// INVISIBLE, unlike GONE, keeps the layout's measured space while hiding it.
		layout.setVisibility(View.INVISIBLE);
		return layout;
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return createScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return ((ScrollView) getRefreshableView()).getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View scrollViewChild = ((ScrollView) getRefreshableView()).getChildAt(0);
		if (null != scrollViewChild) {
			// Here getHeight() is this view's height, not the child's; e.g. a 1500 px child in a
			// 500 px view is ready once getScrollY() reaches 1000.
			return ((ScrollView) getRefreshableView()).getScrollY() >= (scrollViewChild.getHeight() - getHeight());
		}
		// With no child there is nothing to scroll, so a pull from the end is never allowed.
		return false;
	}

	protected ScrollView createScrollView(Context context, AttributeSet attrs) {
		final ScrollView scrollView;
		// On Gingerbread and later an InternalScrollView is built with this view passed in; older
		// releases get a plain ScrollView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			scrollView = new InternalScrollView(this, context, attrs);
		} else {
			scrollView = new ScrollView(context, attrs);
		}
		// A fixed id lets Android save and restore the scroll view's state.
		scrollView.setId(R.id.scrollview);
		return scrollView;
	}
}
