/*
 * Renders one article in a WebView: a local HTML template is loaded, then article JSON, related
 * posts, comments, image file paths and follow, like or comment changes are pushed into the page
 * through javascript: calls. Data and view controllers come from the host ArticleActivity in
 * onAttach; requests made before setArticle supplies the article are parked in flags and replayed
 * there. For video articles a native player area sits above the page, opened at 16:9 or grown from
 * the tapped card, and VideoPlayManager callbacks drive its status bar, back button, replay and
 * mobile-data hint. Scrolling slides the bottom bar away and back.
 */
package com.sina.app.weiboheadline.article.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.ArticleUtils;
import com.sina.app.weiboheadline.article.activity.ArticleActivity;
import com.sina.app.weiboheadline.article.browser.util.ToutiaoBrowserUtil;
import com.sina.app.weiboheadline.article.browser.view.EssayWebView;
import com.sina.app.weiboheadline.article.controller.BottomBarController;
import com.sina.app.weiboheadline.article.interfaces.IArticleData;
import com.sina.app.weiboheadline.article.interfaces.IArticleView;
import com.sina.app.weiboheadline.article.interfaces.IBottomBar;
import com.sina.app.weiboheadline.article.interfaces.UnzipStateCallbackListener;
import com.sina.app.weiboheadline.article.util.JsonUtil;
import com.sina.app.weiboheadline.article.view.PreEnterAnimListener;
import com.sina.app.weiboheadline.article.view.PreVideoAnimView;
import com.sina.app.weiboheadline.dao.cache.ArticleReadLogDao;
import com.sina.app.weiboheadline.event.StringTag;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.manager.OrientationManager;
import com.sina.app.weiboheadline.manager.ArticleDownloadManager;
import com.sina.app.weiboheadline.log.action.VideoPlayAction2;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.SDKBaseActivity;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleComment;
import com.sina.app.weiboheadline.ui.model.ArticleContent;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.ArticleLive;
import com.sina.app.weiboheadline.ui.model.ArticleReadLogInfo;
import com.sina.app.weiboheadline.ui.model.ArticleRelative;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.Video;
import com.sina.app.weiboheadline.utils.StatusBarUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.ArchUtils;
import com.sina.app.weiboheadline.utils.DateUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.interaction.SystemSettingUtils;
import com.sina.app.weiboheadline.video.interaction.VideoCacheUtils;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.video.view.MobileNetWorkHintView;
import com.sina.app.weiboheadline.video.widget.FlVideoParentView;
import com.sina.app.weiboheadline.view.BaseCardView;
import com.sina.app.weiboheadline.widget.loading.LoadingInterface;
import com.sina.app.weiboheadline.widget.loading.PageStyle;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 文章Fragment
 */
