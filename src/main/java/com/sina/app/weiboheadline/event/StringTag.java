/*
 * Bundles a title, an integer type and a value. The two factories fix type to 1 (createPrimary) or
 * 2 (createSecondary), so callers don't pass the number themselves.
 */
package com.sina.app.weiboheadline.event;

public class StringTag {
    public String title;
    public int type;
    public String value;

    public StringTag(String title, int type, String value) {
        this.title = title;
        this.type = type;
        this.value = value;
    }

    public static StringTag createPrimary(String title, String value) {
        return new StringTag(title, 1, value);
    }

    public static StringTag createSecondary(String title, String value) {
        return new StringTag(title, 2, value);
    }
}
