/*
 * Carries enabled, text and checked flags, which default to enabled, no text and unchecked.
 */
package com.sina.app.weiboheadline.event;

import android.text.TextUtils;

public class ContentState {
    public boolean enabled = true;
    public String text = null;
    public boolean checked = false;

    public ContentState() {
    }

    public ContentState(boolean checked) {
        this.checked = checked;
    }

    /**
     * True only when text is neither null nor empty.
     */
    public boolean hasText() {
        return !TextUtils.isEmpty(text);
    }
}
