/*
 * SmartViewCardInfo counterpart of BlankPageCardInfo: its type is CARD_BLANK and it also stores
 * the category id passed in.
 */
package com.sina.app.weiboheadline.ui.model;

public class BlankPageCardInfoGroup extends SmartViewCardInfo {
    private static final long serialVersionUID = -7507326346595599537L;
    
    public static final int TYPE_FROM_PULL_DOWN = 1;
    public static final int TYPE_FROM_PULL_UP = 2;
    
    public int hintType = TYPE_FROM_PULL_DOWN;
    private String lastUpdateTime = "";
   
    
    public BlankPageCardInfoGroup(int hintType,String cateId) {
    	smartViewType = AceModel.CARD_BLANK;
        this.hintType = hintType;
        mCateId = cateId;
    }
    
    public void setLastUpdateTime(String time) {
        lastUpdateTime = time;
    }
    
    @Override
    public String toString() {
        // Uses the same "BlankPageCardInfo" prefix as the single card, so the two print alike,
        // e.g. "BlankPageCardInfo 1".
        return "BlankPageCardInfo " + hintType;
    }
}
