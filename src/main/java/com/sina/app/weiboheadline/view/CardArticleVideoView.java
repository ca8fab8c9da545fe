/*
 * A feed card that shows a video or live item's thumbnail and title and can play the video inline
 * inside the card. bindFavorPage inflates the layout and finds the views; bindCard, which depends
 * on those views, fills them from cardInfo for each bound card. Taps go through
 * ArticleClickListener, which opens a video list screen for video cards or a livedisplay scheme
 * URI for live cards. Feed playback calls performPlayVideo, which builds media data lazily and
 * passes it to VideoPlayManager with this view as the playback callback. The playing and completed
 * flags, changed by playVideo, onClose, onCompletion and removeReplayLayout, decide whether the
 * play button and the replay overlay show.
 */
package com.sina.app.weiboheadline.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.CrashReporter;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.VideoPlayAction2;
import com.sina.app.weiboheadline.log.pagesession.SessionIntent;
import com.sina.app.weiboheadline.mainfeed.card.CardBackground;
import com.sina.app.weiboheadline.mainfeed.card.FeedCard;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.subscribe.cache.VideoCateCacheManager;
import com.sina.app.weiboheadline.subscribe.model.Cate;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.topic.view.ForwardDialog.ForwardInfo;
import com.sina.app.weiboheadline.ui.model.AceModel;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.ui.model.PageCardInfo;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.ArchUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoManager;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.VideoPlayManager.PlayType;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils.AutoPlayVideoView;
import com.sina.app.weiboheadline.video.live.LiveManager;
import com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.video.videolist.VideoListActivity;
import com.sina.app.weiboheadline.view.footer.BottomBar2;

import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 新闻卡片的展现【视频】
 */
public class CardArticleVideoView extends BaseCardView implements VideoPlayManager.PlaybackCallback, AutoPlayVideoView, IMediaPlayer.OnCompletionListener {
    private ImageView soundIcon;
    private TextView soundHint;
    private RelativeLayout soundContainer;
    private ImageView playButton;
    protected AntiNewLineTextView titleView;
    private BottomBar2 cardBottomBar;
    private TaggedImageView thumbView;
    private FrameLayout videoContainer;
    private LinearLayout soundController;
    /**
     * Handler() binds to the looper of the thread that runs bindFavorPage; showSoundController
     * uses it to time hiding the hint and the icon.
     */
    private Handler soundHandler;
    private Runnable hideSoundRunnable;

    private CardClickListener cardClickHandler;
    private ArticleClickListener clickListener;

    /**
     * Handed back to AutoPlayInfo.createAutoPlayInfo on each getAutoPlayInfo call, so the previous
     * instance is the input for the next one.
     */
    private AutoPlayInfo autoPlayInfo;

    /**
     * Built lazily by prepareMediaData from the bound card's video info and reset to null in
     * bindCard; it stays null for cards without video info.
     */
    private MediaDataObject mediaData;
    private RelativeLayout moveContainer;
    /**
     * Set by playVideo and cleared by onClose; while true, bindCard keeps the play button hidden
     * and openDetail leaves out the main-tab extras.
     */
    boolean playing;
    /**
     * Set by onCompletion and cleared by removeReplayLayout; read through isCompleted.
     */
    boolean completed;
    /**
     * Replay and share overlay inflated on completion, added over moveContainer and dropped by
     * removeReplayLayout.
     */
    private View completionView;

    public CardArticleVideoView(Context context) {
        super(context);
    }

    /**
     * Only clears the thumbnail bitmap; bindCard loads the image again through ImageLoaderManager.
     */
    @Override
    public void bindContent() {
        thumbView.setImageBitmap(null);
    }

