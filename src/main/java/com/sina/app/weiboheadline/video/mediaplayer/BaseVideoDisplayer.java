/*
 * Wraps an IjkMediaPlayer behind MediaController.MediaPlayerControl and tracks its lifecycle with
 * an integer state plus a requested targetState. Callers set the URL or data source, the decoding
 * flags and an optional start offset, then call openVideo with a SurfaceTexture. openVideo
 * releases any old player, builds and configures a new one, attaches the cache entry, listeners
 * and surface, and calls prepareAsync. Internal listeners update state, buffering and buffer
 * percentage before passing events to optional outside listeners, and the prepared listener starts
 * playback unless a pause was asked for first. release and stopPlayback tear the player down;
 * stopPlayback also marks the cache entry and saves progress by URL.
 */
package com.sina.app.weiboheadline.video.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CdnUrlRewriter;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.video.cache.CacheFileUtils;
import com.sina.app.weiboheadline.video.cache.MediaCacheManagerModelManager;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.app.weiboheadline.video.cache.disk.CacheEntry;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.common.bootstrap.AppGlobals;

import java.io.IOException;
import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.cache.WeiboMediaCacheInfo;

/**
 * At most one player is held at a time: openVideo replaces it, and release or stopPlayback set it
 * to null. With no player, the getters fall back to 0, -1 or null.
 */
public class BaseVideoDisplayer implements MediaController.MediaPlayerControl {

    private static final String LOG_TAG = "BaseVideoDisplayer_" + BaseVideoDisplayer.class.getSimpleName();
    public int playerNumber; // Number identifying this player in log output
    /**
     * Cached duration: openVideo sets it to -1, and getDuration asks the player again until it
     * gets a value above 0.
     */
    private long duration = 0;
    /**
     * Position saved by release: 0 if playback had completed, otherwise the current position.
     * openVideo sets it back to -1.
     */
    private long lastPosition = -1;
    private Context context;
    private IMediaPlayer mediaPlayer;
    private MediaController mediaController;
    private Surface surface;
    private boolean cacheEnabled = false;
    private VideoSizeListener videoSizeListener;
    private ResetCallback resetCallback;
    // -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed
    private int state = 0;
    /**
     * What the caller asked for. start and pause set it even before the player is prepared, so
     * onPrepared can act on the request later.
     */
    private int targetState = 0;
    /**
     * -1 means no volume has been set yet, so any first setVolume call differs from it.
     */
    private float volume = -1;
    private boolean buffering;
    /**
     * Last buffering percentage from the player, plus one (see internalBufferingListener). Cleared
     * to 0 by openVideo.
     */
    private int bufferPercent;

    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnFrameInfoListener frameInfoListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    /**
     * Start offset used by the next openVideo. It is multiplied by 1000 for setStartTime and then
     * cleared to 0, so it applies to one open only.
     */
    private long seekPosition = 0;
    private boolean useMediaCodec;
    private boolean lowLatency;
    private String videoKey;
    private String videoUrl;
    private MediaDataObject mediaDataObject;
    /**
     * If not null, this entry is handed to the new player through setCache in openVideo.
     */
    private CacheEntry mediaCache;
    private boolean looping;

    public BaseVideoDisplayer() {
    }

