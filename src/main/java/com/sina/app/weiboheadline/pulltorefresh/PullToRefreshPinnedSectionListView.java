/*
 * Wraps a PinnedSectionListView in the pull-to-refresh container and gives it a second
 * LoadingLayout as the list's own first header row. While a refresh runs with data in the list,
 * setRefreshingInternal hides the container's header and shows the in-list one.
 * adjustHeaderForRefresh reverses that swap. Label setters update both layouts, and the empty view
 * and context menu info are routed between the container and the inner list.
 */
package com.sina.app.weiboheadline.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sina.app.weiboheadline.pulltorefresh.internal.EmptyViewMethodAccessor;
import com.sina.app.weiboheadline.pulltorefresh.internal.LoadingLayout;
import com.sina.app.weiboheadline.widget.pinnedheaderlist.PinnedSectionListView;

public class PullToRefreshPinnedSectionListView extends PullToRefreshAdapterViewBase
{

	private LoadingLayout loadingLayout;

	public PullToRefreshPinnedSectionListView(Context context)
	{
		super(context);
		setDisableScrollingWhileRefreshing(false);
	}

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo()
	{
		// View.getContextMenuInfo is protected, so PinnedListView widens it to public for this
		// call.
		return ((PinnedListView) getRefreshableView()).getContextMenuInfo();
	}

	@Override
	public void setPullLabel(String pullLabel, String context, Mode mode)
	{
		super.setPullLabel(pullLabel, context, mode);
		// The in-list layout exists only for pulling down, so other modes leave it untouched; it
		// is null before createPinnedListView has run.
		if (loadingLayout != null && mode.canPullDown())
		{
			loadingLayout.setPullLabel(pullLabel);
		}
	}

	public void setLoadingLayoutBg(int resId)
	{
		// Needs createPinnedListView to have run first, or loadingLayout is null.
		loadingLayout.setBackgroundResource(resId);
	}

	@Override
	public void setRefreshingLabel(String refreshingLabel, Mode mode)
	{
		super.setRefreshingLabel(refreshingLabel, mode);
		if (loadingLayout != null && mode.canPullDown())
		{
			loadingLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(String releaseLabel, Mode mode)
	{
		super.setReleaseLabel(releaseLabel, mode);
		if (loadingLayout != null && mode.canPullDown())
		{
			loadingLayout.setReleaseLabel(releaseLabel);
		}
	}

	protected final PinnedSectionListView createPinnedListView(Context context, AttributeSet attrs)
	{
		PinnedListView lv = new PinnedListView(this, context, attrs);
		FrameLayout container = new FrameLayout(context);
		loadingLayout = new LoadingLayout(context, Mode.PULL_DOWN_TO_REFRESH);
		container.addView(loadingLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loadingLayout.setVisibility(View.GONE);
		// Added as a non-selectable header with no data, and kept GONE so it takes no space until
		// a refresh shows it.
		lv.addHeaderView(container, null, false);

		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	protected int getNumberInternalFooterViews()
	{
		return 0;
	}

	@Override
	protected int getNumberInternalHeaderViews()
	{
		// Reports the in-list LoadingLayout header once it exists.
		return loadingLayout != null ? 1 : 0;
	}

	@Override
	protected void adjustHeaderForRefresh()
	{
		@SuppressWarnings("ConstantConditions") final ListAdapter adapter = (ListAdapter) ((ListView) mRefreshableView)
				.getAdapter();

		if (getShowViewWhileRefreshing() && adapter != null && !adapter.isEmpty())
		{
			// With a header height of 120, pad becomes -120 and is passed to setHeaderScroll. The
			// switch sends every mode through the same branch.
			int pad = getHeaderHeight();
			LoadingLayout origLoadingView, listViewLoadingView;

			switch (getCurrentMode())
			{
				case PULL_DOWN_TO_REFRESH:
				default:
					origLoadingView = getHeaderLayout();
					listViewLoadingView = loadingLayout;
					pad *= -1;
					break;
			}

			origLoadingView.setVisibility(View.VISIBLE);

			boolean atTop = ((ListView) (mRefreshableView)).getFirstVisiblePosition() == 0;
			// The list is reset to its first row and the outer header scrolled in only when the
			// first row is visible and the state is not MANUAL_REFRESHING.
			if (atTop && getState() != MANUAL_REFRESHING)
			{
				((ListView) mRefreshableView).setSelection(0);
				setHeaderScroll(pad);
			}

			// The in-list copy is hidden once the outer header is visible again, so only one
			// indicator shows.
			listViewLoadingView.setVisibility(View.GONE);
			super.adjustHeaderForRefresh();
		}
		else
		{
			super.adjustHeaderForRefresh();
		}
	}

	@Override
	protected void setRefreshingInternal(boolean doScroll)
	{
		final ListAdapter adapter = (ListAdapter) ((ListView) mRefreshableView).getAdapter();
		if (getShowViewWhileRefreshing() && adapter != null && !adapter.isEmpty())
		{
			// The base refresh runs without its own scroll; the scrolling is done below, around
			// the swapped layouts.
			super.setRefreshingInternal(false);

			LoadingLayout originalLoadingLayout, listViewLoadingLayout;
			int selection, scrollToY;

			switch (getCurrentMode())
			{
				case PULL_DOWN_TO_REFRESH:
				default:
					originalLoadingLayout = getHeaderLayout();
					listViewLoadingLayout = loadingLayout;
					selection = 0;
					// With scrollY 0 and header height 120, scrollToY is 120 and is applied at
					// once. smoothScrollTo is then given selection, which is 0.
					scrollToY = getScrollY() + getHeaderHeight();
					break;
			}
			if (doScroll)
			{
				setHeaderScroll(scrollToY);
			}
			originalLoadingLayout.setVisibility(View.INVISIBLE);
			listViewLoadingLayout.setVisibility(View.VISIBLE);
			listViewLoadingLayout.refreshing();
			if (doScroll)
			{
				((ListView) mRefreshableView).setSelection(selection);
				smoothScrollTo(selection);
			}
		}
		else
		{
			// No adapter, an empty one, or the refresh view not shown while refreshing: base
			// behaviour only, with no swap.
			super.setRefreshingInternal(doScroll);
		}
	}

	@Override
	protected View createRefreshableView(Context context, AttributeSet attrs)
	{
		return createPinnedListView(context, attrs);
	}

	/**
	 * The pinned-section list inside the pull container. An empty view set on it goes to the
	 * container, which places it beside the list.
	 */
	static class PinnedListView extends PinnedSectionListView implements EmptyViewMethodAccessor
	{
		private final PullToRefreshPinnedSectionListView owner;

		PinnedListView(PullToRefreshPinnedSectionListView owner, Context context, AttributeSet attrs)
		{
			super(context, attrs);
			this.owner = owner;
		}

		@Override
		public void setEmptyView(View emptyView)
		{
			owner.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView)
		{
			// Calls the list's own setEmptyView, skipping the redirect to the owner above.
			super.setEmptyView(emptyView);
		}

		@Override
		public ContextMenu.ContextMenuInfo getContextMenuInfo()
		{
			return super.getContextMenuInfo();
		}
	}
}
