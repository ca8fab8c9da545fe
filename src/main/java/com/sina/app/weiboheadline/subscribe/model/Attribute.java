/*
 * Holds subscription flags parsed by Gson from JSON. "new" and "fix" arrive as integers where only
 * 1 counts as true, and Cate.buildValues copies all three flags into Cate's stored fields.
 */
package com.sina.app.weiboheadline.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Attribute implements Serializable {

    @SerializedName("new")
    private int isNew;
    @SerializedName("cancelable")
    private boolean cancelable;
    @SerializedName("fix")
    private int fix= 0 ;

    public boolean isNew() {
        return isNew ==1 ? true : false;

    }

    public boolean cancelable(){
        return cancelable;
    }

    public boolean isFix(){
        return fix == 1 ? true : false;
    }

    public void setNew(boolean isNew) {
        if (isNew ){
            this.isNew = 1;
        }else {
            this.isNew = 0;
        }
    }
}
