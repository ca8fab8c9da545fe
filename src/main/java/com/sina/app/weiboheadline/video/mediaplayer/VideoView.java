/*
 * Wraps an IjkMediaPlayer in a SurfaceView and exposes it to a MediaController through the
 * MediaPlayerControl methods. Playback needs both a path and a surface: setVideoPath and
 * surfaceCreated each call openVideo, which proceeds only when both exist, builds a fresh player,
 * wires the callbacks below and prepares it asynchronously. Two integers drive the flow:
 * currentState records what the player has reached (1 after prepareAsync, 2 on prepare, 3 from
 * start, 4 from pause, 5 on completion, -1 on error), while targetState records what callers asked
 * for. A start requested early is carried out in onPrepared or surfaceChanged once the surface
 * size matches the video size. Volume is raised to full by start and dropped to 0.1 by openVideo,
 * pause and completion.
 */
package com.sina.app.weiboheadline.video.mediaplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.sina.app.weiboheadline.R;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.cache.WeiboMediaCacheInfo;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {
    /**
     * When true, the next surfaceCreated only hands its holder to the existing player and clears
     * the flag instead of opening the video, and surfaceDestroyed leaves everything alone;
     * mediaPlayer must be non-null by then because surfaceCreated uses it without a check.
     */
    public boolean awaitingFirstSurface;
    private String videoPath;
    /**
     * Duration in milliseconds; -1 means unknown, and openVideo resets it so each new path is
     * queried afresh.
     */
    private long durationCache;
    private int videoWidth;
    private int videoHeight;
    /**
     * Last size reported by surfaceChanged; playback starts automatically only when it equals the
     * video size.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    private float videoAspectRatio;
    private int videoLayout;

    private MediaController mediaController;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnFrameInfoListener frameInfoListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private OnVideoStopListener videoStopListener;
    /**
     * currentState and targetState share the same integer codes; callbacks that run later
     * (onPrepared, surfaceChanged, surfaceCreated) compare the two to decide whether to start,
     * resume or reopen.
     */
    private int currentState;
    private int targetState;
    /**
     * Pending seek in milliseconds, applied by onPrepared or surfaceChanged; 0 means none, so a
     * seek to 0 requested before preparation is not remembered.
     */
    private long seekWhenPrepared;
    private SurfaceHolder surfaceHolder;
    private IMediaPlayer mediaPlayer;
    private boolean canPause;
    private boolean canSeekBack;
    private boolean canSeekForward;
    private Context context;
    private static final String TAG = VideoView.class.getSimpleName();
    /**
     * Last percent from bufferingUpdateCallback; openVideo resets it to 0 for each new player.
     */
    private int bufferPercentage;

    IMediaPlayer.OnFrameInfoListener frameInfoCallback = new IMediaPlayer.OnFrameInfoListener() {
        @Override
        public void onFrameInfo(IMediaPlayer mp, int elapsed) {
            if (frameInfoListener != null) {
                frameInfoListener.onFrameInfo(mp, elapsed);
            }
        }
    };

    IMediaPlayer.OnVideoSizeChangedListener videoSizeCallback = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Logs the previous dimensions, because the fields are updated only afterwards.
            Log.d(TAG, "onVideoSizeChanged():mVideoWidth" + VideoView.this.videoWidth + "xmVideoHeight" + VideoView.this.videoHeight);
            VideoView.this.videoWidth = mp.getVideoWidth();
            VideoView.this.videoHeight = mp.getVideoHeight();
            // Computed even for a zero size: 0/0 in float gives NaN and 640/0 gives Infinity,
            // which is why layout is applied only when both sides are non-zero.
            VideoView.this.videoAspectRatio = ((float) VideoView.this.videoWidth) / VideoView.this.videoHeight;
            if (VideoView.this.videoWidth != 0 && VideoView.this.videoHeight != 0) {
                setVideoLayout(VideoView.this.videoLayout);
            }
        }
    };

    IMediaPlayer.OnPreparedListener preparedCallback = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.d(TAG, "onPrepared");
            // Setting 2 first makes isInPlaybackState true, which the seekTo below relies on;
            // otherwise the seek would just be stored again.
            VideoView.this.currentState = 2;
            // Unless a pause is pending, target 3 makes playback start as soon as the surface size
            // matches the video size, either right here or later in surfaceChanged.
            if (VideoView.this.targetState != 4) {
                VideoView.this.targetState = 3;
            }
            if (VideoView.this.preparedListener != null) {
                // The client listener receives the view's player field rather than the mp
                // argument.
                VideoView.this.preparedListener.onPrepared(VideoView.this.mediaPlayer);
            }

            if (VideoView.this.mediaController != null) {
                // attachMediaController disabled the controls while the player was still
                // preparing.
                VideoView.this.mediaController.setEnabled(true);
            }

            VideoView.this.videoWidth = mp.getVideoWidth();
            VideoView.this.videoHeight = mp.getVideoHeight();
            VideoView.this.videoAspectRatio = ((float) VideoView.this.videoWidth) / VideoView.this.videoHeight;
            // Kept in a local because a successful seekTo clears seekWhenPrepared, and the check
            // further down still needs to know a seek was requested.
            long seekToPosition = VideoView.this.seekWhenPrepared;
            if (seekToPosition != 0L) {
                VideoView.this.seekTo(seekToPosition);
            }

            Log.i(TAG, "onPrepared():  mVideoWidth" + VideoView.this.videoWidth + " mVideoHeight" + VideoView.this.videoHeight);
            if (VideoView.this.videoWidth != 0 && VideoView.this.videoHeight != 0) {
                setVideoLayout(VideoView.this.videoLayout);
                // Start waits for the surface to have the video's size: a 640x360 video on a
                // 640x360 surface starts here, while a 1080x608 surface waits until surfaceChanged
                // reports 640x360.
                if (VideoView.this.surfaceWidth == VideoView.this.videoWidth && VideoView.this.surfaceHeight == VideoView.this.videoHeight) {
                    if (VideoView.this.targetState == 3) {
                        Log.i(TAG, "onPrepared():  start()");
                        VideoView.this.start();
                        if (VideoView.this.mediaController != null) {
                            VideoView.this.mediaController.show();
                        }
                    } else if (!VideoView.this.isPlaying() && (seekToPosition != 0L || VideoView.this.getCurrentPosition() > 0) && VideoView.this.mediaController != null) {
                        VideoView.this.mediaController.showWithTimeout(0);
                    }
                }
            } else if (VideoView.this.targetState == 3) {
                VideoView.this.start();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionCallback = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            Log.d(TAG, "onCompletion");
            VideoView.this.currentState = 5;
            // Setting targetState to 5 as well keeps surfaceChanged, which needs 3, from
            // restarting finished playback; isComplete reports this state.
            VideoView.this.targetState = 5;
            if (VideoView.this.mediaController != null) {
                VideoView.this.mediaController.hide();
            }

            if (VideoView.this.completionListener != null) {
                VideoView.this.completionListener.onCompletion(VideoView.this.mediaPlayer);
            }

            // Volume is lowered only after the client listener has run.
            VideoView.this.setVolume(0.1F, 0.1F);
        }
    };

    private IMediaPlayer.OnErrorListener errorCallback = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            // With both states at -1, isInPlaybackState turns false and any pending start is
            // dropped.
            VideoView.this.currentState = -1;
            VideoView.this.targetState = -1;
            if (VideoView.this.mediaController != null) {
                VideoView.this.mediaController.hide();
            }

            // An error listener returning true takes over completely; otherwise a dialog is built
            // only if the view is attached to a window, and its button forwards to the completion
            // listener. Both branches return true, telling the player the error was handled.
            if (VideoView.this.errorListener == null || !VideoView.this.errorListener.onError(VideoView.this.mediaPlayer, framework_err, impl_err)) {
                if (VideoView.this.getWindowToken() != null) {
                    int messageId = R.string.media_video_error_unknow;
                    // Only framework_err 200 gets its own message; every other code uses the
                    // unknown-error text.
                    if (framework_err == 200) {
                        messageId = R.string.media_video_invalid_progressive_playback;
                    }

                    (new AlertDialog.Builder(VideoView.this.context)).setTitle(R.string.media_video_error_title).setMessage(messageId).setPositiveButton(R.string.media_video_error_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (VideoView.this.completionListener != null) {
                                VideoView.this.completionListener.onCompletion(VideoView.this.mediaPlayer);
                            }

                        }
                    }).setCancelable(false).show();
                }

                return true;
            } else {
                return true;
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateCallback = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Stored before forwarding so getBufferPercentage can report it to the controller.
            VideoView.this.bufferPercentage = percent;
            if (VideoView.this.bufferingUpdateListener != null) {
                VideoView.this.bufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private IMediaPlayer.OnInfoListener infoCallback = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // A registered info listener replaces the built-in handling; without one the view
            // pauses on buffering start and resumes on buffering end. That resume calls the player
            // directly rather than start(), so currentState and volume stay unchanged. The
            // callback returns true in every case.
            if (VideoView.this.infoListener != null) {
                VideoView.this.infoListener.onInfo(mp, what, extra);
            } else if (VideoView.this.mediaPlayer != null) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    VideoView.this.mediaPlayer.pause();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    VideoView.this.mediaPlayer.start();
                    Log.i(TAG, "onInfo():  mMediaPlayer.start()");
                }
            }

            return true;
        }
    };


    private IMediaPlayer.OnSeekCompleteListener seekCompleteCallback = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.d(TAG, "onSeekComplete");
            if (VideoView.this.seekCompleteListener != null) {
                VideoView.this.seekCompleteListener.onSeekComplete(mp);
            }

        }
    };

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            Log.d(TAG, "surfaceChanged");
            VideoView.this.surfaceWidth = w;
            VideoView.this.surfaceHeight = h;
            // Playback starts here only when a player exists, a start is wanted and the new
            // surface size equals the video size; any pending seek is applied before start.
            boolean isValidState = VideoView.this.targetState == 3;
            boolean hasValidSize = VideoView.this.videoWidth == w && VideoView.this.videoHeight == h;
            if (VideoView.this.mediaPlayer != null && isValidState && hasValidSize) {
                if (VideoView.this.seekWhenPrepared != 0L) {
                    VideoView.this.seekTo(VideoView.this.seekWhenPrepared);
                }

                Log.i(TAG, "surfaceChanged() : start()");
                VideoView.this.start();
                if (VideoView.this.mediaController != null) {
                    // The controller is hidden first if visible and then shown again.
                    if (VideoView.this.mediaController.isShowing()) {
                        VideoView.this.mediaController.hide();
                    }

                    VideoView.this.mediaController.show();
                }
            }

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "surfaceCreated");
            // Only the first surface after the flag is set takes this path; the flag is cleared so
            // later surfaces go through the normal branch.
            if (VideoView.this.awaitingFirstSurface) {
                VideoView.this.surfaceHolder = holder;
                VideoView.this.mediaPlayer.setDisplay(holder);
                VideoView.this.awaitingFirstSurface = false;
            } else {
                VideoView.this.surfaceHolder = holder;
                // Reattaches the display and resumes only when currentState is 6 and targetState
                // is 7; every other case reopens from videoPath, which is how a path set before
                // any surface existed finally gets played.
                if (VideoView.this.mediaPlayer != null && VideoView.this.currentState == 6 && VideoView.this.targetState == 7) {
                    VideoView.this.mediaPlayer.setDisplay(VideoView.this.surfaceHolder);
                    VideoView.this.resume();
                } else {
                    VideoView.this.openVideo();
                }
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed");
            // While awaitingFirstSurface is set, the holder and player are kept untouched.
            if (!VideoView.this.awaitingFirstSurface) {
                VideoView.this.surfaceHolder = null;
                if (VideoView.this.mediaController != null) {
                    VideoView.this.mediaController.hide();
                }

                // Unless currentState is 6, the player is released and targetState cleared, so the
                // next surfaceCreated starts over through openVideo.
                if (VideoView.this.currentState != 6) {
                    VideoView.this.release(true);
                }
            }

        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only under an UNSPECIFIED spec; AT_MOST or EXACTLY
        // take the spec size, so before a video size is known an unspecified dimension measures 0.
        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }

    public VideoView(Context context) {
        super(context);
        this.currentState = 0;
        this.targetState = 0;
        // Layout 1 is the value onPrepared and videoSizeCallback pass to setVideoLayout unless
        // changed.
        this.videoLayout = 1;
        this.surfaceHolder = null;
        this.mediaPlayer = null;
        this.canPause = true;
        this.canSeekBack = true;
        this.canSeekForward = true;
        this.initVideoView(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.currentState = 0;
        this.targetState = 0;
        this.videoLayout = 1;
        this.surfaceHolder = null;
        this.mediaPlayer = null;
        this.canPause = true;
        this.canSeekBack = true;
        this.canSeekForward = true;
        this.initVideoView(context);
    }

    public void setVideoLayout(int layout) {
    }

    private void initVideoView(Context context) {
        this.context = context;
        this.videoWidth = 0;
        this.videoHeight = 0;
        Log.d(TAG, "initVideoView getHolder().addCallback(mSHCallback); ");
        this.getHolder().addCallback(this.surfaceCallback);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        // Focus is requested so that onKeyDown receives key events.
        this.requestFocus();
        this.currentState = 0;
        this.targetState = 0;
        // Hardware volume keys adjust the music stream, which playback uses.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }

    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        // A new path drops any pending seek from the previous one; if no surface exists yet,
        // openVideo returns and surfaceCreated opens the path later.
        this.seekWhenPrepared = 0L;
        this.openVideo();
        // Relayout lets onMeasure pick up the new video size.
        this.requestLayout();
        this.invalidate();
    }

    private void openVideo() {
        if (this.videoPath != null && this.surfaceHolder != null) {
            // false keeps targetState, so a start() called before or during the reopen still takes
            // effect in onPrepared.
            this.release(false);

            try {
                this.durationCache = -1L;
                this.bufferPercentage = 0;
                IjkMediaPlayer ijkMediaPlayer = null;
                if (this.videoPath != null) {
                    ijkMediaPlayer = new IjkMediaPlayer();
                    IjkMediaPlayer.enableNativeLog();
                    ijkMediaPlayer.setOption(4, "mediacodec", 0L);
                    ijkMediaPlayer.setOption(4, "framedrop", 20L);
                }
                this.mediaPlayer = ijkMediaPlayer;

                WeiboMediaCacheInfo cacheInfo = this.mediaPlayer.getCacheInfo();
                mediaPlayer.setCache(cacheInfo);
                this.mediaPlayer.setOnPreparedListener(this.preparedCallback);
                this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeCallback);
                this.mediaPlayer.setOnCompletionListener(this.completionCallback);
                this.mediaPlayer.setOnErrorListener(this.errorCallback);
                this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateCallback);
                this.mediaPlayer.setOnInfoListener(this.infoCallback);
                this.mediaPlayer.setOnSeekCompleteListener(this.seekCompleteCallback);
                // The forwarding callback is registered, so a later setOnFrameInfo call takes
                // effect on the current player.
                this.mediaPlayer.setOnFrameInfoListener(this.frameInfoCallback);

                // All callbacks are registered before the data source is set and preparation
                // begins, so onPrepared and early errors reach this view.
                this.mediaPlayer.setDataSource(this.videoPath);
                this.mediaPlayer.setDisplay(this.surfaceHolder);
                this.mediaPlayer.setDisplayMode(3);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                this.mediaPlayer.prepareAsync();
                // getDuration asks the player only in a playback state; otherwise it logs -1 and
                // leaves durationCache at -1.
                int duration = this.getDuration();
                Log.d(TAG, "video duration : " + duration);

                this.setVolume(1.0F, 1.0F);
                // 先静音, start() 时再恢复音量
                this.setVolume(0.1F, 0.1F);

                // Reaches 1 only after every call above succeeded; isPreparing reports this state.
                this.currentState = 1;
                this.attachMediaController();
            } catch (IOException e) {
                // On failure both states go to -1 and errorCallback runs with framework error 1,
                // so the generic dialog appears unless an error listener handles it; mediaPlayer
                // still refers to the new player.
                Log.e(TAG, "Unable to open content: " + this.videoPath, e);
                this.currentState = -1;
                this.targetState = -1;
                this.errorCallback.onError(this.mediaPlayer, 1, 0);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unable to open content: " + this.videoPath, e);
                this.currentState = -1;
                this.targetState = -1;
                this.errorCallback.onError(this.mediaPlayer, 1, 0);
            }
        }
    }

    public void setMediaController(MediaController controller) {
        // The old controller is hidden before being replaced; attaching does nothing until a
        // player exists, and openVideo attaches again once one does.
        if (this.mediaController != null) {
            this.mediaController.hide();
        }

        this.mediaController = controller;
        this.attachMediaController();
    }

    private void attachMediaController() {
        if (this.mediaPlayer != null && this.mediaController != null) {
            this.mediaController.setMediaPlayer(this);
            // Anchors to the parent when it is a View, otherwise to this view itself.
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            this.mediaController.setAnchorView(anchorView);
            // Enabled only once the player is prepared; onPrepared enables it later.
            this.mediaController.setEnabled(this.isInPlaybackState());
        }

    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        // Listeners are read from fields at callback time, so setting one also affects the current
        // player.
        this.preparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        this.completionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        this.errorListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        this.bufferingUpdateListener = l;
    }

    public void setOnVideoStopListener(OnVideoStopListener l) {
        this.videoStopListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        this.seekCompleteListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        this.infoListener = l;
    }

    public void setOnFrameInfo(IMediaPlayer.OnFrameInfoListener l) {
        this.frameInfoListener = l;
    }

    private void release(boolean cleartargetstate) {
        if (this.mediaPlayer != null) {
            // Does nothing without a player, leaving both states untouched; otherwise currentState
            // returns to 0, and targetState is cleared only when asked (openVideo passes false,
            // surfaceDestroyed true).
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.currentState = 0;
            if (cleartargetstate) {
                this.targetState = 0;
            }
        }

    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Toggles controls only in a playback state and returns false, so the event is never
        // consumed here.
        if (this.isInPlaybackState() && this.mediaController != null) {
            this.toggleMediaControlsVisiblity();
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu, call and end-call keys always go to super so their normal handling
        // still works.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (this.isInPlaybackState() && isKeyCodeSupported && this.mediaController != null) {
            // Headset hook, play/pause and space toggle playback and are consumed; media stop
            // pauses only when playing; every other key toggles the controls and still falls
            // through to super.
            if (keyCode != KeyEvent.KEYCODE_HEADSETHOOK && keyCode != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode != KeyEvent.KEYCODE_SPACE) {
                if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && this.mediaPlayer.isPlaying()) {
                    this.pause();
                    this.mediaController.show();
                } else {
                    this.toggleMediaControlsVisiblity();
                }
            } else {
                if (this.mediaPlayer.isPlaying()) {
                    this.pause();
                    this.mediaController.show();
                } else {
                    this.start();
                    this.mediaController.hide();
                }

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void toggleMediaControlsVisiblity() {
        if (this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.show();
        }

    }

    @Override
    public void start() {
        // targetState becomes 3 even before preparation, so onPrepared or surfaceChanged starts
        // playback later; full volume is set either way and is a no-op without a player.
        if (this.isInPlaybackState()) {
            this.mediaPlayer.start();
            this.currentState = 3;
        }

        this.targetState = 3;
        this.setVolume(1.0F, 1.0F);
    }

    @Override
    public void pause() {
        // targetState 4 survives onPrepared, which replaces only other values with 3, so a pause
        // requested during preparation is honoured; the volume drops even if nothing was playing.
        if (this.isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.currentState = 4;
        }

        this.setVolume(0.1F, 0.1F);
        this.targetState = 4;
    }

    public void resume() {
        // Without a surface and in state 6 it records 7 so surfaceCreated reattaches the display;
        // in state 8 it reopens videoPath; otherwise nothing happens.
        if (this.surfaceHolder == null && this.currentState == 6) {
            this.targetState = 7;
        } else if (this.currentState == 8) {
            this.openVideo();
        }

    }

    @Override
    public int getDuration() {
        int duration;
        if (this.isInPlaybackState()) {
            // A positive duration is cached: the first call in playback may read 120000 from the
            // player and later calls reuse it; a value of 0 or below is fetched again on each
            // call, and outside playback the cache is reset to -1.
            if (this.durationCache > 0L) {
                duration = (int) this.durationCache;
            } else {
                this.durationCache = this.mediaPlayer.getDuration();
                duration = (int) this.durationCache;
            }
        } else {
            this.durationCache = -1L;
            duration = (int) this.durationCache;
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        // Reports 0 whenever no prepared player is available.
        return this.isInPlaybackState() ? (int) this.mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long msec) {
        // In a playback state the seek is sent at once and the pending value cleared; if the
        // player throws IllegalStateException, or before preparation, msec is kept for onPrepared
        // or surfaceChanged.
        if (this.isInPlaybackState()) {
            try {
                this.mediaPlayer.seekTo(msec);
            } catch (IllegalStateException e) {
                this.seekWhenPrepared = msec;
                return;
            }

            this.seekWhenPrepared = 0L;
        } else {
            this.seekWhenPrepared = msec;
        }

    }

    @Override
    public boolean isPlaying() {
        return this.isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Reports the stored percent only while a player exists.
        return this.mediaPlayer != null ? this.bufferPercentage : 0;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Without a player this does nothing, so the volume calls in openVideo only count after
        // the player is created.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setVolume(leftVolume, rightVolume);
        }

    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public float getVideoAspectRatio() {
        return this.videoAspectRatio;
    }

    protected boolean isInPlaybackState() {
        // States -1, 0 and 1 are excluded, so 2 through 5, and any other value, count as playback
        // states when a player exists.
        return this.mediaPlayer != null && this.currentState != -1 && this.currentState != 0 && this.currentState != 1;
    }

    @Override
    public boolean isPreparing() {
        // True only between a successful openVideo and onPrepared or an error.
        return this.mediaPlayer != null && this.currentState == 1 ? true : false;
    }

    public boolean canPause() {
        return false;
    }

    @Override
    public boolean isComplete() {
        // True after completionCallback until release or a new state replaces 5.
        return this.currentState == 5;
    }

    public int getCachedDuration() {
        return 0;
    }

    public interface OnVideoStopListener {
    }


}
