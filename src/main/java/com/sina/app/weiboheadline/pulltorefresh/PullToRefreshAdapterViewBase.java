package com.sina.app.weiboheadline.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.pulltorefresh.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a list. A pull may start when the list is scrolled to its top, or when it
 * holds nothing but its own internal header and footer rows.
 */
public abstract class PullToRefreshAdapterViewBase<T extends View> extends PullToRefreshBase<T>
{

	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context)
	{
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Header rows that this class adds to the list itself, not counted as content.
	 */
	protected abstract int getNumberInternalHeaderViews();

	protected abstract int getNumberInternalFooterViews();

	public void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		((AbsListView) mRefreshableView).setOnScrollListener(listener);
	}

	/**
	 * Places the empty view under the list; the list shows it while its adapter is empty.
	 */
	public final void setEmptyView(View newEmptyView)
	{
		if (mEmptyView != null)
		{
			removeView(mEmptyView);
		}
		if (newEmptyView != null)
		{
			ViewParent parent = newEmptyView.getParent();
			if (parent instanceof ViewGroup)
			{
				((ViewGroup) parent).removeView(newEmptyView);
			}
			addView(newEmptyView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		}
		if (mRefreshableView instanceof EmptyViewMethodAccessor)
		{
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(newEmptyView);
		}
		else
		{
			((AdapterView) mRefreshableView).setEmptyView(newEmptyView);
		}
		mEmptyView = newEmptyView;
	}

	@Override
	protected boolean isReadyForPull()
	{
		if (mRefreshableView instanceof AdapterView)
		{
			Adapter adapter = ((AdapterView) mRefreshableView).getAdapter();
			int internal = getNumberInternalHeaderViews() + getNumberInternalFooterViews();
			if (adapter == null || adapter.getCount() <= internal)
			{
				return true;
			}
		}
		return !mRefreshableView.canScrollVertically(-1);
	}
}
