/*
 * Holds the Intent passed to its constructor and exposes it through getIntent; nothing can replace
 * it afterwards.
 */
package com.sina.app.weiboheadline.event;

import android.content.Intent;

/**
 * 举报跳转到微信事件
 */
public class ReportedGotoWXEntryActivityEvent {

    private Intent intent;

    public ReportedGotoWXEntryActivityEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
