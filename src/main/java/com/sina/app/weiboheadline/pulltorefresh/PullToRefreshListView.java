package com.sina.app.weiboheadline.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.sina.app.weiboheadline.widget.SwipeListView;

/**
 * Pull-to-refresh around the app's card list, SwipeListView.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<SwipeListView>
{

	public PullToRefreshListView(Context context)
	{
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected SwipeListView createRefreshableView(Context context, AttributeSet attrs)
	{
		SwipeListView lv = new SwipeListView(context, attrs);
		// The attributes carry this view's own id; the inner list gets the list id instead.
		lv.setId(android.R.id.list);
		return lv;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener)
	{
		mRefreshableView.setOnScrollListener(listener);
	}

	@Override
	protected int getNumberInternalHeaderViews()
	{
		return 0;
	}

	@Override
	protected int getNumberInternalFooterViews()
	{
		return 0;
	}
}
