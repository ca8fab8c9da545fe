/*
 * Wraps one int fixed at construction; with no setter, the held value never changes.
 */
package com.sina.app.weiboheadline.discovery.freshnews;

/**
 * 保存一个int值
 */
public class IntValueHolder {
    private int value;

    public IntValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
