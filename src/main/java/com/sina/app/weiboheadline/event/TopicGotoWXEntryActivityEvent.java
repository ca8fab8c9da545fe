/*
 * Carries one Intent given at construction, exposed only through getIntent and never reassigned
 * after that.
 */
package com.sina.app.weiboheadline.event;

import android.content.Intent;

/**
 * 专题跳转到微信事件
 */
public class TopicGotoWXEntryActivityEvent {
    private Intent intent;

    public TopicGotoWXEntryActivityEvent(Intent intent){
        this.intent = intent;
    }

    public Intent getIntent(){
        return intent;
    }
}
