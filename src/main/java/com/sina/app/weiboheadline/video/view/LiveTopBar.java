/*
 * Drives the top bar of a live or playback video screen. It looks up the bar's views in the given
 * activity and fills them from bound live data. It also opens a popup menu for share, like and
 * collect. For live streams, a handler message with code 3 refreshes the elapsed-time label and
 * reposts itself every second; bindLiveData starts this loop and stopTimer ends it. Like and
 * collect check for a rapid click and a network connection, then act at once when logged in or
 * start a login whose success callback performs the action.
 */
package com.sina.app.weiboheadline.video.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.FavoriteButtonClickAction;
import com.sina.app.weiboheadline.log.action.LikeAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ShareButtonClickAction;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.PopupUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.LiveVideoActivity;
import com.sina.app.weiboheadline.video.VideoActivity;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.video.live.LiveManager;
import com.sina.app.weiboheadline.video.model.LiveMediaDataObject;
import com.sina.app.weiboheadline.video.view.forward.VideoForwardDialog;
import com.sina.app.weiboheadline.widget.roundimage.RoundedImageView;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

public class LiveTopBar {

    private Context context;
    private RelativeLayout topBar;
    private TextView titleView;
    private TextView timeView;
    private RoundedImageView avatarView;
    private ImageView moreButton;
    private ImageView closeButton;
    private LiveMediaDataObject liveData;
    private boolean isPlayback;
    /**
     * Subtracted from System.currentTimeMillis() in refreshTime, so it is treated as an epoch time
     * in milliseconds taken from the bound data.
     */
    private long playedTime;
    /**
     * The dialog opened by the last share; it is kept so that the next share can dismiss it before
     * creating another.
     */
    public ForwardDialog forwardDialog;
    String statusId;
    Activity activity;
    /**
     * Menu state for this status; showMoreMenu seeds it from settings and the menu clicks toggle
     * it.
     */
    private boolean liked, collected;

    /**
     * The application context is used for toasts and network checks, while views are looked up in
     * the given activity, so that activity's layout must already be set.
     */
    public LiveTopBar(Activity activity, String statusId){
        context = AppGlobals.getContext();
        this.activity = activity;
        this.statusId = statusId;
        initViews();
    }

