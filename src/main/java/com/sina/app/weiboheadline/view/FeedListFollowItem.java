/*
 * Binds the feed list to FollowItem entries; the onAdapterChanged override only calls the base
 * redraw, so behaviour matches FeedListBase.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.profile.model.FollowItem;

import java.util.List;

public class FeedListFollowItem extends FeedListBase<FollowItem> {
    public FeedListFollowItem(Context context) {
        super(context);
    }

    public FeedListFollowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedListFollowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls the base method and adds nothing, so it still calls notifyDataSetChanged on every item
     * change.
     */
    @Override
    protected void onAdapterChanged(ArrayListAdapter adapter, List<FollowItem> before, List<FollowItem> after) {
        super.onAdapterChanged(adapter, before, after);
    }
}
