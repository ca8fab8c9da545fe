/*
 * Binds the generic FeedListBase to AttentionViewCardInfo items. Each of its three constructors
 * only forwards its arguments to the matching superclass constructor and adds no state or
 * behaviour.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.ui.model.AttentionViewCardInfo;

public class FeedListAttentionViewCardInfo extends FeedListBase<AttentionViewCardInfo>{

    public FeedListAttentionViewCardInfo(Context context) {
        super(context);
    }

    public FeedListAttentionViewCardInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedListAttentionViewCardInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
