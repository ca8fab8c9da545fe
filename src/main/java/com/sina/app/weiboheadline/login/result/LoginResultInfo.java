/*
 * Holds a login result's type, label, offset and limit; only offset and limit can be read back,
 * through getters.
 */
package com.sina.app.weiboheadline.login.result;

public class LoginResultInfo {
    private int type;
    private String label;
    private int offset = 0;
    private int limit = -1;

    public LoginResultInfo(int type, String label, int offset, int limit) {
        this.type = type;
        this.label = label;
        this.offset = offset;
        this.limit = limit;
    }

    public LoginResultInfo(int type, int limit) {
        // The short form uses an empty label and offset -1, which replaces the field default of 0.
        this(type, "", -1, limit);
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
