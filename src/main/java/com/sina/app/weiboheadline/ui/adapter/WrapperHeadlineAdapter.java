/*
 * Wraps a HeadlineAdapter in a scale-in list animation while keeping a typed reference to it.
 * Callers can then reach the underlying adapter and its feed data without casting the wrapper.
 */
package com.sina.app.weiboheadline.ui.adapter;

import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;

import java.util.List;

public class WrapperHeadlineAdapter extends ScaleInAnimationAdapter {

	private HeadlineAdapter mAdapter = null;

	public WrapperHeadlineAdapter(HeadlineAdapter baseAdapter) {
		super(baseAdapter);
		mAdapter = baseAdapter;
	}

	public WrapperHeadlineAdapter(HeadlineAdapter baseAdapter, float scaleFrom) {
		super(baseAdapter, scaleFrom);
		mAdapter = baseAdapter;
	}

	public WrapperHeadlineAdapter(HeadlineAdapter baseAdapter, float scaleFrom,
			long animationDelayMillis, long animationDurationMillis) {
		super(baseAdapter, scaleFrom, animationDelayMillis, animationDurationMillis);
		mAdapter = baseAdapter;
	}

	public HeadlineAdapter getHeadlineAdapter() {
		return mAdapter;
	}

	public List<PageCardInfo> getFeedListData() {
		// Returns null if no adapter was stored, which happens only when a constructor received
		// null.
		return mAdapter != null ? mAdapter.getFeedDataList() : null;
	}
}
