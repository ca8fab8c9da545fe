/*
 * Event with two public ints, an index and a count, stored unchecked.
 */
package com.sina.app.weiboheadline.article.event;

public class LikeViewEvent {
    public int index;
    public int num;

    public LikeViewEvent(int index, int num) {
        this.index = index;
        this.num = num;
    }
}