    public BaseVideoDisplayer(Context context) {
        this.context = context;
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    public void setLowLatency(boolean lowLatency) {
        this.lowLatency = lowLatency;
    }

    public void setUseMediaCodec(boolean useMediaCodec) {
        this.useMediaCodec = useMediaCodec;
    }

    /**
     * mediaDataObject must not be null, since its URL is read straight away. Any VideoCacheManager
     * task filed under the same videoKey is cancelled as this source is set.
     */
    public void setDataSource(MediaDataObject mediaDataObject, String adsource, String videoKey,
                              boolean cacheEnabled, CacheEntry mediaCache) {
        this.mediaDataObject = mediaDataObject;
        this.videoUrl = mediaDataObject.mVideoUrl;
        this.videoKey = videoKey;
        this.cacheEnabled = cacheEnabled;
        this.mediaCache = mediaCache;
        VideoCacheManager.getInstance().cancelTask(videoKey);
    }

    public void setSeekPosition(long position) {
        this.seekPosition = position;
    }

    /**
     * Clears the source fields to empty strings and null; it does not touch the player.
     */
    public void reset() {
        this.videoUrl = "";
        this.videoKey = "";
        this.mediaCache = null;
        this.mediaDataObject = null;
    }

    public int getState() {
        return state;
    }

    public boolean isPaused() {
        return state == 4;
    }

    /**
     * 播完后从头再播
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * 直播页独占播放器时，不再驱动列表留下的控制条
     */
    public void setStandalone(boolean standalone) {
        // Only a true argument does anything. The current controller is hidden and dropped, so
        // later events no longer reach it. false leaves the controller as it is.
        if (standalone && mediaController != null) {
            mediaController.hide();
            mediaController = null;
        }
    }

    public void setDisplayMode(int mode) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplayMode(mode);
        }
    }

    /**
     * Has no effect until openVideo has created a player. The previous Surface is released before
     * the new texture is wrapped, so only one Surface is held at a time.
     */
    public void setSurface(SurfaceTexture surfaceTexture, int displayMode, String currentKey) {
        LogPrinter.logVerbose(LOG_TAG, "setSurface displayMode = " + displayMode + ", currentKey = " + currentKey + ", mVideoKey = " + videoKey);
        if (mediaPlayer == null) {
            LogPrinter.logVerbose(LOG_TAG, "mediaPlayer is null");
        } else {
            if (surface != null) {
                surface.release();
            }
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            setDisplayMode(displayMode);
        }
    }

    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    /**
     * Returns early if the URL or texture is null. Otherwise it always replaces the current
     * player. On IllegalStateException or IOException, state and targetState become -1 and the
     * error goes through internalErrorListener.
     */
    public void openVideo(SurfaceTexture surfaceTexture, int displayMode, boolean keepState) {
        if (videoUrl == null || surfaceTexture == null) {
            Log.d(LOG_TAG, "Cannot open video, uri or surface is null number " + playerNumber);
            return;
        }

        // Passing false keeps targetState, so a pause or start asked for earlier still holds for
        // the new player. When keepState is false, release clears lowLatency and useMediaCodec
        // before they are read below, so the new player is built with both turned off.
        release(false, keepState);

        try {
            // Resets per-stream values. buffering stays true until the info listener sees
            // MEDIA_INFO_BUFFERING_END.
            duration = -1;
            lastPosition = -1;
            bufferPercent = 0;
            buffering = true;

            // Releases the old Surface here; a new one is made from the texture once the player
            // exists.
            if (surface != null) {
                surface.release();
            }

            Log.d(LOG_TAG, "Creating media player number " + playerNumber);
            IjkMediaPlayer ijkPlayer = null;
            if (videoUrl != null) {
                ijkPlayer = new IjkMediaPlayer();
                //媒体流缓存跳帧处理
                ijkPlayer.setOption(4, "framedrop", 13);

                //硬件解码开关
                int mediacodec = useMediaCodec ? 1 : 0;
                // Hardware decoding follows useMediaCodec, which is 1 when on and 0 when off.
                ijkPlayer.setOption(4, "mediacodec", mediacodec);

                //低延时追赶开关
                if (lowLatency) {
                    CommonUtils.noOp("延时追赶开启");
                    //低延时模式开启
                    ijkPlayer.setOption(4, "force_realtime", 1);

                    //播放器开启快开快看模式
                    ijkPlayer.setOption(4, "enable_fast_show_video", 1);

                    //播放器开启延时起播
                    ijkPlayer.setOption(4, "enable_delay_check_buffer", 1);

                    //预存帧缓存时长，达到这个缓存时长后立刻播放
                    ijkPlayer.setOption(4, "delay_check_buffer_duration", 2500);

                    //触发追帧的帧数阈值
                    ijkPlayer.setOption(4, "realtime_trigger_discard_time", 12);

                    //追帧策略中每次丢 realtime_xk_discard_time 秒的帧
                    ijkPlayer.setOption(4, "realtime_xk_discard_time", 6);

                    //媒体播放器buffering超时时长
                    ijkPlayer.setOption(4, "buffering_timeout", 30000);
                } else {
                    CommonUtils.noOp("延时追赶关闭");
                }

                //buffering检测是否按字节检测
                ijkPlayer.setOption(4, "buffering_check_by_bytes", 1);

                //cache切流策略
                ijkPlayer.setOption(4, "cache-strategy-switch", 1);

                //客户端dns使用
                ijkPlayer.setOption(4, "enable_dns_addr_cfg", 1);
            }
            // From here on, the field holds the new player that the getters and controls act on.
            mediaPlayer = ijkPlayer;

            Log.d(LOG_TAG, "Setting surface.");
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            setDisplayMode(displayMode);

            Log.d(LOG_TAG, "Setting data source.");

            // The cache entry must be set before setDataSource and prepareAsync.
            if (mediaCache != null) {
                mediaPlayer.setCache(mediaCache);
            }

            Log.d(LOG_TAG, "Setting media player listeners.");

            Log.d(LOG_TAG, "seekPosition           " + seekPosition);
            LogPrinter.logError("video_media_player_wrapper", "seekPosition           " + seekPosition);
            // Only a non-zero offset is passed on. Clearing it means a later reopen starts from
            // the beginning unless setSeekPosition is called again.
            if (seekPosition != 0) {
                mediaPlayer.setStartTime(seekPosition * 1000);
                seekPosition = 0;
            }

            // This branch sends an extra request header and passes the constructor's context. That
            // context is null if the no-argument constructor was used.
            if (CdnUrlRewriter.isUrlRewriteEnabled()) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Weibo-Free-Tag", "unicom");
                mediaPlayer.setDataSource(context, Uri.parse(videoUrl), headers);
            } else {
                mediaPlayer.setDataSource(videoUrl);
            }

            // The internal listeners are set before prepareAsync so that the prepared, error and
            // info events of this open reach them.
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(internalVideoSizeListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnFrameInfoListener(internalFrameInfoListener);

            // Called each time a new player has been built and given its source, before it
            // prepares.
            if (resetCallback != null) {
                resetCallback.onReset();
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            setVolume(1);

            Log.d(LOG_TAG, "Preparing media player.");
            // Returns without waiting. Preparation finishes in internalPreparedListener, which
            // moves state to 2 and may start playback.
            mediaPlayer.prepareAsync();

            // state becomes 1 only when every step above has succeeded.
            state = 1;

            // Marks the current activity's window secure while a video is open. stopPlayback turns
            // this off again.
            CommonUtils.setWindowSecure(AppGlobals.getCurrentActivity(), true);

        } catch (IllegalStateException e) {
            // Reported as what 1, extra 0. internalErrorListener hides the controller and forwards
            // this to errorListener.
            this.state = -1;
            targetState = -1;
            internalErrorListener.onError(mediaPlayer, 1, 0);

            Log.d(LOG_TAG, e.getMessage());

        } catch (IOException e) {
            this.state = -1;
            targetState = -1;
            internalErrorListener.onError(mediaPlayer, 1, 0);

            Log.d(LOG_TAG, e.getMessage());
        }
    }

    /**
     * controller must not be null. The previous controller is hidden, and the new one is bound to
     * this player.
     */
    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        mediaController.setMediaPlayer(this);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    public void setOnVideoSizeChangedListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    public void setOnFrameInfoListener(IMediaPlayer.OnFrameInfoListener frameInfoListener) {
        this.frameInfoListener = frameInfoListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setResetCallback(ResetCallback callback) {
        this.resetCallback = callback;
    }

    /**
     * With looping on, playback jumps back to 0 and starts again. state is not set to 5 and
     * completionListener is not told.
     */
    private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (looping) {
                seekTo(0);
                start();
                return;
            }
            state = 5;
            targetState = 5;

            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }

        }
    };

    /**
     * Always returns true. The outside listener receives the mediaPlayer field rather than the mp
     * argument.
     */
    private IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            LogPrinter.logError("video_media_player_wrapper", "error in mediaplayerwapper");
            state = -1;
            targetState = -1;

            if (mediaController != null) {
                mediaController.hide();
            }

            if (errorListener != null) {
                errorListener.onError(mediaPlayer, what, extra);
            }
            return true;
        }
    };


    private IMediaPlayer.OnBufferingUpdateListener internalBufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Adds one to the player's value, so 0 is reported as 1 and 99 as 100. Both the stored
            // value and the forwarded value use the shifted number.
            percent += 1;
            bufferPercent = percent;
            if (bufferingUpdateListener != null) {
                bufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // The buffering flag is updated only when an outside info listener is set.
            if (infoListener != null) {
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    buffering = true;
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    buffering = false;
                }
                infoListener.onInfo(mp, what, extra);

            } else if (mediaPlayer != null) {
                // Without an outside listener, pause while buffering and resume afterwards
                if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Pauses and resumes the raw player directly; state and targetState stay
                    // unchanged.
                    mediaPlayer.pause();
                } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mediaPlayer.start();
                }
            }
            return true;
        }
    };

    private IMediaPlayer.OnFrameInfoListener internalFrameInfoListener = new IMediaPlayer.OnFrameInfoListener() {
        @Override
        public void onFrameInfo(IMediaPlayer mp, int frameInfo) {
            if (frameInfoListener != null) {
                frameInfoListener.onFrameInfo(mp, frameInfo);
            }
        }

    };

    IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(IMediaPlayer mp) {

            // targetState becomes 3 just below unless pause() was called while preparing, so
            // start() runs on prepare only when no pause was requested.
            state = 2;
            // set target state
            if (targetState != 4) {
                targetState = 3;
            }

            // The outside listener runs before the controller is enabled and before any automatic
            // start.
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);

            }

            if (mediaController != null) {
                mediaController.setEnabled(true);
                mediaController.startProgressUpdates();
            }

            // Start playback if that is the target state
            if (targetState == 3) {
                // state is 2 here, which counts as a playback state, so start moves it to 3.
                start();
            }
        }
    };

    IMediaPlayer.OnVideoSizeChangedListener internalVideoSizeListener =
            new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                    if (videoSizeListener != null) {
                        videoSizeListener.onVideoSizeChanged2(mp, width, height, sar_num, sar_den);
                    }
                }
            };

    @Override
    public int getDuration() {

        // A positive cached value is returned as is. Otherwise the player is asked; for example
        // 120000 is stored and returned, while 0 is asked for again on the next call. The long is
        // cast to int.
        if (hasActivePlayer()) {
            if (duration > 0) {
                return (int) duration;
            }

            duration = mediaPlayer.getDuration();
            return (int) duration;
        }

        duration = -1;
        return (int) duration;
    }

    /**
     * True for states 2, 3, 4 and 5 with a player present. Unlike hasActivePlayer, it excludes the
     * error state -1.
     */
    public boolean isInPlaybackState() {
        return mediaPlayer != null && state != -1 && state != 0 && state != 1;
    }

    @Override
    public boolean isPreparing() {
        return mediaPlayer != null && this.state == 1;
    }

    /**
     * True for any state except idle and preparing when a player exists, including the error state
     * -1.
     */
    public boolean hasActivePlayer() {
        return mediaPlayer != null && state != 0 && state != 1;
    }

    // Always maintain volume, even when player doesn't exist yet
    public void setVolume(float volume) {
        // The call reaches the player only when the value changes. The field is always updated, so
        // a value set with no player is stored but not applied.
        if (mediaPlayer != null && this.volume != volume) {
            mediaPlayer.setVolume(volume, volume);
        }
        this.volume = volume;
    }

    public boolean isMuted() {
        // Only an exact 0 counts as muted; stopPlayback sets this.
        return this.volume == 0f;
    }

    /**
     * clearTargetState also drops targetState and releases the controller. keepSetttings false
     * turns off lowLatency and useMediaCodec.
     */
    public void release(boolean clearTargetState, boolean keepSetttings) {
        Log.d(LOG_TAG, "Releasing media player.");
        LogPrinter.logError(LOG_TAG, "release");
        // The position is read before the player is dropped; after completion it is recorded as 0.
        if (this.state == 5) {
            lastPosition = 0;
        } else {
            lastPosition = getCurrentPosition();
        }
        if (mediaPlayer != null) {
            // reset runs before release, then the field is set to null so later calls treat the
            // player as gone.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            state = 0;

            if (clearTargetState) {
                targetState = 0;
            }

            Log.d(LOG_TAG, "Released media player.");
        } else {
            Log.d(LOG_TAG, "Media player was null, did not release.");
        }

        // The controller is released only when the target state is cleared as well; openVideo
        // passes false and keeps it.
        if (clearTargetState && mediaController != null) {
            mediaController.release();
            mediaController = null;
        }

        if (!keepSetttings) {
            lowLatency = false;
            useMediaCodec = false;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isComplete() {
        return state == 5;
    }


    @Override
    public void start() {
        // Before the player is prepared, this only records targetState 3, and
        // internalPreparedListener then starts playback.
        if (isInPlaybackState()) {
            Log.d(LOG_TAG, "Starting media player for number " + playerNumber);
            mediaPlayer.start();
            state = 3;
        } else {
            Log.d(LOG_TAG, "Could not start. Current state " + state);
        }
        targetState = 3;

    }


    @Override
    public void pause() {
        // state becomes 4 only if the player was really playing. targetState is always 4, which
        // stops a pending prepare from starting automatically.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                state = 4;
            }
        }
        targetState = 4;


    }


    @Override
    public int getCurrentPosition() {
        if (hasActivePlayer()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }


    @Override
    public void seekTo(long i) {
        // Ignored outside a playback state. An IllegalStateException from the player is logged and
        // swallowed.
        if (isInPlaybackState()) {
            try {
                mediaPlayer.seekTo(i);
            } catch (IllegalStateException e) {
                LogPrinter.logVerbose(LOG_TAG, e.toString());
            }
        }
    }


    @Override
    public int getBufferPercentage() {
        // Returns the value kept from the buffering listener, not a query to the player.
        return mediaPlayer != null ? bufferPercent : 0;
    }


    /**
     * The order matters here: the cache info and position are read from the live player before it
     * is stopped and released.
     */
    public void stopPlayback(boolean needSavePosition) {
        long position = 0;
        LogPrinter.logError("video_media_player_wrapper", "stopPlayback");
        CommonUtils.setWindowSecure(AppGlobals.getCurrentActivity(), false);

        // Marks the cache entry of the current stream with state 1, both on the object and in the
        // manager chosen by cacheEnabled, then sends the stop broadcast.
        CacheEntry cacheEntry = CacheFileUtils.toCacheInfo(getCacheInfo());
        if (cacheEntry != null) {
            cacheEntry.setState(1);
            MediaCacheManagerModelManager.getCacheForAd(cacheEnabled).setEntryState(cacheEntry, 1);
            VideoCacheManager.getInstance().sendStopBroadcast();
        }

        if (mediaPlayer != null) {

            long currentPosition = mediaPlayer.getCurrentPosition();
            // Near the end counts as finished. With a duration of 60000 and a position of 59500,
            // the gap of 500 is under 1000, so 0 is saved.
            if (mediaPlayer.getDuration() - currentPosition < 1000) {
                Log.d(LOG_TAG, "seekPosition     save      " + currentPosition);
                // 播放进度和总进度十分接近，视为播放完毕
                currentPosition = 0;
            }
            // position stays 0 unless the caller asks to save it.
            if (needSavePosition) {
                position = currentPosition;
            }

            // Progress is stored only under a non-empty URL.
            if (!TextUtils.isEmpty(videoUrl)) {
                VideoCacheManager.getInstance().setProgress(videoUrl, (int) position);
            }
        }
        if (mediaPlayer != null) {

            // Sets the volume to 0 before stopping, so isMuted reports true afterwards. Unlike
            // release, this skips reset, leaves the controller alone and always clears
            // targetState.
            setVolume(0);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            state = 0;
            targetState = 0;
        }
    }

    /**
     * 获取缓存信息
     */
    public WeiboMediaCacheInfo getCacheInfo() {
        return mediaPlayer != null ? mediaPlayer.getCacheInfo() : null;
    }

    /**
     * Receives the video size and sample aspect ratio from internalVideoSizeListener.
     */
    public interface VideoSizeListener {
        void onVideoSizeChanged2(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    /**
     * Told from openVideo each time a fresh player has been built, before it prepares.
     */
    public interface ResetCallback {
        void onReset();
    }
}
