/*
 * Pairs a read-only Intent with a public resultCode int; the constructor sets both, and callers
 * may change the code later.
 */
package com.sina.app.weiboheadline.event;

import android.content.Intent;

public class IntentResultHolder {
    private Intent intent;
    public int resultCode = 0;

    public IntentResultHolder(Intent intent, int resultCode) {
        this.intent = intent;
        this.resultCode = resultCode;
    }

    public Intent getIntent() {
        return intent;
    }
}
