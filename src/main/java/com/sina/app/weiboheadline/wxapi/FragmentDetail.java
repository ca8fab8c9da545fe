/*
 * Shows one news article as a WebView header above a ListView of famous and normal comments, with
 * a title bar and toolbar that fade as the list scrolls. init starts GetLocalArticleTask, which
 * renders a cached copy or falls back to getArticleFromNetwork; both paths end in initPage. The
 * WebView's onPageFinished then requests related articles, both comment lists and the like state.
 * Toolbar taps drive liking, commenting, font size and sharing to Weibo or WeChat through the
 * host's communicateWithActivity callbacks. Every Volley request is tagged TAG, so onStop cancels
 * them together.
 */
package com.sina.app.weiboheadline.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.animation.StepScaleAnimation;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.manager.ImageCacheManager;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.ui.activity.CommentActivity;
import com.sina.app.weiboheadline.ui.activity.ImageViewerActivity;
import com.sina.app.weiboheadline.ui.activity.ShareActivity;
import com.sina.app.weiboheadline.ui.activity.SourcePageActivity;
import com.sina.app.weiboheadline.ui.adapter.CommentAdapter;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleContent;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.ArticleResponse;
import com.sina.app.weiboheadline.ui.model.ArticleResult;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.CommentList;
import com.sina.app.weiboheadline.ui.model.Rarticle;
import com.sina.app.weiboheadline.ui.model.RelatedArticles;
import com.sina.app.weiboheadline.ui.notification.NotificationMgr;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.Constants;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.utils.ThumbnailUtils;
import com.sina.app.weiboheadline.widget.VerticalSeekBar;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.statistic.WBS;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for toolbar clicks, the font seek bar, comment-list taps, list
 * scrolling and Weibo share results; the host activity must also implement
 * communicateWithActivity, which onAttach casts it to.
 */
public class FragmentDetail extends Fragment implements View.OnClickListener, IWeiboHandler.Response, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, CommentAdapter.OnSofaClickListener, CommentAdapter.OnReplyClickListener {
    public static final String TAG = "FragmentDetail";
    private static final int FLING_MIN_Y_DISTANCE = 30;
    /**
     * Horizontal back-swipe distance in dp; onFling converts it with DisplayUtils.dpToPx, while
     * the velocity and vertical limits are compared unconverted.
     */
    private static final int FLING_MIN_DISTANCE = 120;
    private static final int FLING_MIN_VELOCITY = 200;
    public static final String EACH_PAGE_COMMENT = "10";
    /**
     * Matched in onActivityResult together with the literal code 2 that shareByWeibo uses for
     * ShareActivity; any other code is ignored there.
     */
    public static final int REQUEST_CODE_FOR_COMMENT = 1;
    public static final int REQUEST_CODE_FOR_PUSH = 3;
    public static final String WEIBO_PACKAGE_NAME = "com.sina.weibo";
    public static final String WEIBO_DOWNLOAD_URL = "http://apps.example/appdetail.php?appID=YOUR_APP_ID";
    public static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";

    /**
     * Starts as an empty Article rather than null and is replaced by the parsed network or cached
     * data; it can become null when a parsed result carries no data, which is why the toolbar
     * handlers check it.
     */
    private Article mArticle = new Article();
    private ImageView mBack;
    private ImageView mLoginView;
    private View mRootView;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mToolbarLayout;
    private RelativeLayout mForwardView;
    public RelativeLayout mForwardWeiboLayout;
    public RelativeLayout mForwardWeixinLayout;
    public RelativeLayout mForwardFriendLayout;
    private RelativeLayout mCommentView;
    private RelativeLayout mLikeView;
    private RelativeLayout moreView;
    private ImageView mForwardImg;
    private ImageView mCommentImg;
    private ImageView mLikeImg;
    private ImageView moreImg;
    private ImageView moreArrow;
    public RelativeLayout mForwardLayout;
    private RelativeLayout mFontLayout;
    private RelativeLayout mErrorLayout;
    private RelativeLayout mLoginLayout;


    private WebView mWebView;
    private WebSettings mSettings;
    private Bundle mBundle;
    private VerticalSeekBar mSeekBar;
    private String mFontSize;
    /**
     * Static, assigned from getActivity() in onCreate; init uses it for the notification manager
     * and the list onScroll uses it for its network check.
     */
    private static Context mContext;
    /**
     * Screen width in dp computed in init and written into the template's %innerWidth% placeholder
     * by initPage.
     */
    private float mInnerWidth;
    private View mBackRootView;
    private communicateWithActivity mInterface;
    private TextView mCommentTitleTextView;
    /**
     * Created in init; onActivityCreated relies on init having run before it hands a restored
     * intent to handleWeiboResponse.
     */
    IWeiboShareAPI weiboAPI = null;
    private String mid;
    private String mObjectId;
    private boolean isLiked = false;
    public ImageView mForwardArrow;
    /**
     * Set when a Weibo share is requested; if the user must log in first, loginSuccess sees it,
     * runs shareByWeibo again and clears it, and loginFail only clears it.
     */
    private boolean isSharingWeibo = false;
    private View mLoadingView;
    private String mCommentNum;
    private String ImageUrl;
    /**
     * When true, loginSuccess skips both the quick-login branch and the success toast; it is reset
     * to false afterwards and by loginFail.
     */
    public boolean toast;
    private WXEntryActivity2.MyOnTouchListener mTouchListener;
    /**
     * Marks a like tapped while logged out; loginSuccess sends likeArticle for it and clears it,
     * loginFail only clears it.
     */
    private boolean isPraisingArticle = false;
    private CommentAdapter mAdapter;
    /**
     * Draft text CommentActivity returned as unSendComment; it is passed back as reusedComment on
     * the next launch and emptied once a comment posts.
     */
    private String mReusedComment = "";
    private boolean isLikeArticle = false;
    private int mDensity;
    private ArrayList<ArticleImage> mImageList = new ArrayList<ArticleImage>();
    /**
     * First element of CommonUtils2.sortArticleIds over all loaded normal comments, sent as max_id
     * when loadMoreNormalComment asks for the next page.
     */
    private String mNormalCommentMaxId;
    private ArrayList<Comment> mFamousComments = new ArrayList<Comment>();
    private ArrayList<Comment> mNormalComments = new ArrayList<Comment>();
    /**
     * Static; set by a tap on a comment row, read by the context menu and commentArticle for reply
     * extras, and cleared after CommentActivity or the image viewer is launched.
     */
    public static Comment mSelectComment;
    private boolean isSelectMyComment = false;
    /**
     * Direction flag set by the gesture onScroll and the comments button; the list onScroll hides
     * the bars while it is true and shows them while it is false, and load-more requires it.
     */
    private boolean isScrollUp = false;
    private boolean isLongClick = false;
    private Comment mDeleteComment;
    private String mHtmlContent = "";
    /**
     * Lets the first loadMoreNormalComment call pass without a request, since onPageFinished
     * already fetches the first comment page.
     */
    private boolean mFirstEnter = true;
    public boolean mFromComment = false;
    /**
     * True until a normal-comment page arrives with entries; while true the list onScroll never
     * triggers load-more.
     */
    private boolean isNoComment = true;
    /**
     * Static; when CommentActivity returns RESULT_OK, onActivityResult puts this comment at the
     * top of the famous list.
     */
    public static Comment mNewComment;
    private String mFirstPicUrl = "";
    private boolean isContextMenuOpen = false;
    /**
     * Transaction ids of the last WeChat chat and timeline shares, compared with resp.transaction
     * in wxResp.
     */
    private String mShareWeixinTransaction = "";
    private String mShareFriendTransaction = "";
    ListView mListView;
    private boolean isScrollToBottom = false;
    private boolean isLoadMore;
    private View mFooterView;
    private TextView mFooterTextView;
    /**
     * Last state from onScrollStateChanged; load-more fires only while it equals
     * SCROLL_STATE_FLING.
     */
    private int mListViewScrollState = 0;
    private String mCategory;
    private String mArticleType;

    private int mScrollY;
    /**
     * Page height in px reported by the template through changeFontSize; onProgressChanged
     * reapplies it to the WebView's layout params after each font change.
     */
    private int mWebViewHeight;
    public static final String PUSH_TS = "push_ts";
    public boolean showCommentSum = false;
    /**
     * Each count stays -1 until its request answers, and a failure or bad response counts as 0.
     * The total is computed by whichever answer arrives second: famous 3 first leaves the total
     * unset, then normal 12 sets it to 15 and marks showCommentSum.
     */
    private int mNormalCommentsNum = -1;
    private int mFamousCommentsNum = -1;
    private int mTotalCommentsNum = -1;
    private String mVideoUrl;
    /**
     * Static copy of the hasComment argument, forwarded to ShareActivity and ImageViewerActivity.
     */
    public static boolean mHasFamousComment = false;
    public static final int FROM_TYPE_NONE = 0;
    public static final int FROM_TYPE_MPS_PUSH = 1;
    public static final int FROM_TYPE_LOCAL_PUSH = 2;
    public static final int FROM_TYPE_FLOAT_FEED = 3;
    public static final int FROM_TYPE_MORNING_NEWS = 4;
    public static final String FROM_PUSH_TYPE = "from_push";
    /**
     * Arrival type from the bundle; GetLocalArticleTask reads the cache only for FROM_TYPE_NONE
     * and FROM_TYPE_LOCAL_PUSH, so other push types always fetch from the network.
     */
    private int fromPushType;
    private DatabaseUtil databaseUtil;
    private String w_id;
    /**
     * The kind argument, stored with the cached article by insertArticle; -1 when absent.
     */
    private int kind;
    private Animation titleFadeOutAnimation;
    private Animation titleFadeInAnimation;
    private Animation toolbarFadeOutAnimation;
    private Animation toolbarFadeInAnimation;
    /**
     * Kept after a related-articles response so loadRelatedArticle can pick the entry whose
     * position the page reports.
     */
    private RelatedArticles mRelatedArticles;
    /**
     * Preferences file whose "id" entry lists read article ids, each followed by a comma, such as
     * "a,b,"; getRelatedHtml and onPageFinished read it.
     */
    public static final String READ_STATISTIC = "read_record";

