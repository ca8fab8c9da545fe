/*
 * Abstract FrameLayout base for feed cards: bind(FeedCard) copies the card's page id, category id
 * and position into fields, creates the footer and favor popup once, sets up or hides the
 * swipe-selection column, and lets the subclass's bindCard fill the content. After that it binds
 * the footer, the first-point header, the famous-users header and the divider. CardClickListener
 * reads the same fields at tap time to mark the card read, log it, maybe request related
 * recommendations, and start the target screen. A successful recommendation response inserts a new
 * card right after this card's position in the list adapter.
 */
package com.sina.app.weiboheadline.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.browser.util.ToutiaoBrowserUtil;
import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.dao.cache.RelativeRecommendDao;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsCardInfo;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsDetailActivity;
import com.sina.app.weiboheadline.event.IntentResultHolder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ObjectPfidAction;
import com.sina.app.weiboheadline.log.action.TopArticleClickAction;
import com.sina.app.weiboheadline.mainfeed.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.mainfeed.adapter.SmartViewCardAdapter;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.request.PositiveFeedBackRequest;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.Point;
import com.sina.app.weiboheadline.ui.model.RelativeRecommendArticle;
import com.sina.app.weiboheadline.ui.model.RelativeRecommendData;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.utils.VerifiedIcons;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.view.footer.CardFooterView;
import com.sina.app.weiboheadline.view.footer.FeedSource;
import com.sina.app.weiboheadline.widget.SwipeListView;

import java.util.List;

@SuppressLint({ "InflateParams", "RtlHardcoded" })
public abstract class BaseCardView extends FrameLayout {
	// Stays true until the first bind calls refresh, which clears it. It gates the one-time
	// creation of cardFooter and favorPopView.
	public boolean initialized = true;
	// Set by setSwipeListView. While it is null, touches are not intercepted, isSwipeEnabled is
	// false and getAdapter returns null.
	protected SwipeListView swipeListView;
	// Inflated by initSelectBox and inserted at index 0 of innerLayout. If it has been detached
	// (null parent), bind creates a new one instead of reusing it.
	private View selectView;
	private CheckBox selectBox;
	protected LinearLayout innerLayout;
	private CardFooterView cardFooter;
	private View favorPopView;
	protected PageCardInfo cardInfo;
	// Starts at 0 and is overwritten by each bind. buildIntent, getPuicode and isRecommendPage
	// compare it against fixed numeric page ids.
	protected int pageId = 0;
	protected String feedCateId;

	// Replaced on every displayable bind. The old instance is removed first, so rebinding a
	// recycled view does not stack dividers.
	protected FeedCardDividerView dividerView;
	// When a subclass sets this, the divider is added to and removed from it; otherwise
	// innerLayout holds the divider.
	protected LinearLayout contentLayout;
	protected String cardTag;
	// Static, so it is shared by every card. It is stamped at the start of each click, before the
	// rapid-click check.
	public static long lastClickTime;
	// Stays -1 until the first bind. update() passes the current value back in, so a first call
	// through update binds with -1.
	protected int position = -1;
	protected Context context;
	protected BaseCardView selfView;
	// Posts to the thread that built the view. dispose clears everything still queued on it.
	protected Handler handler = new Handler();

	public BaseCardView(Context context) {
		this(context, null);
	}

