/*
 * Shows a group of feed cards under a title bar, with a reaction bar for hot-rank groups. setData
 * rebinds the view for reuse: it sets up or clears the reaction bar, shows a one-time tip, changes
 * some main-feed card types to the small-picture article type, and binds a card view from
 * CardFactory for each entry. On the reaction bar, a tap opens the panel at once and a 500ms hold
 * opens it smoothly. While the panel is open, touches are forwarded to it. A chosen reaction
 * updates the model's counts, rebuilds the bar, logs an action and sends an AttitudeRequest.
 * clearCards returns the child card views to CardViewCache.
 */
package com.sina.app.weiboheadline.view.smartcard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.discovery.hotranking.HotRankTitleBinder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.LikeAction;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.manager.WbSdkManager;
import com.sina.app.weiboheadline.request.AttitudeRequest;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.Attitude;
import com.sina.app.weiboheadline.ui.model.HotRankCardInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.CardViewCache;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.view.AttitudePanelWindow;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.ReverseLinearLayout;
import com.sina.app.weiboheadline.view.footer.CardFactory;
import com.sina.app.weiboheadline.widget.SwipeListView;
import com.sina.app.weiboheadline.widget.roundimage.RoundedImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As a SmartCardHost, it exposes its card container through getSmartCardContainer.
 */
public class SmartCardView extends RelativeLayout implements AutoPlayUtils.SmartCardHost{

	private LinearLayout cardContainer;
	private LinearLayout titleBarLayout;
    private LinearLayout attitudeBarLayout;
	private LinearLayout bottomBarLayout;
	/**
	 * Held only for the getter and setter; nothing in this class reads it.
	 */
	private SmartCard cardTitle;
	private SmartViewCardInfo currentCardInfo;
	
