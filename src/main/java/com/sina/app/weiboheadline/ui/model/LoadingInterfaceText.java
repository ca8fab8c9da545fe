/*
 * Loads the text shown on loading screens for no network, no data and load errors from string
 * resources, through the application's context.
 */
package com.sina.app.weiboheadline.ui.model;

import android.content.Context;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;

/**
 * 定制化加载界面所需要的参数类。
 */
public class LoadingInterfaceText {
    protected String NO_DATA_TITLE;
    protected String NO_DATA_CONTENT;
    protected String NO_NET;
    protected String LOADING_ERROR;

    /**
     * Depends on HeadlineApplication.getInstance() already having a context, so create this only
     * after the application has started.
     */
    public LoadingInterfaceText(){
        Context context = HeadlineApplication.getInstance();
        NO_NET = context.getString(R.string.net_unavailable_desc);
        NO_DATA_TITLE = context.getString(R.string.no_data_desc);
        NO_DATA_CONTENT = context.getString(R.string.no_data_desc2);
        LOADING_ERROR = context.getString(R.string.network_error_desc);
    }
}