    public CardArticleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On the recommend page the content goes into a new vertical child of a horizontal
     * innerLayout, and that child gets the background and top padding; otherwise the view itself
     * gets them and the layout inflates straight into innerLayout.
     */
    @Override
    protected void bindFavorPage(CardBackground background) {
        if (isRecommendPage()) {
            innerLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout = new LinearLayout(getContext());
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setBackgroundResource(background.getBackgroundRes());
            contentLayout.setPadding(0, (int) getResources().getDimension(R.dimen.card_view_padding_top), 0, 0);
            View.inflate(getContext(), R.layout.card_article_video, contentLayout);

            innerLayout.addView(contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(background.getBackgroundRes());
            setPadding(0, (int) getResources().getDimension(R.dimen.card_view_padding_top), 0, 0);
            View.inflate(getContext(), R.layout.card_article_video, innerLayout);
        }

        titleView = (AntiNewLineTextView) findViewById(R.id.tvCardArticleTitle);
        thumbView = (TaggedImageView) findViewById(R.id.ivCardArticleThumb);
        videoContainer = (FrameLayout) findViewById(R.id.container_videocard);
        playButton = (ImageView) findViewById(R.id.iv_play_video);
        clickListener = new ArticleClickListener();
        playButton.setOnClickListener(clickListener);
        thumbView.setOnClickListener(clickListener);
        moveContainer = (RelativeLayout) findViewById(R.id.rl_video_move);
        // The thumbnail starts at cell size; bindCard resizes it to content size each time a card
        // is bound.
        ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
        layoutParams.width = BaseConfig.cellWidth;
        layoutParams.height = BaseConfig.cellHeight;
        thumbView.setLayoutParams(layoutParams);
        cardBottomBar = new BottomBar2(this);
        cardClickHandler = new CardClickListener();

        soundContainer = (RelativeLayout) findViewById(R.id.rl_sound);
        soundIcon = (ImageView) findViewById(R.id.iv_sound);
        soundHint = (TextView) findViewById(R.id.tv_hint);
        soundController = (LinearLayout) findViewById(R.id.ll_sound_controller_root);
        // Stays hidden until an auto play calls showSoundController, and hideSoundController hides it again.
        soundController.setVisibility(GONE);

        soundHandler = new Handler();
        // Hides only the icon and leaves soundContainer clickable, so a later tap can bring the
        // icon back (see the listener set in showSoundController).
        hideSoundRunnable = new Runnable() {
            @Override
            public void run() {
                soundIcon.setVisibility(INVISIBLE);
            }
        };
    }

    /**
     * The card argument is used only for its sticky flag in bindTitle; everything else comes from
     * the cardInfo field.
     */
    @Override
    protected void bindCard(final FeedCard card) {
        final PageCardInfo mCardInfo = cardInfo;
        if (mCardInfo != null) {
            // Cleared so that prepareMediaData rebuilds it from the newly bound card and does not reuse
            // the previous card's video.
            mediaData = null;
            // For live cards a tap anywhere on the card opens the live screen through
            // ArticleClickListener; other cards use CardClickListener, while the thumbnail and
            // play button keep ArticleClickListener.
            if (cardInfo.mCardType == AceModel.CARD_LIVE) {
                setOnClickListener(clickListener);
            } else {
                setOnClickListener(cardClickHandler);
            }
            cardClickHandler.setCard(mCardInfo);

            titleView.setMText(mCardInfo.mCardTitle);
            bindTitle(mCardInfo, card);

            // One params object is shared by the move container, thumbnail and video container, so
            // all three get contentWidth by contentHeight.
            ViewGroup.LayoutParams layoutParams = thumbView.getLayoutParams();
            layoutParams.width = BaseConfig.contentWidth;
            layoutParams.height = BaseConfig.contentHeight;
            moveContainer.setLayoutParams(layoutParams);
            thumbView.setLayoutParams(layoutParams);
            thumbView.setVisibility(VISIBLE);
            videoContainer.setLayoutParams(layoutParams);
            // A card rebound while its video is still playing keeps the play button hidden.
            if (!playing) {
                playButton.setVisibility(VISIBLE);
            }

            // A reused view can still carry a replay overlay from a finished video; this drops it
            // and clears completed.
            if (isCompleted()) {
                removeReplayLayout();
            }
            LogPrinter.logError("temp", "line160");
            thumbView.reset();
            if (mCardInfo.mCardType == AceModel.CARD_VIDEO) {
                if (mCardInfo.mCardVideoInfo != null) {
                    thumbView.setIsVideo(true);
                    // getDuration is multiplied by 1000 before formatting, so 75 becomes 75000.
                    thumbView.setVideoLength(DateUtils.formatDuration(mCardInfo.mCardVideoInfo.getDuration() * 1000), true);
                    thumbView.setShadow(true);
                    ImageLoaderManager.getInstance().displayImageWithCallback(mCardInfo.mCardVideoInfo.getImgUrl(), thumbView, ImageOptions.defaultOptions());
                } else if (mCardInfo.mCardThumbnail != null && mCardInfo.mCardThumbnail.size() > 0) {
                    thumbView.setIsVideo(false);
                    ImageLoaderManager.getInstance().displayImageWithCallback(mCardInfo.mCardThumbnail.get(0).getDesUrl(), thumbView, ImageOptions.defaultOptions());
                }
            } else if (mCardInfo.mCardType == AceModel.CARD_LIVE) {
                if (mCardInfo.mCardLiveInfo != null) {
                    String live;
                    // Label 1 selects the live text; any other value selects the playback text.
                    if (mCardInfo.mCardLiveInfo.getLabel() == 1) {
                        live = getContext().getResources().getString(R.string.live_text);
                    } else {
                        live = getContext().getResources().getString(R.string.playback_text);
                    }
                    thumbView.setLive(live);
                    thumbView.setShadow(true);
                    ImageLoaderManager.getInstance().displayImageWithCallback(mCardInfo.mCardLiveInfo.getImgUrl(), thumbView, ImageOptions.defaultOptions());
                }
            }
        }
    }

    /**
     * Binds the bottom bar with the card, page id, category and sticky flag, then colors the title
     * by its read state.
     */
    private void bindTitle(PageCardInfo info, FeedCard card) {
        cardBottomBar.bindCard(info, 3, pageId, feedCateId, card.sticky);
        setTitleTextReadColor(info);
    }

    @Override
    public void setTitleTextReadColor(PageCardInfo info) {
        // Pages 3 and 12 always use the primary color; on other pages markRead decides, primary
        // when it returns false and tertiary when it returns true.
        if(pageId != 3 && pageId != 12){
            if(!markRead(info)){
                titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_primary));
            }else{
                titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_tertiary));
            }
        }else{
            titleView.setTextColor(getContext().getResources().getColor(R.color.text_color_primary));
        }
    }

    @Override
    public void onSeekBarShowStatusChanged(boolean show, boolean anim) {

    }

    /**
     * Playback callback for inline play closing. The play button comes back only if the video did
     * not finish, because a finished video leaves the replay overlay in place.
     */
    @Override
    public void onClose() {
        if (!isCompleted()) {
            playButton.setVisibility(View.VISIBLE);
        }
        LogPrinter.logError("temp", "line211");
        playing = false;
    }

    @Override
    public void onExitFullScreen() {

    }

    @Override
    public void onEnterFullScreen() {

    }

    @Override
    public void onVideoPause(boolean fromAuto) {

    }

    /**
     * Handles taps on the thumbnail and the play button, and on the whole card for live cards.
     */
    private class ArticleClickListener implements OnClickListener {

        public ArticleClickListener() {
        }

        @Override
        public void onClick(View view) {
            // When a swipe list is attached and toggleSwipe returns true, the tap is consumed and
            // nothing opens.
            if (swipeListView != null) {
                if (toggleSwipe()) {
                    return;
                }
            }

            // On x86 devices the tap only shows an error toast.
            if (ArchUtils.isX86()) {
                ToastUtils.showError(HeadlineApplication.getInstance(), "\u89c6\u9891\u64ad\u653e\u4e0d\u652f\u6301x86\u67b6\u6784cpu");
            } else {
                // After completion the tap does nothing and the overlay's buttons take over; any
                // exception thrown while opening shows an error toast.
                if (!isCompleted()) {
                    try {
                        openDetail();
                    } catch (Exception e) {
                        ToastUtils.showError(HeadlineApplication.getInstance(), "\u62b1\u6b49\uff0c\u89c6\u9891\u64ad\u653e\u51fa\u9519");
                    }
                }
            }
        }


        /**
         * Video cards open VideoListActivity with the object id and the whole card. Live cards log
         * the click, open a livedisplay URI with the oid, register this view as LiveManager's
         * completion listener and mark the card read. Other card types are reported to
         * CrashReporter.
         */
        public void openDetail() {
            if (cardInfo != null) {
                if (cardInfo.mCardType == AceModel.CARD_VIDEO) {
                    Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
                    Intent intent = new SessionIntent(activity, VideoListActivity.class, getUICode());
                    intent.putExtra("object_id", cardInfo.mObjectId);
                    intent.putExtra("pagecardinfo", cardInfo);
                    // The main-tab and category extras are added only when no inline video is
                    // playing.
                    if (!playing) {
                        intent.putExtra("from_maintab", true);
                        intent.putExtra("feed_cate_id", feedCateId);
                    }
                    ActivityUtils.startWithSlideAnimation(activity, intent);
                } else if (cardInfo.mCardType == AceModel.CARD_LIVE) {
                    logClick();
                    Map<String, String> extras = new HashMap<String, String>();
                    extras.put("oid", cardInfo.mObjectId);
                    Uri originUri = SchemeUtils.buildUri("livedisplay", extras);
                    Intent intent = new Intent("android.intent.action.VIEW", originUri);
                    Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
                    // With no current activity, the start and the listener registration are
                    // skipped, but the read marking below still runs.
                    if (activity != null) {
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fade_in, -1);
                        LiveManager.getInstance().mCompletionListener = CardArticleVideoView.this;
                    }
                    // The read status is written to the database and the title recolored only on
                    // the first open; markBrowsed runs every time.
                    if (!"Y".equals(cardInfo.mCardReadStatus)) {
                        cardInfo.mCardReadStatus = "Y";
                        PageCardInfoDao.getInstance().updateCardReadStatus(cardInfo);
                        setTitleTextReadColor(cardInfo);
                    }
                    SettingsUtils.markBrowsed(cardInfo.mObjectId);
                } else {
                    CrashReporter.report(new RuntimeException("mCardType error"), "");
                }
            }
        }

        private void logClick() {
            // The puicode comes from getPuicode, unlike createPlayAction, which uses getUICode.
            String puicode = getPuicode(pageId, feedCateId);
            if (cardInfo != null) {
                boolean isLive = cardInfo.mCardType == AceModel.CARD_LIVE;
                ActionUtils.saveAction(new VideoPlayAction2(getOid(), puicode).setVideoState(isLive, true, feedCateId).setPlayStyle(pageId));
            }
        }
    }

    /**
     * Opened from the overlay's share button. The share info takes the card title, abstract,
     * article URL, video image, mid and object id; a category of 5 gives the extra
     * "video:5|share1:flow".
     */
    private void showForwardDialog() {
        if (cardInfo != null) {
            ForwardInfo info;
            ForwardDialog dlg = ForwardDialog.create(HeadlineApplication.getInstance().getCurrentActivity());
            info = new ForwardInfo(cardInfo.mCardTitle, cardInfo.mAbstract,
                    cardInfo.mCardArticleUrl, cardInfo.mCardVideoInfo.getImgUrl(), cardInfo.mCardMid, cardInfo.mObjectId, null);
            String extra = "video:" + cardInfo.mCategory;
            info.extra = extra + "|share1:flow";
            info.uicode = getUICode();
            dlg.setForwardInfo(info);
            dlg.show();
        }
    }

    /**
     * Inline playback finished: marks completed and lays the replay and share overlay over
     * moveContainer. An overlay view still held is reused, and its listeners are set again on each
     * call. Replay calls openDetail, which opens the detail screen rather than playing inline.
     */
    @Override
    public void onCompletion() {
        // completed makes isCompleted true, which blocks thumbnail taps and keeps the play
        // button hidden on close.
        completed = true;
        if (completionView == null) {
            // Inflated with the application context and no parent, then added to moveContainer
            // below.
            completionView = View.inflate(HeadlineApplication.getInstance(), R.layout.video_layout_play_completion, null);
        }
        completionView.findViewById(R.id.ll_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.openDetail();
                }
            }
        });
        completionView.findViewById(R.id.ll_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showForwardDialog();
            }
        });
        moveContainer.addView(completionView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Clears completed and detaches and drops the overlay, so the next completion inflates a new
     * one.
     */
    @Override
    public void removeReplayLayout() {
        completed = false;
        if (completionView != null) {
            moveContainer.removeView(completionView);
            completionView = null;
        }
    }

    @Override
    public void onVideoClick() {

    }

    // Live stream ended: show the card as a playback item
    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Label 0 is a value that the branch below maps to the playback text. The thumbnail is
        // cleared and then reloaded with the new tag.
        if (cardInfo != null) {
            cardInfo.mCardLiveInfo.setLabel(0);
            thumbView.setImageBitmap(null);
            String live;
            if (cardInfo.mCardLiveInfo.getLabel() == 1) {
                live = getContext().getResources().getString(R.string.live_text);
            } else {
                live = getContext().getResources().getString(R.string.playback_text);
            }
            thumbView.setLive(live);
            thumbView.setShadow(true);
            ImageLoaderManager.getInstance().displayImageWithCallback(cardInfo.mCardLiveInfo.getImgUrl(), thumbView, ImageOptions.defaultOptions());
        }
    }

    private String getOid() {
        return cardInfo != null ? cardInfo.mObjectId : "";
    }

    /**
     * Looks up the cached category for feedCateId; when none is cached the result is an empty
     * string.
     */
    public String getUICode() {
        Cate cate = VideoCateCacheManager.getInstance().getCate(feedCateId);
        String uicode = "";
        if (cate != null) {
            uicode = cate.uicode;
        }
        return uicode;
    }

    @Override
    public ViewGroup getAutoPlayContainer() {
        return videoContainer;
    }

    /**
     * Live cards return null. Other cards get the lazily built object, which stays null when the
     * card has no video info.
     */
    @Override
    public MediaDataObject getMediaDataObject() {
        if (cardInfo.mCardType == AceModel.CARD_LIVE) {
            return null;
        }
        prepareMediaData();
        return mediaData;
    }

    // Lazily builds the media data for the card's video
    private void prepareMediaData() {
        // Builds at most once per bound card, because bindCard resets mediaData so the next call
        // reads the new card.
        if (mediaData == null) {
            if (cardInfo != null && cardInfo.mCardVideoInfo != null) {
                mediaData = new MediaDataObject(cardInfo.mCardVideoInfo.getVideoUrl(),
                        cardInfo.mCardVideoInfo.getExpires(), cardInfo.mCategory, true);
                mediaData.mRatio = cardInfo.mCardVideoInfo.getRatio();
                mediaData.mForwardInfo = new ForwardInfo(cardInfo.mCardTitle, cardInfo.mAbstract, cardInfo.mCardArticleUrl,
                        cardInfo.mCardVideoInfo.getImgUrl(), cardInfo.mCardMid, cardInfo.mObjectId, null);
                mediaData.mForwardInfo.uicode = getUICode();
            }
        }
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Hides the controller that showSoundController made visible for auto play.
     */
    @Override
    public void hideSoundController() {
        soundController.setVisibility(GONE);
    }

    /**
     * Entry point for playback through AutoPlayVideoView; it delegates to playVideo.
     */
    @Override
    public void performPlayVideo(PlayType type) {
        playVideo(type);
    }

    /**
     * Only auto play shows the mute controller. If VideoPlayManager's current video id equals this
     * card's object id and its player is active, playback continues in this container; otherwise
     * the media data goes to play with a new play action. Both paths pass PlayType.AUTO; the
     * requested type reaches only the logged action.
     */
    private void playVideo(PlayType playType) {
        if (ArchUtils.isX86()) {
            ToastUtils.showError(HeadlineApplication.getInstance(), "\u89c6\u9891\u64ad\u653e\u4e0d\u652f\u6301x86\u67b6\u6784cpu");
        } else {
            if (playType == PlayType.AUTO) {
                showSoundController();
            }
            final PageCardInfo card = cardInfo;
            if (card != null) {
                prepareMediaData();
                // Reads mCardVideoInfo, whose duration and miduid go into the play action.
                VideoPlayAction2 action2 = createPlayAction(playType, card.mCardVideoInfo.getDuration());

                if (TextUtils.equals(VideoPlayManager.getInstance().getCurrentVideoId(), card.mObjectId) && VideoPlayManager.getInstance().isPlayerActive()) {
                    CommonUtils2.showShortToast("continuePlay");
                    VideoPlayManager.getInstance().continuePlay(videoContainer, HeadlineApplication.getInstance().getCurrentActivity(), CardArticleVideoView.this, PlayType.AUTO, getUICode());
                } else {
                    VideoPlayManager.getInstance().play(mediaData, videoContainer, this, true, PlayType.AUTO, null, action2);
                }
                // Set on both paths, so bindCard and onClose see playback in progress.
                playing = true;
                playButton.setVisibility(GONE);
            }
            LogPrinter.logVerbose("debug_progress_color", "CardArticleVideoView play()");
            // The seek bar drawable is set on every non-x86 request, even when no card is bound.
            VideoPlayManager.getInstance().setProgressDrawable(HeadlineApplication.getInstance().getResources().getDrawable(R.drawable.po_seekbar));
        }
    }

    /**
     * Builds the play log entry from the object id, category uicode, live flag, mid, miduid,
     * requested play type and the given totalTime.
     */
    private VideoPlayAction2 createPlayAction(PlayType playType, int totalTime) {
        String puicode = getUICode();
        boolean isLive = cardInfo.mCardType == AceModel.CARD_LIVE;
        return new VideoPlayAction2(getOid(), puicode).setVideoState(
                isLive, true, feedCateId).setPlayInfo(cardInfo.mCardMid, cardInfo.mCardVideoInfo.getMiduid(), playType, totalTime);
    }

    // Shows the mute toggle for auto play; the hint is shown only the first time
    private void showSoundController() {
        soundController.setVisibility(VISIBLE);
        // The flag is saved before the hint shows, so the hint appears only on the first auto
        // play.
        if (!SettingsUtils.getSettingsPrefs().autoPlaySoundHintShown.get()) {
            SettingsUtils.getSettingsPrefs().autoPlaySoundHintShown.put(true).commit();
            soundHint.setVisibility(VISIBLE);
        } else {
            soundHint.setVisibility(GONE);
        }
        soundIcon.setVisibility(VISIBLE);
        // Auto play starts with the silent icon.
        soundIcon.setImageResource(R.drawable.selector_video_auto_play_silent);
        // With the hint, the hint hides after 3000 ms and the icon 3000 ms after that, 6000 ms in
        // all; without it, the icon hides after 3000 ms.
        if (soundHint.getVisibility() == VISIBLE) {
            soundHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    soundHint.setVisibility(GONE);
                    soundHandler.postDelayed(hideSoundRunnable, 3000);
                }
            }, 3000);
        } else {
            soundHandler.postDelayed(hideSoundRunnable, 3000);
        }
        // A tap while the icon is hidden shows it again for 3000 ms. A tap while it is visible
        // toggles the sound and, unless the hint is showing, restarts the 3000 ms hide timer.
        soundContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundIcon.getVisibility() != VISIBLE) {
                    soundIcon.setVisibility(VISIBLE);
                    soundHandler.postDelayed(hideSoundRunnable, 3000);
                } else {
                    toggleSound();
                    if (soundHint.getVisibility() != VISIBLE) {
                        soundHandler.removeCallbacks(hideSoundRunnable);
                        soundHandler.postDelayed(hideSoundRunnable, 3000);
                    }
                }
            }
        });
    }

    // Toggles the player between muted and full volume
    private void toggleSound() {
        // Uses the shared player from VideoManager and does nothing when there is none; the icon
        // shows the new state, voice after unmuting and silent after muting.
        BaseVideoDisplayer mediaPlayer = VideoManager.getInstance().getPlayer(HeadlineApplication.getInstance());
        if (mediaPlayer != null) {
            if (mediaPlayer.isMuted()) {
                soundIcon.setImageResource(R.drawable.selector_video_auto_play_voice);
                mediaPlayer.setVolume(1.0F);
            } else {
                soundIcon.setImageResource(R.drawable.selector_video_auto_play_silent);
                mediaPlayer.setVolume(0.0F);
            }
        }
    }

    /**
     * Rebuilt from the card's object id, video info and thumbnails on each call.
     */
    @Override
    public AutoPlayInfo getAutoPlayInfo() {
        autoPlayInfo = AutoPlayInfo.createAutoPlayInfo(autoPlayInfo, cardInfo.mObjectId, cardInfo.mCardVideoInfo, cardInfo.mCardThumbnail);
        return autoPlayInfo;
    }
}
