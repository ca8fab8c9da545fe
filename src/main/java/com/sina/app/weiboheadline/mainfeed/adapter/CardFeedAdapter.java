/*
 * Feed adapter for one category: each item's smart view type picks the card that CardFactory
 * builds, and binding wraps the item's first info in a FeedCard with the category id and position.
 * Two checks on the next item's type set the FeedCard flags. Every list change runs updateIds
 * after the parent has updated the items.
 */
package com.sina.app.weiboheadline.mainfeed.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.HintCard;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.List;

public class CardFeedAdapter extends SmartViewCardAdapter {

    public String cateId;


    public CardFeedAdapter(String cateId, SwipeListView mListView) {
        super();
        this.cateId = cateId;
        listView = mListView;
    }

    @Override
    public int getItemType(int index) {
        return items.get(index).getSmartViewType();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is the value returned by getItemType, so CardFactory receives the item's smart
        // view type.
        BaseCardView view = CardFactory.createCard(viewType);
        return new ArrayListAdapter.SimpleViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseCardView cardView = (BaseCardView) holder.itemView;
        SmartViewCardInfo cardInfo = items.get(position);
        // CARD_BLANK views are cast to HintCard, so CardFactory must build a HintCard for
        // CARD_BLANK.
        if (cardInfo.getSmartViewType() == AceModel.CARD_BLANK) {
            ((HintCard) cardView).setIsVideo(true);
        }

        cardView.setSwipeListView(listView);
        FeedCard cardData = new FeedCard(cardInfo.getFirstInfo(), 2, cateId, position);
        {
            // shown is set only when pinned is false, so a pinned card keeps the FeedCard default
            // for shown. E.g. with types [A, VIDEO_FEED], item 0 is pinned; with [A, BLANK] it is
            // neither pinned nor shown; with [A, B] it is shown.
            cardData.pinned = isFirstOfSection(position);
            if (!cardData.pinned) {
                cardData.shown = isLastOfSection(position);
            }
        }
        cardView.bind(cardData);
    }

    @Override
    public void setItems(List<SmartViewCardInfo> items) {
        super.setItems(items);
        updateIds();
    }

    @Override
    public void addAll(int pos, List<SmartViewCardInfo> insert) {
        super.addAll(pos, insert);
        updateIds();
    }

    @Override
    public void addAll(List<SmartViewCardInfo> update) {
    	super.addAll(update);
        updateIds();
    }

    /**
     * True when the next item is CARD_VIDEO_FEED and this one is not. The last item is never
     * first of a section.
     */
    public boolean isFirstOfSection(int index) {
        if (index + 1 < getSize() &&
                getItemType(index) != AceModel.CARD_VIDEO_FEED &&
                getItemType(index + 1) == AceModel.CARD_VIDEO_FEED) {
            return true;
        }
        return false;
    }

    /**
     * Only a following CARD_BLANK makes this false; the last item, or one followed by any other
     * type, counts as last.
     */
    public boolean isLastOfSection(int index) {
        if (index + 1 >= getSize()) {
            return true;
        }

        int nextItemType = getItemType(index + 1);
        if ((nextItemType == AceModel.CARD_BLANK)) {
            return false;
        }
        return true;
    }

}
