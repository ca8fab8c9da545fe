/*
 * Specializes the main-feed HeadlineAdapter for the float window: rows are bound with
 * DatabaseUtil.FEED_PAGE_ID_FLOAT and the feed type given at construction.
 */
package com.sina.app.weiboheadline.floatwindow.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.mainfeed.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.widget.SwipeListView;

public class FloatHeadlineAdapter extends HeadlineAdapter {

    private int feedType;

    public FloatHeadlineAdapter(SwipeListView mSwipeListView, int currentPosition, Context context, int feedType) {
        // The base receives the feed type as a string; the int copy is kept for the update calls
        // in bindItemViewHolder.
        super(mSwipeListView, context, String.valueOf(feedType));
        this.feedType = feedType;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the first card of the item at this position is shown.
        PageCardInfo cardInfo = items.get(position).getFirstInfo();
        // The base builds the view for the row's type; it is bound here with the float page id.
        BaseCardView view = (BaseCardView) holder.itemView;
        view.setSwipeListView(listView);
        view.update(cardInfo, DatabaseUtil.FEED_PAGE_ID_FLOAT, feedType);//绑定数据刷新
    }


}
