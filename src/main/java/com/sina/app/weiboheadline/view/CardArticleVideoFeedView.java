/*
 * Shows a video article card in a feed, with a title, a 16:9 thumbnail with duration, a praise
 * (like) control with a count, a share button and a sound overlay for auto-play. bindFavorPage
 * inflates the layout and caches child views. bindCard then fills those views for each card and
 * resets per-card state such as mediaData and the completion overlay. Playback starts through
 * performPlayVideo, which builds a MediaDataObject on demand and hands it, with videoContainer, to
 * VideoPlayManager; the manager reports back through the PlaybackCallback methods. onClose and
 * onCompletion update the playing and completed flags, which decide whether the play icon shows
 * and whether a card tap opens VideoListActivity. Praise state lives in the praised field;
 * togglePraise flips it locally and, for user taps, sends it through VideoInteractionUtils, asking
 * for login first when signed out.
 */
package com.sina.app.weiboheadline.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.animation.StepScaleAnimation;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.LikeAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.VideoPlayAction2;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.subscribe.cache.VideoCateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.ArchUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.VideoManager;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.video.videolist.VideoListActivity;
import com.sina.app.weiboheadline.view.footer.BottomBar2;

/**
 * Implements PlaybackCallback to receive player events for its own container, and
 * AutoPlayVideoView so auto-play code can ask it for a container, media data and auto-play info,
 * and can tell it to play or hide the sound controls.
 */
public class CardArticleVideoFeedView extends BaseCardView implements VideoPlayManager.PlaybackCallback, AutoPlayUtils.AutoPlayVideoView {
    protected AntiNewLineTextView titleView;
    private TaggedImageView thumbView;
    private ThumbClickListener clickListener;
    private BottomBar2 cardBottomBar;
    private ImageView playIcon;
    private View completionView;
    private RelativeLayout bottomBar;
    /**
     * Set by onCompletion and cleared by removeReplayLayout. While true, a card tap does not open
     * the video list and onClose leaves the play icon hidden.
     */
    boolean completed;
    /**
     * Set by playVideo and cleared by onClose. bindCard shows the play icon only when this is
     * false, and openVideoList adds the from_maintab and feed_cate_id extras only when it is
     * false.
     */
    boolean playing;
    private RelativeLayout videoLayer;
    private FrameLayout videoContainer;
    /**
     * Application instance used for toasts, string and color lookups, and the network check before
     * a praise.
     */
    HeadlineApplication app = HeadlineApplication.getInstance();

    /**
     * Filled lazily from feedCateId by getUICode and reused on later calls.
     */
    private String uiCode;
    private ImageView shareButton;
    private RelativeLayout soundSwitch;
    private ImageView soundIcon;
    private TextView soundHint;
    private LinearLayout soundController;
    /**
     * Like state that praiseIcon and praiseCount display. bindCard sets it from
     * SettingsUtils.containsLike, togglePraise flips it, and syncPraiseState compares against it.
     */
    private boolean praised;
    private TextView praiseCount;
    private ImageView praiseIcon;

    /**
     * Playback description for the current card. prepareMediaData builds it only when it is null,
     * while ThumbClickListener.buildIntent always replaces it with a fuller object.
     */
    private MediaDataObject mediaData;
    /**
     * Passed back into AutoPlayInfo.createAutoPlayInfo on each getAutoPlayInfo call and replaced
     * by its result.
     */
    private AutoPlayInfo autoPlayInfo;
    /**
     * Created in bindFavorPage with the no-argument Handler constructor, so it is bound to the
     * looper of the thread running that method. It schedules the timed hiding of the sound hint
     * and icon.
     */
    private Handler soundHandler;
    /**
     * Kept in a field so a pending hide can be cancelled with removeCallbacks before a new one is
     * posted.
     */
    private Runnable hideSoundIconTask;

    public CardArticleVideoFeedView(Context context) {
        super(context); 
    }

    public CardArticleVideoFeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindContent() {
        thumbView.setImageBitmap(null);
    }


