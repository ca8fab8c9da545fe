/*
 * Records action 979 on uicode 30000085 for an oid, optionally with a puicode, and a fixed label.
 * The set methods return nothing and each replaces extra, so only the last call is kept.
 */
package com.sina.app.weiboheadline.log.action;

import com.sina.app.weiboheadline.log.LuicodeSource;

public class TagStreamAction extends Action implements LuicodeSource {

    public TagStreamAction(String oid, String puicode) {
        action = "979";
        uicode = "30000085";
        this.puicode = puicode;
        this.oid = oid;
    }

    /**
     * puicode stays null with this form.
     */
    public TagStreamAction(String oid) {
        action = "979";
        uicode = "30000085";
        this.oid = oid;
    }

    public void setWayClick() {
        extra = "way:click";
    }

    public void setWayTextClick() {
        extra = "way:textclick";
    }

    public void setWaySlide() {
        extra = "way:slide";
    }

    public void setWithBackground() {
        extra = "type:withbackground";
    }

    @Override
    public String getLuicode() {
        return "访问标签流";
    }

}
