/*
 * Helpers for video interactions: a login prompt for follow actions, a liked-state query, praise
 * and cancel-praise, and collect and uncollect. Praise and collect show a one-time dialog on first
 * use, guarded by a persisted "shown" flag, and the user's choice there sets the matching
 * auto-share preference; later calls use the stored preference directly. recordPraise and
 * updateCollectState hold the shared work: logging actions, calling PraiseManager or
 * CollectManager, and updating the praised or collected ids kept in SettingsUtils. Results reach
 * callers only through toasts and the LikeStateListener callback.
 */
package com.sina.app.weiboheadline.video.interaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ActionFixed1316;
import com.sina.app.weiboheadline.log.action.AutoShareOffAction;
import com.sina.app.weiboheadline.log.action.AutoShareOnAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ObjectOnlyAction;
import com.sina.app.weiboheadline.log.action.OidDetailAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.live.manager.CollectManager;
import com.sina.app.weiboheadline.video.live.manager.PraiseManager;
import com.sina.app.weiboheadline.video.live.manager.PraiseParams;
import com.sina.app.weiboheadline.video.request.CheckLikedRequest;
import com.sina.app.weiboheadline.video.span.LineHeightPadding;
import com.sina.app.weiboheadline.view.AttentionDialog;
import com.sina.app.weiboheadline.view.title.TitleDialog;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

import org.json.JSONObject;

public class VideoInteractionUtils {

