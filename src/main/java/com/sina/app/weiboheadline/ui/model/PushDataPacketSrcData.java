/*
 * Holds one PushData value named extra, with a plain getter and setter.
 */
package com.sina.app.weiboheadline.ui.model;

public class PushDataPacketSrcData {
    private PushData extra;

    public void setExtra(PushData extra){
        this.extra=extra;
    }

    public PushData getExtra(){
        return extra;
    }
}
