/*
 * Drives the on-screen controls of a video player. It binds the play/pause button, a seek bar
 * scaled to 0..1000, time labels, a thin bottom progress bar, a close bar and a "more" popup, then
 * forwards user actions to a MediaPlayerControl and reports events to a MediaControlListener. A
 * private handler runs two messages: what 1 hides the controls, and what 2 refreshes progress and
 * requeues itself until a drag starts. showWithTimeout and hideWithDuration flip the showing flag
 * and either slide the panels or, in full screen, only change their alpha. A player, a listener
 * and an anchor view attached to a window must be set before the controls show or respond.
 */
package com.sina.app.weiboheadline.video.mediaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.PopupUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

import java.lang.ref.WeakReference;

/**
 * 视频控制界面
 */

public class MediaController extends FrameLayout {

    private static final String VIDEOTAG = "video_media_controller";

    /**
     * Remaining milliseconds below which updateProgress reports onNearEnd(true); e.g. duration
     * 60000 and position 57000 leave 3000, which is under 4000.
     */
    private static int nearEndThreshold = 4000; // The threshold for a near-end position

    /**
     * Set by setMediaDataObject; bindViews reads its show-more flag only if it is already set, and
     * showMorePopup reads its forward info id.
     */
    private MediaDataObject mediaData;

    private TextView totalTimeText;
    private TextView currentTimeText;
    private SeekBar seekBar;

    private ImageButton playPauseButton;
    public ImageView playButtonCover;

    private ProgressBar progressBar;

    /**
     * True between a successful showWithTimeout and the next hideWithDuration; it blocks repeated
     * slide-in animations.
     */
    private boolean showing;
    /**
     * True while the user drags the thumb; updateProgress then returns 0 and the handler stops
     * requeuing progress ticks.
     */
    private boolean seeking;

    private AudioManager audioManager;


    private Context context;
    /**
     * When true, dragging seeks continuously and mutes the music stream; when false, one seek is
     * made on release.
     */
    private boolean instantSeeking = false;

    private MediaControlListener controlListener;

    private View closeLayout;
    private CloseClickListener closeListener;

    /**
     * In full screen, show and hide only set the alpha of the seek bar and close bar (1 or 0.3)
     * instead of sliding them.
     */
    private boolean fullScreen = false;

    private MediaPlayerControl mediaPlayer;

    private View seekBarView;

    private PopupWindow morePopup;

    private View anchorView;
    private View rootView;

    private ImageView moreButton;
    private boolean praised;
    private boolean collected;

    private RelativeLayout playBackInfoLayout;
    private TextView headerText;
    private TextView liveTimeText;
    /**
     * Set to true while a slide animation runs and back to false when it ends.
     */
    private boolean animating;

    /**
     * Owned by this view: what 1 hides the controls, and what 2 is one progress tick.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new WeakMessageHandler(this);

    /**
     * Holds the controller through a weak reference so a queued message does not keep the view
     * alive; messages are dropped once it is collected.
     */
    private static class WeakMessageHandler extends Handler {
        WeakReference<MediaController> mControllerRefs;

        public WeakMessageHandler(MediaController controller) {
            mControllerRefs = new WeakReference<MediaController>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaController controller = mControllerRefs.get();
            if (controller == null)
                return;

            switch (msg.what) {
                case 1:
                    controller.hide();
                    break;
                case 2:
                    // Next tick is aligned to the next whole second: position 12345 gives a delay
                    // of 1000 - 345 = 655 ms. While seeking, nothing is requeued, so the loop
                    // stops until onStopTrackingTouch posts a new tick.
                    long pos = controller.updateProgress();
                    if (!controller.seeking) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));

