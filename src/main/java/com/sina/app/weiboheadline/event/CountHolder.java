/*
 * Wraps one int count, fixed at construction and exposed read-only.
 */
package com.sina.app.weiboheadline.event;

public class CountHolder {
    private int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
