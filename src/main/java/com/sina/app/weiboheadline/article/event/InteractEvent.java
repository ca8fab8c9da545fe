/*
 * Event holding one int interaction type. The constants number the kinds from 0 to 8, each
 * labelled in its own comment. The constructor stores any int without checking it against these
 * values.
 */
package com.sina.app.weiboheadline.article.event;

public class InteractEvent {
    /*
    转发
     */
    public static final int INTERACT_TYPE_FORWARD = 0;
    /*
    评论
     */
    public static final int INTERACT_TYPE_COMMENT = 1;

    /*
    点赞
     */
    public static final int INTERACT_TYPE_LIKE = 2;

    /*
    取消点赞
     */
    public static final int INTERACT_TYPE_UNLIKE = 3;

    /*
    收藏
     */
    public static final int INTERACT_TYPE_COLLECT = 4;

    /*
    取消收藏
     */
    public static final int INTERACT_TYPE_CANCEL_COLLECT = 5;

    /*
    查询点赞
     */
    public static final int INTERACT_TYPE_QUERY_LIKE = 6;

    /*
     查询收藏
      */
    public static final int INTERACT_TYPE_QUERY_COLLECT = 7;

    /*
    关注或取消关注
     */
    public static final int INTERACT_TYPE_PROFILE_FOLLOW = 8;

    /**
     * Compare against the INTERACT_TYPE constants above. A value outside 0 to 8 is still accepted.
     */
    public int type;

    public InteractEvent(int type) {
        this.type = type;
    }
}
