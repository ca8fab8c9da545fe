/*
 * Shows a full-screen picture gallery for one article or fresh-news card. Around it sit a caption
 * panel, a bottom bar for like, collect, comment and forward, and an optional trailing page of
 * recommended pictures. onCreate reads the launch intent and builds the views, then takes the
 * picture list straight from the intent or loads the article from the local cache and, failing
 * that, the network. The parsed article fills articleImages and paragraphTexts, and
 * showImageFragment hands them to the paging fragment, whose page callbacks drive the counters,
 * captions and recommend mode. The inner SwipeLayout wraps the window content so a rightward drag
 * on the first picture, or a vertical drag, can animate the page away and finish it.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.animation.StepScaleAnimation;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.article.event.FeedbackEvent;
import com.sina.app.weiboheadline.article.util.InterpolatorUtil;
import com.sina.app.weiboheadline.article.view.ArticlePhotoShareDialog;
import com.sina.app.weiboheadline.article.view.PreEnterAnimListener;
import com.sina.app.weiboheadline.article.view.PreEnterAnimView;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.dao.cache.ArticleResponseDao;
import com.sina.app.weiboheadline.dao.cache.PageCardInfoDao;
import com.sina.app.weiboheadline.log.ActionRecord;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ImageSwitchAction;
import com.sina.app.weiboheadline.log.action.LikeAction;
import com.sina.app.weiboheadline.log.action.ActionPuicodeOid;
import com.sina.app.weiboheadline.log.action.CommentWriteAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.FeedCardCache;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.request.GetArticleRequest;
import com.sina.app.weiboheadline.request.RecommendPicRequest;
import com.sina.app.weiboheadline.response.RecommendPicResult;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.fragment.ImageViewerFragment;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleContent;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.ArticleResponse;
import com.sina.app.weiboheadline.ui.model.ArticleResult;
import com.sina.app.weiboheadline.ui.model.CardImage;
import com.sina.app.weiboheadline.ui.model.CommentData;
import com.sina.app.weiboheadline.ui.model.ForwardType;
import com.sina.app.weiboheadline.ui.model.ParagraphImage;
import com.sina.app.weiboheadline.ui.model.RecommendPic;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.ui.model.SharedObject;
import com.sina.app.weiboheadline.ui.model.Slide;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.push.util.Md5Utils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.StatusBarUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.video.request.CheckLikedRequest;
import com.sina.app.weiboheadline.view.CommentView;
import com.sina.app.weiboheadline.view.ImageViewerItemView;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.sina.app.weiboheadline.widget.TouchImageView;
import com.sina.app.weiboheadline.widget.roundimage.RoundedImageView;
import com.sina.app.weiboheadline.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import dornerix.android.SdCardUtils;
import dornerix.android.media.MediaScanner;

/**
 * Receives the share dialog's share and save callbacks, the fragment's page-count callback, the
 * inline comment view's result callback and the item view's tap callbacks, so most user events
 * arrive at this one object.
 */
public class ImageViewerActivity extends BaseActivity implements View.OnClickListener, ArticlePhotoShareDialog.DialogOnclickListener, ImageViewerFragment.PageCountListener, CommentView.CommentViewListener, ImageViewerItemView.PageListener {

    /**
     * Also serves as the request tag for the like-state and recommended-picture requests.
     */
    public static final String TAG = ImageViewerActivity.class.getName();

    private RoundedImageView avatarView;
    private TextView infoBarTitle;
    private TextView infoBarContent;
    private TextView infoBarPage;
    private TextView bottomPage;
    private RelativeLayout forwardButton;
    private RelativeLayout commentBar;
    private ImageView commentIcon;
    private TextView commentNum;
    private RelativeLayout collectBar;
    private ImageView collectIcon;
    private TextView likeNumText;
    private RelativeLayout praiseBar;
    private ImageView likeIcon;
    private GeneralTitleView titleBar;
    private ScrollView infoScrollView;
    private View bottomBar;
    private RelativeLayout commentGuide;
    private TextView commentGuideText;
    private ProgressBar loadProgress;
    private View errorLayout;
    private TextView errorText;
    private TextView titleText;
    private View rootView;
    private CommentView commentView;
    /**
     * Built on the first forward tap and reused on later taps, so it keeps the title, summary and
     * picture that were current at that first tap.
     */
    private ForwardDialog.ForwardInfo forwardInfo;
    /**
     * Parsed article response. It stays null until the cache loader or a network listener assigns
     * it, and the like, collect, forward and feedback paths all read it.
     */
    private ArticleResult articleResult;
    /**
     * Gates onClick. It is set once pictures are available, or once any request using
     * errorListener fails, so bottom-bar taps and the error-layout retry are ignored until then.
     */
    private boolean dataLoaded = false;
    /**
     * When this equals 1, gaining window focus expands the pre-enter view.
     */
    public int fromPush;
    private PreEnterAnimView preEnterView;

    /**
     * Read from the intent and passed unchanged to the fragment arguments.
     */
    private int[] picPosition;

    private SwipeLayout swipeLayout;
    /**
     * Direction of the current swipe, set by SwipeLayout when a drag is recognised: 1 for
     * rightward, 3 for downward and 2 for upward. It is read again on release to choose the end
     * animation.
     */
    private int swipeMode;
    /**
     * Updated on every page change. Only while this is true can a rightward drag start a
     * horizontal swipe.
     */
    protected boolean atFirstPic = true;
    protected boolean canSwipeVertical = true;
    /**
     * When false, SwipeLayout starts a swipe only for a touch that goes down inside the left edge
     * strip. onCreate sets it to true.
     */
    protected boolean fullSwipeEnabled = false;

    private FrameLayout preEnterBg;
    private FrameLayout rootFrame;

    /**
     * Zero-based index of the current page. save, share and saveImage use it to pick the URL from
     * articleImages, or from cardImages for fresh news.
     */
    private int picIndex;
    /**
     * Total page count as last reported by the fragment, logged in onPause.
     */
    private int pageCount;
    /**
     * Highest one-based position seen so far, logged in onPause together with pageCount.
     */
    private int maxPage;
    /**
     * Pictures for the article path and the default path; refilled by parseImages when the article
     * is loaded rather than passed in.
     */
    private ArrayList<ArticleImage> articleImages = new ArrayList<ArticleImage>();
    /**
     * Filled only when the activity is opened from fresh news.
     */
    private ArrayList<CardImage> cardImages = new ArrayList<CardImage>();
    /**
     * Replaced by the default recommend request's result. A non-empty list makes the page after
     * the last article image count as the recommend page.
     */
    private ArrayList<RecommendPic> recomPics = new ArrayList<RecommendPic>();
    private ImageViewerFragment imageFragment;
    private boolean fromArticle = false;
    private boolean fromFreshNews = false; // fresh news
    /**
     * One caption per picture, kept index-aligned with articleImages by parseImages. It stays
     * empty when the pictures come from the intent or from img_list.
     */
    private List<String> paragraphTexts = new ArrayList<String>();

    private Animation slideInAnim;
    private Animation slideOutAnim;
    private ObjectAnimator titleShowAnim;
    private ObjectAnimator titleHideAnim;

    private String mid;
    private String wid;
    private String oid;
    private String puicode;
    /**
     * Draft text handed back by the comment editor. It is shown in the guide bar and reused when
     * the inline comment view is reopened.
     */
    private String unsentComment = "";
    private String url;
    private String summary;
    private String title;
    private String articleId;
    /**
     * Whether the user left the bars showing. setRecommendMode records it on entering the
     * recommend page and uses it to restore the bars on leaving.
     */
    private boolean barVisible = true;
    private boolean collected = false;
    private boolean hasLiked = false;

    /**
     * True while the fragment shows the page one past the last article image and recommended
     * pictures exist.
     */
    private boolean inRecommend = false;

    /**
     * 首页进入时卡片的位置信息：[0]为高度，[1]为顶部偏移
     */
    private int[] cardLocation;

    /**
     * Set by SwipeLayout once a swipe-out animation ends, so finish removes the dimmed background
     * and skips the slide-out transition.
     */
    private boolean swipeFinished = false;

    public void setFinishedBySwipe(boolean finished) {
        swipeFinished = finished;
    }

    /**
     * True only when parseImages found at least one picture in slide-type content. It enables
     * captions, bar toggling on tap and the recommended-picture request.
     */
    private boolean hasSlides = false;

    /**
     * Notified when the default recommend request stores new pictures.
     */
    private RecommendListener recommendListener;
    /**
     * Notified instead of finishing when back is tapped on the recommend page.
     */
    private BackListener backListener;

    /**
     * Callback for the recommended pictures that fetchRecommendPics stores when it uses its own
     * listeners.
     */
    public interface RecommendListener {
        public void onRecommendLoaded(ArrayList<RecommendPic> recomPics);
    }

    /**
     * Callback used by the title bar's back button while the recommend page is showing.
     */
    public interface BackListener {
        public void onBackChanged(boolean fromRecommend);
    }

    @Override
    public void finish() {
        // Returns the like state and wid to the caller, so it can update its own like display
        // without another request.
        Intent intent = new Intent();
        intent.putExtra("extra_has_liked", hasLiked);
        intent.putExtra("extra_wid", wid);
        setResult(RESULT_OK, intent);
        // When no other activity sits beneath this one, the main tab is opened so going back does
        // not leave the app empty.
        if (ActivityUtils.hasSingleActivityOnTop()) {
            ActivityUtils.backToMainTab();
        }
        // After a swipe-out the page has already animated off screen, so the dim background layer
        // is removed and no exit transition is requested. Otherwise any running swipe animator is
        // cancelled before finishing.
        if (swipeFinished) {
            swipeLayout.removeBackground();
            super.finish();
            overridePendingTransition(0, 0);
        } else {
            swipeLayout.cancelAnimator();
            super.finish();
            overridePendingTransition(0, R.anim.activity_translation_out);
        }
        // A second transition pair is requested after the branch above, chosen by where the
        // gallery was opened from. SwipeLayout sets fromArticle just before a swipe-driven finish.
        if (fromArticle || fromFreshNews) {
            overridePendingTransition(R.anim.fake_anim, R.anim.activity_fade_out);
        } else {
            overridePendingTransition(R.anim.activity_translation_in, R.anim.activity_translation_out);
        }
    }

