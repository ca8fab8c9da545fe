/*
 * Holds one public, mutable text string set by the constructor.
 */
package com.sina.app.weiboheadline.event;

public class TitleHolder {
    public String text;

    public TitleHolder(String text) {
        this.text = text;
    }
}
