/*
 * Common base for the state views: a FrameLayout that stores its context and page style, and
 * leaves layout inflation to initView.
 */
package com.sina.app.weiboheadline.widget.loading.stateview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

public abstract class BaseLoadState extends FrameLayout implements LoadingInterface.ChildView {

    protected Context context;

    protected PageStyle pageStyle;

    public BaseLoadState(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must be called before initView, because subclasses read pageStyle there to choose per-page
     * content.
     */
    public void setPageLoadState(PageStyle pageStyle) {
        this.pageStyle = pageStyle;
    }

    public abstract void initView();

}
