/*
 * RecyclerView adapter over the inherited PageCardInfo items that works like the selectable card
 * adapter, but binds with 6 and cardListId and has no selection helpers. CardFactory creates a
 * card view for each mCardType. Binding wraps the item in SmartViewCardInfo and hands the shared
 * SwipeListView to every card.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.widget.SwipeListView;

public class SmartCardAdapter extends com.sina.app.weiboheadline.mainfeed.adapter.PageCardAdapter {

    protected SwipeListView swipeListView;
    protected Context context;
    protected String cardListId = "999996";

    public SmartCardAdapter(SwipeListView swipeListView, Context context){
        this.swipeListView = swipeListView;
        this.context = context;
    }
    @Override
    public int getItemType(int position) {
        return items.get(position).mCardType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseCardView view = CardFactory.createCard(viewType);
        return new ArrayListAdapter.SimpleViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only the first info of the smart card is bound. Any exception is logged, and the view
        // is hidden so it does not show a previous item's content.
        try {
            BaseCardView view = (BaseCardView) viewHolder.itemView;
            SmartViewCardInfo smartViewCardInfo = SmartViewCardInfo.getSmartViewCardInfo(items.get(position));
            view.setSwipeListView(swipeListView);
            view.bind(new FeedCard(smartViewCardInfo.getFirstInfo(), 6, cardListId, position));
            // Made visible only after bind returns, so a successful bind restores a recycled row
            // that an earlier failure had hidden.
            view.setVisibility(View.VISIBLE);
        }catch (Exception e){
            LogPrinter.logError("SmartCardAdapter", "bind failed at position " + position, e);
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }
}
