/*
 * Pairs a name with a count; only the count has a setter, so a caller can change the tally while
 * the name stays as read.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;

/**
 * 热榜条目下的一种表态（"attitudes" 的一项）：名称和人数。
 */
public class Attitude implements Serializable {
    private static final long serialVersionUID = -2960329286451787542L;

    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