    /**
     * 未登录状态弹框
     */
    public static void showLoginDialog(final Activity activity, final String id, final String requestId, final String pageId) {
        // The message comes from resources, while the login button label and the "follow
        // succeeded" title are bolded SpannableStrings, each spanning its whole text.
        String dialog_message = activity.getResources().getString(R.string.fragment_attention_login_dialog);
        SpannableString loginStyle = new SpannableString("登录");
        loginStyle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, "登录".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString checkSoryStyle = new SpannableString("关注成功");
        checkSoryStyle.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, "关注成功".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The login button first logs ActionFixed1316 with the given ids. It then stops with a
        // network-error toast when offline, and otherwise hands off to ActivityLoginDelegate with
        // a callback that reports the outcome by toast.
        Dialog attentionDialog = new AttentionDialog.Builder(activity).setMessage(dialog_message).setPositiveButton(loginStyle,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        ActionUtils.saveAction(new ActionFixed1316(id, requestId, pageId));
                        if (!NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                            ToastUtils.showNetworkError(AppGlobals.getContext(), AppGlobals.getContext().getString(R.string.network_error));
                            return;
                        }
                        ActivityLoginDelegate.login(activity, new LoginCallback() {
                            @Override
                            public void onLoginSuccess(LoginResultInfo loginResultInfo) {
                                Context context = AppGlobals.getContext();
                                // A limit of 200 only decides whether the success toast appears;
                                // LoginSuccessAction is logged on every successful login.
                                boolean value = loginResultInfo.getLimit() == 200;
                                ActionUtils.saveAction(new LoginSuccessAction(id));
                                if (value) {
                                    ToastUtils.showSuccess(context, context.getString(R.string.login_success));
                                }
                            }

                            @Override
                            public void onLoginFail(LoginResultInfo loginResultInfo) {
                                Context context = AppGlobals.getContext();
                                if (loginResultInfo.getLimit() == 200) {
                                }
                                // On failure, an offline device gets the network-error toast, and
                                // any other failure shows the share_fail string as a generic
                                // failure message.
                                if (!NetworkUtils.isNetworkAvailable(context)) {
                                    ToastUtils.showNetworkError(context, context.getString(R.string.network_error));
                                    return;
                                }
                                ToastUtils.showFailure(context, context.getString(R.string.share_fail));
                            }
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).build();

        // Tapping outside the dialog dismisses it without any login action being logged.
        attentionDialog.setCanceledOnTouchOutside(true);
        // The title view is looked up only after build(), once the dialog's layout is in place.
        // AttentionDialog's layout must contain dialog_title, or the next line throws.
        TextView gettingFollow = (TextView) attentionDialog.findViewById(R.id.dialog_title);
        gettingFollow.setVisibility(View.VISIBLE);
        gettingFollow.setText(checkSoryStyle);
        attentionDialog.show();
    }

    /**
     * Sends CheckLikedRequest under the tag "UserUtils" and answers through likeStateListener with
     * the same oid it was given. The listener is called only when the response status is 1 and
     * data.liked can be read, so callers must not rely on always getting a callback.
     */
    public static void queryLikeState(String source, final String oid, final LikeStateListener likeStateListener) {

        CheckLikedRequest likedRequest = new CheckLikedRequest(source, oid);
        likedRequest.enqueue("UserUtils", new HttpSuccessListener() {
            @Override
            public void onSuccess(Object response) {
                parseLikeState((JSONObject) response);
            }

            public void parseLikeState(JSONObject object) {
                try {
                    // optInt yields 0 for a missing status, so a response without status is
                    // treated like a failed one and dropped silently.
                    int status = object.optInt("status");
                    if (1 != status) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                try {
                    JSONObject data = object.optJSONObject("data");
                    // If "data" is absent, optJSONObject gives null, and the resulting exception
                    // is caught and logged below, as is a missing "liked". A liked value of 1 maps
                    // to true, and any other integer maps to false.
                    int liked = data.getInt("liked");
                    if (liked == 1) {
                        likeStateListener.onLikeStateChanged(true, oid);
                    } else {
                        likeStateListener.onLikeStateChanged(false, oid);
                    }
                } catch (Exception e) {
                    LogPrinter.e("UserUtils", e.getMessage(), e);
                }
            }
        }, null);
    }

    /**
     * A null activity makes this a no-op: nothing is praised or recorded. Once the first-use
     * dialog has been shown, a praise is recorded at once with the stored auto-share preference
     * and confirmed by toast.
     */
    public static void praiseWithShare(final String id, final Activity activity, final String source, final String oid) {
        if (activity == null) {
            return;
        }
        // Toasts use the application context rather than the passed activity, which is needed only
        // to host the dialog.
        final Context context = AppGlobals.getContext();
        if (SettingsUtils.getInstance().praiseShareDialogShown.get()) {
            recordPraise(id);
            SettingsUtils.addPraised(id);
            ToastUtils.showSuccess(context, context.getResources().getString(R.string.already_parise));
            return;
        }

        //首次点击赞弹窗
        SettingsUtils.getInstance().praiseShareDialogShown.put(true).commit();
        // The string is 20 characters, with the newline at index 9. Characters 0 to 9 (the first
        // line) get 17dp text, and 9 to 20 (the newline plus the 10-character second line) get
        // 14dp text and 6dp of extra line height.
        SpannableString content = new SpannableString("把好内容分享给朋友\n点赞时，自动发布微博");
        content.setSpan(new AbsoluteSizeSpan(17, true), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(14, true), 9, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new LineHeightPadding(DisplayUtils.dp2px(6.0F)), 9, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TitleDialog.TitleDialogBuilder builder = new TitleDialog.TitleDialogBuilder(activity);
        builder.setMessage(content)
                .setConfirmButton("好的", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Auto-share is saved before recordPraise runs because recordPraise reads
                        // that preference to decide whether to log ObjectOnlyAction.
                        SettingsUtils.getInstance().praiseAutoShare.put(true).commit();
                        ActionUtils.saveAction(new AutoShareOnAction(source).setExtra(oid));
                        recordPraise(id);
                        SettingsUtils.addPraised(id);
                        ToastUtils.showSuccess(context, context.getResources().getString(R.string.already_parise));
                    }
                })
                .setCancelButton("关闭转发", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsUtils.getInstance().praiseAutoShare.put(false).commit();
                        ActionUtils.saveAction(new AutoShareOffAction(source).setExtra(oid));
                        recordPraise(id);
                        SettingsUtils.addPraised(id);
                        ToastUtils.showSuccess(context, context.getResources().getString(R.string.already_parise));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog by back or outside touch is handled like the
                        // close-forwarding button: auto-share is turned off, but the praise is
                        // still recorded.
                        SettingsUtils.getInstance().praiseAutoShare.put(false).commit();
                        ActionUtils.saveAction(new AutoShareOffAction(source).setExtra(oid));
                        recordPraise(id);
                        SettingsUtils.addPraised(id);
                        ToastUtils.showSuccess(context, context.getResources().getString(R.string.already_parise));
                    }
                }).create().show();
    }

    /**
     * ObjectOnlyAction is logged only when auto-share is on. The praise request through
     * PraiseManager is sent in every case.
     */
    private static void recordPraise(String id) {
        if (SettingsUtils.getInstance().praiseAutoShare.get()) {
            ActionUtils.saveAction(new ObjectOnlyAction(id));
        }
        PraiseManager.praise(new PraiseParams.PraiseParamsBuilder().setObjectId(id).build());

    }

