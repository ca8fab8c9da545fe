/*
 * Builds the feed-list video view: a FlVideoParentView holding a TextureView and, above it, a
 * control container used to overlay a captured frame as a cover. Each time the surface becomes
 * available, startPlay takes one of three paths: reattach the surface after setNeedRestore,
 * reattach and resume after markBackground, or a first open that sets the data source (with a disk
 * cache entry when storage permission is granted), seeks to the cached progress, opens the video,
 * builds the controller and queries like state. Controller callbacks are forwarded to
 * eventListener, and on fullscreen exit they compare like and uid settings against snapshots taken
 * on entry to update FeedCardCache. setCoverVisible, resetAfterBackground and clearCover share
 * coverImage and blurredBitmap.
 */
package com.sina.app.weiboheadline.video.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.permission.PermissionGroup;
import com.sina.app.weiboheadline.permission.PermissionManager;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.video.VideoManager;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.app.weiboheadline.video.cache.disk.CacheEntry;
import com.sina.app.weiboheadline.video.interaction.VideoCacheUtils;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.video.mediaplayer.MediaController;
import com.sina.app.weiboheadline.video.model.MediaPlayInfo;
import com.sina.app.weiboheadline.video.widget.FlVideoParentView;
import com.sina.common.bootstrap.AppGlobals;

/**
 * List视频播放器的显示层，用于显示视频的各种状态和视频本身
 * 用于feed流中的视频播放
 */
public class ListItemVideoDisplayer extends BaseVideoDisplayer {
    /**
     * Receives onVideoClick after each tap on the parent view; it can be replaced later through
     * setClickListener.
     */
    private VideoPlayManager.PlaybackCallback clickListener;
    private ImageView coverImage;//封面图View
    /**
     * Bound to the thread that constructs the displayer; used only to delay hiding the cover by 30
     * ms.
     */
    private Handler handler = new Handler();
    /**
     * Cropped copy of the current texture frame used as the cover; created lazily in
     * setCoverVisible and recycled and nulled by clearCover, so the next cover captures a fresh
     * frame.
     */
    private Bitmap blurredBitmap;//封面截图
    private VolumeBrightnessTouchListener touchListener;
    public MediaPlayInfo videoModel;//媒体信息对象

    /**
     * Read only on the restore path of startPlay, and only when the player is paused; cleared
     * there after use.
     */
    private boolean resumeWhenReady;
    /**
     * Consumed only on the restore path, and only while resumeWhenReady is also set; set by
     * markNeedsCover.
     */
    private boolean needsCover;
    /**
     * Holds at most the cover ImageView; setCoverVisible uses its child count to tell whether a
     * cover is showing. It stays null until initController runs on the first-open path.
     */
    private FrameLayout controlContainer;
    private boolean needRestore;// SurfaceTexture回到前台后是否需要恢复
    private boolean pendingBackground;// 退到后台时挂起播放，等待surface重新创建
    /**
     * Updated by onFullScreenChange; read by the cover crop ratio and by applyPlayMode.
     */
    public boolean expanded = false;
    private FrameLayout.LayoutParams coverLayoutParams;//封面显示层的布局参数
    private FlVideoParentView parentView;
    public boolean hasLocalCache;
    public VideoInteractionUtils.LikeStateListener storageCallback;
    /**
     * Snapshot of SettingsUtils.containsLike for the video oid, taken on fullscreen entry and
     * compared on exit.
     */
    private boolean wasExpanded;
    /**
     * Snapshot of SettingsUtils.containsUid for the video oid, taken and compared the same way.
     */
    private boolean wasGestureEnabled;

