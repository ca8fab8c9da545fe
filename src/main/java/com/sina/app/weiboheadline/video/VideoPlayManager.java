/*
 * Runs one process-wide video session: it plays a media item inside a list card, moves the video
 * into the activity's content view for full screen and back, and tears it all down. play records
 * the request, overlays a loading view, and either fetches a signed URL or goes straight to
 * playVideo. playVideo builds a ListItemVideoDisplayer, makes this object its controller and
 * player listener, and puts the video view under the loading view in the card. Player and
 * controller callbacks (prepared, info, error, completion, full-screen change, close, pause) come
 * back here and share the mutable fields, with onVisibilityChanged as the common teardown that
 * resets them. Static hooks for activity lifecycle and configuration changes compare the
 * activity's class-name-plus-hashCode key with activityKey to decide whether an event concerns the
 * playing activity, and continuePlay hands the live video view to a new card and activity without
 * recreating the player.
 */
package com.sina.app.weiboheadline.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.event.EmptyMarkerD;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.VideoPlayAction2;
import com.sina.app.weiboheadline.log.pagesession.PageSessionManager;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.ui.activity.SwipeActivity;
import com.sina.app.weiboheadline.utils.ArchUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.action.VideoActions;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.app.weiboheadline.video.display.ListItemVideoDisplayer;
import com.sina.app.weiboheadline.video.interaction.AutoPlayUtils;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.video.live.LiveManager;
import com.sina.app.weiboheadline.video.live.VideoUrlSigner;
import com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer;
import com.sina.app.weiboheadline.video.mediaplayer.MediaController;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.video.model.MediaPlayInfo;
import com.sina.app.weiboheadline.video.view.VideoLoadingInterface;
import com.sina.app.weiboheadline.video.view.forward.VideoForwardDialog;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implementing these listener interfaces makes this object the displayer's controller and player
 * callback target; playVideo registers it for all of them.
 */
