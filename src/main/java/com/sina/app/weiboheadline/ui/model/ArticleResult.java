/*
 * Wraps one reply as a status, an error code and an Article payload, all read through getters
 * only.
 */
package com.sina.app.weiboheadline.ui.model;

/**
 * articles/show 的回复：status 为 1 时 data 是文章；error_code 20003 表示文章已下线。
 */
public class ArticleResult {

    private int status;
    private int error_code;
    private Article data;

    public int getStatus() {
        return status;
    }

    public int getError_code() {
        return error_code;
    }

    public Article getData() {
        return data;
    }
}
