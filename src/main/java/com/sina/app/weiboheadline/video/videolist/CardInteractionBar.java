/*
 * Drives the bottom interaction strip of a video list card, which offers forward/share, comment,
 * collect and like. The constructor looks up the child views once from the card view. bindData
 * must then run before any click handler or state update, since they all read cardInfo. The liked
 * and collected flags start from what SettingsUtils has stored for the card's object id. The click
 * handlers then flip them locally, update the icon at once and hand the server call to
 * VideoInteractionUtils; when the user is not logged in, a login flow starts and the action is
 * replayed from its success callback.
 */
package com.sina.app.weiboheadline.video.videolist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.animation.StepScaleAnimation;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.FavoriteButtonClickAction;
import com.sina.app.weiboheadline.log.action.LikeAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ShareButtonClickAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.DiscussActivity;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.view.CardArticleVideoListView;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

/**
 * Card底部交互区域
 */

public class CardInteractionBar {

    /**
     * Read once when the class loads and shared by every instance; used for toasts, string and
     * color lookups and network checks instead of the current activity.
     */
    private static Context appContext = AppGlobals.getAppContext();

    private ImageView forwardIcon;
    private RelativeLayout commentLayout;
    private TextView commentNum;
    private RelativeLayout collectLayout;
    private ImageView collectIcon;
    private RelativeLayout praiseLayout;
    private ImageView likeIcon;
    private TextView likeNum;

    private PageCardInfo cardInfo;//卡片信息
    private ForwardDialog.ForwardInfo forwardInfo;//需要分享的内容
    /**
     * Local copies of the icon states; updateLikeState and updateCollectState both write these
     * fields, so they always match what the icons show.
     */
    private boolean liked;        //赞
    private boolean collected;    //收藏
    private Handler handler = new Handler();


    /**
     * 构造函数
     */
    public CardInteractionBar(CardArticleVideoListView cardView) {
        // Views are resolved here, so the listener setters work right away, but anything that
        // reads cardInfo needs bindData first.
        bindViews(cardView);
    }


    /**
     * 为卡片绑定数据
     */
    public void bindData(PageCardInfo cardInfo, ForwardDialog.ForwardInfo info) {
        this.cardInfo = cardInfo;
        this.forwardInfo = info;
        // Negative counts are clamped on the shared PageCardInfo itself, so later readers also see
        // the clamped value; for example, a like count of -1 becomes 0 and the number is then
        // hidden.
        if(this.cardInfo.mCardLikesCount<0) {
            this.cardInfo.mCardLikesCount = 0;
        }
        if(this.cardInfo.mCardCommentsCount<0) {
            this.cardInfo.mCardCommentsCount = 0;
        }
        // Must follow the assignments above, because refreshAll reads mObjectId and both counts.
        refreshAll();
    }

    /**
     * 绑定视图相关变量
     */
    private void bindViews(CardArticleVideoListView cardView) {
        // The forward target is the icon itself, while comment, collect and praise use their
        // surrounding layouts as click targets.
        forwardIcon = (ImageView) cardView.findViewById(R.id.forward_icon);//转发or分享
        commentLayout = (RelativeLayout) cardView.findViewById(R.id.rl_comment);//评论
        commentNum = (TextView) cardView.findViewById(R.id.commentNum);//评论数量
        collectLayout = (RelativeLayout) cardView.findViewById(R.id.rl_collect);//收藏
        collectIcon = (ImageView) cardView.findViewById(R.id.collect_icon);//收藏
        praiseLayout = (RelativeLayout) cardView.findViewById(R.id.rl_praise);//喜欢
        likeIcon = (ImageView) cardView.findViewById(R.id.like_icon);//喜欢
        likeNum = (TextView) cardView.findViewById(R.id.likeNum);//喜欢数量
    }

    /**
     * 设置卡片上所有操作变量的初始值
     */
    private void refreshAll() {
        // State is looked up by mObjectId, so a card rebound to another object shows that object's
        // stored state; passing false skips the scale animation during binding.
        liked = SettingsUtils.containsLike(cardInfo.mObjectId);//判断是否赞过
        updateLikeState(liked, false);//更新赞的状态
        collected = SettingsUtils.containsUid(cardInfo.mObjectId);
        updateCollectState(collected, false);//收藏
        refreshCommentCount();
    }