	public SmartCardView(Context context) {
		super(context);
		initViews();
		// Distance in pixels a finger may move before a pending long press is cancelled in the
		// move handler.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}


	private void initViews() {
		View.inflate(getContext(), R.layout.card_smart_view, this);
		cardContainer = (LinearLayout) findViewById(R.id.ll_card_container);
		titleBarLayout = (LinearLayout) findViewById(R.id.ll_titlebar);
        attitudeBarLayout = (LinearLayout) findViewById(R.id.ll_attitude_bar);
		bottomBarLayout = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        // The tip view is inflated once and reused. setData adds it, and a click on it or any
        // opening of the panel removes it.
        attitudePopupView = View.inflate(getContext(), R.layout.layout_attitude_pop, null);
        attitudePopupView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(attitudePopupView);
            }
        });
	}
	
	public LinearLayout getTitleBarLayout() {
		return titleBarLayout;
	}

    public LinearLayout getBottomBarLayout() {
        return bottomBarLayout;
    }

	private SwipeListView swipeListView;

	/**
	 * Expects a non-null card list from the info. The reaction bar is set up before
	 * currentCardInfo changes, and all previous card views are dropped before new ones are bound.
	 */
	public void setData(SmartViewCardInfo mSmartViewCardInfo, int cardIndex, String smartType, int smartIndex, SwipeListView swipeListView) {
		this.swipeListView = swipeListView;
        if (mSmartViewCardInfo.mGroupCardType == SmartViewCardInfo.GROUP_HOT_RANK) {
            setAttitudeData((HotRankCardInfo) mSmartViewCardInfo);
            // the attitude tip is shown only once
            boolean tip = SettingsUtils.getSettingsPrefs().attitudeTipShown.get();
            // The flag is saved as soon as the tip is added, so every later hot-rank bind takes
            // the removal branch.
            if (!tip) {
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(CENTER_HORIZONTAL);
                lp.topMargin = popupTopMargin;
                addView(attitudePopupView, lp);
                SettingsUtils.getSettingsPrefs().attitudeTipShown.put(true).apply();
            } else {
                removeView(attitudePopupView);
            }
        } else {
            // A reused view may still carry the fixed iconSize height and the icons from a
            // hot-rank bind, so both are reset here.
            attitudeBarLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attitudeBarLayout.removeAllViews();
            removeView(attitudePopupView);
        }
        currentCardInfo = mSmartViewCardInfo;
        List<PageCardInfo> baseCardInfoList = mSmartViewCardInfo.getPageCardInfoList();
        cardContainer.removeAllViews();
        for (int i = 0, count = baseCardInfoList.size(); i < count; i++) {
            PageCardInfo baseCardInfo = baseCardInfoList.get(i);
            // Changes the shared model in place: the real type is kept in mOriginalType and the
            // card is drawn as a small-picture article. Once mOriginalType holds a non-zero type,
            // later binds skip this check.
            if (mSmartViewCardInfo.mGroupCardType == SmartViewCardInfo.GROUP_MAIN_FEED
                    && baseCardInfo.mOriginalType == 0
                    && baseCardInfo.mCardType != AceModel.CARD_ARTICLE_NO_PIC
                    && baseCardInfo.mCardType != AceModel.CARD_ARTICLE_PICS
                    && baseCardInfo.mCardType != AceModel.CARD_ARTICLE_S_PIC) {
                baseCardInfo.mOriginalType = baseCardInfo.mCardType;
                baseCardInfo.mCardType = AceModel.CARD_ARTICLE_S_PIC;
            }
			BaseCardView baseCardView = CardFactory.createCardByClass(baseCardInfo);
			// Entries for which the factory returns no view are skipped without leaving a gap.
			if (baseCardView != null) {
				baseCardView.setSwipeListView(swipeListView);
				FeedCard feedCard = new FeedCard(baseCardInfo, cardIndex, smartType, smartIndex, true);
                // Only the last card in the group has its FeedCard's shown flag cleared; the
                // others keep the value the constructor set.
                if (i == baseCardInfoList.size() - 1) {
                    feedCard.shown = false;
                }
                baseCardView.bind(feedCard);
				cardContainer.addView(baseCardView);
			}

		}
	}


    private int touchSlop;
    private Handler handler = new Handler();
    /**
     * Non-null only while the panel opened by the long press is showing; the panel's dismiss
     * listener sets it back to null.
     */
    private AttitudePanelWindow attitudePopup;
    private View attitudePopupView;
    /**
     * Created lazily on the first touch-down after each rebuild, and set to null by
     * setAttitudeData so it never captures an older info.
     */
    private Runnable longPressRunnable;

    /**
     * Rebuilds the reaction bar from nothing: a fixed 28dp white strip, overlapping reaction icons
     * and a count label. It runs on each hot-rank bind and again after each selection.
     */
    private void setAttitudeData(final HotRankCardInfo info) {
        //layout the attitude bar
        attitudeBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        attitudeBarLayout.setBackgroundColor(getResources().getColor(R.color.WHITE));
        attitudeBarLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams lp = attitudeBarLayout.getLayoutParams();
        lp.height = iconSize;
        attitudeBarLayout.setLayoutParams(lp);
        attitudeBarLayout.removeAllViews();
        // Cancels a long press that may still be pending from an earlier bind, so it cannot open a
        // panel for stale data.
        handler.removeCallbacks(longPressRunnable);
        longPressRunnable = null;
        View.inflate(getContext(), R.layout.main_hot_attitude_layout, attitudeBarLayout);
        final ReverseLinearLayout attitudeContainer = (ReverseLinearLayout) attitudeBarLayout.
                findViewById(R.id.attitude_container);
        attitudeContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the surrounding SwipeRefreshLayout is refreshing, every touch is consumed
                // and ignored.
                if (swipeListView != null) {
                    ViewParent parent = swipeListView.getParent();
                    if (parent instanceof SwipeRefreshLayout) {
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) parent;
                        if (refreshLayout.isRefreshing()) {
                            return true;
                        }
                    }
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogPrinter.logVerbose("SmartCardView", "ACTION_DOWN event x is " + event.getX() + " y is " + event.getY());
                        // With the panel already open, the timer is not restarted, but the event
                        // still reaches the panel further below.
                        if (attitudePopup != null) {
                            break;
                        }
                        downX = event.getX();
                        downY = event.getY();
                        // a long press opens the attitude panel
                        if (longPressRunnable == null) {
                            longPressRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    attitudePopup = showAttitudePopup(info, true);
                                }
                            };
                        }
                        // If the finger stays down for 500ms without exceeding the slop, the
                        // runnable opens the panel with smooth set to true.
                        handler.postDelayed(longPressRunnable, 500L);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogPrinter.logVerbose("SmartCardView", "ACTION_MOVE last event x is " + downX + " y is " + downY);
                        LogPrinter.logVerbose("SmartCardView", "ACTION_MOVE event x is " + event.getX() + " y is " + event.getY());
                        if (attitudePopup != null) {
                            // Shifts x by the container's position within its parent before the
                            // event is dispatched to the open panel.
                            event.setLocation(event.getX() + attitudeContainer.getX(), event.getY());
                        } else {
                            // For example, with a 16px slop, a 20px drift on either axis cancels
                            // the pending long press, and returning false hands the gesture back.
                            if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                                handler.removeCallbacks(longPressRunnable);
                                return false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        LogPrinter.logVerbose("SmartCardView", "ACTION_UP");
                        if (attitudePopup != null) {
                            event.setLocation(event.getX() + attitudeContainer.getX(), event.getY());
                        } else {
                            // A release before the long press fires counts as a tap: the timer is
                            // cancelled and the panel opens without the smooth flag.
                            handler.removeCallbacks(longPressRunnable);
                            showAttitudePopup(info, false);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(longPressRunnable);
                        break;
                }
                if (attitudePopup != null) {
                    attitudePopup.dispatchTouch(event);
                }
                return true;
            }
        });
        // With no reactions yet, a single like icon is shown next to the prompt label.
        if (info.totalAttitude == 0) {
            RoundedImageView likeIV = new RoundedImageView(getContext());
            likeIV.setOval(true);
            likeIV.setImageDrawable(getResources().getDrawable(R.drawable.hot_emoji_like_small));
            likeIV.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            attitudeContainer.addView(likeIV);
        } else if (!info.attitudeList.isEmpty()) {
            // At most one icon gets the border; the flag is cleared once the user's own reaction
            // is drawn.
            boolean setBorder = !TextUtils.isEmpty(info.userAttitude);
            // Looks at the first three entries of the list and skips those with a zero count.
            for (int i = 0; i < 3; i++) {
                Attitude attitude = info.attitudeList.get(i);
                if (attitude.getCount() == 0) {
                    continue;
                }
                RoundedImageView iconIV = new RoundedImageView(getContext());
                iconIV.setOval(true);
                iconIV.setImageDrawable(getResources().getDrawable(getAttitudeIcon(attitude.getName())));
                if (setBorder && TextUtils.equals(info.userAttitude, attitude.getName())) {
                    iconIV.setBorderColor(getResources().getColor(R.color.attitude_iv_bg));
                    iconIV.setBorderWidth(DisplayUtils.dpToPx(1.0F));
                    setBorder = false;
                }
                LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (attitudeContainer.getChildCount() != 0) {
                    // A negative left margin makes each icon after the first overlap its neighbour
                    // by overlapMargin.
                    lp0.leftMargin = -overlapMargin;
                }
                iconIV.setLayoutParams(lp0);
                attitudeContainer.addView(iconIV);
            }
            // the user's own attitude is not among the shown icons
            if (setBorder) {
                RoundedImageView iconIV = new RoundedImageView(getContext());
                iconIV.setOval(true);
                iconIV.setImageDrawable(getResources().getDrawable(getAttitudeIcon(info.userAttitude)));
                iconIV.setBorderColor(getResources().getColor(R.color.attitude_iv_bg));
                iconIV.setBorderWidth(DisplayUtils.dpToPx(1.0F));
                LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (attitudeContainer.getChildCount() != 0) {
                    lp0.leftMargin = -overlapMargin;
                }
                iconIV.setLayoutParams(lp0);
                attitudeContainer.addView(iconIV);
            }
        }
        // The label shows a prompt when the total is zero; otherwise it shows the total followed
        // by a suffix, pushed right by overlapMargin.
        TextView textView = new TextView(getContext());
        if (info.totalAttitude == 0) {
            textView.setText("求表态");
        } else {
            textView.setText(info.totalAttitude + "人");
        }
        textView.setTextSize(12.0F);
        textView.setTextColor(getResources().getColor(R.color.attitude_text_color));
        LinearLayout.LayoutParams txtlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtlp.leftMargin = overlapMargin;
        textView.setLayoutParams(txtlp);
        attitudeContainer.addView(textView);
    }

    /**
     * Opening the panel removes the tip first. Without a current activity nothing is shown and
     * null is returned. smooth is passed through to showAt.
     */
    private AttitudePanelWindow showAttitudePopup(final HotRankCardInfo info, boolean smooth) {
        removeView(attitudePopupView);
        final Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
        if (activity == null) {
            return null;
        }
        AttitudePanelWindow.OnAttitudeSelectedListener mListener = new AttitudePanelWindow.OnAttitudeSelectedListener() {
            @Override
            public void onAttitudeSelected(String name) {
                // An empty name, or the reaction the user already has, changes nothing.
                if (TextUtils.isEmpty(name) || TextUtils.equals(name, info.userAttitude)) {
                    return;
                }
                // The local model is updated and the bar redrawn before the request is sent, so
                // the UI does not wait on the network. The request has no callbacks.
                updateAttitude(info, name);
                setAttitudeData(info);
                ActionUtils.saveAction(new LikeAction(info.id, "", "30000197"));
                Map<String, String> params = new HashMap<>();
                params.put("id", info.id);
                params.put("atype", "hotlist");
                params.put("value", name);
                // A guest user id is sent only when no one is logged in and the guest id is
                // non-empty.
                if (!BaseConfig.isLoggedIn()
                        && !TextUtils.isEmpty(WbSdkManager.getGuestUserId(activity))) {
                    params.put("cur_uid", WbSdkManager.getGuestUserId(activity));
                }
                AttitudeRequest request = new AttitudeRequest(params);
                request.enqueue("SmartCardView", null, null);
            }
        };
        AttitudePanelWindow popWindow = new AttitudePanelWindow(activity);
        popWindow.setOnAttitudeSelectedListener(mListener);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                attitudePopup = null;
            }
        });
        popWindow.showAt(attitudeBarLayout, attitudeBarLayout, smooth);
        return popWindow;
    }

    /**
     * The first reaction adds one to the total and to the chosen entry. A change moves one count
     * between entries and leaves the total alone. For example, with like 5, sad 2 and the user on
     * like, choosing sad gives like 4 and sad 3.
     */
    private void updateAttitude(HotRankCardInfo info, String name) {
        if (TextUtils.isEmpty(info.userAttitude)) {
            info.userAttitude = name;
            info.totalAttitude += 1;
            for (Attitude a : info.attitudeList) {
                if (TextUtils.equals(name, a.getName())) {
                    a.setCount(a.getCount() + 1);
                    break;
                }
            }
        } else {
            for (Attitude a : info.attitudeList) {
                if (TextUtils.equals(name, a.getName())) {
                    a.setCount(a.getCount() + 1);
                } else if (TextUtils.equals(info.userAttitude, a.getName())){
                    a.setCount(a.getCount() - 1);
                }
            }
            info.userAttitude = name;
        }
    }

    private int getAttitudeIcon(String name) {
        // Names not matched by a case fall back to the like icon.
        int id = R.drawable.hot_emoji_like_small;
        switch (name) {
            case "like":
                id = R.drawable.hot_emoji_like_small;
                break;
            case "laugh":
                id = R.drawable.hot_emoji_haha_small;
                break;
            case "surprised":
                id = R.drawable.hot_emoji_wow_small;
                break;
            case "sad":
                id = R.drawable.hot_emoji_sad_small;
                break;
            case "angry":
                id = R.drawable.hot_emoji_angry_small;
                break;
        }
        return id;
    }

    /**
     * Computed once when the class loads and shared by every instance.
     */
    private static final int iconSize = DisplayUtils.dpToPx(28.0F);
    private static final int overlapMargin = DisplayUtils.dpToPx(6.0F);
    private static final int popupTopMargin = DisplayUtils.dpToPx(76.0F);

    private float downX;
    private float downY;

	/**
	 * Picks the title binder for the group type; unknown types get the attention title card.
	 */
	public static SmartCard createCardTitle(SmartViewCardInfo baseCardInfo) {
        SmartCard smartCard;
        switch (baseCardInfo.mGroupCardType) {
            case SmartViewCardInfo.GROUP_ATTENTION:
                smartCard = new AttentionTitleCard();
                break;
            case SmartViewCardInfo.GROUP_MAIN_FEED:
                smartCard = new MainFeedTitleCard();
                break;
            case SmartViewCardInfo.GROUP_HOT_RANK:
                smartCard = new HotRankTitleBinder();
                break;
            default:
                smartCard = new AttentionTitleCard();
                break;
        }
        return smartCard;
	}
	
	/**
	 * Each BaseCardView is detached from the list, has bindContent called on it, and is cached
	 * under its class name for reuse. Other children are only removed.
	 */
	public void clearCards() {
		int count = cardContainer.getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = cardContainer.getChildAt(i);
			if (child instanceof BaseCardView) {
                BaseCardView cardView = (BaseCardView) child;
                cardView.setSwipeListView(null);
                cardView.bindContent();
                CardViewCache.cacheCard(cardView, cardView.getClass().getName());
            }
		}
		cardContainer.removeAllViews();
	}
	
	public SmartViewCardInfo getCurrentCardInfo() {
		return currentCardInfo;
	}
	
	public void setCardTitle(SmartCard cardTitle) {
		this.cardTitle = cardTitle;
	}
	
	public SmartCard getCardTitle() {
		return cardTitle;
	}

	@Override
	public LinearLayout getSmartCardContainer() {
		return cardContainer;
	}
}
