/*
 * Fresh-news card that shows a video cover and plays the video inline in its own container, either
 * on tap or when auto play calls performPlayVideo. As VideoPlayManager's playback callback, it
 * uses onClose, onCompletion and removeReplayLayout to keep the playing and completed flags in
 * step with the play button and the replay overlay. Auto play adds a mute control; the volume
 * chosen there is kept in a field and reapplied after leaving full screen and on replay. Media
 * data is built lazily from the bound card info and dropped on each bind.
 */
package com.sina.app.weiboheadline.view.freshnews;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import com.sina.app.weiboheadline.discovery.freshnews.card.CardParams;
import com.sina.app.weiboheadline.discovery.freshnews.detail.FreshNewsDetailActivity;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.ForwardCardInfo;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.SDKBaseActivity;
import com.sina.app.weiboheadline.ui.model.AutoPlayInfo;
import com.sina.app.weiboheadline.utils.ArchUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.StatusBarUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoManager;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.view.TaggedImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FNCardVideoView extends FNWeiboCardView implements VideoPlayManager.PlaybackCallback, AutoPlayUtils.AutoPlayVideoView, IMediaPlayer.OnCompletionListener {

    private TaggedImageView coverView;
    private FrameLayout videoContainer;
    private ImageView playButton;
    private RelativeLayout moveLayout;
    private View completionView;
    /**
     * Built lazily by prepareMediaData and reset to null in bindCard, so a rebind rebuilds it from
     * the new card info.
     */
    private MediaDataObject mediaData;
    /**
     * Set when playVideo starts playback and cleared in onClose; while it is true, bindCard does
     * not show the play button.
     */
    boolean playing;
    /**
     * True from onCompletion until removeReplayLayout, the period in which the replay overlay sits
     * in moveLayout.
     */
    boolean completed;
    private AutoPlayInfo autoPlayInfo;

    private RelativeLayout soundLayout;  //静音按钮容器
    private ImageView soundIcon; //静音icon
    private TextView hintText; //提示语
    private LinearLayout soundController; //控制器容器
    private Handler handler;
    private Runnable hideSoundTask;
    /**
     * Volume last chosen with the mute control, either 0 or 1; it starts at 0, matching the silent
     * icon that auto play shows first.
     */
    private float volume = 0;


    public FNCardVideoView(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void inflateOnce() {
        rootLayout.setOrientation(VERTICAL);
        View.inflate(context, R.layout.card_fn_video, rootLayout);
        coverView = (TaggedImageView) findViewById(R.id.ivCardArticleThumb);
        videoContainer = (FrameLayout) findViewById(R.id.container_videocard);
        playButton = (ImageView) findViewById(R.id.iv_play_video);
        moveLayout = (RelativeLayout) findViewById(R.id.rl_video_move);
        // This size is provisional; bindCard resizes the cover to the content dimensions on every
        // bind.
        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
        lp.width = BaseConfig.cellWidth;
        lp.height = BaseConfig.cellHeight;
        coverView.setLayoutParams(lp);


        //自动播放需要添加的静音按钮
        soundLayout = (RelativeLayout) findViewById(R.id.rl_sound);
        soundIcon = (ImageView) findViewById(R.id.iv_sound);
        hintText = (TextView) findViewById(R.id.tv_hint);
        soundController = (LinearLayout) findViewById(R.id.ll_sound_controller_root);
        // Hidden until auto play shows it; hideSoundController hides it again.
        soundController.setVisibility(GONE);

        // The Handler binds to the looper of the thread running inflateOnce, so the hide tasks
        // below run on that thread.
        handler = new Handler();
        // Hides only the icon and leaves soundController visible, so a tap on soundLayout can
        // bring the icon back.
        hideSoundTask = new Runnable() {
            @Override
            public void run() {
                soundIcon.setVisibility(INVISIBLE);
            }
        };
    }

    @Override
    protected void bindCard(final CardParams params) {
        // Dropped so prepareMediaData rebuilds it from the card info of this bind.
        mediaData = null;
        // lp is the cover's own LayoutParams object, and the same instance is set on moveLayout,
        // the cover and videoContainer, so all three share one size.
        ViewGroup.LayoutParams lp = coverView.getLayoutParams();
        lp.width = BaseConfig.contentWidth;
        lp.height = BaseConfig.contentHeight;
        moveLayout.setLayoutParams(lp);


        coverView.setLayoutParams(lp);
        coverView.setVisibility(VISIBLE);
        coverView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playVideo(VideoPlayManager.PlayType.NORMAL);
                    }
                });

        videoContainer.setLayoutParams(lp);
        // A card that is still playing keeps its play button hidden.
        if (!playing) {
            playButton.setVisibility(VISIBLE);
        }
        // A leftover replay overlay from an earlier completion is removed and the completed flag
        // cleared.
        if (isCompleted()) {
            removeReplayLayout();
        }

        // Reset runs before the video check; when there is no video info, nothing more is set on
        // the cover and no image is loaded.
        coverView.reset();
        if (cardInfo.getVideoInfo() != null) {
            coverView.setIsVideo(true);
            coverView.setVideoLength(
                    DateUtils.formatDuration(cardInfo.getVideoInfo().getDuration() * 1000),
                    true);
            coverView.setShadow(true);
            ImageLoaderManager.getInstance().displayImageWithCallback(cardInfo.getVideoInfo().getImgUrl(), coverView, ImageOptions.getDefaultOptions());
        }

    }

    @Override
    public void onSeekBarShowStatusChanged(boolean show, boolean animate) {

    }

    @Override
    public void onClose() {
        // The play button stays hidden after completion, because the replay overlay then fills
        // moveLayout.
        if (!isCompleted()) {
            playButton.setVisibility(VISIBLE);
        }

        LogPrinter.e("temp", "line211");
        playing = false;
    }

    @Override
    public void onExitFullScreen() {
        // Reapplies the volume picked with the mute control to the player after leaving full
        // screen.
        applyVolume();

        Activity activity = HeadlineApplication.getInstance().getCurrentActivity();
        // When the static darkStatusBar flag is set, the cast requires the current activity to be
        // an SDKBaseActivity.
        if (FreshNewsDetailActivity.darkStatusBar) {
            ((SDKBaseActivity) activity).setStatusBarColor();
        } else {
            StatusBarUtils.resetStatusBar(activity);
        }
    }

    private void applyVolume() {
        BaseVideoDisplayer player = VideoManager.getInstance().getPlayer(HeadlineApplication.getInstance());
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void onEnterFullScreen() {

    }

    @Override
    public void onVideoPause(boolean isAutoPause) {

    }

    private void showForwardDialog() {
        // The forward info below also needs getVideoInfo to be non-null.
        if (cardInfo == null) {
            return;
        }
        ForwardDialog dialog = ForwardDialog.create(HeadlineApplication.getInstance().getCurrentActivity());
        ForwardDialog.ForwardInfo info = new ForwardDialog.ForwardInfo(
                cardInfo.getText(),
                cardInfo.getText(),
                cardInfo.getUrl(),
                cardInfo.getVideoInfo().getImgUrl(), cardInfo.getMid(), cardInfo.getMid(),
                null);
        dialog.setForwardInfo(info);
        dialog.show();
    }

    @Override
    public void onCompletion() {
        completed = true;
        // The overlay is inflated with the application context and no parent, then reused until
        // removeReplayLayout drops it; its listeners are reattached on every completion.
        if (completionView == null) {
            completionView = View.inflate(HeadlineApplication.getInstance(), R.layout.video_layout_play_completion,
                    null);
        }
        completionView.findViewById(R.id.ll_replay).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored volume is reapplied after playback starts, so a muted choice
                        // carries over to the replay.
                        playVideo(VideoPlayManager.PlayType.NORMAL);
                        applyVolume();
                    }
                });
        completionView.findViewById(R.id.ll_share).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showForwardDialog();
                    }
                });
        // completionView must not already have a parent, or addView throws
        // IllegalStateException, so removeReplayLayout has to run between two completions.
        moveLayout.addView(completionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void removeReplayLayout() {
        completed = false;
        if (completionView != null) {
            moveLayout.removeView(completionView);
            // Nulling the reference makes the next onCompletion inflate a fresh overlay.
            completionView = null;
        }
    }

    @Override
    public void onVideoClick() {

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if (cardInfo == null) {
            return;
        }
        // Clearing the bitmap first and then reloading the cover image puts the poster back once
        // the player reports the end.
        coverView.setImageBitmap(null);
        coverView.setShadow(true);
        ImageLoaderManager.getInstance().displayImageWithCallback(cardInfo.getVideoInfo().getImgUrl(),
                coverView, ImageOptions.getDefaultOptions());
    }

    @Override
    public ViewGroup getAutoPlayContainer() {
        return videoContainer;
    }

    @Override
    public MediaDataObject getMediaDataObject() {
        // Built on the first request after a bind; callers get null when the card has no video
        // info.
        prepareMediaData();
        return mediaData;
    }

    private void prepareMediaData() {
        // Builds only when nothing is cached, so repeated calls within one bind return the same
        // object.
        if (mediaData == null
                && cardInfo != null && cardInfo.getVideoInfo() != null) {
            mediaData = new MediaDataObject(
                    cardInfo.getVideoInfo().getVideoUrl(),
                    cardInfo.getVideoInfo().getExpires(),
                    null,
                    true);
            mediaData.mForwardInfo =
                    new ForwardDialog.ForwardInfo(
                            cardInfo.getText(),
                            cardInfo.getText(),
                            cardInfo.getUrl(),
                            cardInfo.getVideoInfo().getImgUrl(),
                            cardInfo.getMid(),
                            cardInfo.getMid(),
                            null);
            mediaData.mRatio = cardInfo.getVideoInfo().getRatio();
            mediaData.mIsInternalConsumeClick = true;
            mediaData.mIsShowController = false;
            mediaData.mIsShowMoreView = false;
        }
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void hideSoundController() {
        soundController.setVisibility(GONE);
    }

    @Override
    public void performPlayVideo(VideoPlayManager.PlayType playType) {
        playVideo(playType);
    }

    private void playVideo(VideoPlayManager.PlayType playType) {
        // On x86 only an error toast is shown; nothing plays and no state changes.
        if (ArchUtils.isX86()) {
            ToastUtils.showError(HeadlineApplication.getInstance(), "视频播放不支持x86架构cpu");
        } else {
            if (playType == VideoPlayManager.PlayType.AUTO) {
                showSoundController();
            }

            if (cardInfo != null) {
                prepareMediaData();
                // If the manager's current video id equals this card's mid and its player is
                // active, playback is reattached to this container instead of restarting.
                // Otherwise the media data starts a new play.
                if (TextUtils.equals(VideoPlayManager.getInstance()
                        .getCurrentVideoId(), cardInfo.getMid())
                        && VideoPlayManager.getInstance().isPlayerActive()) {
                    CommonUtils2.showShortToast("continuePlay");
                    VideoPlayManager.getInstance()
                            .continuePlay(
                                    videoContainer,
                                    HeadlineApplication.getInstance()
                                            .getCurrentActivity(),
                                    this,
                                    playType, null);
                } else {
                    VideoPlayManager.getInstance().play(mediaData,
                            videoContainer,
                            this,
                            true,
                            playType, null, null);
                }
                // These flags change only when cardInfo is set, but the progress drawable below is
                // applied either way.
                playing = true;
                playButton.setVisibility(GONE);
            }
            LogPrinter.v("debug_progress_color", "CardArticleVideoView play()");
            VideoPlayManager.getInstance().setProgressDrawable(HeadlineApplication.getInstance().getResources().getDrawable(R.drawable.po_seekbar));
        }
    }

    //显示静音按钮
    private void showSoundController() {

        soundController.setVisibility(VISIBLE);
        // The hint appears only while the stored flag is false, and the flag is committed before
        // showing it, so later calls skip the hint.
        boolean alreadyShow = SettingsUtils.getSettingsPrefs().autoPlaySoundHintShown.get();
        if (!alreadyShow) {
            SettingsUtils.getSettingsPrefs().autoPlaySoundHintShown.put(true).commit();
            hintText.setVisibility(VISIBLE);
        } else {
            hintText.setVisibility(GONE);
        }
        soundIcon.setVisibility(VISIBLE);
        soundIcon.setImageResource(R.drawable.selector_video_auto_play_silent);
        // With the hint, the hint disappears after 3 s and the icon 3 s after that, 6 s in all;
        // without the hint, the icon hides after 3 s.
        if (hintText.getVisibility() == View.VISIBLE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hintText.setVisibility(GONE);
                    handler.postDelayed(hideSoundTask, 3000);
                }
            }, 3000);
        } else {
            handler.postDelayed(hideSoundTask, 3000);
        }
        soundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a hidden icon only shows it again and schedules hiding. A tap on a
                // visible icon toggles sound and, unless the hint is showing, restarts the 3 s
                // timer.
                if (soundIcon.getVisibility() != View.VISIBLE) {
                    soundIcon.setVisibility(VISIBLE);
                    handler.postDelayed(hideSoundTask, 3000);
                } else {
                    toggleSound();
                    if (hintText.getVisibility() != View.VISIBLE) {
                        handler.removeCallbacks(hideSoundTask);
                        handler.postDelayed(hideSoundTask, 3000);
                    }
                }
            }
        });
    }

    private void toggleSound() {
        BaseVideoDisplayer player = VideoManager.getInstance().getPlayer(HeadlineApplication.getInstance());
        if (player == null) {
            return;
        }
        // The icon follows the player's mute state before the change: a muted player switches to
        // the voice icon and volume 1, otherwise it switches to the silent icon and volume 0.
        if (player.isMuted()) {
            soundIcon.setImageResource(R.drawable.selector_video_auto_play_voice);
            volume = 1;
        } else {
            soundIcon.setImageResource(R.drawable.selector_video_auto_play_silent);
            volume = 0;
        }
        // The chosen volume stays in the field so applyVolume can restore it after full screen or
        // replay.
        player.setVolume(volume);
    }


    @Override
    public AutoPlayInfo getAutoPlayInfo() {
        // The previous AutoPlayInfo is passed back in and the returned one kept.
        autoPlayInfo = AutoPlayInfo.createAutoPlayInfo(autoPlayInfo, cardInfo.getMid(), cardInfo.getVideoInfo(), ((ForwardCardInfo) cardInfo).getImages());
        return autoPlayInfo;
    }
}
