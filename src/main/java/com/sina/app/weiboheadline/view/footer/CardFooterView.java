/*
 * Builds and binds the optional footer under a feed card. The footer shows either a
 * recommendation-reason row or a row of comment snippets plus users who liked the item. bind
 * stores the card, page and kind, then inflates the footer stub the first time it is needed. It
 * then picks which row to show, and hides the whole footer when neither applies. For kind "14",
 * comments render five per page with a "more" button that advances commentPage; other kinds show
 * one line. Tapping comments opens the discussion screen, and confirming the reason icon's dialog
 * posts feedback and removes the card on success.
 */
package com.sina.app.weiboheadline.view.footer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.CommentMoreClickAction;
import com.sina.app.weiboheadline.request.FeedbackArticleRequest;
import com.sina.app.weiboheadline.subscribe.cache.CateCacheManager;
import com.sina.app.weiboheadline.ui.activity.DiscussActivity;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.Point;
import com.sina.app.weiboheadline.ui.model.SuggestedUser;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.EmoticonUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.view.BasicDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * bind may run many times on one instance; views inflated by the first qualifying bind are kept
 * and reused afterwards.
 */
public class CardFooterView {
    private BaseCardView cardView;

    private Context context;

    private TextView recommendText;

    private LinearLayout commentItemsLayout;

    private View bottomView;

    private View commentsLayout;

    private View reasonLayout;

    private TextView reasonText;
    private TextView moreDivider;

    private TextView moreButton;

    /**
     * Inflated at most once, by initBottomViews; a ViewStub throws if inflated twice, which is why
     * bind checks bottomView before calling it.
     */
    private ViewStub bottomStub;

    private PageCardInfo cardInfo;

    private int pageId;

    private String kind;

    /**
     * Zero-based page into pointList: page n covers indices 5n to 5n+4. It is reset to 0 on each
     * bind that shows comments.
     */
    private int commentPage = 0;

    /**
     * Set true whenever bindRecommend runs.
     */
    public boolean hasComments;

    public CardFooterView(BaseCardView cardView) {
        this.cardView = cardView;
        this.context = cardView.getContext();
        // Only the stub is looked up here; the footer layout itself is created later, and only if
        // some bound card needs it.
        bottomStub = (ViewStub) cardView.findViewById(R.id.bottom_stub);
    }