                        controller.updatePlayButton();
                    }
                    break;
            }
        }
    }


    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();
        }
    };


    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            seeking = true;
            // 3600000 ms is one hour, which keeps the controls up for the whole drag; removing
            // what 2 stops ticks that would move the thumb under the finger.
            showWithTimeout(3600000);
            handler.removeMessages(2);

            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again and
            // this ensures that there will be exactly one message queued up.

            // Ensure that while the user is adjusting the seekbar that we
            // don't log lots of unnecessary messages due to any audio level
            // adjustments
            if (instantSeeking) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Progress is per-mille of the duration cached by updateProgress; e.g. duration 200000
            // and progress 250 give 50000 ms. Before any update has run, the duration is 0 and so
            // is the target.
            long newposition = (duration * progress) / 1000L;
            String timeText = DateUtils.formatDuration(newposition);

            // While tracking the touch, seek to the position that the progress bar
            // indicates.
            if (instantSeeking) {
                mediaPlayer.seekTo(newposition);
            }
            if (currentTimeText != null)
                currentTimeText.setText(timeText);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (!instantSeeking) {
                // Without instant seeking, this is the only seek, made at the released position.
                mediaPlayer.seekTo((duration * bar.getProgress()) / 1000L);
            }

            // 如果播放完成，拖动时直接播放
            if (mediaPlayer.isComplete()) {
                // If playback had completed, the toggle starts it again from the new position.
                togglePlayPause();
            }

            showWithTimeout(3000);

            // Ensure that progress is properly updated in the future, the call to
            // show() does not guarantee this because it is a no-op if we are already
            // showing.
            handler.removeMessages(2);

            // Unmutes on every release, undoing the mute that only instant mode applied.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;

            // Restarts ticking one second later, after the removal above, so one tick is queued.
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    };

    /**
     * Last total duration in ms read from the player by updateProgress; the seek listener uses it
     * to turn bar progress into a position.
     */
    private long duration;

    /**
     * Only the attribute constructor sets rootView and the audio manager; with this one,
     * onFinishInflate skips binding.
     */
    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = this;
        initContext(context);
    }

    private boolean initContext(Context context) {
        this.context = context;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    /**
     * Binds children after XML inflation finishes, since findViewById can only find them from then
     * on.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if (rootView != null)
            bindViews(rootView);
    }

    /**
     * Stores the view whose window token gates showing, and binds the children again, which
     * re-attaches their listeners.
     */
    public void setAnchorView(View view) {
        anchorView = view;
        bindViews(rootView);
    }

    /**
     * Looks up children by id. The seek bar container, close icon and more button are used without
     * null checks, so the layout must contain them. The seek bar container and the big play cover
     * start hidden, and SHRINK hides the close layout; the header and live-time labels are looked
     * up on this view rather than on root.
     */
    private void bindViews(View root) {
        playPauseButton = (ImageButton) root.findViewById(R.id.mediacontroller_play_pause);
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseClickListener);
        }

        seekBar = (SeekBar) root.findViewById(R.id.mediacontroller_seekbar);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            }
            // A max of 1000 makes progress a per-mille of the duration, matching the conversions
            // in the seek listener and updateProgress.
            seekBar.setMax(1000);
        }

        totalTimeText = (TextView) root.findViewById(R.id.mediacontroller_time_total);
        currentTimeText = (TextView) root.findViewById(R.id.mediacontroller_time_current);

        seekBarView = root.findViewById(R.id.seekBar);
        seekBarView.setVisibility(GONE);

        closeLayout = root.findViewById(R.id.rl_media_control_close);
        closeListener = new CloseClickListener(false);
        ImageView ivClose = root.findViewById(R.id.iv_media_control_close);
        ivClose.setOnClickListener(closeListener);

        moreButton = root.findViewById(R.id.iv_video_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopup(moreButton);
            }
        });
        // The more button follows mediaData only when data was set before binding; otherwise it
        // keeps its inflated visibility.
        if(mediaData != null) {
            if(mediaData.mIsShowMoreView) {
                moreButton.setVisibility(VISIBLE);
            } else moreButton.setVisibility(GONE);
        }

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);

        playButtonCover = (ImageView) root.findViewById(R.id.iv_play_video_controller);
        if (playButtonCover != null) {
            playButtonCover.setOnClickListener(playPauseClickListener);
            playButtonCover.setVisibility(GONE);
        }

        setPageType(PageType.SHRINK);


        playBackInfoLayout = root.findViewById(R.id.rl_play_back_info);
        headerText = findViewById(R.id.tvHeaderText);
        liveTimeText = findViewById(R.id.tvLiveTime);
    }

    /**
     * Inflates a new popup on each call and labels the praise and collect items from the stored
     * like and collect state for the item's id. It shows the popup at the top right of the button,
     * offset by 12dp and 8dp. Each action notifies the listener and then dismisses the popup; the
     * popup is kept in morePopup so dismissMorePopup can close it.
     */
    private void showMorePopup(ImageView ivVideoMore) {
        View morePopupView = View.inflate(AppGlobals.getContext(), R.layout.pop_video_more,  null);
        View tvShare = morePopupView.findViewById(R.id.tv_share);
        TextView tvPraise = (TextView) morePopupView.findViewById(R.id.tv_parise);
        TextView tvCollect = (TextView) morePopupView.findViewById(R.id.tv_collect);
        praised = SettingsUtils.containsLike(mediaData.mForwardInfo.oid);
        if (praised) {
            tvPraise.setText(getResources().getString(R.string.cancel_parise));
        }
        collected = SettingsUtils.containsUid(mediaData.mForwardInfo.oid);
        if (collected) {
            tvCollect.setText(getResources().getString(R.string.cancel_collect));
        }
        int offsetX = DisplayUtils.dpToPx(12f);
        int offsetY = DisplayUtils.dpToPx(8);
        morePopup = PopupUtils.showPopupWindow(morePopupView, ivVideoMore, Gravity.RIGHT | Gravity.TOP, offsetX, offsetY, R.style.PopupAnimation);

        tvShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onShareClicked();
                }
                morePopup.dismiss();
            }
        });
        tvPraise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener is notified, so the listener gets the new
                // value; e.g. a praised item passes false, meaning cancel.
                praised = !praised;
                if (controlListener != null) {
                    controlListener.onPraiseChange(praised);
                }
                morePopup.dismiss();
            }
        });
        tvCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collected = !collected;
                if (controlListener != null) {
                    controlListener.onCollectChange(collected);
                }
                morePopup.dismiss();
            }
        });

    }

    /**
     * Refreshes the button at once so it matches the new player's state.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        updatePlayButton();
    }

    public void setInstantSeeking(boolean seeking) {
        instantSeeking = seeking;
    }

    public void show() {
        showWithTimeout(3000);
    }

    /**
     * The controls become visible only if they are not already showing and the anchor is attached
     * to a window; in full screen the alpha is restored to 1 instead of sliding the controls in.
     * The play button and one progress tick are refreshed on every call. A non-zero timeout
     * replaces any pending auto-hide, while zero leaves a pending hide in place.
     */
    public void showWithTimeout(int timeout) {
        if (!showing && anchorView != null && anchorView.getWindowToken() != null) {
            if (playPauseButton != null)
                playPauseButton.requestFocus();

            setVisibility(View.VISIBLE);
            if (fullScreen)
                setSeekBarAndCloseAlpha(1f);
            else animateVisibility(false, 300);
            showing = true;
        }

        updatePlayButton();

        handler.sendEmptyMessage(2);
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }
    }

    public void startProgressUpdates() {
        handler.sendEmptyMessage(2);
    }

    /**
     * Slides the seek bar container vertically by 40dp plus the navigation bar height, and in full
     * screen also slides the close bar by 38dp plus the status bar height. The listener is told
     * first, with visible = !hide. The thin progress bar appears when a hide ends and disappears
     * when a show starts, so only one progress indicator is visible at a time.
     */
    private void animateVisibility(boolean hide, int duration) {
        if (hide) {
            LogPrinter.logError(VIDEOTAG, "showOrHideController() hide()");
        } else {
            LogPrinter.logError(VIDEOTAG, "showOrHideController() show()");
        }

        if (controlListener != null) {
            controlListener.onVisibilityChange(!hide, fullScreen);
        }

        if (hide) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(seekBarView, TRANSLATION_Y, 0, DisplayUtils.dpToPx(40) + BaseConfig.navigationBarHeight);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setVisibility(View.VISIBLE);
                    animating = false;
                }
            });

            animator.start();
            if (fullScreen) {
                ObjectAnimator closeAnimator = ObjectAnimator.ofFloat(closeLayout, TRANSLATION_Y, 0, -(DisplayUtils.dpToPx(38) + BaseConfig.statusBarHeight));
                closeAnimator.setDuration(duration);
                closeAnimator.start();
            }
        } else {
            seekBarView.setVisibility(View.VISIBLE);
            // Clears any view animation before the property animator moves the view back in.
            seekBarView.clearAnimation();
            ObjectAnimator animator = ObjectAnimator.ofFloat(seekBarView, TRANSLATION_Y, DisplayUtils.dpToPx(40) + BaseConfig.navigationBarHeight, 0);
            animator.setDuration(duration);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    progressBar.setVisibility(View.INVISIBLE);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
            animator.start();

            if (fullScreen) {
                ObjectAnimator closeAnimator = ObjectAnimator.ofFloat(closeLayout, TRANSLATION_Y, -(DisplayUtils.dpToPx(38) + BaseConfig.statusBarHeight), 0);
                closeAnimator.setDuration(duration);
                closeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        closeLayout.setVisibility(View.VISIBLE);
                    }
                });
                closeAnimator.start();

            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void hide() {
        hideWithDuration(300);
    }

    /**
     * Does nothing without an anchor. In full screen it dims to 0.3 instead of sliding away. An
     * IllegalArgumentException is logged, and showing is cleared either way.
     */
    public void hideWithDuration(int duration) {
        if (anchorView == null) {
            return;
        }
        if (showing) {
            try {
                if (fullScreen)
                    setSeekBarAndCloseAlpha(0.3f);
                else animateVisibility(true, duration);
            } catch (IllegalArgumentException ex) {
                Log.e("MediaController", "MediaController already removed");
            }
            showing = false;
        }
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visibility);
    }

    /**
     * Player abstraction used by the controls: times are in milliseconds, and the buffer
     * percentage (0..100) is scaled by 10 onto the bars.
     */
    public interface MediaPlayerControl {
        void start();

        void seekTo(long pos);

        void pause();

        int getDuration();

        int getCurrentPosition();

        boolean isPlaying();

        int getBufferPercentage();

        boolean isPreparing();

        boolean isComplete();
    }

    /**
     * 设置底部进度条颜色
     */
    public void setBottomProgressBarDrawable(Drawable color) {
        if (progressBar != null)
            progressBar.setProgressDrawable(color);
        else
            LogPrinter.logVerbose("debug_progress_color", "MediaController mProgressBar = null，没有设置上。");
    }

    enum PlayState {
        PLAY,
        PAUSE;
    }

    /**
     * Rapid repeat taps while showing are ignored. In full screen a tap exits it. With shouldShow,
     * the first tap shows the controls and a tap while they are showing switches orientation;
     * without it, the tap goes straight to switching.
     */
    public void onTap(boolean orientChangeEnable, boolean shouldShow) {
        if (showing && UiUtils.isRapidClick()) {
            return;
        }
        if (fullScreen) {
            exitFullScreen();
        } else if (shouldShow) {
            if (showing) {
                switchOrientation(orientChangeEnable);
            } else {
                show();
            }
        } else {
            switchOrientation(orientChangeEnable);
        }
    }

    /**
     * Returns the position in ms, or 0 when there is no player or a drag is in progress; the
     * handler uses the value to align its next tick.
     */
    private long updateProgress() {
        if (mediaPlayer == null || seeking) {
            return 0;
        }

        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();

        if (duration > 0) {
            if (duration - position < nearEndThreshold) {
                controlListener.onNearEnd(true);
            } else {
                controlListener.onNearEnd(false);
            }
        }

        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
                progressBar.setProgress((int)pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Buffer percent 0..100 becomes 0..1000 to match the bar max.
            seekBar.setSecondaryProgress(percent * 10);
            progressBar.setSecondaryProgress(percent * 10);
        }

        // Cached for the seek listener, which has no player call of its own to get the duration.
        this.duration = duration;

        if (totalTimeText != null)
            totalTimeText.setText(DateUtils.formatDuration(this.duration));
        if (currentTimeText != null)
            currentTimeText.setText(DateUtils.formatDuration(position));

        return position;
    }

    /**
     * Returns false, so this view never consumes touches itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * A trackball event re-shows the controls for 3 s but is not consumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        showWithTimeout(3000);
        return false;
    }

    /**
     * While playing, shows the pause icon and hides the big cover; otherwise shows the play icon
     * and the cover.
     */
    private void updatePlayButton() {
        if (rootView != null && playPauseButton != null && mediaPlayer != null) {
            // playButtonCover is used unguarded here.
            if (mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.media_controller_pause_button);
                playButtonCover.setVisibility(GONE);
            } else {
                playPauseButton.setImageResource(R.drawable.videoplayer_icon_play);
                playButtonCover.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Pausing cancels the auto-hide so the controls stay up; starting schedules a hide after 3 s.
     * The listener gets true on pause and false on start.
     */
    public void togglePlayPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                controlListener.onPlayPauseChange(true);
                handler.removeMessages(1);
            } else {
                mediaPlayer.start();
                controlListener.onPlayPauseChange(false);
                handler.sendMessageDelayed(handler.obtainMessage(1), 3000);
            }
            updatePlayButton();
        }
    }

    /**
     * 播放器播放状态的确定
     */
    public void ensurePlaying() {
        // When the player is playing, this simulates a play/pause click, which pauses it; when
        // still preparing, it triggers close; otherwise it only logs.
        if (mediaPlayer == null) {
            LogPrinter.logError(VIDEOTAG, "mPlayer == null");
        } else if (mediaPlayer.isPlaying()) {
            playPauseClickListener.onClick(playPauseButton);
            LogPrinter.logError(VIDEOTAG, "mPlayer.isPlaying()");
        } else {
            if (mediaPlayer.isPreparing()) {
                LogPrinter.logError(VIDEOTAG, "mPlayer.notPlaying() preparing");
                triggerClose();
            } else {
                LogPrinter.logError(VIDEOTAG, "mPlayer.notPlaying() notpreparing");
            }
        }
    }

    /**
     * 没有播放时开始播放
     */
    public void startIfPaused() {
        // Simulates a click only when not playing, so the toggle starts playback.
        if (mediaPlayer == null) {
            LogPrinter.logError(VIDEOTAG, "mPlayer == null");
        } else if (!mediaPlayer.isPlaying()) {
            LogPrinter.logError(VIDEOTAG, "没有播放，调用onclick()");
            playPauseClickListener.onClick(playPauseButton);
        } else {
            LogPrinter.logError(VIDEOTAG, "正在播放，无任何操作");
        }
    }

    /**
     * 触发关闭按钮的点击
     */
    public void triggerClose() {
        // Sets the shared close listener's flag to true and then invokes it; the flag stays true
        // for later taps on the close icon.
        if (mediaPlayer != null && closeLayout != null) {
            closeListener.setExitFullScreenFlag(true);
            closeListener.onClick(closeLayout);
        }
    }

    /**
     * Returns false when there is no player or not in full screen. Otherwise it notifies the
     * listener, hides the close bar, and clears the flag. If the controls were not showing, it
     * slides the seek bar out with zero duration, resets the alpha to 1 and queues a hide in 3 s.
     */
    public boolean exitFullScreen() {
        LogPrinter.logVerbose("debug_orientation", this.getClass().getSimpleName() + " exitFullScreen()");
        if (mediaPlayer == null || !fullScreen) {
            return false;
        } else {
            if (controlListener != null) {
                controlListener.onFullScreenChange(false);
            }
            setPageType(PageType.SHRINK);
            fullScreen = false;
            if (!showing) {
                animateVisibility(true, 0);
                setSeekBarAndCloseAlpha(1f);
                handler.removeMessages(1);
                handler.sendMessageDelayed(handler.obtainMessage(1), 3000);
            }
            return true;
        }
    }

    /**
     * Requires bound views: both the seek bar container and the close layout are used directly.
     */
    private void setSeekBarAndCloseAlpha(float alpha) {
        seekBarView.setAlpha(alpha);
        closeLayout.setAlpha(alpha);
    }

    /**
     * With orientChangeEnable, requests landscape on the current activity without changing
     * fullScreen here; otherwise it enters full screen directly.
     */
    private void switchOrientation(boolean orientChangeEnable) {
        if (orientChangeEnable) {
            Activity activity = AppGlobals.getCurrentActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            enterFullScreen();
        }
    }

    /**
     * 进入全屏
     *
     * @return 是否进入全屏
     */
    public boolean enterFullScreen() {
        LogPrinter.logVerbose("debug_orientation", this.getClass().getSimpleName() + " enterFullScreen()");
        // Returns false when there is no player or already in full screen. If the controls were
        // hidden, it slides them in with zero duration and dims them to 0.3, so in full screen the
        // bars stay present but faint.
        if (mediaPlayer == null || fullScreen) {
            return false;
        } else {
            if (controlListener != null) {
                controlListener.onFullScreenChange(true);
            }
            setPageType(PageType.EXPAND);
            fullScreen = true;
            if (!showing) {
                animateVisibility(false, 0);
                setSeekBarAndCloseAlpha(0.3f);
            }
            return true;
        }
    }

    /**
     * Also enables or disables the play button and seek bar, so the controls stop accepting input
     * together.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null)
            playPauseButton.setEnabled(enabled);
        if (seekBar != null)
            seekBar.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Shows the playback header only when the name is non-empty; it needs bindViews to have run,
     * since the layout fields are used directly.
     */
    public void setMediaDataObject(MediaDataObject currentData) {
        mediaData = currentData;
        if (!TextUtils.isEmpty(mediaData.mName)) {
            playBackInfoLayout.setVisibility(VISIBLE);
            headerText.setText(mediaData.mName);
            liveTimeText.setText(getContext().getString(R.string.live_play_back));
        }
    }

    public void dismissMorePopup() {
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    public void hideMoreButton() {
        if(moreButton != null) {
            moreButton.setVisibility(GONE);
        }
    }

    public enum PageType {
        EXPAND, SHRINK
    }

    /**
     * The close bar is visible only in EXPAND.
     */
    private void setPageType(PageType pageType) {
        if(closeLayout != null) {
            closeLayout.setVisibility(pageType.equals(PageType.SHRINK) ? GONE : VISIBLE);
        }
    }

    /**
     * Passes its flag to onCloseClicked. It clears all handler messages only when a listener is
     * set, and always clears fullScreen without animating or changing alpha.
     */
    class CloseClickListener implements OnClickListener {
        boolean exitFullScreenFlag;

        public CloseClickListener(boolean flag) {
            exitFullScreenFlag = flag;
        }

        public void setExitFullScreenFlag(boolean flag) {
            exitFullScreenFlag = flag;
        }

        @Override
        public void onClick(View v) {
            if (controlListener != null) {
                controlListener.onCloseClicked(exitFullScreenFlag);
                handler.removeCallbacksAndMessages(null);
            }
            fullScreen = false;
        }
    }

    public void setMediaControl(MediaControlListener controlListener) {
        this.controlListener = controlListener;
    }

    public interface MediaControlListener {
        void onVisibilityChange(boolean show, boolean fullScreen);

        void onFullScreenChange(boolean fullScreen);

        void onCloseClicked(boolean exit);

        void onPlayPauseChange(boolean paused);

        void onPraiseChange(boolean praise);

        void onShareClicked();

        void onCollectChange(boolean collect);

        void onNearEnd(boolean nearEnd);
    }

    /**
     * Removes every pending hide and progress message so no ticks run after the view is discarded.
     */
    public void release() {
        LogPrinter.logVerbose("MediaController", "release");
        handler.removeCallbacksAndMessages(null);
    }
}
