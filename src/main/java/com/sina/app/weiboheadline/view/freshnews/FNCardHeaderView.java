/*
 * Shows the header card of a fresh-news detail page: a cover image at full screen width, title,
 * summary, follower count and a follow toggle. inflateViews builds the views and wires the toggle,
 * and updateViews fills them from cardInfo and stores cardId, which every request here sends. A
 * tap checks the network and then the login; when logged out it starts a login whose success
 * callback subscribes. A successful subscribe leads to the notice dialog, or straight to addNotice
 * when the stored preference hides that dialog. The followed flag in cardInfo is kept in step with
 * the button icon after each response.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.discovery.freshnews.FreshNewsNoticeDialog;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsDetailActivity;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.FreshNewsDetailHeader;
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.request.SubscribeFreshNewsRequest;
import com.sina.app.weiboheadline.request.UnSubscribeFreshNewsRequest;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The current activity is cast to FreshNewsDetailActivity during inflation, so this header only
 * works while that activity is in front.
 */
public class FNCardHeaderView extends FNBaseCardView<FreshNewsDetailHeader> {

    /**
     * Context from the constructor, used for inflation, toasts and string lookups.
     */
    private Context viewContext;
    private ImageView headPicView;
    private TextView titleView;
    private TextView contentView;
    private TextView followNumsView;
    private ImageView followButton;

    /**
     * Set only in updateViews; subscribe and unsubscribe send nothing while it is null or empty.
     */
    private String cardId;

    /**
     * Created lazily on the first showNoticeDialog call and reused after that.
     */
    private FreshNewsNoticeDialog remindDialog;
    private FreshNewsDetailActivity detailActivity;
    /**
     * Tip view that lives in the hosting activity's layout, not in this card; both one-time tips
     * write to it.
     */
    private TextView remindView;

    public FNCardHeaderView(@NonNull Context context) {
        super(context);
        viewContext = context;
    }

    @Override
    protected void inflateViews(FreshNewsDetailHeader cardData) {
        inflate(viewContext, R.layout.card_fn_headerview, this);
        setOrientation(VERTICAL);

        headPicView = (ImageView) findViewById(R.id.iv_freshnews_headpic);
        // The width is set to the screen width and the height is derived from it. For example, a
        // 1080 px wide screen gives 1080 / 1.7777778 = 607.5, truncated to 607 px.
        ViewGroup.LayoutParams layoutParams = headPicView.getLayoutParams();
        layoutParams.width = BaseConfig.screenWidth;
        // 16:9 head picture
        layoutParams.height = (int) (layoutParams.width / 1.7777778F);
        headPicView.setLayoutParams(layoutParams);

        titleView = (TextView) findViewById(R.id.tv_freshnews_content_title);
        contentView = (TextView) findViewById(R.id.tv_freshnews_content);
        followNumsView = (TextView) findViewById(R.id.tv_freshnews_follow_nums);
        followButton = (ImageView) findViewById(R.id.iv_freshnews_follow_button);

        detailActivity = (FreshNewsDetailActivity) HeadlineApplication.getInstance().getCurrentActivity();
        // Looked up on the activity rather than on this view, because the tip view sits outside
        // the card.
        remindView = (TextView) detailActivity.findViewById(R.id.tv_remind);
        loginListener = new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultInfo loginResultInfo) {
                // The success toast appears only when getLimit() is exactly 200; the subscribe
                // below runs either way.
                boolean vipFlag = loginResultInfo.getLimit() == 200;
                ActionUtils.saveAction(new LoginSuccessAction("10000563"));
                if (vipFlag) {
                    ToastUtils.showSuccess(viewContext, viewContext.getString(R.string.login_success));
                }
                // Finishes the follow tap that started the login, using the cardId from the last
                // updateViews.
                subscribe();
            }

