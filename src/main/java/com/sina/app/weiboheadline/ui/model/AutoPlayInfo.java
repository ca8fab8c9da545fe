/*
 * Carries the video info and thumbnail images of one card, identified by object id.
 */
package com.sina.app.weiboheadline.ui.model;

import android.text.TextUtils;

import java.util.List;

public class AutoPlayInfo {
    private String mObjectId;
    private CardVideoInfo mCardVideoInfo;
    private List<CardImage> mCardThumbnail;
    public CardVideoInfo getCardVideoInfo() {
        return mCardVideoInfo;
    }
    public void setCardVideoInfo(CardVideoInfo mCardVideoInfo) {
        this.mCardVideoInfo = mCardVideoInfo;
    }
    public String getObjectId() {
        return mObjectId;
    }
    public void setObjectId(String mObjectId) {
        this.mObjectId = mObjectId;
    }
    
    public List<CardImage> getCardThumbnail(){
    	return mCardThumbnail;
    }
    
    public void setCardThumbnail(List<CardImage> imags){
    	this.mCardThumbnail = imags;
    }
    /**
     * Returns the given instance unchanged when its object id equals objectId, ignoring the new
     * video and thumbnails; otherwise, or when it is null, builds a fresh one from the arguments.
     * TextUtils.equals treats two null ids as equal, so a null id matches a null objectId.
     */
    public static AutoPlayInfo createAutoPlayInfo(AutoPlayInfo autoPlayInfo,String objectId, CardVideoInfo cardVideoInfo,List<CardImage> cardThumbnail){
        if(autoPlayInfo == null || !TextUtils.equals(autoPlayInfo.getObjectId(), objectId)){
            autoPlayInfo = new AutoPlayInfo();
            autoPlayInfo.setObjectId(objectId);
            autoPlayInfo.setCardVideoInfo(cardVideoInfo);
            autoPlayInfo.setCardThumbnail(cardThumbnail);
        }
        return autoPlayInfo;
    }
}
