/*
 * Adapts the fresh-news items to a RecyclerView: each item's mCardType is its view type,
 * CardFactory builds a card view for that type, and binding wraps the item and its position in a
 * FeedCard. Every bound card is handed the SwipeListView given to the constructor.
 */
package com.sina.app.weiboheadline.discovery.freshnews;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter.SimpleViewHolder;
import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.widget.SwipeListView;

/**
 * 鲜闻
 */
public class FreshNewsAdapter extends HeaderFooterAdapter<FreshNewsCardInfo> {

    protected SwipeListView swipeListView;

    public FreshNewsAdapter(SwipeListView swipeListView) {
        this.swipeListView = swipeListView;
    }

    @Override
    public int getItemType(int position) {
        // Because the view type is the card type, items of different card types get separate pools
        // of recycled views.
        PageCardInfo cardInfo = items.get(position);
        return cardInfo.mCardType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseCardView card = CardFactory.createCard(viewType);
        return new SimpleViewHolder(card);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PageCardInfo cardInfo = items.get(position);

        BaseCardView view = (BaseCardView) holder.itemView;

        // Set before bind so the card has the list when it binds.
        view.setSwipeListView(swipeListView);
        // The card view is cast from holder.itemView, which createItemViewHolder made from
        // CardFactory, so every holder here wraps a BaseCardView.
        view.bind(new FeedCard(cardInfo, 15, "989", position));
    }

}
