/*
 * Immutable holder for three action-log values: luicode, uicode and an extra string. Both
 * constructors pass luicode and uicode through StringUtils.notNull. The extra string is stored
 * exactly as given, so it may be null.
 */
package com.sina.app.weiboheadline.log;

import android.content.Intent;

import com.sina.app.weiboheadline.utils.StringUtils;

public class ActionRecord {

    private String luicode;

    private String uicode;

    private String extra;

    public ActionRecord(Intent params,String uicode,String extra){
        // A null Intent gives an empty luicode; otherwise the value is read from the Intent's
        // "luicode" string extra.
        this.luicode = StringUtils.notNull(params == null ? "" : params.getStringExtra("luicode"));
        this.uicode = StringUtils.notNull(uicode);
        this.extra = extra;
    }

    public ActionRecord(String luicode,String uicode,String extra){
        this.luicode = StringUtils.notNull(luicode);
        this.uicode = StringUtils.notNull(uicode);
        this.extra = extra;
    }

    public String getLuicode(){
        return this.luicode;
    }

    public String getUicode(){
        return this.uicode;
    }

    public String getExtra(){
        return this.extra;
    }

}