    private void readIntent(Bundle savedInstanceState) {
        // A deep-link launch yields only oid, taken from the scheme's pageId parameter. Every
        // other field keeps its default, so such a launch relies on the cached or network article.
        Uri uri = getIntent().getData();
        if (uri != null) {
            SchemeMap schemeMap = CommonUtils2.parseScheme(uri.toString());
            if (schemeMap != null) {
                oid = schemeMap.getParamsMap().get("pageId");
            }
        } else {
            // A normal launch reads every display and tracking field from extras. Missing string
            // extras leave the fields null and missing flags leave them false.
            title = getIntent().getStringExtra("extra_title");
            summary = getIntent().getStringExtra("extra_summary");
            url = getIntent().getStringExtra("extra_url");
            mid = getIntent().getStringExtra("extra_mid");
            oid = getIntent().getStringExtra("extra_oid");
            wid = getIntent().getStringExtra("extra_wid");
            articleId = getIntent().getStringExtra("article_id");
            hasLiked = getIntent().getBooleanExtra("extra_has_liked", false);
            fromArticle = getIntent().getBooleanExtra("key_extra_from_article", false);
            fromFreshNews = getIntent().getBooleanExtra("key_extra_from_fresh_news", false);
            puicode = getIntent().getStringExtra("key_extra_puicode");
            cardLocation = getIntent().getIntArrayExtra("card_location");
            picPosition = getIntent().getIntArrayExtra("key_extra_pic_position");
            fromPush = getIntent().getIntExtra("from_push", 0);
        }

    }

    private void loadCachedArticle() {
        // Runs the database lookup off the main thread. Its onPostExecute either shows the cached
        // article or falls back to the network.
        CachedArticleLoader cachedArticleLoader = new CachedArticleLoader();
        cachedArticleLoader.execute();
    }


