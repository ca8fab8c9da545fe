/*
 * Binds feed cards for a tag detail list on top of SmartCardAdapter. Each item is wrapped in a
 * FeedCard with the fixed value 6, the tagId and the position, and the card gets the swipe list
 * view first.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.widget.SwipeListView;

public class TagDetailAdapter extends SmartCardAdapter {

    /**
     * A protected default, so subclasses and classes in this package can replace it before
     * binding.
     */
    protected String tagId = "999994";

    public TagDetailAdapter(SwipeListView swipeListView, Context context) {
        super(swipeListView, context);
    }
    
    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any failure in the cast or the bind is logged and swallowed, so one bad item does not
        // abort binding of the other rows.
        try {
            BaseCardView cardView = (BaseCardView) holder.itemView;
            cardView.setSwipeListView(swipeListView);
            cardView.bind(new FeedCard(items.get(position), 6, tagId, position));
        } catch (Exception e) {
            LogPrinter.logError("TagDetailAdapter", "onBindViewHolder error", e);
        }
    }
}
