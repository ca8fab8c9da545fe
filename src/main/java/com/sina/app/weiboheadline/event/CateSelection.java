/*
 * Pairs a Cate with an integer index in two public, mutable fields set by the constructor.
 */
package com.sina.app.weiboheadline.event;

import com.sina.app.weiboheadline.subscribe.model.Cate;

public class CateSelection {
    public int index;
    public Cate cate;

    public CateSelection(int index, Cate cate) {
        this.index = index;
        this.cate = cate;
    }
}
