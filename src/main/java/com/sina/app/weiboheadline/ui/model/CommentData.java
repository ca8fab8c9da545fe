/*
 * Plain carrier of the identifiers and options passed along when a comment is written or sent.
 */
package com.sina.app.weiboheadline.ui.model;

/**
 * 微博评论里面设置的一些数据
 */
public class CommentData {

    public String oid;

    public String w_id;

    public String mid;

    public String extra;

    public String from;

    public int kind;

    /**
     * 用于传入未发送成功的评论
     */
    public String unSendComment;

    public String atUserName;

    public boolean is_video;

    public String type;
    
    public String reusedComment;
}