	// innerLayout is added as the first child before init runs, so subclass setup can place its
	// views inside it.
	public BaseCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		selfView = this;
		innerLayout = new LinearLayout(context);
		addView(innerLayout);
		init();
	}

	/**
	 * 刷新列表中卡片的回调，msg.what 为刷新类型
	 */
	public interface IRefreshCardView {
		void refresh(Message msg);
	}

	/**
	 * 按卡片类型建卡片视图（同 CardFactory.createCard），未知类型返回 null
	 */
	public static BaseCardView getBaseCardView(Context context, PageCardInfo cardInfo) {
		return CardFactory.createCard(cardInfo);
	}

	/**
	 * 旧列表的绑定入口：feedType 即卡片所在频道 id，位置沿用上次绑定的
	 */
	public void update(PageCardInfo cardInfo, int pageId, int feedType) {
		// Converts the feed type to a string category id and wraps the arguments in a FeedCard so
		// both entry points share bind.
		bind(new FeedCard(cardInfo, pageId, String.valueOf(feedType), position));
	}

	void init() {

	}

	protected void setCardInfo(PageCardInfo cardInfo) {
		this.cardInfo = cardInfo;
	}

	protected boolean isRecommendPage() {
		return pageId == 3;
	}

	// If the list sits inside a SwipeRefreshLayout, the refreshing flag is returned directly.
	// While a refresh runs, the card takes every touch away from its children; otherwise it does
	// not intercept.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (swipeListView == null) {
			return super.onInterceptTouchEvent(ev);
		}
		ViewParent parent = swipeListView.getParent();
		if (parent instanceof SwipeRefreshLayout) {
			SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) parent;
			return refreshLayout.isRefreshing();
		}
		return super.onInterceptTouchEvent(ev);
	}

	// Must only be called after bind has run at least once, since cardFooter is created in
	// refresh.
	public void refreshFavor() {
		cardFooter.bind(cardInfo, pageId, feedCateId);
	}

	// One-time setup from the first bind: the subclass gets a fresh CardBackground, and the footer
	// is created. The popup is inflated with no parent and not attached here; a tap on its inner
	// layout removes it from this card.
	private void refresh() {
		initialized = false;
		bindFavorPage(new CardBackground());
		cardFooter = new CardFooterView(selfView);
		favorPopView = View.inflate(context, R.layout.layout_article_favor_pop, null);
		favorPopView.findViewById(R.id.favor_pop_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				removeView(favorPopView);
			}
		});
	}

	protected abstract void bindFavorPage(CardBackground cb);

	public SwipeListView getSwipeListView() {
		return swipeListView;
	}

	public String getFeedCateId() {
		return feedCateId;
	}

	// A null info returns before any field changes, so the view keeps the previous card's state.
	// The FeedCard's index, label and priority become pageId, feedCateId and position. The height
	// is reset to WRAP_CONTENT so the card is measured from its new content.
	public final void bind(FeedCard feedcard) {
		PageCardInfo info = feedcard.info;
		int pageId = feedcard.index;
		String feedCateId = feedcard.label;
		int position = feedcard.priority;
		if (info == null) {
			return;
		}
		this.position = position;
		this.pageId = pageId;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			setLayoutParams(params);
		}
		this.feedCateId = feedCateId;
		setCardInfo(info);
		// Only the first bind runs refresh, which clears initialized. refreshFavor below relies on
		// cardFooter, which only refresh creates, so refresh must come first.
		if (initialized) {
			refresh();
		}
		// Before the subclass binds, the selection column is created if missing or detached,
		// otherwise revealed. After bindCard it is revealed again and the checkbox is synced with
		// info.isSelected; that relies on initSelectBox having created selectBox.
		if (isSwipeEnabled()) {
			if (selectView == null || selectView.getParent() == null) {
				initSelectBox();
			} else {
				scrollToSelect();
			}
		} else {
			resetScroll();
		}
		// cardTag is computed before bindCard so subclass binding can read it.
		cardTag = FeedSource.getSourceText(info.mCardType, info.mCardActicleSource);
		bindCard(feedcard);
		if (isSwipeEnabled()) {
			scrollToSelect();
			selectBox.setChecked(info.isSelected);
		} else {
			resetScroll();
		}
		// The divider is bound last, so when added it becomes the last child of its layout, below
		// the headers and footer just bound.
		refreshFavor();
		bindTopPoint(info);
		bindFamous(info);
		updateDivider(feedcard);
	}

	// Does nothing visible when the layout has no famous header. With mFamous set, it fills two
	// avatars, verify badges, "@name0 @name1" and a count line. For example, count 5 with type 3
	// gives "等5位名人赞过", while count 2 omits the "等" prefix.
	private void bindFamous(PageCardInfo info) {
		if (info.mFamous == null) {
			RelativeLayout topLayout = (RelativeLayout) this.findViewById(R.id.layout_card_famous);
			if (topLayout != null) {
				topLayout.setVisibility(View.GONE);
			}
		} else {
			RelativeLayout topLayout = (RelativeLayout) this.findViewById(R.id.layout_card_famous);
			if (topLayout != null) {
				topLayout.setVisibility(View.VISIBLE);
				TextView action = (TextView) this.findViewById(R.id.tvHeaderText);
				action.setMaxLines(1);
				action.setEllipsize(TextUtils.TruncateAt.END);
				ImageView profilePhoto0 = (ImageView) this.findViewById(R.id.ivUserProfilePhoto0);
				ImageView profilePhoto1 = (ImageView) this.findViewById(R.id.ivUserProfilePhoto1);
				ImageView profilePhotoType0 = (ImageView) this.findViewById(R.id.ivUserProfilePhotoType0);
				ImageView profilePhotoType1 = (ImageView) this.findViewById(R.id.ivUserProfilePhotoType1);
				ImageLoaderManager.getInstance().displayImage(info.mFamous.imageUrl0, profilePhoto0, ImageOptions.DEFAULT_OPTIONS);
				ImageLoaderManager.getInstance().displayImage(info.mFamous.imageUrl1, profilePhoto1, ImageOptions.DEFAULT_OPTIONS);
				setVerifyIcon(profilePhotoType0, info.mFamous.verifyType0);
				setVerifyIcon(profilePhotoType1, info.mFamous.verifyType1);

				TextView userName = (TextView)findViewById(R.id.tvName);
				TextView actionType = (TextView)findViewById(R.id.tvDesc);
				StringBuilder sb = new StringBuilder();
				sb.append("@" + info.mFamous.name0).append(" @"+info.mFamous.name1);
				StringBuilder sTypeBuild = new StringBuilder();
				if (info.mFamous.count > 2) {
					sTypeBuild.append("等");
				}
				sTypeBuild.append(info.mFamous.count).append("位名人").append(actionTypeText(info.mFamous.type));
				userName.setText(sb.toString());
				actionType.setText(sTypeBuild.toString());

				// The names line is capped at screen width minus 70dp minus the description's
				// width measured at 14dp. For example, 1080px − 210px − 300px leaves 570px for the
				// names.
				float textwidth = CommonUtils2.measureText(DisplayUtils.dpToPx(14), sTypeBuild.toString());
				int winWidth = DisplayUtils.dpToPx(70);
				userName.setMaxWidth((int) (BaseConfig.screenWidth - winWidth - textwidth));
			}
		}
	}

	// VerifiedIcons returns -1 for types with no badge, and the badge view is then hidden rather
	// than left showing a recycled image.
	private void setVerifyIcon(ImageView userVerify, int verifyType) {
		int verifyIcon = VerifiedIcons.getProfileBackground(verifyType);
		if (verifyIcon != -1) {
			userVerify.setVisibility(View.VISIBLE);
			userVerify.setImageResource(verifyIcon);
		} else {
			userVerify.setVisibility(View.GONE);
		}
	}

	// Runs only for displayable cards. Pinned cards are checked first, then categories "14" and
	// "17", then the video feed and video list subclasses, and the default 7dp padding comes last.
	private void updateDivider(FeedCard feedcard) {
		if (feedcard.isDisplayable()) {
			if (dividerView != null) {
				if (contentLayout != null) {
					contentLayout.removeView(dividerView);
				} else {
					innerLayout.removeView(dividerView);
				}
			}
			int paddingBottom = DisplayUtils.dpToPx(7);
			if (feedcard.pinned) {
				dividerView = new FeedCardDividerView(context, 1, paddingBottom, true);
			} else if (TextUtils.equals(cardInfo.mFeedCateId, "14")
					|| TextUtils.equals(cardInfo.mFeedCateId, "17")) {
				// In categories 14 and 17, a card with comments or suggestions gets 0 bottom
				// padding; one without gets 9dp.
				boolean isAddLine = !cardInfo.hasCommentsOrSuggests();
				if (!isAddLine) {
					paddingBottom = 0;
				} else {
					paddingBottom = DisplayUtils.dpToPx(9);
				}
				dividerView = new FeedCardDividerView(context, 1, paddingBottom, true);
			} else if (this instanceof CardArticleVideoFeedView) {
				paddingBottom = DisplayUtils.dpToPx(4);
				dividerView = new FeedCardDividerView(context, 1, paddingBottom, true);
			} else if (this instanceof CardArticleVideoListView) {
				dividerView = new FeedCardDividerView(context, 1, 0);
			} else {
				dividerView = new FeedCardDividerView(context, 1, paddingBottom);
			}

			if (contentLayout != null) {
				contentLayout.addView(dividerView);
			} else {
				innerLayout.addView(dividerView);
			}
			// The divider is always created for displayable cards, but only made visible according
			// to feedcard.shown.
			dividerView.setVisible(feedcard.shown);
		}
	}

	// Only the first Point is used. For example, username "abc", action_user_count 3 and
	// action_type 1 give "abc 等3人转发过". The primary-color span covers characters 0 to 3, just the
	// name.
	private void bindTopPoint(PageCardInfo info) {
		if (info.pointList == null || info.pointList.size() == 0) {
			RelativeLayout topLayout = (RelativeLayout) this.findViewById(R.id.layout_card_top);
			if (topLayout != null) {
				topLayout.setVisibility(View.GONE);
			}
		} else {
			RelativeLayout topLayout = (RelativeLayout) this.findViewById(R.id.layout_card_top);
			if (topLayout != null) {
				topLayout.setVisibility(View.VISIBLE);
				TextView action = (TextView) this.findViewById(R.id.tvHeaderText);
				action.setMaxLines(1);
				action.setEllipsize(TextUtils.TruncateAt.END);
				ImageView profilePhoto = (ImageView) this.findViewById(R.id.ivUserProfilePhoto);
				ImageView profilePhotoType = (ImageView) this.findViewById(R.id.ivUserProfilePhotoType);
				Point point = info.pointList.get(0);
				final String text = point.username + " " + buildActionText(info);
				SpannableString userName = new SpannableString(text);
				userName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_primary)), 0, point.username.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				action.setText(userName);
				ImageLoaderManager.getInstance().displayImage(point.profile_image_url, profilePhoto, ImageOptions.DEFAULT_OPTIONS);

				setVerifyIcon(profilePhotoType, point.verified_type);
			}
		}
	}

	// The "等N人" prefix appears only for counts above 1. An empty pointList yields "".
	private String buildActionText(PageCardInfo info) {
		String actionText = "";
		if (info.pointList.size() > 0) {
			Point point = info.pointList.get(0);
			StringBuilder desc = new StringBuilder();
			if (point.action_user_count > 1) {
				desc.append("等").append(point.action_user_count).append("人");
			}
			desc.append(actionTypeText(point.action_type));
			actionText = desc.toString();
		}
		return actionText;
	}

	// Maps action types 1 to 4 to fixed phrases. Any other value yields an empty string, leaving
	// only the name or count text.
	private String actionTypeText(int actionType) {
		String actiontype = "";
		switch (actionType) {
		case 1:
			actiontype = "转发过";
			break;
		case 2:
			actiontype = "关注过";
			break;
		case 3:
			actiontype = "赞过";
			break;
		case 4:
			actiontype = "评论过";
			break;
		}
		return actiontype;
	}

	public abstract void setTitleTextReadColor(PageCardInfo info);

	protected abstract void bindCard(FeedCard feedCard);

	public abstract void bindContent();

	protected boolean isSwipeEnabled() {
		return swipeListView != null && swipeListView.isSwipeEnabled();
	}

	public void setSwipeListView(SwipeListView swipeList) {
		this.swipeListView = swipeList;
	}

	/**
	 * 卡片放回缓存前调用：取消它还在排队的延时任务
	 */
	public void dispose() {
		handler.removeCallbacksAndMessages(null);
	}

	// Programmatic setChecked fires the change listener, which updates the model and stops this
	// card's video if it is playing, but not the click listener. That is why toggleCheck reports
	// to the list itself.
	private void initSelectBox() {
		selectView = View.inflate(getContext(), R.layout.layout_collect_select, null);
		selectBox = (CheckBox) selectView.findViewById(R.id.check);
		selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cardInfo.isSelected = isChecked;
				if (TextUtils.equals(cardInfo.mObjectId, VideoPlayManager.getInstance().getCurrentVideoId())) {
					VideoPlayManager.getInstance().stopVideo();
				}
			}
		});
		selectBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				swipeListView.setItemChecked(BaseCardView.this, selectBox.isChecked());
			}
		});
		innerLayout.addView(selectView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		selectView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleCheck();
			}
		});
		// The column's width is known only after layout. The posted task sets a negative left
		// margin of that width to push it off the left edge, then scrolls innerLayout by minus the
		// width to slide it back into view.
		selectView.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectView.getLayoutParams();
				params.leftMargin = -selectView.getWidth();
				selectView.setLayoutParams(params);
				scrollToSelect();
			}
		});
	}

	// Unlike isSwipeEnabled, this has no null check, so it needs swipeListView to be set.
	private boolean isSwipeOpen() {
		return swipeListView.isSwipeEnabled();
	}

	// In swipe mode, a tap flips this card's selection and the method returns true, so the click
	// handler treats the tap as selection instead of navigation.
	public boolean toggleSwipe() {
		if (isSwipeOpen()) {
			toggleCheck();
		}
		return isSwipeOpen();
	}

	private void toggleCheck() {
		boolean isChecked = !selectBox.isChecked();
		selectBox.setChecked(isChecked);
		swipeListView.setItemChecked(this, isChecked);
	}

	// The scroll reset only matters once a selection column exists; scrolling back to 0 leaves the
	// column hidden behind its negative margin.
	private void resetScroll() {
		if (selectView != null) {
			innerLayout.scrollTo(0, 0);
		}
	}

	private void scrollToSelect() {
		if (selectView != null) {
			innerLayout.scrollTo(-selectView.getWidth(), 0);
		}
	}

	// Reads the outer view's pageId, feedCateId and position at click time, so it follows whatever
	// card was last bound. setCard must run before a click, because onClick dereferences card.
	public class CardClickListener implements View.OnClickListener {
		private PageCardInfo card;
		/**
		 * Set to true on a rapid click, a schema launch or a selection toggle. It is not cleared,
		 * so once true it stays true for this listener.
		 */
		private boolean handled;

		public void setCard(PageCardInfo card) {
			this.card = card;
		}

		public PageCardInfo getCard() {
			return card;
		}

		public boolean isHandled() {
			return handled;
		}

		@Override
		public void onClick(View v) {
			lastClickTime = System.currentTimeMillis();
			LogPrinter.logError("article_loading_speed", "BaseCardView.onClick: time:" + lastClickTime);
			if (UiUtils.isRapidClick()) {
				handled = true;
				return;
			}
			// Navigation happens only when there is no list or the list is not in swipe mode;
			// otherwise the tap was consumed as a selection.
			if (swipeListView == null || !toggleSwipe()) {
				// The read status is written to the database and the title recolored only on the
				// first open. Later clicks skip both.
				if (!"Y".equals(card.mCardReadStatus)) {
					card.mCardReadStatus = "Y";
					PageCardInfoDao.getInstance().updateCardReadStatus(card);
					setTitleTextReadColor(card);
				}
				Intent intent;
				if (card.isTopCard()) {
					String uicode = getPuicode(pageId, feedCateId);
					ActionUtils.saveAction(new TopArticleClickAction(uicode, card.mObjectId));
				}
				// The related-articles request goes out before the screen launches; its callback
				// later mutates the adapter.
				if (shouldRequestRelated(card)) {
					new PositiveFeedBackRequest(card.mObjectId).enqueue("BaseCardView", getSuccessListener(), null);
				}

				Activity curActivity = HeadlineApplication.getInstance().getCurrentActivity();

				// A schema card opens its URI in a new task. Host "articleShow" adds
				// article_from_push 8. This path returns before markBrowsed runs.
				if ("schema".equals(card.mSubType)) {
					Uri uri = Uri.parse(card.mSchema);
					String action = uri.getHost();
					intent = new Intent(Intent.ACTION_VIEW, uri);
					if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "articleShow")) {
						intent.putExtra("article_from_push", 8);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ActivityUtils.startWithSlideAnimation(curActivity, intent);
					handled = true;
					return;
				} else if (card.mCardType == AceModel.CARD_FRESH_NEWS) {
					FreshNewsCardInfo freshNewsCardInfo = (FreshNewsCardInfo) card;
					String forwardPageId = freshNewsCardInfo.getOid();
					int flag = 0;
					if (freshNewsCardInfo.getPush_notice() != -1) {
						flag = 2;
					}
					FreshNewsDetailActivity.start(HeadlineApplication.getInstance().getCurrentActivity(), new Intent(), flag, freshNewsCardInfo.getCardid());
					//----STAT LOG START----
					ActionUtils.saveAction(new ObjectPfidAction(forwardPageId, "", "", "10000563"));
					//----STAT LOG END----
					return;
				} else {
					intent = buildIntent();
				}

				// For page 8, and whenever no current activity is known (sent with page 0), the
				// intent is posted on EventBus for a subscriber to start instead of being launched
				// here.
				if (pageId == 8) {
					IntentResultHolder holder = new IntentResultHolder(intent, pageId);
					de.greenrobot.event.EventBus.getDefault().post(holder);
				} else if (curActivity != null) {
					ActivityUtils.startWithExitAnimation(curActivity, intent);
				} else {
					IntentResultHolder holder = new IntentResultHolder(intent, 0);
					de.greenrobot.event.EventBus.getDefault().post(holder);
				}
				SettingsUtils.markBrowsed(card.mObjectId);
			} else {
				handled = true;
			}

		}

		/**
		 * card_location carries the card height in slot 0, overwriting the window x, with the
		 * window y in slot 1. For example, a 300px card at y 400 sends {300, 400}.
		 */
		public Intent buildIntent() {
			Intent intent = new Intent();
			intent.putExtra("article_from_push", -1);
			intent.putExtra("b_type", card.b_type);
			intent.putExtra("article_id", card.mCardNewId);
			intent.putExtra("original_url", card.original_url);
			int[] loc = new int[2];
			BaseCardView.this.getLocationInWindow(loc);
			loc[0] = getCardHeight();
			intent.putExtra("card_location", loc);
			// Looked up once and used only by the city-category check in the default branch.
			Cate cate = CateCacheManager.getInstance().getSubscribedCate(feedCateId);
			switch (card.mCardType) {
			case AceModel.CARD_ADS_BANNER: {
				intent.setClass(getContext(), OperationEventDetailActivity.class);
				// An empty banner title falls back to "活动".
				intent.putExtra("title", TextUtils.isEmpty(card.mCardTitle) ? "活动" : card.mCardTitle);
				intent.putExtra("url", ToutiaoBrowserUtil.getModifiedUrl(card.original_url));
				break;
			}
			default: {
				// An exception while choosing the target activity is only logged, and the shared
				// extras below are still added.
				try {
					if (TextUtils.equals(card.mSubType, "slide")) {
						intent.setClass(getContext(), ImageViewerActivity.class);
						intent.putExtra("extra_oid", card.mObjectId);
						intent.putExtra("key_extra_puicode", getPuicode(pageId, feedCateId));
						intent.putExtra("extra_mid", card.mCardMid);
						intent.putExtra("from_push", 1);
					} else {
						intent.setClass(getContext(), ArticleActivity.class);
						// All four video-like card types are marked "videos", and they get URL and
						// size only when video info exists. The "type" extra is left out only for
						// CARD_VIDEO.
						if (card.mCardType == AceModel.CARD_VIDEO || card.mCardType == AceModel.CARD_VIDEO_FEED
								|| card.mCardType == AceModel.CARD_VIDEO_LIST || card.mCardType == AceModel.CARD_LIVE) {
							if (card.mCardVideoInfo != null) {
								intent.putExtra("video_url", card.mCardVideoInfo.getVideoUrl());
								intent.putExtra("video_size", card.mCardVideoInfo.getVideoSize());
							}
							intent.putExtra("art_type", "videos");
						} else {
							intent.putExtra("art_type", "article");
						}

						if (card.mCardType != AceModel.CARD_VIDEO) {
							intent.putExtra("type", "article");
						}
						intent.putExtra("article_type", "article");
					}
				} catch (Exception e) {
					LogPrinter.logError("BaseCardView", "跳转到正文页异常", e);
				}
				intent.putExtra("mid", card.mCardMid);
				intent.putExtra("oid", card.mObjectId);
				intent.putExtra("pageId", pageId);
				intent.putExtra("kind", feedCateId);
				intent.putExtra("category", card.mCategory);
				if (!TextUtils.isEmpty(card.mChannel)) {
					intent.putExtra("channel", card.mChannel);
				}
				if (CommonUtils2.isNotEmpty(card.mCardThumbnail)) {
					intent.putExtra("bitmap_url", card.mCardThumbnail.get(0).getDesUrl());
				}
				if (TextUtils.isEmpty(card.mSubType) == false) {
					intent.putExtra("subtype", card.mSubType);
				}
				// Per-page logging extras. Page 4 overwrites any "channel" set from the card with
				// feedCateId. Pages 12, 13 and 15 set no article_from_push, so they keep the -1
				// set at the top.
				if (pageId == 3) {
					intent.putExtra("pfid", "");
					intent.putExtra("puicode", "30000025");
					intent.putExtra("extra", getExtraLogFor(card));
					intent.putExtra("article_from_push", 14);
				} else if (pageId == 4) {
					intent.putExtra("pfid", "");
					intent.putExtra("hash", getContext().hashCode());
					intent.putExtra("puicode", "30000085");
					intent.putExtra("extra", ActionUtils.getExtraLog(card));
					intent.putExtra("channel", feedCateId);
					intent.putExtra("article_from_push", 10);
				} else if (pageId == 5) {
					intent.putExtra("article_from_push", 16);
					intent.putExtra("pfid", "");
					intent.putExtra("hash", getContext().hashCode());
					intent.putExtra("puicode", CateCacheManager.getUicode(feedCateId));
					intent.putExtra("extra", ActionUtils.getExtraLog(card));
				} else if (pageId == 12) {
					intent.putExtra("pfid", "");
					intent.putExtra("hash", getContext().hashCode());
					intent.putExtra("puicode", "10000293");
					intent.putExtra("extra", ActionUtils.getExtraLog(card));
				} else if (pageId == 13) {
					intent.putExtra("pfid", "");
					intent.putExtra("hash", getContext().hashCode());
					intent.putExtra("puicode", "30000197");
					if (card.smartViewCardInfo != null ) {
						intent.putExtra("extra", "other:" + card.smartViewCardInfo.title);
					}
				} else if (pageId == 15) {
					intent.putExtra("pfid", "");
					intent.putExtra("hash", getContext().hashCode());
					intent.putExtra("puicode", "10000563");
				} else {
					intent.putExtra("pfid", "");
					if (pageId == 9) {
						intent.putExtra("article_from_push", 10);
					} else if (pageId == 10) {
						intent.putExtra("article_from_push", 11);
					} else if (pageId == 6) {
						intent.putExtra("article_from_push", 13);
					}
					if (cate != null && cate.isCityType()) {
						intent.putExtra("puicode", "10000377");
						intent.putExtra("extra", getExtraLogFor(card) + "|cityid:" + feedCateId);
					} else if (pageId == 14) {
						intent.putExtra("puicode", "10000492");
					} else {
						intent.putExtra("puicode", CateCacheManager.getUicode(feedCateId));
						intent.putExtra("extra", getExtraLogFor(card));
					}
				}
			}
				break;
			}

			return intent;
		}

		/**
		 * Protected so listener subclasses can change the height packed into card_location.
		 */
		protected int getCardHeight() {
			return BaseCardView.this.getHeight();
		}
	}

	// For example, feedCateId "0" with footer comments produces the "article:comment" tag; every
	// other case passes "" to ActionUtils.getExtraLog.
	public String getExtraLogFor(PageCardInfo card) {
		String otherData = "";
		// Requires cardFooter, which exists only after the first bind. The comment tag is added
		// only when feedCateId is "0".
		boolean isComments = cardFooter.hasComments && TextUtils.equals(feedCateId, "0") && !TextUtils.equals(feedCateId, "14");
		if (isComments) {
			otherData = "article:comment";
		}
		return ActionUtils.getExtraLog(card, otherData);
	}

	// A SmartViewCardAdapter returns its flattened card infos; other adapters return their raw
	// items. Without a list, the result is null.
	protected List<PageCardInfo> getPageCardInfoList() {
		ArrayListAdapter adapter = getAdapter();
		if (adapter != null) {
			if (adapter instanceof SmartViewCardAdapter)
				return ((SmartViewCardAdapter) adapter).getAllPageCardInfos();
			return adapter.getItems();
		}
		return null;
	}

	public ArrayListAdapter getAdapter() {
		return swipeListView == null ? null : swipeListView.getAdapter();
	}

	// Matches by object id only. Two cards that both have null ids count as the same, since
	// TextUtils.equals treats two nulls as equal.
	protected boolean isSameCard(PageCardInfo item1, PageCardInfo item2) {
		if (item1 == null || item2 == null)
			return false;
		return TextUtils.equals(item1.mObjectId, item2.mObjectId);
	}

	// Page 0 resolves its code from the category, using a fixed code for city categories. Pages 4
	// and 10 share a code. Any unlisted page, such as 14, logs an error and returns "" rather than
	// null.
	@NonNull
	public static String getPuicode(int pageId, String feedCateId) {
		String uicode = "";
		switch (pageId) {
		case 0:
			Cate cate = CateCacheManager.getInstance().getSubscribedCate(feedCateId);
			if (cate != null && cate.isCityType()) {
				uicode = "10000377";
			} else {
				uicode = CateCacheManager.getUicode(feedCateId);
			}
			break;
		case 3:
			uicode = "30000025";
			break;
		case 4:
			uicode = "30000085";
			break;
		case 5:
			uicode = "30000105";
			break;
		case 6:
			uicode = "30000137";
			break;
		case 8:
			uicode = "30000186";
			break;
		case 9:
			uicode = "30000192";
			break;
		case 10:
			uicode = "30000085";
			break;
		case 12:
			uicode = "10000293";
			break;
		case 13:
			uicode = "30000197";
			break;
		case 15:
			uicode = "10000563";
			break;
		default:
			LogPrinter.logError("BaseCardView", "unknow uicode");
			break;
		}
		return uicode;
	}

	// A card browsed earlier is forced to "Y" first. Any status that CommonUtils2.isEmpty does not
	// treat as empty then counts as read. A null card returns false.
	public static boolean markRead(PageCardInfo card) {
		boolean isRead = false;
		if (card != null) {
			if (SettingsUtils.isBrowsed(card.mObjectId)) {
				card.mCardReadStatus = "Y";
			}
			if (!CommonUtils2.isEmpty(card.mCardReadStatus)) {
				isRead = true;
			}
		}
		return isRead;
	}

	// Only a HeadlineAdapter has the row removed. The index is read before removal and offset by
	// the header count for notifyItemRemoved. The database delete and video close run for any
	// adapter while cardInfo is set.
	public void removeCard() {
		ArrayListAdapter adapter = getAdapter();
		if (adapter instanceof HeadlineAdapter) {
			HeadlineAdapter headlineAdapter = (HeadlineAdapter) adapter;
			SmartViewCardInfo smartCard = headlineAdapter.findSmartCard(cardInfo);
			int index = headlineAdapter.indexOf(smartCard);
			headlineAdapter.remove(smartCard);
			headlineAdapter.notifyItemRemoved(headlineAdapter.getHeaderCount() + index);
		}
		if(cardInfo != null) {
			deleteFromDb(cardInfo.mObjectId);
			VideoPlayManager.getInstance().closeIfMatching(cardInfo.mObjectId);
		}
	}

	private void deleteFromDb(String oid) {
		PageCardInfoDao.getInstance().deleteHeadlineById(oid);
	}

	// Every gate must pass: logged in, category "0", a top-news card, not a group card, not a top
	// card, the id present in the excluded-ids preference, and a non-zero smart-card count. It
	// expects swipeListView to be set.
	private boolean shouldRequestRelated(PageCardInfo card) {
		if (!BaseConfig.isLoggedIn()) {
			return false;
		}
		if (!TextUtils.equals(card.mFeedCateId, "0")) {
			return false;
		}
		if (!card.isTopNewsCard()) {
			return false;
		}
		if (card.isGroupCard()) {
			return false;
		}
		if (card.isTopCard()) {
			return false;
		}
		if (!SettingsUtils.getSettingsPrefs().excludedIdsPref.get().contains(card.mObjectId)) {
			return false;
		}
		if (SettingsUtils.getSettingsPrefs().smartCardCountPref.get() == 0) {
			return false;
		}

		// If the last selected row is above this card and the row just above is already a
		// recommendation, the request is skipped. If the last selected row is exactly one below,
		// it is skipped too: cur 5, position 4 fails, while cur 7 passes. On success, this
		// position becomes the new selectedPosition.
		int cur = getSwipeListView().selectedPosition;
		if (cur < position) {
			if (((SmartViewCardInfo) getAdapter().getItems().get(position - 1)).isRelativeRecommend()) {
				return false;
			}
		}
		if (cur > position) {
			if (cur - position < 2) {
				return false;
			}
		}

		getSwipeListView().selectedPosition = position;
		return true;
	}

	// A new listener is built per request. It uses this view's cardInfo and position as they are
	// when the response arrives.
	private HttpSuccessListener<RelativeRecommendData> getSuccessListener() {
		return new HttpSuccessListener<RelativeRecommendData>() {

			@Override
			public void onSuccess(RelativeRecommendData data) {
				handleRecommend(data);
			}

			public void handleRecommend(RelativeRecommendData data) {
				if (data == null || data.data == null || data.data.isEmpty()) {
					return;
				}

				for (int i = 0; i < data.data.size(); i++) {
					RelativeRecommendArticle article = data.data.get(i);
					article.middleImage = JsonUtils.parseImageUrl(article.get_middle_image_320());
					article.thumbnailImage = JsonUtils.parseImageUrl(article.get_image_240());
					// Articles with both image strings empty are dropped. i-- keeps the loop on
					// the element that shifted into the same slot: removing index 0 of [a, b]
					// makes i 0 again, so b is checked next.
					if (article.get_middle_image_320().isEmpty() && article.get_image_240().isEmpty()) {
						data.data.remove(i--);
					}
				}
				if (data.data.size() <= 0) {
					return;
				}
				if (getAdapter() == null) {
					return;
				}

				// The articles are stored on the current card and persisted, the card leaves the
				// saved list and the badge count drops. The inserted recommendation card takes the
				// first article's id and goes right after this card.
				addRelativeArticles(data.data);
				SettingsUtils.removeFromSavedList(getPageCardInfo().mObjectId);
				SettingsUtils.decrementBadgeCount();

				PageCardInfo cardInfo = new PageCardInfo();
				cardInfo.mObjectId = data.data.get(0).objectId;
				cardInfo.mSubType = "relative_recommend";
				cardInfo.mCardType = AceModel.CARD_RELATIVE_RECOMMEND;
				cardInfo.relativeRecommendArticleList.addAll(data.data);
				SmartViewCardInfo smartCardInfo = SmartViewCardInfo.getSmartViewCardInfo(cardInfo);
				getAdapter().insert(position + 1, smartCardInfo);
				getAdapter().notifyDataSetChanged();
			}
		};
	}

	public PageCardInfo getPageCardInfo() {
		return this.cardInfo;
	}

	// Appends to the existing list rather than replacing it, then writes the whole card through
	// RelativeRecommendDao.
	private void addRelativeArticles(List<RelativeRecommendArticle> articles) {
		PageCardInfo cardInfo = getPageCardInfo();
		cardInfo.relativeRecommendArticleList.addAll(articles);
		RelativeRecommendDao.getInstance().updateRelativeRecommend(cardInfo);
	}
}
