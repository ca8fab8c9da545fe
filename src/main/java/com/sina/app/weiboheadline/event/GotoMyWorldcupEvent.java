/*
 * Wraps a single Intent supplied at construction; getIntent hands back the same object, and there
 * is no setter.
 */
package com.sina.app.weiboheadline.event;

import android.content.Intent;

/**
 * 跳转我的世界杯Activity事件
 */

public class GotoMyWorldcupEvent {
    private Intent intent;

    public GotoMyWorldcupEvent(Intent intent){
        this.intent = intent;
    }

    public Intent getIntent(){
        return intent;
    }
}
