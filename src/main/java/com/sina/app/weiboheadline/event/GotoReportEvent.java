/*
 * Bundles an Intent with a tag string; both are set once by the constructor and read back through
 * getIntent and getTagStr.
 */
package com.sina.app.weiboheadline.event;

import android.content.Intent;

public class GotoReportEvent {
    private Intent intent;
    private String mTagStr;

    public GotoReportEvent(Intent intent, String tagStr){
        this.intent = intent;
        this.mTagStr = tagStr;
    }

    public Intent getIntent(){
        return intent;
    }

    public String getTagStr() {
        return mTagStr;
    }
}
