/*
 * Feeds GroupNewsData items into a RecyclerView with header and footer support from
 * HeaderFooterAdapter. Every row shares one view type and gets a freshly built GroupCardView
 * wrapped in a simple holder, and binding hands the item at that position to the card.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;
import com.sina.app.weiboheadline.ui.model.GroupNewsData;
import com.sina.app.weiboheadline.view.GroupCardView;

public class GroupNewsAdapter extends HeaderFooterAdapter<GroupNewsData> {
    protected Context context;

    public GroupNewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 for every position, so all item rows share a single holder pool.
     */
    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int position) {
        // The stored context is used only to construct these card views.
        return new ArrayListAdapter.SimpleViewHolder(new GroupCardView(context));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createItemViewHolder only ever wraps a GroupCardView.
        GroupCardView cardView = (GroupCardView) holder.itemView;
        GroupNewsData data = items.get(position);
        cardView.setData(data);
    }
}
