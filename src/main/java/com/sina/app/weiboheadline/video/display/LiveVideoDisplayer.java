/*
 * Plays a live or on-demand stream described by a LiveMediaDataObject inside a view inflated from
 * a layout. startLivePlay stores the data, seeds the accumulated play time, creates the Timer and
 * inserts the container at index 0 of the given parent, building the view once. On the first
 * available surface, setupView and startPlayer open the video and add a LiveController; after the
 * surface is destroyed, the next one is only reattached. Buffering and pause events stop a 50 ms
 * timer task that adds 50 to mPauseTime, and readiness, resume or buffering end restart it, so the
 * counter approximates played time; onRelease cancels the task and the Timer.
 */
package com.sina.app.weiboheadline.video.display;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.VideoManager;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.video.mediaplayer.LiveController;
import com.sina.app.weiboheadline.video.mediaplayer.MediaController;
import com.sina.app.weiboheadline.video.model.LiveMediaDataObject;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class LiveVideoDisplayer extends BaseVideoDisplayer {

    /**
     * Created in startLivePlay, so startOrPauseTimer(true) needs that call first; cancelled and
     * nulled in onRelease.
     */
    private Timer mTimer;// 累积播放时长定时器
    private LiveMediaDataObject liveData;
    /**
     * Accumulated played time in ms: seeded from getLivePlayedTime and raised by 50 on each timer
     * tick.
     */
    private long mPauseTime = 0;
    /**
     * Saved by pause for non-live playback only; startPlayer just logs it.
     */
    private long mPausePosition = 0;// 播放器暂停时间
    /**
     * Set when the surface is destroyed so the next available surface is reattached instead of
     * reopened; cleared on completion.
     */
    private boolean isSurfaceNeedRestart = false;// 控制surface视图需要重新创建的状态标识位
    private LiveController liveController;
    public VideoInteractionUtils.LikeStateListener storageCallback;
    /**
     * At most one task exists, since startOrPauseTimer cancels the old one before scheduling.
     */
    private TimerTask task;//累积播放时长任务

    public LiveVideoDisplayer(Context context) {
        this.context = context;
    }

    /**
     * 开始播放video的方法入口，
     * 需要传递LiveMediaDataObject对象才能够进行播放，
     * 待播放的时候，将播放器添加到容器中
     *
     * @param parentContainer
     * @param liveData
     */
    public void startLivePlay(ViewGroup parentContainer, LiveMediaDataObject liveData) {
        LogPrinter.logVerbose(tag, "startPlayVideo" + " liveMediaDataObject = " + (liveData == null ? "null" : liveData.toString()));

        // Null data is ignored entirely and nothing is attached.
        if (null != liveData) {
            this.liveData = liveData;
            mPauseTime = liveData.getLivePlayedTime();
            mPausePosition = 0;
            mTimer = new Timer();
            // Attached last so the state is ready before the surface callbacks that read it.
            attachToContainer(parentContainer);
        }
    }

    /**
     * 停止播放器播放
     */
    public void stopPlayer(boolean isReset) {
        LogPrinter.logVerbose(tag, "stopPlayer");
        // 重置界面上控件状态
        super.reset(isReset, false);
        mPausePosition = 0;
        startOrPauseTimer(false);
        if (liveController != null) {
            liveController.cancelUpdates();
        }
    }

    /**
     * 释放播放Layer占用的资源
     */
    @Override
    public void onRelease() {
        LogPrinter.logVerbose(tag, "release");
        super.onRelease();
        infoListener = null;
        VideoManager.getInstance().release();
        // Exceptions from cancelling are swallowed so release always completes.
        try {
            if (task != null) {
                task.cancel();
                task = null;
            }

            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void pause() {
        LogPrinter.logVerbose(tag, "pause");
        if (mediaPlayer != null) {
            LogPrinter.logVerbose(tag, "pause mMediaPlayer.pause()");
            startOrPauseTimer(false);
            // For live streams no position is kept; mPausePosition stays as it was.
            if (liveData != null && liveData.getVideoPlayType() != LiveMediaDataObject.VideoPlayType.VIDEO_TYPE_LIVE) {
                mPausePosition = mediaPlayer.getCurrentPosition();
            }
        }
        if (liveController != null) {
            liveController.pauseIfPlaying();
        }
    }

    /**
     * 播放器从暂停恢复状态
     */
    @Override
    public void resume() {
        LogPrinter.logVerbose(tag, "resume");
        // The timer restarts only with an available texture, while the controller is toggled
        // either way.
        if (mediaPlayer != null && textureView != null && textureView.isAvailable()) {
            LogPrinter.logVerbose(tag, "resume mMediaPlayer.start()");
            startOrPauseTimer(true);
        }

        if (liveController != null) {
            liveController.toggleIfPaused();
        }
    }

    @Override
    public boolean isPlaying() {
        boolean result = false;
        if (mediaPlayer != null) {
            result = mediaPlayer.isPlaying();
        }
        return result;
    }

    @Override
    protected int getLayoutId() {
        return 3;
    }

    @Override
    protected void onSingleTap() {
        if (liveController != null) {
            liveController.toggleController();
        }
    }

    public void refreshLive() {
        if (liveController != null) {
            liveController.pauseUpdates();
        }
    }

    /**
     * Example: not expanded with ratio 0.5625 and screenWidth 1080 gives 1080 tall by 607 wide;
     * expanded with ratio 1.8 gives 1080 wide by 600 tall. A landscape video when not expanded
     * takes screenHeight plus the navigation bar as width.
     */
    public void updateLayoutSize(boolean wasExpanded, float videoRatio) {
        if (textureView != null) {
            ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            if (!wasExpanded) {
                if (videoRatio < 1.0f) {//竖向视频
                    lp.height = BaseConfig.screenWidth;
                    lp.width = (int) (BaseConfig.screenWidth * videoRatio);
                    textureView.requestLayout();
                } else {//横向视频
                    lp.width = BaseConfig.screenHeight + BaseConfig.navigationBarHeight;
                    lp.height = BaseConfig.screenWidth;
                    LogPrinter.logError("test", "width,height:" + BaseConfig.screenWidth + BaseConfig.screenHeight);
                    textureView.requestLayout();
                }
            } else {
                if (videoRatio < 1.0f) {//竖向视频
                    lp.height = BaseConfig.screenHeight + BaseConfig.navigationBarHeight;
                    lp.width = BaseConfig.screenWidth;
                    LogPrinter.logError("test", "width,height:" + BaseConfig.screenWidth + BaseConfig.screenHeight);
                    textureView.requestLayout();
                } else {//横向视频
                    lp.width = BaseConfig.screenWidth;
                    lp.height = (int) (BaseConfig.screenWidth / videoRatio);
                    textureView.requestLayout();
                }
            }
        }
    }

    /**
     * 将播放VideoLayer所挂载的parentView添加到容器的第0层中
     * @param wrapperView
     */
    private void attachToContainer(ViewGroup wrapperView) {
        LogPrinter.logVerbose(tag, "attachToContainer");
        if (wrapperView != null) {
            // The view is built once and reused by later calls.
            if (container == null) {
                createView();
            }
            // Index 0 places the player beneath the wrapper's other children.
            wrapperView.addView(container, 0);
        }
    }

    /**
     * 创建LiveVideoDisplayer的容器，既容器的布局文件
     */
    private void createView() {
        LogPrinter.logVerbose(tag, "createView");
        if (mediaPlayer == null) {
            mediaPlayer = VideoManager.getInstance().getPlayer(context);
        }
        mediaPlayer.setStandalone(true);
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.live_video_player, null);
        container.setOnTouchListener(new VolumeBrightnessTouchListener());
        textureView = (TextureView) container.findViewById(R.id.surface_view);
        textureView.setSurfaceTextureListener(this);
        infoLayout = (LinearLayout) container.findViewById(R.id.media_video_debug_view);
        titleView = (TextView) container.findViewById(R.id.media_video_debug_textview);
        subtitleView = (TextView) container.findViewById(R.id.media_video_debug_detail_btn);
    }

    /**
     * 配置播放VideoLayer的contentview的布局
     */
    private void setupView() {
        LogPrinter.logVerbose(tag, "setData");
        if (container != null) {
            container.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }
        startPlayer();
    }

    /**
     * 开始播放器播放
     */
    public void startPlayer() {
        LogPrinter.logVerbose(tag, "startPlayer");
        // Does nothing until the surface is available; onSurfaceTextureAvailable reaches it
        // through setupView.
        if (textureView != null && textureView.isAvailable()) {
            VideoManager.getInstance().setListener(this);
            container.setBackgroundColor(context.getResources().getColor(android.R.color.black));
            // With no data the player is given an empty URL.
            String videoUrl = "";
            if (liveData != null) {
                videoUrl = liveData.getVideoUrl();
            }
            if (mPausePosition > 0) {
                LogPrinter.logVerbose(tag, "startPlayer mPausePosition = " + mPausePosition);
            }

            mediaPlayer.setVideoUrl(videoUrl);
            mediaPlayer.setLooping(false);
            int cacheProgress = VideoCacheManager.getInstance().getProgress(videoUrl);
            mediaPlayer.setSeekPosition(cacheProgress);
            boolean isLive = false;
            // Low latency is requested only for the live play type.
            if (liveData != null && liveData.getVideoPlayType() == LiveMediaDataObject.VideoPlayType.VIDEO_TYPE_LIVE) {
                isLive = true;
            }

            mediaPlayer.setLowLatency(isLive);
            mediaPlayer.openVideo(textureView.getSurfaceTexture(), getLayoutId(), true);

            // A new controller is created and added over the container on each call.
            liveController = new LiveController(AppGlobals.getContext());
            liveController.setLiveData(liveData);
            liveController.setMediaPlayer(mediaPlayer);
            // Only close, share, praise, collect and near-end are forwarded; visibility,
            // fullscreen and play/pause changes are ignored.
            liveController.setMediaControl(new MediaController.MediaControlListener() {
                @Override
                public void onVisibilityChange(boolean isShow, boolean isAnimation) {
                }

                @Override
                public void onFullScreenChange(boolean isExpand) {
                }

                @Override
                public void onCloseClicked(boolean isExpand) {
                    if (eventListener != null) {
                        eventListener.onCloseClicked(isExpand);
                    }
                }

                @Override
                public void onPlayPauseChange(boolean flag) {
                }

                @Override
                public void onShareClicked() {
                    if (eventListener != null) {
                        eventListener.onShareClicked();
                    }
                }

                @Override
                public void onPraiseChange(boolean flag) {
                    if (eventListener != null) {
                        eventListener.onPraiseChange(flag);
                    }
                }

                @Override
                public void onCollectChange(boolean flag) {
                    if (eventListener != null) {
                        eventListener.onCollectChange(flag);
                    }
                }

                @Override
                public void onNearEnd(boolean isNearEnd) {
                    if (eventListener != null) {
                        eventListener.onNearEnd(isNearEnd);
                    }
                }

            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(liveController, params);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liveController.toggleController();
                }
            });
            storageCallback = new VideoInteractionUtils.LikeStateListener() {
                @Override
                public void onLikeStateChanged(boolean praised, String oid) {
                    if (TextUtils.equals(oid, liveData.mForwardInfo.oid)) {//视频消息的oid
                        if (praised) {
                            SettingsUtils.addLike(oid);
                        }
                    }
                }
            };
            // A positive like result for the forwarded oid adds it to SettingsUtils.
            VideoInteractionUtils.queryLikeState(liveData.mForwardInfo.mid,
                    liveData.mForwardInfo.oid, storageCallback);
        }
    }

    /**
     * 记录累积播放时长定时器启动或暂停
     *
     * @param isStart true：启动定时器，false：暂停定时器
     */
    private void startOrPauseTimer(boolean isStart) {
        LogPrinter.logVerbose(tag, "startOrPauseTimer isStart = " + isStart);
        // Cancelling first keeps a single task; a stop request only cancels.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (isStart) {
            task = new ProgressTimerTask();
            // No delay and a 50 ms period; 2 seconds of running adds about 2000 to mPauseTime.
            mTimer.schedule(task, 0, 50);
        }
    }

    @Override
    public void onPlayerReady(IMediaPlayer iMediaPlayer) {
        super.onPlayerReady(iMediaPlayer);
        if (mediaPlayer != null) {
            // Sets full volume once ready and starts the controller's progress updates.
            mediaPlayer.setVolume(1f);
        }
        if (liveController != null) {
            liveController.startProgressUpdates();
        }
    }

    @Override
    public void onInfoChanged(IMediaPlayer iMediaPlayer, int a, int b) {
        super.onInfoChanged(iMediaPlayer, a, b);
        // Buffering start stops the counter, buffering end restarts it, and first rendering shows
        // the controller.
        switch (a) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                startOrPauseTimer(false);
                break;
            }
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                startOrPauseTimer(true);
                break;
            }
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                if (liveController != null) {
                    liveController.showController();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPlayError(IMediaPlayer iMediaPlayer, int i, int i1, String s) {
        super.onPlayError(iMediaPlayer, i, i1, s);
    }

    @Override
    public void onPlaybackCompleted(IMediaPlayer iMediaPlayer, boolean isCompleted) {
        super.onPlaybackCompleted(iMediaPlayer, isCompleted);
        // Clearing the flag makes the next available surface open afresh through setupView.
        isSurfaceNeedRestart = false;
    }

    @Override
    public void onFrameUpdate(IMediaPlayer iMediaPlayer, int progress) {
        super.onFrameUpdate(iMediaPlayer, progress);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        super.onSurfaceTextureAvailable(st, width, height);
        LogPrinter.logVerbose(tag, "onSurfaceTextureAvailable mMediaPlayer mCurrentState = " + (mediaPlayer == null ? "null" : mediaPlayer.getState()));
        if (mediaPlayer != null) {
            // Reattaches after a destroy; otherwise opens the video from scratch.
            if (isSurfaceNeedRestart) {
                mediaPlayer.setSurface(textureView.getSurfaceTexture(), getLayoutId(), "");
                isSurfaceNeedRestart = false;
            } else {
                setupView();
            }
            // Volume returns to 1 after either path; the destroy callback set it to 0.
            mediaPlayer.setVolume(1f);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        super.onSurfaceTextureDestroyed(st);
        LogPrinter.logVerbose(tag, "onSurfaceTextureDestroyed mMediaPlayer mCurrentState = " + (mediaPlayer == null ? "null" : mediaPlayer.getState()));
        // Returning true lets TextureView release the SurfaceTexture.
        isSurfaceNeedRestart = true;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f);
        }
        return true;
    }

    /**
     * 累积播放时间定时器任务
     */
    private class ProgressTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own thread, not the UI thread.
         */
        @Override
        public void run() {
            mPauseTime += 50;
        }
    }
}
