/*
 * Groups SmartViewCardInfo items under one header entry with an id, title and followed flag, and
 * collects the PageCardInfo cards they contain.
 */
package com.sina.app.weiboheadline.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttentionViewCardInfo extends AceModel implements Serializable {
    private static final long serialVersionUID = -8063263935867986443L;
    private List<SmartViewCardInfo> mItems = new ArrayList<SmartViewCardInfo>();
    public boolean isHeader = false;
    public boolean followed = false;
    public String id;
    public String title;

 
    
    /**
     * Copies the given items into the own list, so later changes to the caller's list do not show
     * here.
     */
    public void setItems(List<SmartViewCardInfo> mItems) {
        this.mItems.clear();
        this.mItems.addAll(mItems);
    }

    public List<SmartViewCardInfo> getmItems(){
        return mItems;
    }
    
    public SmartViewCardInfo getItemModel(int position) {
        return mItems.get(position);
    }
    
    
    public int getItemSize() {
        return mItems.size();
    }
    

    /**
     * Flattens every item's pageCardInfoList into a new list in item order; e.g. items with 2 and
     * 3 cards give 5.
     */
    public List<PageCardInfo> getPageCardInfoAll() {
        List<PageCardInfo> pageCardInfos = new ArrayList<PageCardInfo>();
        for (SmartViewCardInfo smartViewCardInfo :mItems ) {
            pageCardInfos.addAll(smartViewCardInfo.pageCardInfoList);
        }
        return pageCardInfos;
    }
    
    public List<PageCardInfo> getPageCardInfo(SmartViewCardInfo smartViewCardInfo){
        List<PageCardInfo> pageCardInfos = new ArrayList<PageCardInfo>();
        pageCardInfos.addAll(smartViewCardInfo.pageCardInfoList);
        return pageCardInfos;
    
    }
    
    /**
     * Scans all items without stopping at a match, so when several items know the oid the last
     * one's card is returned; null when none match.
     */
    public PageCardInfo getPageCardInfo(String oid){
    	PageCardInfo result = null;
    	for (SmartViewCardInfo smartView : getmItems()) {
    		PageCardInfo cardInfo = smartView.getPageCardInfo(oid);
    		if (cardInfo != null){
    			result = cardInfo;
    		}
		}
    	return result;
    }
}