    /**
     * Captures the arguments and the activity context before any view exists; init reads mBundle
     * later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        mContext = getActivity();
    }

    /**
     * Only inflates the layout; every view lookup happens in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_detail, null);

        return mRootView;
    }

    /**
     * Binds and wires every view, then calls init, which depends on these lookups: it disables the
     * toolbar, positions the seek bar and configures the WebView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WBS.Page.create("WXEntryActivity");
        WBS.Ext.commentEvent("003", "feed_into");
        mTitleLayout = (RelativeLayout) mRootView.findViewById(R.id.detail_title_bar);
        mTitleLayout.setOnClickListener(this);
        mToolbarLayout = (RelativeLayout) mRootView.findViewById(R.id.detail_toolbar);
        mToolbarLayout.setOnClickListener(this);
        mAdapter = new CommentAdapter(getActivity(), mObjectId);
        mAdapter.setSofaListener(this);
        mAdapter.setReplyListener(this);
        mListView = (ListView) mRootView.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
        registerForContextMenu(mListView);
        // The article WebView is the list's header, so article and comments scroll as one list:
        // position 0 is the article, and setSelection(1) jumps to the first row below it.
        mWebView = (WebView) LayoutInflater.from(getActivity()).inflate(R.layout.webview, null);
        mListView.addHeaderView(mWebView);
        registerForContextMenu(mWebView);

        // The footer's text doubles as load-more status: empty, a loading message, or a load-more
        // prompt set by the normal-comment listeners.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_detail_normal_comment_load_more, null);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.normal_comment_load_more);
        mFooterTextView.setText("");
        mListView.addFooterView(mFooterView);
        // Header and footer are added before setAdapter, which older ListView versions require.
        mListView.setAdapter(mAdapter);
        mListView.setDividerHeight(0);
        mListView.setOnScrollListener(this);
        mLoadingView = mRootView.findViewById(R.id.viewLoading);
        mBackRootView = mRootView.findViewById(R.id.detail_back_btn_root);
        mBackRootView.setOnClickListener(this);

        mCommentTitleTextView = (TextView) mRootView.findViewById(R.id.detail_comment_num);
        mErrorLayout = (RelativeLayout) mRootView.findViewById(R.id.error_layout);
        mErrorLayout.setOnClickListener(this);
        mForwardLayout = (RelativeLayout) mRootView.findViewById(R.id.forward_layout);
        mForwardWeiboLayout = (RelativeLayout) mForwardLayout.findViewById(R.id.forward_weibo);
        mForwardWeiboLayout.setOnClickListener(this);
        mForwardWeixinLayout = (RelativeLayout) mRootView.findViewById(R.id.forward_weixin);
        mForwardWeixinLayout.setOnClickListener(this);
        mForwardFriendLayout = (RelativeLayout) mRootView.findViewById(R.id.forward_friend);
        mForwardFriendLayout.setOnClickListener(this);
        mFontLayout = (RelativeLayout) mRootView.findViewById(R.id.font_control);
        mForwardArrow = (ImageView) mRootView.findViewById(R.id.detail_forward_arrow);
        mLoginLayout = (RelativeLayout) mRootView.findViewById(R.id.login_layout);

        mLoginView = (ImageView) mRootView.findViewById(R.id.login_btn);
        mLoginView.setOnClickListener(this);
        mBack = (ImageView) mRootView.findViewById(R.id.detail_back_btn);
        mBack.setOnClickListener(this);
        mCommentView = (RelativeLayout) mRootView.findViewById(R.id.article_comments);
        mCommentView.setOnClickListener(this);
        mForwardView = (RelativeLayout) mRootView.findViewById(R.id.forward);
        mForwardView.setOnClickListener(this);
        mLikeView = (RelativeLayout) mRootView.findViewById(R.id.like);
        mLikeView.setOnClickListener(this);
        moreView = (RelativeLayout) mRootView.findViewById(R.id.more);
        moreView.setOnClickListener(this);
        moreArrow = (ImageView) mRootView.findViewById(R.id.detail_more_arrow);
        mForwardImg = (ImageView) mRootView.findViewById(R.id.forward_icon);
        mForwardImg.setOnClickListener(this);
        mCommentImg = (ImageView) mRootView.findViewById(R.id.comment_icon);
        mCommentImg.setOnClickListener(this);
        mLikeImg = (ImageView) mRootView.findViewById(R.id.like_icon);
        mLikeImg.setOnClickListener(this);
        // Stays disabled until onPageFinished runs enableView or the like-state query returns.
        mLikeImg.setEnabled(false);
        moreImg = (ImageView) mRootView.findViewById(R.id.more_icon);
        moreImg.setOnClickListener(this);
        mSeekBar = (VerticalSeekBar) mRootView.findViewById(R.id.seekbar_for_font);

        mSeekBar.setOnSeekBarChangeListener(this);
        init();
        // On recreation, the relaunching intent goes to the Weibo API so a pending share result
        // reaches onResponse; weiboAPI exists only after init.
        if (savedInstanceState != null) {
            weiboAPI.handleWeiboResponse(getActivity().getIntent(), this);
        }
        // The host activity forwards raw touch events here; mDetector, built in init, turns them
        // into the taps, flings and scrolls MyGestureListener handles.
        mTouchListener = new WXEntryActivity2.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                return mDetector.onTouchEvent(ev);
            }
        };
        ((WXEntryActivity2) getActivity()).registerMyOnTouchListener(mTouchListener);
    }

    /**
     * The host activity must implement communicateWithActivity, or this cast throws
     * ClassCastException; setViewOtherArticle can replace it later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInterface = (communicateWithActivity) activity;
    }

    /**
     * Reads screen metrics, the saved font size and the arguments, registers with Weibo, prepares
     * the bar animations and the WebView, and then starts loading the article; it must run after
     * the view lookups in onActivityCreated.
     */
    public void init() {
        //获取屏幕宽度（dp），初始化mInnerWidth
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // For example 1080 px at density 3.0 gives an inner width of 360.0 dp; mDensity truncates
        // the density, so 1.5 becomes 1.
        mInnerWidth = (metric.widthPixels) / metric.density;
        mDensity = (int) metric.density;
        databaseUtil = DatabaseUtil.getInstance();
        // The toolbar stays disabled until the page finishes loading and onPageFinished calls
        // enableView.
        stopEnableView();
        mFontSize = SharedPreferencesUtil.getFontSize(getActivity());
        mDetector = new GestureDetector(getActivity(), new MyGestureListener());
        // Maps the stored font size to a seek bar stop: 15 to 0, 17 to 10, 19 to 20, 21 to 30;
        // onProgressChanged uses the reverse mapping. Any other stored value leaves the bar at its
        // layout position.
        if ("21".equals(mFontSize)) {
            mSeekBar.setProgress(30);
        } else if ("19".equals(mFontSize)) {
            mSeekBar.setProgress(20);
        } else if ("17".equals(mFontSize)) {
            mSeekBar.setProgress(10);
        } else if ("15".equals(mFontSize)) {
            mSeekBar.setProgress(0);
        }
        if (mBundle != null) {
            mid = mBundle.getString("mid");
            mObjectId = mBundle.getString("oid");
            mFromComment = mBundle.getBoolean("fromComment", false);
            mHasFamousComment = mBundle.getBoolean("hasComment", false);
            ImageUrl = mBundle.getString("bitmap_url");
            // Read as an int and kept as a string, the form ShareActivity and ImageViewerActivity
            // receive.
            mCommentNum = String.valueOf(mBundle.getInt("comment_num", 0));
            mArticleType = mBundle.getString("type");
            kind = mBundle.getInt("kind", -1);
            //push 相关
            fromPushType = mBundle.getInt(FROM_PUSH_TYPE, FROM_TYPE_NONE);
            // Opened from a push: a local push also removes its pending item for this object id,
            // and every push type records its timestamp, or an empty string when absent, against
            // the object id.
            if (fromPushType != FROM_TYPE_NONE) {
                if (fromPushType == FROM_TYPE_LOCAL_PUSH) {
                    NotificationMgr.getInstance(mContext.getApplicationContext()).getPrefsPush().lpState.delLocalPushItem(mObjectId);
                }
                String ts = mBundle.getString(PUSH_TS);
                if (ts == null) ts = "";
                SharedPreferencesUtil.setPushCount(mObjectId, ts);
            }


            mCategory = mBundle.getString("category");
        }

        // Until both comment counts arrive, the header shows only its label and the host's count
        // is cleared.
        mCommentTitleTextView.setText(getString(R.string.detail_comment_view));
        if (mInterface != null) {
            mInterface.showCommentsNum("");
        }
        // The API object is always created, but registerApp runs only when the Weibo client is
        // installed.
        weiboAPI = WeiboShareSDK.createWeiboAPI(getActivity(), "YOUR_WEIBO_APP_KEY");
        if (CommonUtils.appIsInstalled(getActivity(), WEIBO_PACKAGE_NAME)) {
            weiboAPI.registerApp();
        }
        /******** 标题，toolbar滑动动画 业务逻辑**********/
        titleFadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_detail_title_fade_out);
        // Although loaded from the fade-out resource, this listener makes the title VISIBLE as the
        // animation starts, so onScroll plays it to bring the title back.
        titleFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationStart(Animation animation) {
                mTitleLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        // Same pattern for the toolbar: it becomes VISIBLE when this animation starts.
        toolbarFadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_detail_toolbar_fade_out);
        toolbarFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mToolbarLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        titleFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_detail_title_fade_in);
        // The title is set GONE as soon as this animation starts; onScroll plays it to hide the
        // title while reading upward.
        titleFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mTitleLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        toolbarFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.activity_detail_toolbar_fade_in);
        // Hiding the toolbar also closes the font panel, the share panel and both arrows and
        // resets the share and more icons, so no popup is left without its toolbar.
        toolbarFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mToolbarLayout.setVisibility(View.GONE);
                mFontLayout.setVisibility(View.GONE);
                mForwardLayout.setVisibility(View.GONE);
                moreArrow.setVisibility(View.GONE);
                mForwardArrow.setVisibility(View.GONE);
                mForwardImg.setImageResource(R.drawable.text_tabbar_share_pressed);
                moreImg.setImageResource(R.drawable.detail_more_nor);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        mSettings = mWebView.getSettings();
        // JavaScript is needed both ways: the template's wh functions are called through loadUrl,
        // and the page calls back into showContent.
        mSettings.setJavaScriptEnabled(true);
        mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Background color 0 is fully transparent, so the layout behind the WebView shows through.
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(new MyWebViewClient());
        // Registers the bridge object under the name showContent; on API 17 and above only its
        // @JavascriptInterface methods are reachable from the page.
        mWebView.addJavascriptInterface(showContent, "showContent");
        mWebView.setFocusable(false);
        // initPage reuses this buffer for reading the template, so it must exist before loading
        // starts.
        mBaos = new ByteArrayOutputStream();
        // Loading begins with the local cache; see GetLocalArticleTask.
        getArticleContent(mid);
    }

    public void setViewOtherArticle(communicateWithActivity viewOtherArticle) {
        this.mInterface = viewOtherArticle;
    }

    /**
     * Callbacks the host activity supplies: sending WeChat requests, toasts, back navigation,
     * login, the comment count display, title styling and opening a related article.
     */
    public interface communicateWithActivity {

        void sendWXRequest(SendMessageToWX.Req req);

        void showToast(boolean isSuccess, String status, boolean isShortToast);

        void backPress();

        void login();

        void showCommentsNum(String commentNum);

        public void changeTitleState(boolean light);

        public void viewArticle(Rarticle rArticle);
    }

    /**
     * Disables every toolbar entry so no action runs before the article has rendered; enableView
     * reverses it.
     */
    public void stopEnableView() {
        mCommentView.setEnabled(false);
        mForwardImg.setEnabled(false);
        mForwardView.setEnabled(false);
        mCommentImg.setEnabled(false);
        mCommentView.setEnabled(false);
        mLikeImg.setEnabled(false);
        mLikeView.setEnabled(false);
        moreImg.setEnabled(false);
        moreView.setEnabled(false);
    }

    /*查看更多评论*/
    public void loadMoreNormalComment() {
        // Offline, a toast shows, the footer clears and isLoadMore resets. The first call after
        // entry only clears mFirstEnter, since onPageFinished fetches the first page. Later calls
        // set isLoadMore, which keeps onScroll from firing again until a response arrives, and
        // request the page after mNormalCommentMaxId.
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            mInterface.showToast(false, getString(R.string.network_error), false);
            mFooterTextView.setText("");
            isLoadMore = false;
        } else if (mFirstEnter) {
            mFirstEnter = false;
        } else {//初次进入不加载，等待联网请求获取数据后加载
            isLoadMore = true;
            mFooterTextView.setText("加载中...");
            getNormalComments(mNormalCommentMaxId);
        }
    }

    /**
     * Cancels every request queued with TAG, so no response listener touches this fragment's views
     * after it stops, and clears the context-menu flag so onResume does not reopen the menu.
     */
    @Override
    public void onStop() {
        super.onStop();
        RequestManager.getInstance().cancelPendingRequests(TAG);
        isContextMenuOpen = false;
    }

    public void enableView() {
        mCommentView.setEnabled(true);
        mForwardImg.setEnabled(true);
        mForwardView.setEnabled(true);
        mCommentImg.setEnabled(true);
        mCommentView.setEnabled(true);
        mLikeImg.setEnabled(true);
        mLikeView.setEnabled(true);
        moreImg.setEnabled(true);
        moreView.setEnabled(true);
    }

    /**
     * Encodes the bitmap as JPEG at quality 100. Recycling happens after compress, so the bytes
     * are already in the stream; the share code passes true only for the bundled logo it decoded
     * itself. Closing a ByteArrayOutputStream has no effect, so the catch only logs.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            LogPrinter.e(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Starts GetLocalArticleTask, which looks up mObjectId off the main thread; the network
     * request follows only on a cache miss.
     */
    public void getArticleContent(String article_id) {
        new GetLocalArticleTask().execute("0");

    }

    /* 获取相关文章 */
    public void getRelatedArticles() {
        // Posts mid, object_id and category on top of HLStringRequest's own params, tagged TAG so
        // onStop can cancel it. Called after each page load and on the error-layout retry.
        HLStringRequest relateArticleReq = new HLStringRequest(
                Method.POST,
                Constants.getToggleUrl("articles/get_related"),
                requestRelateArticleSuccessListener(),
                requestRelateArticleFailListener()) {
            // Volley calls getParams when it builds the body, so the fields are read at send time,
            // not when the request object is created.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("mid", mid);
                params.put("object_id", mObjectId);
                params.put("category", mCategory);
                return params;
            }
        };

        RequestManager.getInstance().addToRequestQueue(relateArticleReq, TAG);
    }
    /*
     * 获取文章信息
	 */

    public void getArticleFromNetwork() {
        // Runs on a cache miss, for push types that skip the cache, and on the error-layout retry;
        // its listener renders and caches the result.
        HLStringRequest articleReq = new HLStringRequest(
                Method.POST,
                Constants.getToggleUrl("articles/show"),
                requestArticleSuccessListener(),
                requestArticleFailListener()) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("mid", mid);
                params.put("object_id", mObjectId);
                return params;
            }
        };

        RequestManager.getInstance().addToRequestQueue(articleReq, TAG);
    }

    /* 获取热门评论 */
    public void getFamousComments(final String max_id) {
        // Requests ten famous comments; with a null or empty max_id the parameter is left out and
        // the first page comes back, otherwise the page continues from that id.
        HLStringRequest commentReq = new HLStringRequest(
                Method.POST,
                Constants.getToggleUrl("articles/get_vip_activities"),
                requestFamousCommentSuccessListener(),
                requestFamousCommentFailListener()) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("mid", mid);
                params.put("object_id", mObjectId);
                params.put("cnt", "10");
                params.put("flag", "0");
                if (!TextUtils.isEmpty(max_id))
                    params.put("max_id", max_id);
                return params;
            }
        };

        RequestManager.getInstance().addToRequestQueue(commentReq, TAG);
    }

    /*删除评论*/
    public void deleteComments(final String mid, final String w_id, final String mObjectId, final String type) {
        // The parameters shadow the fields of the same names. Before calling, the caller must
        // store the comment in mDeleteComment, which the success listener removes from the lists.
        // The access token is sent, and type only when non-empty.
        HLStringRequest deleteCommentReq = new HLStringRequest(
                Method.POST,
                "articles/destroy_comment",
                deleteCommentSuccessListener(),
                deleteCommentFailListener()) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("mid", mid);
                params.put("w_id", w_id);
                params.put("token", HeadlineApplication.mAccessToken);
                params.put("object_id", mObjectId);
                if (!TextUtils.isEmpty(type)) {
                    params.put("type", type);
                }
                return params;
            }
        };
        RequestManager.getInstance().addToRequestQueue(deleteCommentReq, TAG);
    }

    /*获取普通评论列表*/
    public void getNormalComments(final String max_id) {
        // Same shape as getFamousComments for normal comments: ten per page, max_id only when
        // given. Called with null from onPageFinished and the reload row, and with
        // mNormalCommentMaxId from loadMoreNormalComment.
        HLStringRequest commentReq = new HLStringRequest(
                Method.POST,
                "articles/get_activities",
                requestNormalCommentSuccessListener(),
                requestNormalCommentFailListener()) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("mid", mid);
                params.put("object_id", mObjectId);
                params.put("cnt", "10");
                params.put("flag", "0");
                if (!TextUtils.isEmpty(max_id))
                    params.put("max_id", max_id);
                return params;
            }
        };

        RequestManager.getInstance().addToRequestQueue(commentReq, TAG);
    }

    /* 点赞 */
    public void likeArticle(final String type, final String w_id, final String mObjectId) {
        // Logs a like event before sending; onClick and loginSuccess pass empty type and w_id, and
        // the success listener stores the id the server returns as w_id.
        WBS.Ext.commentEvent("005", "like");
        HLStringRequest likeArticleReq = new HLStringRequest(
                Method.POST,
                "articles/like",
                likeArticleSuccessListener(),
                likeArticleFailListener()) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("mid", mid);
                params.put("token", HeadlineApplication.mAccessToken);
                params.put("type", type);
                params.put("object_id", mObjectId);
                params.put("w_id", w_id);
                return params;
            }
        };

        RequestManager.getInstance().addToRequestQueue(likeArticleReq, TAG);
    }

    /* 取消点赞 */
    public void unlikeArticle(final String type, final String w_id, final String mObjectId) {
        // Sends the w_id stored from the like response or the cache so the server can remove that
        // like.
        HLStringRequest unlikeArticleReq = new HLStringRequest(
                Method.POST,
                "articles/unlike",
                unlikeArticleSuccessListener(),
                unlikeArticleFailListener()) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("mid", mid);
                params.put("token", HeadlineApplication.mAccessToken);
                params.put("object_id", mObjectId);
                params.put("w_id", w_id);
                return params;
            }
        };

        RequestManager.getInstance().addToRequestQueue(unlikeArticleReq, TAG);
    }

    /* 点赞状态检测 */
    public void queryLikeAction() {
        // Asks whether the current user liked this article; onPageFinished sends it only when
        // logged in, and category is added only when known.
        HLStringRequest queryLikeReq = new HLStringRequest(
                Method.POST,
                "articles/check_liked",
                queryLikeActionSuccessListener(),
                queryLikeActionFailListener()) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = super.getParams();
                params.put("mid", mid);
                params.put("object_id", mObjectId);
                if (!TextUtils.isEmpty(mCategory))
                    params.put("category", mCategory);
                return params;
            }
        };

        RequestManager.getInstance().addToRequestQueue(queryLikeReq, TAG);
    }

    public void wxReq(BaseReq req) {

    }

    /**
     * Maps a WeChat result code to a toast: success, user cancel and auth denial each get their
     * own message, any other code a generic one. Both share scenes report success the same way.
     */
    public void wxResp(BaseResp resp) {
        String result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                String trans = resp.transaction;

                if (trans != null && trans.equals(mShareFriendTransaction)) {
                }
                if (trans != null && trans.equals(mShareWeixinTransaction)) {
                }
                result = getString(R.string.share_success);
                mInterface.showToast(true, result, true);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getString(R.string.share_cancel);
                mInterface.showToast(false, result, true);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = getString(R.string.share_refuse);
                mInterface.showToast(false, result, true);
                break;
            default:
                result = getString(R.string.share_back);
                mInterface.showToast(false, result, true);
                break;
        }
    }

    /**
     * Renders and caches a network article. A status of 2501, a body that is not JSON, or a Gson
     * failure each show the error layout. The body is parsed twice, first as a JSONObject for the
     * status, then into ArticleResult.
     */
    private Response.Listener<String> requestArticleSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int status = new JSONObject(response).optInt("status");
                    if (2501 == status) {

                        mLoadingView.setVisibility(View.GONE);

                        mErrorLayout.setVisibility(View.VISIBLE);
                        return;
                    }


                } catch (Exception e) {

                    mLoadingView.setVisibility(View.GONE);

                    mErrorLayout.setVisibility(View.VISIBLE);
                    return;
                }

                Gson gson = new Gson();
                ArticleResult articleResult;
                try {

                    articleResult = gson.fromJson(response.toString(), ArticleResult.class);


                } catch (Exception e) {
                    LogPrinter.e(TAG, "解析服务器的正文json异常", e);

                    mLoadingView.setVisibility(View.GONE);

                    mErrorLayout.setVisibility(View.VISIBLE);
                    return;
                }

                LogPrinter.d(TAG, "response--" + response.toString());

                if (null != articleResult) {
                    // mArticle takes whatever data the result carries; without data it becomes
                    // null and both initPage and caching are skipped.
                    mArticle = articleResult.getData();
                }
                if (mArticle != null && !TextUtils.isEmpty(mArticle.getCategory())) {
                    // The article's own category replaces the one from the arguments and is what
                    // getRelatedArticles sends.
                    mCategory = mArticle.getCategory();
                }

                if (mArticle != null) {
                    // Renders first, then caches the raw response together with kind, so
                    // GetLocalArticleTask can parse the same JSON on the next visit.
                    initPage(mArticle);
                    //缓存到数据库
                    DatabaseUtil.getInstance().insertArticle(mObjectId, response, String.valueOf(kind));
                }
            }
        };
    }

    private Response.ErrorListener requestArticleFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mLoadingView.setVisibility(View.GONE);

                mErrorLayout.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Parses the related-article list and, when status is 1 and the list is non-empty, injects it
     * into the page through wh.relativeArt.
     */
    private Response.Listener<String> requestRelateArticleSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ArrayList<Rarticle> articles = null;
                Gson gson = new Gson();
                mRelatedArticles = gson.fromJson(response, RelatedArticles.class);
                if (1 == mRelatedArticles.getStatus()) {
                    articles = mRelatedArticles
                            .getContent();
                }
                if (articles != null && !articles.isEmpty() && getActivity() != null) {
                    String relateHtml = getRelatedHtml(articles);
                    // 转义后放入js单引号字符串参数
                    relateHtml = relateHtml.replace("\\", "\\\\").replace("'", "\\'");
                    mWebView.loadUrl("javascript:wh.relativeArt('"
                            + relateHtml + "')");
                }
                // From a comment entry the list jumps to the first comment row; otherwise this is
                // where the article view is revealed and the loading view hidden.
                if (mFromComment) {
                    mListView.setSelection(1);
                } else {
                    mWebView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);

                }
            }
        };
    }

    //获取相关文章html
    public String getRelatedHtml(ArrayList<Rarticle> list) {

        // Builds one li per related article. The stored read list "a,b," loses its final comma and
        // splits into [a, b]; articles whose oid is in it get class ed. data-no carries the list
        // position, which the page passes back to loadRelatedArticle. Titles are HTML-escaped.
        ArrayList<String> idList = new ArrayList<String>();
        String idListString = getActivity().getSharedPreferences(READ_STATISTIC, Context.MODE_PRIVATE).getString("id", "");
        if (!TextUtils.isEmpty(idListString)) {
            String[] idArray = idListString.substring(0, idListString.length() - 1).split(",");
            idList = new ArrayList<String>(Arrays.asList(idArray));
        }
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (idList.contains(list.get(i).getOid())) {
                sBuilder.append("<li data-no=\"" + i + "\"  class=\"ed\">"
                        + htmlText(list.get(i).getTitle()) + "</li>");

            } else {
                sBuilder.append("<li data-no=\"" + i + "\">" + htmlText(list.get(i).getTitle())
                        + "</li>");
            }
        }
        return sBuilder.toString();

    }

    /**
     * Null becomes the empty string; otherwise TextUtils.htmlEncode escapes <, >, & and quotes so
     * the text cannot break the surrounding markup.
     */
    private static String htmlText(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * On failure the list is shown and the loading view hidden, so the article stays readable
     * without related items.
     */
    private Response.ErrorListener requestRelateArticleFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                mListView.setVisibility(View.VISIBLE);

                mLoadingView.setVisibility(View.GONE);

            }
        };
    }

    /**
     * Status 1 confirms the like: the icon is pressed, and data.id becomes w_id and is saved in
     * the database with praise "1", the flag GetLocalArticleTask restores. Any other status clears
     * isLiked. If data is absent the thrown exception is caught and nothing else changes.
     */
    private Response.Listener<String> likeArticleSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (1 == new JSONObject(response).optInt("status")) {
                        isLiked = true;
                        mLikeImg.setImageResource(R.drawable.text_tabbar_praise_pressed);
                        String wId = new JSONObject(response).optJSONObject("data").optString("id");
                        if (!TextUtils.isEmpty(wId)) {
                            w_id = wId;
                            //保存到数据库
                            databaseUtil.updateArticle(mObjectId, "1", w_id);
                        }
                    } else {
                        isLiked = false;
                    }
                } catch (Exception e) {

                }
            }
        };
    }

    private Response.ErrorListener likeArticleFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * Status 1 clears isLiked and stores praise "0" with an empty w_id; other statuses keep the
     * article liked. The icon was already switched in onClick.
     */
    private Response.Listener<String> unlikeArticleSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (1 == new JSONObject(response).optInt("status")) {
                        isLiked = false;
                        //保存到数据库
                        databaseUtil.updateArticle(mObjectId, "0", "");
                    } else {
                        isLiked = true;
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    private Response.ErrorListener unlikeArticleFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * With status 1, data.liked equal to 1 shows the pressed icon and sets isLiked, and any other
     * value the normal icon. The like icon is enabled whenever the body parses as JSON, whatever
     * the status.
     */
    private Response.Listener<String> queryLikeActionSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (1 == new JSONObject(response).optInt("status")) {
                        try {
                            int result = new JSONObject(response).optJSONObject("data").getInt("liked");
                            if (result == 1) {
                                mLikeImg.setImageResource(R.drawable.text_tabbar_praise_pressed);
                                isLiked = true;
                            } else {
                                mLikeImg.setImageResource(R.drawable.text_tabbar_praise);
                                isLiked = false;
                            }
                        } catch (Exception e) {
                            LogPrinter.e(TAG, e.getMessage(), e);
                        }
                    }
                    mLikeImg.setEnabled(true);
                } catch (Exception e) {
                }
            }
        };
    }

    private Response.ErrorListener queryLikeActionFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * points_num is this list's comment count; parseInt throws on a missing or non-numeric value,
     * which the catch treats as 0. Comment lists count as success on status 0, unlike the status 1
     * of the article and like endpoints.
     */
    private Response.Listener<String> requestFamousCommentSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String point_num = new JSONObject(response).optString("points_num");
                    mFamousCommentsNum = Integer.parseInt(point_num);
                    if (-1 != mNormalCommentsNum) {
                        mTotalCommentsNum = mFamousCommentsNum + mNormalCommentsNum;
                        mCommentTitleTextView.setText(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + getString(R.string.detail_comment_view));
                        mInterface.showCommentsNum(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + "");
                        showCommentSum = true;
                    }
                    Gson gson = new Gson();
                    CommentList commentResult = gson.fromJson(response, CommentList.class);
                    if (commentResult.getStatus() == 0) {
                        // An empty page means no more famous comments, so the famous load-more row
                        // is hidden if the adapter shows it.
                        if (commentResult.getComments() == null || commentResult.getComments().size() <= 0) {
                            View famous_load_more_view = mListView.findViewById(R.id.famous_comment_load_more);
                            if (null != famous_load_more_view && famous_load_more_view.getVisibility() == View.VISIBLE) {
                                famous_load_more_view.setVisibility(View.GONE);
                            }

                        } else {
                            // New entries are appended; then every entry is marked famous and only
                            // the final one last, so the adapter can end the section: after 10
                            // plus 3 entries only index 12 is last.
                            mFamousComments.addAll(commentResult.getComments());

                            for (int i = 0; i < mFamousComments.size(); i++) {
                                if (i == mFamousComments.size() - 1) {
                                    mFamousComments.get(i).setLast(true);
                                } else {
                                    mFamousComments.get(i).setLast(false);
                                }
                                mFamousComments.get(i).setFamous(true);
                            }
                            // Both lists are handed over each time so the adapter always holds the
                            // current pair before the refresh.
                            mAdapter.setFamousComments(mFamousComments);
                            mAdapter.setNormalComments(mNormalComments);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // A failed parse counts as zero famous comments, so the total can still appear
                    // once the normal count is known.
                    mFamousCommentsNum = 0;
                    if (-1 != mNormalCommentsNum) {
                        mTotalCommentsNum = mFamousCommentsNum + mNormalCommentsNum;
                        mCommentTitleTextView.setText(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + getString(R.string.detail_comment_view));
                        mInterface.showCommentsNum(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + "");
                        showCommentSum = true;
                    }
                    LogPrinter.e(TAG, e.getMessage(), e);
                }
            }
        };
    }

    private Response.ErrorListener requestFamousCommentFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request counts as zero famous comments, the same as a bad response.
                mFamousCommentsNum = 0;
                if (-1 != mNormalCommentsNum) {
                    mTotalCommentsNum = mFamousCommentsNum + mNormalCommentsNum;
                    mCommentTitleTextView.setText(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + getString(R.string.detail_comment_view));
                    mInterface.showCommentsNum(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + "");
                    showCommentSum = true;
                }
            }
        };
    }

    /**
     * Handles both the first normal page and later ones. A non-empty page sets the footer to the
     * load-more prompt and clears isNoComment; an empty page clears the footer and sets
     * isNoComment, which stops further automatic loads.
     */
    private Response.Listener<String> requestNormalCommentSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String point_num = new JSONObject(response).optString("points_num");
                    mNormalCommentsNum = Integer.parseInt(point_num);
                    if (-1 != mFamousCommentsNum) {
                        mTotalCommentsNum = mFamousCommentsNum + mNormalCommentsNum;
                        mCommentTitleTextView.setText(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + getString(R.string.detail_comment_view));
                        mInterface.showCommentsNum(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + "");
                        showCommentSum = true;
                    }
                    Gson gson = new Gson();
                    CommentList commentResult = gson.fromJson(response, CommentList.class);
                    if (commentResult.getStatus() == 0) {
                        if (commentResult.getComments().size() == 0) {
                            mFooterTextView.setText("");
                            isNoComment = true;
                        } else {
                            mFooterTextView.setText("加载更多");
                            isNoComment = false;
                        }
                        mNormalComments.addAll(commentResult.getComments());
                        if (mNormalComments.size() > 0) {
                            // mNormalCommentMaxId is recomputed over all loaded comments, not only
                            // the new page, and becomes the next page's max_id.
                            Long[] sortedIdList = CommonUtils2.sortArticleIds(mNormalComments);
                            mNormalCommentMaxId = sortedIdList[0].toString();
                        }
                        // Only the final entry is marked last; earlier ones are reset because one
                        // of them was last before this page was appended.
                        for (int j = 0; j < mNormalComments.size(); j++) {
                            if (j == mNormalComments.size() - 1) {
                                mNormalComments.get(j).setLast(true);
                            } else {
                                mNormalComments.get(j).setLast(false);
                            }
                        }
                        mAdapter.setFamousComments(mFamousComments);
                        mAdapter.setNormalComments(mNormalComments);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Cleared after a successful parse so the list onScroll may trigger another
                    // page.
                    isLoadMore = false;

                } catch (Exception e) {
                    // A bad response counts as zero normal comments and stops load-more by setting
                    // isNoComment.
                    mNormalCommentsNum = 0;
                    if (-1 != mFamousCommentsNum) {
                        mTotalCommentsNum = mFamousCommentsNum + mNormalCommentsNum;
                        mCommentTitleTextView.setText(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + getString(R.string.detail_comment_view));
                        mInterface.showCommentsNum(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + "");
                        showCommentSum = true;
                    }
                    isLoadMore = false;
                    isNoComment = true;
                    LogPrinter.e(TAG, e.getMessage(), e);
                }
                // When opened from a comment, this is where the article and list are revealed and
                // the list jumps to the first comment, whether or not parsing succeeded.
                if (mFromComment) {
                    mWebView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.GONE);
                    mListView.setSelection(1);
                }
            }
        };
    }

    /**
     * A failed load-more only clears isLoadMore and leaves the footer text as it was; a failed
     * first page clears the footer.
     */
    private Response.ErrorListener requestNormalCommentFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mNormalCommentsNum = 0;
                if (-1 != mFamousCommentsNum) {
                    mTotalCommentsNum = mFamousCommentsNum + mNormalCommentsNum;
                    mCommentTitleTextView.setText(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + getString(R.string.detail_comment_view));
                    mInterface.showCommentsNum(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + "");
                    showCommentSum = true;
                }
                if (isLoadMore) {
                    isLoadMore = false;
                } else {
                    mFooterTextView.setText("");
                }
            }
        };
    }

    /**
     * Status 1 removes mDeleteComment from whichever list holds it, matched by equals, refreshes
     * the adapter and reports success; other statuses or a non-JSON body report failure.
     */
    private Response.Listener<String> deleteCommentSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    int status = new JSONObject(response).optInt("status");
                    if (status == 1) {
                        if (mFamousComments.indexOf(mDeleteComment) != -1) {
                            mFamousComments.remove(mDeleteComment);
                        }
                        if (mNormalComments.indexOf(mDeleteComment) != -1) {
                            mNormalComments.remove(mDeleteComment);
                        }
                        mAdapter.setFamousComments(mFamousComments);
                        mAdapter.setNormalComments(mNormalComments);
                        mAdapter.notifyDataSetChanged();
                        mInterface.showToast(true, getString(R.string.delete_comment_succeed), true);
                    } else {
                        mInterface.showToast(false, getString(R.string.delete_comment_fail), true);
                    }
                } catch (JSONException e) {
                    mInterface.showToast(false, getString(R.string.delete_comment_fail), true);
                }
            }
        };
    }

    private Response.ErrorListener deleteCommentFailListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mInterface.showToast(false, getString(R.string.delete_comment_fail), true);
            }
        };
    }

    /**
     * Dispatches taps on the toolbar, title bar, share targets, login button and error layout.
     * Most toolbar actions first close whichever popup panel is open and reset the share and more
     * icons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout:
                // Retry from the error layout refetches the article and its related list from the
                // network, skipping the cache.
                if (!CommonUtils.isNetworkConnected(getActivity())) {
                    mInterface.showToast(false, getString(R.string.network_error), true);
                    return;
                }
                mLoadingView.setVisibility(View.VISIBLE);
                mErrorLayout.setVisibility(View.GONE);
                getArticleFromNetwork();
                getRelatedArticles();
                break;
            case R.id.forward:
            case R.id.forward_icon:
                SharedPreferencesUtil.setDetailShare();
                if (mArticle == null) {
                    mInterface.showToast(false, getString(R.string.network_error), true);
                    return;
                }
                WBS.Ext.commentEvent("004", "repost");
                if (mFontLayout.getVisibility() == View.VISIBLE) {
                    mFontLayout.setVisibility(View.GONE);
                    moreArrow.setVisibility(View.GONE);
                }
                moreImg.setImageResource(R.drawable.detail_more_nor);
                if (mLoginLayout.getVisibility() == View.VISIBLE) {
                    mLoginLayout.setVisibility(View.GONE);
                    mForwardImg.setImageResource(R.drawable.text_tabbar_share);
                }
                // A second tap closes an open share panel; otherwise the panel opens only when
                // WeChat is installed, and without it the tap goes straight to the Weibo share.
                if (mForwardLayout.getVisibility() == View.VISIBLE) {
                    mForwardLayout.setVisibility(View.GONE);
                    mForwardArrow.setVisibility(View.GONE);
                    mForwardImg.setImageResource(R.drawable.text_tabbar_share);
                } else if (CommonUtils.appIsInstalled(getActivity(), WEIXIN_PACKAGE_NAME)) {
                    mForwardLayout.setVisibility(View.VISIBLE);
                    mForwardArrow.setVisibility(View.VISIBLE);
                    mForwardImg.setImageResource(R.drawable.text_tabbar_share_pressed);
                } else {
                    isSharingWeibo = true;
                    shareByWeibo();
                }
                break;
            case R.id.comment:
            case R.id.comment_icon:
                SharedPreferencesUtil.setDetailComment();
                if (mArticle == null) {
                    mInterface.showToast(false, getString(R.string.network_error), true);
                    return;
                }
                WBS.Ext.commentEvent("006", "comment");
                commentArticle("", mid, mObjectId);
                break;
            case R.id.like:
            case R.id.like_icon:
                if (mArticle == null) {
                    mInterface.showToast(false, getString(R.string.network_error), true);
                    return;
                }
                if (mFontLayout.getVisibility() == View.VISIBLE) {
                    mFontLayout.setVisibility(View.GONE);
                    moreArrow.setVisibility(View.GONE);
                    mForwardArrow.setVisibility(View.GONE);
                }
                if (mForwardLayout.getVisibility() == View.VISIBLE) {
                    mForwardLayout.setVisibility(View.GONE);
                    mForwardArrow.setVisibility(View.GONE);
                }
                mForwardImg.setImageResource(R.drawable.text_tabbar_share);
                moreImg.setImageResource(R.drawable.detail_more_nor);
                // Logged out and online, the login panel opens and the like is remembered for
                // loginSuccess. Logged in and online, the icon switches and animates before the
                // request; isLiked changes only when the server answers.
                if (!HeadlineApplication.isLogin) {
                    if (CommonUtils.isNetworkConnected(getActivity())) {
                        mLoginLayout.setVisibility(View.VISIBLE);
                        isPraisingArticle = true;
                    } else {
                        mInterface.showToast(false, getString(R.string.network_error), true);
                    }
                } else {
                    if (CommonUtils.isNetworkConnected(getActivity())) {


                        // isLiked picks the action: a liked article is unliked using the stored
                        // w_id, otherwise it is liked and the like is counted in preferences.
                        if (isLiked) {

                            mLikeImg.setImageResource(R.drawable.text_tabbar_praise);
                            mLikeImg.startAnimation(new StepScaleAnimation(1.5F, 0.8F, 1.0F));

                            unlikeArticle("", w_id, mObjectId);

                        } else {
                            mLikeImg.setImageResource(R.drawable.text_tabbar_praise_pressed);
                            mLikeImg.startAnimation(new StepScaleAnimation(1.5F, 0.8F, 1.0F));
                            likeArticle("", "", mObjectId);
                            SharedPreferencesUtil.setDetailPraise();
                        }
                    } else {
                        mInterface.showToast(false, getString(R.string.network_error), true);
                    }
                }
                break;
            case R.id.detail_back_btn_root:
            case R.id.detail_back_btn:
                mInterface.backPress();
                SharedPreferencesUtil.setDetailBack();
                break;
            case R.id.article_comments:
                SharedPreferencesUtil.setTopReviewCount();
                // The comments button jumps to the first comment row and sets isScrollUp, so the
                // list onScroll hides the bars there.
                mListView.setSelection(1);
                isScrollUp = true;
                break;
            case R.id.more:
            case R.id.more_icon:
                SharedPreferencesUtil.setAdjustTypeface();
                if (mArticle == null) {
                    mInterface.showToast(false, getString(R.string.network_error), true);
                    return;
                }
                if (mLoginLayout.getVisibility() == View.VISIBLE) {
                    mLoginLayout.setVisibility(View.GONE);
                }
                if (mForwardLayout.getVisibility() == View.VISIBLE) {
                    mForwardLayout.setVisibility(View.GONE);
                    mForwardArrow.setVisibility(View.GONE);
                }
                mForwardImg.setImageResource(R.drawable.text_tabbar_share);
                // The more button toggles the font-size panel and its arrow, swapping the icon
                // between its on and normal states.
                if (mFontLayout.getVisibility() == View.VISIBLE) {
                    mFontLayout.setVisibility(View.GONE);
                    moreArrow.setVisibility(View.GONE);
                    moreImg.setImageResource(R.drawable.detail_more_nor);
                } else {
                    mFontLayout.setVisibility(View.VISIBLE);
                    moreArrow.setVisibility(View.VISIBLE);
                    moreImg.setImageResource(R.drawable.detail_more_on);
                }
                break;
            case R.id.forward_weibo:
                SharedPreferencesUtil.setShareToWeibo();
                isSharingWeibo = true;
                shareByWeibo();
                break;
            case R.id.forward_weixin:
                SharedPreferencesUtil.setShareToFriend();
                shareByWeixin();
                break;
            case R.id.forward_friend:
                SharedPreferencesUtil.setShareToCircles();
                shareByFriend();
                break;
            case R.id.login_btn:
                // Login is delegated to the host, which reports back through loginSuccess or
                // loginFail.
                mInterface.login();
                SharedPreferencesUtil.setTanchuangLogin();
                SharedPreferencesUtil.setLoginAllCount();
                break;
        }
    }

    /**
     * Closes open panels, hides the toolbar (onResume shows it again) and starts CommentActivity
     * for a result with the saved draft. When a comment is selected, its w_id and its author's
     * screen name are added so the post becomes a reply; the selection is then cleared so the next
     * plain comment is not treated as a reply.
     */
    public void commentArticle(String type, String mid, String mObjectId) {
        if (mLoginLayout.getVisibility() == View.VISIBLE) {
            mLoginLayout.setVisibility(View.GONE);
        }
        if (mForwardLayout.getVisibility() == View.VISIBLE) {
            mForwardLayout.setVisibility(View.GONE);
            mForwardArrow.setVisibility(View.GONE);
        }
        if (mFontLayout.getVisibility() == View.VISIBLE) {
            mFontLayout.setVisibility(View.GONE);
            moreArrow.setVisibility(View.GONE);
        }
        mForwardImg.setImageResource(R.drawable.text_tabbar_share);
        moreImg.setImageResource(R.drawable.detail_more_nor);
        mToolbarLayout.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("mid", mid);
        intent.putExtra("reusedComment", mReusedComment);
        intent.putExtra("oid", mObjectId);
        intent.putExtra("type", type);
        if (null != mSelectComment) {
            intent.putExtra("w_id", mSelectComment.getW_id());
            intent.putExtra("atUserName", mSelectComment.getUser().getScreen_name());
        }

        startActivityForResult(intent, REQUEST_CODE_FOR_COMMENT);
        mSelectComment = null;
    }

    /**
     * Shares the article link to the WeChat timeline. The thumbnail comes from mForwardBitmap when
     * one is set and its JPEG is at most 30000 bytes; otherwise the bundled share logo is encoded.
     * mForwardByte is a field, so with no bitmap the bytes kept from an earlier share in this
     * fragment are checked instead.
     */
    public void shareByFriend() {
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            mInterface.showToast(false, getString(R.string.network_error), true);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mArticle.getArticle_url();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mArticle.getTitle();
            msg.description = mArticle.getDesc();
            if (null != mForwardBitmap) {
                mForwardByte = FragmentDetail.bmpToByteArray(ThumbnailUtils.getAppropriateBitmapFromFile(mForwardBitmap), false);
            }
            if (mForwardByte != null && mForwardByte.length <= 30000) {

                msg.thumbData = mForwardByte;
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                msg.thumbData = FragmentDetail.bmpToByteArray(thumb, true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is "webpage" plus the current milliseconds, stored so wxResp can
            // tell which share a response belongs to.
            req.transaction = buildTransaction("webpage");
            mShareFriendTransaction = req.transaction;
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            mInterface.sendWXRequest(req);
        }

    }

    /**
     * JPEG thumbnail bytes from the last WeChat share, checked again when mForwardBitmap is null.
     */
    private byte[] mForwardByte;

    /**
     * Same as shareByFriend but for a one-to-one WeChat chat (WXSceneSession), recording its
     * transaction in mShareWeixinTransaction.
     */
    public void shareByWeixin() {
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            mInterface.showToast(false, getString(R.string.network_error), true);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mArticle.getArticle_url();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mArticle.getTitle();
            msg.description = mArticle.getDesc();
            if (null != mForwardBitmap) {
                mForwardByte = FragmentDetail.bmpToByteArray(ThumbnailUtils.getAppropriateBitmapFromFile(mForwardBitmap), false);
            }
            if (mForwardByte != null && mForwardByte.length <= 30000) {

                msg.thumbData = mForwardByte;
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                msg.thumbData = FragmentDetail.bmpToByteArray(thumb, true);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            mShareWeixinTransaction = req.transaction;
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            mInterface.sendWXRequest(req);
        }
    }

    /**
     * Share image: set from the first cached article picture in onPageFinished, replaced in
     * shareByWeibo by the ThumbnailUtils result or the bundled logo, and read by both WeChat
     * shares.
     */
    private Bitmap mForwardBitmap;

    /**
     * Prepares the share image, then either asks the host to log in, leaving isSharingWeibo set so
     * loginSuccess calls back here, or opens ShareActivity with request code 2, whose result
     * onActivityResult turns into a toast.
     */
    public void shareByWeibo() {
        if (null != mForwardBitmap) {
            // mForwardBitmap itself is replaced by the bitmap that
            // ThumbnailUtils.getAppropriateBitmapFromFile returns, so later shares start from it;
            // with no article picture the bundled logo is used.
            mForwardBitmap = ThumbnailUtils.getAppropriateBitmapFromFile(mForwardBitmap, 100000);
        } else {
            mForwardBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
        }
        if (!HeadlineApplication.isLogin) {
            if (!CommonUtils.isNetworkConnected(getActivity())) {
                mInterface.showToast(false, getString(R.string.network_error), true);
            } else {
                isSharingWeibo = true;
                mInterface.login();
            }
        } else {
            final Intent intent = new Intent();
            intent.setClass(getActivity(), ShareActivity.class);
            intent.putExtra("mid", mid);
            intent.putExtra("title", mArticle.getTitle());
            intent.putExtra("short_url", mArticle.getArticle_url());
            intent.putExtra("bitmap", mForwardBitmap);
            intent.putExtra("hasComment", mHasFamousComment);
            intent.putExtra("bitmap_url", ImageUrl);
            intent.putExtra("comment_num", mCommentNum);
            intent.putExtra("oid", mObjectId);
            intent.putExtra("abstract", mArticle.getDesc());
            // The first article picture's address is added only when it is non-empty.
            if (mImageList != null && mImageList.size() > 0) {
                ArticleImage image = mImageList.get(0);
                if (!TextUtils.isEmpty(image.getDes_url())) {
                    intent.putExtra("img_url", image.getDes_url());
                }

            }
            Handler handler = new Handler();
            // With no stored user name the launch is delayed 500 ms; otherwise it starts at once.
            // Both paths use the same slide transition.
            if (TextUtils.isEmpty(SharedPreferencesUtil.getUserName())) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivityForResult(intent, 2);
                        getActivity().overridePendingTransition(R.anim.anim_settingback_in, R.anim.anim_feedback_out);
                    }
                }, 500);
            } else {
                startActivityForResult(intent, 2);
                getActivity().overridePendingTransition(R.anim.anim_settingback_in, R.anim.anim_feedback_out);
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        WBS.Page.enter("WXEntryActivity");
        if (HeadlineApplication.isLogin) {
            mLoginLayout.setVisibility(View.GONE);
        } else {
            mLikeImg.setImageResource(R.drawable.text_tabbar_praise);
        }
        if (mToolbarLayout.getVisibility() == View.GONE) {
            mToolbarLayout.setVisibility(View.VISIBLE);
        }
        if (mTitleLayout.getVisibility() == View.GONE) {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        if (isContextMenuOpen) {
            getActivity().openContextMenu(mListView);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (showCommentSum) {
            mCommentTitleTextView.setText(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + getString(R.string.detail_comment_view));
            mInterface.showCommentsNum(CommonUtils.getCorrectPraiseNum(mTotalCommentsNum) + "");
        }
    }

    /*
     * 读取article.html模板，填入正文、无图模式、宽度、标题、来源和时间后加载到webview
     */
    public void initPage(Article article) {
        // If the article has no content list the result stays empty, the later replacements change
        // nothing and an empty page loads.
        String htmlFrame = "";
        String htmlContent = "";

        try {
            InputStream input = new BufferedInputStream(getActivity().getAssets().open("article.html"));
            // The shared buffer is reset so a second render does not append to the previous
            // template bytes. Closing the wrapping stream afterwards also closes mBaos, which has
            // no effect on a ByteArrayOutputStream, so the buffer stays usable.
            mBaos.reset();

            OutputStream out = new BufferedOutputStream(mBaos);
            CommonUtils.copyWithoutOutputClosing(input, out);

            htmlFrame = new String(mBaos.toByteArray(), "UTF-8");

            out.close();
        } catch (Exception e) {
            LogPrinter.e(TAG, e.getMessage(), e);
        }

        if (mArticle.getContent() != null) {
            ArrayList<ArticleContent> contentList = mArticle.getContent();
            String articleContent = getContentString(contentList);
            htmlContent = htmlFrame.replace("%content%", articleContent);
        }
        boolean picMode = SharedPreferencesUtil.getNoPicStatus(getActivity());
        // getNoPicStatus true means no-picture mode, so the template's %picMode% gets the opposite
        // value.
        if (picMode) {
            htmlContent = htmlContent.replace("%picMode%", "false");
        } else {
            htmlContent = htmlContent.replace("%picMode%", "true");
        }
        htmlContent = htmlContent.replace("%innerWidth%", String.valueOf(mInnerWidth));
        if (TextUtils.isEmpty(article.getTitle())) {
            article.setTitle("");
        }
        htmlContent = htmlContent.replace("%title%", htmlText(article.getTitle()));
        if (!TextUtils.isEmpty(article.getSource())) {
            htmlContent = htmlContent.replace("%source%", htmlText(article.getSource()));
        }
        htmlContent = htmlContent.replace("%time%", CommonUtils.parserDataFromUnixTimeType(String.valueOf(article.getTime())));
        if (mErrorLayout.getVisibility() == View.VISIBLE) {
            mErrorLayout.setVisibility(View.GONE);
        }
        mHtmlContent = htmlContent;

        // With a null base URL and MIME type the page loads as text/html in UTF-8; onPageFinished
        // continues the load sequence.
        mWebView.loadDataWithBaseURL(null, htmlContent, null, "UTF-8", null);


    }

    /**
     * Turns content entries into HTML: an entry with a wm700 picture becomes an image block,
     * anything else a paragraph. Pictures are added to mImageList in the order they appear, so a
     * picture's index in that list is the index exchanged with the page by imgHandle, loadImg and
     * downloadNum.
     */
    public String getContentString(ArrayList<ArticleContent> contentList) {
        StringBuilder sBuilder = new StringBuilder();
        if (contentList != null && contentList.size() > 0) {
            for (int i = 0; i < contentList.size(); i++) {
                ArticleContent content = contentList.get(i);
                if (content.getParagraphPic() != null && content.getParagraphPic().getWm700Img() != null) {
                    ArticleImage image = content.getParagraphPic().getWm700Img();
                    // mFirstPicUrl is set only when the very first entry is a picture.
                    if (i == 0) {
                        mFirstPicUrl = image.getDes_url();
                    }
                    mImageList.add(image);
                    if ("video".equals(mArticleType)) {
                        // The real address goes into a source attribute and src holds a single
                        // space; onPageFinished later passes the cached file for each index
                        // through wh.imgHandle. Video articles add the dec_video class. A 700 by
                        // 400 picture yields data-width 700 and data-height 400.
                        sBuilder.append("<div class=\"g_picwrap g_pic_default dec_video\" data-width=\"" + htmlText(String.valueOf(image.getWidth())) + "\" data-height=\"" + htmlText(String.valueOf(image.getHeight())) + "\"><img src=\" \" source=\""
                                + htmlText(image.getDes_url()) + "\"/></div>");
                    } else {
                        sBuilder.append("<div class=\"g_picwrap g_pic_default\" data-width=\"" + htmlText(String.valueOf(image.getWidth())) + "\" data-height=\"" + htmlText(String.valueOf(image.getHeight())) + "\"><img src=\" \" source=\""
                                + htmlText(image.getDes_url()) + "\"/></div>");
                    }

                } else {
                    sBuilder.append("<p>" + htmlText(content.getParagraphText()) + "</p>");
                }
            }
        }
        return sBuilder.toString();
    }


    /**
     * Returning true from shouldOverrideUrlLoading keeps every link inside the page from
     * navigating the WebView; page actions go through the showContent bridge instead.
     */
    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;

        }

        /**
         * Runs the steps that need a rendered page: font size, related articles, the read record,
         * cached images, comments, toolbar enabling and the like query. All of it sits in one try,
         * so an exception stops the remaining steps and is only printed.
         */
        @Override
        public void onPageFinished(WebView view, String url) {


            try {
                mWebView.loadUrl("javascript:wh.setFontsize('" + mFontSize + "')");
                getRelatedArticles();
                SharedPreferences sPreferences = getActivity().getSharedPreferences(READ_STATISTIC, Context.MODE_PRIVATE);
                String idListString = sPreferences.getString("id", "");
                // Appends this id to the read list unless it is already there: with "a,b," stored,
                // c gives "a,b,c,". commit writes synchronously.
                if (!TextUtils.isEmpty(idListString)) {
                    String[] idArray = idListString.substring(0, idListString.length() - 1).split(",");
                    ArrayList<String> idList = new ArrayList<String>(
                            Arrays.asList(idArray));
                    if (!idList.contains(mObjectId)) {
                        sPreferences.edit().putString("id", idListString + mObjectId + ",").commit();
                    }
                } else {
                    sPreferences.edit().putString("id", mObjectId + ",").commit();
                }
                // From a comment entry the loading view stays up until the normal-comment listener
                // reveals the list.
                if (mFromComment) {
                    mLoadingView.setVisibility(View.VISIBLE);
                }

                // For each article picture, a cached file is handed to the page as a file URI with
                // its index, and the first one is also made into the share image; an uncached one
                // goes to loadImage unless no-picture mode is on.
                for (int i = 0; i < mImageList.size(); i++) {
                    File imageFile = ImageCacheManager.getInstance().getImageCacheFile(mImageList.get(i).getDes_url());
                    if (imageFile == null) {
                        if (!SharedPreferencesUtil.getNoPicStatus(getActivity())) {
                            loadImage(i, mImageList.get(i).getDes_url());
                        }
                    } else {
                        if (i == 0) {
                            mForwardBitmap = ThumbnailUtils.makeBitmap(-1, 40000, Uri.fromFile(imageFile), getActivity().getContentResolver());
                        }
                        String pathUri = Uri.fromFile(imageFile).toString();
                        mWebView.loadUrl("javascript:wh.imgHandle('" + pathUri + "'," + String.valueOf(i) + ")");
                    }
                }

                // Both comment lists are requested from their first page; offline, the footer is
                // cleared and the adapter redrawn with what it already has.
                if (CommonUtils.isNetworkConnected(getActivity())) {
                    getFamousComments(null);
                    getNormalComments(null);

                } else {
                    mFooterTextView.setText("");
                    mAdapter.notifyDataSetChanged();
                }

                // When opened from a comment, the list jumps to the first comment again 200 ms
                // later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mFromComment) {
                            mListView.setSelection(1);
                        }
                    }
                }, 200);
                // Toolbar actions become available here; the like state comes from the server only
                // when logged in.
                enableView();
                if (HeadlineApplication.isLogin) {
                    queryLikeAction();
                }
                super.onPageFinished(view, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Receives every touch the host forwards through mTouchListener and uses the screen positions
     * of the title bar and toolbar to limit its actions to the reading area between them.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Taps between the title bar's bottom (its top plus 48 dp) and the toolbar's top close
            // the login, share and font panels. Example: a title top of 50 px at density 3 gives a
            // bottom of 194; with the toolbar at 1800, a tap at y 1000 closes panels and one at y
            // 100 does not.
            int[] toolbarPosition = new int[2];
            mToolbarLayout.getLocationOnScreen(toolbarPosition);

            int[] titlebarPosition = new int[2];
            mTitleLayout.getLocationOnScreen(titlebarPosition);
            int titlebarBottom = titlebarPosition[1] + DisplayUtils.dpToPx(48);

            // 仅处理标题栏和工具栏之间的点击
            if (!(e.getY() >= toolbarPosition[1]) && !(e.getY() <= titlebarBottom)) {
                if (mLoginLayout.getVisibility() == View.VISIBLE) {
                    mLoginLayout.setVisibility(View.GONE);
                    mForwardImg.setImageResource(R.drawable.text_tabbar_share);
                }
                if (mForwardLayout.getVisibility() == View.VISIBLE) {
                    mForwardLayout.setVisibility(View.GONE);
                    mForwardArrow.setVisibility(View.GONE);
                    mForwardImg.setImageResource(R.drawable.text_tabbar_share);
                }
                if (mFontLayout.getVisibility() == View.VISIBLE) {
                    mFontLayout.setVisibility(View.GONE);
                    moreArrow.setVisibility(View.GONE);
                    moreImg.setImageResource(R.drawable.detail_more_nor);
                }
            }

            // Always reports the tap as handled.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                // A back swipe needs all three: rightward travel over 120 dp, speed over 200, and
                // vertical travel under 30 raw pixels. It returns false so the fling is not
                // consumed.
                if ((e2.getX() - e1.getX() > DisplayUtils.dpToPx(FLING_MIN_DISTANCE)) && (Math.abs(velocityX) > FLING_MIN_VELOCITY)
                        && (Math.abs(e2.getY() - e1.getY()) < FLING_MIN_Y_DISTANCE)) {
                    SharedPreferencesUtil.setDetailBack();
                    mInterface.backPress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Closes the login panel on any scroll. Only when both the start and current points lie
         * between the bars does it close the font panel, unless the finger is below and right of
         * the panel's top-left corner, and update isScrollUp; elsewhere it returns true.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            boolean isScroll = true;
            if (mLoginLayout.getVisibility() == View.VISIBLE) {
                mLoginLayout.setVisibility(View.GONE);
                mForwardImg.setImageResource(R.drawable.text_tabbar_share);
            }
            int[] toolbarPosition = new int[2];
            mToolbarLayout.getLocationOnScreen(toolbarPosition);

            int[] titlebarPosition = new int[2];
            mTitleLayout.getLocationOnScreen(titlebarPosition);
            int titlebarBottom = titlebarPosition[1] + DisplayUtils.dpToPx(48);

            if (!(e1.getY() >= toolbarPosition[1]) && !(e1.getY() <= titlebarBottom)
                    && !(e2.getY() >= toolbarPosition[1]) && !(e2.getY() <= titlebarBottom)) {
                int[] fontbarPosition = new int[2];
                mFontLayout.getLocationOnScreen(fontbarPosition);
                if (mFontLayout.getVisibility() == View.VISIBLE && !(e2.getX() > fontbarPosition[0] && e2.getY() > fontbarPosition[1])) {
                    mFontLayout.setVisibility(View.GONE);
                    moreArrow.setVisibility(View.GONE);
                    moreImg.setImageResource(R.drawable.detail_more_nor);
                }

                // distanceY is the change since the previous event, positive when the finger moves
                // up. A finger going from y 900 to 860 with distanceY 20 sets isScrollUp; moving
                // down with distanceY -20 clears it; steps within 15 px change nothing. Upward
                // movement counts only while the font panel is closed.
                if ((e1.getY() > e2.getY()) && (distanceY > 15) && mFontLayout.getVisibility() == View.GONE) {
                    isScrollUp = true;
                } else if ((e1.getY() < e2.getY()) && (distanceY < -15)) {
                    isScrollUp = false;
                }

                isScroll = super.onScroll(e1, e2, distanceX, distanceY);
            }

            return isScroll;
        }
    }

    /**
     * Built in init with MyGestureListener; the touch listener registered in onActivityCreated
     * feeds it.
     */
    private GestureDetector mDetector;

    /**
     * Reusable buffer for the template bytes in initPage, created in init.
     */
    private ByteArrayOutputStream mBaos;

    public void loadImage(int num, String url) {

    }

    @Override
    public void onSofaClick() {
    }

    @Override
    public void onReplyClick(int position) {
    }

    /**
     * Bridge object the page calls as showContent. Its methods run on the WebView's JavaScript
     * thread, not the main thread, which is why showErrorToast and downloadNum post their work
     * with runOnUiThread.
     */
    public Object showContent = new Object() {
        /**
         * 记录网页高度，调整字号后用于重设webview布局
         */
        @JavascriptInterface
        public void changeFontSize(int height) {
            // The page reports its height in dp; it is stored in px for onProgressChanged to apply
            // after the next font change.
            mWebViewHeight = DisplayUtils.dpToPx(height);
        }

        @JavascriptInterface
        public void loadRelatedArticle(final String index) {
            SharedPreferencesUtil.setRelatedArticle();
            Rarticle article = mRelatedArticles.getContent().get(
                    Integer.parseInt(index));
            mInterface.viewArticle(article);
        }

        @JavascriptInterface
        public void tagClick(String title) {
        }

        @JavascriptInterface
        public void loadVideo() {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            String strend = "";
            if (mVideoUrl.toLowerCase().endsWith(".mp4")) {
                strend = "mp4";
            } else if (mVideoUrl.toLowerCase().endsWith(".3gp")) {
                strend = "3gp";
            } else if (mVideoUrl.toLowerCase().endsWith(".mov")) {
                strend = "mov";
            } else if (mVideoUrl.toLowerCase().endsWith(".wmv")) {
                strend = "wmv";
            }
            intent.setDataAndType(Uri.parse(mVideoUrl), "video/" + strend);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showErrorToast() {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    mInterface.showToast(false, getString(R.string.network_error), true);
                }
            });
        }

        @JavascriptInterface
        public void showHtmlSource() {
            Intent intent = new Intent(getActivity(), SourcePageActivity.class);
            intent.putExtra("source_url", mArticle.getOriginal_url());
            startActivity(intent);
            getActivity().overridePendingTransition(
                    R.anim.anim_settingback_in,
                    R.anim.anim_feedback_out);
        }


        @JavascriptInterface
        public void downloadNum(final int num) {
            if (!CommonUtils.isNetworkConnected(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        mInterface.showToast(false, getString(R.string.get_pic_fail), true);
                    }
                });

            } else {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        loadImage(num, mImageList.get(num).getDes_url());
                    }
                });
            }

        }

        @JavascriptInterface
        public void loadImg(final int index) {
            if ("video".equals(mArticleType)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String strend = "";
                if (mVideoUrl.toLowerCase().endsWith(".mp4")) {
                    strend = "mp4";
                } else if (mVideoUrl.toLowerCase().endsWith(".3gp")) {
                    strend = "3gp";
                } else if (mVideoUrl.toLowerCase().endsWith(".mov")) {
                    strend = "mov";
                } else if (mVideoUrl.toLowerCase().endsWith(".wmv")) {
                    strend = "wmv";
                }
                intent.setDataAndType(Uri.parse(mVideoUrl), "video/" + strend);
                startActivity(intent);
                return;
            }
            if (!SharedPreferencesUtil.getNoPicStatus(getActivity())) {
                Handler handler = new Handler();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferencesUtil.setViewPhoto();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ImageViewerActivity.class);
                        intent.putExtra("pic_list", mImageList);
                        intent.putExtra("default_pic_index", index);
                        intent.putExtra("mid", mid);
                        intent.putExtra("hasComment", mHasFamousComment);
                        intent.putExtra("bitmap_url", ImageUrl);
                        intent.putExtra("comment_num", mCommentNum);
                        startActivity(intent);
                        mSelectComment = null;
                        getActivity().overridePendingTransition(
                                R.anim.anim_settingback_in,
                                R.anim.anim_feedback_out);
                    }
                });
            }
        }
    };


    /**
     * 获取评论页、分享页返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles CommentActivity (code 1), ShareActivity (code 2) and the push path (code 3). A
        // posted comment is inserted at the top of the famous list, marked last only when it is
        // the only entry, and the draft is emptied. Result code 1001 shows a network or failure
        // toast. A returned unSendComment is kept as the next draft whatever the result.
        super.onActivityResult(requestCode, resultCode, data);
        String unSendComment = null;
        switch (requestCode) {
            case REQUEST_CODE_FOR_COMMENT:
                if (resultCode == Activity.RESULT_OK) {
                    if (null != mNewComment) {
                        mFamousComments.add(0, mNewComment);
                        if (mFamousComments.size() == 1) {
                            mNewComment.setLast(true);
                        }
                        mAdapter.setFamousComments(mFamousComments);
                        mAdapter.setNormalComments(mNormalComments);
                        mAdapter.notifyDataSetChanged();
                        mInterface.showToast(true, getString(R.string.comment_success), true);
                        mReusedComment = "";
                    }
                } else if (1001 == resultCode) {
                    if (!CommonUtils.isNetworkConnected(getActivity())) {
                        mInterface.showToast(false, getString(R.string.network_error), true);
                    } else {
                        mInterface.showToast(false, getString(R.string.comment_fail), true);
                    }
                }
                if (null != data) {
                    unSendComment = data.getStringExtra("unSendComment");
                    if (null != unSendComment) {
                        mReusedComment = unSendComment;
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    mInterface.showToast(true, getString(R.string.share_success), true);
                } else if (1001 == resultCode) {
                    if (!CommonUtils.isNetworkConnected(getActivity())) {
                        mInterface.showToast(false, getString(R.string.network_error), true);
                    } else {
                        mInterface.showToast(false, getString(R.string.share_fail), true);
                    }

                }
                break;
            //***********************push 返回*****************************
            case REQUEST_CODE_FOR_PUSH:
                // Returning from the push flow finishes the host activity.
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case 0:
                mInterface.showToast(true, getString(R.string.share_success), true);
                break;
            case 1:
                mInterface.showToast(false, getString(R.string.share_cancel), true);
                break;
            case 2:
                if (!CommonUtils.isNetworkConnected(getActivity())) {
                    mInterface.showToast(false, getString(R.string.network_error), true);
                } else {
                    mInterface.showToast(false, getString(R.string.share_fail), true);
                }
                break;
        }
    }

    /**
     * Resumes what a login interrupted. With toast false and quick login, only a pending Weibo
     * share is resumed and the method returns before isLogin is set or a pending like is sent.
     * Otherwise a success toast shows unless toast was true, isLogin is set, and a pending share
     * and a pending like are each resumed once.
     */
    public void loginSuccess() {
        if (!toast) {
            if (WXEntryActivity2.isQuickLogin) {
                if (isSharingWeibo) {
                    shareByWeibo();
                    isSharingWeibo = false;
                }
                return;
            } else {
                mInterface.showToast(true, getString(R.string.login_success), true);
            }
        }
        toast = false;
        HeadlineApplication.isLogin = true;
        if (isSharingWeibo) {
            shareByWeibo();
            isSharingWeibo = false;
        }
        if (isPraisingArticle) {
            likeArticle("", "", mObjectId);
            isPraisingArticle = false;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        int stop = seekBar.getProgress();
        if (stop >= 0 && stop < 5) {
            seekBar.setProgress(0);
            mWebView.loadUrl("javascript:wh.setFontsize('15')");
            SharedPreferencesUtil.setFontSize(getActivity(), "15");
            ViewGroup.LayoutParams params = mWebView.getLayoutParams();
            if (params != null) {
                params.height = mWebViewHeight;
                mWebView.setLayoutParams(params);
            }
        } else if (stop >= 5 && stop < 15) {
            seekBar.setProgress(10);
            mWebView.loadUrl("javascript:wh.setFontsize('17')");
            SharedPreferencesUtil.setFontSize(getActivity(), "17");
            ViewGroup.LayoutParams params = mWebView.getLayoutParams();
            if (params != null) {
                params.height = mWebViewHeight;
                mWebView.setLayoutParams(params);
            }
        } else if (stop >= 15 && stop < 25) {
            seekBar.setProgress(20);
            mWebView.loadUrl("javascript:wh.setFontsize('19')");
            SharedPreferencesUtil.setFontSize(getActivity(), "19");
            ViewGroup.LayoutParams params = mWebView.getLayoutParams();
            if (params != null) {
                params.height = mWebViewHeight;
                mWebView.setLayoutParams(params);
            }
        } else if (stop >= 25 && stop <= 30) {
            seekBar.setProgress(30);
            mWebView.loadUrl("javascript:wh.setFontsize('21')");
            SharedPreferencesUtil.setFontSize(getActivity(), "21");
            ViewGroup.LayoutParams params = mWebView.getLayoutParams();
            if (params != null) {
                params.height = mWebViewHeight;
                mWebView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Clears both pending actions so a later login does not resume them, and shows the error
     * message through the host.
     */
    public void loginFail(String error) {
        toast = false;
        isSharingWeibo = false;
        isPraisingArticle = false;
        mInterface.showToast(false, error, true);
    }

    /**
     * A null type yields only the current milliseconds; otherwise the type comes first, as
     * "webpage" followed by the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /*分类多个子项的点击事件，根据不同的id确定要执行的动作*/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Position 0 is the WebView header, so adapter positions are one lower. A comment row
        // selects that comment, notes whether its author uid matches the current user for the
        // delete item, and opens the context menu. The famous load-more row asks for the page
        // after the first id of the sorted famous list; the reload row refetches both lists when
        // online.
        if (position == 0) {

            return;
        }
        switch (view.getId()) {
            case R.id.comment_list_item:
                mSelectComment = (Comment) mAdapter.getItem(position - 1);

                if (HeadlineApplication.mUid
                        .equals(mSelectComment.getUser().getUid())) {
                    isSelectMyComment = true;
                } else {
                    isSelectMyComment = false;
                }
                getActivity().openContextMenu(mListView);
                isContextMenuOpen = true;
                break;
            case R.id.famous_comment_list_famous_load_more:
                TextView tv = (TextView) view
                        .findViewById(R.id.famous_comment_load_more);
                tv.setText(getResources().getString(
                        R.string.is_loading));
                Long[] sortedIdList = CommonUtils2
                        .sortArticleIds(mFamousComments);
                String max_id = sortedIdList[0].toString();
                getFamousComments(max_id);
                break;
            case R.id.comment_reload:
                if (CommonUtils.isNetworkConnected(getActivity())) {
                    getFamousComments(null);
                    getNormalComments(null);
                } else {
                    mInterface.showToast(false, getString(R.string.network_error), true);
                }
                break;
        }
    }

    /*滚动处理程序，控制多个view的隐藏动画显示*/
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Three cases, checked in order. Near the end (last visible item within two of the total),
        // reading upward with comments left and nothing loading, a fling loads the next page. At
        // the very end the bars come back. Otherwise the bars hide while isScrollUp is true and
        // return while it is false. Example: header, 12 comments and footer make 14 items; first 9
        // with 4 visible gives 13, at least 12.
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (visibleItemCount != 0
                && (lastVisibleItem >= totalItemCount - 2) && !isLoadMore
                && isScrollUp && !isNoComment) {
            if (mListViewScrollState == SCROLL_STATE_FLING) {
                loadMoreNormalComment();
            }
        } else if (visibleItemCount != 0
                && (lastVisibleItem == totalItemCount) && !isLoadMore
                && isScrollUp) {
            // isScrollToBottom keeps the bars shown at the end until a later call sees the last
            // item off screen.
            isScrollToBottom = true;
            if (CommonUtils.isNetworkConnected(mContext)) {
                if (mTitleLayout.getVisibility() == View.GONE) {
                    mTitleLayout.startAnimation(titleFadeOutAnimation);
                    mInterface.changeTitleState(true);
                }
                if (mToolbarLayout.getVisibility() == View.GONE) {
                    mToolbarLayout.startAnimation(toolbarFadeOutAnimation);
                }
            }

        } else {
            if (visibleItemCount != 0
                    && lastVisibleItem != totalItemCount) {
                isScrollToBottom = false;
            }
            if (isScrollUp && !isScrollToBottom) {
                if (mTitleLayout.getVisibility() == View.VISIBLE) {
                    mTitleLayout.startAnimation(titleFadeInAnimation);
                    mInterface.changeTitleState(false);
                }
                if (mToolbarLayout.getVisibility() == View.VISIBLE) {
                    mToolbarLayout.startAnimation(toolbarFadeInAnimation);
                }
            } else if (!isScrollUp) {
                if (mTitleLayout.getVisibility() == View.GONE) {
                    mTitleLayout.startAnimation(titleFadeOutAnimation);
                    mInterface.changeTitleState(true);
                }
                if (mToolbarLayout.getVisibility() == View.GONE) {
                    mToolbarLayout.startAnimation(toolbarFadeOutAnimation);
                }
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mListViewScrollState = scrollState;
    }

    /*长按弹框*/
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Long presses on the WebView get no menu. Otherwise the menu appears only for a selected
        // comment, with the delete item removed unless the comment is the user's own.
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.webview) {
            return;
        }
        if (null != mSelectComment) {
            getActivity().getMenuInflater().inflate(
                    R.menu.activity_detail_comment_context_menu, menu);
            SharedPreferencesUtil.setCommentItemClick();
            if (!isSelectMyComment) {
                menu.removeItem(R.id.delete_comment);
            }
        }
    }

    /*长按menu的处理程序*/
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Reply reuses commentArticle with the comment's own type, mid and oid, which reads
        // mSelectComment for the reply extras before clearing it. Copy puts the comment text on
        // the clipboard. Delete stores the comment in mDeleteComment for the success listener
        // before sending the request.
        switch (item.getItemId()) {
            case R.id.reply_comment:
                commentArticle(mSelectComment.getType(), String.valueOf(mSelectComment.getMid()), mSelectComment.getOid());
                SharedPreferencesUtil.setReplyComment();
                break;
            case R.id.copy_comment:
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(mSelectComment.getText());
                } catch (Exception e) {
                }
                Toast.makeText(getActivity(), getString(R.string.finish_copy_clipboard), Toast.LENGTH_SHORT).show();
                SharedPreferencesUtil.setCopyComment();
                break;
            case R.id.delete_comment:
                String w_id = String.valueOf(mSelectComment.getW_id());
                String mid = String.valueOf(mSelectComment.getMid());
                mDeleteComment = mSelectComment;
                deleteComments(mid, w_id, mSelectComment.getOid(), mDeleteComment.getType());
                break;
        }
        return super.onContextItemSelected(item);

    }

    /**
     * Loads the cached article off the main thread and renders it, or falls back to the network
     * when there is no cache entry.
     */
    public class GetLocalArticleTask extends AsyncTask<String, Integer, ArticleResponse> {

        /**
         * Only FROM_TYPE_NONE and FROM_TYPE_LOCAL_PUSH read the database; other push types return
         * null and go to the network.
         */
        @Override
        protected ArticleResponse doInBackground(String... params) {
            if (fromPushType == FROM_TYPE_NONE || fromPushType == FROM_TYPE_LOCAL_PUSH) {
                return databaseUtil.queryArticle(mObjectId);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArticleResponse result) {
            // Video articles are parsed field by field so the video address can be taken from the
            // content entries; other types parse into ArticleResult, whose data replaces mArticle
            // only with status 1. Any parse failure shows the error layout.
            if (result != null && result.getContent() != null) {
                ArticleResult articleResult;
                Gson gson = new Gson();
                try {
                    articleResult = null;
                    JSONObject object = new JSONObject(result.getContent());
                    JSONObject dataObject = object.getJSONObject("data");
                    if ("video".equals(mArticleType))

                    {

                        JSONArray array = object.getJSONObject("data").getJSONArray("content");
                        ArrayList<ArticleContent> contentList = new ArrayList<ArticleContent>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.optJSONObject(i);
                            ArticleContent content = gson.fromJson(json.toString(), ArticleContent.class);
                            contentList.add(content);
                            try {
                                // JSONObject.get throws for a missing key, so entries without
                                // video are passed over by the inner catch and mVideoUrl keeps the
                                // last address found.
                                if (json.get("video") != null) {
                                    mVideoUrl = json.optString("video");
                                }
                            } catch (Exception e) {
                            }

                        }
                        mArticle.setArticle_url(dataObject.optString("article_url"));
                        mArticle.setMid(dataObject.optString("mid"));
                        mArticle.setArticleContent(contentList);
                        mArticle.setDesc(dataObject.optString("desc"));
                        mArticle.setFrom(dataObject.optString("from"));
                        mArticle.setImg_list(null);
                        mArticle.setOid(dataObject.optString("oid"));
                        mArticle.setShort_url(dataObject.optString("short_url"));
                        mArticle.setSource(dataObject.optString("source"));
                        // A missing time becomes an empty string, which Long.parseLong rejects,
                        // sending the whole load to the error layout.
                        mArticle.setTime(Long.parseLong(dataObject.optString("time")));
                        mArticle.setTitle(dataObject.optString("title"));

                    } else {

                        articleResult = gson.fromJson(object.toString(), ArticleResult.class);

                    }

                } catch (Exception e) {
                    LogPrinter.e(TAG, "从本地加载文章异常", e);

                    mLoadingView.setVisibility(View.GONE);

                    mErrorLayout.setVisibility(View.VISIBLE);
                    return;
                }

                if (articleResult != null && articleResult.getStatus() == 1) {
                    mArticle = articleResult.getData();
                }


                if (mArticle != null) {
                    initPage(mArticle);
                }
                // The cached w_id and praise flag restore the like state without a request; the
                // flag is applied only when logged in.
                w_id = result.getwId();
                if (HeadlineApplication.isLogin) {
                    if ("1".equals(result.getPraise())) {
                        isLiked = true;
                        mLikeImg.setImageResource(R.drawable.text_tabbar_praise_pressed);
                    } else {
                        isLiked = false;
                        mLikeImg.setImageResource(R.drawable.text_tabbar_praise);
                    }
                }
            } else {
                // No cache entry: offline shows the error layout with a toast, online requests the
                // article.
                if (!CommonUtils.isNetworkConnected(getActivity())) {
                    mInterface.showToast(false, getString(R.string.network_error), true);
                    mLoadingView.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                    return;
                }
                getArticleFromNetwork();
            }
            super.onPostExecute(result);
        }

    }


}
