/*
 * Shows one video card in a vertically scrolling video list and drives its inline playback through
 * the shared VideoPlayManager. bindFavorPage inflates the layout and wraps every clickable control
 * in DelegateClickListener. bindCard then fills the views for each card and sizes the thumbnail,
 * play area and overlay layer to the video ratio. A list-level PlaybackStateListener picks which
 * position plays: cards other than the current one fade as a whole, while the playing card fades
 * its title, abstract and action bar three seconds after playback starts or after a tap. The
 * mobile network hint and the replay screen are overlays added to and removed from moveLayout. The
 * flags playing, completed, darkMode and playCardDardMode decide what each click and callback
 * does.
 */
package com.sina.app.weiboheadline.view;

import android.animation.ObjectAnimator;
import android.content.Context;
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
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.VideoPlayAction2;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.ArchUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.VideoPlayManager.PlayType;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.video.interaction.VideoCacheUtils;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.video.videolist.CardInteractionBar;
import com.sina.app.weiboheadline.video.videolist.VideoListFragment;
import com.sina.app.weiboheadline.video.view.MobileNetWorkHintView;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

/**
 * 视频列表内容卡片
 */

public class CardArticleVideoListView extends
        BaseCardView implements VideoPlayManager.PlaybackCallback, VideoPlayManager.FullScreenListener, AutoPlayUtils.AutoPlayVideoView, AutoPlayUtils.AutoPlayDecider {
    protected AntiNewLineTextView titleView;
    protected TextView abstractView;
    Context appContext = AppGlobals.getAppContext();
    private RelativeLayout moveLayout;
    private LinearLayout bottomLayout;
    private TaggedImageView thumbView;
    private FrameLayout videoContainer;
    private ImageView playIcon;
    private MediaDataObject mediaData;
    /**
     * True from doPlay until onClose. It keeps the play icon hidden in bindCard, makes
     * performPlayVideo resume instead of start, and stops a tap on a dimmed card from re-selecting
     * it.
     */
    private boolean playing;

    private boolean darkMode; //列表中是否是dark模式
    private boolean playCardDardMode; //播放所在卡片是否是dark模式
    private AutoPlayUtils.PlaybackStateListener videoListController; //用于在播放状态改变时通知

    private CardInteractionBar videoListPresenter;
    private PlayClickListener clickListener;
    private DelegateClickListener playClickListener;
    /**
     * Set by onCompletion and cleared by removeReplayLayout; while it is true, onClose leaves the
     * play icon hidden.
     */
    boolean completed;
    /**
     * Inflated on completion of the last card and kept until removeReplayLayout drops it, so a
     * later completion inflates a fresh overlay.
     */
    private View replayLayout;
    /**
     * Created on the first showMobileHint and then reused; it is added to moveLayout when shown
     * and removed again by doPlay.
     */
    private MobileNetWorkHintView mobileHintView;
    /**
     * Passed back into AutoPlayInfo.createAutoPlayInfo on each getAutoPlayInfo call, together with
     * the current card's fields.
     */
    private AutoPlayInfo autoPlayInfo;
    private CardClickListener cardClickListener;
    private DelegateClickListener shareClickListener;

    /**
     * Recorded by performPlayVideo, or reset to NORMAL by a tap, and read only when doPlay builds
     * the play log; the player itself is started with NORMAL in both doPlay branches.
     */
    private PlayType playType = PlayType.NORMAL;

    /**
     * Set from outside through setActionData and copied into each play log by createActionLog.
     */
    private boolean actionEnabled;

    private String actionData;

    /**
     * Key into the FeedCardCache maps; it is updated only when prepareMediaData builds media, so
     * it keeps the id of the last bound card that had video info.
     */
    private String objectId;
    public CardArticleVideoListView(Context context) {
        super(context);
    }

    public CardArticleVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public void bindContent() {
        // Clears any previous thumbnail bitmap; bindCard loads the new image through
        // ImageLoaderManager.
        thumbView.setImageBitmap(null);
    }

    @Override
    public void setTitleTextReadColor(PageCardInfo pageCardInfo) {
    }

    @Override
    protected void bindFavorPage(CardBackground para) {
        // On the recommend page the layout goes into a new vertical contentLayout that carries the
        // background from para; otherwise it is inflated straight into innerLayout with the card's
        // padding removed.
        if(isRecommendPage()){
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);

            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(para.getBackgroundRes());
            contentLayout.setPadding(0,0,0,0);

            View.inflate(getContext(), R.layout.card_article_video_list, contentLayout);
            innerLayout.addView(contentLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);

            setPadding(0,0,0,0);

            View.inflate(getContext(), R.layout.card_article_video_list, innerLayout);
        }

        // Views are looked up after inflation in either branch, so these ids must exist in
        // card_article_video_list.
        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        abstractView = (TextView) findViewById(R.id.tvCardAbstract);
        thumbView = (TaggedImageView) findViewById(R.id.ivCardArticleThumb);
        videoContainer = (FrameLayout) findViewById (R.id.container_videocard);
        playIcon = (ImageView)findViewById (R.id.iv_play_video);
        clickListener = new PlayClickListener();
        // Every click listener set up here is wrapped in DelegateClickListener, so a tap first
        // passes the dark-mode checks and reaches the wrapped action only on a fully lit card.
        playClickListener = new DelegateClickListener(clickListener);
        thumbView.setOnClickListener(playClickListener);
        moveLayout = (RelativeLayout) findViewById(R.id.rl_video_move);
        ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
        layoutParams.width = BaseConfig.screenWidth;
        // Full screen width at a 16:9 height. For example, a 1080 px wide screen gives 1080 /
        // 1.7777778 = 607 px. applyVideoSize later overrides this when the card has video info.
        layoutParams.height = (int) (BaseConfig.screenWidth / 1.7777778f);
        thumbView.setLayoutParams(layoutParams);
        cardClickListener = new CardClickListener();
        DelegateClickListener titleViewClikListener = new DelegateClickListener(cardClickListener);
        titleView.setOnClickListener(titleViewClikListener);
        abstractView.setOnClickListener(titleViewClikListener);

        this.bottomLayout  = (LinearLayout) findViewById(R.id.ll_bottom);
        // The interaction bar carries share, comment, collect and like; this card only routes
        // their clicks to it.
        videoListPresenter = new CardInteractionBar(this);
        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoListPresenter.showForwardDialog();
            }
        };
        shareClickListener = new DelegateClickListener(shareListener);
        videoListPresenter.setForwardClickListener(shareClickListener);

        View.OnClickListener commentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoListPresenter.openDiscuss("list:commentbutton");
            }
        };
        DelegateClickListener commentClickListener = new DelegateClickListener(commentListener);
        videoListPresenter.setCommentClickListener(commentClickListener);
        View.OnClickListener collectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoListPresenter.onCollectClick();
            }
        };
        DelegateClickListener collectDelegateListenner = new DelegateClickListener(collectListener);
        videoListPresenter.setCollectClickListener(collectDelegateListenner);
        View.OnClickListener praiseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoListPresenter.onLikeClick();
            }
        };
        DelegateClickListener praiseDelegateListener = new DelegateClickListener(praiseListener);
        videoListPresenter.setPraiseClickListener(praiseDelegateListener);
    }

    @Override
    protected void bindCard(FeedCard card) {
        LogPrinter.logVerbose("CardArticleVideoListView", "updateView() " + card);

        PageCardInfo pageCardInfo = cardInfo;
        if(pageCardInfo!=null){
            // Clear mediaData so a reused view does not keep the previous card's media.
            // prepareMediaData rebuilds it from the current cardInfo.
            mediaData = null ;
            prepareMediaData();
            boolean shouldDarken = !darkMode && position!= 0; //非第一项且未置暗时置暗
            if (shouldDarken){
                updateDarkMode(true, false); //置暗，但是没有动画。
            }
            if (!isInPlaybackState()){ //不在播放状态就赋值
                playCardDardMode = false;
            }

            // applyVideoSize reads mCardVideoInfo without a check, so it runs only when video info
            // exists.
            if (pageCardInfo.mCardVideoInfo != null){
                applyVideoSize();
            }
           // Cards without video info are shared with an empty image URL.
           String imgUrl = pageCardInfo.mCardVideoInfo == null ? "" :
                    pageCardInfo.mCardVideoInfo.getImgUrl();
            ForwardDialog.ForwardInfo forwardInfo = new ForwardDialog.ForwardInfo(pageCardInfo.mCardTitle,
                    pageCardInfo.mAbstract, pageCardInfo.mCardArticleUrl,
                    imgUrl, pageCardInfo.mCardMid, pageCardInfo.mObjectId, pageCardInfo.mCardActicleSource);
            // The share info uses the same fixed UI code as the play log and continuePlay.
            forwardInfo.uicode = getUICode();
            videoListPresenter.bindData(pageCardInfo, forwardInfo);
            cardClickListener.setCard(pageCardInfo);

            titleView.setMText(pageCardInfo.mCardTitle);
            abstractView.setText(pageCardInfo.mAbstract);
            setTitleTextReadColor(pageCardInfo);
            thumbView.setVisibility(View.VISIBLE);
            // The play icon stays hidden while playing, or while the mobile network hint covers
            // the thumbnail.
            if (!playing && !hasMobileHintView()){
                playIcon.setVisibility(View.VISIBLE);
            }

            // A reused view may still carry the replay overlay of an earlier card, so the overlay
            // is removed and completed is cleared.
            if(isCompleted()){
                removeReplayLayout();
            }
            if (pageCardInfo.mCardVideoInfo!=null) {
                thumbView.setIsVideo(true);
                // The duration is multiplied by 1000 before formatting, so 95 becomes 95000 before
                // it goes to DateUtils.formatDuration.
                String timeStr = DateUtils.formatDuration(pageCardInfo.mCardVideoInfo.getDuration() * 1000);
                thumbView.setVideoLength(timeStr, true);   // 视频时长
                thumbView.setShadow(true);
                ImageLoaderManager.getInstance().displayImage(pageCardInfo.mCardVideoInfo.getImgUrl(), thumbView, new int[]{R.drawable.bg_image_video_list, R.drawable.bg_image_video_list});
            }
        }
    }

    private void applyVideoSize() {
        float ratio  = cardInfo.mCardVideoInfo.getRatio();
        // A 2:1 video (ratio 2.0) is also drawn at 16:9, so on a 1080 px screen the height never
        // drops below 607 px.
        if (ratio <= 0 || ratio > 16F /9f){ //视频的ratio无效时按16:9处理
            ratio = 16F /9f;
        }
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) thumbView.getLayoutParams();
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

        // Width starts at full screen and height follows the ratio; a tall video is capped at 366
        // dp high and narrowed to keep its ratio. For example, ratio 0.75 on a 1080 px screen
        // gives height 1440; where 366 dp is 1098 px, height becomes 1098 and width 0.75 * 1098 =
        // 823.
        int width = BaseConfig.screenWidth;
        int height = (int) (BaseConfig.screenWidth / ratio);
        int max = DisplayUtils.dpToPx(366.0f);
        if (height > max){
            height = max;
            width = (int)(ratio * height);
        }
        // The move layout, thumbnail and video container get identical sizes, so overlays and the
        // player cover exactly the thumbnail area.
        rlParams.width = width;
        rlParams.height = height;
        ivParams.width = width;
        ivParams.height = height;
        videoParams.width = width;
        videoParams.height = height;

        moveLayout.requestLayout();
        thumbView.requestLayout();
        videoContainer.requestLayout();

    }

    @Override
    public void onSeekBarShowStatusChanged(boolean isShowing, boolean isQuickSeek) {
    }

    @Override
    public void onClose() {
        // After completion the play icon is left hidden.
        if(!isCompleted()){
            playIcon.setVisibility(View.VISIBLE);
        }
        playing = false;
    }

    @Override
    public void onExitFullScreen() {
        // Like and collect states changed elsewhere are read back by objectId, which
        // prepareMediaData sets. The like flag stays in the cache; the collect state is removed
        // after it is applied once.
        if(FeedCardCache.cardFlags.containsKey(objectId)){
            boolean liked = FeedCardCache.cardFlags.get(objectId);
            videoListPresenter.updateLikeState(liked,false);
        }
        if(FeedCardCache.cardStates.containsKey(objectId)){
            boolean collected = FeedCardCache.cardStates.get(objectId);
            videoListPresenter.updateCollectState(collected,false);
            FeedCardCache.cardStates.remove(objectId);
        }
    }

    @Override
    public void onEnterFullScreen() {

    }

    @Override
    public void onVideoPause(boolean pause) {

    }

    @Override
    public void onCompletion() {
        completed = true;
        // itemCount comes from the list adapter. With 5 items, position 3 hands playback to
        // position 4 through the controller, and position 4 shows the replay overlay. In a
        // one-item list neither happens.
        int itemCount = getSwipeListView().getAdapter().getSize();
        if (position != itemCount - 1 ){ //如果不是最后一个，就播放下方的
            if (videoListController != null) {
                videoListController.setState(position + 1);
            }
        }else if (itemCount > 1){
            if (replayLayout == null){
                replayLayout = View.inflate(AppGlobals.getAppContext(), R.layout.video_layout_play_completion , null);
            }
            playIcon.setVisibility(GONE);
            // Replay reuses the play listener, so it passes the same DelegateClickListener checks
            // as a tap on the thumbnail; share reuses the share listener.
            replayLayout.findViewById(R.id.ll_replay).setOnClickListener(playClickListener);
            replayLayout.findViewById(R.id.ll_share).setOnClickListener(shareClickListener);
            moveLayout.addView(replayLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void removeReplayLayout() {
        // completed is cleared even when no overlay exists, as after the only card of a one-item
        // list finishes.
        completed = false;
        if (replayLayout != null){
            moveLayout.removeView(replayLayout);
            replayLayout = null;
        }
    }

    @Override
    public void onVideoClick() {
        // A tap on the video brings the title, abstract and action bar back at once and restarts
        // the three-second dim timer. It reports false to the controller; darkModeTask reports
        // true after dimming.
        applyDarkMode(false,false,true);
        scheduleDarkMode();
        videoListController.onVisibilityChanged(false);

    }

    @Override
    public ViewGroup getAutoPlayContainer() {
        return videoContainer;
    }

    @Override
    public MediaDataObject getMediaDataObject() {
        // Builds media lazily, so auto-play code can ask for it before any click has built it; the
        // result is null when the card has no video info.
        prepareMediaData();
        return mediaData;

    }

    private void prepareMediaData() {
        // Builds only while mediaData is null, so repeated calls from play, doPlay, showMobileHint
        // and getMediaDataObject reuse one object until bindCard clears it.
        if (mediaData == null && cardInfo!= null && cardInfo.mCardVideoInfo != null){
            mediaData = new MediaDataObject(cardInfo.mCardVideoInfo.getVideoUrl(), cardInfo.mCardVideoInfo.getExpires(), cardInfo.mCategory, true);
            mediaData.mRatio = cardInfo.mCardVideoInfo.getRatio();
            mediaData.mForwardInfo = new ForwardDialog.ForwardInfo(cardInfo.mCardTitle,
                    cardInfo.mAbstract, cardInfo.mCardArticleUrl, cardInfo.mCardVideoInfo.getImgUrl(), cardInfo.mCardMid, cardInfo.mObjectId, null);
            mediaData.mForwardInfo.uicode = getUICode();
            mediaData.videoSize = cardInfo.mCardVideoInfo.getVideoSize();
            objectId=cardInfo.mObjectId;
        }
    }
    

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void hideSoundController() {

    }
    public boolean isInPlaybackState() {
        return playing;
    }

    @Override
    public int updateDarkMode(boolean isDark, boolean animDark) {
        int tag=0;
        if (darkMode != isDark){
            if (isDark){
                darkMode = true;
                animateAlpha(this, 300, animDark, VideoListFragment.opaqueAlpha, VideoListFragment.partialAlpha);
                LogPrinter.logVerbose("CardArticleVideoListView", "由亮变暗");
                tag=1;
            }else {
                darkMode = false;
                animateAlpha(this, 300, animDark, VideoListFragment.partialAlpha, VideoListFragment.opaqueAlpha);
                LogPrinter.logVerbose("CardArticleVideoListView", "由暗变亮");
                tag=2;
            }

        }
        return tag;
    }

    private void animateAlpha(View target, int duration, boolean shouldAnimate, float start, final float end) {
        if (target != null) {
            // When shouldAnimate is false the animator runs from end to end, so the alpha lands on
            // its final value with no visible fade.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "alpha", shouldAnimate? start: end, end);
            objectAnimator.setDuration(duration);
            objectAnimator.start();
        }
    }

    /**
     * The controller decides which position plays; onVideoClick calls it directly, so it must be
     * set before a video can be tapped.
     */
    public void setVideoListController(AutoPlayUtils.PlaybackStateListener videoListController) {
        this.videoListController = videoListController;
    }

    public void setActionData(boolean actionEnabled, String actionData){
        this.actionEnabled = actionEnabled;
        this.actionData = actionData;
    }


    private void doPlay(){
        LogPrinter.logVerbose("CardArticleVideoListView","doPlay()");
        // The play log reads mCardVideoInfo directly, so doPlay needs a card with video info.
        VideoPlayAction2 action = createActionLog(playType, cardInfo.mCardVideoInfo.getDuration());

        prepareMediaData();

        // If the shared player is still active on this same object id, the running playback is
        // moved into this container instead of restarting. Otherwise a new play starts from
        // mediaData with the log attached.
        if (TextUtils.equals(VideoPlayManager.getInstance().getCurrentVideoId(), cardInfo.mObjectId) && VideoPlayManager.getInstance().isPlayerActive()) {
            CommonUtils2.showShortToast("continuePlay");
            VideoPlayManager.getInstance().continuePlay(videoContainer,AppGlobals.getCurrentActivity(), this, PlayType.NORMAL, videoListController, getUICode());
        }else {
            VideoPlayManager.getInstance().play(mediaData, videoContainer, this,true, PlayType.NORMAL, videoListController, action);
        }
        // The mobile hint is removed once playback starts, since both of its buttons lead here.
        if (mobileHintView != null){
            moveLayout.removeView(mobileHintView);
        }
        playIcon.setVisibility(GONE);
        playing = true;
        // The first card keeps its controls lit; each other card schedules the three-second dim.
        if (position != 0){
            scheduleDarkMode();
        }
        LogPrinter.logVerbose("debug_progress_color","CardArticleVideoListView doPlay()");
        VideoPlayManager.getInstance().setProgressDrawable(AppGlobals.getAppContext().getResources().getDrawable(R.drawable.po_seekbar));
    }
    private void showMobileHint() {
        LogPrinter.logVerbose("CardArticleVideoListView","addMobileNetWorkHintView()");
        prepareMediaData();
        // The shared static counter rises each time a hint is shown for any card; choosing
        // no-remind resets it to zero.
        MediaDataObject.mMobileNetworkHintViewShowCount++;
        // setVideoSize runs only when the hint view is created, using the mediaData of the card
        // bound at that time.
        if (mobileHintView == null) {
            mobileHintView = new MobileNetWorkHintView(AppGlobals.getAppContext());
            mobileHintView.setVideoSize(mediaData.videoSize);
            mobileHintView.setListener(new MobileNetWorkHintView.PlayHintListener() {
                @Override
                public void onPlayClicked() {
                  doPlay();
                }

                @Override
                public void onNoRemindClicked() {
                    // Both buttons start playback; no-remind also stores false in the
                    // showMobileNetworkHint preference.
                    doPlay();
                    MediaDataObject.mMobileNetworkHintViewShowCount = 0;
                    SettingsUtils.getSettingsPrefs().showMobileNetworkHint.put(false).commit();
                }
            });
        }
        playIcon.setVisibility(GONE);
        // Both callers check hasMobileHintView first, so the hint is not added to moveLayout
        // twice.
        moveLayout.addView(mobileHintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    private void play() {
        LogPrinter.logVerbose("CardArticleVideoListView","play()");
        // On an x86 CPU only an error toast is shown and nothing plays.
        if (ArchUtils.isX86()){
            ToastUtils.showError(appContext, "视频播放不支持x86架构cpu");
        }else {
            if (cardInfo != null){
                prepareMediaData();
            }
            doPlay();
        }
    }
    private boolean hasMobileHintView() {
        // Detects the hint by scanning moveLayout's children rather than by checking the field,
        // since the field keeps the view after doPlay removes it.
        int count = moveLayout.getChildCount();
        boolean found = false;
        for (int i = 0 ; i < count; i++){
            View child = moveLayout.getChildAt(i);
            if (child instanceof MobileNetWorkHintView){
                found = true;
                break;
            }
        }
        return found;
    }
    private final Runnable darkModeTask = new Runnable() {
        @Override
        public void run() {
           // Dims the title, abstract and action bar; applyDarkMode skips this unless the card is
           // still the current one.
           setSwipeEnabled(true);
            if (isCurrentCard())
            {
                videoListController.onVisibilityChanged(true);
            }
        }
    };

    /**
     *  3s 之后切换到dark模式
     */
    @Override
    public void scheduleDarkMode() {
        // After 3000 ms the title, abstract and bottom bar dim, and the controller is told only if
        // this card is still the current one. Each call replaces any pending one, so the delay
        // counts from the latest call.
        handler.removeCallbacks(darkModeTask);
        handler.postDelayed(darkModeTask, 3L * 1000);
    }

    private boolean isCurrentCard() {
        // A card is current when the controller's state equals this card's list position.
        return videoListController != null && videoListController.getState() == position;
    }

    /**
     * 以动画方式设置本卡片的dark模式
     * @param enabled
     */
    @Override
    public void setSwipeEnabled(boolean enabled){
       applyDarkMode(enabled, false,true);
    }

    /**
     *
     * @param dark 本卡片设置为dark
     * @param selectApply 为true时不论当前状态都执行
     * @param anim 是否带动画
     */
    public void applyDarkMode(boolean dark, boolean selectApply, boolean anim) {
        // Runs when the requested state differs from playCardDardMode and this card is current, or
        // whenever selectApply forces it; otherwise it only logs. Each branch that runs sets
        // playCardDardMode to the new state.
        if ((playCardDardMode != dark && isCurrentCard()) || selectApply){
            LogPrinter.logError("video_auto_card_video_list","进入了动画");
            if (dark) {
                animateAlpha(titleView, 300, anim, VideoListFragment.opaqueAlpha, VideoListFragment.hiddenAlpha);
                animateAlpha(abstractView, 300, anim,  VideoListFragment.opaqueAlpha, VideoListFragment.hiddenAlpha);
                animateAlpha(bottomLayout, 300, anim,  VideoListFragment.opaqueAlpha, VideoListFragment.hiddenAlpha);
                playCardDardMode = true;
            } else {
                animateAlpha(titleView, 300, anim, VideoListFragment.hiddenAlpha, VideoListFragment.opaqueAlpha);
                animateAlpha(abstractView, 300, anim, VideoListFragment.hiddenAlpha, VideoListFragment.opaqueAlpha);
                animateAlpha(bottomLayout, 300, anim, VideoListFragment.hiddenAlpha, VideoListFragment.opaqueAlpha);
                playCardDardMode = false;
            }
        }else {
            LogPrinter.logError("video_auto_card_video_list","return 了");
            LogPrinter.logError("video_auto_card_video_list","mPlayCardDardMode == dark :" + (playCardDardMode == dark));
            LogPrinter.logError("video_auto_card_video_list","isInPlaybackState() :" + isInPlaybackState());
        }
    }

    private VideoPlayAction2 createActionLog(PlayType play, int duration) {
        String uiCode = getUICode();
        // Combines the object id, the fixed UI code, the flags from setActionData, the card's mid
        // and miduid, the play type and the duration.
        return new VideoPlayAction2(getOid(), uiCode).setVideoState(false, actionEnabled, actionData)
                .setPlayInfo(cardInfo.mCardMid, cardInfo.mCardVideoInfo.getMiduid(), play, duration);
    }

    public String getOid() {
        // Returns an empty string when no card is bound.
        return cardInfo != null ?cardInfo.mObjectId  : "";
    }

    public String getUICode() {
        // Fixed UI code used for share info, the play log and continuePlay.
        return "10000492";
    }

    @Override
    public void performPlayVideo(PlayType playType) {
        LogPrinter.logVerbose("CardArticleVideoListView","performPlayVideo() " +playType);
        // mediaData must already exist, since its URL is read directly. When not playing, position
        // 0 shows the hint if shouldPreload is true and no hint is up, and plays otherwise. Other
        // positions play only when shouldPreload is false or a hint is already shown, and
        // otherwise do nothing. A card that is already playing resumes the shared player.
        if (!isInPlaybackState())
        {
            this.playType = playType;
            if (getPosition() == 0) {
                if (VideoCacheUtils.shouldPreload(mediaData.mVideoUrl) && !hasMobileHintView()) {
                    showMobileHint();
                } else {
                    play();
                }
            } else {
                if (!VideoCacheUtils.shouldPreload(mediaData.mVideoUrl) || hasMobileHintView()) {
                    play();
                }
            }
        }else {
            VideoPlayManager.getInstance().resumeVideo();
        }
    }

    @Override
    public AutoPlayInfo getAutoPlayInfo() {
        // The previous info object is passed in together with the current card's id, video info
        // and thumbnail.
        autoPlayInfo = AutoPlayInfo.createAutoPlayInfo(autoPlayInfo, cardInfo.mObjectId, cardInfo.mCardVideoInfo, cardInfo.mCardThumbnail);
        return autoPlayInfo;
    }

    public int getPosition() {
        return position;
    }

    private class PlayClickListener implements View.OnClickListener {

        public PlayClickListener() {
        }

        @Override
        public void onClick(View v) {
            try {
                // A manual tap always logs as NORMAL and makes the same hint-or-play choice that
                // performPlayVideo makes for position 0.
                playType = PlayType.NORMAL;
                if (VideoCacheUtils.shouldPreload(mediaData.mVideoUrl) && !hasMobileHintView()) {
                    showMobileHint();
                } else {
                    play();
                }
            }catch (RuntimeException e){
                ToastUtils.showError(appContext,"抱歉，视频播放出错");
            }
            catch (Exception e) {
                LogPrinter.logError("playvideo",e.getMessage());
            }
        }
    }

    public class DelegateClickListener implements OnClickListener {
        private View.OnClickListener delegate;

        public DelegateClickListener(View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            // On a fully dimmed card a tap only selects this position for playback, unless the
            // card is already playing or no controller is set; the wrapped action does not run.
            if (darkMode) {    //dark时点击则选为播放项
                if (!playing && videoListController != null) {
                    videoListController.setState(position);
                    LogPrinter.logError("video_auto_card_video_list", "videolistcard mPosition:" + position);
                }
            }else if (playCardDardMode ){
                setSwipeEnabled(false);
                scheduleDarkMode();
                if (videoListController != null) {
                    videoListController.onVisibilityChanged(false);
                }
                VideoPlayManager.getInstance().startPlayback();
            }else {
                // Only a lit card with lit controls reaches the real action.
                delegate.onClick(v);
            }
        }
    }
}
