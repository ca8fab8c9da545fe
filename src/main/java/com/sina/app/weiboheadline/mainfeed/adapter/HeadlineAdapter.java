/*
 * Feed adapter for one channel with two kinds of rows. GROUP_CARD rows use a SmartCardView that
 * gathers several cards under a title and a bottom bar. Every other type gets a CardFactory card,
 * bound through a FeedCard whose pinned and shown flags come from the next item's type. A bind
 * failure is logged, announced in a toast and reported, and a TextView with the first card's title
 * is kept as the current view. The class also finds the card holding a given object id, marks the
 * first unfollowed card as recommended and updates a card's followed flag.
 */
package com.sina.app.weiboheadline.mainfeed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.log.CrashReporter;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.view.smartcard.AttentionTitleCard;
import com.sina.app.weiboheadline.view.smartcard.SmartCard;
import com.sina.app.weiboheadline.view.smartcard.SmartCardView;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.List;

public class HeadlineAdapter extends SmartViewCardAdapter {

	private Context context;
	private String channelId = "0";

	public HeadlineAdapter(SwipeListView mListView, Context context, String channelId) {
		super();
		this.listView = mListView;
		this.context = context;
        this.channelId = channelId;
	}

	@Override
	public int getItemType(int index) {
		return items.get(index).getSmartViewType();
	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		if (viewType == AceModel.GROUP_CARD) {
			SmartCardView cardView = new SmartCardView(HeadlineApplication.getInstance());
			return new ArrayListAdapter.SimpleViewHolder(cardView);
		} else {
			BaseCardView view = CardFactory.createCard(viewType);
			return new ArrayListAdapter.SimpleViewHolder(view);
		}
	}

