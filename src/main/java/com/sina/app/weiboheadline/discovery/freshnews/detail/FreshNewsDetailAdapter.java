/*
 * Adapts a list of FreshNewsCardInfo2 items to RecyclerView cards on top of HeaderFooterAdapter.
 * Each item's type becomes its view type, CardFactory builds the matching FNBaseCardView for that
 * type, and binding hands the card a CardParams for the item. The SwipeListView passed in is only
 * stored in the shown code.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.FreshNewsCardInfo2;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.view.freshnews.FNBaseCardView;
import com.sina.app.weiboheadline.widget.SwipeListView;

public class FreshNewsDetailAdapter extends
        HeaderFooterAdapter<FreshNewsCardInfo2> {
    protected SwipeListView listView;

    public FreshNewsDetailAdapter(SwipeListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public int getItemType(int position) {
        // The item's own type picks the view type, so cards of different layouts can share one
        // list and be recycled by type.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,
                                                    int viewType) {
        FNBaseCardView item = CardFactory.createFreshNewsCard(viewType);
        return new ArrayListAdapter.SimpleViewHolder(item);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        FreshNewsCardInfo2 item = items.get(position);
        FNBaseCardView card = (FNBaseCardView) holder.itemView;
        // The int argument selects the viewType constructor. Every card therefore binds with
        // viewType 1 and with showTitle and showAvatar left at true, whatever the item's type.
        card.bind(new CardParams(item, position, 1));
    }

}
