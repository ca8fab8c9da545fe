/*
 * IEnterView implementation that keeps the IArticle passed in. Both init and updateView are empty,
 * so any view state passed in changes nothing.
 */
package com.sina.app.weiboheadline.article.controller;

import com.sina.app.weiboheadline.article.interfaces.IArticle;
import com.sina.app.weiboheadline.article.interfaces.IEnterView;

public class EnterViewController implements IEnterView {

    private static final String TAG = "EnterViewController";

    private IArticle mActivity;

    public EnterViewController(IArticle activity) {
        mActivity = activity;
    }

    @Override
    public void init() {
    }

    @Override
    public void updateView(int viewState) {
    }
}
