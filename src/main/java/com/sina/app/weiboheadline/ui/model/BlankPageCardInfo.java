/*
 * PageCardInfo of type CARD_BLANK (1) that carries a hint type, meant to be TYPE_FROM_PULL_DOWN or
 * TYPE_FROM_PULL_UP, and a last update time string.
 */
package com.sina.app.weiboheadline.ui.model;

public class BlankPageCardInfo extends PageCardInfo {
    private static final long serialVersionUID = -405190440805945439L;
    
    public static final int TYPE_FROM_PULL_DOWN = 1;
    public static final int TYPE_FROM_PULL_UP = 2;
    
    public int hintType = TYPE_FROM_PULL_DOWN;
    private String lastUpdateTime = "";
   
    
    public BlankPageCardInfo(int hintType) {
        mCardType = CARD_BLANK;
        this.hintType = hintType;
    }
    
    public void setLastUpdateTime(String time) {
        lastUpdateTime = time;
    }
    
    @Override
    public String toString() {
        // Example: hint type 2 gives "BlankPageCardInfo 2".
        return "BlankPageCardInfo " + hintType;
    }
}
