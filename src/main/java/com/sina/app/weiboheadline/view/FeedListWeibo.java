/*
 * Binds the feed list to AccountWeibo entries; it only declares the three base constructors, so it
 * inherits all loading and scroll handling.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.ui.model.AccountWeibo;

public class FeedListWeibo extends FeedListBase<AccountWeibo> {
    public FeedListWeibo(Context context) {
        super(context);
    }

    public FeedListWeibo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedListWeibo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
