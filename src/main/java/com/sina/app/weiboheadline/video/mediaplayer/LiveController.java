/*
 * Provides a video overlay that inflates a control bar (play/pause button, seek bar, time labels),
 * a large play icon and a thin progress bar, and drives a MediaPlayerControl from them. A Handler
 * polls the player on message 2 about once a second to refresh bars and times, and uses message 1
 * to hide the bar after a delay. Showing and hiding slide the bar vertically with 300 ms
 * animators, and the animating flag blocks toggles while a slide runs. Both setMediaPlayer and
 * setMediaControl must be called before the buttons are used, because togglePlayPause calls the
 * listener without a null check.
 */
package com.sina.app.weiboheadline.video.mediaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.video.mediaplayer.MediaController.MediaPlayerControl;
import com.sina.app.weiboheadline.video.model.LiveMediaDataObject;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

public class LiveController extends FrameLayout {

    private MediaPlayerControl mediaPlayer;
    private AudioManager audioManager;
    private MediaController.MediaControlListener mediaControl;
    /**
     * Starts false, so the first showController call slides the bar in.
     */
    private boolean controllerVisible;
    private boolean animating;
    /**
     * True from the start to the end of a seek-bar drag. While it is set, updateProgress returns 0
     * and the polling loop stops rescheduling itself.
     */
    public boolean seeking;
    /**
     * Last duration in ms read by updateProgress. Seek math uses it, so before the first poll it
     * is 0 and any drag maps to position 0.
     */
    private long duration;
    /**
     * Set by setLiveData. Only the playback type shows the thin progress bar and the control bar.
     */
    private boolean isPlayback;

    private ImageView playIcon; // 播放暂停大按钮
    private RelativeLayout controlBar; // 控制栏
    private ImageButton playPauseButton;// controlbar播放暂停按钮
    private SeekBar seekBar;
    private ProgressBar progressBar; // 进度指示条
    private TextView totalTimeView;// controlbar总时间
    private TextView currentTimeView;// controlbar当前时间

    public LiveController(Context context) {
        super(context);
        initView();
    }

    public LiveController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {

        // Takes the AudioManager from the application-wide context, not the view's context.
        audioManager = (AudioManager) AppGlobals.getContext().getSystemService(Context.AUDIO_SERVICE);

        inflate(getContext(), R.layout.video_live_controller, this);

        controlBar = (RelativeLayout) findViewById(R.id.rl_seekbar);
        SeekBar seekBar;

        playPauseButton = (ImageButton) controlBar.findViewById(R.id.mediacontroller_play_pause);
        playPauseButton.setOnClickListener(clickListener);

        seekBar = (SeekBar) controlBar.findViewById(R.id.mediacontroller_seekbar);
        this.seekBar = seekBar;
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                seekBar.setOnSeekBarChangeListener(seekListener);
            }

