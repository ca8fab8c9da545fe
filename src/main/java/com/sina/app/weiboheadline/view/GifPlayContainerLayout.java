/*
 * A RelativeLayout subclass that only declares the four standard view constructors and adds no
 * behaviour of its own.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GifPlayContainerLayout extends RelativeLayout {
    public GifPlayContainerLayout(Context context) {
        super(context);
    }

    public GifPlayContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifPlayContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument parent constructor exists only from API 21, so on older versions only the
     * other three constructors can be used.
     */
    @RequiresApi(api = 21)
    public GifPlayContainerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
