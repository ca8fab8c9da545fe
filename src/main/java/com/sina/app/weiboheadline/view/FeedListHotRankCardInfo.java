/*
 * Binds the feed list to HotRankCardInfo entries and adds nothing beyond the base constructors, so
 * all loading and scroll behaviour comes from FeedListBase.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.ui.model.HotRankCardInfo;

public class FeedListHotRankCardInfo extends FeedListBase<HotRankCardInfo> {
    public FeedListHotRankCardInfo(Context context) {
        super(context);
    }

    public FeedListHotRankCardInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedListHotRankCardInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