public class FragmentArticle extends FragmentBaseWebPage implements
        EssayWebView.VideoClick, OrientationManager.OrientationCallback,VideoPlayManager.PlaybackCallback {
    /**
     * Argument key read by getDataFromActivity. When true, the fragment uses the animated preview
     * container (ArticleVideoInit) and sets up mLoadingView through init; when false or absent, it
     * uses the inline 16:9 container (ArticleInit).
     */
    public static final String IS_VIDEO_FRAGMENT = "is_video_fragment";
    protected String TAG = "article_fragment_article";

    private String internalFilePath;
    /**
     * 是否利用内置预置的模板数据
     */
    public boolean shouldUseNative = true;
    private SDKBaseActivity mBaseActivity;

    /**
     * Bound to the main looper so the delayed no-network page in retryArticle is posted to the UI
     * thread whatever thread calls retry.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private PreVideoAnimView mPreRtInjectVideoView;//视频文章进入的时候的动画视图
    private View mRtInjectVideoView;//视频文章正常加载的视图
    private RelativeLayout mRlVideoOutContainer;
    private ImageView mIvVideoCover;
    private ImageView mIvVideoIconPlay;
    private FrameLayout mFlVideo;
    private TextView mTvVideoLength;
    private View mRootView;
    private LoadingInterface mLoadingView;

    private IArticleData mArticleDataController;
    private IArticleView mArticleViewController;
    private Article mArticle;
    /**
     * Screen location of the tapped feed card. PreVideoAnimView.locationFrame uses it so the entry
     * animation starts from the card; when it is null the expand animation is not started.
     */
    private int[] mCardLocation;
    /**
     * Media for preview mode, taken from the data controller. playVideo, getVideoClickAction and
     * onAnimationEnd read it; when it is null, onAnimationEnd skips playback and only loads the
     * article.
     */
    private MediaDataObject mediaDataObject;
    /**
     * Filled from the arguments in onInnerCreateView before any layout work, because init,
     * addVideoLayout and getVideoClickAction all branch on it.
     */
    private boolean mIsVideoFragemt = false;

    //视频速览播放完毕的布局
    private View mVideoReplayLayout;
    /**
     * Extras read in onActivityResult for request 258: the first holds a serialized Comment, and
     * the second holds a JSON string that is passed unchanged to fn.appendMoreComment.
     */
    public static final String KEY_INTENT_COMMENT = "comment";
    public static final String KEY_INTENT_COMMENT_DATA = "comment_data";

    /**
     * Created once and reused. Callers check containsMobileNetWorkHintView before removing it, and
     * locationVideo detaches it from any old parent before adding it again.
     */
    private MobileNetWorkHintView mMobileNetWorkHintView;

    /**
     * 0 means the bottom bar is shown and 1 means it is hidden. The scroll listener starts an
     * animator only when the flag differs, so a run of scroll events in the same direction starts
     * one animation, not one per event.
     */
    private int mAnimFlag = 0;
    private View mBottomBar;
    private ObjectAnimator mAnimatorBottomShow;
    private ObjectAnimator mAnimatorBottomHide;

    /**
     * Set when trySettingJSData runs while mArticle is still null. setArticle then calls setJSData
     * once and clears the flag.
     */
    boolean callJs;
    /**
     * Set when tryLoadingImage runs before mArticle exists. setArticle then runs the image pass
     * once and clears the flag.
     */
    boolean loadImage;
    /**
     * Becomes true once tryLoadingLocalTemplate has called loadLocalTemplate. After that, onAttach
     * and setArticle skip the template attempt.
     */
    boolean hasLoadTemplate;
    private ImageView mBackViewForVideo;
    /**
     * Both values are cached by ArticleInit from the data controller. locationVideo later uses
     * videoSize for the mobile-data hint and videoUrl for the preload check.
     */
    private String videoSize;
    private String videoUrl;

    private OrientationManager orientationManager;
    /**
     * Last seek-bar visibility reported by the player. It starts true, so onResume shows the
     * status bar and back arrow until the player reports the bar hidden.
     */
    private boolean mSeekBarShown = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mBaseActivity stays null unless the host is an SDKBaseActivity. The status-bar,
        // orientation and auto-rotation calls below all receive it.
        if (getActivity() != null && getActivity() instanceof SDKBaseActivity) {
            mBaseActivity = (SDKBaseActivity) getActivity();
        }
        orientationManager = OrientationManager.getInstance(HeadlineApplication.getInstance());
        // In the fragment lifecycle onAttach runs before onCreate, so the data controller is
        // already set here. The listener is registered only when the article reports a non-empty
        // video size.
        startListenerScreenOrientationChange();
        LogPrinter.logError("article_loading_speed","FragmentArticle.onCreate: time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));

    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Maps the sensor orientation to a fixed requested orientation, but only while system
        // auto-rotation is on, so a device locked by the user keeps its orientation. Values other
        // than landscape or portrait leave the request unchanged.
        LogPrinter.logVerbose("debug_orientation", getClass().getSimpleName() + " onOrientationChanged()");
        if (SystemSettingUtils.isAutoRotationEnabled(mBaseActivity)) {// 当前系统自动旋转为开
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {//当前屏幕方向为横屏
                LogPrinter.logVerbose("debug_orientation", getClass().getSimpleName() + " onOrientationChanged() 设置为横屏");
                mBaseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {//当前屏幕方向为竖屏
                LogPrinter.logVerbose("debug_orientation", getClass().getSimpleName() + " onOrientationChanged() 设置为竖屏");
                mBaseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same video-size test as startListenerScreenOrientationChange, so the manager is
        // disabled and its callback cleared only when this fragment enabled it.
        cancelListenerScreenOrientationChange();
    }

    public void startListenerScreenOrientationChange() {
        if (mArticleDataController != null &&
                !TextUtils.isEmpty(mArticleDataController.getVideoSize())) {
            orientationManager.enable();
            orientationManager.setOrientationCallback(this);
        }
    }

    public void cancelListenerScreenOrientationChange() {
        if (mArticleDataController != null && !TextUtils.isEmpty(mArticleDataController.getVideoSize())) {
            orientationManager.disable();
            orientationManager.setOrientationCallback((OrientationManager.OrientationCallback) null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //获取到相关数据的数据处理对象
        mArticleDataController = ((ArticleActivity) thisContext).getArticleDataController();
        mArticleViewController = ((ArticleActivity) thisContext).getArticleViewController();
        // Must run before the template attempt, because it decides shouldUseNative and therefore
        // which directory loadLocalTemplate reads from.
        justifyArticleModelSource();

        // If the attempt returns false (no WebView yet, or an empty article type and no article),
        // setArticle tries again once the article arrives.
        if (!hasLoadTemplate) {
            //首先看看本地模板有没有
            hasLoadTemplate = tryLoadingLocalTemplate();
        }
        LogPrinter.logError("article_loading_speed","FragmentArticle.onAttach: time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));

    }

    @Override
    @Nullable
    public View onInnerCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        super.onInnerCreateView(inflater, container, savedInstanceState);
        LogPrinter.logError("article_loading_speed","FragmentArticle.onCreateView: time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));

        // Inflated without a parent, so the view returned here is attached by the fragment
        // machinery.
        mRootView = View.inflate(HeadlineApplication.getInstance(), R.layout.fragment_article, null);

        // The WebView held by this fragment is added into the flash_webview container of the new
        // layout, so the page fills that area.
        RelativeLayout layout = (RelativeLayout) mRootView
                .findViewById(R.id.flash_webview);

        // 将WebView添加至文章详情页内
        layout.addView(mWebView);

        // Must come first: init, addVideoLayout and the video branches below depend on
        // mIsVideoFragemt.
        getDataFromActivity();
        if (mIsVideoFragemt) {
            // Only preview mode sets up mLoadingView and its retry listener. onAnimationEnd then
            // repositions this view below the player.
            init();
        }
        addVideoLayout();
        // Runs after the layout is built, but it reads the bottom bar from the activity, so that
        // bar must already have layout params with a height.
        initAnim();
        if (hasVideo()) {
            // For artType "videos", a white back arrow is placed over the player. For B_type 0 the
            // activity title bar is also hidden, so the player sits at the top.
            addBackViewForVideo();

            //文章，需要隐藏标题
            if(mArticleDataController.getB_type() == 0){
                mArticleViewController.getTitlebarLayout().setVisibility(View.GONE);
            }
        }
        mWebView.setScrollListener(new EssayWebView.OnScrollListener() {
            @Override
            public void onScrollUp() {
                if (mBottomBar != null) {
                    // Scrolling up hides the bar (translationY 0 to its height). Scrolling down
                    // shows it again, and mAnimFlag prevents starting the same animator twice in a
                    // row.
                    if (mAnimFlag == 0) {
                        mAnimatorBottomHide.start();
                        mAnimFlag = 1;
                    }
                }
            }

            @Override
            public void onScrollDown() {
                if (mBottomBar != null) {
                    if (mAnimFlag == 1) {
                        mAnimatorBottomShow.start();
                        mAnimFlag = 0;
                    }
                }
            }

            @Override
            public void isBottom(boolean isBottom) {

            }
        });
         LogPrinter.logError("article_loading_speed","FragmentArticle.onCreateView: time1:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));

        return mRootView;
    }

    public void getDataFromActivity() {
        Bundle bundle = getArguments();
        // getBoolean falls back to false, so fragments created without the flag use the inline
        // ArticleInit layout.
        mIsVideoFragemt = bundle.getBoolean(IS_VIDEO_FRAGMENT, false);
    }

    public void addVideoLayout() {

        if (mIsVideoFragemt) {
            ArticleVideoInit();
        } else {
            ArticleInit();
        }

    }

    /**
     * 初始化动画
     */
    private void initAnim() {
        mBottomBar = ((ArticleActivity) getActivity()).getBottomBarController().getView();
        // The bar height is read from LayoutParams, not the measured size. With a height of 150
        // px, show animates translationY from 150 to 0 and hide from 0 to 150, each over 300 ms.
        int bottomBarH = mBottomBar.getLayoutParams().height;
        mAnimatorBottomShow = ObjectAnimator.ofFloat(mBottomBar, View.TRANSLATION_Y, bottomBarH, 0);
        mAnimatorBottomShow.setDuration(300);
        mAnimatorBottomHide = ObjectAnimator.ofFloat(mBottomBar, View.TRANSLATION_Y, 0, bottomBarH);
        mAnimatorBottomHide.setDuration(300);
    }

    /**
     * 加载老的文章
     */
    public void ArticleInit() {
        // These values are cached for locationVideo, which runs later, after the article data
        // arrives.
        videoSize = mArticleDataController.getVideoSize();
        videoUrl = mArticleDataController.getVideoUrl();
        mRtInjectVideoView = mRootView.findViewById(R.id.rt_video);
        RelativeLayout.LayoutParams paramsRtInjectVideo = (RelativeLayout.LayoutParams) mRtInjectVideoView
                .getLayoutParams();
        int videoWidth = BaseConfig.screenWidth;
        // Integer math gives a 16:9 box. On a 1080 px wide screen the height is 1080*9/16 = 607,
        // because 607.5 is floored.
        int videoHeight = videoWidth * 9 / 16;
        paramsRtInjectVideo.width = videoWidth;
        paramsRtInjectVideo.height = videoHeight;
        // 加载老的内嵌视频文章时，先将容器置为不可见
        mRtInjectVideoView.setLayoutParams(paramsRtInjectVideo);
        // The container stays hidden until locationVideo makes it visible once the article data
        // has arrived.
        mRtInjectVideoView.setVisibility(View.GONE);
        mFlVideo = (FrameLayout) mRtInjectVideoView.findViewById(R.id.video_fl);
        mRlVideoOutContainer = (RelativeLayout) mRtInjectVideoView.findViewById(R.id.rl_video_out_container);
        mIvVideoCover = (ImageView) mRtInjectVideoView
                .findViewById(R.id.iv_video_cover);
        mIvVideoIconPlay = (ImageView) mRtInjectVideoView
                .findViewById(R.id.iv_icon_video_play);
        mIvVideoIconPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               videoclick();
            }
        });
        mTvVideoLength = (TextView) mRtInjectVideoView.findViewById(R.id.tv_video_length);

        notifyVideoContainer(mFlVideo);
    }

    private void notifyVideoContainer(ViewGroup videoContainer) {
        // The activity and the WebView receive the same container, so playback that either of them
        // starts attaches to this one frame.
        if (thisContext instanceof ArticleActivity) {
            ((ArticleActivity) thisContext).setVideoContainer(videoContainer);
        }
        mWebView.setVideoContainer(videoContainer);
    }

    private void addBackViewForVideo() {

        // The null check means the arrow is added only once, even though both onInnerCreateView
        // and processImmersiveMode call this method.
        if (mBackViewForVideo == null) {
            mBackViewForVideo = new ImageView(getActivity());
            mBackViewForVideo.setScaleType(ImageView.ScaleType.CENTER);
            mBackViewForVideo.setImageResource(R.drawable.ic_back_white_landscape);
            mBackViewForVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mArticleViewController.onBackClick();
                }
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(34.0F), DisplayUtils.dp2px(44.0F));
            // From Lollipop on, the top margin equals the status bar height, so the 34x44 dp arrow
            // sits below the status bar area, not under it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                params.topMargin = DisplayUtils.getStatusBarHeight(HeadlineApplication.getInstance());
            }
            mRlVideoOutContainer.addView(mBackViewForVideo, params);
        }
    }

    /**
     * 加载视频速览文章
     */
    public void ArticleVideoInit() {
        // Preview mode: the animated PreVideoAnimView replaces the normal rt_video container,
        // which is hidden. The animation view also receives the title bar and bottom bar to
        // animate with it.
        mCardLocation = mArticleDataController.getCardLocation();
        mediaDataObject = mArticleDataController.getMediaInfo();
        mPreRtInjectVideoView = (PreVideoAnimView) mRootView.findViewById(R.id.pre_rt_video);
        mPreRtInjectVideoView.setVisibility(View.VISIBLE);
        View originalVideoContainer = mRootView.findViewById(R.id.rt_video);
        originalVideoContainer.setVisibility(View.GONE);

        View titleView = ((ArticleActivity) thisContext).customFindViewById(R.id.article_title_bar);
        mPreRtInjectVideoView.setTitleView(titleView);

        View bottomBar = ((ArticleActivity) thisContext).getBottombarController().getView();
        mPreRtInjectVideoView.setBottomView(bottomBar);

        // The frame is taken from VideoPlayManager's cached bitmap when there is one; otherwise
        // the failure drawable is decoded. The expand animation starts only when a card location
        // and an unrecycled bitmap both exist.
        final Bitmap currentBitmap = VideoPlayManager.getInstance().cachedBitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.imageviewer_fail) : VideoPlayManager.getInstance().cachedBitmap;
        if (mCardLocation != null && currentBitmap != null && !currentBitmap.isRecycled()) {

            mPreRtInjectVideoView.locationFrame(mCardLocation);
            mPreRtInjectVideoView.setVideoFrame(currentBitmap);
            mPreRtInjectVideoView.expand();
        }

        mFlVideo = (FrameLayout) mPreRtInjectVideoView.findViewById(R.id.video_fl);
        notifyVideoContainer(mFlVideo);
        mRlVideoOutContainer = (RelativeLayout) mPreRtInjectVideoView.findViewById(R.id.rl_video_out_container);
        mIvVideoCover = (ImageView) mPreRtInjectVideoView.findViewById(R.id.iv_video_cover);
        mIvVideoIconPlay = (ImageView) mPreRtInjectVideoView.findViewById(R.id.iv_icon_video_play);
        mIvVideoIconPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoclick();
            }
        });
        mTvVideoLength = (TextView) mPreRtInjectVideoView.findViewById(R.id.tv_video_length);

        mPreRtInjectVideoView.setListener(new PreEnterAnimListener() {
            @Override
            public void onAnimationStart() {
                LogPrinter.logError(TAG, "onAnimationStart()");
            }

            @Override
            public void onAnimationEnd() {
                // The loading view is pushed down by the 16:9 player height. For example, on a
                // 1080 px screen it starts 607 px from the top, below the player.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
                layoutParams.setMargins(0, BaseConfig.screenWidth * 9 / 16, 0, 0);
                mLoadingView.setLayoutParams(layoutParams);
                mLoadingView.setVisibility(View.VISIBLE);
                if (mediaDataObject != null) {
                    if (View.GONE == mFlVideo.getVisibility()) {
                        mFlVideo.setVisibility(View.VISIBLE);
                    }
                    String videoUrl = mediaDataObject.mVideoUrl;
                    // When shouldPreload is true, playback waits behind the mobile-data hint until
                    // the user taps play or do-not-remind. Otherwise it starts at once.
                    if (VideoCacheUtils.shouldPreload(videoUrl)) {

                        // This static counter rises each time the hint is shown and is reset to 0
                        // when the user picks do-not-remind.
                        MediaDataObject.mMobileNetworkHintViewShowCount++;

                        if (mMobileNetWorkHintView == null) {
                            mMobileNetWorkHintView = new MobileNetWorkHintView(HeadlineApplication.getInstance());

                            mMobileNetWorkHintView.setVideoSize(mediaDataObject.videoSize);
                            mMobileNetWorkHintView.setListener(new MobileNetWorkHintView.PlayHintListener() {
                                @Override
                                public void onPlayClicked() {
                                    playVideo();
                                }

                                @Override
                                public void onNoRemindClicked() {
                                    playVideo();
                                    MediaDataObject.mMobileNetworkHintViewShowCount = 0;
                                    // Persists the choice, so the showMobileNetworkHint setting
                                    // stays false from now on.
                                    SettingsUtils.getSettingsPrefs().showMobileNetworkHint.put(false).commit();
                                }
                            });
                        }
                        mIvVideoIconPlay.setVisibility(View.GONE);
                        mRlVideoOutContainer.addView(mMobileNetWorkHintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        playVideo();
                    }
                }
                // The article fetch starts only after the entry animation ends, whether or not a
                // video was started.
                mArticleDataController.loadArticle(false);

                mPreRtInjectVideoView.fadeVideoFrame();

                if (currentBitmap != null) {
                    // The shared frame is recycled here and the cache cleared, so the fading view
                    // must not draw it after this point. The next card tap must cache a new frame.
                    currentBitmap.recycle();
                }
                VideoPlayManager.getInstance().cachedBitmap = null;

            }

            @Override
            public void onPreOpen() {
                LogPrinter.logError(TAG, "onPreOpen()");
            }

            @Override
            public void onOpened() {
                LogPrinter.logError(TAG, "onOpened()");
            }
        });
    }

    private void playVideo() {
        // The hint is detached first so it does not cover the player.
        if (mMobileNetWorkHintView != null && containsMobileNetWorkHintView()) {
            mRlVideoOutContainer.removeView(mMobileNetWorkHintView);
        }

        // If VideoPlayManager is already playing this article's oid, playback continues in this
        // container. Otherwise a new play starts from mediaDataObject.
        if (TextUtils.equals(VideoPlayManager.getInstance().getCurrentVideoId(), mArticleDataController.getOid())
                && VideoPlayManager.getInstance().isPlayerActive()) {
            CommonUtils.showShortToast("continue play");
            VideoPlayManager.getInstance().continuePlay(mFlVideo, getActivity(), this, VideoPlayManager.PlayType.NORMAL, "10000289");
        } else {
            VideoPlayAction2 videoPlayAction = getVideoClickAction(VideoPlayManager.PlayType.NORMAL, mediaDataObject.mDuration);
            VideoPlayManager.getInstance().play(mediaDataObject, mFlVideo, this, false, videoPlayAction);
            mIvVideoIconPlay.setVisibility(View.GONE);
        }
        LogPrinter.logVerbose("debug_progress_color","FragmentArticle playVideo()");
        // The article-style seek bar drawable is applied after every play request, whichever
        // branch ran.
        VideoPlayManager.getInstance().setProgressDrawable(HeadlineApplication.getInstance().getResources().getDrawable(R.drawable.po_seekbar_in_article));
    }

    public void init() {
        // The view starts hidden; onAnimationEnd shows it once the preview animation ends.
        mLoadingView = (LoadingInterface) mRootView.findViewById(R.id.essay_loading_interface);
        mLoadingView.showPage(PageStyle.FragmentArticle);
        mLoadingView.setVisibility(View.GONE);
        // The error and no-network pages retry the load. A tap on the no-data page only logs.
        mLoadingView.setLoadingListener(new LoadingInterface.LoadingListener() {

            @Override
            public void onErrorViewClicked() {
                LogPrinter.logError(TAG, "onErrorViewClicked");
                retryArticle();

            }

            @Override
            public void onNoDataViewClicked() {
                LogPrinter.logError(TAG, "onNoDataViewClicked");
            }

            @Override
            public void onNoNetViewClicked() {
                LogPrinter.logError(TAG, "onNoNetViewClicked");
                retryArticle();
            }
        });
    }

    /**
     * 重新加载文章
     */
    public void retryArticle() {
        mLoadingView.showLoading();
        // Offline: the loading state is replaced by the no-network page 200 ms later. Online: the
        // data controller fetches again, and the loading state stays until updateLoadingView
        // changes it.
        if (!NetworkUtils.isAnyNetworkConnected(thisContext)) {
            //没网络时延迟200毫秒显示无网络页面
            mMainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.showNoNet();
                }
            }, 200);

        } else {
            mArticleDataController.loadArticle(false);
        }

    }


    @Override
    protected void addCustomViewContainer(ViewGroup customViewContainer, final ViewGroup.LayoutParams params) {
        // Only forwards to the base class. It is kept as an override point.
        super.addCustomViewContainer(customViewContainer, params);
    }

    public boolean isTouchMediaController(MotionEvent event) {

        // The WebView performs the hit test, using the inline rt_video container as the region to
        // compare against.
        return mWebView.isTouchMediaController(event, mRtInjectVideoView);
    }


    /**
     * 页面状态控制
     */
    public void updateLoadingView(int type) {
        // Type codes: 0 is a successful load, 2 is a network error and 3 is empty data. Other
        // values do nothing. For codes 2 and 3 the error pages appear only when no article is held
        // yet.
        Article article = null;
        if (mArticleDataController != null) {
            article = mArticleDataController.getArticle();
        }
        switch (type) {
            case 2:
                // 网络异常
                if (article == null) {
                    // A video article's playback is paused before the error page covers it.
                    if (TextUtils.equals(mArticleDataController.getArtType(), "videos")) {
                        VideoPlayManager.getInstance().pauseVideo();
                    }
                    if (NetworkUtils.isAnyNetworkConnected(thisContext.getApplicationContext())) {
                        mLoadingView.showError();
                    } else {
                        mLoadingView.showNoNet();
                    }
                }
                break;
            case 3:
                // 空数据
                if (article == null) {
                    mLoadingView.showOffline();
                    // The oid is recorded in FeedCardCache.cardIds when the server returns nothing
                    // for it.
                    FeedCardCache.cardIds.add(mArticleDataController.getOid());

                } else {
                    // An article is already held but the server now returns empty data, so the
                    // held article is deleted through the controller.
                    mArticleDataController.deleteArticle(article, mArticleDataController.getOid());
                }
                break;
            case 0:
                // 加载成功
                mLoadingView.setVisibility(View.GONE);
                // After a successful load, the related-article request is started through the data
                // controller.
                mArticleDataController.loadRarticle();

                break;
        }

    }

    @Override
    public void onWebViewPageFinished(WebView view, String url) {

        LogPrinter.logError("article_loading_speed","FragmentArticle.onWebViewPageFinished: time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));


    }


    /**
     * 新文章图片加载
     */
    public void tryLoadingImage() {
        if (mArticle == null) {
            loadImage = true;
        } else {
            loadImage();
        }
    }

    private void loadImage() {
        // Only images with a non-empty des_url are loaded, and the thumbnail is preferred when
        // present. For [a(des,thumb), b(no des), c(des only)], a's thumbnail goes to index 0 and
        // c's des_url to index 2; index 1 is never sent.
        ArrayList<ArticleImage> articleImages = mArticle.getImageList();

        for (int i = 0; i < articleImages.size(); i++) {
            //再去通过图片Url加载
            ArticleImage image = articleImages.get(i);
            if (!TextUtils.isEmpty(image.getDes_url())) {
                if (!TextUtils.isEmpty(image.getThumbnailUrl())) {
                    loadImage(i, articleImages.get(i).getThumbnailUrl(), LOAD_PIC_ARTICLE);
                } else {
                    loadImage(i, image.getDes_url(), LOAD_PIC_ARTICLE);
                }
            }
        }

    }

    public Article getArticle() {
        return mArticle;
    }

    /**
     * 设置文章数据并加载渲染模板
     */
    public void setArticle(Article article) {
        mArticle = article;

        // Retried here because with an empty article type the template needs mArticle, which
        // exists only from this point.
        if (!hasLoadTemplate) {
            //首先看看本地模板有没有
            hasLoadTemplate = tryLoadingLocalTemplate();
        }
        // Deferred requests are replayed in this order: data first, then images, so image
        // injections reach a page that has already been given its content.
        if (callJs) {
            setJSData(article);
            callJs = false;
        }
        if (loadImage) {
            loadImage();
            loadImage = false;
        }
        LogPrinter.logError("article_loading_speed","设置Article数据对象，加载本地模板）FragmentArticle.setArticle: time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));


    }

    public void trySettingJSData(){
        // Without an article the call is parked in callJs for setArticle; otherwise the page is
        // rendered now.
        if (mArticle == null) {
            callJs = true;
        } else {
            setJSData(mArticle);
        }
    }

    /**
     * 加载渲染数据
     */
    private void setJSData(Article article) {

        LogPrinter.logError("article_loading_speed","setJSData()FragmentArticle.setArticle: time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));

        // The video blocks are moved to the front of the content list itself, before
        // serialization, so the page receives them first.
        if(article.getArticleContent() != null){
            adjustContents(article.getArticleContent());
        }

        // The article JSON is passed through JsonUtil.updateH5Frame and embedded as a JS literal,
        // as in javascript:runEngine({...},toutiao.engineFunc).
        String articleString = JsonUtil.updateH5Frame(getActivity(), article.toString());
        final String jsStr = "javascript:runEngine(" + articleString + ",toutiao.engineFunc)";

        ToutiaoBrowserUtil.evaluateJavascript(mWebView, jsStr, null);
        // Tag 1 marks the page as rendered. loadLocalTemplate reads it and returns early, so a
        // later template load cannot wipe out content already rendered.
        mWebView.setTag(1);
    }

    /**
     * 顶部插入视频内容
     *
     * @param articleContent
     */
    public void adjustContents(ArrayList<ArticleContent> articleContent) {

        // Every item with a video moves to the front and keeps its relative order, as does the
        // rest. For [t1,v1,t2,v2], the loop leaves [t1,t2] and collects [v1,v2], and the result is
        // [v1,v2,t1,t2].
        if (articleContent != null) {
            if (articleContent.size() > 0) {
                ArticleContent topVideoCon = null;
                ArrayList<ArticleContent> videoCons = new ArrayList<ArticleContent>();
                for (int i = 0; i < articleContent.size(); i++) {
                    ArticleContent content = articleContent.get(i);
                    if (content.getVideo() != null) {
                        //如果该文章有video，取出来video对象,以便后面插在第一个
                        topVideoCon = content;
                        articleContent.remove(i);
                        videoCons.add(content);
                        // Removing item i shifts the next item into slot i, so the index steps
                        // back to examine that item.
                        i--;
                    }
                }
                // topVideoCon only signals that at least one video was found; the moved items come
                // from videoCons.
                if (topVideoCon != null) {
                    articleContent.addAll(0, videoCons);
                }
            }
        }
    }

    private boolean tryLoadingLocalTemplate() {

        // Returns true only when loadLocalTemplate was called: the WebView exists and either the
        // article type is non-empty or an article is already set.
        if (mWebView != null) {
            if (TextUtils.isEmpty(mArticleDataController.getArticleType())) {
                if (mArticle != null) {
                    loadLocalTemplate(false);
                    return true;
                }
            } else {
                loadLocalTemplate(false);
                return true;
            }
        }
        return false;
    }

    private void loadLocalTemplate(boolean isExpress) {
        if (isFragmentDestroyed()) return;

        // The WebView tag serves as a render marker. setJSData sets it to 1, and a rendered page
        // is never reloaded.
        int renderType = 0;
        if (mWebView.getTag() != null) {
            renderType = (Integer) mWebView.getTag();
        }

        if (renderType == 1) {
            return;
        }

        if (shouldUseNative) {
            //加载apk中内置的文件
            //模板文件目录
            internalFilePath = "file://" + appContext.getFilesDir().getAbsolutePath() + File.separator + "article/";
        } else {
            //加载本地已下载好的文件
            internalFilePath = "file://" + ArticleDownloadManager.getArticleDir() + File.separator;
        }
        LogPrinter.logError("article_loading_speed","检查H5模板FragmentArticle.loadLocalTemplate（）: time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));

        // The template is loaded only if ArticleUtils reports state true. When it reports false
        // nothing is loaded here and there is no retry. isExpress selects express.html; the
        // callers here pass false.
        new ArticleUtils(new UnzipStateCallbackListener() {
            @Override
            public void onUnzipState(boolean state) {
                if (state) {
                    if (isExpress) {
                        mWebView.loadUrl(internalFilePath + "express.html");
                    } else {
                        mWebView.loadUrl(internalFilePath + "article.html");
                    }
                }
            }
        }).checkArticleUnzipStateForPush(HeadlineApplication.getInstance());
        LogPrinter.logError("article_loading_speed","设置Article数据对象，加载本地模板sucess!!!）FragmentArticle.loadLocalTemplate: time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));


    }

    /**
     * 相关文章加载
     */
    public void loadRarticle(Article article) {
        // Returns when there is no article or the fragment is destroyed. Only a non-empty related
        // list is stored in mArticle and pushed to fn.loadRelatedPost.
        if (article == null) return;
        if (isFragmentDestroyed()) return;

        ArticleRelative articleRelative = article.getRarticles();
        if (articleRelative != null && articleRelative.getRarticles() != null && articleRelative.getRarticles().size() > 0) {
            mArticle.setRarticles(articleRelative);

            final String jsStr = "javascript:fn.loadRelatedPost(" + articleRelative.toString()
                    + ")";
            ToutiaoBrowserUtil.evaluateJavascript(mWebView, jsStr, null);
        }
    }


    /**
     * 渲染数据图片加载
     *
     * @param index
     */
    private void loadImage(int index, String imageUrl, int pos) {

        // LOAD_PIC_ARTICLE downloads the picture to a file through Glide and passes its URI to the
        // page. LOAD_PIC_VIDEO shows the URL in the native cover view. Other pos values do
        // nothing.
        if (pos == LOAD_PIC_ARTICLE) {
            ImageLoaderManager.getInstance().downloadFile(thisContext, imageUrl, new SimpleTarget<File>() {
                @Override
                public void onResourceReady(final File file, com.bumptech.glide.request.animation.GlideAnimation<? super File> glideAnimation) {
                    if (mWebView != null && file != null && file.exists()) {
                        String imgPath = Uri.fromFile(file).toString();
                        String jsStr = "javascript:fn.imgHandleForApp(" + JSONObject.quote(imgPath) + "," + index + ")";
                        mWebView.loadUrl(jsStr);
                        LogPrinter.logError("temp", "mWebView.loadUrl");
                    } else {
                        LogPrinter.logError("temp", "mWebView != null:" + (mWebView != null) + "file != null:" + (file != null) + "file.exists():" + file.exists());
                    }
                }
            });
        } else if (LOAD_PIC_VIDEO == pos) {
            mIvVideoCover.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImage(imageUrl, mIvVideoCover);
        }
    }

    private void loadImage(int index, int relativeIndex, String imageUrl, int pos) {

        // Same as the three-argument form, except that relativeIndex is sent to the page as a
        // third argument after index.
        if (pos == LOAD_PIC_ARTICLE) {
            ImageLoaderManager.getInstance().downloadFile(thisContext, imageUrl, new SimpleTarget<File>() {
                @Override
                public void onResourceReady(final File file, com.bumptech.glide.request.animation.GlideAnimation<? super File> glideAnimation) {
                    if (mWebView != null && file != null && file.exists()) {
                        String imgPath = Uri.fromFile(file).toString();
                        String jsStr = "javascript:fn.imgHandleForApp(" + JSONObject.quote(imgPath) + "," + index + "," + relativeIndex + ")";
                        mWebView.loadUrl(jsStr);
                        LogPrinter.logError("temp", "mWebView.loadUrl");
                    } else {
                        LogPrinter.logError("temp", "mWebView != null:" + (mWebView != null) + "file != null:" + (file != null) + "file.exists():" + file.exists());
                    }
                }
            });
        } else if (LOAD_PIC_VIDEO == pos) {
            mIvVideoCover.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImage(imageUrl, mIvVideoCover);
        }
    }


    /**
     * 跳转界面返回处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 258) {
            //评论
            int type = data != null ? data.getIntExtra("type", 0) : 0;
            if (resultCode == Activity.RESULT_OK) {
                if (type == 0) {
                    ToastUtils.showSuccess(thisContext, getString(R.string.comment_success));
                } else if (1 == type) {
                    ToastUtils.showSuccess(thisContext, getString(R.string.reply_success));
                }

                if (data != null) {
                    Comment newComment = (Comment) data.getSerializableExtra(KEY_INTENT_COMMENT);
                    ArticleComment hotArticleComment = mArticle.getComments();
                    if (hotArticleComment == null) {
                        hotArticleComment = new ArticleComment();
                    }
                    ArrayList<Comment> commentList = hotArticleComment.getCommon_comments();
                    if (commentList == null) {
                        commentList = new ArrayList<Comment>();
                    }
                    // The new comment is placed at index 0 of the common comment list. The page
                    // then receives the raw JSON extra through fn.appendMoreComment.
                    commentList.add(0, newComment);
                    String bundleData = data.getStringExtra(KEY_INTENT_COMMENT_DATA);
                    String jsStr = "javascript:fn.appendMoreComment(" + bundleData + ")";
                    mWebView.loadUrl(jsStr);
                }
            } else if (1001 == resultCode) {
                if (!NetworkUtils.isAnyNetworkConnected(appContext)) {
                    ToastUtils.showError(thisContext, getString(R.string.network_error));
                } else {
                    if (type == 0) {
                        ToastUtils.showFailure(thisContext, getString(R.string.comment_fail));
                    } else if (1 == type) {
                        ToastUtils.showFailure(thisContext, getString(R.string.reply_fail));
                    }
                }
            }
        } else if (requestCode == 260) {
            //关注
            if (resultCode == Activity.RESULT_OK) {
                // The page receives 1 for followed and 0 otherwise, and the author info in
                // mArticle is updated to match.
                boolean isFollowed = data.getBooleanExtra("following", false);
                if (isFollowed) {
                    mWebView.loadUrl("javascript:fn.changeFollowForApp(1)");
                } else {
                    mWebView.loadUrl("javascript:fn.changeFollowForApp(0)");
                }
                //Article修改状态
                Article article = mArticle;
                article.getAuthor_info().setIsFollowed(isFollowed);
            }
        }

    }

    /**
     * 我的评论删除
     *
     * @param position
     */
    public void deleteOwnComment(int position, String oid) {
        if (isFragmentDestroyed()) return;

        // The oid is JSON-quoted. For position 2 and oid "abc" the call is
        // fn.delCommentListForApp(2,"abc"); a null oid becomes "null".
        String jsStr = "javascript:fn.delCommentListForApp(" + position + "," + JSONObject.quote(String.valueOf(oid)) + ")";
        ToutiaoBrowserUtil.evaluateJavascript(mWebView, jsStr, null);
    }

    /**
     * 视频播放点击回调
     */
    @Override
    public void videoclick() {
        // On x86 CPUs playback is refused and only an error toast is shown.
        if (ArchUtils.isX86()){
            ToastUtils.showError(HeadlineApplication.getInstance(),"视频播放不支持x86架构cpu");
        }else {
            if (mMobileNetWorkHintView != null&&containsMobileNetWorkHintView()) {
                mRlVideoOutContainer.removeView(mMobileNetWorkHintView);
            }
            // When the container is hidden, a new play (or a continued one) starts. When it is
            // already visible, the click is passed to any FlVideoParentView child already inside
            // it.
            if (mFlVideo.getVisibility() == View.GONE) {
                mFlVideo.setVisibility(View.VISIBLE);
                // In preview mode the media is built from mArticle once that has loaded. Before
                // that, the preview mediaDataObject from the feed card is used.
                if (mIsVideoFragemt) {
                    try {
                        if (mArticle != null) {
                            MediaDataObject mediaDataObject = new MediaDataObject(mArticle.getVideo().getVideoUrl(), 0, ((ArticleActivity) thisContext).getArticleDataController().getChannel(), false);
                            // Aspect ratio as width over height. For 1280x720 it is 1280/720 ≈
                            // 1.78; it is 0 when either size is zero or negative.
                            mediaDataObject.mRatio = (mArticle.getVideo().getImg_width() > 0 && mArticle.getVideo().getImg_height() > 0) ? (mArticle.getVideo().getImg_width() * 1.0f / mArticle.getVideo().getImg_height()) : 0;
                            mediaDataObject.mForwardInfo = new ForwardDialog.ForwardInfo(mArticle.getTitle(), mArticle.getDesc(), mArticle.getArticle_url(), mArticle.getVideo().getImage(), mArticle.getMid(), mArticle.getOid(), mArticle.getAuthor());
                            mediaDataObject.mForwardInfo.uicode = "10000289";
                            VideoPlayAction2 videoPlayAction = getVideoClickAction(VideoPlayManager.PlayType.NORMAL, mArticle.getVideo().getDuration());
                            VideoPlayManager.getInstance().play(mediaDataObject, mFlVideo, this, false, videoPlayAction);
                            mIvVideoIconPlay.setVisibility(View.GONE);
                        } else {
                            VideoPlayAction2 videoPlayAction = getVideoClickAction(VideoPlayManager.PlayType.NORMAL, mediaDataObject.mDuration);
                            VideoPlayManager.getInstance().play(mediaDataObject, mFlVideo, this, false, videoPlayAction);
                            mIvVideoIconPlay.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any failure, for example an article without a video, hides the container
                        // again, so the next click goes back into the start branch.
                        LogPrinter.logError(TAG, e.toString());
                        mFlVideo.setVisibility(View.GONE);
                    }
                } else {
                    try {
                        // If the player is active on this article's oid, playback continues in
                        // place; otherwise a fresh MediaDataObject is built from mArticle.
                        if (mArticle != null && TextUtils.equals(VideoPlayManager.getInstance().getCurrentVideoId(), mArticleDataController.getOid()) && VideoPlayManager.getInstance().isPlayerActive()) {
                            VideoPlayManager.getInstance().continuePlay(mFlVideo, getActivity(), this, VideoPlayManager.PlayType.NORMAL, "10000289");
                        } else {
                            MediaDataObject mediaDataObject = new MediaDataObject(mArticle.getVideo().getVideoUrl(), 0, ((ArticleActivity) thisContext).getArticleDataController().getChannel(), false);
                            mediaDataObject.mForwardInfo = new ForwardDialog.ForwardInfo(mArticle.getTitle(), mArticle.getDesc(), mArticle.getArticle_url(), mArticle.getVideo().getImage(), mArticle.getMid(), mArticle.getOid(), mArticle.getAuthor());
                            mediaDataObject.mForwardInfo.uicode = "10000289";
                            mediaDataObject.mRatio = (mArticle.getVideo().getImg_width() > 0 && mArticle.getVideo().getImg_height() > 0) ? (mArticle.getVideo().getImg_width() * 1.0f / mArticle.getVideo().getImg_height()) : 0;
                            VideoPlayAction2 videoPlayAction = getVideoClickAction(VideoPlayManager.PlayType.NORMAL, mArticle.getVideo().getDuration());
                            VideoPlayManager.getInstance().play(mediaDataObject, mFlVideo, this, false, videoPlayAction);
                            mIvVideoIconPlay.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        LogPrinter.logError(TAG, e.toString());
                        mFlVideo.setVisibility(View.GONE);
                    }
                }
            } else {
                // The container already shows a player, so the click is handed to its player view.
                for (int i = 0; i < mFlVideo.getChildCount(); i++) {
                    View view = mFlVideo.getChildAt(i);
                    if (view instanceof FlVideoParentView) {
                        view.performClick();
                    }
                }
            }
            LogPrinter.logVerbose("debug_progress_color","FragmentArticle videoclick()");
            VideoPlayManager.getInstance().setProgressDrawable(HeadlineApplication.getInstance().getResources().getDrawable(R.drawable.po_seekbar_in_article));
        }
    }

    private VideoPlayAction2 getVideoClickAction(VideoPlayManager.PlayType playType, int duration) {
        VideoPlayAction2 videoPlayAction = null;
        // Article mode takes oid, mid and uid from mArticle. Preview mode takes oid from
        // mediaDataObject, mid from its forward info, and passes a null uid.
        if (!mIsVideoFragemt) {
            videoPlayAction = new VideoPlayAction2(mArticle.getOid(), "10000289").setPlayInfo(mArticle.getMid(), mArticle.getUid(), playType, duration);
        } else {
            videoPlayAction = new VideoPlayAction2(mediaDataObject.getOid(), "10000289").setPlayInfo(mediaDataObject.mForwardInfo.mid, null, playType, duration);
        }
        return videoPlayAction;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mArticle != null && !TextUtils.isEmpty(mArticle.getOid())) {
            ArticleReadLogInfo logInfo = new ArticleReadLogInfo();
            logInfo.setOid(mArticle.getOid());
            // The WebView scroll offset is saved under the article oid whenever the fragment
            // pauses.
            logInfo.setReadingLocation(mWebView.getScrollY());
            ArticleReadLogDao.getInstance().saveReadLog(logInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 改变系统UI
     */
    @Override
    public void onResume() {
        // The bottom bar state is refreshed for this oid, then the status bar and back arrow are
        // reapplied from the last seek-bar state.
        super.onResume();
        if (mArticle != null) {
            updateBottombarState(mArticle.getOid());
        }
        onSeekBarShowStatusChanged();
    }

    /**
     * 显示视频时，进入沉浸式
     */
    public void processImmersiveMode() {
        // Runs only for video articles: the status bar is hidden on Lollipop and up, the title bar
        // is hidden for B_type 0, and the back arrow is added if missing.
        if (hasVideo()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarUtils.hideStatusBar(mBaseActivity);
            }

            if(mArticleDataController.getB_type() == 0){
                mArticleViewController.getTitlebarLayout().setVisibility(View.GONE);
            }

            addBackViewForVideo();
        }
    }

    @Override
    public void liveclick() {
    }

    private boolean hasVideo() {
        // A fragment counts as video only when the controller's artType equals "videos"; a missing
        // controller means no video.
        return mArticleDataController != null && TextUtils.equals(mArticleDataController.getArtType(), "videos");
    }

    @Override
    public void onSeekBarShowStatusChanged(boolean shown, boolean hasOperation) {
        // Reports with hasOperation set are ignored. Otherwise only an actual change of visibility
        // updates the status bar.
        if (!hasOperation) {
            if (shown != mSeekBarShown) {
                mSeekBarShown = shown;
                onSeekBarShowStatusChanged();
            }
        }
    }

    private void showStatusBar() {
        // Does nothing unless this is a video article whose back arrow exists, so plain articles
        // never change the status bar here.
        if (!hasVideo() || mBackViewForVideo == null) {
            return;
        }
        LogPrinter.logError("debug_status_bar", "FragmentArticle.showStatusBar()");
        StatusBarUtils.showStatusBar(mBaseActivity);
        mBackViewForVideo.setVisibility(View.VISIBLE);
    }

    private void hideStatusBar() {
        if (!hasVideo() || mBackViewForVideo == null) {
            return;
        }
        LogPrinter.logError("debug_status_bar", "FragmentArticle.hideStatusBar()");
        StatusBarUtils.hideStatusBar(mBaseActivity);
        mBackViewForVideo.setVisibility(View.GONE);
    }

    public void onSeekBarShowStatusChanged(){
        LogPrinter.logError("debug_status_bar", "FragmentArticle.onSeekBarShowStatusChanged()");
        // Status bar and back arrow follow the seek bar: both are shown when it is shown and both
        // are hidden when it is hidden.
        if (mSeekBarShown) {
            showStatusBar();
        } else {
            hideStatusBar();
        }
    }

    @Override
    public void onClose() {
        // Hiding the container resets it, so the next videoclick starts a new play and does not
        // pass the click to an old player.
        if (mArticle != null) {
            updateBottombarState(mArticle.getOid());
        }
        //播放结束重置视频播放框
        mFlVideo.setVisibility(View.GONE);
    }

    @Override
    public void onExitFullScreen() {
        if (mArticle != null) {
            updateBottombarState(mArticle.getOid());
        }
        // When the player leaves full screen, immersive mode is restored first and then the status
        // bar is set from the seek-bar state.
        processImmersiveMode();
        onSeekBarShowStatusChanged();
    }

    @Override
    public void onEnterFullScreen() {
        LogPrinter.logError("debug_status_bar", "FragmentArticle.onEnterFullScreen()");
        hideStatusBar();
    }

    @Override
    public void onVideoPause(boolean isTrackingTouch) {
                // The play icon returns only when the pause came from seek-bar dragging.
                if (isTrackingTouch) {
                    mIvVideoIconPlay.setVisibility(View.VISIBLE);
                }
    }

    /**
     * Looks up the bottom bar through the host ArticleActivity and refreshes it for the given oid.
     */
    public void updateBottombarState(String oid) {
        ((ArticleActivity) thisContext).getBottombarController().updateState(oid);
    }

    @Override
    public void onCompletion() {
        // The replay layout is inflated once and reused until removeReplayLayout clears it. Its
        // click listeners are set again on every completion.
        mIvVideoIconPlay.setVisibility(View.GONE);
        //重新播放，分享布局
        if (mVideoReplayLayout == null) {
            mVideoReplayLayout = View.inflate(HeadlineApplication.getInstance(), R.layout.video_layout_play_completion, null);
        }

        // Replay goes through videoclick, so it follows the same x86, hint and
        // container-visibility rules as the first play.
        mVideoReplayLayout.findViewById(R.id.ll_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               videoclick();
            }
        });
        mVideoReplayLayout.findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                if (getActivity() instanceof ArticleActivity) {
                    // Sharing is forwarded only when the activity's bottom bar is a
                    // BottomBarController.
                    IBottomBar bottomBar = ((ArticleActivity) getActivity()).getBottomBarController();
                    if (bottomBar instanceof BottomBarController) {
                        ((BottomBarController) bottomBar).doForward();
                    }
                }
            }
        });
        // Fills the whole player area, covering the finished video.
        mRlVideoOutContainer.addView(mVideoReplayLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void removeReplayLayout() {
        // The view is detached and the reference dropped, so the next completion inflates a new
        // layout.
        if (mVideoReplayLayout != null) {
            mRlVideoOutContainer.removeView(mVideoReplayLayout);
            mVideoReplayLayout = null;
        }
    }

    @Override
    public void onVideoClick() {
    }

    @Override
    public void performPlayVideo(VideoPlayManager.PlayType playType) {
    }

    /**
     * mArticle must be set. The cover goes through LOAD_PIC_VIDEO into the native cover view. A
     * duration in seconds is shown as milliseconds, for example 90 becomes 90000.
     */
    public void locationVideo() {
        Video video = mArticle.getVideo();
        String cover = null;
        if (video != null && !TextUtils.isEmpty(video.getImage())) {
            cover = video.getImage();
            loadImage(0, cover, LOAD_PIC_VIDEO);
        }
        ArticleLive live = mArticle.getLive();
        if (video != null) {
            video.getXaxis();
            video.getYaxis();
            // For a video, the length label shows its formatted duration. For a live item, it
            // shows the playback text when the label is 0 and the live text otherwise.
            mTvVideoLength.setText(DateUtils.formatDuration(video.getDuration() * 1000));
        } else if (live != null) {
            live.getXaxis();
            live.getYaxis();
            if (live.getLabel() == 0) {
                mTvVideoLength.setText(thisContext.getResources().getString(R.string.playback_text));
            } else {
                mTvVideoLength.setText(thisContext.getResources().getString(R.string.live_text));
            }
        }
        // Preview mode only shows the animated container. Article mode shows the inline one and
        // then either waits behind the mobile-data hint or starts playing.
        if (mIsVideoFragemt) {
            mPreRtInjectVideoView.setVisibility(View.VISIBLE);
        } else {
            mRtInjectVideoView.setVisibility(View.VISIBLE);
            if (video != null) {
                // The check uses the videoUrl cached by ArticleInit, not the URL in mArticle.
                if (VideoCacheUtils.shouldPreload(videoUrl)) {

                    MediaDataObject.mMobileNetworkHintViewShowCount++;

                    if (mMobileNetWorkHintView == null) {
                        mMobileNetWorkHintView = new MobileNetWorkHintView(HeadlineApplication.getInstance());

                        mMobileNetWorkHintView.setVideoSize(videoSize);
                        mMobileNetWorkHintView.setListener(new MobileNetWorkHintView.PlayHintListener() {
                            @Override
                            public void onPlayClicked() {
                                videoclick();
                            }

                            @Override
                            public void onNoRemindClicked() {
                                videoclick();
                                MediaDataObject.mMobileNetworkHintViewShowCount = 0;
                                SettingsUtils.getSettingsPrefs().showMobileNetworkHint.put(false).commit();
                            }
                        });
                    }
                    mIvVideoIconPlay.setVisibility(View.GONE);
                    // The reused hint view may still have a parent; Android's addView throws
                    // IllegalStateException for a view that has one, so it is detached first.
                    ViewGroup mobileParent = (ViewGroup) mMobileNetWorkHintView.getParent();
                    if (mobileParent != null) {
                        mobileParent.removeView(mMobileNetWorkHintView);
                    }
                    mRlVideoOutContainer.addView(mMobileNetWorkHintView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                } else {
                    // With no hint needed, playback starts at once through the normal click path.
                    // A live item instead goes to liveclick, which does nothing here.
                    videoclick();
                }

            } else if (live != null) {
                liveclick();
            }
        }
    }

    private boolean containsMobileNetWorkHintView(){
        boolean containsMobileNetWorkHintView = false;
        // Scans the direct children for any MobileNetWorkHintView; nested views are not checked.
        int count = mRlVideoOutContainer.getChildCount();
        for(int i = 0 ; i < count; i ++){
            if(mRlVideoOutContainer.getChildAt(i) instanceof MobileNetWorkHintView){
                containsMobileNetWorkHintView = true;
                break;
            }
        }
        return containsMobileNetWorkHintView;
    }

    /**
     * 刷新页面的关注、评论、相关推荐和文章内容
     *
     * @param article
     */
    public void refreshPage(Article article) {
        // 关注信息
        if (article.getAuthor_info() != null) {
            // Only the parts that are non-null replace those in mArticle. The follow state is sent
            // to the page as 1 or 0.
            mArticle.setAuthor_info(article.getAuthor_info());

            if (article.getAuthor_info().isFollowed) {
                mWebView.loadUrl("javascript:fn.changeFollowForApp(1)");
            } else {
                mWebView.loadUrl("javascript:fn.changeFollowForApp(0)");
            }
        }

        // 评论信息
        if (article.getComments() != null) {
            mArticle.setComments(article.getComments());
        }

        // 相关推荐信息
        if (article.getRarticles() != null) {
            mArticle.setRarticles(article.getRarticles());
        }

        // 文章内容
        if (!isFragmentDestroyed()) {
            // While the fragment is alive, the content is always refreshed: the JSON from
            // JsonUtil.getRefreshArticleContent goes to fn.loadMoreContent.
            String articleContentStr = JsonUtil.getRefreshArticleContent(article.toString());
            final String jsStr = "javascript:fn.loadMoreContent(" + articleContentStr + ")";
            ToutiaoBrowserUtil.evaluateJavascript(mWebView, jsStr, null);
        }
    }

    /**
     * 加载相关文章
     */
    public void loadRelativeArticle(Article article) {

        // Same behavior as loadRarticle, except that the timing log is written even when nothing
        // is pushed.
        if (article != null ) {
            if (!isFragmentDestroyed()) {
                ArticleRelative articleRelative = article.getRarticles();
                if (articleRelative != null && articleRelative.getRarticles() != null && articleRelative.getRarticles().size() > 0) {
                    mArticle.setRarticles(articleRelative);
                    final String jsStr = "javascript:fn.loadRelatedPost(" + articleRelative.toString()
                            + ")";
                    ToutiaoBrowserUtil.evaluateJavascript(mWebView, jsStr, null);
                }
            }
        }
        LogPrinter.logError("article_loading_speed","(加载相关文章）FragmentArticle.loadRelativeArticle: time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));

    }

    /**
     * 加载网络评论
     */
    public void loadComments(Article article) {

        if (article != null ) {
            if (!isFragmentDestroyed()) {
                // Any non-null comment object is stored and sent to fn.loadComment, even one with
                // no comments.
                ArticleComment articleComment = article.getComments();
                if (articleComment != null ) {
                    mArticle.setComments(articleComment);
                    final String jsStr = "javascript:fn.loadComment(" + articleComment.toString()
                            + ")";
                    ToutiaoBrowserUtil.evaluateJavascript(mWebView, jsStr, null);
                }
            }
        }
        LogPrinter.logError("article_loading_speed","（加载评论）FragmentArticle.loadComments: time:"+(System.currentTimeMillis() - BaseCardView.lastClickTime));

    }

    /**
     * 点赞状态改变
     *
     * @param posi
     * @param uuState
     * @param data
     */
    public void likeView(int posi, int uuState, String data) {
        if (!isFragmentDestroyed()) {
            // Position goes in as a quoted string, state as a number and data JSON-quoted. For 4,
            // 1 and "x" the call is fn.changeLikeStateForApp('4',1,"x").
            final String jsStr = "javascript:fn.changeLikeStateForApp("
                    + "'" + String.valueOf(posi) + "'" + ","
                    + String.valueOf(uuState) + ","
                    + JSONObject.quote(String.valueOf(data)) + ")";
            ToutiaoBrowserUtil.evaluateJavascript(mWebView, jsStr, null);
        }
    }

    /**
     * 关注事件回调到JavaScript
     *
     * @param json
     */
    public void followProfile(JSONObject json) {
        // Status 0 means failure: the author is marked unfollowed and a failure message is shown.
        // Any other status posts a follow event for uid, marks the author followed and updates the
        // page.
        int status = json.optInt("status");
        final String msg = json.optString("message");
        String uid = json.optString("uid");
        if (status == 0) {
            mArticle.getAuthor_info().setIsFollowed(false);
            ToastUtils.showSuccess(thisContext, getString(R.string.attention_fail));
        } else {
            //发射关注事件
            de.greenrobot.event.EventBus.getDefault().post(StringTag.createPrimary("10000289", uid));
            mWebView.loadUrl("javascript:fn.changeFollowForApp(1)");

            // This preference is false until the first successful new follow. That case shows the
            // first-success message and sets the preference to true; later follows show the normal
            // message.
            boolean isFirstAttened = SettingsUtils.getSettingsPrefs().hasFollowedBefore.get();

            // A server message equal to the already-followed text wins over the first-follow
            // check.
            if (msg.equals(getString(R.string.has_attentioned))) {
                mArticle.getAuthor_info().setIsFollowed(true);
                ToastUtils.showSuccess(thisContext, getString(R.string.has_attentioned));
            } else {
                if (isFirstAttened) {
                    mArticle.getAuthor_info().setIsFollowed(true);
                    ToastUtils.showSuccess(thisContext, getString(R.string.attention_success));
                } else {
                    mArticle.getAuthor_info().setIsFollowed(true);
                    ToastUtils.showSuccess(thisContext, getString(R.string.attention_first_success));
                    SettingsUtils.getSettingsPrefs().hasFollowedBefore.put(true).commit();
                }
            }
        }
    }

    /**
     * 检测文章模板来源，下载目录中的模板文件足够时不使用apk内置模板
     */
    public void justifyArticleModelSource() {
        try {
            File root = ArticleDownloadManager.getDownloadDir();
            if (root != null && root.exists()) {
                File articleModelFile = ArticleDownloadManager.getArticleDir();
                // The downloaded templates are used only when the article dir holds more than
                // H5_UPDATE_FILE_MIN_SIZE entries, so 3 is too few and 4 is enough. Any exception
                // keeps the built-in templates.
                if (null != articleModelFile && articleModelFile.exists() && articleModelFile.isDirectory() &&
                        articleModelFile.listFiles().length > H5_UPDATE_FILE_MIN_SIZE) {
                    shouldUseNative = false;
                }
            }
        } catch (Exception ex) {
            LogPrinter.logError(TAG, ex.toString());
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Playback stops when the page is swiped away, but only once the view exists.
        if (!isVisibleToUser) {//切走后停止视频播放
            if (isViewCreated){
                VideoPlayManager.getInstance().stopVideo();
            }
        }
    }

    /**
     * LOAD_PIC_ARTICLE and LOAD_PIC_VIDEO are loadImage's pos values: a picture handed to the
     * page, or the native video cover.
     */
    public static final int H5_UPDATE_FILE_MIN_SIZE = 3;
    public static final int LOAD_PIC_ARTICLE = 0;
    public static final int LOAD_PIC_VIDEO = 1;

    /**
     * Returns the player container, which is null until addVideoLayout has run.
     */
    public FrameLayout getmFlVideo() {
        return mFlVideo;
    }
}
