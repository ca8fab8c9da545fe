/*
 * Binds search result cards into RecyclerView holders whose item views are BaseCardViews, reading
 * from PageCardAdapter's dataList. The row type follows the card's mCardType, except that in
 * no-picture mode every type but ad types 6 and 7 becomes 1. getMinfTime finds the earliest ftime
 * among the cards.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.List;

public class SearchAdapter extends PageCardAdapter {
	protected SwipeListView mSwipeListView;
	protected Context mContext;
	protected int feedType = 999998;
	public long minFtime;
	public static boolean isNoPic = false;// 是否开启无图模式
	protected BaseCardView view = null;

	/**
	 * Rereads the no-picture setting before refreshing so getItemType uses the current mode.
	 */
	public void notifyCardsChanged() {
		isNoPic = SharedPreferencesUtil.getSetting().no_pic.getVal();
		notifyDataSetChanged();
	}

	public SearchAdapter(SwipeListView mSwipeListView, Context context) {
		super(mSwipeListView);
		this.mSwipeListView = mSwipeListView;
		mContext = context;
		isNoPic = SharedPreferencesUtil.getSetting().no_pic.getVal();
	}

	@Override
	public int getItemType(int position) {
		int tp = dataList.get(position).mCardType;
		if (isNoPic && (tp != 6 && tp != 7)) {
			// 没图模式和广告样式
			tp = 1;
		}
		return tp;
	}

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		view = null;
		try {
			PageCardInfo aCard = dataList.get(position);
			aCard.setAdapter(this);
			// The holder's itemView is cast to BaseCardView; a view of another class throws here,
			// is only logged, and leaves the row unbound.
			view = (BaseCardView) holder.itemView;
			view.setSwipeListView(mSwipeListView);
			view.update(aCard, DatabaseUtil.FEED_PAGE_ID_SEARCH, feedType);
		} catch (Exception e) {
			LogPrinter.logError("SearchAdapter", "bindItemViewHolder failed at position " + position, e);
		}
	}

	public long getMinfTime() {
		return getMinfTime(dataList);
	}

	/**
	 * Resets minFtime, then keeps the smallest ftime, treating 0 as unset. Example: ftimes 300,
	 * 100, 200 give 100. For an empty list it returns -1 and leaves minFtime at 0.
	 */
	public long getMinfTime(List<PageCardInfo> data) {
		minFtime = 0;
		if (CommonUtils.isEmpty(data))
			return -1;
		for (PageCardInfo aCard : data) {
			if (minFtime == 0) {
				minFtime = aCard.ftime;
			} else if (minFtime > aCard.ftime) {
				minFtime = aCard.ftime;
			}
		}
		return minFtime;
	}

}