public class VideoPlayManager implements MediaController.MediaControlListener, MediaController.VisibilityListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    /**
     * Set by onActivityBackground and cleared by onActivityForeground, in both cases only for the
     * activity matching activityKey.
     */
    public static boolean inBackground;
    /** 用户点了暂停：从后台回来不自动续播 */
    public static boolean isPausedByUser;
    /**
     * Becomes true only after a landscape configuration change has entered full screen.
     * onActivityConfigChanged then uses it to exit on the next portrait change, and teardown
     * clears it.
     */
    public boolean restoreOrientationPending;
    /**
     * Follows the current configuration through onActivityConfigChanged; onShareClicked uses it to
     * pick the landscape share dialog.
     */
    public boolean isLandscape = false;
    /**
     * Holds the class simple name plus hashCode of the playing activity; isSameActivity compares
     * against it.
     */
    public String activityKey = "";
    /**
     * Started when full screen is entered and stopped when it is left, both in onFullScreenChange.
     */
    public ActionRecord pageSession;
    /**
     * The open share dialog; it is replaced on each share click and dismissed on orientation
     * changes.
     */
    public ForwardDialog forwardDialog;
    public Bitmap cachedBitmap;
    /**
     * The activity's android.R.id.content view, looked up again on each full-screen change; it
     * hosts the video and guide views while in full screen.
     */
    public FrameLayout contentLayout;
    /** 播放器所在的Activity */
    private Activity activity;
    /**
     * Application-wide context from AppGlobals, used for toasts, for the displayer and for
     * inflating the guide layout.
     */
    private Context context = AppGlobals.getContext();
    /**
     * Static so the static enableSensorOrientation can use them. The listener field holds at most
     * one pending rotate-back listener, cleared by teardown, by entering full screen, or by the
     * listener itself when it fires.
     */
    private static SensorManager sensorManager;
    private static SensorEventListener sensorListener;

    /**
     * Held weakly so the long-lived singleton does not keep a card alive; getCardContainer returns
     * null once the reference is collected or cleared.
     */
    private WeakReference<FrameLayout> cardContainer;
    /**
     * Non-null from playVideo until teardown. pauseVideo and stopVideo treat a null displayer with
     * mediaData set as a play still waiting for its URL.
     */
    private ListItemVideoDisplayer displayer;
    /**
     * Set in play before any URL fetch and cleared on teardown; most handlers read it.
     */
    public MediaPlayInfo mediaData;
    /**
     * A new one is created for each play; onInfo and onPrepared skip it once teardown has nulled
     * it.
     */
    private VideoLoadingInterface loadingView;
    /**
     * Non-null while a session is open; play uses it to decide whether the previous session must
     * be stopped first.
     */
    private PlaybackCallback playbackCallback;
    /**
     * Bound to the Looper of the thread that first calls getInstance, because the singleton is
     * built then.
     */
    private Handler handler = new Handler();
    /**
     * Optional view-state hook passed to play or continuePlay; teardown hides it and drops it.
     */
    private AutoPlayUtils.PlaybackStateListener stateListener;
    /** 横屏引导图 */
    private View guideView;
    /** 播放统计 */
    private VideoPlayAction2 playAction;
    /**
     * Wall-clock time in milliseconds when the current watched segment started.
     */
    private long startTime;
    /**
     * Milliseconds watched in segments already closed; reportPlayAction adds the open segment and
     * then resets this.
     */
    private int playedTime;
    /** 播放是否需要横屏显示 */
    private boolean landscapeRequired;
    //用于更新视频播放过程中视频的位置
    private Set<WeakReference<VideoChangeListener>> listeners = new HashSet<>();

    public void addListener(WeakReference<VideoChangeListener> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(WeakReference listener) {
        if (listener != null)
            LogPrinter.logDebug("VideoPlayManager", "移除监听结果：" + listeners.remove(listener));
    }

    public void notifyListeners(ViewGroup card, MediaPlayInfo mediaPlayInfo) {
        for (WeakReference<VideoChangeListener> listener : listeners) {
            VideoChangeListener videoChangeListener = listener.get();
            if (videoChangeListener != null) {
                videoChangeListener.onVideoChanged(card, mediaPlayInfo);
            }
        }
    }

    /**
     * Returns the one instance that the holder class creates.
     */
    public static VideoPlayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Registering with the default EventBus here is what routes EmptyMarkerD events to onEvent.
     */
    private VideoPlayManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Reports the displayer's expanded flag, which onCompletion and onCloseClicked clear after
     * leaving full screen. It does not tell whether media is running; isPlayerActive checks the
     * player for that.
     */
    public boolean isPlaying() {
        return displayer != null ? displayer.expanded : false;
    }

    /**
     * Shortcut for NORMAL play with no state listener.
     */
    public void play(MediaDataObject mediaDataObject, FrameLayout card,
                      PlaybackCallback callback, boolean cache, VideoPlayAction2 action) {
        play(mediaDataObject, card, callback, cache, PlayType.NORMAL, null, action);
    }

    /**
     * Starts a new session in container: it stops any open session, records the request, overlays
     * a loading view, and plays either directly or after re-signing an expired URL.
     */
    public void play(MediaDataObject object, FrameLayout container, final PlaybackCallback callback,
                      boolean cache, PlayType playType, AutoPlayUtils.PlaybackStateListener stateListener,
                      VideoPlayAction2 action) {
        LogPrinter.logVerbose("VideoPlayManager", "VideoPlayManager play()");
        // A null container returns before anything else, so listeners are not notified and any
        // current playback keeps running.
        if (container == null) {
            return;
        }

        //当前的卡片数据
        final MediaPlayInfo mediaPlayInfo = new MediaPlayInfo(object, cache, playType);
        LogPrinter.logVerbose("VideoPlayManager", "MediaDataObject  oid" + mediaPlayInfo.getOid() + " card = " + container);
        // Listeners hear about the new video before the x86 check below, so they are told even
        // when playback is then refused.
        notifyListeners(container, mediaPlayInfo);
        // 不支持x86架构的cpu
        if (ArchUtils.isX86()) {
            ToastUtils.showError(AppGlobals.getContext(), "抱歉，视频播放不支持x86架构cpu。");
            return;
        }
        // A non-null playbackCallback marks an unfinished earlier session. It is stopped and fully
        // torn down here, before any field is reassigned, because onVisibilityChanged(false) nulls
        // mediaData, activity, stateListener, cardContainer and playbackCallback.
        if (playbackCallback != null) {
            stopVideo();
            onVisibilityChanged(false);
        }
        mediaData = mediaPlayInfo;
        // Only NORMAL play sets landscapeRequired; reportPlayAction later sends it as the click
        // flag.
        if (mediaData.isNormalPlay()) {
            landscapeRequired = true;
        }
        this.playbackCallback = callback;
        //播放weakreference 容器
        this.cardContainer = new WeakReference<>(container);
        // This activity is the one that onVisibilityChanged and onError return to portrait;
        // playVideo records activityKey separately.
        this.activity = AppGlobals.getCurrentActivity();
        this.stateListener = stateListener;
        playAction = action;

        // Shared by the expired branch and the retry button: the signed URL replaces the stored
        // one and playback continues through playVideo. The boolean argument is not read.
        final UrlCallback urlCallback = new UrlCallback() {
            @Override
            public void onUrlResult(String usedUrl, boolean fresh) {
                mediaPlayInfo.setVideoUrl(usedUrl);
                playVideo(mediaPlayInfo, callback);
            }
        };

        // Its retry action re-signs mediaPlayInfo's current URL and shows the spinner again.
        loadingView = new VideoLoadingInterface(AppGlobals.getContext());
        loadingView.setLoadingListener(new VideoLoadingInterface.RetryListener() {
            @Override
            public void onRetry() {
                // request signed url again
                requestPlayUrl(mediaPlayInfo.getVideoUrl(), urlCallback);
                if (loadingView != null) {
                    loadingView.showLoading();
                }
            }
        });
        // Added first so that playVideo can put the video view beneath it at index 0.
        container.addView(loadingView, createFullScreenParams());
        loadingView.showLoading();
        // For AUTO play the loading view's clickable state is switched to auto mode.
        if (mediaPlayInfo.isAutoPlay()) {
            loadingView.updateClickableState(PlayType.AUTO);
        }

        //根据videoUrl播放url地址
        if (mediaPlayInfo.isExpired()) {
            //获取一个新的url
            LogPrinter.logError("video_play_manager", "url过期了");
            // The signing request is asynchronous; playVideo runs only when urlCallback fires.
            requestPlayUrl(mediaPlayInfo.getVideoUrl(), urlCallback);
        } else {
            LogPrinter.logError("video_play_manager", "url没有过期");
            playVideo(mediaPlayInfo, callback);
        }
    }

    public FrameLayout getCardContainer() {
        return (cardContainer != null ? cardContainer.get() : null);
    }

    /**
     * 切换播放模式时调用
     */
    private void updateLandscapeFlag(PlayType type) {
        // The type argument is not consulted; the flag comes from mediaData. It is only ever set
        // true here and in play, and onVisibilityChanged clears it.
        if (mediaData.isNormalPlay()) {
            landscapeRequired = true;
        }
    }

    /**
     * 播放视频
     */
    private void playVideo(final MediaPlayInfo mediaPlayInfo, final PlaybackCallback callback) {
        // Builds the displayer for mediaPlayInfo and puts its view into the current card. It is
        // called directly from play, or once the signed URL arrives.
        LogPrinter.logVerbose("VideoPlayManager", "VideoPlayManager playVideo()");
        // The mobile-network warning is shown once. It fires only when a network is connected,
        // that network is not Wi-Fi and MainTabActivity.sFirstLaunch is false; the flag is then
        // set so later plays and onEvent stay silent.
        if (NetworkUtils.isAnyNetworkConnected(context) && !NetworkUtils.isWifiConnected(context)
                && !MainTabActivity.sFirstLaunch) {
            ToastUtils.showError(context, context.getString(R.string.network_switchto_mobile));
            MainTabActivity.sFirstLaunch = true;
        }
        // activityKey is the identity that isSameActivity compares against; for example, a class
        // named DetailActivity with hashCode 12345 gives DetailActivity12345.
        Activity currentActivity = AppGlobals.getCurrentActivity();
        if (currentActivity != null) {
            activityKey = currentActivity.getClass().getSimpleName() + currentActivity.hashCode();
        }

        // The displayer reports stop, completion, controller events, info and errors back to this
        // object, so the overrides below are its callbacks.
        displayer = new ListItemVideoDisplayer(context, mediaPlayInfo, callback);
        displayer.setStopListener(this);
        displayer.setCompletionListener(this);
        displayer.setEventListener(this);
        displayer.setInfoListener(this);
        displayer.setErrorListener(this);
        // On prepare the loading view is hidden. AUTO play is muted and waits for startPlayback to
        // call releaseDisplay; NORMAL play calls releaseDisplay at once.
        displayer.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                LogPrinter.logError("video_play_manager", "onPrepared");
                if (loadingView != null) {
                    loadingView.hide();
                }
                if (displayer != null) {
                    if (mediaPlayInfo.isAutoPlay()) {
                        displayer.getMediaPlayer().setVolume(0.0F);
                    } else {
                        displayer.releaseDisplay();
                    }
                }
            }
        });

        FrameLayout container = getCardContainer();
        if (container != null) {
            // Removes stale children from the card but keeps the loading view. The loop runs
            // backwards so removeViewAt does not shift indices still to be visited: for children
            // [cover, loadingView], index 1 is kept and index 0 removed. With a single child,
            // normally the loading view, nothing is removed.
            int count = container.getChildCount();
            if (count > 1) {
                for (int index = count - 1; index >= 0; index--) {
                    View child = container.getChildAt(index);
                    if (child != null
                            && child != container
                            && child != loadingView) {
                        container.removeViewAt(index);
                    }
                }
            }

            // Index 0 puts the video under the loading view added in play, which FrameLayout
            // draws above it.
            container.addView(displayer.getDisplayView(), 0, createFullScreenParams());
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null while the displayer is expanded, because the video view then lives in the
     * content layout; otherwise returns the card.
     */
    public ViewGroup getDisplayContainer() {
        return (isPlaying() ? null : getCardContainer());
    }

    @Override
    public void onVisibilityChanged(boolean closeFlag) {
        // Common teardown for a session. The callback hears onClose while the references still
        // exist; then the views, displayer, state listener, orientation, sensor listener and flags
        // are cleared. With closeFlag false, clearCardContainer also drops the card and the
        // callback; with true they are kept. An exception at any step is logged and the remaining
        // steps are skipped.
        try {
            if (playbackCallback != null) {
                playbackCallback.onClose();
            }
            if (loadingView != null) {
                loadingView.stopLoading();
                loadingView = null;
            }
            FrameLayout container = getCardContainer();
            if (container != null) {
                // Removes every child of the card, the video and loading views included.
                container.removeAllViews();
            }
            if (displayer != null) {
                displayer.onRelease();
                displayer = null;
            }
            if (stateListener != null) {
                stateListener.setState(View.GONE);
                stateListener = null;
            }
            loadingView = null;
            if (!closeFlag) {
                clearCardContainer();
            }
            contentLayout = null;
            isLandscape = false;
            forwardDialog = null;
            mediaData = null;
            if (activity != null) {
                // The activity is forced back to portrait whenever a session ends here.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity = null;
            }
            // A pending rotate-back listener from enableSensorOrientation is dropped so it cannot
            // change orientation after the session has ended.
            if (sensorManager != null && sensorListener != null) {
                sensorManager.unregisterListener(sensorListener);
                sensorListener = null;
            }
            restoreOrientationPending = false;
            landscapeRequired = false;
            AutoPlayUtils.currentAutoPlayKey = null;
        } catch (Exception e) {
            LogPrinter.logError("VideoPlayManager", e.getMessage());
        }
    }

    public void clearCardContainer() {
        // Lets the callback remove its replay layout before both the callback and the card
        // reference are dropped. After this, play no longer sees an earlier session to stop.
        LogPrinter.logVerbose("DEBUG_PERMISSION", "VideoPlayManager.clearCardContainer()");
        cardContainer = null;
        if (playbackCallback != null) {
            playbackCallback.removeReplayLayout();
            playbackCallback = null;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Full screen is exited first so the view is back in the card before the callback runs.
        // The play is then reported and the displayer is reset rather than released. Without a
        // displayer nothing happens.
        LogPrinter.logError("video_play_manager", "onCompletion in videoplaymanager");

        if (displayer != null) {
            if (displayer.expanded) {
                exitFullScreen();
                displayer.expanded = false;
            }
            if (playbackCallback != null) {
                playbackCallback.onCompletion();
            }
            reportPlayAction();
            displayer.reset(true, true);
        }
    }

    private void reportPlayAction() {
        // Called from onCompletion, onCloseClicked and onError; landscapeRequired is sent as the
        // click flag.
        if (playAction != null) {
            // playedTime is in milliseconds. Worked example: startTime 10,000 and now 25,000 adds
            // 15,000. Resetting playedTime and clearing playAction makes this report once per
            // play; later calls do nothing until a new action is passed to play.
            playedTime = (int) (playedTime + (System.currentTimeMillis() - startTime));
            playAction.setValidPlayDuration(playedTime);
            playAction.setIsClick(landscapeRequired);
            ActionUtils.saveAction(playAction);
            playedTime = 0;
            playAction = null;
        }
    }

    @Override
    public void onVisibilityChange(boolean isShow, boolean animated) {
        // Showing or hiding the controller is forwarded to the callback as a seek-bar visibility
        // change.
        if (playbackCallback != null) {
            playbackCallback.onSeekBarShowStatusChanged(isShow, animated);
        }
    }

    @Override
    public void onFullScreenChange(boolean full) {

        // Entering full screen sets volume 1 on the player obtained from VideoManager; AUTO play
        // had its volume set to 0 in onPrepared.
        if (full) {

            BaseVideoDisplayer player = VideoManager.getInstance().getPlayer(AppGlobals.getContext());
            if (player != null) {
                player.setVolume(1.0F);
            }
        }
        LogPrinter.logVerbose("debug_orientation", this.getClass().getSimpleName() + " onPageTurn() isExpand = " + full);
        LogPrinter.logError("video_play_manager", "onPageTurn");
        LogPrinter.logError("debug_status_bar", "onPageTurn() isExpand = " + full);
        // Nothing moves unless an activity is held and its android.R.id.content view is found;
        // contentLayout is assigned as part of this test.
        if (activity != null &&
                ((contentLayout = (FrameLayout) activity.findViewById(android.R.id.content)) != null)) {
            if (cardContainer != null && displayer != null) {

                displayer.showCover();
                if (full) {
                    // Entering full screen: the card is emptied, and the video view and then the
                    // loading view, which sits on top, are added to the activity's content layout.
                    DisplayUtils.setFullScreen(activity, true);

                    displayer.setNeedRestore(true);
                    FrameLayout container = getCardContainer();
                    if (container != null) {
                        container.removeAllViews();
                    }
                    displayer.setTouchEnabled(full);
                    contentLayout.addView(displayer.getDisplayView(), createFullScreenParams());
                    LogPrinter.logVerbose("debug_orientation", this.getClass().getSimpleName() + " onPageTurn() 添加视频View成功");
                    if (loadingView != null) {
                        contentLayout.addView(loadingView, createFullScreenParams());
                    }

                    // The guide appears once. The preference is committed before the view is
                    // added, then the video pauses; touching the guide removes it and resumes
                    // playback.
                    if (!SettingsUtils.getSettingsPrefs().fullscreenGuideShown.get()) {
                        SettingsUtils.getSettingsPrefs().fullscreenGuideShown.put(true).commit();
                        pauseVideo();
                        displayer.showCover();
                        guideView = View.inflate(context, R.layout.video_fullscreen_control_guide, null);
                        guideView.setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                removeGuideView();
                                resumeVideo();
                                return true;
                            }
                        });

                        ViewGroup parent = (ViewGroup) guideView.getParent();
                        if (parent != null) {
                            parent.removeView(guideView);
                        }
                        contentLayout.addView(guideView);
                    }


                    // Each entry records an exposure and starts a full-screen page session, which
                    // the exit branch stops.
                    VideoActions.recordExposure(mediaData.getMediaDataObject(), true);
                    pageSession = new ActionRecord(mediaData.getUiCode(), "10000289", "视频全屏详情页");
                    PageSessionManager.getInstance().onPageStart(pageSession);
                    // A rotate-back listener left by an earlier exit is cancelled so it cannot
                    // change orientation while in full screen.
                    if (sensorManager != null && sensorListener != null) {
                        sensorManager.unregisterListener(sensorListener);
                        sensorListener = null;
                        if (activity != null && mediaData.isNormalPlay()) {
                            LogPrinter.logVerbose("debug_orientation", this.getClass().getSimpleName()
                                    + " onPageTurn() isExpand = " + full + " 设置屏幕朝向为SCREEN_ORIENTATION_USER");
                        }
                    }
                    // Swipe-to-close is forced shut on a SwipeActivity while in full screen and
                    // reopened on exit.
                    if (activity != null && activity instanceof SwipeActivity) {
                        ((SwipeActivity) activity).forceCloseSwipe(true);
                    }
                    if (playbackCallback != null) {
                        playbackCallback.onEnterFullScreen();
                    }
                } else if (displayer != null) {
                    // Leaving full screen: the video and loading views leave the content layout
                    // and return to the card, with the loading view again on top.
                    DisplayUtils.setFullScreen(activity, false);
                    if (playbackCallback != null) {
                        playbackCallback.onExitFullScreen();
                    }
                    displayer.setNeedRestore(true);
                    contentLayout.removeView(displayer.getDisplayView());
                    contentLayout.removeView(loadingView);

                    displayer.setTouchEnabled(full);
                    PageSessionManager.getInstance().onPageStop(pageSession);

                    // Removing the view from any parent it still has keeps the addView below from
                    // throwing for a view that already has a parent.
                    ViewGroup parent = (ViewGroup) displayer.getDisplayView().getParent();
                    if (parent != null) {
                        parent.removeView(displayer.getDisplayView());
                    }

                    FrameLayout container = getCardContainer();
                    if (container != null) {
                        container.addView(displayer.getDisplayView(), createFullScreenParams());
                        if (loadingView != null) {
                            container.addView(loadingView, createFullScreenParams());
                        }
                    }
                    // If the activity is still landscape, it is forced to portrait and the
                    // accelerometer then decides when orientation is handed back; see
                    // enableSensorOrientation.
                    if (activity != null) {
                        enableSensorOrientation(activity);
                    }
                    removeGuideView();
                    // Only callbacks that also implement FullScreenListener receive the swipe and
                    // dark-mode calls.
                    if (playbackCallback instanceof FullScreenListener) {
                        //隐藏滑动关闭的view
                        ((FullScreenListener) playbackCallback).setSwipeEnabled(false);
                        ((FullScreenListener) playbackCallback).scheduleDarkMode();
                    }
                    if (stateListener != null) {
                        stateListener.onVisibilityChanged(false);
                    }
                    if (activity != null && activity instanceof SwipeActivity) {
                        ((SwipeActivity) activity).forceCloseSwipe(false);
                    }
                }
            }
        }
    }

    /**
     * Gives each addView its own layout params object, MATCH_PARENT in both directions.
     */
    private FrameLayout.LayoutParams createFullScreenParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    private boolean removeGuideView() {
        // Returns true only when a guide was showing and has now been removed; handleBackPressed
        // uses this to consume the back press.
        if (guideView != null &&
                contentLayout != null) {
            contentLayout.removeView(guideView);
            guideView = null;
            return true;
        }
        return false;
    }

    @Override
    public void onCloseClicked(boolean enabled) {
        // Closing leaves full screen and reports the play but keeps the displayer. The callback
        // sees a pause, and the controller's visibility follows the enabled flag.
        LogPrinter.logError("video_play_manager", "onClose");
        if (displayer != null) {
            CommonUtils.noOp("VideoPlayManager.close()");
            if (displayer.expanded) {
                exitFullScreen();
                displayer.expanded = false;
            }
            reportPlayAction();
            if (playbackCallback != null) {
                playbackCallback.onVideoPause(true);
            }
            displayer.setControllerVisible(enabled);
        }
    }

    @Override
    public void onPlayPauseChange(boolean pause) {
        // Pausing folds the running segment into playedTime, and resuming restarts the clock. For
        // example, resuming at 1,000 and pausing at 4,000 adds 3,000 ms. isPausedByUser takes the
        // latest state in both cases.
        LogPrinter.logError("video_play_manager", "onPause");
        if (pause) {
            playedTime = (int) (playedTime + (System.currentTimeMillis() - startTime));
        } else {
            startTime = System.currentTimeMillis();
        }
        isPausedByUser = pause;
        if (playbackCallback != null) {
            playbackCallback.onVideoPause(pause);
        }
    }

    @Override
    public void onShareClicked() {
        // Requires mediaData for the forward info. Any previous dialog is dismissed and a new one
        // is built each time, using the landscape variant when isLandscape is set.
        if (mediaData != null) {

            VideoActions.recordShare(mediaData.getMediaDataObject());
            Activity activity = AppGlobals.getCurrentActivity();
            if (activity != null) {
                CommonUtils.noOp(activity.getClass().getSimpleName());
                if (forwardDialog != null) {
                    forwardDialog.dismiss();
                    forwardDialog = null;
                }

                if (isLandscape) {
                    forwardDialog = VideoForwardDialog.createDialog(activity);
                } else {
                    forwardDialog = ForwardDialog.create(activity);
                }

                forwardDialog.setForwardInfo(mediaData.getForwardInfo());
                // When immersive sticky is supported, the dialog is shown while its window is not
                // focusable, its decor view is made immersive sticky, and only then is focus
                // allowed again.
                if (DisplayUtils.isImmersiveStickySupported()) {
                    forwardDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    forwardDialog.show();
                    DisplayUtils.setImmersiveSticky(forwardDialog.getWindow().getDecorView());
                    forwardDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                } else {
                    forwardDialog.show();
                }
            }
        }
    }

    public void setProgressDrawable(final Drawable drawable) {
        // The displayer is looked up when the 100 ms delay ends, so a displayer created just after
        // this call still gets the drawable. If there is none, the drawable is logged and dropped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (displayer != null) {
                    displayer.setProgressDrawable(drawable);
                } else {
                    LogPrinter.logVerbose("debug_progress_color", "VideoPlayManager VideoDisplayer = null，没有设置上。");
                }
            }
        }, 100);
    }

    @Override
    public void onPraiseChange(final boolean isLike) {
        // Rapid repeated taps are ignored. A like is recorded before the network check, so it is
        // recorded even when offline.
        if (UiUtils.isRapidClick()) {
            return;
        }
        if (mediaData != null) {
            final String videoTag = VideoActions.getVideoTag(mediaData.getMediaDataObject());
            if (isLike) {
                VideoActions.recordLike(mediaData.getMediaDataObject());
            }

            if (!NetworkUtils.isAnyNetworkConnected(AppGlobals.getContext())) {
                ToastUtils.showError(AppGlobals.getContext(), AppGlobals.getContext().getString(R.string.network_error));
                return;
            }

            // When logged in, the praise or the cancel happens at once. Otherwise the user is sent
            // to log in, and the current activity is captured for the later praise.
            if (BaseConfig.isLoggedIn()) {
                if (isLike) {
                    VideoInteractionUtils.praiseWithShare(mediaData.getForwardOid(),
                            AppGlobals.getCurrentActivity(), mediaData.getUiCode(), videoTag);
                } else {
                    VideoInteractionUtils.cancelPraise(mediaData.getForwardOid());
                    ToastUtils.showSuccess(context, context.getResources().getString(R.string.already_cancel));
                }
            } else {
                final Activity currentActivity = AppGlobals.getCurrentActivity();
                ActivityLoginDelegate.login(currentActivity, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginResultInfo loginResult) {
                        // When getLimit() returns 200, a success toast is shown and the praise
                        // waits 2000 ms; otherwise the delay is 0. This path praises whatever
                        // isLike was, then resumes the video.
                        boolean firstLoginOfDay = loginResult.getLimit() == 200;
                        ActionUtils.saveAction(new LoginSuccessAction(mediaData.getUiCode()));
                        int delay = 0;
                        if (firstLoginOfDay) {
                            ToastUtils.showSuccess(context, context.getString(R.string.login_success));
                            delay = 2000;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VideoInteractionUtils.praiseWithShare(mediaData.getForwardOid(),
                                        currentActivity, mediaData.getUiCode(), videoTag);
                                resumeVideo();
                            }
                        }, delay);
                    }

                    @Override
                    public void onLoginFail(LoginResultInfo loginResult) {
                        // A failed login shows a network-error or share-failure toast, depending
                        // on connectivity, and resumes the video.
                        boolean dailyExceed = loginResult.getLimit() == 200;
                        if (!NetworkUtils.isAnyNetworkConnected(context)) {
                            ToastUtils.showError(context, context.getString(R.string.network_error));
                        } else {
                            ToastUtils.showFailure(context, context.getString(R.string.share_fail));
                        }
                        resumeVideo();
                    }
                });
            }
        }
    }

    @Override
    public void onCollectChange(final boolean isCollect) {
        // Same flow as onPraiseChange, except that the chosen isCollect value is passed both on
        // the direct path and after login.
        if (UiUtils.isRapidClick()) {
            return;
        }
        final String videoTag = VideoActions.getVideoTag(mediaData.getMediaDataObject());
        if (isCollect) {
            VideoActions.recordCollection(mediaData.getMediaDataObject());
        }
        if (!NetworkUtils.isAnyNetworkConnected(AppGlobals.getContext())) {
            ToastUtils.showError(AppGlobals.getContext(), AppGlobals.getContext().getString(R.string.network_error));
            return;
        }

        if (BaseConfig.isLoggedIn()) {
            VideoInteractionUtils.collect(mediaData.getForwardOid(), isCollect,
                    AppGlobals.getCurrentActivity(), mediaData.getUiCode(), videoTag);
        } else {
            final Activity currentActivity = AppGlobals.getCurrentActivity();
            ActivityLoginDelegate.login(currentActivity, new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo loginResult) {
                    // Same check against 200 and the same 2000 ms delay as the praise login path.
                    boolean firstLoginOfDay = loginResult.getLimit() == 200;
                    ActionUtils.saveAction(new LoginSuccessAction(mediaData.getUiCode()));
                    int delay = 0;
                    if (firstLoginOfDay) {
                        ToastUtils.showSuccess(context, context.getString(R.string.login_success));
                        delay = 2000;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoInteractionUtils.collect(mediaData.getForwardOid(), isCollect,
                                    currentActivity, mediaData.getUiCode(), videoTag);
                            resumeVideo();
                        }
                    }, delay);
                }

                @Override
                public void onLoginFail(LoginResultInfo loginResult) {
                    boolean dailyExceed = loginResult.getLimit() == 200;
                    if (!NetworkUtils.isAnyNetworkConnected(context)) {
                        ToastUtils.showError(context, context.getString(R.string.network_error));
                    } else {
                        ToastUtils.showFailure(context, context.getString(R.string.share_fail));
                    }
                    resumeVideo();
                }
            });
        }
    }

    @Override
    public void onNearEnd(boolean nearEnd) {
        // Acts only when a state listener was supplied to play or continuePlay. Near the end it
        // makes that listener's view visible, reports its visibility as false and, for
        // FullScreenListener callbacks, disables swipe; otherwise the view goes GONE.
        if (stateListener != null) {
            if (nearEnd) {
                stateListener.setState(View.VISIBLE);
                stateListener.onVisibilityChanged(false);
                if (playbackCallback instanceof FullScreenListener) {
                    //隐藏滑动关闭的view
                    ((FullScreenListener) playbackCallback).setSwipeEnabled(false);
                }
            } else {
                stateListener.setState(View.GONE);
            }
        }
    }

    /**
     * Per-session hooks into the owning card. onClose fires on teardown and when continuePlay
     * hands over to a new callback, and removeReplayLayout fires from clearCardContainer.
     * onEnterFullScreen and onExitFullScreen follow the view moves in onFullScreenChange.
     */
    public interface PlaybackCallback {
        public void onVideoClick();

        public void onCompletion();

        public void onClose();

        //显示或隐藏进度条
        public void onSeekBarShowStatusChanged(boolean show, boolean animation);

        public void onVideoPause(boolean paused);

        public void onEnterFullScreen();

        public void onExitFullScreen();

        //播放 type=>播放类型
        public void performPlayVideo(PlayType type);

        public void removeReplayLayout();
    }

    /**
     * Receives the URL produced by the signer that requestPlayUrl starts.
     */
    public interface UrlCallback {
        public void onUrlResult(String videoUrl, boolean expired);
    }

    /**
     * NORMAL sets landscapeRequired, lets the activity rotate once rendering starts, and marks the
     * cover in continuePlay. AUTO is muted on prepare and keeps continuePlay's new activity in
     * portrait.
     */
    public enum PlayType {
        NORMAL,// 标准模式的视频
        AUTO // 自动模式的视频
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int arg1, int arg2) {
        // Does nothing once loadingView is null, and returns false in every case.
        LogPrinter.logError("video_play_manager", "arg0:" + arg1);
        if (loadingView != null) {
            switch (arg1) {
                // Buffering start closes the current watched segment into playedTime and shows a
                // transparent spinner.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    playedTime = (int) (playedTime + (System.currentTimeMillis() - startTime));
                    loadingView.showLoadingTransparent();

                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    loadingView.hide();
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogPrinter.logError("video_play_manager", "MEDIA_INFO_VIDEO_RENDERING_START");
                    startTime = System.currentTimeMillis();
                    loadingView.hide();

                    // For NORMAL play, the current activity may rotate freely once the first frame
                    // renders.
                    if (activity != null && mediaData.isNormalPlay()) {
                        // 设置屏幕朝向
                        Activity currentActivity = AppGlobals.getCurrentActivity();
                        if (currentActivity != null) {
                            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }
                    }
                    break;
                // Restarts the segment clock, just as rendering start does.
                case 704:
                    startTime = System.currentTimeMillis();
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int arg1, int arg2) {
        // On error the view leaves full screen, the loading view shows the network error with its
        // retry action, and the activity returns to portrait.
        exitFullScreen();
        if (loadingView != null) {
            loadingView.showNetworkError();
        }

        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LogPrinter.logError("video_play_manager", "onError in videoplaymanager");
        CommonUtils.setWindowSecure(AppGlobals.getCurrentActivity(), false);

        // Saves a resume position keyed by the video URL, or 0 when within 1000 ms of the end. For
        // example, with a duration of 60,000, a position of 59,500 saves 0 and a position of
        // 30,000 saves 30,000.
        BaseVideoDisplayer player = VideoManager.getInstance().getCurrentPlayer();
        if (player != null) {
            long time = player.getCurrentPosition();

            if (player.getDuration() - time < 1000) {
                Log.d("video_play_manager", "seekPosition     save      " + time);
                time = 0;
            }
            if (mediaData != null) {
                VideoCacheManager.getInstance().setProgress(mediaData.getVideoUrl(), (int) time);
            }
            reportPlayAction();

        }
        // Only the video view leaves the card, so the loading view with its error and retry stays
        // visible. Returning true marks the error as handled.
        FrameLayout container = getCardContainer();
        if (container != null && displayer != null) {
            container.removeView(displayer.getDisplayView());
        }

        return true;
    }

    /**
     * 暂停播放视频
     */
    public void pauseVideo() {
        // With a displayer, playback is paused. Without one but with mediaData set, which happens
        // while the signed URL is still being fetched, that request is cancelled and the session
        // is torn down.
        LogPrinter.logError("video_play_manager", "pause in videoplaymanager");
        if (displayer != null) {
            LogPrinter.logVerbose("VideoPlayManager", "VideoPlayManager pause()");
            displayer.pause();
        } else if (mediaData != null) {
            HttpRequest.cancelPendingRequests(mediaData.getVideoUrl());
            onVisibilityChanged(false);
            LogPrinter.logError("video_play_manager", "pause() 中停止 逻辑");
        }
    }

    /**
     * 恢复视频播放
     */
    public void resumeVideo() {
        LogPrinter.logVerbose("VideoPlayManager", "VideoPlayManager start()");
        if (displayer != null) {
            displayer.resume();
        }
    }

    public void stopVideo() {
        // Same fallback as pauseVideo, but it closes the displayer instead of pausing it.
        LogPrinter.logError("video_play_manager", "VideoPlayManger close()");
        LogPrinter.logError("video_play_manager", "listItemViewVideoDisplayer != null" + (displayer != null));
        if (displayer != null) {
            displayer.close();
        } else if (mediaData != null) {
            HttpRequest.cancelPendingRequests(mediaData.getVideoUrl());
            onVisibilityChanged(false);
            LogPrinter.logError("video_play_manager", "close() 中停止 逻辑");
        }
    }

    public void closeByActivity(Activity activity) {
        // Stops playback only when the given activity is the one recorded in activityKey.
        if (isSameActivity(activity)) {
            LogPrinter.logError("video_play_manager", "closeByActivity() video key 相同");
            stopVideo();
        } else {
            LogPrinter.logError("video_play_manager", "closeByActivity() video key 不相同");
        }
    }

    public boolean exitFullScreen() {
        // Both methods return false when there is no displayer, and otherwise the displayer's own
        // result.
        LogPrinter.logVerbose("debug_orientation", this.getClass().getSimpleName() + " exitFullScreen()");
        return (displayer != null ? displayer.exitFullScreen() : false);
    }

    public boolean enterFullScreen() {
        LogPrinter.logVerbose("debug_orientation", this.getClass().getSimpleName() + " enterFullScreen()");
        return (displayer != null ? displayer.enterFullScreen() : false);
    }

    public boolean handleBackPressed(Activity sourceActivity) {
        // A visible guide consumes the press and resumes the video. Otherwise the press is
        // consumed only when the player is active, the activity matches and exitFullScreen
        // succeeds.
        if (removeGuideView()) {
            resumeVideo();
            return true;
        } else if (VideoPlayManager.getInstance().isPlayerActive()) {

            if (isSameActivity(sourceActivity)) {
                LogPrinter.logError("video_play_manager", "exitFullScreen() video key 相同");
                return exitFullScreen();
            } else {
                LogPrinter.logError("video_play_manager", "exitFullScreen() video key 不相同");
                return false;
            }


        } else {
            return false;
        }
    }

    /**
     * 网络切换时，弹出提示
     */
    public void onEvent(EmptyMarkerD emptyMarkerD) {
        // EventBus delivers EmptyMarkerD here because the constructor registered this object. The
        // warning uses the same once-only flag as playVideo and appears only while the displayer
        // is playing.
        if (displayer != null
                && displayer.isPlaying()
                && !MainTabActivity.sFirstLaunch) {
            ToastUtils.showError(context, context.getString(R.string.network_switchto_mobile));
            MainTabActivity.sFirstLaunch = true;
        }
    }

    public void requestPlayUrl(String url, UrlCallback callback) {
        // Builds a new signer for each request; the result arrives through the callback.
        new VideoUrlSigner().fetchSignedUrl(url, callback);
    }

    public void suspendPlayer() {
        // Marks the displayer as backgrounded; onActivityBackground calls this.
        if (displayer != null) {
            displayer.markBackground();
        }
    }

    public boolean isPlayerActive() {
        // True only when a displayer exists, it has a media player, and that player is in a
        // playback state.
        if (displayer != null) {
            BaseVideoDisplayer player = displayer.getMediaPlayer();
            if (player != null) {
                return player.isInPlaybackState();
            }
        }
        return false;
    }


    public static void closeForActivity(BaseActivity activity) {
        // Static lifecycle hook that stops playback when the player is active and the activity
        // matches activityKey.
        if (VideoPlayManager.getInstance().isPlayerActive()) {
            if (VideoPlayManager.isSameActivity(activity)) {
                VideoPlayManager.getInstance().stopVideo();
                LogPrinter.logError("lifecycle_activity", "close() video key 相同");
            } else {
                LogPrinter.logError("lifecycle_activity", "close() video key 不相同");
            }
        }
    }

    public static void onActivityBackground(Activity activity) {
        // Sets inBackground and suspends the player, but only for an active player in the matching
        // activity.
        if (VideoPlayManager.getInstance().isPlayerActive()) {
            if (VideoPlayManager.isSameActivity(activity)) {
                inBackground = true;
                VideoPlayManager.getInstance().suspendPlayer();
                LogPrinter.logError("lifecycle_activity", "setInBackground() video key 相同");
            } else {
                LogPrinter.logError("lifecycle_activity", "setInBackground() video key 不相同");
            }
        }

    }

    public static void onActivityForeground(Activity activity) {
        // Clears inBackground for the matching activity without checking the player state.
        if (isSameActivity(activity)) {
            inBackground = false;
        }
    }

    public static void onActivityConfigChanged(BaseActivity activity) {
        // Runs only for the current activity. Either orientation dismisses the open share dialogs,
        // this manager's and LiveManager's, and landscape also records an exposure when the player
        // is active.
        if (AppGlobals.getCurrentActivity() == activity) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //当前为横屏
                VideoPlayManager.getInstance().isLandscape = true;
                if (VideoPlayManager.getInstance().forwardDialog != null) {
                    VideoPlayManager.getInstance().forwardDialog.dismiss();
                }
                if (LiveManager.getInstance().mForwardDialog != null) {
                    LiveManager.getInstance().mForwardDialog.dismiss();
                }
                if (VideoPlayManager.getInstance().isPlayerActive()) {
                    VideoActions.recordExposure(VideoPlayManager.getInstance().mediaData.getMediaDataObject(), false);
                }
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 当前为竖屏
                VideoPlayManager.getInstance().isLandscape = false;
                if (VideoPlayManager.getInstance().forwardDialog != null) {
                    VideoPlayManager.getInstance().forwardDialog.dismiss();
                }
                if (LiveManager.getInstance().mForwardDialog != null) {
                    LiveManager.getInstance().mForwardDialog.dismiss();
                }
            }
            //检测是不是同一个activity
            if (isSameActivity(activity)) {
                // For the playing activity, turning to landscape enters full screen, and sets
                // restoreOrientationPending only if enterFullScreen succeeded. Turning to portrait
                // exits only when that flag is set, so a full screen entered by other means
                // survives a rotation to portrait.
                if (VideoPlayManager.getInstance().isPlayerActive()) {

                    if (VideoPlayManager.getInstance().isPlayerActive()) {

                        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            LogPrinter.logVerbose("debug_orientation", "VideoPlayManager onConfigurationChanged() 当前为横屏进入全屏");

                            if (VideoPlayManager.getInstance().enterFullScreen()) {
                                VideoPlayManager.getInstance().restoreOrientationPending = true;
                            }
                        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                                && VideoPlayManager.getInstance().restoreOrientationPending) {
                            LogPrinter.logVerbose("debug_orientation", "VideoPlayManager onConfigurationChanged() 当前为竖屏退出全屏");

                            VideoPlayManager.getInstance().exitFullScreen();
                            VideoPlayManager.getInstance().restoreOrientationPending = false;
                        }
                    }
                }
            }
            // The cover is shown after any configuration change of the current activity, whether
            // or not it is the playing one.
            ListItemVideoDisplayer displayer = VideoPlayManager.getInstance().displayer;
            if (displayer != null) {
                displayer.showCover();
            }
        }
    }

    //关闭指定oid正在播放的视频
    public void closeIfMatching(String oid) {
        // Playback is left alone when mediaData is null or the forward oid differs.
        if (mediaData == null
                || !TextUtils.equals(oid, mediaData.getForwardOid())) {
            return;
        }
        stopVideo();
    }

    /**
     * The identity is class simple name plus hashCode. It matches only the activity last recorded
     * in playVideo or continuePlay.
     */
    public static boolean isSameActivity(Activity activity) {
        // A null activity never matches.
        if (activity == null) {
            return false;
        } else {
            return TextUtils.equals(activity.getClass().getSimpleName() + activity.hashCode(),
                    getInstance().activityKey);
        }
    }

    /** 获取当前播放画面的截图 */
    public Bitmap getCurrentBitmap() {
        return displayer != null ? displayer.captureFrame() : null;
    }

    public static void enableSensorOrientation(final Activity activity) {
        // Acts only while the activity is landscape. It forces portrait, then listens to the
        // accelerometer and hands orientation back as SCREEN_ORIENTATION_USER once the device is
        // held near upright, so the screen does not rotate straight back to landscape while the
        // device is still sideways.
        if (activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (sensorManager == null) {
                //获取系统服务
                sensorManager = (SensorManager) AppGlobals.getContext().getSystemService(Context.SENSOR_SERVICE);
            }
            // The static field keeps at most one listener, so an earlier one is unregistered
            // first.
            if (sensorListener != null) sensorManager.unregisterListener(sensorListener);
            sensorListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
                        // angle is the angle between gravity in the x-y plane and the device's y
                        // axis. dy is clamped to [-1, 1] so rounding cannot push acos out of its
                        // range.
                        float x = event.values[0], y = event.values[1];
                        double dy = y / Math.sqrt(x * x + y * y), angle = Math.acos(dy > 1 ? 1 : (dy < -1 ? -1 : dy));
                        // x below zero maps the angle onto 0 to 2π, and the display rotation, 0 to
                        // 3 quarter turns, is subtracted. Example: held upright in portrait at
                        // rotation 0, with x 0 and y 9.8, dy is 1, angle 0 and zeroAngle 0. That
                        // is below the π/8 threshold, so the listener unregisters itself; lying
                        // sideways, with x 9.8 and y 0, gives π/2 and keeps waiting.
                        double zeroAngle = (x < 0.0F ? Math.PI * 2 - angle : angle)
                                - activity.getWindowManager().getDefaultDisplay().getRotation() * Math.PI / 2.0;
                        zeroAngle = Math.abs(zeroAngle > Math.PI ? zeroAngle - Math.PI : zeroAngle);
                        if (zeroAngle < 0.125 * Math.PI) {
                            sensorManager.unregisterListener(this);
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                            sensorListener = null;
                        }
                    }
                }
            };
            sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void resumeByUrl(String oid) {
        // Acts only when the oid matches the current video, the player is in a playback state and
        // a displayer exists; it then hides the controls.
        if (mediaData == null
                || !TextUtils.equals(mediaData.getForwardOid(), oid)
                || !isPlayerActive()
                || displayer == null) {
            return;
        }
        displayer.hideControls();
    }

    /**
     * Overload with no state listener.
     */
    public void continuePlay(ViewGroup newCard, Activity newActivity,
                              PlaybackCallback callback, PlayType playType, String uiCode) {
        continuePlay(newCard, newActivity, callback, playType, null, uiCode);
    }

    public void continuePlay(ViewGroup newCard, Activity newActivity, PlaybackCallback callback,
                              PlayType playType, AutoPlayUtils.PlaybackStateListener stateListener, String uiCode) {
        // Moves the live video view into newCard and hands the session to newActivity and callback
        // without recreating the player. newCard must be a FrameLayout, because it is cast for
        // cardContainer. Without a displayer, only uiCode and the landscape flag are updated.
        LogPrinter.logVerbose("VideoPlayManager", "VideoPlayManager continuePlay()");
        // A changed play type is pushed to the displayer, to its click listener and to the loading
        // view's clickable state.
        if (mediaData != null && displayer != null && mediaData.getPlayType() != playType) {
            displayer.setPlayType(playType);
            displayer.setClickListener(callback);
            loadingView.updateClickableState(playType);
        }

        if (mediaData != null) {
            mediaData.setUiCode(uiCode);
            updateLandscapeFlag(playType);
        }

        if (displayer != null) {
            displayer.setNeedRestore(true);
            displayer.setResumeWhenReady(true);
            if (playType == PlayType.NORMAL) {
                displayer.markNeedsCover();
            }
            // The loading view is detached from its old parent and is not added to newCard.
            ViewGroup loadingParent = (ViewGroup) loadingView.getParent();
            if (loadingParent != null) {
                loadingParent.removeView(loadingView);
            }
            displayer.resetAfterBackground();
            View lastMediaView = displayer.getDisplayView();
            ViewGroup parent = (ViewGroup) lastMediaView.getParent();

            // The video view moves into newCard with newCard's default layout params.
            parent.removeView(lastMediaView);
            newCard.addView(lastMediaView);
            cardContainer = new WeakReference<>((FrameLayout) newCard);
            // The old activity is returned to portrait and its secure window flag is cleared
            // before ownership moves to newActivity.
            if (this.activity != null) {
                //竖屏
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // NORMAL lets the new activity rotate, while AUTO keeps it in portrait. The secure
            // window flag is cleared on the old activity, set on the new one, and activityKey is
            // re-pointed so the lifecycle hooks now match newActivity.
            if (newActivity != null) {
                if (playType == PlayType.NORMAL) {
                    newActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                } else if (playType == PlayType.AUTO) {
                    //竖
                    newActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                CommonUtils.setWindowSecure(this.activity, false);
                activityKey = newActivity.getClass().getSimpleName() + newActivity.hashCode();
            }
            this.activity = newActivity;
            CommonUtils.setWindowSecure(newActivity, true);
            //从上一个视频切换到另一个视频 回调
            if (playbackCallback != null) {
                playbackCallback.onClose();
            }
            playbackCallback = callback;
            this.stateListener = stateListener;
        }
    }


    public void startPlayback() {
        // Calls releaseDisplay, the step that onPrepared leaves out for AUTO play; does nothing
        // without a displayer.
        if (displayer != null) {
            displayer.releaseDisplay();
        }
    }

    public String getCurrentVideoId() {
        // Returns an empty string when there is no session.
        return mediaData == null ? "" : mediaData.getForwardOid();
    }

    /**
     * Optional extra interface that a PlaybackCallback may implement; it is detected with
     * instanceof when leaving full screen and near the end of the video.
     */
    public interface FullScreenListener {
        void setSwipeEnabled(boolean enabled);

        void scheduleDarkMode();
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation makes that happen only once.
     */
    private static class InstanceHolder {

        private static final VideoPlayManager INSTANCE = new VideoPlayManager();
    }

    /**
     * Fired from play for every request with a non-null container, before the x86 check, with the
     * target card and its new MediaPlayInfo.
     */
    public interface VideoChangeListener {
        void onVideoChanged(ViewGroup container, MediaPlayInfo mediaPlayInfo);
    }
}