    private void initViews(){
        // Every view comes from the activity's content; a missing id gives null, and the
        // setOnClickListener calls below would then throw.
        topBar = (RelativeLayout) activity.findViewById(R.id.rl_live_top);
        avatarView = (RoundedImageView)activity.findViewById(R.id.ivUserProfilePhoto);
        titleView = (TextView) activity.findViewById(R.id.tvHeaderText);
        timeView = (TextView) activity.findViewById(R.id.tvLiveTime);
        moreButton = (ImageView) activity.findViewById(R.id.iv_live_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showMoreMenu(moreButton);
            }
        });
        closeButton = (ImageView) activity.findViewById(R.id.iv_media_control_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity held by LiveManager rather than the one passed in, and only
                // if it is one of the two video activity types; otherwise the click does nothing.
                Activity activity = LiveManager.getInstance().mActivity;
                if (activity != null) {
                    if(activity instanceof LiveVideoActivity||activity instanceof VideoActivity)
                       activity.finish();
                }
            }
        });

    }

    /* choice panel */
    private void showMoreMenu(ImageView view) {
        // create a more panel view
        View contentView = View.inflate(AppGlobals.getContext(), R.layout.pop_video_more, null);
        View tvShare = contentView.findViewById(R.id.tv_share);
        final TextView tvParise = (TextView) contentView.findViewById(R.id.tv_parise);
        final TextView tvCollect = (TextView) contentView.findViewById(R.id.tv_collect);

        // show a more panel
        int showXOffset = 0;
        int showYOffset = 0;
        final PopupWindow menuPopupWindow;
        // Menu labels follow the stored like and collect state for this status. The flags are only
        // set to true here and are otherwise flipped by the menu clicks, and flipped back when the
        // action returns early.
        if (SettingsUtils.containsLike(statusId)) {
            liked = true;
            tvParise.setText(activity.getResources().getString(R.string.cancel_parise));
        }
        if (SettingsUtils.containsUid(statusId)) {
            collected = true;
            tvCollect.setText(activity.getResources().getString(R.string.cancel_collect));
        }
        // These 12dp and 8dp offsets go to PopupUtils with TOP|RIGHT gravity to place the menu
        // against the more button.
        showXOffset = DisplayUtils.dpToPx(12.0F);
        showYOffset = DisplayUtils.dpToPx(8.0F);
        menuPopupWindow = PopupUtils.showPopupWindow(contentView, view, Gravity.TOP | Gravity.RIGHT, showXOffset, showYOffset,
                R.style.PopupAnimation);

        // forward
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
                menuPopupWindow.dismiss();
            }
        });

        // like
        tvParise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled before like runs, so like receives the new target state; for
                // example, from false a click sends true (praise), and if like returns early it
                // restores false.
                liked = !liked;
                like(liked);
                menuPopupWindow.dismiss();
            }
        });

        // collect
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Same toggle-then-act pattern as the like click; collect restores the flag if it
                // returns early.
                collected = !collected;
                collect(collected);
                menuPopupWindow.dismiss();
            }
        });
    }

    /**
     * Makes the bar visible and fills it from the data; with null it only makes the bar visible
     * and leaves the labels unchanged.
     */
    public void bindLiveData(LiveMediaDataObject liveDataObject){

        liveData = liveDataObject;
        topBar.setVisibility(View.VISIBLE);
        // Data without an object id hides the avatar, the time and the more button, so the menu
        // cannot be opened for it.
        if(liveData != null && TextUtils.isEmpty(liveData.getObjectId())){
            avatarView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        if(liveDataObject != null){
            titleView.setText(liveDataObject.getDisplayName());
            playedTime = liveDataObject.getLivePlayedTime();
            ImageLoaderManager.getInstance().displayImage(liveDataObject.getAvatarUrl(),avatarView, ImageOptions.getDisplayOptions());
            // getVideoPlayType must not return null, since equals is called on its result.
            isPlayback = liveDataObject.getVideoPlayType().equals(LiveMediaDataObject.VideoPlayType.VIDEO_TYPE_PLAYBACK);
            if(isPlayback){
                String time = activity.getString(R.string.live_play_back);
                timeView.setText(time);
            }else{
                // Starts the once-per-second refresh loop in the handler; it keeps running until
                // stopTimer empties the handler's queue.
                handler.sendEmptyMessage(3);
            }

        }

    }

    /**
     * Shows the live label followed by the time elapsed since playedTime; for example, a start
     * 90000 ms ago shows the label plus DateUtils' format of 90000 ms.
     */
    private void refreshTime(){
        String time = DateUtils.formatDuration(System.currentTimeMillis() - playedTime);
        String text = activity.getString(R.string.live_now);

        timeView.setText(text+" "+time);
    }

    /**
     * 分享操作日志记录。
     */
    public void share() {
        //ShareButtonClickAction
        ActionUtils.saveAction(new ShareButtonClickAction(statusId, "10000289", appendOrientationSuffix("share")));

        // The dialog is built on whichever activity is current, not on the one given to the
        // constructor; with no current activity, nothing is shown.
        Activity activity = AppGlobals.getCurrentActivity();
        if (activity != null) {
            if (forwardDialog != null) {
                forwardDialog.dismiss();
                forwardDialog = null;
            }
            // Landscape uses the video-specific dialog. Its factory returns null unless the
            // activity is a BaseActivity, and liveData must have been bound with non-null data for
            // the next line.
            if(VideoPlayManager.getInstance().isLandscape)
               forwardDialog = VideoForwardDialog.createDialog(activity);
            else
               forwardDialog = ForwardDialog.create(activity);
            forwardDialog.setForwardInfo(liveData.mForwardInfo);

            // The window stays non-focusable while show() runs and the immersive flags are applied
            // to its decor view, so the dialog appears without taking focus; focus is allowed
            // again only after that.
            if (DisplayUtils.isImmersiveStickySupported()) {
                forwardDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                forwardDialog.show();
                DisplayUtils.setImmersiveSticky(forwardDialog.getWindow().getDecorView());
                forwardDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            } else {
                forwardDialog.show();
            }
        }
    }

    /**
     * For example, "share" becomes "share:horizontalscreen" in landscape and "share:fullscreen"
     * otherwise; the result tags logged actions and interaction calls.
     */
    private String appendOrientationSuffix(String oid) {
        boolean isLandscape = VideoPlayManager.getInstance().isLandscape;
        if (isLandscape) {
            oid = oid + ":horizontalscreen";
        } else {
            oid = oid + ":fullscreen";
        }
        return oid;
    }

    /**
     * raiseup is the target state: true praises and false cancels. On a rapid click or with no
     * network it returns early and resets liked to !raiseup, so the flag matches the unchanged
     * state.
     */
    public void like(boolean raiseup) {
        if (UiUtils.isRapidClick()) {
            liked = !raiseup;
            return;
        }
        //LikeAction
        ActionUtils.saveAction(new LikeAction(statusId, appendOrientationSuffix("zan"), "10000289"));
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            ToastUtils.showError(context, context.getString(R.string.network_error));
            liked = !raiseup;
            return;
        }
        if (BaseConfig.isLoggedIn()) {
            if (raiseup) {
                VideoInteractionUtils.praiseWithShare(statusId, AppGlobals.getCurrentActivity(), "10000289", appendOrientationSuffix("zan"));
            } else {
                VideoInteractionUtils.cancelPraise(statusId);
                ToastUtils.showSuccess(context, context.getResources().getString(R.string.already_cancel));
            }
        } else {
            // After a successful login only praiseWithShare runs, whatever raiseup was.
            final Activity currentActivity = AppGlobals.getCurrentActivity();
            ActivityLoginDelegate.startLogin(currentActivity, new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo loginResult) {
                    // A limit value of 200 delays the praise by 2000 ms behind a login toast; any
                    // other value posts it with no delay.
                    boolean limited = loginResult.getLimit() == 200;
                    //LoginSuccessAction
                    ActionUtils.saveAction(new LoginSuccessAction("10000289"));
                    long delay = 0;
                    if (limited) {
                        delay = 2000;
                        ToastUtils.showSuccess(context, context.getString(R.string.login_success));
                    }
                    // Posted on the bar's handler, so stopTimer also drops a pending post-login
                    // praise.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoInteractionUtils.praiseWithShare(statusId, currentActivity, "10000289", appendOrientationSuffix("zan"));
                        }
                    }, delay);
                }

                @Override
                public void onLoginFail(LoginResultInfo loginResult) {
                    boolean limited = loginResult.getLimit() == 200;
                    if (limited) {
                    }
                    // A failed login shows a network error when offline and a failure toast
                    // otherwise; the like is not retried.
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
     * 收藏操作日志记录。
     */
    public void collect(final boolean collected) {
        // Same early-return rule as like: a rapid click or no network restores this.collected to
        // !collected.
        if (UiUtils.isRapidClick()) {
            this.collected = !collected;
            return;
        }
        // Only adding a favorite is logged, and it is logged before the network check.
        if (collected) {
            //favoriteButtonClickAction
            ActionUtils.saveAction(new FavoriteButtonClickAction(statusId, "10000289", appendOrientationSuffix("collection")));
        }
        if (!NetworkUtils.isAnyNetworkConnected(AppGlobals.getContext())) {
            ToastUtils.showError(AppGlobals.getContext(), AppGlobals.getContext().getString(R.string.network_error));
            this.collected = !collected;
            return;
        }
        // The login callback captures the collected parameter, so the chosen add or remove is
        // applied after login.
        if (BaseConfig.isLoggedIn()) {
            VideoInteractionUtils.collect(statusId, collected, AppGlobals.getCurrentActivity(), "10000289", appendOrientationSuffix("collection"));
        } else {
            final Activity currentActivity = AppGlobals.getCurrentActivity();
            ActivityLoginDelegate.startLogin(currentActivity, new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo loginResult) {
                    boolean limited = loginResult.getLimit() == 200;
                    //LoginSuccessAction
                    ActionUtils.saveAction(new LoginSuccessAction("10000289"));
                    long delay = 0;
                    if (limited) {
                        delay = 2000;
                        ToastUtils.showSuccess(context, context.getString(R.string.login_success));
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoInteractionUtils.collect(statusId, collected, currentActivity, "10000289", appendOrientationSuffix("collection"));
                        }
                    }, delay);
                }

                @Override
                public void onLoginFail(LoginResultInfo loginResult) {
                    boolean limited = loginResult.getLimit() == 200;
                    if (limited) {
                    }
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
     * Created without a looper argument, so it runs on the thread that constructs the bar. Code 3
     * is the only message handled: it refreshes the time and schedules the next refresh 1000 ms
     * later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    refreshTime();
                    handler.sendEmptyMessageDelayed(3,1000);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Removes every pending message and runnable, which ends the time loop and cancels any delayed
     * post-login action.
     */
    public void stopTimer(){
        handler.removeCallbacksAndMessages(null);
    }
}