    /**
     * saveState must come first, because shouldShowFooter and the click listeners read the stored
     * fields.
     */
    public void bind(PageCardInfo cardInfo, int pageId, String kind) {
        saveState(cardInfo, pageId, kind);
        if (shouldShowFooter()) {
            if (bottomView == null) {
                initBottomViews(R.id.layout_card_bottom);
            }

            // The listener is replaced on every bind, so it opens the card bound last rather than
            // an earlier one.
            commentsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing opens when toggleSwipe() returns true.
                    if (!cardView.toggleSwipe()) {
                        // The read flag is written once: it is persisted through the DAO and the
                        // title is recolored, and already-read cards skip all three steps.
                        if (!"Y".equals(cardInfo.mCardReadStatus)) {
                            cardInfo.mCardReadStatus = "Y";
                            PageCardInfoDao.getInstance().updateCardReadStatus(cardInfo);
                            cardView.setTitleTextReadColor(cardInfo);
                        }
                        String mid = CardFooterView.this.cardInfo.mCardMid;
                        int comments = CardFooterView.this.cardInfo.mCardCommentsCount;
                        final Intent intent = new Intent(context, DiscussActivity.class);
                        intent.putExtra("mid", mid);
                        intent.putExtra("b_type", CardFooterView.this.cardInfo.b_type);
                        intent.putExtra("from_page", 1);
                        intent.putExtra("original_url", cardInfo.original_url);
                        intent.putExtra("puicode", CateCacheManager.getUicode(kind));
                        intent.putExtra("oid", cardInfo.mObjectId);
                        intent.putExtra("pageId", pageId);
                        intent.putExtra("kind", kind);
                        int cardHeight = cardView.getHeight();
                        // getLocationInWindow fills {x, y}, and x is then overwritten with the
                        // card height. A 300px card at window y 540 sends {300, 540}.
                        int[] location = new int[2];
                        cardView.getLocationInWindow(location);
                        location[0] = cardHeight;
                        intent.putExtra("card_location", location);
                        intent.putExtra("category", cardInfo.mCategory);
                        // Only the first thumbnail's URL is passed on.
                        if (CommonUtils.isNotEmpty(cardInfo.mCardThumbnail)) {
                            intent.putExtra("bitmap_url", cardInfo.mCardThumbnail.get(0).getDesUrl());
                        }
                        if (TextUtils.equals(kind, "14")) {
                            ActionUtils.saveAction(new CommentMoreClickAction(cardInfo.mObjectId, "10000288"));
                        }

                        // The activity is started from the current foreground activity, not from
                        // the card's context; with none available the tap does nothing.
                        Activity act = HeadlineApplication.getInstance().getCurrentActivity();
                        if (act != null) {
                            ActivityUtils.startWithSlideAnimation(act, intent);
                        }
                    }
                }
            });

            // Same condition as the first half of shouldShowFooter; when it holds, the reason row
            // replaces the comments row entirely.
            if (pageId == 0 && kind.equals("0") && cardInfo.hasReason()) {
                reasonLayout.setVisibility(View.VISIBLE);
                commentsLayout.setVisibility(View.GONE);
                reasonText.setText(cardInfo.mReason);
            } else {
                reasonLayout.setVisibility(View.GONE);
                // The comments row is hidden only when both lists are null or empty.
                if (!CommonUtils.isNotEmpty(cardInfo.pointList) && !CommonUtils.isNotEmpty(cardInfo.suggestedUsersList)) {
                    commentsLayout.setVisibility(View.GONE);
                } else {
                    commentsLayout.setVisibility(View.VISIBLE);
                    // Views are reused across cards, so the page and the rows from the previous
                    // card are cleared before rendering.
                    commentPage = 0;
                    commentItemsLayout.removeAllViews();
                    //只保留第一条
                    if (TextUtils.equals(kind, "14") && CommonUtils.isNotEmpty(cardInfo.pointList)) {
                        Point point = cardInfo.pointList.get(0);
                        // The trim changes the card model's own list in place, so later binds of
                        // this card also see only one point.
                        cardInfo.pointList.clear();
                        cardInfo.pointList.add(point);
                    }
                    bindRecommend(cardInfo.pointList, cardInfo.suggestedUsersList);
                }
            }

            // The footer as a whole is visible exactly when at least one of its two rows is.
            if (reasonLayout.getVisibility() == View.VISIBLE || commentsLayout.getVisibility() == View.VISIBLE) {
                bottomView.setVisibility(View.VISIBLE);
            } else {
                bottomView.setVisibility(View.GONE);
            }
        } else {
            // A null bottomView means the stub was never inflated, so there is nothing to hide.
            if (bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }
        }
    }

    private void bindRecommend(final List<Point> pointList, final List<SuggestedUser> suggestedUsersList) {
        hasComments = true;
        // Adding 0.5 before the int cast rounds the pixel size to nearest: 14.6 becomes 15.1, then
        // 15.
        int textSize = (int) (context.getResources().getDimension(R.dimen.card_view_comment_text_size) + 0.5);
        recommendText.setVisibility(View.GONE);
        // Each user adds "@name ", then a suffix follows: above five users it includes the count,
        // so seven users give seven mentions followed by 7.
        if (CommonUtils.isNotEmpty(suggestedUsersList)) {
            recommendText.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            final int sugggestedSize = suggestedUsersList.size();
            for (int i = 0; i < sugggestedSize; i++) {
                sb.append("@").append(suggestedUsersList.get(i).getScreen_name()).append(" ");
            }
            if (sugggestedSize > 5) {
                sb.append(" 等").append(sugggestedSize).append("个人赞过");
            } else {
                sb.append(" 赞过");
            }
            recommendText.setText(sb);
        }
        // The layout stays hidden until renderComments adds rows, so an empty pointList leaves it
        // hidden.
        commentItemsLayout.setVisibility(View.GONE);
        renderComments(pointList, textSize);
    }

    private void renderComments(final List<Point> pointList, final int textSize) {
        int size = pointList.size();
        if (size > 0) {
            // end is min(size, (commentPage + 1) * 5). With 12 points on page 1, end is 10 and
            // rows 5 to 9 are added.
            int end = size > (commentPage + 1) * 5 ? (commentPage + 1) * 5 : size;
            if (!TextUtils.equals(kind, "14")) {
                //非14类型只显示一条
                end = 1;
            }
            // Rows are appended, not replaced, so earlier pages stay visible and each "more" tap
            // grows the list by up to five.
            for (int i = commentPage * 5; i < end; i++) {
                View content = View.inflate(context, R.layout.card_footer_comments_item_view, null);
                TextView tvCommentItem = (TextView) content.findViewById(R.id.tvCommentItem);
                if (!TextUtils.equals(kind, "14")) {
                    tvCommentItem.setMaxLines(1);
                }
                tvCommentItem.setEllipsize(TextUtils.TruncateAt.END);
                Point point = pointList.get(i);
                String originText = point.username + ":" + point.text;
                SpannableString spannableString = new SpannableString(originText);
                // Emoticons are substituted before the name span is applied to the same
                // SpannableString.
                EmoticonUtils.replaceEmoticons(context,
                        spannableString, 0, spannableString.length(), textSize);
                if (pointList.get(i).verified_type == 0) {
                    // The span covers the username plus the colon (length + 1): for "Ann:hi" it
                    // colors characters 0 to 3. Only rows whose verified_type is 0 get this color.
                    spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_color_tertiary)), 0, point.username.length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                tvCommentItem.setText(spannableString);
                commentItemsLayout.addView(content);
                // For kind "14", after the last item of a page, a divider and a "more" button are
                // added while points remain. The fields then point to these newest views.
                if (TextUtils.equals(kind, "14") && size > (commentPage + 1) * 5 && i == end - 1) {
                    // The views are created with the application context, while colors and the
                    // listener use the card's context.
                    moreDivider = new TextView(com.sina.common.bootstrap.AppGlobals.getContext());
                    moreDivider.setBackgroundResource(R.color.card_item_attention_more_decider);
                    final int h = DisplayUtils.dpToPx(1);
                    moreDivider.setHeight(h);
                    moreButton = new TextView(com.sina.common.bootstrap.AppGlobals.getContext());
                    moreButton.setGravity(Gravity.CENTER);
                    moreButton.setText("查看更多");
                    moreButton.setTextColor(context.getResources().getColor(R.color.card_item_attention_more_textcolor));
                    moreButton.setTextSize(15);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll.setMargins(0, DisplayUtils.dpToPx(10), 0, 0);
                    commentItemsLayout.addView(moreDivider, ll);
                    // INVISIBLE, not GONE, so the 1dp divider and its 10dp top margin still take
                    // space as a gap above the button.
                    moreDivider.setVisibility(View.INVISIBLE);
                    final int heightPx = DisplayUtils.dpToPx(30);
                    LinearLayout.LayoutParams layout_moreButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx);
                    commentItemsLayout.addView(moreButton, layout_moreButton);
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!cardView.toggleSwipe()) {
                                // Advancing the page and re-rendering appends the next slice of
                                // the same list captured when this button was made.
                                commentPage++;
                                if (TextUtils.equals(kind, "14")) {
                                    ActionUtils.saveAction(new CommentMoreClickAction(cardInfo.mObjectId, "10000288"));
                                }
                                renderComments(pointList, textSize);
                            }
                        }
                    });
                } else if (moreButton != null) {
                    moreDivider.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                }
            }
            commentItemsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run before any other use of the footer fields, since every one of them is looked up
     * from the layout this inflation creates.
     */
    private void initBottomViews(int layout) {
        bottomStub.inflate();
        bottomView = cardView.findViewById(layout);
        recommendText = (TextView) bottomView.findViewById(R.id.tvRecommend);
        commentItemsLayout = (LinearLayout) bottomView.findViewById(R.id.llCommentItem);
        commentsLayout = bottomView.findViewById(R.id.layout_comments);
        reasonLayout = bottomView.findViewById(R.id.layout_reason);
        reasonText = (TextView) bottomView.findViewById(R.id.text_reason);
        View reasonIcon = bottomView.findViewById(R.id.iv_reason);
        reasonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity act = HeadlineApplication.getInstance().getCurrentActivity();
                if (act != null) {
                    new BasicDialog.Builder(act)
                            .setMessage("打回文章")
                            .setCancelable(true)
                            .setConfirmButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming sends feedback type "10" with an empty reason;
                                    // cancelling only closes the dialog.
                                    submitFeedback("10", "");
                                }
                            })
                            .setCancelButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
    }

    /**
     * && binds tighter than ||, so this reads as (page 0 and kind "0" and a reason) or any
     * comments or suggested users.
     */
    private boolean shouldShowFooter() {
        return pageId == 0 && kind.equals("0") && cardInfo.hasReason() ||
                cardInfo.hasCommentsOrSuggests();
    }

    private void submitFeedback(String feedbackType, String reason) {
        FeedbackArticleRequest request = new FeedbackArticleRequest(cardInfo.mCardMid,
                cardInfo.mObjectId, feedbackType, kind, reason);
        // The request is tagged "CardFooterView", and the outcome is handled by the two listeners
        // built below.
        request.enqueue("CardFooterView", createSuccessListener(), createErrorListener());
    }

    private HttpSuccessListener<JSONObject> createSuccessListener() {
        return new HttpSuccessListener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            public void handleResponse(JSONObject jso) {
                try {
                    // optInt yields 0 when "status" is missing, so only an explicit 1 removes the
                    // card. Any other value, or an exception such as a null body, shows the
                    // failure toast.
                    int status = jso.optInt("status");
                    if (1 == status) {
                        cardView.removeCard();
                    } else {
                        ToastUtils.showError(context, context.getString(R.string.toast_request_fail));
                    }
                } catch (Exception e) {
                    ToastUtils.showError(context, context.getString(R.string.toast_request_fail));
                }
            }
        };
    }

    private HttpErrorListener createErrorListener() {
        return new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                // Every network error produces the same failure toast as a rejected response, and
                // the card stays.
                ToastUtils.showError(context, context.getString(R.string.toast_request_fail));
            }
        };
    }

    /**
     * These fields are overwritten on each bind; listeners read them when clicked, not when
     * created.
     */
    private void saveState(PageCardInfo cardInfo, int pageId, String kind) {
        this.cardInfo = cardInfo;
        this.pageId = pageId;
        this.kind = kind;
    }
}
