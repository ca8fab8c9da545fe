/*
 * A mutable holder that a caller fills through setters to report one deletion: where the comment
 * sat, which list it was in, and the server's result code.
 */
package com.sina.app.weiboheadline.ui.model;

/**
 * 删除评论的结果：评论在列表中的位置 index、列表类型 type（"hot"/"new"）和服务器结果 result（1 为成功）。
 */
public class CommentResult {

    private int index;
    private String type;
    private int result;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