    public ListItemVideoDisplayer(Context context, MediaPlayInfo model, VideoPlayManager.PlaybackCallback clickListener) {
        this.context = context;
        this.videoModel = model;

        // Takes the player from VideoManager unless the base class has already set one.
        if (mediaPlayer == null) {
            mediaPlayer = VideoManager.getInstance().getPlayer(this.context);
        }
        this.clickListener = clickListener;
        // Must run after videoModel is assigned, because initView reads its auto-play and click
        // flags.
        initView();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        parentView = new FlVideoParentView(context);
        // The same view is also stored as the inherited container, so base-class code works on it.
        container = parentView;
        touchListener = new VolumeBrightnessTouchListener();

        coverLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //texture view
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Added first so that the control container added later in initController is drawn above
        // the video in this FrameLayout.
        parentView.addView(textureView, coverLayoutParams);
        Log.d("FlVideoParentView", "clickable = " + parentView.isClickable());
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogPrinter.logVerbose("debug_orientation", "ListItemViewVideoDisplayer click()");
                // The controller is shown with the wide-ratio and mIsShowController flags before
                // the click listener is notified.
                boolean isWiderRatio = videoModel.isWideRatio();
                parentView.showController(isWiderRatio,videoModel.getMediaDataObject().mIsShowController);

                if (clickListener != null) {
                    clickListener.onVideoClick();
                }
            }
        });
        Log.d("FlVideoParentView", "clickable = " + parentView.isClickable());
        // Auto-play items that do not consume clicks internally are made non-clickable, so taps
        // never reach the listener; setPlayType applies the same rule when the play type changes.
        if(videoModel.isAutoPlay() && !videoModel.getMediaDataObject().mIsInternalConsumeClick) {
            parentView.setClickable(false);
        }
    }

    public void setClickListener(VideoPlayManager.PlaybackCallback l){
        this.clickListener = l;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        super.onSurfaceTextureAvailable(st, width, height);

        LogPrinter.logError("video_listitem_displayer","onSurfaceTextureAvailable");

        LogPrinter.logVerbose("VideoPlayManager","ListItemViewVideoDisplayer onSurfaceTextureAvailable()");
        // Runs on every availability, including after the surface is recreated; startPlay decides
        // between reattaching and opening.
        startPlay(st);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        LogPrinter.logError("video_listitem_displayer","onSurfaceTextureDestroyed");

        LogPrinter.logVerbose("VideoPlayManager","ListItemViewVideoDisplayer onSurfaceTextureDestroyed()");
        // The pause is skipped when needRestore is set, since startPlay will hand the player the
        // next surface instead.
        if (mediaPlayer != null && mediaPlayer.isPlaying() && !needRestore) {
            VideoPlayManager.getInstance().pauseVideo();
        }
        return super.onSurfaceTextureDestroyed(st);
    }

    /**
     * surface创建后回调
     *
     * @param surfaceTexture
     */
    private void startPlay(SurfaceTexture surfaceTexture) {
        LogPrinter.logVerbose("VideoPlayManager","ListItemViewVideoDisplayer startPlay()");
        // The paths are exclusive in priority order: needRestore wins over pendingBackground, and
        // a full open happens only when neither is set.
        if (needRestore) {
            // Without a URL no cache key can be built; returning here leaves needRestore set, so
            // the next available surface tries again.
            if (!videoModel.hasVideoUrl()) {
                return;
            }
            String cacheKey = VideoCacheUtils.buildCacheKey(videoModel.getVideoUrl());

            //切换
            mediaPlayer.setSurface(surfaceTexture, getLayoutId(), cacheKey);
            needRestore = false;

            // Only with a paused player and resumeWhenReady set: calls parentView.pauseVideo, then
            // startVideo as well if markNeedsCover was called; both flags are cleared so this
            // happens once.
            if (mediaPlayer.isPaused() && resumeWhenReady) {
                parentView.pauseVideo();

                if (needsCover) {
                    parentView.startVideo();
                    needsCover = false;
                }
                resumeWhenReady = false;
            }
            // Reapplies the display mode for the current fullscreen state after the surface swap.
            applyPlayMode(expanded);
        } else if (pendingBackground) {

            LogPrinter.logError("video_listitem_displayer","isBackground           ");

            // As on the restore path, a missing URL leaves pendingBackground set for the next
            // surface.
            if (!videoModel.hasVideoUrl()) {
                return;
            }
            String cacheKey = VideoCacheUtils.buildCacheKey(videoModel.getVideoUrl());
            //切换
            mediaPlayer.setSurface(surfaceTexture, getLayoutId(), cacheKey);
            pendingBackground = false;
            // The static isPausedByUser flag is shared across VideoPlayManager, so a user pause
            // survives going to the background.
            if(!VideoPlayManager.isPausedByUser){
                VideoPlayManager.getInstance().resumeVideo();
            }
        } else {
            // Registers this displayer and its data with VideoManager before the data source is
            // set.
            VideoManager.getInstance().setListener(this);
            VideoManager.getInstance().setData(videoModel.getMediaDataObject());

            // The cache entry is read only with storage permission; otherwise a null entry is
            // passed and hasLocalCache keeps its previous value, false by default.
            if (PermissionManager.getInstance().hasPermission(PermissionGroup.Storage)) {
                CacheEntry entry = getCacheItem(videoModel.getVideoUrl());
                hasLocalCache = entry.isComplete();
                mediaPlayer.setDataSource(videoModel.getMediaDataObject(),
                        "", VideoCacheUtils.buildCacheKey(videoModel.getVideoUrl()), false, entry);
            } else {
                mediaPlayer.setDataSource(videoModel.getMediaDataObject(),
                        "", VideoCacheUtils.buildCacheKey(videoModel.getVideoUrl()), false, null);
            }

            // The start position comes from the progress VideoCacheManager holds for this URL.
            int cacheProgress = VideoCacheManager.getInstance().getProgress(videoModel.getVideoUrl());
            mediaPlayer.setSeekPosition(cacheProgress);
            mediaPlayer.openVideo(surfaceTexture, getLayoutId(), false);
            // Runs after openVideo on each first open, replacing any controller built by an
            // earlier open.
            initController();
            storageCallback = new VideoInteractionUtils.LikeStateListener() {
                @Override
                public void onLikeStateChanged(boolean praised, String oid) {
                    // Only a positive result for the forwarded oid is recorded; a negative result
                    // removes nothing from SettingsUtils.
                    if (TextUtils.equals(oid, videoModel.getForwardOid())) {//视频消息的oid
                        if (praised) {
                            SettingsUtils.addLike(oid);
                        }
                    }
                }
            };
            VideoInteractionUtils.queryLikeState(videoModel.getForwardMid(), videoModel.getForwardOid(),
                    storageCallback);
        }
    }

    /**
     * 设置下方的progress条
     *
     * @param drawable
     */
    public void setProgressDrawable(Drawable drawable) {
        parentView.setBottomProgressBarDrawable(drawable);
    }

    private void initController() {
        LogPrinter.logVerbose("VideoPlayManager","ListItemViewVideoDisplayer initController()");
        // Removes the previous container and controller so repeated opens do not stack views.
        if (controlContainer != null) {
            parentView.removeView(controlContainer);
            parentView.removeView(parentView.mediaController);
        }
        controlContainer = new FrameLayout(AppGlobals.getContext());
        parentView.addView(controlContainer, coverLayoutParams);
        MediaController mc = parentView.createMediaController(mediaPlayer, videoModel.getMediaDataObject());
        mediaPlayer.setMediaController(mc);

        parentView.setMediaControlListener(new MediaController.MediaControlListener() {
            @Override
            public void onVisibilityChange(boolean isShow, boolean isAnimation) {
                if (eventListener != null) {
                    eventListener.onVisibilityChange(isShow, isAnimation);
                }
            }

            @Override
            public void onFullScreenChange(boolean isExpand) {
                LogPrinter.logVerbose("debug_orientation", "ListItemViewVideoDisplayer onPageTurn() isExpand = "+isExpand);

                // Entering fullscreen records the snapshots; leaving compares against them.
                if (isExpand) {
                    wasExpanded = SettingsUtils.containsLike(videoModel.getOid());
                    wasGestureEnabled = SettingsUtils.containsUid(videoModel.getOid());
                } else {
                    final boolean isPraisedAsChanged = SettingsUtils.containsLike(videoModel.getOid());
                    final boolean isGestureEnabled = SettingsUtils.containsUid(videoModel.getOid());
                    // Writes only a changed value; for example, not liked on entry and liked in
                    // fullscreen puts (oid, true) into cardFlags, while an unchanged state writes
                    // nothing.
                    if (isPraisedAsChanged != wasExpanded) {
                        FeedCardCache.cardFlags.put(videoModel.getOid(), isPraisedAsChanged);
                    }

                    if (isGestureEnabled != wasGestureEnabled) {
                        FeedCardCache.cardStates.put(videoModel.getOid(), isGestureEnabled);
                    }
                }
                if (eventListener != null) {
                    eventListener.onFullScreenChange(isExpand);
                }
                // Assigned after notifying eventListener, so the listener still sees the previous
                // value during its callback.
                expanded = isExpand;
            }

            @Override
            public void onCloseClicked(boolean isExpand) {
                if (eventListener != null) {
                    eventListener.onCloseClicked(isExpand);
                }
                // Closing also drops any cover and restores the texture.
                resetAfterBackground();

            }

            @Override
            public void onPlayPauseChange(boolean flag) {
                if (eventListener != null) {
                    eventListener.onPlayPauseChange(flag);
                }
                // flag is the new paused state, so only a change to playing hides the cover. A
                // pause leaves the cover as it is.
                if (!flag) {
                    setCoverVisible(flag);
                }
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
                if(eventListener != null) {
                    eventListener.onNearEnd(isNearEnd);
                }
            }
        });
    }

    /**
     * 显示封面
     */
    public void showCover() {
        // Does nothing while the player is not paused.
        if (mediaPlayer.isPaused()) {
            setCoverVisible(true);
        }
    }

    /**
     * @param isVisible 切换封面状态，true为显示，false为不显示
     */
    public void setCoverVisible(boolean isVisible) {
        if (textureView != null) {
            // Shows a cover only when the container is empty, so repeated calls do not add
            // duplicate images.
            if (isVisible && controlContainer.getChildCount() == 0) {
                if (blurredBitmap == null) {
                    float videoHeight = mediaPlayer.getVideoHeight();
                    float videoWidth = mediaPlayer.getVideoWidth();
                    int viewHeight = textureView.getHeight();
                    int viewWidth = textureView.getWidth();
                    // Example: a 720x1280 video gives 0.5625; in a 1080x1080 view (1.0) and not
                    // expanded, the ratio is raised to 1.0 so the crop matches the view shape. A
                    // 1280x720 video (1.78) keeps its own ratio.
                    float ratio = videoWidth / videoHeight;
                    float viewRatio = (float) viewWidth / (float) viewHeight;
                    if (!expanded) {
                        if (ratio < viewRatio) {
                            ratio = viewRatio;
                        }
                    }
                    // An RGB_565 bitmap sized to the view receives a copy of the current frame.
                    Bitmap origin = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
                       textureView.getBitmap(origin);
                    if (origin != null) {
                        blurredBitmap = cropBitmap(origin, ratio);
                        // The full frame is recycled once cropped; the check below guards the crop
                        // result.
                        origin.recycle();
                    }
                }
                if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                    // The texture is made transparent while the cover image on top shows the
                    // frame; the black background fills any unused area.
                    textureView.setAlpha(0.0f);
                    coverImage = new ImageView(AppGlobals.getContext());
                    coverImage.setBackgroundColor(Color.BLACK);
                    coverImage.setImageBitmap(blurredBitmap);
                    controlContainer.removeAllViews();
                    controlContainer.addView(coverImage, coverLayoutParams);
                }
            } else if (!isVisible && controlContainer.getChildCount() > 0) {
                // Hiding is delayed 30 ms; the runnable reads coverImage and the bitmap when it
                // runs, not when it is posted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textureView.setAlpha(1.0f);
                        controlContainer.removeView(coverImage);
                        clearCover();
                    }
                },30);
            }
        }
    }

    /**
     * Returns a centred crop whose width to height equals ratio; null source or zero ratio gives
     * null, and an exception from createBitmap is printed and null is returned. Example: 1080x1080
     * with ratio 1.8 gives newHeight 600 and y 240, a 1080x600 crop.
     */
    public static Bitmap cropBitmap(Bitmap srcBitmap, float ratio) {
        Bitmap desBitmap = null;
        if (srcBitmap == null || ratio == 0) {
            return desBitmap;
        }
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        try {
            // Both branches trim height when height*ratio exceeds width and trim width otherwise;
            // the outer split only changes which case the equality falls into, and both give the
            // full bitmap then.
            if (width > height) {
                if (height * ratio > width) {
                    int newHeight = (int) (width / ratio);
                    int x = 0;
                    int y = (height - newHeight) / 2;
                    desBitmap = Bitmap.createBitmap(srcBitmap, x, y, width, newHeight, null, false);
                } else {
                    // Example: 1920x1080 with ratio 1.0 gives newWidth 1080 and x 420.
                    int newWidth = (int) (height * ratio);// 裁剪后的宽度
                    int x = (width - newWidth) / 2;
                    int y = 0;
                    desBitmap = Bitmap.createBitmap(srcBitmap, x, y, newWidth, height, null, false);
                }
            } else {
                if (height * ratio < width) {
                    int newWidth = (int) (height * ratio);// 裁剪后的宽度
                    int x = (width - newWidth) / 2;
                    int y = 0;
                    desBitmap = Bitmap.createBitmap(srcBitmap, x, y, newWidth, height, null, false);
                } else {
                    int newHeight = (int) (width / ratio);
                    int x = 0;
                    int y = (height - newHeight) / 2;
                    desBitmap = Bitmap.createBitmap(srcBitmap, x, y, width, newHeight, null, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return desBitmap;
    }

    @Override
    public void pause() {
        parentView.stopPlaybackWithLog();
    }

    public void pauseVideo(){
        parentView.stopVideo();
    }

    public void close(){
        parentView.releaseController();
    }

    /**
     * Nulling after recycling makes the next cover capture a new frame rather than reuse a
     * recycled one.
     */
    private void clearCover() {
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
    }

    public boolean exitFullScreen() {
        return parentView.exitFullScreen();
    }

    public boolean enterFullScreen() {
        return parentView.enterFullScreen();
    }

    @Override
    protected int getLayoutId() {
        // Passed to the player on every surface call; the live displayer passes 3.
        return 1;
    }

    /**
     * 改变显示模式
     * @param isLongMode
     */
    private void applyPlayMode(boolean isLongMode) {
        // Mode 3 while expanded, mode 1 in the list.
        if (isLongMode) {
            mediaPlayer.setDisplayMode(3);
        } else {
            mediaPlayer.setDisplayMode(1);
        }
    }

    @Override
    protected void onSingleTap() {
        parentView.hideControllerQuietly();
    }

    /**
     * 真实的释放所有
     */
    @Override
    public void onRelease() {
        super.onRelease();
        // Releases the base resources and the shared VideoManager before asking the parent to show
        // its controller.
        VideoManager.getInstance().release();
        parentView.showControllerNow();
    }

    /**
     * Must be set before the surface is recreated: it suppresses the pause in
     * onSurfaceTextureDestroyed and routes the next available surface to the reattach path.
     */
    public void setNeedRestore(boolean needRestore) {
        this.needRestore = needRestore;
    }

    /**
     * Installs or removes the VolumeBrightnessTouchListener created in initView.
     */
    public void setTouchEnabled(boolean enable) {
        if (enable) {
            parentView.setOnTouchListener(touchListener);
        } else {
            parentView.setOnTouchListener(null);
        }
    }

    /**
     * The next available surface is reattached and playback resumed unless the user paused;
     * ignored while needRestore is also set.
     */
    public void markBackground() {
        pendingBackground = true;
    }

    /**
     * Returns an RGB_565 copy of the current frame sized to the view, or null when there is no
     * texture view.
     */
    public Bitmap captureFrame() {
        Bitmap bmp = null;
        if (textureView != null) {
            bmp =
                    textureView.getBitmap(
                            Bitmap.createBitmap(
                                    textureView.getWidth(),
                                    textureView.getHeight(),
                                    Bitmap.Config.RGB_565));
        }
        return bmp;
    }

    public void setControllerVisible(boolean show) {
        reset(show, false);
    }

    @Override
    public void reset(boolean showCover, boolean animate) {
        super.reset(showCover, animate);
        parentView.toggleFullScreenState();
    }

    public void hideControls() {
        parentView.syncControllerState();
    }

    public void resetAfterBackground() {
        // Same steps as the delayed branch of setCoverVisible, done at once; it needs
        // initController to have run.
        textureView.setAlpha(1.0f);
        controlContainer.removeView(coverImage);
        clearCover();
    }

    public void setResumeWhenReady(boolean flag) {
        resumeWhenReady = flag;
    }

    public void setPlayType(VideoPlayManager.PlayType playType){
        // The play type is stored first so isAutoPlay reflects the new value; auto play mutes and
        // resets the video state, otherwise the view is clickable at full volume.
        videoModel.setPlayType(playType);
        if(videoModel.isAutoPlay()){
            if(!videoModel.getMediaDataObject().mIsInternalConsumeClick) {
                parentView.setClickable(false);
            }
            parentView.resetVideoState();
            getMediaPlayer().setVolume(0.0f);
        }else{
            parentView.setClickable(true);
            getMediaPlayer().setVolume(1.0f);
        }
    }

    public void releaseDisplay() {
        parentView.dismissController();
    }

    public void markNeedsCover() {
        needsCover = true;
    }
}
