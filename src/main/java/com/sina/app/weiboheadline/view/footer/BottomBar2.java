/*
 * Fills the footer strip of a feed card with a source text, at most one count line (comments,
 * plays or reads), an optional topic tag, a relative exposure time and a dislike button. The
 * constructor looks up the footer views once, and bindCard must then run for each card shown,
 * since it stores that card both here and in the shared DislikeListener. A dislike click opens a
 * reason picker. Picking a reason logs an action, posts the reasons when a network is connected
 * and calls removeCard on the card view, and the first pick ever also shows a one-time hint toast.
 */
package com.sina.app.weiboheadline.view.footer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.UninterestedPushAction;
import com.sina.app.weiboheadline.request.UninterestedRequest;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.CardDislike;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.CardDislikeWindow;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomBar2 {

    /**
     * Root of the footer, found by id inside the card. A subclass that overrides bindViews must
     * still set it, because bindCard reads and writes its layout params.
     */
    protected View bottomBar;
    private TextView sourceText;
    private TextView commentCountText;
    private TextView exposureTimeText;
    /**
     * Null when the layout has no view with that id. setUninterestedListener and bindCard check
     * for this before using it.
     */
    private View uninterestedView;
    private BaseCardView cardView;

    private LinearLayout labelLayout;
    private Context context;

    /**
     * Card passed to the latest bindCard call.
     */
    private PageCardInfo cardInfo;
    /**
     * One listener per bar, attached in bindViews. bindCard swaps the card it holds, so a reused
     * footer reports the card it currently shows.
     */
    private DislikeListener dislikeListener = new DislikeListener();

    /**
     * Handles the dislike button by reading the card set through setCardInfo at click time, not at
     * attach time.
     */
    public class DislikeListener implements View.OnClickListener {

        private PageCardInfo cardInfo;

        public void setCardInfo(PageCardInfo cardInfo) {
            this.cardInfo = cardInfo;
        }

        @Override
        public void onClick(View view) {
            // When toggleSwipe returns true, the click ends here and the picker is not opened.
            if (cardView.toggleSwipe())
                return;
            // The popup needs the foreground activity, so with none the click is dropped.
            Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
            if (activity == null)
                return;
            // When offline, only a toast is shown, and no reasons can be picked or sent.
            if (!NetworkUtils.isAnyNetworkConnected(activity)) {
                ToastUtils.showNormal(activity, "网络不给力");
            } else {
                // The picker offers the dislike reasons carried by the bound card.
                final CardDislikeWindow dislikeWindow = new CardDislikeWindow(activity, cardInfo.dislikeList);
                dislikeWindow.setCallback(new CardDislikeWindow.SelectionListener() {
                    @Override
                    public void onSelected(List<CardDislike> dislikes) {
                        // The action is saved before sendUninterested, which removes the card, and
                        // the window is dismissed afterwards.
                        ActionUtils.saveAction(new UninterestedPushAction(cardInfo.mObjectId));
                        sendUninterested(cardInfo, dislikes);
                        dislikeWindow.dismiss();
                        // the hint toast is only shown the first time
                        if (!SettingsUtils.getSettingsPrefs().dislikeToastShown.get()) {
                            ToastUtils.showError(context, "将为您减少类似推荐");
                            SettingsUtils.getSettingsPrefs().dislikeToastShown.put(true).apply();
                        }
                    }
                });
                // The popup is placed against the whole card and anchored at the dislike button.
                dislikeWindow.showAtAnchor(cardView, getUninterestedView());
            }
        }
    }

    /**
     * Uses the footer id from the standard card layout.
     */
    public BottomBar2(BaseCardView cardView) {
        this(cardView, R.id.ll_card_bottom_bar);
    }

    public BottomBar2(BaseCardView cardView, int bottomBarId) {
        this.cardView = cardView;
        // This context is later used for the first-time toast and the network check in
        // sendUninterested.
        context = cardView.getContext();
        bindViews(cardView, bottomBarId);
    }

    /**
     * Each child is looked up inside the footer root, not the whole card, so ids that repeat
     * elsewhere in the card cannot be picked up by mistake. The shared dislike listener is
     * attached last, after uninterestedView is known.
     */
    protected void bindViews(View cardView, int bottomBarId) {
        bottomBar = cardView.findViewById(bottomBarId);
        sourceText = (TextView) bottomBar.findViewById(R.id.tv_feed_article_source);
        commentCountText = (TextView) bottomBar.findViewById(R.id.tv_feed_comment_count);
        exposureTimeText = (TextView) bottomBar.findViewById(R.id.tv_feed_exposure_time);
        uninterestedView = bottomBar.findViewById(R.id.feed_uninterested);
        labelLayout = (LinearLayout) bottomBar.findViewById(R.id.ll_label);

        setUninterestedListener(dislikeListener);
    }

    public void setUninterestedListener(View.OnClickListener click) {
        if (uninterestedView != null)
            uninterestedView.setOnClickListener(click);
    }

    /**
     * Rebinds every footer view for one card. Every visibility is set explicitly on each call, so
     * nothing left over from a previously shown card survives.
     */
    public void bindCard(PageCardInfo cardInfo, int feedType, int feedId, String bottomMarginFlag, boolean isOneCard) {
        ViewGroup.LayoutParams layoutParams = bottomBar.getLayoutParams();

        this.cardInfo = cardInfo;
        boolean labelFlag = false;
        // Cleared on every bind, because addLabelView appends and reused footers would otherwise
        // pile up tags.
        labelLayout.removeAllViews();
        String topicName = cardInfo.mMarks.getTag();
        if (!TextUtils.isEmpty(topicName)) {
            // Only tags whose character weight is at most 8 are drawn. A drawn tag sets labelFlag,
            // which later hides the count text.
            if (!(StringUtils.getCharWeight(topicName) > 8.0F)) {
                labelFlag = true;
                addTagLabel(topicName);
            }
        }
        if (layoutParams != null) {
            // Forces a wrap-content height on every bind.
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            bottomBar.setLayoutParams(layoutParams);
        }
        dislikeListener.setCardInfo(this.cardInfo);
        String sourceDesc = FeedSource.getSourceText(feedType, this.cardInfo.mCardActicleSource);
        if (sourceText != null) {
            sourceText.setVisibility(View.VISIBLE);
            sourceText.setText(sourceDesc);
        }
        if (uninterestedView != null) {
            // The dislike button shows only when bottomMarginFlag is exactly "0", the card is not
            // an app or banner ad, and isOneCard is false. A top card hides it again further down.
            if (!TextUtils.equals(bottomMarginFlag, "0") || this.cardInfo.mCardType == AceModel.CARD_ADS_APP || this.cardInfo.mCardType == AceModel.CARD_ADS_BANNER) {
                uninterestedView.setVisibility(View.GONE);
            } else {
                if (isOneCard) {
                    uninterestedView.setVisibility(View.GONE);
                } else {
                    uninterestedView.setVisibility(View.VISIBLE);
                }
            }
        }

        if (commentCountText != null) {
            // The colour is reset first because an earlier video card bound to this view may have
            // turned it orange.
            commentCountText.setTextColor(HeadlineApplication.getInstance().getResources().getColor(R.color.text_color_tertiary));
            // In channels "14" and "17", only comments count. For example, 99 comments hides the
            // line and 100 shows it.
            if (TextUtils.equals(cardInfo.mChannel, "14")
                    || TextUtils.equals(cardInfo.mChannel, "17")) {
                if (cardInfo.mCardCommentsCount >= 100) {
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(CommonUtils2.formatCount(cardInfo.mCardCommentsCount) + "条评论");
                } else {
                    commentCountText.setVisibility(View.GONE);
                }
            } else if (cardInfo.mCardType == AceModel.CARD_VIDEO ||
                    cardInfo.mCardType == AceModel.CARD_VIDEO_FEED) {
                // Plays show from 10000 upward, and from 5000000 the text also turns orange.
                if (cardInfo.mCardPlaysCount > 9999) {
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(CommonUtils2.formatCount(cardInfo.mCardPlaysCount) + "次播放");
                } else {
                    commentCountText.setVisibility(View.GONE);
                }
                if (cardInfo.mCardPlaysCount > 4999999) {
                    commentCountText.setTextColor(HeadlineApplication.getInstance().getResources().getColor(R.color.color_primary_orange));
                }
            } else if (cardInfo.mCardType == AceModel.CARD_LIVE) {
                commentCountText.setVisibility(View.GONE);
            } else {
                // Reads win over comments. With 12000 reads and 300 comments, the reads are shown;
                // with 9000 reads and 300 comments, the comments are shown.
                if (cardInfo.mCardReadsCount >= 10000) {
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(CommonUtils2.formatCount(cardInfo.mCardReadsCount) + "阅读");
                } else if (cardInfo.mCardCommentsCount >= 100) {
                    commentCountText.setVisibility(View.VISIBLE);
                    commentCountText.setText(CommonUtils2.formatCount(cardInfo.mCardCommentsCount) + "条评论");
                } else {
                    commentCountText.setVisibility(View.GONE);
                }
            }

            // These two overrides run after the type-based choice, so a banner ad or a drawn tag
            // always hides the count.
            if (this.cardInfo.mCardType == AceModel.CARD_ADS_BANNER) {
                commentCountText.setVisibility(View.GONE);
            }
            if (labelFlag) {
                commentCountText.setVisibility(View.GONE);
            }
        }
        // Runs after the earlier visibility rule, so a top card never shows the dislike button.
        if (cardInfo.isTopCard() && uninterestedView != null) {
            uninterestedView.setVisibility(View.GONE);
        }
        bindExposureTime(cardInfo);
    }

    private void bindExposureTime(PageCardInfo cardInfo) {
        if (exposureTimeText != null) {
            // Shows ft_time relative to the current time.
            exposureTimeText.setText(DateUtils.formatRelativeTimeNow(cardInfo.ft_time));
        }
    }

    private void addTagLabel(String label) {
        addLabelView(label, R.color.color_primary_orange, R.drawable.bg_text_label);
    }

    /**
     * Builds a tag chip from the application context with 11sp text, 3dp side padding and a 6dp
     * right margin that spaces out neighbouring chips.
     */
    private void addLabelView(String label, int textColorId, int backgroundId) {
        TextView recomTextView = new TextView(HeadlineApplication.getInstance());
        recomTextView.setTextColor(HeadlineApplication.getInstance().getResources().getColor(textColorId));
        recomTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
        int paddingValue = DisplayUtils.dpToPx(3.0F);
        recomTextView.setPadding(paddingValue, 0, paddingValue, 0);
        recomTextView.setText(label);
        recomTextView.setBackgroundResource(backgroundId);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, DisplayUtils.dpToPx(6.0F), 0);
        labelLayout.addView(recomTextView, layoutParams);
    }

    public View getUninterestedView() {
        return uninterestedView;
    }

    /**
     * An empty reason list sends an empty string instead of JSON. The request goes out only when a
     * network is connected, but removeCard runs in every case, so the card disappears locally even
     * offline.
     */
    private void sendUninterested(PageCardInfo cardInfo, List<CardDislike> dislikes) {
        String dislikeParam = "";
        if (!dislikes.isEmpty()) {
            dislikeParam = JsonUtils.toJson(dislikes);
        }
        if (NetworkUtils.isAnyNetworkConnected(context)) {
            new UninterestedRequest(cardInfo.mObjectId, cardInfo.mCardId + "",
                    cardInfo.mCategory, dislikeParam)
                    .enqueue("BottomBar", new HttpSuccessListener() {
                        public void handleResponse(JSONObject response) {
                            if (CommonUtils2.isNotEmpty(response)) {
                                try {
                                    // Success means status "1" and message "ok". optString gives
                                    // an empty string for a missing status, while getString throws
                                    // for a missing message, which lands in the fail2 branch.
                                    String status = response.optString("status");
                                    String message = response.getString("message");
                                    if ("1".equals(status) && "ok".equals(message)) {
                                        LogPrinter.logVerbose("BottomBar", "deleteFromServer success");
                                    } else {
                                        LogPrinter.logVerbose("BottomBar", "deleteFromServer fail1");
                                    }
                                } catch (JSONException e) {
                                    LogPrinter.logVerbose("BottomBar", "deleteFromServer fail2");
                                }

                            }
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // The response is cast straight to JSONObject before the checks above.
                            handleResponse((JSONObject) o);
                        }
                    }, new HttpErrorListener() {
                        @Override
                        public void onError(NetError error) {
                            LogPrinter.logVerbose("BottomBar", "deleteFromServer fail3");
                        }
                    });
        }
        cardView.removeCard();
    }

}
