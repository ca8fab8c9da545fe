/*
 * Shows a share dialog for an article, given whether it is collected.
 */
package com.sina.app.weiboheadline.article.interfaces;

import com.sina.app.weiboheadline.ui.model.Article;

public interface IShare {
    void showShareDialog(Article article, boolean isCollected);
}