            @Override
            public void onLoginFail(LoginResultInfo loginResultInfo) {
                ToastUtils.showFailure(viewContext, viewContext.getString(R.string.login_exception));
            }
        };
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isAnyNetworkConnected(viewContext)) {
                    ToastUtils.showError(viewContext, viewContext.getString(R.string.network_error));
                } else if (BaseConfig.isLoggedIn()) {
                    // A followed value of 0 means not followed, so the tap subscribes; any other
                    // value unsubscribes.
                    if (cardInfo.getFollowed() == 0) {
                        subscribe();
                    } else {
                        unsubscribe();
                    }
                } else {
                    // Passes the callback built above, so a successful login goes on to subscribe.
                    ActivityLoginDelegate.startLogin(detailActivity, loginListener);
                }
            }
        });
    }

    @Override
    protected void updateViews(CardParams params) {
        // Nothing is bound before card data arrives; cardId stays as it was, so a tap makes no
        // request.
        if (cardInfo == null) {
            return;
        }
        cardId = cardInfo.getCardId();

        ImageLoaderManager.getInstance().displayImage(cardInfo.getCover(), headPicView);
        titleView.setText(cardInfo.getTitle());
        contentView.setText(cardInfo.getSummary());
        followNumsView.setText(CommonUtils2.formatCountWan(cardInfo.getFollowee()) + "人已关注");
        // Normalises followed to exactly 0 or 1, so the toggle check and the icon always agree.
        // For example, a stored 2 becomes 1 and shows the followed icon.
        if (cardInfo.getFollowed() == 0) {
            cardInfo.setFollowed(0);
            followButton.setImageResource(R.drawable.news_detail_add);
        } else {
            cardInfo.setFollowed(1);
            followButton.setImageResource(R.drawable.news_detail_concern);
        }
    }

    /**
     * The icon is not changed before the request; it changes only when a response or an error
     * comes back.
     */
    private void subscribe() {
        if (!TextUtils.isEmpty(cardId)) {
            SubscribeFreshNewsRequest request = new SubscribeFreshNewsRequest(cardId);
            request.enqueue("FNCardHeaderView", false, new HttpSuccessListener() {
                @Override
                public void onSuccess(Object obj) {
                    handleResponse((JSONObject) obj);
                }

                public void handleResponse(JSONObject response) {
                    // optInt gives 0 when "status" is missing, so a reply without it counts as a
                    // failure.
                    int status = response.optInt("status");

                    if (status == 1) {
                        followButton.setImageResource(R.drawable.news_detail_concern);
                        cardInfo.setFollowed(1);
                        // Only a confirmed subscribe goes on to the notice step.
                        showNoticeDialog();
                    } else {
                        // Any status other than 1 resets the card to not followed.
                        followButton.setImageResource(R.drawable.news_detail_add);
                        cardInfo.setFollowed(0);
                        ToastUtils.showError(viewContext, viewContext.getString(R.string.toast_request_fail));
                    }
                }
            }, new HttpErrorListener() {
                @Override
                public void onError(NetError error) {
                    LogPrinter.logError("FNCardHeaderView", "新鲜事订阅失败！", error);
                    // A network error resets the card to not followed, just like a rejected reply.
                    followButton.setImageResource(R.drawable.news_detail_add);
                    cardInfo.setFollowed(0);
                    ToastUtils.showError(viewContext, viewContext.getString(R.string.toast_request_fail));
                }
            });
        }
    }

    /**
     * Mirrors subscribe, but a failure puts the card back to followed, since the unsubscribe did
     * not take effect.
     */
    private void unsubscribe() {
        if (!TextUtils.isEmpty(cardId)) {
            UnSubscribeFreshNewsRequest request = new UnSubscribeFreshNewsRequest(cardId);
            request.enqueue("FNCardHeaderView", false, new HttpSuccessListener() {
                @Override
                public void onSuccess(Object obj) {
                    handleResponse((JSONObject) obj);
                }

                public void handleResponse(JSONObject response) {
                    int status = response.optInt("status");

                    if (status == 1) {
                        followButton.setImageResource(R.drawable.news_detail_add);
                        cardInfo.setFollowed(0);
                        ToastUtils.showSuccess(viewContext, "取消关注");
                    } else {
                        LogPrinter.logError("FNCardHeaderView", "取消新鲜事订阅失败！" + response.toString());
                        followButton.setImageResource(R.drawable.news_detail_concern);
                        cardInfo.setFollowed(1);
                        ToastUtils.showError(viewContext, viewContext.getString(R.string.toast_request_fail));
                    }
                }
            }, new HttpErrorListener() {
                @Override
                public void onError(NetError error) {
                    LogPrinter.logError("FNCardHeaderView", "取消新鲜事订阅失败！", error);
                    followButton.setImageResource(R.drawable.news_detail_concern);
                    cardInfo.setFollowed(1);
                    ToastUtils.showError(viewContext, viewContext.getString(R.string.toast_request_fail));
                }
            });
        }
    }

    /**
     * Assigned in inflateViews and handed to the login flow when a logged-out user taps follow.
     */
    private LoginCallback loginListener;

    /**
     * Public so callers outside the follow flow can show the same notice step; it does nothing
     * without card data.
     */
    public void showNoticeDialog() {
        if (cardInfo == null) {
            return;
        }
        String title = cardInfo.getTitle();
        if (remindDialog == null) {
            // The title is taken at creation, so later calls reuse the dialog built with the first
            // title.
            remindDialog = FreshNewsNoticeDialog.create(detailActivity, title);
            remindDialog.setListener(new FreshNewsNoticeDialog.NoticeClickListener() {
                @Override
                public void onNotNeedNotice() {
                    dismissRemindDialog();
                    // The user declined notices, so only the one-time unsubscribe hint is shown.
                    showSubscriptionRemindTip();
                }

                @Override
                public void onNeedNotice() {
                    // When offline, the dialog is closed here, because addNotice, which would
                    // otherwise close it, is never called.
                    if (!NetworkUtils.isAnyNetworkConnected(detailActivity)) {
                        dismissRemindDialog();
                        ToastUtils.showError(detailActivity, detailActivity.getString(R.string.network_error));
                    } else {
                        addNotice();
                    }
                }
            });
        }

        // When the stored preference hides the dialog, the notice is added without asking.
        // remindDialog has already been created above, so the dismiss calls in addNotice still
        // have a dialog to check.
        if (!SettingsUtils.getSettingsPrefs().noticeDialogHidden.get()) {
            remindDialog.show();
        } else {
            addNotice();
        }
    }

    private void dismissRemindDialog() {
        // Expects remindDialog to be non-null, which holds because every caller runs after
        // showNoticeDialog has created it.
        if (remindDialog.isShowing()) {
            remindDialog.dismiss();
        }
    }

    private void addNotice() {
        // Sends the logged-in uid together with the cardId stored by updateViews.
        Map<String, String> params = new HashMap<>();
        params.put("uid", BaseConfig.uid);
        params.put("card_id", cardId);
        HttpJSONRequest request = new HttpJSONRequest(0, "mp/addnotice", params);
        request.enqueue("FNCardHeaderView", new HttpSuccessListener() {
            @Override
            public void onSuccess(Object obj) {
                handleResponse((JSONObject) obj);
            }

            public void handleResponse(JSONObject response) {
                int status = response.optInt("status");

                // The dialog closes before the status is checked, so it closes on success and on
                // failure alike.
                dismissRemindDialog();
                if (status == 1) {
                    // Tells the activity that notices are now on for this card.
                    detailActivity.setNoticeStatus(1);
                    showNoticeRemindTip();
                } else {
                    LogPrinter.logError("FNCardHeaderView", "添加新鲜事通知失败！ response = " + response.toString());
                    ToastUtils.showError(detailActivity, detailActivity.getString(R.string.toast_request_fail));
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                dismissRemindDialog();
                LogPrinter.logError("FNCardHeaderView", "添加新鲜事通知失败！", error);
                ToastUtils.showError(detailActivity, detailActivity.getString(R.string.toast_request_fail));
            }
        });
    }

    private void showSubscriptionRemindTip() {
        // The flag is written before the tip is shown, so each tip appears at most once for as
        // long as the stored preferences are kept.
        if (!SettingsUtils.getSettingsPrefs().subscriptionRemindShown.get()) {
            SettingsUtils.getSettingsPrefs().subscriptionRemindShown.put(true).commit();
            remindView.setText(R.string.cancel_subscription_remind);
            remindView.setVisibility(VISIBLE);
        }
    }

    private void showNoticeRemindTip() {
        if (!SettingsUtils.getSettingsPrefs().noticeRemindShown.get()) {
            SettingsUtils.getSettingsPrefs().noticeRemindShown.put(true).commit();
            remindView.setText(R.string.cancel_notice_remind);
            remindView.setVisibility(VISIBLE);
        }
    }
}
