/*
 * Wraps LoadingInterface in page-level names. The constructor fixes the tag page style.
 * startLoading, onLoadSuccess, onLoadFailed and onTagNoData map to the loading page, hide, the
 * error or no-network page, and the no-data page.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;

import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

/**
 * 标签页的加载页：LoadingInterface 按标签页的样式（PageStyle.FragmentTag）显示加载中、出错、无数据
 */
public class LoadingView extends LoadingInterface {

    public LoadingView(Context context) {
        // Passes null attributes to the two-argument constructor, so both constructors set the
        // page style.
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showPage(PageStyle.FragmentTag);
    }

    public void startLoading() {
        showLoading();
    }

    /**
     * 出错后重试：回到加载中
     */
    public void reload() {
        showLoading();
    }

    public void onLoadSuccess() {
        hide();
    }

    /**
     * 无网络时显示无网页，否则显示出错页
     */
    public void onLoadFailed() {
        if (NetworkUtils.isAnyNetworkConnected(getContext())) {
            showError();
        } else {
            showNoNet();
        }
    }

    public void onTagNoData() {
        showNoData();
    }
}