    /**
     * Builds the layout, then caches the child views, click listeners and sound timer that
     * bindCard, the playback callbacks and the sound controls rely on.
     */
    @Override
    protected void bindFavorPage(CardBackground background) {
        // On the recommend page the card content sits in its own vertical layout inside a horizontal inner
        // layout. Otherwise it is inflated straight into innerLayout. The findViewById calls below
        // need the layout inflated first.
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(background.getBackgroundRes());
            contentLayout.setPadding(0, 0, 0, 0);
            inflate(getContext(), R.layout.card_article_video_feed, contentLayout);
            innerLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(background.getBackgroundRes());
            setPadding(0, 0, 0, 0);
            inflate(getContext(), R.layout.card_article_video_feed, innerLayout);
        }


        // Lookups start from this view, so they find the children under either inflate target
        // chosen above.
        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        thumbView = (TaggedImageView) findViewById(R.id.ivCardArticleThumb);
        videoContainer = (FrameLayout) findViewById(R.id.container_videocard);
        playIcon = (ImageView) findViewById(R.id.iv_play_video);
        bottomBar = (RelativeLayout)findViewById(R.id.rl_bottom);
        clickListener = new ThumbClickListener();
        // Taps on the bottom row go to ThumbClickListener, which captures a thumbnail bitmap and
        // builds the detail intent. Taps elsewhere on the card go to the listener below, which
        // opens the video list.
        bottomBar.setOnClickListener(clickListener);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Once playback has completed, the overlay's replay button opens the list
                    // instead, so a tap on the card itself is ignored.
                    if (!isCompleted()){
                        openVideoList();
                    }
                }
        });

        videoLayer = (RelativeLayout)findViewById(R.id.rl_video_move);
        ViewGroup.LayoutParams videoParams = thumbView.getLayoutParams();
        videoParams.width = BaseConfig.screenWidth;
        // Height for a 16:9 frame. With a screen width of 1080, 1080 / (16/9) = 607.5, which the
        // int cast truncates to 607.
        videoParams.height = (int)(BaseConfig.screenWidth / (16f / 9));
        thumbView.setLayoutParams(videoParams);

        cardBottomBar = new BottomBar2(this);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        praiseCount = (TextView) findViewById(R.id.tv_praise);
        praiseIcon = (ImageView) findViewById(R.id.iv_praise);
        soundSwitch = (RelativeLayout) findViewById(R.id.rl_sound);
        soundIcon = (ImageView) findViewById(R.id.iv_sound);
        soundHint = (TextView) findViewById(R.id.tv_hint);
        soundController = (LinearLayout) findViewById(R.id.ll_sound_controller_root);
        // Stays hidden until an auto-play start calls showSoundController.
        soundController.setVisibility(GONE);
        soundHandler = new Handler();
        // Uses INVISIBLE rather than GONE, so the icon keeps its layout space, and the sound
        // switch's click handler can tell a hidden icon from a shown one.
        hideSoundIconTask = new Runnable() {
            @Override
            public void run() {
                soundIcon.setVisibility(INVISIBLE);
            }
        };
    }

    @Override
    protected void bindCard(FeedCard cardData) {
        if (cardInfo != null) {
            // Cleared so prepareMediaData builds media data for this card, not the card that was
            // bound before recycling.
            mediaData = null;
            clickListener.setCard(cardInfo);
            titleView.setMText(cardInfo.mCardTitle);
            this.trackAndStyleTitle(cardInfo, cardData);
            // One params object is resized and then set on the video layer, the thumbnail and the
            // container, so all three share the same 16:9 size.
            ViewGroup.LayoutParams videoParams = thumbView.getLayoutParams();
            videoParams.width = BaseConfig.screenWidth;
            videoParams.height = (int)(BaseConfig.screenWidth / (16f / 9));
            videoLayer.setLayoutParams(videoParams);
            thumbView.setLayoutParams(videoParams);
            thumbView.setVisibility(View.VISIBLE);
            videoContainer.setLayoutParams(videoParams);
            // The play icon is shown only while this view is not playing. playVideo sets playing
            // and onClose clears it.
            if (playing == false) {
                LogPrinter.logVerbose("CardArticleVideoView", "updateView() VISIBLE");
                playIcon.setVisibility(View.VISIBLE);
            }
            // A recycled view may still show the completion overlay from the card it held before;
            // removing the overlay also clears completed.
            if (isCompleted()){
                removeReplayLayout();
            }
            if (cardInfo.mCardVideoInfo != null) {
                thumbView.setIsVideo(true);
                // getDuration is multiplied by 1000 before formatting; a value of 95, for example,
                // is passed as 95000.
                thumbView.setVideoLength(DateUtils.formatDuration(cardInfo.mCardVideoInfo.getDuration()*1000),true);
                thumbView.setShadow(true);
                ImageLoaderManager.getInstance().displayImage(cardInfo.mCardVideoInfo.getImgUrl(), thumbView, ImageOptions.defaultOptions());
            }

            // Ignores rapid repeat taps, and calls togglePraise only when a network is connected;
            // without a network it shows the network error toast instead.
            praiseIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UiUtils.isRapidClick()) {
                        boolean isNetWorkConnected = NetworkUtils.isAnyNetworkConnected(app);
                        if (isNetWorkConnected) {
                            togglePraise(cardInfo, true);
                        } else {
                            ToastUtils.showError(app, app.getString(R.string.network_error));
                        }
                        //日志
                        if (praised) {
                            String extra = "video:" + cardInfo.mCategory;
                            extra += "|zan1" + ":" + "flow";
                            ActionUtils.saveAction(new LikeAction(cardInfo.mObjectId, extra, getUICode()));
                        }
                    }
                }
            });
        }
        // Set outside the null check; showForwardDialog does its own check on cardInfo.
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showForwardDialog();
            }
        });
        // A stored like is shown by adding one to the server count, so 41 displays as 42 in
        // orange. Without a stored like, a zero count is hidden with INVISIBLE, which keeps its
        // space.
        if (SettingsUtils.containsLike(cardInfo.mObjectId)) {
            praised = true;
            praiseIcon.setImageResource(R.drawable.ic_main_video_praised);
            praiseCount.setText(CommonUtils2.formatCount(cardInfo.mCardLikesCount + 1));
            praiseCount.setVisibility(View.VISIBLE);
            praiseCount.setTextColor(app.getResources().getColor(R.color.color_primary_orange));
        } else {
            praised = false;
            praiseIcon.setImageResource(R.drawable.ic_main_video_praise);
            praiseCount.setTextColor(app.getResources().getColor(R.color.text_color_tertiary));
            praiseCount.setText(CommonUtils2.formatCount(cardInfo.mCardLikesCount));
            if (cardInfo.mCardLikesCount == 0) {
                praiseCount.setVisibility(View.INVISIBLE);
            } else {
                praiseCount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 转发处理
     */
    private void showForwardDialog() {
        // Builds a ForwardInfo from the card fields with the extra tag
        // video:<category>|share1:flow (for category 7, video:7|share1:flow) and shows the dialog
        // on the application's current activity.
        if (cardInfo != null) {
            ForwardDialog forwardDialog = ForwardDialog.create(HeadlineApplication.getInstance().getCurrentActivity());
            ForwardDialog.ForwardInfo forwardInfo = new ForwardDialog.ForwardInfo(cardInfo.mCardTitle, cardInfo.mAbstract, cardInfo.mCardArticleUrl, cardInfo.mCardVideoInfo.getImgUrl(), cardInfo.mCardMid, cardInfo.mObjectId, null);
            String extra = "video:" + cardInfo.mCategory;
            forwardInfo.extra = extra + "|share1" + ":" + "flow";
            forwardInfo.uicode = getUICode();
            forwardDialog.setForwardInfo(forwardInfo);
            forwardDialog.show();
        }
    }

    /**
     * Shows the sound overlay. The hint appears only while the autoPlaySoundHintShown preference
     * is false, and it is set to true at the same moment, so later calls skip the hint.
     */
    private void showSoundController() {
        soundController.setVisibility(VISIBLE);
        boolean hintShown = SettingsUtils.getSettingsPrefs().autoPlaySoundHintShown.get();
        if(!hintShown) {
            SettingsUtils.getSettingsPrefs().autoPlaySoundHintShown.put(true).commit();
            soundHint.setVisibility(VISIBLE);
        } else {
            soundHint.setVisibility(GONE);
        }

        soundIcon.setVisibility(VISIBLE);
        // Starts on the silent icon; toggleSound later picks the icon from the player's real mute
        // state.
        soundIcon.setImageResource(R.drawable.selector_video_auto_play_silent);
        if (soundHint.getVisibility() == VISIBLE) {
            // With the hint showing, the hint hides after 3000 ms and the icon another 3000 ms
            // later, 6000 ms in all. Without the hint, only the icon hides, after 3000 ms.
            soundHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundHint.setVisibility(GONE);
                    soundHandler.postDelayed(hideSoundIconTask, 3000);
                }
            }, 3000);
        } else {
            soundHandler.postDelayed(hideSoundIconTask, 3000);
        }

        //控制音量
        soundSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundIcon.getVisibility() != View.VISIBLE) {
                    soundIcon.setVisibility(VISIBLE);
                    soundHandler.postDelayed(hideSoundIconTask, 3000);
                }else {
                    toggleSound();
                    if(soundHint.getVisibility() != View.VISIBLE) {
                        soundHandler.removeCallbacks(hideSoundIconTask);
                        soundHandler.postDelayed(hideSoundIconTask, 3000);
                    }
                }
            }
        });
    }

    /**
     * Switches the player from VideoManager between volume 1.0 and 0.0, depending on whether it is
     * muted now, and sets the icon to match the new state. Does nothing when there is no player.
     */
    private void toggleSound() {
        BaseVideoDisplayer player = VideoManager.getInstance().getPlayer(HeadlineApplication.getInstance());
        if(player != null){
            if (player.isMuted()) {
                soundIcon.setImageResource(R.drawable.selector_video_auto_play_voice);
                player.setVolume(1.0f);
            } else {
                soundIcon.setImageResource(R.drawable.selector_video_auto_play_silent);
                player.setVolume(0.0f);
            }
        }
    }

    /**
     * Logged in, it flips praised and redraws the icon and count from mCardLikesCount, adding one
     * when liked. isFormUser separates a user tap, which animates and sends the like or unlike
     * through VideoInteractionUtils, from a sync, which only redraws. Logged out, only a user tap
     * starts login; a sync does nothing.
     */
    private void togglePraise(final PageCardInfo pageCardInfo, boolean isFormUser) {
        boolean islogin = BaseConfig.isLoggedIn();
        if (islogin) {
            praised = !praised;
            if (praised) {
                praiseIcon.setImageResource(R.drawable.ic_main_video_praised);
                praiseCount.setText(CommonUtils2.formatCount(pageCardInfo.mCardLikesCount + 1));
                praiseCount.setVisibility(View.VISIBLE);
                praiseCount.setTextColor(app.getResources().getColor(R.color.color_primary_orange));
                if(isFormUser) {
                    praiseIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1.0f));
                    // The tag here is built from feedCateId, for example video:5 for feed category
                    // 5.
                    String extra = "video:" + feedCateId;
                    VideoInteractionUtils.praiseWithShare(pageCardInfo.mObjectId, HeadlineApplication.getInstance().getCurrentActivity(), getUICode(), extra);
                }
            } else {
                praiseIcon.setImageResource(R.drawable.ic_main_video_praise);
                praiseCount.setText(CommonUtils2.formatCount(pageCardInfo.mCardLikesCount));
                // Only the zero case needs a change, because the liked state being left had
                // already set the count VISIBLE.
                if (pageCardInfo.mCardLikesCount == 0) {
                    praiseCount.setVisibility(View.INVISIBLE);
                }
                praiseCount.setTextColor(app.getResources().getColor(R.color.text_color_tertiary));
                if(isFormUser) {
                    praiseIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1.0f));
                    VideoInteractionUtils.cancelPraise(pageCardInfo.mObjectId);
                }
            }
        } else {
            if (isFormUser) {
                ActivityLoginDelegate.login(HeadlineApplication.getInstance().getCurrentActivity(), new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResultInfo loginResultInfo) {
                        // A limit of 200 shows a success toast and delays the replayed tap by 2000
                        // ms; any other value replays it with no delay.
                        boolean b = loginResultInfo.getLimit() == 200;
                        ActionUtils.saveAction(new LoginSuccessAction(getUICode()));
                        int delay = 0;
                        if (b) {
                            ToastUtils.showSuccess(app, app.getString(R.string.login_success));
                            delay = 2000;
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Replays the tap on the praise icon, so its listener runs again
                                // and checks the network and login state afresh.
                                praiseIcon.performClick();
                            }
                        }, delay);
                    }

                    @Override
                    public void onLoginFail(LoginResultInfo loginResultInfo) {
                        // A failed login is told as such, and the click is not replayed, or
                        // login would open again.
                        boolean b = loginResultInfo.getLimit() == 200;
                        // A limit of 200 selects the like-failure message; any other value selects
                        // the login-exception message.
                        if (b) {
                            ToastUtils.showFailure(app, app.getString(R.string.like_fail));
                        } else {
                            ToastUtils.showFailure(app, app.getString(R.string.login_exception));
                        }
                    }
                });
            }
        }

    }

    /**
     * Binds the bottom bar with type 3, this view's page id, the feed category and the sticky
     * flag, then colors the title by read state.
     */
    private void trackAndStyleTitle(PageCardInfo cardInfo, FeedCard cardData) {
        int type = 3;
        int tabId = this.pageId;
        String cateId = this.feedCateId;
        cardBottomBar.bindCard(cardInfo, type, tabId, cateId, cardData.sticky);
        this.setTitleTextReadColor(cardInfo);
    }

    @Override
    public void setTitleTextReadColor(final PageCardInfo cardInfo) {
        // On pages 3 and 12 the title stays in the primary color and markRead is not called. On
        // other pages the title uses the tertiary color when markRead returns true and the primary
        // color otherwise.
        if (pageId == 3 || pageId == 12) {
            titleView.setTextColor(this.getContext().getResources().getColor(R.color.text_color_primary));
        } else {
            boolean readRes = markRead(cardInfo);
            if (!readRes) {
                titleView.setTextColor(this.getContext().getResources().getColor(R.color.text_color_primary));
            } else {
                titleView.setTextColor(this.getContext().getResources().getColor(R.color.text_color_tertiary));
            }
        }
    }

    @Override
    public void onSeekBarShowStatusChanged(boolean shown, boolean seekDrag) {
    }


    @Override
    public void onClose() {
        LogPrinter.logVerbose("CardArticleVideoView", "onClose() VISIBLE");
        if (!isCompleted()){
            playIcon.setVisibility(View.VISIBLE);
        }
        playing = false;
    }

    @Override
    public void onExitFullScreen() {
    }

    @Override
    public void onEnterFullScreen() {
    }

    @Override
    public void onVideoPause(boolean isPause) {

    }

    @Override
    public void onCompletion() {
        completed = true;
        LogPrinter.logVerbose("CardArticleVideoView", "onCompletion() GONE");
        playIcon.setVisibility(View.GONE);
        if(completionView==null){
            // Inflated from the application context with no parent; it takes its size from the
            // MATCH_PARENT params passed to addView below.
            completionView = View.inflate(HeadlineApplication.getInstance(),R.layout.video_layout_play_completion,null);
        }
        completionView.findViewById(R.id.ll_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openVideoList();
            }
        });
        completionView.findViewById(R.id.ll_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showForwardDialog();
            }
        });
        videoLayer.addView(completionView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 移除播放完成后的布局
     */
    @Override
    public void removeReplayLayout() {
        completed = false;
        if (completionView != null) {
            videoLayer.removeView(completionView);
            completionView = null;
        }
    }


    @Override
    public void onVideoClick() {
    }

    /**
     * 同步点赞状态
     * @param isLiked
     */
    public void syncPraiseState(Boolean isLiked) {
        if (praised != isLiked) {
            PageCardInfo cardInfo = getPageCardInfo();
            if (cardInfo != null) {
                this.togglePraise(cardInfo, false);
            }
        }
    }

    @Override
    public ViewGroup getAutoPlayContainer() {
        return videoContainer;
    }

    @Override
    public MediaDataObject getMediaDataObject() {
        prepareMediaData();
        return mediaData;
    }

    private void prepareMediaData() {
        // The null check lets an object built here or by buildIntent be reused until bindCard
        // clears it.
        if (mediaData == null && cardInfo != null && cardInfo.mCardVideoInfo != null) {
            // Unlike buildIntent, this object is built without duration, miduid or video size.
            mediaData = new MediaDataObject(cardInfo.mCardVideoInfo.getVideoUrl(),
                    cardInfo.mCardVideoInfo.getExpires(), cardInfo.mCategory, true);
            mediaData.mForwardInfo = new ForwardDialog.ForwardInfo(cardInfo.mCardTitle, cardInfo.mAbstract,
                    cardInfo.mCardArticleUrl,
                    cardInfo.mCardVideoInfo.getImgUrl(), cardInfo.mCardMid, cardInfo.mObjectId, null);
            mediaData.mRatio = cardInfo.mCardVideoInfo.getRatio();
            mediaData.mForwardInfo.uicode = getUICode();
        }
    }

    /**
     * True exactly while the completion overlay is shown.
     */
    @Override
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Hides the sound controller. AutoPlayUtils calls this after stopping the player whose
     * container left range.
     */
    @Override
    public void hideSoundController() {
        soundController.setVisibility(GONE);
    }

    /**
     * On an x86 CPU it only shows an error toast. Otherwise it starts VideoListActivity from the
     * current activity, passing the object id and the whole card, plus the extras that depend on
     * playing. A RuntimeException shows an error toast; any other exception is only logged.
     */
    private void openVideoList() {
        if (ArchUtils.isX86()) {
            ToastUtils.showError(app, "视频播放不支持x86架构cpu");
        } else {
            try {
                if (cardInfo != null) {
                    Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
                    SessionIntent intent = new SessionIntent(activity, VideoListActivity.class, getUICode());
                    intent.putExtra("object_id", cardInfo.mObjectId);
                    intent.putExtra("pagecardinfo", cardInfo);
                    if(playing == false) {
                        intent.putExtra("from_maintab", false);
                        intent.putExtra("feed_cate_id", feedCateId);
                    }
                    ActivityUtils.startWithSlideAnimation(activity, intent);
                }
            } catch (RuntimeException e) {
                ToastUtils.showError(app, "抱歉，视频播放出错");
            } catch (Exception e) {
                LogPrinter.logError("playvideo", e.getMessage());
            }
        }
    }

    /**
     * Click handler for the bottom row. It reports the thumbnail's height as the card height and
     * adds video media data to the intent that CardClickListener builds.
     */
    public class ThumbClickListener extends CardClickListener {

        @Override
        protected int getCardHeight(){
            return thumbView.getHeight();
        }

        @Override
        public void onClick(View v) {
            // The base click runs first; the bitmap capture below runs only when the base class
            // did not mark the click handled.
            super.onClick(v);
            if (!super.isHandled()) {
                // When the manager is playing this card's video, its current frame becomes
                // cachedBitmap. Otherwise an earlier cachedBitmap is kept, and only a null one is
                // filled from the thumbnail.
                if(TextUtils.equals(VideoPlayManager.getInstance().getCurrentVideoId(), CardArticleVideoFeedView.this.cardInfo.mObjectId)){
                    VideoPlayManager.getInstance().cachedBitmap = VideoPlayManager.getInstance().getCurrentBitmap();
                }
                if (VideoPlayManager.getInstance().cachedBitmap == null) {
                    thumbView.setDrawingCacheEnabled(true);
                    thumbView.buildDrawingCache();
                    Bitmap drawingCache = thumbView.getDrawingCache();// 获取bitmap
                    if (drawingCache != null) {
                        // A copy is taken because the drawing cache is recycled on the next line
                        // and caching is then turned off.
                        VideoPlayManager.getInstance().cachedBitmap = Bitmap.createBitmap(drawingCache);
                        drawingCache.recycle();
                    }
                    thumbView.setDrawingCacheEnabled(false);
                }
            }
        }

        @Override
        public Intent buildIntent() {
            PageCardInfo cardInfo = super.getCard();
            Intent intent = super.buildIntent();
            intent.putExtra("type", "video");
            mediaData = new MediaDataObject(cardInfo.mCardVideoInfo.getVideoUrl(),
                    cardInfo.mCardVideoInfo.getExpires(), CardArticleVideoFeedView.this.cardInfo.mCategory, true, cardInfo.mCardVideoInfo.getDuration(), cardInfo.mCardVideoInfo.getMiduid());
            mediaData.mForwardInfo = new ForwardDialog.ForwardInfo(cardInfo.mCardTitle, cardInfo.mAbstract,
                    cardInfo.mCardArticleUrl,
                    cardInfo.mCardVideoInfo.getImgUrl(), cardInfo.mCardMid, cardInfo.mObjectId, null);
            mediaData.mForwardInfo.uicode = getUICode();
            mediaData.mRatio = cardInfo.mCardVideoInfo.getRatio();
            mediaData.videoSize = cardInfo.mCardVideoInfo.getVideoSize();
            intent.putExtra("media_info", mediaData);
            return intent;
        }
    }

    public String getOid() {
        // Returns an empty string rather than null when no card is bound.
        return cardInfo != null ? cardInfo.mObjectId : "";
    }

    public String getUICode() {
        // A category missing from VideoCateCacheManager caches an empty string, so uiCode is
        // non-null afterwards and the lookup is not retried.
        if(uiCode == null){
            Cate cate = VideoCateCacheManager.getInstance().getCate(feedCateId);
            if(cate!=null){
                uiCode = cate.uicode;
            }else {
                uiCode = "";
            }
        }
        return uiCode;
    }

    @Override
    public void performPlayVideo(VideoPlayManager.PlayType playType) {
        playVideo(playType);
    }

    /**
     * On an x86 CPU it only shows an error toast. Otherwise an AUTO play shows the sound
     * controller, and a bound card then gets media data, a play log action and a continue or a new
     * play. Both manager calls pass PlayType.AUTO; the given playType reaches only the log action.
     */
    private void playVideo(VideoPlayManager.PlayType playType) {
        if (ArchUtils.isX86()) {
            ToastUtils.showError(app, "视频播放不支持x86架构cpu");
        } else {
            if(playType == VideoPlayManager.PlayType.AUTO) {
                showSoundController();
            }

            PageCardInfo pageCardInfo = cardInfo;
            if (pageCardInfo != null) {
                prepareMediaData();
                VideoPlayAction2 action = createPlayAction(playType, pageCardInfo.mCardVideoInfo.getDuration());
                // Continuing requires both the same object id and an active player; if either is
                // missing, a new play starts from mediaData.
                if (TextUtils.equals(VideoPlayManager.getInstance().getCurrentVideoId(), pageCardInfo.mObjectId) && VideoPlayManager.getInstance().isPlayerActive()) {
                    CommonUtils2.showShortToast("continuePlay");
                    VideoPlayManager.getInstance().continuePlay(videoContainer, HeadlineApplication.getInstance().getCurrentActivity(), this, VideoPlayManager.PlayType.AUTO, getUICode());
                } else {
                    VideoPlayManager.getInstance().play(mediaData, videoContainer, this, true, VideoPlayManager.PlayType.AUTO, null, action);
                }
                playing = true;
                LogPrinter.logVerbose("CardArticleVideoView", "play() GONE");
                playIcon.setVisibility(View.GONE);
            }

            //seekbar颜色更改
            LogPrinter.logVerbose("debug_progress_color", "CardArticleVideoFeedView play()");
            // Sits outside the card check, so the seekbar drawable is set even when no card is
            // bound.
            VideoPlayManager.getInstance().setProgressDrawable(
                    HeadlineApplication.getInstance().getResources().getDrawable(R.drawable.po_seekbar));
        }
    }

    /**
     * Builds the log action from the object id, uicode, category, mid, miduid, play type and
     * duration. It reads cardInfo and its video info directly, so both must be present.
     */
    private VideoPlayAction2 createPlayAction(VideoPlayManager.PlayType playType, int duration) {
        String uiCode = getUICode();
        return new VideoPlayAction2(getOid(), uiCode)
                .setVideoState(false, false, cardInfo.mCategory)
                .setPlayInfo(cardInfo.mCardMid, cardInfo.mCardVideoInfo.getMiduid(), playType, duration);
    }

    @Override
    public AutoPlayInfo getAutoPlayInfo() {
        autoPlayInfo = AutoPlayInfo.createAutoPlayInfo(autoPlayInfo, cardInfo.mObjectId, cardInfo.mCardVideoInfo, cardInfo.mCardThumbnail);
        return autoPlayInfo;
    }
}
