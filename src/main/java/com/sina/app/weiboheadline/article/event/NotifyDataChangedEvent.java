/*
 * Event naming a changed data kind by an int code. The constants are not declared in value order:
 * collect is 1 and like is 2.
 */
package com.sina.app.weiboheadline.article.event;

public class NotifyDataChangedEvent {
    public static final int DATA_TYPE_ARTICLE = 0;
    public static final int DATA_TYPE_LIKE = 2;
    public static final int DATA_TYPE_COLLECT = 1;
    public static final int DATA_TYPE_DELETE_COMMENT = 3;
    public static final int DATA_TYPE_ARTICLE_MORE = 5;
    public static final int DATA_TYPE_VIDEO_POSITION = 4;

    /**
     * Codes differ from UpdateDataEvent's: for example, like is 2 here but 1 there.
     */
    public int dataType;

    public NotifyDataChangedEvent(int dataType) {
        this.dataType = dataType;
    }
}
