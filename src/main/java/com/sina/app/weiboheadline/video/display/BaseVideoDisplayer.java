/*
 * Base class for a video view that owns a TextureView inside a container and relays playback
 * events from a media player to optional IMediaPlayer-style listeners. Subclasses supply the
 * layout id and the single-tap behaviour. They also create the player, the views and the
 * listeners, which this class only reads. pause, resume and reset drive the player and keep the
 * shared playing flag, lastPosition and buffering state. A nested touch listener turns vertical
 * drags into screen-brightness changes on the left half of the screen and media-volume changes on
 * the right half, shown through a lazily created overlay.
 */
package com.sina.app.weiboheadline.video.display;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.video.VideoManager;
import com.sina.app.weiboheadline.video.cache.CacheFileUtils;
import com.sina.app.weiboheadline.video.cache.MediaCacheManagerModelManager;
import com.sina.app.weiboheadline.video.cache.disk.CacheEntry;
import com.sina.app.weiboheadline.video.interaction.SystemSettingUtils;
import com.sina.app.weiboheadline.video.interaction.VideoCacheUtils;
import com.sina.app.weiboheadline.video.mediaplayer.MediaController;
import com.sina.app.weiboheadline.video.view.BrightnessVolumeAdjustDialogView;
import com.sina.common.bootstrap.AppGlobals;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class BaseVideoDisplayer implements TextureView.SurfaceTextureListener, VideoManager.PlaybackListener {

    protected Context context;
    protected TextureView textureView;

    protected ViewGroup container;

    protected MediaController.VisibilityListener stopListener;

    protected IMediaPlayer.OnCompletionListener completionListener;

    protected MediaController.MediaControlListener eventListener;

    protected LinearLayout infoLayout;

    protected TextView titleView;

    protected TextView subtitleView;

    protected com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer mediaPlayer;

    protected IMediaPlayer.OnInfoListener infoListener;
    protected IMediaPlayer.OnErrorListener errorListener;
    protected IMediaPlayer.OnPreparedListener preparedListener;
    protected IMediaPlayer.OnBufferingUpdateListener bufferingListener;

    protected BrightnessVolumeAdjustDialogView adjustDialogView;

    /**
     * Built from the runtime subclass name, so log lines tell concrete displayers apart.
     */
    protected final String tag = "BaseVideoDisplayer_" + getClass().getSimpleName();

    /**
     * Starts as true and is then updated only by the buffering-start and buffering-end info codes
     * in onInfoChanged.
     */
    protected boolean buffering = true;

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the displayer. It is
     * used only to delay hiding the overlay.
     */
    private android.os.Handler handler = new android.os.Handler();

    /**
     * Set from the player on pause and cleared to 0 by reset.
     */
    protected long lastPosition = 0;

    /**
     * Tracks the requested state (pause or resume), even when no player exists yet.
     */
    protected boolean playing = true;

    public View getDisplayView() {
        return container;
    }

    /**
     * The player is paused before its position is read, so lastPosition is where playback actually
     * stopped.
     */
    public void pause() {
        LogPrinter.logVerbose(tag, "pause");
        playing = false;
        if (mediaPlayer != null) {
            LogPrinter.logVerbose(tag, "pause mMediaPlayer.pause()");
            mediaPlayer.pause();
            lastPosition = mediaPlayer.getCurrentPosition();
        }
    }

    /**
     * If the surface is not yet available, only the playing flag changes and the player is not
     * started here.
     */
    public void resume() {
        LogPrinter.logVerbose(tag, "resume");
        playing = true;
        if (mediaPlayer != null && textureView != null && textureView.isAvailable()) {
            LogPrinter.logVerbose(tag, "resume mMediaPlayer.start()");
            mediaPlayer.start();
        }
    }

    /**
     * Stops playback (passing along whether caching finished), then resets the player, clears the
     * saved position and notifies the stop listener with changeMode. With no player, only the
     * position is cleared and the listener is still called.
     */
    public void reset(boolean isCachedCompleted, boolean changeMode) {
        if (mediaPlayer != null) {
            mediaPlayer.stopPlayback(isCachedCompleted);
            mediaPlayer.reset();
        }
        lastPosition = 0;
        if (stopListener != null) {
            stopListener.onVisibilityChanged(changeMode);
        }
    }

    public void onRelease() {

    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    // MediaPlayer callbacks
    @Override
    public void onPlayerReady(IMediaPlayer mp) {
        // Each player callback below forwards to its listener field only when that field is set. A
        // missing listener silently drops the event.
        LogPrinter.logVerbose(tag, "onPrepared");
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onInfoChanged(IMediaPlayer mp, int arg1, int arg2) {

        String bufferingType = "" + arg1;
        // The code labels 701 and 702 as buffering start and end, and only these two change the
        // buffering flag. Every info code is still forwarded to infoListener.
        switch (arg1) {
            case 701:
                bufferingType = "MEDIA_INFO_BUFFERING_START";
                buffering = true;
                break;
            case 702:
                bufferingType = "MEDIA_INFO_BUFFERING_END";
                buffering = false;
                break;
            default:
                break;
        }

        LogPrinter.logVerbose(tag, "onInfo bufferingType = " + bufferingType + ", arg1 = " + arg2);
        if (infoListener != null) {
            infoListener.onInfo(mp, arg1, arg2);
        }
    }

    @Override
    public void onBufferUpdate(IMediaPlayer mp, int arg1, int arg2) {
        // Only the first integer argument is passed to the buffering listener; the second is
        // dropped.
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(mp, arg1);
        }
    }

    @Override
    public void onPlayError(IMediaPlayer mp, int arg0, int arg1, String arg2) {
        LogPrinter.logError(tag, "onError arg0 = " + arg0 + ", arg1 = " + arg1 + ", arg2 = " + arg2);
        if (errorListener != null) {
            errorListener.onError(mp, arg0, arg1);
        }
    }

    @Override
    public void onPlaybackCompleted(IMediaPlayer mp, boolean isError) {
        LogPrinter.logError(tag, "onCompletion isError = " + isError);
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public void onFrameUpdate(IMediaPlayer mp, int arg1) {

    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int arg1, int arg2, int arg3, int arg4) {
        LogPrinter.logVerbose(tag, "onSizeChangedListener arg1 = " + arg1 + ", arg2 = " + arg2 + ", arg3 = " + arg3
                + ", arg4 = " + arg4);
    }

    @Override
    public void onPlaybackReset() {
        LogPrinter.logVerbose(tag, "onPrepareAsync");
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogPrinter.logError(tag, "onSurfaceTextureAvailable width = " + width + ", height = " + height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogPrinter.logVerbose(tag, "onSurfaceTextureSizeChanged width = " + width + ", height = " + height);
    }

    /**
     * Returning true tells TextureView to release the SurfaceTexture itself after this callback.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogPrinter.logError(tag, "onSurfaceTextureDestroyed");
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    protected abstract int getLayoutId();

    /**
     * Looks up the cache entry for the key derived from the URL. If none exists, it builds an
     * entry pointing at "<video cache dir>/<key>.mp4" with a cached size of 0.
     */
    public CacheEntry getCacheItem(String url) {
        String cacheKey = VideoCacheUtils.buildCacheKey(url);

        CacheEntry itme = MediaCacheManagerModelManager.getCacheForAd(false).getEntry(cacheKey);

        if (itme == null) {
            itme = new CacheEntry();
            itme.SetCacheFileName(CacheFileUtils.getVideoCacheDir() + "/" + cacheKey + ".mp4");
            itme.SetCacheKey(cacheKey);
            itme.SetCachedFileSize(0);
            itme.SetUrlName(url);
        }

        return itme;
    }

    public void setStopListener(MediaController.VisibilityListener stopListener) {
        this.stopListener = stopListener;
    }

    public void setCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setEventListener(MediaController.MediaControlListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setInfoListener(IMediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setErrorListener(IMediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setPreparedListener(IMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    protected abstract void onSingleTap();

    public com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Consumes every touch on the view it is attached to. Vertical drags adjust brightness or
     * volume, and a release close to the press point counts as a single tap.
     */
    protected class VolumeBrightnessTouchListener implements View.OnTouchListener {

        private float downRawX;
        private float downRawY;
        private int downX;
        private int downY;
        private boolean isClick = true;
        /**
         * The vertical distance a drag must exceed before any adjustment is applied. It is also
         * the step unit for brightness and volume.
         */
        private int swipeThreshold = DisplayUtils.dpToPx(30);
        private int touchSlop = ViewConfiguration.get(AppGlobals.getContext()).getScaledTouchSlop();

        @SuppressLint("NewApi")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getRawX(); // getRawX 返回相对于屏幕左上角x坐标。
            float y = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The raw coordinates are re-based after each adjustment. downX and downY keep
                    // the original press point for the tap test on release.
                    downRawX = x;
                    downRawY = y;
                    downX = (int) x;
                    downY = (int) y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float vX = x - downRawX;
                    float vY = y - downRawY;
                    float absDeltaX = Math.abs(vX);
                    float absDeltaY = Math.abs(vY);
                    // The finger must stay within 20dp horizontally of the last anchor. Otherwise
                    // the move is ignored as a non-vertical gesture.
                    if (absDeltaX < DisplayUtils.dpToPx(20)) {
                        if (absDeltaY > swipeThreshold) {
                            // Positive when the finger moves up, which raises brightness or
                            // volume.
                            float offesetY = downRawY - y;
                            int vLen = AppGlobals.getContext().getResources().getDisplayMetrics().widthPixels;
                            // The screen is split in half by width in pixels: the left side
                            // controls brightness and the right side controls volume.
                            if (x < vLen / 2) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    //查看是否有修改权限
                                    if (! Settings.System.canWrite(context)) {
                                        // On Android M and above, writing system settings needs
                                        // WRITE_SETTINGS. The settings page is opened at most
                                        // once, tracked by a stored boolean, and the drag is
                                        // ignored while permission is missing.
                                        SharedPreferences sharedPreferences = context.getSharedPreferences("settedSystemAuthority", Context.MODE_PRIVATE);
                                        boolean isSetted = sharedPreferences.getBoolean("settedSystemAuthority", false);
                                        //防止一直打开授权页面，设置一个只能申请一次
                                        if (! isSetted) {
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            editor.putBoolean("settedSystemAuthority", true);
                                            editor.commit();
                                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                            intent.setData(Uri.parse("package:" + context.getPackageName()));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        }
                                        // Leaves the switch without re-basing the anchor, so no
                                        // brightness change happens on this move.
                                        break;
                                    }
                                }
                                int settingBrightness = SystemSettingUtils.getScreenBrightness(context.getContentResolver());
                                int brightness = 0;
                                // The step divisor uses integer division. For example, with
                                // swipeThreshold at 90px the divisor is 9, so an 18px upward drag
                                // adds 2. The result is clamped to 5..255, and floor or ceil
                                // rounds away from zero so any drag changes at least one unit.
                                if (offesetY / (swipeThreshold / 10) + settingBrightness < 5.0F) {
                                    brightness = 5;
                                } else if (offesetY / (swipeThreshold / 10) + settingBrightness > 255.0F) {
                                    brightness = 255;
                                } else if (offesetY < 0.0) {
                                    brightness = settingBrightness + (int) (Math.floor(offesetY / (swipeThreshold / 10)));
                                } else {
                                    brightness = settingBrightness + (int) (Math.ceil(offesetY / (swipeThreshold / 10)));
                                }

                                SystemSettingUtils.setScreenBrightness(context.getContentResolver(), brightness);
                                // The overlay shows a 0..16 scale, so brightness 255 maps to 16
                                // and 128 to about 8.03.
                                showAdjustDialog(BrightnessVolumeAdjustDialogView.AdjustType.brightness, (float) (16 * brightness / 255.0));
                            } else {
                                // offesetY > 0, 增大声音，offesetY < 0，减小声音
                                int maxVolume = SystemSettingUtils.getMaxVoiceVolume(context);
                                int settingVolume = SystemSettingUtils.getVoiceVolume(context);
                                int volume = 0;
                                // One volume step per swipeThreshold pixels, rounded away from
                                // zero. Because this runs only after the threshold is exceeded, a
                                // 100px upward drag with a 90px threshold gives ceil(1.11) = 2
                                // steps up.
                                if (offesetY < 0.0) {
                                    volume = (int) (settingVolume + Math.floor(offesetY / swipeThreshold));
                                } else {
                                    volume = (int) (settingVolume + Math.ceil(offesetY / swipeThreshold));
                                }

                                // Clamped to 0..max volume before being written.
                                if (volume > maxVolume) volume = maxVolume;
                                else if (volume < 0) volume = 0;

                                SystemSettingUtils.setVoiceVolume(context, volume);
                                // Also shown on the 0..16 overlay scale, relative to the device's
                                // maximum volume.
                                showAdjustDialog(BrightnessVolumeAdjustDialogView.AdjustType.volume, (float) (volume * 16.0 / (float) maxVolume));
                            }
                            // Moving the anchor to the current point makes each later adjustment
                            // relative to this one, so a long drag applies in repeated steps
                            // instead of re-applying the whole distance.
                            downRawX = x;
                            downRawY = y;
                        }

                    }

                    break;
                case MotionEvent.ACTION_UP:
                    hideAdjustDialog();
                    // Falls back to 8dp if the system reports a touch slop of 0.
                    if (touchSlop == 0) touchSlop = DisplayUtils.dpToPx(8);
                    float upX = x;
                    float upY = y;
                    // Measured from the original press point, so a drag that adjusted brightness
                    // or volume is not treated as a tap.
                    if (Math.abs(upX - downX) > touchSlop || Math.abs(upY - downY) > touchSlop) {
                        isClick = false;
                    }
                    downRawX = 0;
                    downRawY = 0;
                    downX = 0;

                    if (isClick) {
                        onSingleTap();
                    }

                    // Reset for the next gesture, since only ACTION_UP clears this flag.
                    isClick = true;
                    break;
                default:
                    break;
            }
            // Always consuming the event keeps the MOVE and UP events coming to this listener
            // after DOWN.
            return true;
        }
    }

    /**
     * Creates the overlay on first use and adds it centered in the container, shifted down by half
     * the status bar height. Later calls reuse it and switch its type. The value is on the 0..16
     * scale used by the callers.
     */
    protected void showAdjustDialog(BrightnessVolumeAdjustDialogView.AdjustType type, float value) {
        if (adjustDialogView == null) {
            adjustDialogView = new BrightnessVolumeAdjustDialogView(context, type);
            if (container != null) {
                container.addView(adjustDialogView);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(0, DisplayUtils.getStatusBarHeight(context) / 2, 0, 0);
                adjustDialogView.setLayoutParams(layoutParams);
            }
        } else {
            adjustDialogView.setAdjustType(type);
        }
        adjustDialogView.setRatingBar(value);
        adjustDialogView.invalidate();
        adjustDialogView.setVisibility(View.VISIBLE);
    }

    protected void hideAdjustDialog() {
        // Only a visible overlay is hidden. It fades from full to 0.1 alpha over 500ms, and the
        // delayed runnable sets it GONE as the fade ends.
        if (adjustDialogView != null && adjustDialogView.getVisibility() == View.VISIBLE) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustDialogView.setVisibility(View.GONE);
                }
            }, 500);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
            alphaAnimation.setDuration(500);
            adjustDialogView.startAnimation(alphaAnimation);
        }
    }

}
