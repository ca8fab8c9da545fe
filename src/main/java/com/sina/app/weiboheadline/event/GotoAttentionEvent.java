/*
 * Carries one Intent given to the constructor; getIntent returns that same reference.
 */
package com.sina.app.weiboheadline.event;

import android.content.Intent;

public class GotoAttentionEvent {
    private Intent intent;

    public GotoAttentionEvent(Intent intent){
        this.intent = intent;
    }

    public Intent getIntent(){
        return intent;
    }
}
