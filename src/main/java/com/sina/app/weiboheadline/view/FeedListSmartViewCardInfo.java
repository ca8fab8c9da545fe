/*
 * Binds the feed list to SmartViewCardInfo entries, whose nested page cards the base exposure
 * logging walks; the onAdapterChanged override only defers to the base redraw.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;

import java.util.List;

public class FeedListSmartViewCardInfo extends FeedListBase<SmartViewCardInfo> {
    public FeedListSmartViewCardInfo(Context context) {
        super(context);
    }

    public FeedListSmartViewCardInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedListSmartViewCardInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes both the before and after lists on unchanged, so each change causes a full
     * notifyDataSetChanged.
     */
    @Override
    protected void onAdapterChanged(ArrayListAdapter adapter, List<SmartViewCardInfo> before, List<SmartViewCardInfo> after) {
        super.onAdapterChanged(adapter, before, after);
    }
}
