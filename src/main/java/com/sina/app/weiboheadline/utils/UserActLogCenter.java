/*
 * Fixed names of user actions, each paired with a three-digit id string, for activity logging.
 * Each id belongs to an action by name rather than by order of declaration.
 */
package com.sina.app.weiboheadline.utils;

public class UserActLogCenter {

    public static final String ACT_CODE_FEED_LOAD_NEW    = "feed_load_new"; //刷新
    public static final String ACT_CODE_FEED_LOAD_MORE   = "feed_load_more"; //翻页
    public static final String ACT_CODE_FEED_INTO        = "feed_into"; //进入详情页面
    public static final String ACT_CODE_REPOST           = "repost"; //转发
    public static final String ACT_CODE_COMMENT          = "comment";
    public static final String ACT_CODE_LIKE             = "like";

    /**
     * Ids match the actions above by name. Note that like is 005 and comment is 006, the reverse
     * of their listed order.
     */
    public static final String ACT_CODE_FEED_LOAD_NEW_ID    = "001";
    public static final String ACT_CODE_FEED_LOAD_MORE_ID   = "002";
    public static final String ACT_CODE_FEED_INTO_ID        = "003";
    public static final String ACT_CODE_REPOST_ID           = "004";
    public static final String ACT_CODE_COMMENT_ID          = "006";
    public static final String ACT_CODE_LIKE_ID             = "005";

}
