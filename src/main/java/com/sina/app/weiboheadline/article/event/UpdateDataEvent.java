/*
 * Event pairing an int update type with an untyped Object payload. The codes differ from
 * NotifyDataChangedEvent's: here like is 1 and collect is 2.
 */
package com.sina.app.weiboheadline.article.event;

/**
 * 用于更新数据的事件
 */
public class UpdateDataEvent {
    public static final int UPDATE_TYPE_ARTICLE = 0;
    public static final int UPDATE_TYPE_LIKE = 1;
    public static final int UPDATE_TYPE_COLLECT = 2;
    public static final int UPDATE_TYPE_DELETE_COMMENT = 3;
    public static final int UPDATE_TYPE_VIDEO_POSITION = 4;
    public int type;
    /**
     * The declared type is Object, so a reader must know from the type code which class to cast
     * to.
     */
    public Object data;

    public UpdateDataEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
