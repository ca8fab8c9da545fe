/*
 * Reports a comment that was saved or deleted, with its position passed as text.
 */
package com.sina.app.weiboheadline.ui.fragment;

import com.sina.app.weiboheadline.ui.model.Comment;

/**
 * 旧正文页里评论发出、删除后的回调
 */
public interface OnCommentListener {
    void onCommentSaved(String position, Comment comment);

    void onCommentDeleted(String position, Comment comment);
}