    /**
     * Unlike praising, cancelling shows no dialog and needs no activity. The id leaves the praised
     * record right after the unpraise request is handed to PraiseManager.
     */
    public static void cancelPraise(String id) {
        PraiseManager.unpraise(new PraiseParams.PraiseParamsBuilder().setObjectId(id).build());
        SettingsUtils.removePraised(id);
        Context context = AppGlobals.getContext();
        ToastUtils.showSuccess(context, context.getResources().getString(R.string.already_cancel));
    }

    /**
     * A true value collects and a false value uncollects. Uncollecting never shows the dialog. The
     * passed context only hosts the first-use dialog, while toasts use the application context.
     */
    public static void collect(final String id, final boolean value, final Context context, final String source, final String oid) {
        final Context appContext = AppGlobals.getContext();
        if (value) {
            if (SettingsUtils.getInstance().collectShareDialogShown.get()) {
                ToastUtils.showSuccess(appContext, appContext.getString(R.string.collect_succeed));
                updateCollectState(id, value);
                // When collecting after the first-use dialog, OidDetailAction is logged only for a
                // logged-in user whose collect auto-share preference is on.
                if (BaseConfig.isLoggedIn() && SettingsUtils.getInstance().collectAutoShare.get()) {
                    ActionUtils.saveAction(new OidDetailAction(id));
                }
            } else {
                //首次点击收藏弹窗
                SettingsUtils.getInstance().collectShareDialogShown.put(true).commit();
                // The layout matches the praise dialog: "收藏时" has the same length as "点赞时", so the
                // 0–9 and 9–20 span ranges still cover the first and second lines exactly.
                SpannableString content = new SpannableString("把好内容分享给朋友\n收藏时，自动发布微博");
                content.setSpan(new AbsoluteSizeSpan(17, true), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new AbsoluteSizeSpan(14, true), 9, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new LineHeightPadding(DisplayUtils.dp2px(6.0F)), 9, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                TitleDialog.TitleDialogBuilder builder = new TitleDialog.TitleDialogBuilder(context);
                builder.setMessage(content)
                        .setConfirmButton("好的", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming saves auto-share on, logs the auto-share action, and
                                // logs OidDetailAction directly. In each callback,
                                // updateCollectState runs last, after the toast.
                                SettingsUtils.getInstance().collectAutoShare.put(true).commit();
                                ActionUtils.saveAction(new AutoShareOnAction(source).setExtra(oid));
                                ActionUtils.saveAction(new OidDetailAction(id));
                                ToastUtils.showSuccess(appContext, appContext.getString(R.string.collect_succeed));
                                updateCollectState(id, value);
                            }
                        })
                        .setCancelButton("关闭转发", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SettingsUtils.getInstance().collectAutoShare.put(false).commit();
                                ActionUtils.saveAction(new AutoShareOffAction(source).setExtra(oid));
                                ToastUtils.showSuccess(appContext, appContext.getString(R.string.collect_succeed));
                                updateCollectState(id, value);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling is handled like the close-forwarding button:
                                // auto-share is off, yet the item is still collected.
                                SettingsUtils.getInstance().collectAutoShare.put(false).commit();
                                ActionUtils.saveAction(new AutoShareOffAction(source).setExtra(oid));
                                ToastUtils.showSuccess(appContext, appContext.getString(R.string.collect_succeed));
                                updateCollectState(id, value);
                            }
                        })
                        .setCancelable(true).create().show();

            }
        } else {
            ToastUtils.showSuccess(appContext, appContext.getString(R.string.cancel_collect_succeed));
            updateCollectState(id, value);
        }

    }

    /**
     * Collecting adds the id to the local collected record and calls addFavorite. Uncollecting
     * removes the id, adds it to FeedCardCache.cardKeys, and calls deleteFavorite with two null
     * arguments.
     */
    private static void updateCollectState(String id, boolean value) {
        if (value) {
            SettingsUtils.addCollected(id);
            CollectManager.addFavorite(id);
        } else {
            SettingsUtils.removeCollected(id);
            FeedCardCache.cardKeys.add(id);
            CollectManager.deleteFavorite(id, null, null);
        }
    }

    /**
     * Receives queryLikeState's result together with the oid the query was made for, so a listener
     * shared across items can tell which one changed.
     */
    public interface LikeStateListener {
        void onLikeStateChanged(boolean liked, String id);
    }
}
