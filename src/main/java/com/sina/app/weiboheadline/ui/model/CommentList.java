/*
 * Carries a status and a comment list; the field data is exposed as getComments.
 */
package com.sina.app.weiboheadline.ui.model;

import java.util.ArrayList;

/**
 * articles/get_activities、get_vip_activities 的回复：{status, data:[Comment]}。
 */
public class CommentList {

    private int status;
    private ArrayList<Comment> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<Comment> getComments() {
        return data;
    }
}
