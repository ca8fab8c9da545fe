/*
 * Adapts SmartViewCardInfo items into feed cards. The item type comes from each item's smart-view
 * type, the holder wraps a card made by CardFactory, and binding wraps the item's first info in a
 * FeedCard with the fixed value 4, the channel id and the position. Each list mutation is followed
 * by updateIds, and clear zeroes the inherited maxId and minId.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.mainfeed.adapter.SmartViewCardAdapter;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.List;

public class SmartViewAdapter extends SmartViewCardAdapter {

	protected Context context;
	protected String channelId;

	public SmartViewAdapter(SwipeListView listView, Context context) {
		this.listView = listView;
		this.context = context;
	}

	@Override
	public int getItemType(int position) {
		return items.get(position).getSmartViewType();
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int position) {
		// The int received here is handed straight to CardFactory.createCard.
		BaseCardView cardView = CardFactory.createCard(position);
		return new ArrayListAdapter.SimpleViewHolder(cardView);
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		BaseCardView cardView = (BaseCardView) holder.itemView;
		SmartViewCardInfo info = items.get(position);
		// The swipe list view is attached before bind, on every bind, since holders are reused
		// across positions.
		cardView.setSwipeListView(listView);
		cardView.bind(new FeedCard(info.getFirstInfo(), 4, channelId, position));
	}

	@Override
	public void setItems(List<SmartViewCardInfo> list) {
		super.setItems(list);
		updateIds();
	}

	@Override
	public void addAll(int location, List<SmartViewCardInfo> collection) {
		super.addAll(location, collection);
		updateIds();
	}

	@Override
	public void addAll(List<SmartViewCardInfo> list) {
		super.addAll(list);
		updateIds();
	}

	@Override
	public void clear() {
		super.clear();
		// Zeroing both makes the next range update treat them as unset.
		maxId = 0;
		minId = 0;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	public void updateIds() {
		updateIdRange(items);
	}

	/**
	 * In the loop, a 0 in maxId or minId means unset: the first value is taken as is, and later
	 * ones only widen the range. For example, items with (max, min) of (50, 10) and then (80, 20)
	 * leave maxId 80 and minId 10.
	 */
	private void updateIdRange(List<SmartViewCardInfo> itemList) {
		if (CommonUtils2.isNotEmpty(itemList)) {
			return;
		}

		for (SmartViewCardInfo item : itemList) {
			long tMaxId = item.getMaxId();
			long tMinId = item.getMinId();

			if (maxId == 0) {
				maxId = tMaxId;
			} else {
				if (maxId < tMaxId) {
					maxId = tMaxId;
				}
			}

			if (minId == 0) {
				minId = tMinId;
			} else {
				if (minId > tMinId) {
					minId = tMinId;
				}
			}
		}
	}

}
