/*
 * Types the generic FeedListBase to FreshNewsCardInfo items; the three constructors, for creation
 * from code and from layout XML, only forward to the superclass.
 */
package com.sina.app.weiboheadline.discovery.freshnews;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.view.FeedListBase;

/**
 * 鲜闻的列表
 */
public class FeedListFreshNews extends FeedListBase<FreshNewsCardInfo> {

    public FeedListFreshNews(Context context) {
        super(context);
    }

    public FeedListFreshNews(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedListFreshNews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
