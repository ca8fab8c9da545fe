package com.sina.app.weiboheadline.pulltorefresh.internal;

import android.view.View;

/**
 * Exposes both the internal and the plain empty-view setters, so the Pull-to-Refresh library can
 * choose which one to call.
 */
public interface EmptyViewMethodAccessor {
    /**
     * Sets the empty view on the internal view.
     * 
     * @param emptyView
     *            - Empty View to be used by the Pull-to-Refresh library.
     */
    public void setEmptyViewInternal(View emptyView);

    /**
     * Sets the empty view.
     * 
     * @param emptyView
     *            - Empty View to be used by the Pull-to-Refresh library.
     */
    public void setEmptyView(View emptyView);
}
