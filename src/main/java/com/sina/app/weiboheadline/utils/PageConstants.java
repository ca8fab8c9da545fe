/*
 * Gives each screen kind a distinct int code from 1 to 5; a new screen needs an unused one.
 */
package com.sina.app.weiboheadline.utils;

public class PageConstants {
    public static final int ACTIVITY_MAIN_TAB = 1;//主页面
    public static final int ACTIVITY_FLOAT_WINDOW = 2;//浮窗
    public static final int ACTIVITY_COLLECTION = 3;//专辑
    public static final int ACTIVITY_ARTICLE_INFO = 4;//文章详情
    public static final int ACTIVITY_TAG = 5;//二级标签
}
