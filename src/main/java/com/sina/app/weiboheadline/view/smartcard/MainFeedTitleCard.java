/*
 * Builds the title row of a main-feed card and lets the user dismiss the card as uninteresting.
 * bindCard picks an image or text layout from the title, loads an optional header image, and hooks
 * the uninterested icon to showDislikeWindow. A chosen set of reasons flows to applyDislike. It
 * reports the dislike when online, shrinks rootView to 1 px over 300 ms, then drops the model from
 * the adapter and the cached store and closes matching video playback. bindBrief instead draws a
 * divider and a one-line slogan that opens model.scheme. No views are kept in fields; each
 * listener captures the views it needs.
 */
package com.sina.app.weiboheadline.view.smartcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.imageloader.ImageLoadListenerAdapter;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.UninterestedPushAction;
import com.sina.app.weiboheadline.mainfeed.adapter.HeadlineAdapter;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.request.UninterestedRequest;
import com.sina.app.weiboheadline.ui.model.CardDislike;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.ui.model.SmartViewCardInfo;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.JsonUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.view.CardDislikeWindow;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mainfeed 卡片标题，可标记不感兴趣
 */
public class MainFeedTitleCard implements SmartCard<SmartViewCardInfo> {

    /**
     * Application context used for inflating, building views, resources, connectivity checks and
     * toasts.
     */
    private HeadlineApplication app;
    /**
     * Serves as both the request tag for UninterestedRequest and the log tag for the delete
     * listeners.
     */
    private static final String TAG = "MainFeedSmartCardTitle";

    public MainFeedTitleCard() {
        app = HeadlineApplication.getInstance();
    }