	/**
	 * currentView is the view bound last; the crash report and the entry animation at the end of
	 * bindItemViewHolder both use it.
	 */
	private final String tag = "HeadlineAdapter";
	private View currentView;

	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {

		final int type = getItemType(position);
		SmartViewCardInfo cardInfo = items.get(position);

		try {
			// If a GROUP_CARD holder does not hold a SmartCardView, the native branch handles it.
			if (type == AceModel.GROUP_CARD
					&& holder.itemView instanceof SmartCardView) {
				// 处理智能卡片【多张高质量卡片的聚合】
				final SmartCardView cardView = (SmartCardView) holder.itemView;

				// 同一数据且未变化时只刷新标题
				if (cardView.getCurrentCardInfo() == cardInfo
						&& !cardView.getCurrentCardInfo().mHasChanged) {
					// Reference equality plus a clear mHasChanged means this exact item is already
					// drawn, so only an AttentionTitleCard title is refreshed; the early return
					// also skips the entry animation.
					final SmartCard cardTitle = cardView.getCardTitle();
					if (cardTitle instanceof AttentionTitleCard) {
						((AttentionTitleCard) cardTitle).refreshTitle(position,
								cardInfo);
					}

					return;
				}
				// Full rebuild: the old cards are cleared before the new data, title and bottom
				// bar are bound.
				cardView.clearCards();
				cardView.setData(cardInfo,
						0, channelId,
						position, listView);

				SmartCard cardTitle = SmartCardView.createCardTitle(cardInfo);
				cardView.setCardTitle(cardTitle);
				cardTitle.bindCard(cardView.getTitleBarLayout(), cardInfo, position,
						this, cardView);

				// A non-empty guideText shows a brief in the bottom bar; otherwise the bar is
				// emptied, for attention groups and all other groups alike.
				if (!TextUtils.isEmpty(cardInfo.guideText)) {
					cardTitle.bindBrief(cardView.getBottomBarLayout(), cardInfo);
				} else if (cardInfo.mGroupCardType == SmartViewCardInfo.GROUP_ATTENTION) {
					// 组卡片不显示
					cardView.getBottomBarLayout().removeAllViews();
				} else {
					cardView.getBottomBarLayout().removeAllViews();
				}

				// Clearing mHasChanged after a full bind lets the next bind of the same item take
				// the title-only path above.
				if (cardView.getCurrentCardInfo().mHasChanged) {
					// 执行一遍后还原
					cardView.getCurrentCardInfo().mHasChanged = false;
				}

				currentView = cardView;
			} else {
				// 原生卡片
				BaseCardView cardView = (BaseCardView) holder.itemView;
				cardView.setSwipeListView(listView);
				FeedCard cardData = new FeedCard(cardInfo.getFirstInfo(), 0, channelId,
						position);

				{
					// E.g. types [A, GROUP] make item 0 pinned; [A, BLANK] make it neither pinned
					// nor shown; [A, B] make it shown.
					cardData.pinned = isBeforeSmartCard(position);
					if (!cardData.pinned) {
						cardData.shown = isLastInSection(position);
					}
				}

				cardView.bind(cardData);
				currentView = cardView;
			}
		} catch (Exception e) {
			LogPrinter.logError(tag, "card  【" + position + "】  加载发生异常", e);
			CommonUtils2.showShortToast("feed流getView加载异常了！！！");
			CrashReporter.report(e, currentView + "。\n" + items.get(position).toString());

			final TextView textView = new TextView(context);
			String title = "未知标题";
			if (cardInfo != null && cardInfo.getPageCardInfoList() != null
					&& cardInfo.getPageCardInfoList().size() > 0) {
				PageCardInfo cardInfo0 = cardInfo.getPageCardInfoList().get(0);
				if (!TextUtils.isEmpty(cardInfo0.mCardTitle)) {
					title = cardInfo0.mCardTitle;
				}
			}
			textView.setText(title);
			currentView = textView;
		}

		/*
		 * 播放动画
		 */
		if (cardInfo.getFirstInfo().isShowWithAnim) {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.top_to_down);
			// The animation runs once per item, because isShowWithAnim is cleared right after it
			// starts.
			currentView.startAnimation(animation);
			cardInfo.getFirstInfo().isShowWithAnim = false;
		}
	}

	/**
	 * False only when the next item is CARD_BLANK or CARD_OFFLINE; the last item always counts as
	 * last.
	 */
	public boolean isLastInSection(int pos) {
		if (pos + 1 < getSize()) {
			final int nextType = getItemType(pos + 1);
			return nextType != AceModel.CARD_BLANK
					&& nextType != AceModel.CARD_OFFLINE;
		}
		return true;
	}

	/**
	 * True when the next item is GROUP_CARD and this one is not.
	 */
	public boolean isBeforeSmartCard(int pos) {
		final int type = getItemType(pos);
		if (pos + 1 < getSize()
				&& type != AceModel.GROUP_CARD
				&& getItemType(pos + 1) == AceModel.GROUP_CARD) {
			return true;
		}

		return false;
	}


	@Override
	public void setItems(List<SmartViewCardInfo> items) {
		super.setItems(items);
        updateIds();
	}

	@Override
	public void addAll(int pos, List<SmartViewCardInfo> insert) {
		super.addAll(pos, insert);
        updateIds();
	}

	@Override
	public void addAll(List<SmartViewCardInfo> update) {
        super.addAll(update);
        updateIds();

	}

	public String getChannelId() {
		return channelId;
	}


	/**
	 * 遍历当前adapter中的items(包含card)，寻找pageCardInfo所属card
	 * @param pageCardInfo 要寻找的pageCardInfo
	 * @return 寻找到的SmartViewCardInfo，找不到返回null
	 */
	public SmartViewCardInfo findSmartCard(PageCardInfo pageCardInfo) {
		if (pageCardInfo == null) {
			throw new IllegalArgumentException("pagetCardInfo can not be null!");
		}
		List<SmartViewCardInfo> items = getItems();
		for (SmartViewCardInfo item : items) {
			List<PageCardInfo> pageCardInfoList = item.getPageCardInfoList();
			for (PageCardInfo info : pageCardInfoList) {
				if (TextUtils.equals(info.mObjectId, pageCardInfo.mObjectId)) {
					return item;
				}
			}
		}
		return null;
	}


	/**
	 * 将第一个未关注的卡片标记为推荐
	 * @param items 卡片列表
	 * @return 是否找到并标记了推荐卡片
	 */
	public static boolean updateIdRange(
			List<SmartViewCardInfo> items) {
		boolean recommendStarted = false;
		for (int i = 0, len = items.size(); i < len; i++) {
			SmartViewCardInfo info = items.get(i);
			if (!info.followed) {
				// 是推荐
				info.isRecommend = true;
				recommendStarted = true;
				break;
			}
		}
		return recommendStarted;
	}

	/**
	 * Only the first card with a matching id changes. The adapter is notified even when nothing
	 * matches, and any exception is printed rather than passed to the caller.
	 */
	public void updateFollowed(String channelId, boolean followed){
		try {
			List<SmartViewCardInfo> infoList = getItems();
			for (SmartViewCardInfo card : infoList) {
				if (card.id.equals(channelId)) {
					card.followed = followed;
					break;
				}
			}
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
