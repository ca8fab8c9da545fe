/*
 * Narrows FeedListBase to FreshNewsCardInfo2 items. Its three constructors match the usual Android
 * view constructors and pass their arguments straight to the base class without adding any
 * behavior.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.discovery.freshnews.detail.model.FreshNewsCardInfo2;
import com.sina.app.weiboheadline.view.FeedListBase;

public class FeedListFNDetail extends FeedListBase<FreshNewsCardInfo2> {
    public FeedListFNDetail(Context context) {
        super(context);
    }

    public FeedListFNDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedListFNDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