    @Override
    public void bindCard(LinearLayout viewGroup, final SmartViewCardInfo info, int position, final ArrayListAdapter mAdapter, final View rootView) {
        viewGroup.setOrientation(LinearLayout.VERTICAL);
        viewGroup.removeAllViews();
        // An empty title selects the image layout. Both layouts must contain iv_title and
        // iv_title_uninterested, since those are looked up in either case.
        if (TextUtils.isEmpty(info.title)) {
            View.inflate(app, R.layout.card_title_main_feed_image, viewGroup);
        } else {
            View.inflate(app, R.layout.card_title_main_feed_text, viewGroup);
            TextView tvTitle = (TextView) viewGroup.findViewById(R.id.tv_title);
            tvTitle.setText(info.title);
        }

        final ImageView ivTitle = (ImageView) viewGroup.findViewById(R.id.iv_title);
        final ImageView ivUninterested = (ImageView) viewGroup.findViewById(R.id.iv_title_uninterested);

        if (TextUtils.isEmpty(info.bgImageUrl)) {
            ivTitle.setVisibility(View.GONE);
        } else {
            ivTitle.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImageWithCallbacks(info.bgImageUrl, ivTitle, ImageOptions.getDefault(), new ImageLoadListenerAdapter() {
                @Override
                public boolean onBitmapReady(Bitmap bitmap, int width, int height) {
                    // Keeps the aspect ratio at a 48 dp height: a 300x100 bitmap, with dpToPx(48)
                    // returning 96, gives 300 * 96 / 100 = 288 px width.
                    float originHeight = bitmap.getHeight();
                    float originWidth = bitmap.getWidth();
                    float targetWidth = originWidth * DisplayUtils.dpToPx(48.0F) / originHeight;
                    CommonUtils2.showShortToast("targetWidth:" + targetWidth);
                    ViewGroup.LayoutParams lp = ivTitle.getLayoutParams();
                    lp.width = (int) targetWidth;
                    ivTitle.setLayoutParams(lp);
                    return false;
                }
            });
        }

        ivUninterested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDislikeWindow(info, ivUninterested, mAdapter, rootView);
            }
        });

        // The uninterested icon stays visible only when mCateId is exactly "0"; any other value,
        // null included, hides it.
        if (!TextUtils.equals("0", info.mCateId)) {
            ivUninterested.setVisibility(View.GONE);
        }

        // Hot type 6 also hides the icon, whatever the category id.
        if (info.mHotType == 6) {
            ivUninterested.setVisibility(View.GONE);
        }
    }

    private void showDislikeWindow(final SmartViewCardInfo info,
                                   final ImageView ivUninterested,
                                   final ArrayListAdapter mAdapter,
                                   final View rootView) {
        // Without a current activity no window is shown and the tap has no effect.
        final Activity activity = HeadlineApplication.getInstance().getCurrentActivity();

        if (activity != null) {
            // The dislike reasons offered come from the first page-card entry of this card.
            PageCardInfo pageCardInfo = info.getFirstInfo();
            final CardDislikeWindow dislikeWindow = new CardDislikeWindow(activity, pageCardInfo.dislikeList);
            dislikeWindow.setCallback(new CardDislikeWindow.SelectionListener() {
                @Override
                public void onSelected(List<CardDislike> selection) {
                    // The uninterested action is logged before the card is removed and the window
                    // is closed.
                    ActionUtils.saveAction(new UninterestedPushAction(info.id));
                    applyDislike(info, mAdapter, rootView, selection);
                    dislikeWindow.dismiss();

                    // 仅首次提示
                    if (!SettingsUtils.getSettingsPrefs().similarTipShown.get()) {
                        ToastUtils.showError(app, "将为您减少类似推荐");
                        // Saving the flag after the toast keeps later dislikes from showing it
                        // again.
                        SettingsUtils.getSettingsPrefs().similarTipShown.put(true).apply();
                    }
                }
            });
            // The window is positioned against the whole card view and the tapped icon.
            dislikeWindow.showAtAnchor(rootView, ivUninterested);
        }
    }

    private void applyDislike(final SmartViewCardInfo model,
                              final ArrayListAdapter adapter,
                              final View rootView,
                              List<CardDislike> selection) {
        // An empty selection sends an empty action string; otherwise the chosen reasons go as
        // JSON.
        String action = "";
        if (!selection.isEmpty()) {
            action = JsonUtils.toJson(selection);
        }
        // Offline, no request is sent, but the card is still collapsed and removed locally below.
        if (NetworkUtils.isAnyNetworkConnected(app)) {
            new UninterestedRequest(model.id, "", model.getFirstInfo().mCategory, action).enqueue(TAG, deleteSuccessListener, deleteErrorListener);
        }

        final ViewGroup.LayoutParams lp1 = rootView.getLayoutParams();
        // Animates from the current height down to 1, not 0; each frame writes the value into the
        // same LayoutParams object and reapplies it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(rootView.getHeight(), 1).setDuration(300L);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal happens only for a HeadlineAdapter; with any other adapter the collapsed
                // 1 px view stays in the list.
                if (adapter instanceof HeadlineAdapter && model != null) {
                    adapter.remove(model);
                    removeHeadline(adapter, model.id);
                }
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp1.height = (Integer) animation.getAnimatedValue();
                rootView.setLayoutParams(lp1);
            }
        });
        valueAnimator.start();

        // Any video playing for one of this card's objects is closed at once, without waiting for
        // the collapse to finish.
        List<PageCardInfo> objectColumnList = model.getPageCardInfoList();
        for (PageCardInfo pageCardInfo : objectColumnList) {
            VideoPlayManager.getInstance().closeIfMatching(pageCardInfo.mObjectId);
        }
    }

    /**
     * Deletes the cached row by id, then refreshes the list after the model was already removed
     * from the adapter.
     */
    private void removeHeadline(ArrayListAdapter mAdapter, String removeId) {
        PageCardInfoDao.getInstance().deleteHeadlineById(removeId);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Server outcomes are only logged; the card has already been removed whatever the response
     * says.
     */
    private HttpSuccessListener deleteSuccessListener = new HttpSuccessListener() {
        @Override
        public void onSuccess(Object response) {
            handleDeleteResponse((JSONObject) response);
        }

        public void handleDeleteResponse(JSONObject response) {
            if (CommonUtils2.isNotEmpty(response)) {
                try {
                    // Success needs status "1" and message "ok". A missing status reads as empty
                    // and fails the check; a missing message makes getString throw, which is
                    // logged as fail2.
                    String status = response.optString("status");
                    String message = response.getString("message");
                    if ("1".equals(status) && "ok".equals(message)) {
                        LogPrinter.logVerbose(TAG, "deleteFromServer success");
                    } else {
                        LogPrinter.logVerbose(TAG, "deleteFromServer fail1");
                    }
                } catch (JSONException e) {
                    LogPrinter.logVerbose(TAG, "deleteFromServer fail2");
                }
            }
        }
    };

    /**
     * Network failures of the uninterested request are only logged.
     */
    private HttpErrorListener deleteErrorListener = new HttpErrorListener() {
        @Override
        public void onError(NetError error) {
            LogPrinter.logVerbose(TAG, "deleteFromServer fail3");
        }
    };

    /**
     * The brief form is a 1 px divider above a 44 dp, single-line slogan that is cut with an
     * ellipsis, on a white background.
     */
    @Override
    public void bindBrief(LinearLayout viewGroup, final SmartViewCardInfo model) {
        viewGroup.removeAllViews();
        viewGroup.setOrientation(LinearLayout.VERTICAL);
        viewGroup.setBackgroundColor(app.getResources().getColor(R.color.WHITE));

        View divider = new View(app);
        divider.setBackgroundColor(app.getResources().getColor(R.color.divider_line_color));
        viewGroup.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        TextView tvSlogan = new TextView(app);
        tvSlogan.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvSlogan.setTextColor(app.getResources().getColor(R.color.text_color_tertiary));
        tvSlogan.setGravity(Gravity.CENTER_VERTICAL);
        tvSlogan.setSingleLine(true);
        tvSlogan.setEllipsize(TextUtils.TruncateAt.END);
        tvSlogan.setPadding(DisplayUtils.dpToPx(13.0F), 0, DisplayUtils.dpToPx(13.0F), 0);
        tvSlogan.setText(model.guideText);

        viewGroup.addView(tvSlogan, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(44.0F)));

        // Tapping the row opens the scheme as an ACTION_VIEW intent. An empty scheme shows an
        // error toast; with no activity nothing happens; a failed start, such as no handler for
        // the URI, is caught and toasted.
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = model.scheme;
                if (TextUtils.isEmpty(model.scheme)) {
                    ToastUtils.showError(app, "跳转数据获取失败！！！");
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
                    if (activity != null) {
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtils.showError(app, "访问错误");
                        }
                    }
                }
            }
        });
    }
}
