/*
 * Holds one public, mutable name string set by the constructor.
 */
package com.sina.app.weiboheadline.event;

public class NameHolder {
    public String name;

    public NameHolder(String name) {
        this.name = name;
    }
}
