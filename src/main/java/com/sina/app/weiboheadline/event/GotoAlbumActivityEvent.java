/*
 * Carries one Intent, fixed at construction and returned as is by getIntent.
 */
package com.sina.app.weiboheadline.event;

import android.content.Intent;

public class GotoAlbumActivityEvent {
    private Intent intent;

    public GotoAlbumActivityEvent(Intent intent){
        this.intent = intent;
    }

    public Intent getIntent(){
        return intent;
    }
}
