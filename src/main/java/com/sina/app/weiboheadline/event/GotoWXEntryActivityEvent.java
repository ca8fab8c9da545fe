/*
 * Event holding an Intent, set once in the constructor, plus a public page_id that defaults to 1.
 */
package com.sina.app.weiboheadline.event;

import android.content.Intent;

public class GotoWXEntryActivityEvent {
    public int page_id = 1;


    private Intent intent;
    public GotoWXEntryActivityEvent(Intent intent){
        this.intent= intent;
    }
    public Intent getIntent(){
        return intent;
    }

}
