/*
 * Pairs a Cate with an integer index in public, mutable fields set by the constructor.
 */
package com.sina.app.weiboheadline.event;

import com.sina.app.weiboheadline.subscribe.model.Cate;

/**
 * 频道信息类（包含频道索引）
 */
public class IndexedCate {
    public int index;
    public Cate cate;

    public IndexedCate(int index, Cate cate) {
        this.index = index;
        this.cate = cate;
    }
}
