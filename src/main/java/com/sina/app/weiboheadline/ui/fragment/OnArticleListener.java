/*
 * Lets the article pages ask their host to retry, reload, show errors or notices, switch tabs and
 * react to scrolling.
 */
package com.sina.app.weiboheadline.ui.fragment;

/**
 * 旧正文页的页面（FragmentNews、FragmentEssay）回调宿主 EssayActivity
 */
public interface OnArticleListener {
    void onRetry();

    void onNoticeShown(String message);

    void onLoadEmpty();

    void showArticleTab();

    void showError(String message, boolean hasBackKey);

    void reloadArticleData();

    void reloadArticleOnResume();

    void onScrollUp();

    void onScrollDown();

    void onScrollIdle();

    void resetPlayback();
}
