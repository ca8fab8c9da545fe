/*
 * IShare implementation that keeps the IArticle passed in. showShareDialog is empty, so calling it
 * with any article and mode shows nothing.
 */
package com.sina.app.weiboheadline.article.controller;

import com.sina.app.weiboheadline.article.interfaces.IArticle;
import com.sina.app.weiboheadline.article.interfaces.IShare;
import com.sina.app.weiboheadline.ui.model.Article;

public class ShareController implements IShare {
    private static final String TAG = "ShareController";
    private IArticle mActivity;

    public ShareController(IArticle activity) {
        mActivity = activity;
    }

    @Override
    public void showShareDialog(Article articleObject, boolean isNightMode) {
    }
}