    private boolean loadPicListFromIntent() {
        // Returns true when the intent carries a picture list. An empty list still counts, and in
        // that case no article is requested.
        boolean dataInList = false;
        Intent intent = getIntent();
        ArrayList<Parcelable> picList = null;
        // Fresh news uses its own extra key and element type, CardImage. The article path and the
        // default path both read pic_list as ArticleImage.
        if (fromArticle) {
            picList = intent.getParcelableArrayListExtra("pic_list");
        } else if (fromFreshNews) {
            picList = intent.getParcelableArrayListExtra("fresh_news_pic_list");
        } else {
            picList = intent.getParcelableArrayListExtra("pic_list");
        }
        if (picList != null) {
            if (fromArticle) {
                for (int i = 0; i < picList.size(); i++) {
                    articleImages.add((ArticleImage) picList.get(i));
                }
            } else if (fromFreshNews) {
                for (int i = 0; i < picList.size(); i++) {
                    cardImages.add((CardImage) picList.get(i));
                }
            } else {
                for (int i = 0; i < picList.size(); i++) {
                    articleImages.add((ArticleImage) picList.get(i));
                }
            }
            // The starting page defaults to 0 when no index is given.
            picIndex = getIntent().getIntExtra("default_pic_index", 0);
            dataLoaded = true;
            dataInList = true;
        }
        return dataInList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. readIntent must run before initViews, which reads cardLocation and
        // the source flags. initViews must run before initAnimations, which reads the measured
        // layout params of the info panel, bottom bar and title bar.
        super.onCreate(savedInstanceState);
        // Only constructed here. It wraps the window content in onPostCreate, after setContentView
        // has built the view tree.
        swipeLayout = new SwipeLayout(this);
        setContentView(R.layout.activity_imageviewer);

        fullSwipeEnabled = true;
        canSwipeVertical = true;
        readIntent(savedInstanceState);
        setPageActionInfo(new ActionRecord(puicode, "10000289", "图集页"));
        // Registration is paired with the unregister call in onDestroy, and it delivers
        // FeedbackEvent to onEvent.
        EventBus.getDefault().register(this);
        initViews();
        initAnimations();
        bindClickListeners();

        // With a list from the intent the fragment is shown at once. Otherwise the article must be
        // loaded first, because showImageFragment needs articleImages filled.
        boolean dataInList = loadPicListFromIntent();

        if (dataInList) {
            showImageFragment();
        } else {
            loadCachedArticle();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // attach moves the decor's first child into the swipe layout, so it must come after the
        // content view exists. fadeInRoot's end listener, which runs later, depends on the
        // background layer that attach creates.
        swipeLayout.attach(this);
    }

    /**
     * Reads the current display width in pixels through the window manager. SwipeLayout uses it as
     * its horizontal travel distance.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles request code 258 from the comment editor. The same handler also receives results
        // forwarded from the inline CommentView through onCommentViewGone.
        if (requestCode == 258) {
            if (resultCode == RESULT_OK) {
                ToastUtils.showSuccess(thisContext, getString(R.string.comment_success));
                // A sent comment clears the draft and restores the grey placeholder in the guide
                // bar.
                unsentComment = "";
                commentGuideText.setTextColor(Color.parseColor("#afa8bb"));
                commentGuideText.setText(getString(R.string.i_wanna_commet));
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled editor may hand back unsent text. Non-empty text is shown in orange
                // as a draft, and empty text restores the placeholder.
                if (data != null) {
                    unsentComment = data.getStringExtra("unSendComment");
                    if (!TextUtils.isEmpty(unsentComment)) {
                        commentGuideText.setTextColor(Color.parseColor("#ff8c1a"));
                        commentGuideText.setText(unsentComment);
                    } else {
                        commentGuideText.setTextColor(Color.parseColor("#afa8bb"));
                        commentGuideText.setText(getString(R.string.i_wanna_commet));
                    }
                }
            } else if (1001 == resultCode) {

                if (!NetworkUtils.isAnyNetworkConnected(appContext)) {
                    ToastUtils.showError(thisContext, getString(R.string.network_error));
                } else {
                    ToastUtils.showFailure(thisContext, getString(R.string.comment_fail));
                }
            }
        }
    }

    @Override
    public void setStatusBarColor() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.BLACK), 0);
    }

    /**
     * Asks the server whether the current item is liked. A successful response carries data.liked,
     * and failures go to the shared errorListener, which shows the load-error layout.
     */
    public void loadLikeState() {
        CheckLikedRequest likedRequest = new CheckLikedRequest(mid, oid);
        likedRequest.enqueue(TAG, new HttpSuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                handleLiked(obj);
            }

            public void handleLiked(JSONObject jsonObject) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                    // Only a liked value of 1 changes anything. Any other value, or a missing data
                    // object, leaves the current like state as it is.
                    boolean isLiked = dataObject.optInt("liked") == 1;
                    if (isLiked) {
                        likeIcon.setImageResource(R.drawable.text_tabbar_praise_pressed);
                        likeNumText.setTextColor(getResources().getColor(R.color.color_primary_orange));
                        hasLiked = true;
                        // Records the oid locally as liked.
                        SettingsUtils.addLike(oid);
                    }
                }


            }
        }, errorListener);
    }


    /**
     * Sends the article request that refreshes the like count and articleResult, and the
     * like-state request, then sets the collect icon from local state.
     */
    private void loadArticleDetails() {
        requestArticleInfo();
        loadLikeState();

        // For this puicode the item is marked collected and its oid recorded locally, with no
        // login check. Otherwise the icon shows collected only for a logged-in user whose stored
        // set holds the oid.
        if (TextUtils.equals("30000025", puicode)) {
            SettingsUtils.addUid(oid);
            collected = true;
            collectIcon.setImageResource(R.drawable.imageviewer_detail_collect_pressed);
        } else {
            if (BaseConfig.isLoggedIn() && SettingsUtils.containsUid(oid)) {
                collected = true;
                collectIcon.setImageResource(R.drawable.imageviewer_detail_collect_pressed);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Logs the deepest page reached and the total, for example slide:5|number:12 after paging
        // to the fifth of twelve pictures.
        ActionUtils.saveAction(new ImageSwitchAction(oid, puicode, "slide:" + maxPage + "|number:" + pageCount));
    }


    private void initAnimations() {
        // Both bars slide by their combined layout height, so the info panel and the bottom bar
        // leave the screen together. For example, a 120 px panel and a 48 px bar give a 168 px
        // slide.
        int slideDistance = infoScrollView.getLayoutParams().height + bottomBar.getLayoutParams().height;
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        slideInAnim = new TranslateAnimation(0, 0, slideDistance, 0);
        slideInAnim.setDuration(300);
        slideInAnim.setInterpolator(interpolator);
        slideOutAnim = new TranslateAnimation(0, 0, 0, slideDistance);
        slideOutAnim.setDuration(300);
        slideInAnim.setInterpolator(interpolator);

        // The back icon slides in from 44 dp above its resting place and out to the same offset,
        // taking 300 ms each way.
        titleShowAnim = ObjectAnimator.ofFloat(titleBar.getIvBack(), View.TRANSLATION_Y, -DisplayUtils.dpToPx(44), 0);
        titleShowAnim.setDuration(300);
        titleHideAnim = ObjectAnimator.ofFloat(titleBar.getIvBack(), View.TRANSLATION_Y, 0f, -DisplayUtils.dpToPx(44));
        titleHideAnim.setDuration(300);
    }

    private void showImageFragment() {
        // Turns on touch handling for TouchImageView through a static flag.
        TouchImageView.touchEnabled = true;
        imageFragment = new ImageViewerFragment();
        Bundle args = new Bundle();
        // Both picture lists always go into the arguments, and the fromFreshNews flag tells the
        // fragment which one to use.
        args.putSerializable("pic_list", articleImages);
        args.putSerializable("fresh_news_pic_list", cardImages);
        args.putInt("default_pic_index", picIndex);
        args.putBoolean("touch_cancellable", true);
        args.putBoolean("key_extra_from_fresh_news", fromFreshNews);
        args.putIntArray("key_extra_pic_position", picPosition);
        args.putSerializable("recom_pic_list", recomPics);
        imageFragment.setArguments(args);
        // Replaces any fragment already in the container, so a second call, for example after a
        // reload, shows a fresh pager rather than a stacked one.
        getSupportFragmentManager().beginTransaction().replace(R.id.imageViewer, imageFragment, "fragment").commit();

        // Fresh-news cards have no article, so the like and article requests are skipped for them.
        if (!fromFreshNews) {
            loadArticleDetails();
        }

        // Recommended pictures are only requested for slide-type articles. The avatar is hidden in
        // that mode.
        if (hasSlides) {
            requestRecommendPics();
            avatarView.setVisibility(View.GONE);
        }

    }

    private void requestRecommendPics() {
        // Passing null listeners selects the default handling, which stores the result and
        // notifies recommendListener.
        fetchRecommendPics(null, null);
    }

    public void fetchRecommendPics(HttpSuccessListener<RecommendPicResult> successListener, HttpErrorListener errorListener) {
        // Caller-supplied listeners are used only when both are given. In that case the result is
        // not stored in recomPics.
        if (successListener != null && errorListener != null) {
            RecommendPicRequest pRequest = new RecommendPicRequest(6, oid);
            pRequest.enqueue(TAG, successListener, errorListener);
        } else {
            RecommendPicRequest pRequest = new RecommendPicRequest(6, oid);
            pRequest.enqueue(TAG, new HttpSuccessListener<RecommendPicResult>() {

                @Override
                public void onSuccess(RecommendPicResult obj) {
                    handleRecommend(obj);
                }

                public void handleRecommend(RecommendPicResult picResult) {
                    if (picResult != null && picResult.isSucess()) {
                        // Replaces the list reference rather than filling the old one. The
                        // fragment gets the new pictures through recommendListener.
                        recomPics = (ArrayList<RecommendPic>) picResult.data;
                        if (recommendListener != null) recommendListener.onRecommendLoaded(recomPics);
                    } else {
                        LogPrinter.logInfo(TAG, "请求失败");
                    }
                }
            }, new HttpErrorListener() {
                @Override
                public void onError(NetError error) {
                    LogPrinter.logInfo(TAG, error + "");
                }
            });
        }

    }

    private void initViews() {

        // The root frame starts hidden, and fadeInRoot makes it visible when its 500 ms fade-in
        // starts.
        rootFrame = (FrameLayout) findViewById(R.id.rootview);
        rootFrame.setVisibility(View.GONE);
        fadeInRoot();

        infoBarPage = (TextView) findViewById(R.id.imageviewer_info_bar_page);
        avatarView = (RoundedImageView) findViewById(R.id.imageviewer_avatar);
        infoBarTitle = (TextView) findViewById(R.id.imageviewer_info_bar_title);
        infoBarContent = (TextView) findViewById(R.id.imageviewer_info_bar_content);
        bottomPage = (TextView) findViewById(R.id.imageviewer_bottom_page);
        // The compact page counter starts visible only when opened from an article or fresh news.
        if (fromArticle || fromFreshNews) {
            bottomPage.setVisibility(View.VISIBLE);
        }
        forwardButton = (RelativeLayout) findViewById(R.id.imageviewer_bottom_bar_forward);
        commentBar = (RelativeLayout) findViewById(R.id.imageviewer_bottom_bar_comment);
        commentIcon = (ImageView) findViewById(R.id.imageviewer_bottom_bar_comment_comment_icon);
        commentNum = (TextView) findViewById(R.id.imageviewer_bottom_bar_comment_num);
        // Stays hidden until setCommentCount receives a non-zero count.
        commentNum.setVisibility(View.GONE);
        collectIcon = (ImageView) findViewById(R.id.collect_icon);
        collectBar = (RelativeLayout) findViewById(R.id.imageviewer_bottom_bar_collect);
        likeIcon = (ImageView) findViewById(R.id.like_icon);
        praiseBar = (RelativeLayout) findViewById(R.id.imageviewer_bottom_bar_praise);
        likeNumText = (TextView) findViewById(R.id.likeNum);
        initTitleView();
        infoScrollView = (ScrollView) findViewById(R.id.imageviewer_info_scrollview);
        bottomBar = findViewById(R.id.imageviewer_bottom_bar_layout);

        loadProgress = (ProgressBar) findViewById(R.id.loadProgress);
        errorLayout = findViewById(R.id.imageviewer_error_layout);
        errorText = (TextView) findViewById(R.id.tv_image_error);
        titleText = (TextView) findViewById(R.id.tv_title);

        rootView = findViewById(R.id.rl_root);

        commentView = (CommentView) findViewById(R.id.comment_view);

        commentGuide = (RelativeLayout) findViewById(R.id.rl_comment_guide);
        // Opens the inline comment editor preloaded with the unsent draft, so text from a
        // cancelled attempt is kept. The tap is logged first.
        commentGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.saveAction(new CommentWriteAction(oid, "10000289"));
                CommentData data = new CommentData();
                data.reusedComment = unsentComment;
                data.oid = oid;
                data.type = "0";
                data.from = "articleinfo";
                data.mid = mid;
                commentView.setCommentData(data);
                commentView.resetState();
                commentView.setVisibility(View.VISIBLE);
                commentView.setSoftInputVisible(true);
            }
        });
        commentGuideText = (TextView) findViewById(R.id.tv_comment_guide);

        preEnterBg = (FrameLayout) findViewById(R.id.fl_animview_bg);
        preEnterView = (PreEnterAnimView) findViewById(R.id.pre_enter_origin_view);

        // When the caller passed the card's on-screen height and top offset, the main content
        // stays hidden. The pre-enter view is placed exactly over the card, and its end callback
        // reveals the content.
        if (cardLocation != null) {
            rootView.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) preEnterView.getLayoutParams();
            layoutParams.height = cardLocation[0];
            layoutParams.setMargins(0, cardLocation[1], 0, 0);
            preEnterView.setLayoutParams(layoutParams);

        } else {
            preEnterView.setVisibility(View.GONE);
            preEnterBg.setVisibility(View.GONE);
        }

        // Only the end of the pre-enter animation matters: it shows the gallery and hides the
        // backdrop behind the animating card.
        preEnterView.setListener(new PreEnterAnimListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                rootView.setVisibility(View.VISIBLE);
                preEnterBg.setVisibility(View.GONE);
            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onOpened() {

            }
        });


        // Hides the bars only when both source flags are set.
        setBottomVisible(!(fromArticle && fromFreshNews));
    }


    private void initTitleView() {
        titleBar = (GeneralTitleView) findViewById(R.id.gt_title_view);
        // The title text and the right icon are hidden, so only the white back arrow shows on the
        // dark gallery.
        titleBar.setTitleTextVisibility(View.INVISIBLE);
        titleBar.getIvRight().setVisibility(View.GONE);
        titleBar.setRightImageRootViewBackground(null);
        titleBar.setBackBtnImageResource(R.drawable.ic_back_white_landscape);


        // On the recommend page back returns to the article pictures through backListener instead
        // of closing the activity.
        titleBar.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (inRecommend) {
                    if (backListener != null) {
                        backListener.onBackChanged(true);
                    }
                } else {
                    finish();
                }

            }
        });
    }

    private void fadeInRoot() {
        // Fades the root frame from transparent to opaque over 500 ms.
        ObjectAnimator imageFragFadeAnim = ObjectAnimator.ofFloat(rootFrame, View.ALPHA, 0f, 1f);
        imageFragFadeAnim.setDuration(500);
        final TimeInterpolator fadeInInterpolator = InterpolatorUtil.createInterpolator(0);
        imageFragFadeAnim.setInterpolator(fadeInInterpolator);
        imageFragFadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the frame visible only at the animation's start, so it does not flash in
                // at full opacity before the fade.
                if (View.GONE == rootFrame.getVisibility()) {
                    rootFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the fade, the swipe layout's background turns half-transparent black. That
                // dim shows behind the content while it is swiped away.
                swipeLayout.getBackgroundLayer().setBackgroundColor(Color.argb(128, 0, 0, 0));
            }
        });
        imageFragFadeAnim.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Expands only for launches with fromPush equal to 1, and only when focus is gained.
        if (1 == fromPush && hasFocus) {
            preEnterView.expand();
        }
    }

    private void bindClickListeners() {
        // All five views go to onClick, which dispatches on view id and ignores them until
        // dataLoaded is set.
        forwardButton.setOnClickListener(this);
        commentBar.setOnClickListener(this);
        collectBar.setOnClickListener(this);
        praiseBar.setOnClickListener(this);
        errorLayout.setOnClickListener(this);
    }

    private void reloadArticle() {
        // Swaps the error layout for the progress bar and requests the full article.
        // articleListener then caches it and shows the pictures.
        errorLayout.setVisibility(View.GONE);
        loadProgress.setVisibility(View.VISIBLE);
        GetArticleRequest articleRequest = new GetArticleRequest(mid, oid, articleId);
        // Uses the current time as the request tag, so each reload gets its own tag.
        articleRequest.enqueue(System.currentTimeMillis() + "", articleListener, errorListener);
    }


    private void requestArticleInfo() {
        // Fetches the same article but routes it to likesListener, which only refreshes
        // articleResult and the like count. The pictures already shown are left alone.
        GetArticleRequest articleRequest = new GetArticleRequest(mid, oid, articleId);
        articleRequest.enqueue(System.currentTimeMillis() + "", likesListener, errorListener);
    }

    public void showArticle(Article article) {
        // Fills the title, rebuilds the picture and caption lists through parseImages, and takes
        // mid from the article. It reads the articleResult field for the like count, so callers
        // assign that field first.
        this.title = article.getTitle();
        infoBarTitle.setText(title);
        parseImages(article);

        // Overwrites any mid from the intent with the article's value, which is what later comment
        // and like requests send.
        mid = article.getMid();
        setCommentCount(article.getPointsNum());

        setBottomVisible(!(fromArticle && fromFreshNews));

        // The count goes through an int cast for formatting. A count of zero hides the label
        // instead of showing 0.
        long likeNum = articleResult.getData().getLikesNum();
        likeNumText.setText(CommonUtils2.formatCount((int) likeNum));
        if (likeNum == 0) {
            likeNumText.setVisibility(View.INVISIBLE);
        }

    }

    void parseImages(Article article) {
        // Both lists are cleared first, so reparsing replaces rather than appends.
        articleImages.clear();
        paragraphTexts.clear();
        // Slide-type articles are walked paragraph by paragraph. A text paragraph becomes the
        // caption for the pictures after it, and a text-less paragraph contributes its own picture
        // and its slides. For example, text A, then picture P1, then slides S1 "s1" and S2 "s2"
        // yields pictures P1, S1 and S2 with captions A, s1 and s2.
        if (TextUtils.equals(article.getFeedtype(), "slide")) {
            ArrayList<ArticleContent> articleContents = article.getArticleContent();
            int max = articleContents.size();
            String lastText = null;
            for (int i = 0; i < max; i++) {
                ArticleContent content = articleContents.get(i);
                String text = content.getParagraphText();

                // Only text-less paragraphs hold pictures. A paragraph with text is just
                // remembered as the current caption.
                if (TextUtils.isEmpty(text)) {
                    ParagraphImage image = content.getParagraphPic();
                    if (image != null) {
                        String imgUrl = image.getWm700Img().getDes_url();
                        ArticleImage img = new ArticleImage();
                        img.setDes_url(imgUrl);
                        articleImages.add(img);
                        // The caption is the most recent text paragraph seen, or null if no text
                        // came before this picture.
                        paragraphTexts.add(lastText);
                    }
                    // Each slide carries its own caption, which is added at the same index as its
                    // picture.
                    ArrayList<Slide> slides = content.getSlide();
                    if (slides != null && slides.size() > 0) {
                        int smax = slides.size();
                        for (int j = 0; j < smax; j++) {
                            ArticleImage img = new ArticleImage();
                            img.setDes_url(slides.get(j).getPic());
                            articleImages.add(img);
                            paragraphTexts.add(slides.get(j).getText());
                        }
                    }
                } else {
                    // This text stays the caption until a later text paragraph replaces it.
                    lastText = text;
                }
            }
            // Returns with hasSlides set only when the walk produced pictures. A slide-type
            // article with no pictures falls through to img_list.
            if(articleImages.size() > 0){
                hasSlides = true;
                return;
            }
        }
        hasSlides = false;
        // Non-slide articles use the plain image list, with no captions, so paragraphTexts stays
        // empty.
        ArrayList<ArticleImage> images = article.getImg_list();
        articleImages.addAll(images);
    }

    public void showArticleResult(ArticleResult articleResult) {
        // Shows only the data part of the response.
        showArticle(articleResult.getData());
    }

    private void setBottomVisible(boolean visible) {
        // Hiding also hides the title bar's back icon, while showing does not restore it.
        if (visible) {
            bottomBar.setVisibility(View.VISIBLE);
            infoScrollView.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
            infoScrollView.setVisibility(View.GONE);
            titleBar.getIvBack().setVisibility(View.GONE);
        }
    }

    private void setCommentCount(String commentCount) {
        // Parses the count as an int, and a non-numeric string throws from Integer.parseInt. An
        // empty or null string leaves the label unchanged.
        if (!TextUtils.isEmpty(commentCount)) {
            int count = Integer.parseInt(commentCount);
            if (count == 0) {
                commentNum.setVisibility(View.GONE);
            } else if (count < 10000) {
                commentNum.setVisibility(View.VISIBLE);
                commentNum.setText(count + "");
            } else {
                commentNum.setVisibility(View.VISIBLE);
                // Counts of 10000 or more show whole ten-thousands with the localized suffix. For
                // example, 23456 shows 2 followed by that suffix.
                int tenThousands = count / 10000;
                commentNum.setText(tenThousands + getString(R.string.ten_thousand));
            }
        }
    }

    private void showParagraph(int index) {
        String text;
        try {
            // An index with no caption, such as the recommend page one past the last picture, is
            // caught and treated as empty text, which hides the content line.
            text = paragraphTexts.get(index);
        } catch (Exception e) {
            e.printStackTrace();
            text = "";
        }
        if (TextUtils.isEmpty(text)) {
            infoBarContent.setVisibility(View.GONE);
        } else {
            infoBarContent.setVisibility(View.VISIBLE);
            infoBarContent.setText(text);
        }
    }

    /**
     * 切换页面
     *
     * @param position 当前是第几张图片 第一张为1
     */
    @Override
    public void onPageCountChanged(int position, int total) {
        // Converts the fragment's one-based position to the zero-based picIndex used for URL
        // lookups.
        picIndex = position - 1;
        String fullCount = position + " / " + total;
        String text = position + "";
        int countLen = text.length();
        // For position 3 of 12 the text is "3 / 12". countLen is 1, so " / 12" from index 1 on is
        // drawn at 70% size, and indices 0 to 1, the digit plus the following space, are coloured
        // orange.
        SpannableString pageSpan = buildPageSpan(0.7f, fullCount, countLen);
        pageSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_primary_orange)), 0, countLen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoBarPage.setText(pageSpan);
        bottomPage.setText(pageSpan);
        if (hasSlides) {
            showParagraph(picIndex);
        }
        // Only the first picture allows the rightward swipe-to-close in SwipeLayout.
        if (picIndex == 0) {
            atFirstPic = true;
        } else {
            atFirstPic = false;
        }
        pageCount = total;
        // Keeps the highest position ever reached, for the onPause log.
        maxPage = maxPage < position ? position : maxPage;

        // With 8 article pictures and recommendations loaded, position 9 is the recommend page.
        // Any other position leaves recommend mode.
        if (recomPics.size() != 0 && position == articleImages.size() + 1) {
            inRecommend = true;
        } else {
            inRecommend = false;
        }
        setRecommendMode(inRecommend);

        // Each new page scrolls the caption panel back to its top.
        if (infoScrollView.getScrollY() != 0) {
            infoScrollView.scrollTo(0, 0);
        }

    }

    private SpannableString buildPageSpan(float smallTextFraction, String fullCount, int index) {
        // Shrinks everything from index to the end to smallTextFraction of the normal size,
        // leaving the leading page number at full size.
        SpannableString pageSpan = new SpannableString(fullCount);
        pageSpan.setSpan(new RelativeSizeSpan(smallTextFraction), index, pageSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return pageSpan;
    }

    public String saveImage(File file) {
        // Runs on the ImageSaveTask background thread and copies the downloaded file into the
        // NewsDigest folder on external storage. It returns a marker string that onPostExecute
        // turns into a toast: nosdcard, existed, noremainsize, an empty string on failure, or the
        // saved file's absolute path.
        if (!SdCardUtils.isSdCardAvailable()) {
            return "nosdcard";
        }
        String imgUrl;
        // Picks the URL of the current page from the list that matches the source.
        if (!fromFreshNews) {
            imgUrl = articleImages.get(picIndex).getDes_url();
        } else {
            imgUrl = cardImages.get(picIndex).getDesUrl();
        }
        boolean isGif = FileUtils.isGifUrl(imgUrl);
        File dir = new File(Environment.getExternalStorageDirectory() + "/NewsDigest");
        // The file name is the MD5 hex of the URL, with .gif when the URL is a GIF and .jpg
        // otherwise. Saving the same picture twice therefore yields existed instead of a second
        // copy.
        File image = new File(dir, Md5Utils.md5Hex(imgUrl) + (isGif ? ".gif" : ".jpg"));
        try {
            if (image.exists()) {
                return "existed";
            }
            // Saves only if the folder exists or can be created, and only when the downloaded file
            // is present.
            if (dir.exists() || dir.mkdirs()) {
                if (file != null && file.exists()) {
                    // Refuses when the download is larger than the free space that FileUtils
                    // reports.
                    if (file.length() > FileUtils.getAvailableSize()) {
                        return "noremainsize";
                    }
                    SdCardUtils.copyFile(file, image);// 拷贝
                    // Asks the media scanner to index the new file so it shows up in the gallery.
                    MediaScanner.scanFile(this, Uri.fromFile(image));
                    return image.getAbsolutePath();
                } else {
                    return "";
                }
            } else {
                return "";
            }
        } catch (IOException e) {
            // A failed copy deletes the partial target, so a later attempt is not reported as
            // existed.
            image.delete();
        }
        return "";
    }


    @Override
    public void onClick(View v) {
        // All taps are ignored until dataLoaded is set. That includes the error-layout retry,
        // which becomes usable because errorListener sets the flag.
        if (dataLoaded) {
            switch (v.getId()) {
                case R.id.imageviewer_bottom_bar_praise:
                    toggleLike();
                    break;
                case R.id.imageviewer_bottom_bar_collect:
                    collectArticle();
                    break;
                case R.id.imageviewer_bottom_bar_comment:
                    openComments("article2:manypictures");
                    break;
                case R.id.imageviewer_bottom_bar_forward:
                    forwardArticle();
                    break;
                case R.id.imageviewer_error_layout:
                    reloadArticle();
                    break;
            }
        }
    }

    /**
     * 收藏文章
     */
    private void collectArticle() {
        // Ignores rapid repeat taps and offline taps. It also does nothing until articleResult has
        // been loaded.
        if (UiUtils.isRapidClick()) return;
        if (!NetworkUtils.isAnyNetworkConnected(HeadlineApplication.getInstance())) {
            ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
            return;
        }
        // articleResult can still be null after the intent path shows pictures, until
        // likesListener or a cache load assigns it.
        if (articleResult == null) {
            return;
        }
        if (BaseConfig.isLoggedIn()) {
            // A logged-in user toggles at once. The icon updates first, then the new state goes to
            // VideoInteractionUtils.collect.
            collected = !collected;
            setCollected(collected);
            VideoInteractionUtils.collect(oid, collected, thisContext, "10000289", "");
        } else {

            // A logged-out user is sent to login first. On success the item is always collected,
            // never uncollected.
            ActivityLoginDelegate.login(HeadlineApplication.getInstance().getCurrentActivity(), new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo result) {
                    int delay = 0;
                    HeadlineApplication application = HeadlineApplication.getInstance();
                    // A login result limit of 200 shows a success toast and delays the collect
                    // call by 2000 ms. Otherwise the call is posted with no delay.
                    boolean isLimit = result.getLimit() == 200;
                    ActionUtils.saveAction(new LoginSuccessAction("10000289"));
                    if (isLimit) {
                        ToastUtils.showSuccess(application, application.getString(R.string.login_success));
                        delay = 2000;
                    }
                    // The runnable reads collected when it runs, after the lines below have set it
                    // to true, so it sends a collect even if the flag was false before login.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoInteractionUtils.collect(oid, collected, thisContext, "10000289", "");
                        }
                    }, delay);
                    collected = true;
                    setCollected(collected);
                }

                @Override
                public void onLoginFail(LoginResultInfo result) {
                    HeadlineApplication application = HeadlineApplication.getInstance();
                    boolean isLimit = result.getLimit() == 200;
                    if (isLimit) {
                    }
                    if (!NetworkUtils.isAnyNetworkConnected(application)) {
                        ToastUtils.showError(application, application.getString(R.string.network_error));
                    } else {
                        ToastUtils.showFailure(application, application.getString(R.string.share_fail));
                    }
                }
            });
        }
    }

    public void setCollected(boolean collect) {
        // Both states play the same 1.5, 0.8, 1 scale pulse on the icon, and only the image
        // differs.
        collected = collect;
        if (collected) {
            collectIcon.setImageResource(R.drawable.imageviewer_detail_collect_pressed);
            collectIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1f));
        } else {
            collectIcon.setImageResource(R.drawable.imageviewer_detail_collect);
            collectIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1f));
        }
    }


    private void forwardArticle() {
        try {
            // Returns quietly until an article is loaded. Any exception while building or showing
            // the dialog is caught and only printed.
            if (articleResult == null || articleResult.getData() == null) return;
            if (forwardInfo == null) {
                Article article = articleResult.getData();
                String title = this.title;
                String summary = article.getDesc();
                // A slide gallery uses the first picture's caption as the share summary instead of
                // the article description.
                if(paragraphTexts.size() > 0) {
                    summary = paragraphTexts.get(0);
                }

                // An empty picture list throws here, and the catch below swallows it, so no dialog
                // appears.
                String picUrl = articleImages.get(0).getDes_url();
                String url = article.getArticle_url();
                String oid = this.oid;
                forwardInfo = new ForwardDialog.ForwardInfo(title, summary, picUrl, url, oid);
                forwardInfo.uicode = "10000289";
                forwardInfo.extra = "article2:manypictures";
            }
            ForwardDialog forwardDialog = ForwardDialog.create(this);

            // Adds a feedback entry to the dialog. The dialog's feedback choice comes back as a
            // FeedbackEvent to onEvent.
            forwardDialog.addType(ForwardType.FEEDBACK);
            forwardDialog.setForwardInfo(forwardInfo);
            forwardDialog.refreshViews();

            forwardDialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void openComments(String extra) {
        // Opens the comment list for this mid and oid only when a network is connected. The extra
        // string labels the entry point.
        if (!NetworkUtils.isAnyNetworkConnected(getApplicationContext())) {
            ToastUtils.showError(thisContext, getString(R.string.network_error));
            return;
        }
        Intent intent = new Intent(this, DiscussActivity.class);
        intent.putExtra("mid", mid);
        intent.putExtra("oid", oid);
        intent.putExtra("extra", extra);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_start_in, R.anim.anim_start_out);
    }


    /**
     * 图集时显示或者隐藏底栏，否则关闭页面
     */
    @Override
    public void onSingleClick() {
        // On a slide gallery a tap toggles the bars and remembers the choice in barVisible. On a
        // plain gallery a tap closes the page.
        if (hasSlides) {
            if (bottomBar.isShown()) {
                hideBottomBar();
                barVisible = false;
            } else {
                showBottomBar();
                barVisible = true;
            }
        } else {
            this.finish();
        }
    }

    @Override
    public void onLongClick() {
        // Shows the save or share dialog only while the activity is alive. Below API 17 that is
        // checked with isFinishing, because isDestroyed only exists from API 17 on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? !thisContext.isFinishing() : !thisContext.isDestroyed()) {
            ArticlePhotoShareDialog shareDialog = new ArticlePhotoShareDialog(thisContext);
            shareDialog.setDialogOnclickListener(this);
            shareDialog.show();
        }
    }


    public void setRecommendMode(boolean inRecommend) {
        // Entering the recommend page records whether the bars were showing, swaps in the
        // recommend title and snaps the back icon into place.
        if (inRecommend) {
            barVisible = bottomBar.isShown();
            titleText.setText(getResources().getText(R.string.recommend_pic));
            titleBar.getIvRight().setVisibility(View.GONE);
            titleBar.getIvBack().setVisibility(View.VISIBLE);

            // A zero duration makes the show animation jump straight to its end, so the back icon
            // is in place at once. Leaving resets it to 300 ms for normal bar toggling.
            titleShowAnim.setDuration(0);
            titleShowAnim.start();

            // If the bars were showing they are hidden for the recommend page. If not, the compact
            // counter is hidden as well.
            if (barVisible) {
                bottomBar.setVisibility(View.GONE);
                infoScrollView.setVisibility(View.GONE);
            } else {
                bottomPage.setVisibility(View.GONE);
            }
        } else {
            // Leaving restores the full bars only for a slide gallery whose bars were showing.
            // Otherwise only the compact counter shows, and a non-slide gallery also hides the
            // back icon.
            titleShowAnim.setDuration(300);
            titleText.setText("");

            if (barVisible && hasSlides) {
                bottomPage.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                infoScrollView.setVisibility(View.VISIBLE);
                titleBar.getIvBack().setVisibility(View.VISIBLE);
            } else {
                bottomPage.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                infoScrollView.setVisibility(View.GONE);
                if (!hasSlides) {
                    titleBar.getIvBack().setVisibility(View.GONE);
                }
            }
        }
    }


    private void showBottomBar() {
        // The compact counter and the full bars are shown alternately: showing the bars hides the
        // counter, and hideBottomBar does the reverse.
        bottomPage.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        infoScrollView.setVisibility(View.VISIBLE);
        infoScrollView.startAnimation(slideInAnim);
        bottomBar.startAnimation(slideInAnim);
        titleShowAnim.start();
        ActionUtils.saveAction(new ActionPuicodeOid(oid, puicode, "tapy:display"));
    }

    private void hideBottomBar() {
        // The slide-out animation is started before the views are marked gone, so the bars animate
        // while leaving. The visibility change is logged as an action.
        bottomBar.startAnimation(slideOutAnim);
        infoScrollView.startAnimation(slideOutAnim);
        bottomPage.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        infoScrollView.setVisibility(View.GONE);
        titleHideAnim.start();
        ActionUtils.saveAction(new ActionPuicodeOid(oid, puicode, "tapy:hide"));
    }


    private void toggleLike() {
        // Ignores rapid repeat taps and offline taps. Every tap past these checks is logged as a
        // like action, whatever the login state.
        if (UiUtils.isRapidClick()) return;

        if (!NetworkUtils.isAnyNetworkConnected(getApplicationContext())) {
            ToastUtils.showError(thisContext, getString(R.string.network_error));
            return;
        }

        ActionUtils.saveAction(new LikeAction(oid, "article2:manypictures", "10000289"));

        if (BaseConfig.isLoggedIn()) {
            // A logged-in user toggles locally first, then sends a like with share or a cancel.
            // Only a cancel shows a confirmation toast.
            hasLiked = !hasLiked;
            if (hasLiked) {
                updateLikeUi(hasLiked);
                VideoInteractionUtils.praiseWithShare(oid, this, "10000289", "");
            } else {
                updateLikeUi(hasLiked);
                VideoInteractionUtils.cancelPraise(oid);
                ToastUtils.showSuccess(getApplicationContext(), getResources().getString(R.string.already_cancel));
            }
        } else {
            // A logged-out user is sent to login. Success always ends in a like, sent after a 2000
            // ms delay when the result limit is 200.
            ActivityLoginDelegate.login(HeadlineApplication.getInstance().getCurrentActivity(), new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo result) {
                    int delay = 0;
                    HeadlineApplication application = HeadlineApplication.getInstance();
                    boolean isLimit = result.getLimit() == 200;
                    ActionUtils.saveAction(new LoginSuccessAction("10000289"));
                    if (isLimit) {
                        ToastUtils.showSuccess(application, application.getString(R.string.login_success));
                        delay = 2000;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VideoInteractionUtils.praiseWithShare(oid, ImageViewerActivity.this, "10000289", "");
                        }
                    }, delay);
                    // Set after the runnable is posted but before it runs, so the UI updates at
                    // once while the like request goes out later.
                    hasLiked = true;
                    updateLikeUi(hasLiked);
                }

                @Override
                public void onLoginFail(LoginResultInfo result) {
                    HeadlineApplication application = HeadlineApplication.getInstance();
                    boolean isLimit = result.getLimit() == 200;
                    if (isLimit) {
                    }
                    if (!NetworkUtils.isAnyNetworkConnected(application)) {
                        ToastUtils.showError(application, application.getString(R.string.network_error));
                    } else {
                        ToastUtils.showFailure(application, application.getString(R.string.share_fail));
                    }
                }
            });

        }
    }

    @Override
    public void share() {
        // Sharing needs the WeChat app. When it is missing, only a toast is shown and nothing is
        // downloaded.
        final IWXAPI wxApi = WXEntryActivity.getWXInstance(thisContext);
        if (wxApi.isWXAppInstalled()) {
            String imgUrl;
            if (!fromFreshNews) {
                imgUrl = articleImages.get(picIndex).getDes_url();
            } else {
                imgUrl = cardImages.get(picIndex).getDesUrl();
            }
            ImageLoaderManager.getInstance().downloadFile(thisContext, imgUrl, new SimpleTarget<File>() {


                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    shareFile(resource, glideAnimation);
                }

                public void shareFile(File file, GlideAnimation<? super File> glideAnimation) {
                    try {
                        // The downloaded file is sent whole as emoji data, with a thumbnail built
                        // from the same file. A read failure is only printed.
                        byte[] thumbData = SharedObject.getThumb(file, thisContext);
                        byte[] bitmapData = FileUtils.readBytes(new FileInputStream(file));
                        WXEmojiObject emoji = new WXEmojiObject();
                        emoji.setEmojiData(bitmapData);
                        WXMediaMessage msg = new WXMediaMessage(emoji);
                        msg.title = "来自新闻摘要";
                        msg.description = "emoji";
                        msg.thumbData = thumbData;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.message = msg;
                        // The transaction id gets a timestamp suffix so each request is distinct.
                        // The scene sends it to a chat session.
                        req.transaction = "emotion" + System.currentTimeMillis();
                        req.scene = SendMessageToWX.Req.WXSceneSession;

                        wxApi.sendReq(req);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            });

        } else {
            Toast.makeText(thisContext, R.string.wx_not_installed_yet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void save() {
        // Downloads the current page's picture through the image loader and hands the file to
        // ImageSaveTask. Either a loader failure or an exception here shows the save-failed toast.
        try {
            String downUrl;
            if (!fromFreshNews) {
                downUrl = articleImages.get(picIndex).getDes_url();
            } else {
                downUrl = cardImages.get(picIndex).getDesUrl();
            }
            // The callback arrives after the download. picIndex is read before the request is
            // made, so paging during the download does not change which picture is saved.
            ImageLoaderManager.getInstance().downloadFile(thisContext, downUrl, new SimpleTarget<File>() {
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    e.printStackTrace();
                    ToastUtils.showWarning(thisContext, getString(R.string.image_savefail));
                }

                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    saveToGallery(resource, glideAnimation);
                }

                public void saveToGallery(File file, GlideAnimation<? super File> glideAnimation) {
                    ImageSaveTask imageSaveTask = new ImageSaveTask();
                    imageSaveTask.execute(file);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showWarning(thisContext, getString(R.string.image_savefail));
        }
    }

    /**
     * 图片保存task
     */
    class ImageSaveTask extends AsyncTask<File, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The collect icon is disabled while the save runs and re-enabled in onPostExecute.
            if (collectIcon != null) {
                collectIcon.setEnabled(false);
            }
        }

        @Override
        protected String doInBackground(File... params) {
            // Returns the failure marker when no fragment was ever shown. Otherwise it runs
            // saveImage in the background.
            if (imageFragment == null) {
                return "";
            } else {
                return saveImage(params[0]);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Maps each marker from saveImage to a warning toast. Any other string is a saved
            // path, and only its folder is shown.
            if ("nosdcard".equals(result)) {
                ToastUtils.showWarning(thisContext, getString(R.string.pls_insert_sdcard));
            } else if ("noremainsize".equals(result)) {
                ToastUtils.showWarning(thisContext, getString(R.string.have_no_enough_external_space));
            } else if ("".equals(result)) {
                ToastUtils.showWarning(thisContext, getString(R.string.image_savefail));
            } else if ("existed".equals(result)) {
                ToastUtils.showWarning(thisContext, getString(R.string.str_existed));
            } else {
                // For a result of /storage/x/NewsDigest/ab.jpg the toast names
                // /storage/x/NewsDigest.
                ToastUtils.showWarning(thisContext, getString(R.string.image_saveto) + new File(result).getParent());
            }

            if (collectIcon != null) {
                collectIcon.setEnabled(true);
            }
        }
    }

    @Override
    public void onCommentViewGone(int requestCode, int resultCode, Intent data) {
        // Routes the inline comment view's result through the same handler used for the editor
        // activity, so both update the draft and toasts the same way.
        onActivityResult(requestCode, resultCode, data);
    }


    public void updateLikeUi(boolean hasLiked) {
        // Updates the icon, the count label and the stored like count of articleResult by one in
        // either direction. articleResult must be loaded. For example, a stored 9 becomes 10 when
        // liked and shows formatCount(10).
        if (hasLiked) {
            likeIcon.setImageResource(R.drawable.imageviewer_detail_praise_pressed);
            likeIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1f));
            long likeNum = articleResult.getData().getLikesNum();

            likeNumText.setText(CommonUtils2.formatCount((int) (likeNum + 1)));
            likeNumText.setTextColor(getResources().getColor(R.color.color_primary_orange));
            likeNumText.setVisibility(View.VISIBLE);

            // Storing the new count keeps a second toggle consistent: liking 9 stores 10, and
            // unliking then shows and stores 9.
            articleResult.getData().setLikesNum(likeNum + 1);
        } else {
            likeIcon.setImageResource(R.drawable.imageviewer_detail_praise);
            likeIcon.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1f));
            // Unliking reduces the stored count by one and turns the label white.
            long likeNum = articleResult.getData().getLikesNum();
            likeNumText.setText(CommonUtils2.formatCount((int) likeNum - 1));
            likeNumText.setText(likeNumText.getText().toString());
            likeNumText.setTextColor(Color.WHITE);
            articleResult.getData().setLikesNum(likeNum - 1);
            // When the count reaches zero, for example from 1 to 0, the label is hidden instead of
            // showing 0.
            if (likeNum - 1 == 0) {
                likeNumText.setVisibility(View.INVISIBLE);
            }

        }

    }

    public void setFromArticle(boolean fromArticle) {
        // Called by SwipeLayout just before a swipe-driven finish, so finish picks the fade-out
        // transition pair.
        this.fromArticle = fromArticle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so events stop after the activity is gone.
        EventBus.getDefault().unregister(this);
    }


    public void onEvent(FeedbackEvent event) {
        // Handles the feedback choice from the forward dialog by submitting feedback for the
        // loaded article's oid and mid. It reads articleResult, which the forward path checks for
        // null before showing the dialog.
        Article article = articleResult.getData();
        ActivityUtils.submitArticleFeedback(article.getOid(), article.getMid(), this, "10000289");
    }


    public void setRecommendListener(RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }


    /**
     * Shared failure handler for the article, reload, like-state and article-info requests. Any of
     * them failing shows the load-error layout with its retry tap, and sets dataLoaded so that tap
     * is accepted.
     */
    HttpErrorListener errorListener = new HttpErrorListener() {
        @Override
        public void onError(NetError error) {
            dataLoaded = true;
            loadProgress.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            String network_error = getResources().getString(R.string.imageviewer_load_error);
            errorText.setText(network_error);
        }
    };

    /**
     * Handles the full article load started by reloadArticle. It hides the progress bar, treats
     * error code 20003 as a deleted item, and otherwise parses, caches and shows the article.
     */
    HttpSuccessListener<JSONObject> articleListener = new HttpSuccessListener<JSONObject>() {

        @Override
        public void onSuccess(JSONObject obj) {
            handleArticle(obj);
        }

        public void handleArticle(JSONObject articleObject) {
            Gson gson = new Gson();
            loadProgress.setVisibility(View.GONE);
            try {
                int errorCode = articleObject.optInt("error_code");
                if (20003 == errorCode) {// 正文以及摘要被删除
                    errorLayout.setVisibility(View.VISIBLE);
                    String delete = getResources().getString(R.string.imageviewer_deleted);
                    errorText.setText(delete);
                    // A deleted item's oid is added to the feed card cache's id set, and its
                    // cached headline row is removed.
                    FeedCardCache.cardIds.add(oid);
                    PageCardInfoDao.getInstance().deleteHeadlineById(oid);
                    return;
                }
                // Parses the whole JSON into ArticleResult with Gson. A parse error or a missing
                // data object throws into the catch below, which shows the load-error layout.
                articleResult = gson.fromJson(articleObject.toString(), ArticleResult.class);
                Article article = articleResult.getData();
                // Caches the raw response by oid with the current time, so the next open can use
                // CachedArticleLoader without the network.
                ArticleResponseDao.getInstance().insertArticle(oid, articleObject.toString(), String.valueOf(0), System.currentTimeMillis());
                // The article must be shown first. parseImages fills articleImages and hasSlides,
                // and showImageFragment reads both for its arguments and for the recommend
                // request.
                showArticleResult(articleResult);
                showImageFragment();
                dataLoaded = true;

            } catch (Exception e) {
                // A malformed body, or any other exception, shows the load-error layout, and the
                // progress bar stays hidden.
                e.printStackTrace();
                dataLoaded = true;
                errorLayout.setVisibility(View.VISIBLE);
                String network_error = getResources().getString(R.string.imageviewer_load_error);
                errorText.setText(network_error);
            }
        }
    };


    /**
     * Handles requestArticleInfo's response. It only refreshes articleResult and the like count,
     * leaving the picture list alone. A deleted item or any exception returns quietly.
     */
    HttpSuccessListener<JSONObject> likesListener = new HttpSuccessListener<JSONObject>() {

        @Override
        public void onSuccess(JSONObject obj) {
            handleLikes(obj);
        }

        public void handleLikes(JSONObject articleObject) {
            Gson gson = new Gson();
            try {
                int errorCode = articleObject.optInt("error_code");
                if (20003 == errorCode) {// 正文以及摘要被删除
                    return;
                }
                // Replaces articleResult, which lets collect, forward and like work on galleries
                // whose pictures came from the intent.
                articleResult = gson.fromJson(articleObject.toString(), ArticleResult.class);
                if (articleResult == null || articleResult.getData() == null) return;

                long likeNum = articleResult.getData().getLikesNum();
                likeNumText.setText(CommonUtils2.formatCount((int) likeNum));
                if (likeNum == 0) {
                    likeNumText.setVisibility(View.INVISIBLE);
                } else {
                    likeNumText.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Loads the cached response for oid on a background thread and shows it on the main thread. A
     * missing, empty or unparsable cache falls back to a network reload.
     */
    public class CachedArticleLoader extends AsyncTask<Void, Void, ArticleResponse> {


        @Override
        protected ArticleResponse doInBackground(Void... params) {
            return loadFromDb();
        }

        @Override
        protected void onPostExecute(ArticleResponse response) {
            applyCached(response);
        }

        protected ArticleResponse loadFromDb() {
            return ArticleResponseDao.getInstance().queryResponseById(oid);
        }

        protected void applyCached(ArticleResponse response) {
            // A cache row without content counts as missing, so it also triggers reloadArticle.
            if (response != null && response.getContent() != null) {
                Gson gson = new Gson();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.getContent());
                    articleResult = gson.fromJson(jsonObject.toString(), ArticleResult.class);
                    Article article = articleResult.getData();
                    article.setContent(article, response.getContent());
                    errorLayout.setVisibility(View.GONE);
                    showArticleResult(articleResult);
                    showImageFragment();
                    dataLoaded = true;
                } catch (Exception e) {
                    // Any failure while parsing or showing the cached article falls back to the
                    // network. That includes JSON errors and a null data object.
                    reloadArticle();
                }

            } else {
                reloadArticle();
            }
        }
    }

    /**
     * A frame inserted between the window decor and the activity content. It draws a
     * half-transparent background layer and a left shadow behind the content, watches touches for
     * swipe gestures, and moves or fades the content and picture layer, finishing the activity
     * once a swipe-out animation completes.
     */
    public class SwipeLayout extends FrameLayout {

        Activity activity;

        /**
         * Obtained when a swipe starts and recycled when the finger is lifted, so it exists only
         * for the duration of one swipe.
         */
        VelocityTracker velocityTracker;

        /**
         * The down and start coordinates are re-based when a swipe is recognised. lastX and lastY
         * hold the previous point, so each move applies only the change since then.
         */
        float downX;
        float downY;
        float startX;
        float startY;
        float lastX;
        float lastY;

        /**
         * Separate coordinates for onInterceptTouchEvent, used to measure the vertical drag when
         * deciding whether a scrollable child should get the gesture.
         */
        float interceptDownX;
        float interceptDownY;
        float interceptLastX;
        float interceptLastY;

        /**
         * The running back or out animator. cancelAnimator removes its listeners before
         * cancelling, so a cancelled swipe-out does not finish the activity.
         */
        ObjectAnimator animator;

        /**
         * Panel that holds the picture layer while it is dragged. The picture layer moves back
         * into rootView when the finger is lifted.
         */
        private ViewGroup panelLayout;

        private ViewGroup rootView;

        /**
         * The picture container moved by vertical swipes, with the mask fading alongside it.
         */
        private View imageLayout;
        private View maskView;

        /**
         * Bottom child painted half-transparent black once the root fade-in ends. It shows through
         * as the content is dragged and is removed on a swipe finish.
         */
        private View backgroundLayer;

        /**
         * 是否处于滑动状态
         */
        boolean isSwiping = false;

        /**
         * Set when a drag passes the slop without matching any allowed direction. It blocks swipe
         * detection until the finger is lifted or the gesture is cancelled.
         */
        boolean isBlocked = false;
        /**
         * 阴影Drawable
         */
        private Drawable shadowDrawable;

        /**
         * 左侧边缘可触发滑动的宽度，dp 与 px
         */
        int shadowDpWidth = 16;
        /**
         * Edge strip width in pixels, replaced in attach by 16 dp times the display density. For
         * example, density 3 gives 48 px.
         */
        int shadowWidth = 72;

        /**
         * 屏幕宽度
         */
        int screenWidth = 1080;
        /**
         * 最小滑动距离
         */
        int touchSlop = ViewConfiguration.get(HeadlineApplication.getInstance()).getScaledTouchSlop();
        /**
         * 可滑动动画的时长
         */
        private final int durationMs = 200;


        /**
         * 当前内容
         */
        View contentView;

        boolean touched = false;

        /**
         * Needs attach before use. Until then shadowDrawable, contentView and the layer fields are
         * null.
         */
        public SwipeLayout(Context context) {
            super(context);
        }


        public View getBackgroundLayer() {
            return backgroundLayer;
        }

        /**
         * Reads the shadow drawable, the edge width and the screen width, then reparents the
         * decor's current content into this layout and puts this layout into the decor in its
         * place.
         */
        public void attach(Activity act) {
            shadowDrawable = act.getResources().getDrawable(R.drawable.left_shadow);
            shadowWidth = (int) (shadowDpWidth * act.getResources().getDisplayMetrics().density);
            activity = act;
            screenWidth = ImageViewerActivity.getScreenWidth(activity);
            setClickable(true);
            // The decor's first child is taken as the whole activity content and moved under this
            // frame with match-parent size, above a new background view that reuses the old layout
            // params.
            ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
            contentView = decor.getChildAt(0);
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            ViewGroup.LayoutParams newLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //remove above decor
            decor.removeView(contentView);


            backgroundLayer = new View(activity);
            addView(backgroundLayer, lp);
            addView(contentView, newLp);
            decor.addView(this, lp);

            // These lookups run on the activity after the reparenting, so they find views inside
            // the moved content.
            imageLayout = act.findViewById(R.id.imageViewer);
            maskView = act.findViewById(R.id.v_black_background);

            rootView = (ViewGroup) act.findViewById(R.id.rl_root);
            panelLayout = (ViewGroup) act.findViewById(R.id.fl_panel);
        }

        @Override
        protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
            // After each child is drawn, the shadow drawable is painted just left of the content's
            // current x, over the child's height. It follows the content as the content slides
            // right.
            boolean ret = super.drawChild(canvas, child, drawingTime);
            //draw shadow
            int shadowWidth = shadowDrawable.getIntrinsicWidth();
            int left = (int) getContentX() - shadowWidth;
            int right = left + shadowWidth;
            shadowDrawable.setBounds(left, child.getTop(), right, child.getBottom());
            shadowDrawable.draw(canvas);
            return ret;
        }

        @Override
        public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
            LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout dispatchTouchEvent:|" + ev.getAction());
            // Every new gesture clears isSwiping, so each touch decides afresh whether to swipe.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                isSwiping = false;
            }

            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                LogPrinter.logVerbose("image_viewer_touch", "----------------------------------------------------------------------------------------------------------------------");
            }
            // Direction detection runs only while no swipe is active, nothing is blocked, and
            // either the first picture is showing or vertical swipes are allowed. Events still
            // reach super afterwards, so children see the gesture until interception starts.
            if ((atFirstPic || canSwipeVertical) && !isSwiping && !isBlocked) {
                if (fullSwipeEnabled) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = ev.getX();
                            downY = ev.getY();
                            startX = downX;
                            startY = downY;
                            lastX = downX;
                            lastY = downY;
                            break;

                        case MotionEvent.ACTION_MOVE:

                            float dX = ev.getX() - downX;
                            float dY = ev.getY() - downY;
                            // Waits until the squared distance exceeds 0.8 times the squared touch
                            // slop. For example, a slop of 24 px needs more than about 21.5 px of
                            // movement.
                            if (dX * dX + dY * dY > touchSlop * touchSlop * 0.8) {// 滑动距离超过最小识别距离

                                boolean noVerticalMove = dY == 0;
                                boolean mostlyHorizontal = Math.abs(dX / dY) > 1;
                                boolean rightward = dX >= 0;
                                // A rightward drag on the first picture that is more horizontal
                                // than vertical, or has no vertical movement at all, starts swipe
                                // mode 1. The start point moves to the current position so the
                                // content follows from here.
                                if (atFirstPic && (dY == 0 || Math.abs(dX / dY) > 1) && dX >= 0) {
                                    //滑动至右边
                                    downX = ev.getX();
                                    downY = ev.getY();
                                    startX = downX;
                                    startY = downY;
                                    LogPrinter.logVerbose("image_viewer_touch", " canSwipe true dx >= 0");
                                    LogPrinter.logVerbose("image_viewer_touch", "canSwipe success reason:" + noVerticalMove + mostlyHorizontal + rightward);
                                    isSwiping = true;
                                    //初始化交互速度检测实例
                                    velocityTracker = VelocityTracker.obtain();
                                    swipeMode = 1;
                                } else if (canSwipeVertical && (dX == 0 || Math.abs(dX / dY) < 1)) {
                                    if (dY > 0) {
                                        //上下滑动滑动至下边
                                        downX = ev.getX();
                                        downY = ev.getY();
                                        startX = downX;
                                        startY = downY;
                                        LogPrinter.logVerbose("image_viewer_touch", " canSwipe true dy > 0");
                                        LogPrinter.logVerbose("image_viewer_touch", "canSwipe success reason:" + noVerticalMove + mostlyHorizontal + rightward);
                                        isSwiping = true;
                                        //初始化交互速度检测实例
                                        velocityTracker = VelocityTracker.obtain();
                                        swipeMode = 3;
                                    } else if (dY < 0) {
                                        //上下滑动滑动至上边
                                        downX = ev.getX();
                                        downY = ev.getY();
                                        startX = downX;
                                        startY = downY;
                                        LogPrinter.logVerbose("image_viewer_touch", " canSwipe true dy < 0");
                                        LogPrinter.logVerbose("image_viewer_touch", "canSwipe success reason:" + noVerticalMove + mostlyHorizontal + rightward);
                                        isSwiping = true;
                                        //初始化交互速度检测实例
                                        velocityTracker = VelocityTracker.obtain();
                                        swipeMode = 2;
                                    }
                                } else {
                                    LogPrinter.logVerbose("image_viewer_touch", "canSwipe false");
                                    LogPrinter.logVerbose("image_viewer_touch", "canSwipe false reason:" + noVerticalMove + mostlyHorizontal + rightward);
                                    LogPrinter.logVerbose("image_viewer_touch", "canSwipe false reason:currentX" + ev.getX() + "|downX" + downX);
                                    LogPrinter.logVerbose("image_viewer_touch", "canSwipe false reason:dx=" + dX);
                                    LogPrinter.logVerbose("image_viewer_touch", "canSwipe false reason:dx/dy=" + Math.abs(dX / dY));
                                    // Any other direction, such as a leftward drag or a rightward
                                    // drag away from the first picture, blocks further detection
                                    // for this gesture. The fragment can then page normally.
                                    isBlocked = true;

                                }
                            } else {
                                LogPrinter.logVerbose("image_viewer_touch", "没有达到最小识别距离");
                            }
                            break;
                        default:
                            break;
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < shadowWidth) {
                    // In edge mode a touch that goes down within the left strip starts a swipe at
                    // once, without waiting for movement.
                    LogPrinter.logVerbose("image_viewer_touch", "canSwipe false reason:else if");
                    isSwiping = true;
                    //初始化交互速度检测实例
                    velocityTracker = VelocityTracker.obtain();
                }
            }

            // The block is lifted only at the end of a gesture.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                isBlocked = false;
            }

            // The event always reaches the normal dispatch, which calls onInterceptTouchEvent and
            // the child views.
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Takes over the gesture once dispatchTouchEvent has marked a swipe, unless a child
            // under the finger can still scroll in the drag's direction.
            LogPrinter.logVerbose("image_viewer_touch", "onInterceptTouchEvent:" + isSwiping);
            int action = ev.getAction();
            LogPrinter.logVerbose("image_viewer_touch", "onInterceptTouchEvent:" + action);
            // While swiping, the last point is kept current, so the first move delta in
            // onTouchEvent starts from where interception began.
            if (isSwiping) {
                lastX = ev.getX();
                lastY = ev.getY();
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    interceptDownX = interceptLastX = ev.getX();
                    interceptDownY = interceptLastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = ev.getX();
                    float currentY = ev.getY();
                    // If a child can scroll for this vertical drag, the reference point moves to
                    // the current position and the event is left to the child. A scrolled list is
                    // therefore scrolled rather than swiped away.
                    float dy = currentY - interceptDownY;
                    // 子View可以纵向滚动时不拦截
                    if (dy != 0 && canChildScroll(this, false, (int) dy, (int) currentX, (int) currentY)) {
                        interceptDownX = currentX;
                        interceptDownY = currentY;
                        return false;
                    }
                    break;
                default:
                    break;
            }
            // Otherwise the swipe flag decides interception, and from then on events go to
            // onTouchEvent.
            return isSwiping;
        }

        /**
         * Walks the views under x, y from the topmost child down, shifting the coordinates into
         * each child's space. It returns true if any view other than the starting one can scroll
         * vertically in the direction opposite to dy. A downward finger move with positive dy
         * checks whether content can scroll back toward its top.
         */
        protected boolean canChildScroll(View view, boolean checkV, int dy, int x, int y) {
            if (view instanceof ViewGroup) {
                final ViewGroup group = (ViewGroup) view;
                final int scrollX = view.getScrollX();
                final int scrollY = view.getScrollY();
                final int count = group.getChildCount();
                // Count backwards - let topmost views consume scroll distance
                // first.
                for (int i = count - 1; i >= 0; i--) {
                    // A child counts only if the point lies inside its bounds after adding the
                    // parent's scroll offset.
                    final View child = group.getChildAt(i);
                    if (x + scrollX >= child.getLeft()
                            && x + scrollX < child.getRight()
                            && y + scrollY >= child.getTop()
                            && y + scrollY < child.getBottom()
                            && canChildScroll(child, true, dy, x + scrollX
                            - child.getLeft(), y + scrollY - child.getTop())) {
                        return true;
                    }
                }
            }

            // The top-level call passes checkV as false, so this layout's own scroll state never
            // counts.
            return checkV && ViewCompat.canScrollVertically(view, -dy);
        }


        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:" + isSwiping);
            if (isSwiping) {
                //添加交互事件进行滑动速度检测
                velocityTracker.addMovement(event);
                // Every event during a swipe feeds the velocity tracker before being handled, so
                // the release velocity covers the whole drag.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        startX = downX;
                        startY = downY;
                        lastX = downX;
                        lastY = downY;
                        return super.onTouchEvent(event);
                    case MotionEvent.ACTION_MOVE:
                        startX = event.getX();
                        startY = event.getY();
                        // The delta is taken from the previous event, so the content moves by the
                        // same distance as the finger between events.
                        float dx = startX - lastX;
                        float dy = startY - lastY;
                        // The picture layer moves out of the root into the panel while the drag is
                        // in progress. The parent check keeps a repeated move from adding it
                        // twice.
                        rootView.removeView(imageLayout);
                        if (imageLayout.getParent() == null) {
                            panelLayout.addView(imageLayout);
                        }
                        // Mode 1 moves the whole content right and clamps it at x = 0, so it
                        // cannot be dragged left past its home.
                        if (1 == swipeMode) {
                            if (getContentX() + dx < 0) {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setContentX(0)");
                                setContentX(0);
                            } else {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setContentX(getContentX() + dx)" + (getContentX() + dx));
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setContentX(getContentX() + dx)getContentX:" + getContentX() + "dx:" + dx);
                                setContentX(getContentX() + dx);
                            }
                        } else if (3 == swipeMode) {
                            // Mode 3 moves the picture layer by dy. Both branches apply the same
                            // update.
                            if (getImageLayoutY() + dy < 0) {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(0)");
                                setImageLayoutY(getImageLayoutY() + dy);
                            } else {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(getImageLayoutY() + dy)" + (getImageLayoutY() + dy));
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(getImageLayoutY() + dy)getImageLayoutY:" + getImageLayoutY() + "dy:" + dy);
                                setImageLayoutY(getImageLayoutY() + dy);
                            }
                        } else if (2 == swipeMode) {
                            // Mode 2 moves the picture layer by dy, clamped at the layout height.
                            if (getImageLayoutY() + dy > getHeight()) {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(0)");
                                setImageLayoutY(getHeight());
                            } else {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(getImageLayoutY() + dy)" + (getImageLayoutY() + dy));
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(getImageLayoutY() + dy)getImageLayoutY:" + getImageLayoutY() + "dy:" + dy);
                                setImageLayoutY(getImageLayoutY() + dy);
                            }
                        }
                        // The current point becomes the reference for the next move.
                        lastX = startX;
                        lastY = startY;

                        return super.onTouchEvent(event);
                    case MotionEvent.ACTION_UP:
                        // On release the picture layer returns to the root container. A cancel
                        // skips this and goes straight to the end handling below.
                        panelLayout.removeView(imageLayout);
                        if (imageLayout.getParent() == null) {
                            rootView.addView(imageLayout);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    default:
                        return super.onTouchEvent(event);
                }

                // The second call sets the velocities read below: pixels per second, capped at
                // 20000 in magnitude.
                velocityTracker.computeCurrentVelocity(10000);
                //计算速度
                velocityTracker.computeCurrentVelocity(1000, 20000);
                // Clears the flag before any end animation starts, so the next gesture begins
                // detection again.
                isSwiping = false;
                //指定速度阈值，超过该阈值手指快速自动追加动画
                int HORIZONTAL_VELOCITY_THRESHOLD = screenWidth / 200 * 1000;
                if (1 == swipeMode) {

                    if (Math.abs(velocityTracker.getXVelocity()) > HORIZONTAL_VELOCITY_THRESHOLD) {
                        //水平滑动初始速度大于阈值，根据速度方向判断完成回弹还是结束
                        LogPrinter.logInfo("image_viewer_touch", "aaaaaa");
                        flingHorizontal(velocityTracker.getXVelocity());
                    } else {
                        // A slow release more than a third of the way across ends the page. For
                        // example, on a 1080 px screen that means beyond 360 px. Otherwise the
                        // content springs back.
                        if (getContentX() > screenWidth / 3) {
                            LogPrinter.logInfo("image_viewer_touch", "bbbbb");
                            animateOut(false, true, false);
                        } else {
                            LogPrinter.logInfo("image_viewer_touch", "cccccc");
                            animateBack(false, true);
                        }
                    }
                } else if (3 == swipeMode) {
                    if (Math.abs(velocityTracker.getYVelocity()) > HORIZONTAL_VELOCITY_THRESHOLD) {
                        //垂直滑动初始速度大于阈值，根据速度方向判断完成回弹还是结束
                        LogPrinter.logInfo("image_viewer_touch", "Mode_BOTTOM aaaaaa");
                        flingVertical(velocityTracker.getYVelocity());
                    } else {
                        // A slow downward release beyond one sixth of the screen height slides the
                        // picture off the bottom. Otherwise it returns to 0.
                        if (getImageLayoutY() > BaseConfig.screenHeight / 6) {
                            LogPrinter.logInfo("image_viewer_touch", "Mode_BOTTOM bbbbb");
                            animateOut(false, false, true);
                        } else {
                            LogPrinter.logInfo("image_viewer_touch", "Mode_BOTTOM cccccc");
                            animateBack(false, false);
                        }
                    }
                } else if (2 == swipeMode) {
                    if (Math.abs(velocityTracker.getYVelocity()) > HORIZONTAL_VELOCITY_THRESHOLD) {
                        //垂直滑动初始速度大于阈值，根据速度方向判断完成回弹还是结束
                        LogPrinter.logInfo("image_viewer_touch", "Mode_TOP aaaaaa");
                        flingVertical(velocityTracker.getYVelocity());

                    } else {
                        // A slow upward release beyond one sixth of the screen height upward
                        // slides the picture off the top. Otherwise it returns to 0.
                        if (getImageLayoutY() < -BaseConfig.screenHeight / 6) {
                            LogPrinter.logInfo("image_viewer_touch", "Mode_TOP bbbbb");
                            animateOut(false, false, false);
                        } else {
                            LogPrinter.logInfo("image_viewer_touch", "Mode_TOP cccccc");
                            animateBack(false, false);
                        }
                    }
                }
                //释放
                velocityTracker.recycle();
            }
            // The event also goes to FrameLayout's own handling, which this layout made clickable
            // in attach.
            return super.onTouchEvent(event);
        }

        public void cancelAnimator() {
            // Listeners are removed before cancelling, because cancelling an ObjectAnimator also
            // ends it, which would otherwise run animateOut's finish listener.
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }

        public void setContentX(float x) {
            // The animators target the property names contentX and ImageLayoutY, which
            // ObjectAnimator resolves to this setter and setImageLayoutY by name. Renaming either
            // setter breaks the animations. Positions are cut to whole pixels, and the frame is
            // redrawn so the shadow follows.
            contentView.setX((int) x);
            invalidate();
        }

        public void setImageLayoutY(float y) {
            imageLayout.setY((int) y);
            // The page fades as the picture moves. With a 1920 px tall screen the fade span is 320
            // px, so y = 160 or y = -160 gives alpha 0.5, and |y| = 320 gives 0.
            float alpha = 1 - Math.abs(imageLayout.getY()) / (BaseConfig.screenHeight / 6);
            rootView.setAlpha(alpha);
            maskView.setAlpha(alpha);
            backgroundLayer.setAlpha(alpha);
            invalidate();
        }

        public float getContentX() {
            return contentView.getX();
        }

        public float getImageLayoutY() {
            return imageLayout.getY();
        }

        private void animateBack(boolean specifyDuration, boolean isHorizontalMovement) {
            // Animates back to 0 over 200 ms by default. With specifyDuration the time scales with
            // the distance left; for example contentX 540 on a 1080 px screen gives 100 ms.
            cancelAnimator();
            int duration = 200;
            if (isHorizontalMovement) {
                animator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), 0);
                if (specifyDuration) {
                    // A short distance gives a short time. contentX 300 on 1080 px gives 55 ms,
                    // which the floor below raises to 100.
                    duration = (int) (getContentX() * 200 / screenWidth);
                } else {
                    duration = 200;
                }
            } else {
                animator = ObjectAnimator.ofFloat(this, "ImageLayoutY", getImageLayoutY(), 0);
                if (specifyDuration) {
                    duration = (int) (getImageLayoutY() * 200 / BaseConfig.screenHeight);
                } else {
                    duration = 200;
                }
            }
            // Every back or out animation lasts at least 100 ms.
            if (duration < 100) {
                duration = 100;
            }
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }

        private void animateOut(boolean specifyDuration, boolean isHorizontalMovement, boolean isBottomUp) {
            int duration = 200;
            cancelAnimator();
            if (isHorizontalMovement) {
                // Slides the content off to the right, or the picture off the bottom or top, then
                // finishes the activity in the end listener. With specifyDuration the time is
                // proportional to the distance remaining.
                animator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), screenWidth);
                if (specifyDuration) {
                    duration = (int) ((screenWidth - getContentX()) * 200 / screenWidth);
                } else {
                    duration = 200;
                }
            } else {
                if (isBottomUp) {
                    animator = ObjectAnimator.ofFloat(this, "ImageLayoutY", getImageLayoutY(), BaseConfig.screenHeight);
                    if (specifyDuration) {
                        duration = (int) ((BaseConfig.screenHeight - getImageLayoutY()) * 200 / BaseConfig.screenHeight);
                    } else {
                        duration = 200;
                    }
                } else {
                    animator = ObjectAnimator.ofFloat(this, "ImageLayoutY", getImageLayoutY(), -BaseConfig.screenHeight);
                    if (specifyDuration) {
                        duration = (int) ((BaseConfig.screenHeight + getImageLayoutY()) * 200 / BaseConfig.screenHeight);
                    } else {
                        duration = 200;
                    }
                }
            }
            if (duration < 100) {
                duration = 100;
            }
            animator.setDuration(duration);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Skips the finish if the activity is already finishing. Otherwise it marks
                    // the swipe finish and sets fromArticle before calling finish, which selects
                    // the instant exit and the fade-out pair.
                    if (!activity.isFinishing()) {
                        swipeFinished = true;
                        if (activity instanceof ImageViewerActivity) {
                            ((ImageViewerActivity) activity).setFromArticle(true);
                        }
                        activity.finish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }

        private void flingHorizontal(float velocity) {
            // For a rightward fling the content springs back only if both its current x and its
            // projected x, velocity times 200 ms, stay under half the width. For example, x 200
            // and 6000 px/s project to 1400 on a 1080 px screen, so it slides out in (1080 - 200)
            // * 200 / 1080 = 162 ms. A leftward fling slides out only when both values are past
            // half.
            if (velocity > 0) {
                //当前位置与按速度预估的位置都未超过屏幕1/2时回弹，否则滑出
                if (getContentX() < screenWidth / 2 && velocity * durationMs / 1000 + getContentX() < screenWidth / 2) {
                    animateBack(false, true);
                } else {
                    animateOut(true, true, false);
                }
            } else {
                //反向滑动
                //当前位置与按速度预估的位置都超过屏幕1/2时滑出，否则回弹
                if (getContentX() > screenWidth / 2 && velocity * durationMs / 1000 + getContentX() > screenWidth / 2) {
                    animateOut(false, true, false);
                } else {
                    animateBack(true, true);
                }
            }
        }

        private void flingVertical(float velocity) {
            // A downward fling springs back only if both the current and the projected y stay
            // under half the screen height. Otherwise it slides off the bottom, with time scaled
            // to the distance remaining.
            if (velocity > 0) {
                //当前位置与按速度预估的位置都未超过屏幕1/2时回弹，否则滑出
                if (getImageLayoutY() < BaseConfig.screenHeight / 2 && velocity * durationMs / 1000 + getImageLayoutY() < BaseConfig.screenHeight / 2) {
                    animateBack(false, false);
                } else {
                    animateOut(true, false, velocity > 0);
                }
            } else {
                //反向滑动
                if (getImageLayoutY() < -BaseConfig.screenHeight / 2 || velocity * durationMs / 1000 + getImageLayoutY() < -BaseConfig.screenHeight / 2) {
                    // An upward fling slides off the top when either the current or the projected
                    // y is beyond half the screen height upward. Otherwise it springs back, with
                    // the time scaled to its distance.
                    animateOut(false, false, velocity > 0);
                } else {
                    animateBack(true, false);
                }
            }
        }


        public void removeBackground() {
            // Called by finish after a swipe-out, so the dim layer does not remain visible during
            // the instant exit.
            this.removeView(backgroundLayer);
        }
    }

}
