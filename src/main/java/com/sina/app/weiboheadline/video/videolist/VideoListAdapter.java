/*
 * Adapter for the video list screen. Each item's mCardType is the view type, CardFactory builds
 * the card view for that type, and the view is cast to CardArticleVideoListView. On every bind the
 * view gets the playback controller, the action flag and category, and the swipe list view, then a
 * new FeedCard wrapping the item and a dark-mode setting that differs for the first row.
 */
package com.sina.app.weiboheadline.video.videolist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.mainfeed.adapter.PageCardAdapter;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.view.CardArticleVideoListView;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.widget.SwipeListView;

public class VideoListAdapter extends PageCardAdapter {
    private AutoPlayUtils.PlaybackStateListener controller;

    private boolean actionFlag;
    private String actionCateId;

    protected SwipeListView swipeListView;

    public VideoListAdapter(AutoPlayUtils.PlaybackStateListener controller,
                            boolean actionFlag,
                            String actionCateId,
                            SwipeListView swipeListView) {
        this.controller = controller;
        this.actionFlag = actionFlag;
        this.actionCateId = actionCateId;
        this.swipeListView = swipeListView;
    }

    @Override
    public int getItemType(int position) {
        // The view type is the card type of each item; VideoListActivity sets it to the video-list
        // type before handing the card on.
        return items.get(position).mCardType;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The cast throws ClassCastException if CardFactory returns a view of another class for a
        // given type.
        CardArticleVideoListView cardView = (CardArticleVideoListView) CardFactory.createCard(viewType);
        return new ArrayListAdapter.SimpleViewHolder(cardView);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders are recycled, so every shared setting is applied again on each bind rather than
        // once at creation.
        CardArticleVideoListView cardView = (CardArticleVideoListView) viewHolder.itemView;
        cardView.setVideoListController(controller);
        cardView.setActionData(actionFlag, actionCateId);
        cardView.setSwipeListView(swipeListView);
        PageCardInfo item = items.get(position);
        // A fresh FeedCard is built on each bind with shown reset to false, so a rebound row is
        // treated as not yet shown.
        FeedCard feedCard = new FeedCard(item, 14, "", position);
        feedCard.shown = false;
        cardView.bind(feedCard);

        // 设置第一个item
        if (position == 0) {
            cardView.applyDarkMode(true, true, false);
        } else {
            cardView.applyDarkMode(false, true, false);
        }
    }
}
