/*
 * Pairs an Intent with a tag string, both fixed at construction and returned unchanged by the
 * getters; neither is checked for null.
 */
package com.sina.app.weiboheadline.event;

import android.content.Intent;

/**
 * 用于传递跳转热卡列表页面是需要的mTagStr信息
 */
public class GotoHotWeiboEvent {
    private Intent intent;
    private String mTagStr;

    public GotoHotWeiboEvent(Intent intent, String tagStr){
        this.intent = intent;
        this.mTagStr = tagStr;
    }

    public Intent getIntent(){
        return intent;
    }

    public String getTagStr(){
        return mTagStr;
    }
}