    /**
     * 刷新评论数量
     */
    private void refreshCommentCount() {
        commentNum.setText(CommonUtils2.formatCount(cardInfo.mCardCommentsCount));
        // A zero comment count is GONE and takes no layout space, unlike the like count, which
        // goes INVISIBLE.
        if (cardInfo.mCardCommentsCount == 0) {
            commentNum.setVisibility(View.GONE);
        } else {
            commentNum.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 显示转发&分享弹窗
     */
    public void showForwardDialog(){
        //埋动作
        ActionUtils.saveAction(new ShareButtonClickAction(cardInfo.mObjectId, "10000492"));
        // The dialog opens on the current foreground activity from AppGlobals, not on the card's
        // context; forwardInfo from bindData is set before refreshViews so the dialog shows it.
        ForwardDialog forwardDialog = ForwardDialog.create(AppGlobals.getCurrentActivity());
        forwardDialog.setForwardInfo(forwardInfo);
        forwardDialog.refreshViews();
        forwardDialog.show();
    }

    /**
     * 点击评论部分，跳转到评论页面
     */
    public void openDiscuss(String from) {
        // With no network the discussion page is not opened and only an error toast appears.
        if (!NetworkUtils.isAnyNetworkConnected(appContext)) {
            ToastUtils.showError(appContext, appContext.getString(R.string.network_error));
            return;
        }
        Activity activity = AppGlobals.getCurrentActivity();
        Intent intent = new Intent(activity, DiscussActivity.class);
        intent.putExtra("mid", cardInfo.mCardMid);
        intent.putExtra("oid", cardInfo.mObjectId);
        intent.putExtra("extra", from);
        // The caller's from string goes in extra, while from_page is fixed at 3 for this card.
        intent.putExtra("from_page",3);
        ActivityUtils.startWithSlideAnimation(activity, intent);
    }


    /**
     * 点击收藏部分，登陆跳转逻辑同赞
     */
    public void onCollectClick() {
        // A rapid repeat tap is dropped before any logging or state change.
        if (UiUtils.isRapidClick()) return;
        // The favorite click is logged only when going from not-collected to collected, and before
        // the network check, so it is recorded even when offline.
        if(!collected){
            //埋动作
            ActionUtils.saveAction(new FavoriteButtonClickAction(cardInfo.mObjectId, "10000492", ""));
        }
        if (!NetworkUtils.isAnyNetworkConnected(appContext)) {
            ToastUtils.showError(appContext, appContext.getString(R.string.network_error));
            return;
        }
        //收藏逻辑
        if (BaseConfig.isLoggedIn()) {
            //业务逻辑
            collected = !collected;
            updateCollectState(collected, true);
            Activity activity = AppGlobals.getCurrentActivity();
            VideoInteractionUtils.collect(cardInfo.mObjectId, collected, activity, "10000492", "");
        } else {
            //未登录，弹登录界面
            final Activity activity = AppGlobals.getCurrentActivity();
            ActivityLoginDelegate.login(activity, new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo loginResultInfo) {
                    final Context context = AppGlobals.getAppContext();
                    // A getLimit of 200 counts as a successful login and gives a success toast
                    // plus a 2000 ms delay; any other value posts the request with a 0 ms delay.
                    int total = loginResultInfo.getLimit();
                    boolean loginSuccessState = total == 200;
                    //埋动作
                    ActionUtils.saveAction(new LoginSuccessAction("10000289"));
                    int delayTime = 0;
                    if (loginSuccessState) {
                        ToastUtils.showSuccess(context, context.getString(R.string.login_success));
                        delayTime = 2 * 1000;
                    }
                    //为使toast显示完成，将后续业务逻辑延后执行
                    Handler handler = new Handler();
                    // The runnable reads the collected field when it runs, after the assignment
                    // below has set it to true, so it sends true unless the field changes again
                    // within the delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoInteractionUtils.collect(cardInfo.mObjectId, collected, activity, "10000492", "");
                        }
                    }, delayTime);
                    // After login the card is forced to collected rather than toggled, and the
                    // icon updates at once, ahead of the delayed request.
                    collected = true;
                    updateCollectState(collected, true);
                }

                @Override
                public void onLoginFail(LoginResultInfo loginResultInfo) {
                    final Context context = AppGlobals.getAppContext();
                    int total = loginResultInfo.getLimit();
                    boolean loginSuccessState = total == 200;
                    // The failure toast depends on connectivity: network_error when offline,
                    // otherwise the share_fail string.
                    if (!NetworkUtils.isAnyNetworkConnected(context)) {
                        ToastUtils.showError(context, context.getString(R.string.network_error));
                    } else {
                        ToastUtils.showFailure(context, context.getString(R.string.share_fail));
                    }
                }
            });
        }
    }


    /**
     * 更新ui状态
     */
    public void updateCollectState(boolean collected, boolean isClick) {
        // Writing the field here lets outside callers push a state in, and later clicks toggle
        // from that state.
        this.collected = collected;
        if (collected) {
            collectIcon.setImageResource(R.drawable.imageviewer_detail_collect_pressed);
        } else {
            collectIcon.setImageResource(R.drawable.video_list_card_favorite);
        }
        if (isClick) {
            // The same three-step scale as the like icon; played only for clicks, never while
            // binding.
            collectIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1f));
        }
    }


    /**
     * 点击赞部分
     */
    public void onLikeClick() {
        if (UiUtils.isRapidClick()) return;

        // Unlike collect, the like action is logged only after the network check passes, and for
        // both liking and unliking.
        if (!NetworkUtils.isAnyNetworkConnected(appContext)) {
            ToastUtils.showError(appContext, appContext.getString(R.string.network_error));
            return;
        }
        //埋动作
        ActionUtils.saveAction(new LikeAction(cardInfo.mObjectId, "", "10000492"));
        if (BaseConfig.isLoggedIn()) {
            // The toggle comes before the server call; liking goes through praiseWithShare with
            // the current activity, while unliking cancels and shows a confirmation toast.
            liked = !liked;
            if (liked) {
                updateLikeState(liked, true);
                Activity activity = AppGlobals.getCurrentActivity();
                VideoInteractionUtils.praiseWithShare(cardInfo.mObjectId, activity, "10000289","");
            } else {
                updateLikeState(liked, true);
                VideoInteractionUtils.cancelPraise(cardInfo.mObjectId);
                ToastUtils.showSuccess(appContext, appContext.getResources().getString(R.string.already_cancel));
            }
        } else {
            //未登录，弹登录界面
            final Activity activity = AppGlobals.getCurrentActivity();
            ActivityLoginDelegate.login(activity, new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo loginResultInfo) {
                    final Context context = AppGlobals.getAppContext();
                    int total = loginResultInfo.getLimit();
                    boolean loginSuccessState = total == 200;
                    //埋动作
                    ActionUtils.saveAction(new LoginSuccessAction("10000289"));
                    int delayTime = 0;
                    if (loginSuccessState) {
                        ToastUtils.showSuccess(context, context.getString(R.string.login_success));
                        delayTime = 2 * 1000;
                    }
                    //为使toast显示完成，将后续业务逻辑延后执行
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoInteractionUtils.praiseWithShare(cardInfo.mObjectId, activity, "10000289", "");
                        }
                    }, delayTime);
                    // Login success sets liked to true whatever its prior value, mirroring the
                    // collect flow.
                    liked = true;
                    updateLikeState(liked, true);
                }

                @Override
                public void onLoginFail(LoginResultInfo loginResultInfo) {
                    final Context context = AppGlobals.getAppContext();
                    int total = loginResultInfo.getLimit();
                    boolean loginSuccessState = total == 200;
                    if (!NetworkUtils.isAnyNetworkConnected(context)) {
                        ToastUtils.showError(context, context.getString(R.string.network_error));
                    } else {
                        ToastUtils.showFailure(context, context.getString(R.string.share_fail));
                    }
                }
            });
        }
    }


    /**
     * 更新ui状态
     */
    public void updateLikeState(boolean liked, boolean isClick) {
        this.liked = liked;
        if (liked) {
            likeIcon.setImageResource(R.drawable.text_tabbar_praise_pressed);
            // The shown count adds one for the user's own like, treating mCardLikesCount as
            // excluding it; a stored count of 5 shows 6 when liked and 5 when not.
            likeNum.setText(CommonUtils2.formatCount(cardInfo.mCardLikesCount + 1));
            likeNum.setVisibility(View.VISIBLE);
            likeNum.setTextColor(appContext.getResources().getColor(R.color.color_primary_orange));
            if (isClick) {
                likeIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1f));
            }
        } else {
            likeIcon.setImageResource(R.drawable.video_list_card_like);
            likeNum.setText(CommonUtils2.formatCount(cardInfo.mCardLikesCount));
            // INVISIBLE keeps the number's space in the layout, unlike the GONE used for the
            // comment count.
            if (cardInfo.mCardLikesCount == 0) {
                likeNum.setVisibility(View.INVISIBLE);
            } else {
                likeNum.setVisibility(View.VISIBLE);
            }
            likeNum.setTextColor(appContext.getResources().getColor(R.color.text_color_tertiary));
            if (isClick) {
                likeIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1f));
            }
        }
    }

    /**
     * Attaches to the forward icon directly; the other three setters attach to the layouts around
     * their icons.
     */
    public void setForwardClickListener(CardArticleVideoListView.DelegateClickListener listener) {
        forwardIcon.setOnClickListener(listener);
    }

    public void setCommentClickListener(CardArticleVideoListView.DelegateClickListener listener) {
        commentLayout.setOnClickListener(listener);
    }

    public void setCollectClickListener(CardArticleVideoListView.DelegateClickListener listener) {
        collectLayout.setOnClickListener(listener);
    }

    public void setPraiseClickListener(CardArticleVideoListView.DelegateClickListener listener) {
        praiseLayout.setOnClickListener(listener);
    }
}
