/*
 * Wraps an Intent fixed at construction, plus a public flags int that starts at 0.
 */
package com.sina.app.weiboheadline.event;

import android.content.Intent;

public class IntentHolder {
    private Intent intent;
    public int flags = 0;

    public IntentHolder(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
