/*
 * RecyclerView adapter over the PageCardInfo list inherited from the mainfeed PageCardAdapter,
 * reached here through the dataList alias. mCardType selects the view type and CardFactory builds
 * each card. The selection helpers read and write isSelected on those shared items. The remove
 * methods only edit the list, so callers must notify the adapter afterwards. computeMinFtime scans
 * the items for the smallest nonzero ftime.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Card list with multi-select through PageCardInfo.isSelected. Binding passes 3 and feedId to
 * FeedCard, and a row that fails to bind is logged and hidden.
 */
public class PageCardAdapter extends com.sina.app.weiboheadline.mainfeed.adapter.PageCardAdapter {

    protected SwipeListView swipeListView;
    protected String feedId = "999999";
    /**
     * Holds the same list object as the inherited items at construction, so edits through either
     * name change the one list.
     */
    protected final List<PageCardInfo> dataList = items;
    /**
     * Public cache that every computeMinFtime call overwrites, including calls with a list other
     * than dataList.
     */
    public long minFtime;
    public PageCardAdapter(SwipeListView swipeListView){
        this.swipeListView = swipeListView;
    }
    @Override
    public int getItemType(int position) {
        return dataList.get(position).mCardType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseCardView view = CardFactory.createCard(viewType);
        return new ArrayListAdapter.SimpleViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // Reset first because a recycled holder may still be hidden from an earlier failed
            // bind.
            viewHolder.itemView.setVisibility(View.VISIBLE);
            BaseCardView view = (BaseCardView) viewHolder.itemView;
            SmartViewCardInfo smartViewCardInfo = SmartViewCardInfo.getSmartViewCardInfo(dataList.get(position));
            view.setSwipeListView(swipeListView);
            view.bind(new FeedCard(smartViewCardInfo.getFirstInfo(), 3, feedId, position));
        } catch (Exception e){
            LogPrinter.logError("PageCardAdapter", "bind failed at position " + position, e);
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

    public void deselectAll(){
        for (int i=0; i< dataList.size();i++){
            dataList.get(i).isSelected = false;
        }
    }

    public void selectAll(){
        for (int i=0; i< dataList.size();i++){
            dataList.get(i).isSelected = true;
        }
    }

    public boolean hasSelection(){
        for (int i=0; i< dataList.size();i++){
            if(dataList.get(i).isSelected)
                return true;
        }
        return false;
    }

    public int getSelectedCount() {
        int count=0;
        for (int i=0; i< dataList.size();i++){
            if(dataList.get(i).isSelected)
                count++;
        }
        return count;
    }

    public ArrayList<PageCardInfo> getSelectedCards(){
        ArrayList<PageCardInfo> result = new ArrayList<>();
        for (int i=0; i< dataList.size();i++){
            if(dataList.get(i).isSelected)
                result.add(dataList.get(i));
        }
        return result;
    }

    public void removeSelected(){
        // Walks backwards so each removal shifts only indices already checked; walking forward
        // over [selected, selected] would skip the second.
        for (int i=dataList.size()-1; i>=0;i--){
            if(dataList.get(i).isSelected)
                dataList.remove(i);
        }
    }

    public void removeCardById(String newid){
        // Scans from the end and stops at the first hit, so only the last card with that id is
        // removed. Cards with an empty id never match.
        for (int i=dataList.size()-1; i>=0;i--){
            if(!TextUtils.isEmpty(dataList.get(i).mCardNewId)&& dataList.get(i).mCardNewId.equals(newid)) {
                dataList.remove(i);
                break;
            }
        }
    }

    public long getMinFtime(){
        return computeMinFtime(dataList);
    }

    /**
     * 0 marks "unset", so a zero ftime is skipped and the next value restarts the minimum. For
     * example, [50, 0, 30] gives 50, then 0, then 30, so the result is 30. A null or empty list
     * returns −1; all zeros return 0.
     */
    public long computeMinFtime(List<PageCardInfo> pageCards) {
        minFtime = 0;
        if(!CommonUtils.isEmpty(pageCards)){
            for(PageCardInfo pageCardInfo : pageCards){
                if(minFtime == 0){
                    minFtime = pageCardInfo.ftime;
                } else {
                    minFtime  = minFtime > pageCardInfo.ftime ? pageCardInfo.ftime : minFtime;
                }
            }
            return minFtime;
        }
        return -1;
    }
}