            // Progress is kept in thousandths of the duration: with a 120000 ms video, progress
            // 250 means 30000 ms.
            seekBar.setMax(1000);
        }

        playIcon = (ImageView) findViewById(R.id.iv_play_video_controller);
        playIcon.setOnClickListener(clickListener);
        totalTimeView = (TextView) controlBar.findViewById(R.id.mediacontroller_time_total);
        currentTimeView = (TextView) controlBar.findViewById(R.id.mediacontroller_time_current);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
    }

    public void setMediaControl(MediaController.MediaControlListener mediaControl) {
        this.mediaControl = mediaControl;
    }

    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 1 hides the controller. Message 2 is one tick of the progress polling loop.
            switch (msg.what) {
                case 1:
                    hideController();
                    break;
                case 2:{
                    long pos = updateProgress();
                    if (!seeking) {
                        msg = obtainMessage(2);
                        // Aligns the next tick to the next whole second of playback: at pos 12340
                        // the delay is 1000 - 340 = 660 ms. While seeking the loop ends here, and
                        // onStopTrackingTouch restarts it.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        refreshPlayButton();
                    }
                    break;
                }
            }
        }
    };

    private boolean instantSeeking = false;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            seeking = true;
            progressHandler.removeMessages(1);
            // A one-hour hide delay keeps the bar up for the whole drag. onStopTrackingTouch
            // replaces it with 3000 ms.
            showController(3600000);
            progressHandler.removeMessages(2);
            LogPrinter.e("test", "onStartTrackingTouch");
            // Mutes the music stream only in instant mode. onStopTrackingTouch unmutes it in
            // either mode.
            if (instantSeeking) audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Programmatic setProgress calls from updateProgress also arrive here, and they are
            // ignored.
            if (!fromuser) {
                LogPrinter.e("test", "not user onProgressChanged");
                return;
            }
            LogPrinter.e("test", "user onProgressChanged");
            // For example, duration 90000 ms and progress 500 give 45000 ms, which is shown in the
            // current-time label before any seek happens.
            long newposition = (duration * progress) / 1000L;
            String time = DateUtils.formatDuration(newposition);
            if (instantSeeking) mediaPlayer.seekTo(newposition);
            if (currentTimeView != null) currentTimeView.setText(time);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            LogPrinter.e("test", "onStopTrackingTouch");

            // In non-instant mode the single seek happens here, on release.
            if (!instantSeeking) mediaPlayer.seekTo((duration * bar.getProgress()) / 1000L);
            showController(3000);
            // Drops any pending tick, then restarts the loop one second later, after seeking has
            // been cleared.
            progressHandler.removeMessages(2);

            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;

            progressHandler.sendEmptyMessageDelayed(2, 1000L);
        }
    };

    public void setInstantSeeking(boolean seekWhenDragging) {
        this.instantSeeking = seekWhenDragging;
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            togglePlayPause();
            showController(3000);
        }
    };

    /**
     * onPlayPauseChange(true) reports that playback was just paused, and false that it was just
     * started.
     */
    public void togglePlayPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mediaControl.onPlayPauseChange(true);
            } else {
                mediaPlayer.start();
                mediaControl.onPlayPauseChange(false);
            }
            refreshPlayButton();
        }
    }

    /**
     * Ignored while a slide animation is running.
     */
    public void toggleController() {
        if (!animating) {
            if (this.controllerVisible) {
                hideController();
            } else {
                showController();
            }
        }
    }

    private void hideController() {
        if (controllerVisible) {
            // Passing true selects the slide-out branch of animateController.
            animateController(controllerVisible);
            this.controllerVisible = false;
        }
    }

    public void showController() {
        showController(3000);
    }


    public void showController(int delay) {
        if (!controllerVisible) {
            // Passing false selects the slide-in branch.
            animateController(controllerVisible);
            controllerVisible = true;
        }

        refreshPlayButton();
        progressHandler.sendEmptyMessage(2);

        // A delay of 0 schedules no new auto-hide, but a hide message that is already pending is
        // left in place.
        if (delay != 0) {
            progressHandler.removeMessages(1);
            progressHandler.sendMessageDelayed(progressHandler.obtainMessage(1), delay);
        }
    }

    public void startProgressUpdates() {
        progressHandler.sendEmptyMessage(2);
    }

    private void animateController(boolean hide) {

        ObjectAnimator animator;
        if (hide) {
            // Slides the bar down by 40 dp plus the navigation bar height, which moves it below
            // the bottom edge.
            animator = ObjectAnimator.ofFloat(controlBar, View.TRANSLATION_Y,
                    0, DisplayUtils.dpToPx(40.0F) + BaseConfig.navigationBarHeight);
            animator.setDuration(300L);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the bar is gone, the thin progress bar takes its place in playback
                    // mode.
                    if (isPlayback) progressBar.setVisibility(VISIBLE);
                    animating = false;
                }
            });
            animator.start();
        } else {
            // In live mode the bar keeps the GONE visibility set by setLiveData, so this animation
            // has no visible effect.
            if (isPlayback) controlBar.setVisibility(VISIBLE);
            controlBar.clearAnimation();
            animator = ObjectAnimator.ofFloat(controlBar, View.TRANSLATION_Y,
                    DisplayUtils.dpToPx(40.0F) + BaseConfig.navigationBarHeight, 0);
            animator.setDuration(300L);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Hides the thin bar while the full controls are on screen.
                    progressBar.setVisibility(INVISIBLE);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                }
            });
            animator.start();
        }
    }

    /**
     * Returns the player position in ms, or 0 when there is no player or a drag is in progress.
     * Side effects are updating both bars, both time labels and the duration field.
     */
    private long updateProgress() {
        long position;

        if (mediaPlayer == null || seeking) {
            return 0L;
        } else {
            position = mediaPlayer.getCurrentPosition();
            long duration = mediaPlayer.getDuration();
            if (seekBar != null) {
                if (duration > 0) {
                    // For example, position 30000 and duration 120000 give 250. The duration > 0
                    // guard prevents division by zero when the length is zero or negative.
                    long pos = 1000L * position / duration;
                    seekBar.setProgress((int) pos);
                    progressBar.setProgress((int) pos);
                }
                int percent = mediaPlayer.getBufferPercentage();
                // Buffer percent (0 to 100) is scaled to the 0 to 1000 range, so 40 percent
                // becomes 400.
                seekBar.setSecondaryProgress(percent * 10);
                progressBar.setSecondaryProgress(percent * 10);
            }
            // Stored even when it is zero or negative, and seek math then maps drags to that
            // value.
            this.duration = duration;

            if (totalTimeView != null) totalTimeView.setText(DateUtils.formatDuration(this.duration));
            if (currentTimeView != null) currentTimeView.setText(DateUtils.formatDuration(position));

            return position;
        }
    }

    /**
     * Does nothing, not even clearing messages, unless a listener has been set.
     */
    public void pauseUpdates() {
        if (mediaControl != null) {
            mediaControl.onCloseClicked(true);
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setLiveData(LiveMediaDataObject mdo) {
        if (mdo != null) {
            // Playback items show the thin progress bar. Any other type hides the control bar
            // entirely.
            isPlayback = mdo.getVideoPlayType().equals(LiveMediaDataObject.VideoPlayType.VIDEO_TYPE_PLAYBACK);
            if (isPlayback) progressBar.setVisibility(VISIBLE);
            else controlBar.setVisibility(GONE);
        }
    }

    public void cancelUpdates() {
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears pending ticks and hides so the handler stops touching views after detach.
        progressHandler.removeCallbacksAndMessages(null);
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        refreshPlayButton();
    }

    private void refreshPlayButton() {
        if (playPauseButton != null && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.media_controller_pause_button);
                // While playing, the large play icon is hidden.
                playIcon.setVisibility(GONE);
            } else {
                playPauseButton.setImageResource(R.drawable.videoplayer_icon_play);
                playIcon.setVisibility(VISIBLE);
                // While paused, any pending auto-hide is cancelled so the controls stay visible.
                progressHandler.removeMessages(1);
            }
        }
    }

    public void pauseIfPlaying() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            togglePlayPause();
        }
    }

    public void toggleIfPaused() {
        // Checks isComplete rather than a paused state, so this only restarts a player that has
        // finished.
        if (mediaPlayer != null && mediaPlayer.isComplete()) {
            togglePlayPause();
        }
    }
}
