/*
 * Binds the feed list to PageCardInfo entries; its onAdapterChanged override only defers to the
 * base, so every item change still triggers a full notifyDataSetChanged.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;

import java.util.List;

public class FeedListPageCardInfo extends FeedListBase<PageCardInfo> {

    public FeedListPageCardInfo(Context context) {
        super(context);
    }

    public FeedListPageCardInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedListPageCardInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Receives the snapshot from before the change and the adapter's list after it, then simply
     * redraws through the base.
     */
    @Override
    protected void onAdapterChanged(ArrayListAdapter adapter, List<PageCardInfo> before, List<PageCardInfo> after) {
        super.onAdapterChanged(adapter, before, after);
    }

}
