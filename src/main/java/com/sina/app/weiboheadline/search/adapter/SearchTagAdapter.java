/*
 * Card list adapter that, when tags are set, prepends one tag attention row at position 0 with
 * view type 257 and shifts every card row down by one. getItemCount, getItemType and
 * bindItemViewHolder all apply the same one-row offset, so while tags exist the index into items
 * is position - 1. setTags and clearTags only change the tag list, so the caller must notify the
 * adapter for the extra row to appear or disappear.
 */
package com.sina.app.weiboheadline.search.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.mainfeed.adapter.PageCardAdapter;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.search.model.SearchTag;
import com.sina.app.weiboheadline.search.view.TagAttentionViewGroup;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class SearchTagAdapter extends PageCardAdapter {

    protected SwipeListView swipeListView;
    protected Activity activity;
    /**
     * Passed unchanged to every FeedCard built in bindItemViewHolder.
     */
    protected String tagCardId = "999998";
    private List<SearchTag> tags;

    public SearchTagAdapter(SwipeListView swipeListView, Activity activity) {
        this.swipeListView = swipeListView;
        this.activity = activity;
		// Created once and never replaced, so tags is never null; setTags and clearTags change
		// only its contents.
		tags = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // Adds the tag row to the count; with 4 cards and some tags, the count is 5.
        return hasTags() ? count + 1 : count;
    }

    @Override
    public int getItemType(int position) {
        // Without tags, positions map straight to items; with tags, position 0 is the tag row and
        // position 3 reads items.get(2).
        if (tags == null || tags.isEmpty()) {
            return items.get(position).mCardType;
        } else {
            // 有标签时第0项为标签关注卡片
            return (position == 0) ? 
                    257 : items.get(position - 1).mCardType;
        }
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ArrayListAdapter.SimpleViewHolder holder;
        // The tag row gets a TagAttentionViewGroup; every other type is built by CardFactory from
        // the card type.
        if (viewType == 257) {
            holder = new ArrayListAdapter.SimpleViewHolder(new TagAttentionViewGroup(activity));
        } else {
            BaseCardView view = CardFactory.createCard(viewType);
            holder = new ArrayListAdapter.SimpleViewHolder(view);
        }
        return holder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The row is recognised by its view class, not by its position.
        if (holder.itemView instanceof TagAttentionViewGroup) {
            TagAttentionViewGroup tagAttention = (TagAttentionViewGroup) holder.itemView;
            tagAttention.bindTags(tags);

        } else {
            // Converts the adapter position into an index into items.
            position = hasTags() ? position - 1 : position;
            // Any failure while binding is logged, and the card keeps whatever it showed
            // before.
            try {
                BaseCardView cardView = (BaseCardView) holder.itemView;
                cardView.setSwipeListView(swipeListView);
                SmartViewCardInfo sci = SmartViewCardInfo.getSmartViewCardInfo
                        (items.get(position));
                FeedCard card = new FeedCard(sci.getFirstInfo(), 5, tagCardId, position);
                cardView.bind(card);
            } catch (Exception e) {
                LogPrinter.logError("SearchTagAdapter", "bind card failed at position " + position, e);
            }
        }
    }

    private boolean hasTags() {
        return tags != null && !tags.isEmpty();
    }

    /**
     * Copies the given entries into the adapter's own list; null clears it.
     */
    public void setTags(List<SearchTag> tags) {
        List<SearchTag> t;
        if (null == tags) {
            t = new ArrayList<>();
        } else {
            t = tags;
        }
        this.tags.clear();
        this.tags.addAll(t);
    }

    public void clearTags() {
        tags.clear();
    }
}
