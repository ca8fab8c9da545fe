/*
 * Supplies headline feed cards to a SwipeListView as a ListView adapter built on PageCardAdapter's
 * list. Each row's view type comes from the card's mCardType, but in no-picture mode every type
 * except 6 and 7 becomes 1. getView reuses a recycled BaseCardView when its card type matches the
 * row's type; otherwise it takes one from BaseCardViewCache or builds one. Every list change
 * through setList or addAll rescans card ids into mMaxId and mMinId, and clear() zeroes them. The
 * no-picture flag is static and is reread from settings on each notify.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.BaseCardViewCache;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.CardAdAppView;
import com.sina.app.weiboheadline.view.CardAdBannerView;
import com.sina.app.weiboheadline.view.CardArticleBPicView;
import com.sina.app.weiboheadline.view.CardArticleNoPicView;
import com.sina.app.weiboheadline.view.CardArticlePicsView;
import com.sina.app.weiboheadline.view.CardArticleSPicView;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.List;

public class HeadlineAdapter extends PageCardAdapter {
	public final String TAG = "HeadlineAdapter";
	
	protected Context mContext;
	protected SwipeListView mSwipeListView;
	protected int currentFragmentPosition;
	protected int feedType = 0; //源类别
	public static boolean isNoPic = false;// 是否开启无图模式
	protected BaseCardView view = null;
	/**
	 * Largest and smallest mCardId seen since the last clear(); 0 means no id has been recorded
	 * yet.
	 */
	public long mMaxId, mMinId;

	/**
	 * Inverse of the has_more flag last passed to notifyDataSetChanged(boolean).
	 */
	public boolean mNoMoreContent;

	@Override
	public void notifyDataSetChanged() {
		// Refreshed before super so getItemViewType and getProperView use the current setting when
		// rows are rebound.
		isNoPic = SharedPreferencesUtil.getSetting().no_pic.getVal();
		super.notifyDataSetChanged();
	}

	/**
	 * @param swipeListView
	 * @param currentFragmentPosition
	 * @param context
	 * @param feedType 源类别
	 */
	public HeadlineAdapter(SwipeListView swipeListView,
			int currentFragmentPosition, Context context, int feedType) {
		mSwipeListView = swipeListView;
		this.currentFragmentPosition = currentFragmentPosition;
		mContext = context;
		isNoPic = SharedPreferencesUtil.getSetting().no_pic.getVal();
		this.feedType = feedType;
	}

	public void notifyDataSetChanged(boolean has_more){
		mNoMoreContent = !has_more;
		notifyDataSetChanged();
	}
	
	public void notifyDataSetChanged(List<PageCardInfo> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
    public int getItemViewType(int position) {
		int tp = list.get(position).mCardType;
		// Example: with no-picture mode on, a card of type 3 reports type 1 and shares the
		// text-only layout, while ad types 6 and 7 keep their own.
		if(isNoPic && (tp != 6 && tp != 7)){
			//没图模式和广告样式
			tp = 1;
		}
		return tp;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// ListView requires each getItemViewType result to be below this count, so card types must
		// stay within 0..8.
		return 9;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		view = null;
		try{
			PageCardInfo aCard = list.get(position);
			aCard.setAdapter(this);
			// Reuse needs a BaseCardView whose card type equals this row's view type. In
			// no-picture mode a type 3 card maps to 1, so a recycled view holding a type 3 card
			// fails the check and a fresh view is fetched.
			if(!(convertView instanceof BaseCardView) || getItemViewType(position) != ((BaseCardView)convertView).getPageCardInfo().mCardType){
				view = getProperView(aCard);
				view.setSwipeListView(mSwipeListView);
			}else{
				view = (BaseCardView)convertView;
			}
			// update runs on both reused and new views, binding the card with the default feed
			// page id and this adapter's feedType.
			view.update(aCard, DatabaseUtil.FEED_PAGE_ID_DEFAULT, feedType);
		}catch (Exception e) {
			e.printStackTrace();
			LogPrinter.e(TAG, "card加载发生异常", e);
		}		
		// Reached when the card lookup, view creation or update threw; an empty View keeps the
		// list from receiving null.
		if (view == null) {
			return new View(mContext);
		}
		return view;
	}

	/**
	 * Picks a view class name from the card type and the mode, asks BaseCardViewCache for an
	 * instance under that name, and calls BaseCardView.getBaseCardView on a cache miss. In
	 * no-picture mode only type 6 keeps its ad view; type 7 also gets the no-picture article view
	 * here.
	 */
	private BaseCardView getProperView(PageCardInfo aCard) {
		int card_type = aCard.mCardType;
		String key = "";
		if (isNoPic) {// 无图模式
			if (card_type == 6) {
				key = CardAdAppView.class.getName();
			} else {
				key = CardArticleNoPicView.class.getName();
			}
		} else {
			switch (card_type) {
			case 6:
				key = CardAdAppView.class.getName();
				break;
			case 7:
				key = CardAdBannerView.class.getName();
				break;
			case 2:
			case 5:
				key = CardArticleSPicView.class.getName();
				break;
			case 3:
				key = CardArticleBPicView.class.getName();
				break;
			case 4:
				key = CardArticlePicsView.class.getName();
				break;
			case 1:
				key = CardArticleNoPicView.class.getName();
				break;
			}
		}
		BaseCardView view = BaseCardViewCache.getCachedView(key);
		if (view == null) {
			view = BaseCardView.getBaseCardView(mContext, aCard);
		}
		return view;
	}

	
	@Override
	public void setList(List<PageCardInfo> list) {
		super.setList(list);
		// The scan does not reset the bounds first, so they widen across setList and addAll calls
		// until clear() zeroes them.
		getMinAndMaxID();
	}

	@Override
	public void addAll(int location, List<PageCardInfo> list) {
		super.addAll(location, list);
		getMinAndMaxID();
	}

	@Override
	public void addAll(List<PageCardInfo> list) {
		super.addAll(list);
		getMinAndMaxID();
	}

	@Override
	public void clear() {
		super.clear();
		// Zeroing matters because getMinIdAndMinId treats 0 as "no value yet" and would otherwise
		// keep the old bounds.
		mMaxId = mMinId = 0;
	}

	public void getMinAndMaxID() {
		getMinIdAndMinId(list);
	}

	/**
	 * Widens mMaxId and mMinId to cover every card's mCardId, treating a stored 0 as unset.
	 * Example: starting from 0 with ids 5, 9, 3, the max goes 5 then 9 and the min goes 5 then 3.
	 * When CommonUtils.isEmpty reports the list empty, both stay unchanged.
	 */
	private void getMinIdAndMinId(List<PageCardInfo> data) {

		if (CommonUtils.isEmpty(data))
			return;
		for (PageCardInfo aCard : data) {
			if (mMaxId == 0) {
				mMaxId = aCard.mCardId;
			} else if (mMaxId < aCard.mCardId) {
				mMaxId = aCard.mCardId;
			}

			if (mMinId == 0) {
				mMinId = aCard.mCardId;
			} else if (mMinId > aCard.mCardId) {
				mMinId = aCard.mCardId;
			}
		}
	}

}
