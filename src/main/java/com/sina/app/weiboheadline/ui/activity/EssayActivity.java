/*
 * Shows one article in a pager: page 0 holds a FragmentNews and page 1 a FragmentEssay unless
 * bType is 1, with a bottom bar for like, favorite, comments and a share panel. onCreate reads
 * launch extras or a scheme URI into oid and mid. ArticleLoadTask then shows a cached Article from
 * ArticleResponseDao and refreshes it, or requests it fresh; the Volley listeners store the result
 * in the article field that the share, like and favorite paths read. Like and favorite change the
 * button first and send a request whose listeners undo the change on failure. Player and comment
 * callbacks reach the UI thread as small Runnables.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.animation.StepScaleAnimation;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.apshare.ShareEntryActivity;
import com.sina.app.weiboheadline.article.view.CustomViewPager;
import com.sina.app.weiboheadline.article.jsbridge.LocalWebResourceManager;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.dao.cache.ArticleResponseDao;
import com.sina.app.weiboheadline.event.CloseArticleEvent;
import com.sina.app.weiboheadline.event.LoginOutEvent;
import com.sina.app.weiboheadline.event.PlayStateEvent;
import com.sina.app.weiboheadline.listener.VideoPlayerListener;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.log.action.ObjectUicodeDetailAction;
import com.sina.app.weiboheadline.log.action.ObjectUicodePlainAction;
import com.sina.app.weiboheadline.log.action.ObjectPfidAction;
import com.sina.app.weiboheadline.log.action.ObjectExtraAction;
import com.sina.app.weiboheadline.log.action.OidUicodeTrackAction;
import com.sina.app.weiboheadline.log.action.ObjectUicodeSimpleAction;
import com.sina.app.weiboheadline.log.action.ClickCollectBtnAction;
import com.sina.app.weiboheadline.log.action.CollectAndForwardAction;
import com.sina.app.weiboheadline.log.action.LikeAction;
import com.sina.app.weiboheadline.log.action.LikeAndShareAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ShareToMomentsAction;
import com.sina.app.weiboheadline.log.action.LocalPushEnterDetailAction;
import com.sina.app.weiboheadline.log.action.ActionFixed768;
import com.sina.app.weiboheadline.log.action.ShareQQAction;
import com.sina.app.weiboheadline.log.action.ShareToQzoneAction;
import com.sina.app.weiboheadline.log.action.ObjectExtraUicodeAction;
import com.sina.app.weiboheadline.log.action.H5WakeUpAction;
import com.sina.app.weiboheadline.log.action.ClickShareBtnAction;
import com.sina.app.weiboheadline.log.action.ShareSMSAction;
import com.sina.app.weiboheadline.log.action.ActionOid1191;
import com.sina.app.weiboheadline.log.action.ShareToWeixinFriendAction;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.manager.FeedCacheManager;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.ui.adapter.EssayTabAdapter;
import com.sina.app.weiboheadline.ui.fragment.FragmentEssay;
import com.sina.app.weiboheadline.ui.fragment.FragmentNews;
import com.sina.app.weiboheadline.ui.fragment.OnArticleListener;
import com.sina.app.weiboheadline.ui.fragment.OnCommentListener;
import com.sina.app.weiboheadline.ui.model.Article;
import com.sina.app.weiboheadline.ui.model.ArticleContent;
import com.sina.app.weiboheadline.ui.model.ArticleImage;
import com.sina.app.weiboheadline.ui.model.ArticleResult;
import com.sina.app.weiboheadline.ui.model.Comment;
import com.sina.app.weiboheadline.ui.model.EssayTab;
import com.sina.app.weiboheadline.ui.model.ParagraphImage;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.ui.model.SharedObject;
import com.sina.app.weiboheadline.ui.model.Video;
import com.sina.app.weiboheadline.utils.AppUtils;
import com.sina.app.weiboheadline.utils.AppInfoUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.Constants;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.FileUtils;
import com.sina.app.weiboheadline.utils.GuideHelper;
import com.sina.app.weiboheadline.video.span.LineHeightPadding;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.view.BasicDialog;
import com.sina.app.weiboheadline.view.ShareDialog;
import com.sina.app.weiboheadline.widget.EssaySlidingTabLayout;
import com.sina.app.weiboheadline.wxapi.WXEntryActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the fragments' article, comment and player callbacks. Those that change views are
 * handed to runOnUiThread as the static Runnable classes near the end, and each Runnable holds an
 * explicit reference to this activity.
 */
public class EssayActivity extends BaseActivity implements View.OnClickListener,
        VideoPlayerListener,
        OnArticleListener,
        OnCommentListener {

    public View headerLayout;
    public View rootToolbar;

    public View bottomBar;

    public CustomViewPager contentPager;

    public String keywords;

    public boolean hasMenu;

    public Intent launchIntent;

    public FrameLayout videoContainer;
    // 本页（提示、事件里用作 Context）
    final EssayActivity activity = this;
    /**
     * Entry source from the from_push extra, reset to 7 when a scheme URI parses. initData logs 1
     * and 2 as push entries, onBackPressed sends 3 with kind "14" to MainTabActivity,
     * showFirstTimeGuide runs only for -1, and exitActivity skips CloseArticleEvent for 1, 2, 3, 4
     * and 8.
     */
    public int fromPush;
    /**
     * Like state of this article. onClick flips it before the request returns. showArticle, the
     * refresh listener and CheckLikedResponseListener overwrite it from the server, and the like
     * and unlike listeners restore it when the reply is not a success.
     */
    public boolean hasLiked = false;

    public static boolean pendingFlag = false;

    /**
     * Static copy of the kind extra, so onBackPressed compares "14" against the value from the
     * most recently initialized article screen.
     */
    public static String kind;
    View placeholderView;
    EssaySlidingTabLayout tabLayout;
    EssayTabAdapter pagerAdapter;
    TextView headerTitle;
    ImageView favorButton;
    ImageView likeButton;
    ImageView commentButton;
    TextView noticeText;
    View touchArea;
    private RelativeLayout commentLayout;
    private ImageView commentBadge;
    Article article;
    FeedCacheManager dataCache;
    String mid;
    public String weiboId = "";
    String oid;
    String type = "";
    public String adTitle;
    String category;
    String channel;
    public static int tabColor = 0;
    private String extra;
    String pageUiCode;
    private String pfid;
    public static boolean defaultVisible = true;
    private ImageView backIcon;
    private TextView closeButton;
    private TextView backButton;

    private RelativeLayout likeHintLayout;
    private ImageView loginIcon;

    private ShareDialog shareDialog;
    private ShareAvailability shareAvailability;
    private ArrayList<String> tagList = new ArrayList<String>();
    // 记录文章类型
    int bType = 0;

    // 分享弹出菜单
    private View sharePanel;

    private View weiboShareItem;
    private View emailShareItem;
    private View copyLinkItem;
    private View otherShareItem;
    private View cancelButton;
    private View wxShareItem;
    private View qqShareItem;
    private View qzoneShareItem;
    private View wxFriendsItem;
    private View wxFavItem;
    private View alipayItem;
    private View alipayFriendsItem;

    private ImageView wxShareIcon;
    private ImageView qqShareIcon;
    private ImageView qzoneShareIcon;
    private ImageView wxFriendsIcon;
    private ImageView wxFavIcon;
    private ImageView alipayIcon;
    private ImageView alipayFriendsIcon;

    private TextView wxText;
    private TextView qqShareText;
    private TextView qzoneShareText;
    private TextView wxFriendsText;
    private TextView wxFavText;
    private TextView alipayText;
    private TextView alipayFriendsText;

    boolean sharedToWeibo = false;
    boolean isLoaded = false;

    int loadCount = 0;
    /**
     * Picture entries from the article's paragraphs in reading order, filled by collectImages;
     * getThumbnailUrl indexes into it. showArticle clears it before refilling, so showing the
     * article again, for example after a retry, does not double the entries.
     */
    private ArrayList<ArticleImage> articleImages = new ArrayList<ArticleImage>();
    /**
     * Last video paragraph seen by collectImages, or null. When set, the share paths pause
     * playback and, for image index 0, use its image as the thumbnail.
     */
    private Video video = null;
    /**
     * URLs of the collected pictures and of the video cover, in paragraph order; shareToQzone
     * passes this whole list to SharedObject.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();

    /**
     * Id of the article as stored in the comma-separated collect list. showArticle sets it to
     * article.getOid() and uses it to decide isFavored.
     */
    String favorId;
    boolean isFavored = false;
    /**
     * True after a logged-out user taps like and sees the login hint. The 261 login result
     * completes that like and clears the flag; a failed or cancelled login leaves it set.
     */
    private boolean pendingLike = false;

    private boolean loginCheckNeeded = false;

    /**
     * -1 until showArticle first sets it. After that, onStart restarts it and onStop logs the time
     * since it in seconds, so each stop logs one visible span.
     */
    long viewStartTime = -1;

    /**
     * Created in initData and fed every touch by dispatchTouchEvent. Its listener turns a
     * rightward fling on page 0 into a back press.
     */
    private GestureDetector gestureDetector;

    /**
     * Handed to tabLayout in initViews. Because it is created with the field, it exists before
     * initViews runs.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new EssayPageChangeListener(this);

    /**
     * These overridden hooks do nothing in this activity.
     */
    @Override
    public void onRetry() {
    }

    @Override
    public void onNoticeShown(String message) {
    }

    @Override
    public void onLoadEmpty() {
    }

    /**
     * Probes the target apps and records the results in shareAvailability, then enables or greys
     * the matching share panel views: the darker text color when available and the light grey one
     * otherwise. It reads panel views found in initViews, so it must run after that; initData
     * calls it right after checkLoginAndLoad.
     */
    public void setupShareOptions() {

        // 初始化ShareAvailability对象
        shareAvailability = new ShareAvailability(this);

        boolean qqAvailable = AppInfoUtils.isAppInstalled(getApplicationContext(), "com.tencent.mobileqq");
        shareAvailability.qqAvailable = qqAvailable;

        boolean wxAvailable = WXEntryActivity.getWXInstance(getApplicationContext()).isWXAppInstalled();
        shareAvailability.wxAvailable = wxAvailable;

        boolean alipayAvailable = ShareEntryActivity.createApi(getApplicationContext()).isZFBAppInstalled()
                && ShareEntryActivity.createApi(getApplicationContext()).isZFBSupportAPI();
        shareAvailability.alipayAvailable = alipayAvailable;

        // The friends item needs the basic alipay check plus a version code of at least 0x54. It
        // is therefore false whenever alipayAvailable is false.
        boolean alipayFriendsAvailable = alipayAvailable
                && (ShareEntryActivity.createApi(getApplicationContext()).getZFBVersionCode() >= 0x54);
        shareAvailability.alipayFriendsAvailable = alipayFriendsAvailable;


        // One qqAvailable flag governs both the qq and qzone items. When it is false the item
        // views are disabled as well as the icons, so taps on them no longer reach onClick.
        if (qqAvailable) {
            qqShareIcon.setEnabled(true);
            qzoneShareIcon.setEnabled(true);
            qqShareText.setTextColor(Color.parseColor("#333333"));
            qzoneShareText.setTextColor(Color.parseColor("#333333"));
        } else {
            qqShareIcon.setEnabled(false);
            qqShareItem.setEnabled(false);
            qzoneShareIcon.setEnabled(false);
            qzoneShareItem.setEnabled(false);
            qqShareText.setTextColor(Color.parseColor("#a0a0a0"));
            qzoneShareText.setTextColor(Color.parseColor("#a0a0a0"));
        }

        // wxAvailable drives three items: wx, wx_pyq and wx_fav. onClick checks the same flag
        // again before sharing.
        if (wxAvailable) {
            wxShareIcon.setEnabled(true);
            wxFriendsIcon.setEnabled(true);
            wxFavIcon.setEnabled(true);
            wxText.setTextColor(Color.parseColor("#333333"));
            wxFriendsText.setTextColor(Color.parseColor("#333333"));
            wxFavText.setTextColor(Color.parseColor("#333333"));
        } else {
            wxShareIcon.setEnabled(false);
            wxShareItem.setEnabled(false);
            wxFriendsIcon.setEnabled(false);
            wxFriendsItem.setEnabled(false);
            wxFavIcon.setEnabled(false);
            wxFavItem.setEnabled(false);
            wxText.setTextColor(Color.parseColor("#a0a0a0"));
            wxFriendsText.setTextColor(Color.parseColor("#a0a0a0"));
            wxFavText.setTextColor(Color.parseColor("#a0a0a0"));
        }

        // The alipay items are greyed here, but onClick does not check these flags; disabling the
        // item view is what keeps taps out.
        if (alipayAvailable) {
            alipayIcon.setEnabled(true);
            alipayText.setTextColor(Color.parseColor("#333333"));
        } else {
            alipayItem.setEnabled(false);
            alipayIcon.setEnabled(false);
            alipayText.setTextColor(Color.parseColor("#a0a0a0"));
        }

        if (alipayFriendsAvailable) {
            alipayFriendsIcon.setEnabled(true);
            alipayFriendsText.setTextColor(Color.parseColor("#333333"));
        } else {
            alipayFriendsItem.setEnabled(false);
            alipayFriendsIcon.setEnabled(false);
            alipayFriendsText.setTextColor(Color.parseColor("#a0a0a0"));
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Feeds the gesture detector before normal dispatch and ignores its result, so children
        // still get every event. A detected fling can therefore trigger onBackPressed while the
        // same events also reach the pager.
        gestureDetector.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus registration comes before setup. initViews must run before initData, because
        // initData reads launchIntent, fromPush and the views that initViews sets.
        setContentView(R.layout.activity_essay);

        EventBus.getDefault().register(this);

        initViews();

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results by request code. 261 and 262 are started in this class through
        // ActivityLoginDelegate, 256 and 258 are passed on to the page-1 FragmentEssay, and the
        // other codes update the like or favorite state of this screen.
        switch (requestCode) {
            // Result codes for this request: RESULT_OK is success. 1 is a cancel when online;
            // offline, it shows the same message this class shows whenever the network is
            // unavailable. 3 means logged out and broadcasts LoginOutEvent.
            case 0x400:
                if (resultCode == Activity.RESULT_OK) {
                    String desc = getString(R.string.sina_weibo_sdk_demo_toast_share_success);
                    ToastUtils.showSuccess(activity, desc);
                } else if (1 == resultCode) {
                    if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                        ToastUtils.showInfo(activity, getString(R.string.sina_weibo_sdk_demo_toast_share_canceled));

                    } else {
                        ToastUtils.showError(activity, getString(R.string.has_login));
                    }
                } else if (3 == resultCode) {
                    AppUtils.showToast(getString(R.string.logged_out));

                    EventBus.getDefault().post(new LoginOutEvent(activity));
                }
                break;
            case 258:
            case 256:
                // There is no bType check here; the null check covers the case where page 1 has no
                // fragment.
                FragmentEssay fragmentEssay = (FragmentEssay) pagerAdapter.getFragment(contentPager, 1);
                if (fragmentEssay != null) {
                    fragmentEssay.onActivityResult(requestCode, resultCode, data);
                }
                break;

            case 261:
                if (resultCode == Activity.RESULT_OK) {
                    // Request 261 comes from the login started by the login icon. Only a pending
                    // like is completed: the button turns liked and animates, and promptAutoShare
                    // either sends the request or first shows its one-time dialog.
                    if (pendingLike) {
                        ToastUtils.showSuccess(activity,
                                getString(R.string.like_success));
                        likeButton.setImageResource(R.drawable.ico_zan_pressed);
                        likeButton.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1.0f));
                        hasLiked = true;
                        promptAutoShare();
                        pendingLike = false;
                    }
                }
                break;

            case 0x5:
                if (resultCode == Activity.RESULT_OK) {
                    // Reads back the like state and w_id reported by the child screen. An empty
                    // extra_wid keeps the current weiboId, and a missing extra_has_liked counts as
                    // not liked and resets the button.
                    if (data != null) {
                        boolean hasLikedInPage = data.getBooleanExtra("extra_has_liked", false);
                        String pageWeiboId = data.getStringExtra("extra_wid");
                        if (!TextUtils.isEmpty(pageWeiboId)) {
                            weiboId = pageWeiboId;
                        }

                        if (hasLikedInPage) {
                            hasLiked = true;
                            likeButton.setImageResource(R.drawable.ico_zan_pressed);
                        } else {
                            hasLiked = false;
                            likeButton.setImageResource(R.drawable.ico_zan);
                        }
                    }
                }
                break;

            // Result for the re-login started in checkLoginAndLoad (code 262). RESULT_FIRST_USER
            // and RESULT_CANCELED both count as logged out. Any other non-OK code is ignored.
            case 262:
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode == Activity.RESULT_FIRST_USER) {
                        notifyLoggedOut();
                        showFirstTimeGuide();
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        notifyLoggedOut();
                        showFirstTimeGuide();
                    }
                }

                break;

            case 4:
                // The result code is not checked for request 4. Any return shows the success toast
                // and calls saveFavorite, which marks the article favored and sends favor/add.
                ToastUtils.showSuccess(activity,
                        getString(R.string.favor_success));
                saveFavorite(mid, oid, "other");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onCreate, so EventBus stops delivering
        // close and play-state events to this destroyed instance.
        EventBus.getDefault().unregister(this);

        LocalWebResourceManager.getInstance().clearResource();
    }

    public void onEvent(CloseArticleEvent event) {
        // CloseArticleEvent goes to every registered EssayActivity, including the one that posts
        // it from exitActivity, and each closes with the slide-down transition.
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    public void onEvent(PlayStateEvent event) {
        // PlayerStateRunnable posts this event. When page 1 exists, FragmentEssay re-reads the
        // video state.
        if (bType != 1) {
            FragmentEssay fragmentEssay = (FragmentEssay) pagerAdapter.getFragment(contentPager, 1);
            if (fragmentEssay != null) {
                fragmentEssay.checkVideoState();
            }
        }
    }

    void initViews() {
        // Launch extras are read before any view is wired, because the ad check and the tab setup
        // below depend on type and bType.
        launchIntent = getIntent();
        type = launchIntent.getStringExtra("type");
        adTitle = launchIntent.getStringExtra("ad_title");
        tabColor = launchIntent.getIntExtra("tab_color", 0);
        fromPush = launchIntent.getIntExtra("from_push", 0);
        bType = launchIntent.getIntExtra("b_type", 0);

        if (TextUtils.equals("ad_banner", type)) {
            bType = 1;
        }

        // The close and header back buttons start hidden. showError reveals them along with the
        // error message, and hideError hides them again.
        closeButton = (TextView) findViewById(R.id.ac_essay_close_button);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.GONE);

        backButton = (TextView) findViewById(R.id.ac_essay_header_back_button);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);

        touchArea = findViewById(R.id.activity_essay_touch_area);

        // A tap in this area dismisses the like-login hint; the listener returns false, so the
        // touch is not consumed.
        touchArea.setOnTouchListener(new TouchAreaListener(this));

        videoContainer = (FrameLayout) findViewById(R.id.video_container);

        likeHintLayout = (RelativeLayout) findViewById(R.id.activity_essay_like_hint);
        loginIcon = (ImageView) findViewById(R.id.activity_essay_login);
        loginIcon.setOnClickListener(this);

        placeholderView = findViewById(R.id.view_placeholder);

        headerTitle = (TextView) findViewById(R.id.activity_essay_title);
        headerTitle.setOnClickListener(new TitleClickListener(this));

        headerLayout = findViewById(R.id.activity_essay_header_layout);
        rootToolbar = findViewById(R.id.activity_essay_toolbar);

        bottomBar = findViewById(R.id.activity_essay_bottom_bar);

        noticeText = (TextView) findViewById(R.id.activity_essay_notice_text);
        noticeText.setVisibility(View.GONE);

        backIcon = (ImageView) findViewById(R.id.activity_essay_back_icon);
        AppUtils.expandTouchArea(backIcon, 20, 20, 30, 30);
        backIcon.setOnClickListener(this);


        // 初始化弹出菜单
        sharePanel = LayoutInflater.from(this).inflate(R.layout.view_bottom_share_panel, null);
        // The panel view is inflated once and reused each time shareDialog opens. Its children are
        // looked up on sharePanel, not through the activity's findViewById.
        shareDialog = new ShareDialog(this,
                sharePanel);
        // Every dismissal resets the share button icon that onClick switched to pressed when it
        // opened the dialog.
        shareDialog.setOnDismissListener(new ShareDialogDismissListener(this));
        weiboShareItem = sharePanel.findViewById(R.id.share_weibo_item);
        weiboShareItem.setOnClickListener(this);
        wxShareItem = sharePanel.findViewById(R.id.share_wx_item);
        wxShareIcon = (ImageView) sharePanel.findViewById(R.id.share_wx_icon);
        wxShareItem.setOnClickListener(this);

        wxFriendsItem = sharePanel.findViewById(R.id.share_wx_pyq_item);
        wxFriendsIcon = (ImageView) sharePanel.findViewById(R.id.share_wx_pyq_icon);
        wxFriendsItem.setOnClickListener(this);

        wxFavIcon = (ImageView) sharePanel.findViewById(R.id.share_wx_fav_icon);
        qqShareItem = sharePanel.findViewById(R.id.share_qq_item);
        qqShareIcon = (ImageView) sharePanel.findViewById(R.id.share_qq_icon);

        alipayIcon = (ImageView) sharePanel.findViewById(R.id.share_alipay_icon);
        alipayFriendsIcon = (ImageView) sharePanel.findViewById(R.id.share_alipay_friends_icon);

        qqShareItem.setOnClickListener(this);

        qzoneShareItem = sharePanel.findViewById(R.id.share_qzone_item);
        qzoneShareIcon = (ImageView) sharePanel.findViewById(R.id.share_qzone_icon);
        qzoneShareItem.setOnClickListener(this);

        wxText = (TextView) sharePanel.findViewById(R.id.share_wx_text);
        wxFriendsText = (TextView) sharePanel.findViewById(R.id.share_wx_pyq_text);
        qqShareText = (TextView) sharePanel.findViewById(R.id.share_qq_text);
        qzoneShareText = (TextView) sharePanel.findViewById(R.id.share_qzone_text);
        wxFavText = (TextView) sharePanel.findViewById(R.id.share_wx_fav_text);

        // 复制链接
        copyLinkItem = sharePanel.findViewById(R.id.share_copy_link);
        // 支付宝
        alipayText = (TextView) sharePanel.findViewById(R.id.share_alipay_text);
        alipayFriendsText = (TextView) sharePanel.findViewById(R.id.share_alipay_friends_text);
        alipayItem = sharePanel.findViewById(R.id.share_alipay_item);
        alipayItem.setOnClickListener(this);

        // 支付宝朋友圈
        alipayFriendsItem = sharePanel.findViewById(R.id.share_alipay_friends_item);
        alipayFriendsItem.setOnClickListener(this);

        copyLinkItem.setOnClickListener(this);
        wxFavItem = sharePanel.findViewById(R.id.share_wx_fav_item);
        wxFavItem.setOnClickListener(this);
        // 邮件分享
        emailShareItem = sharePanel.findViewById(R.id.share_email_item);
        emailShareItem.setOnClickListener(this);
        // 短信分享
        otherShareItem = sharePanel.findViewById(R.id.share_other_item);
        otherShareItem.setOnClickListener(this);

        cancelButton = sharePanel.findViewById(R.id.cancel_layout);
        cancelButton.setOnClickListener(this);

        commentBadge = (ImageView) findViewById(R.id.activity_essay_bottom_comment_count);

        favorButton = (ImageView) findViewById(R.id.essay_favor_button);
        commentLayout = (RelativeLayout) findViewById(R.id.activity_essay_bottom_comment_layout);
        commentButton = (ImageView) findViewById(R.id.essay_comment_button);
        likeButton = (ImageView) findViewById(R.id.essay_like_button);

        favorButton.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);


        // Tab 0 is always added, titled adTitle for ads and text_news otherwise. The comment tab
        // is added only when bType is not 1. Example: type "ad_banner" forces bType 1, so the
        // pager has a single page.
        ArrayList<EssayTab> tabs = new ArrayList<EssayTab>();
        EssayTab tab = new EssayTab();
        if (TextUtils.equals("ad_banner", type)) {
            tab.setTabname(adTitle);
        } else {
            tab.setTabname(getString(R.string.text_news));
        }
        tab.setIsTag(false);
        tab.setB_type(bType);
        tabs.add(tab);

        EssayTab commentTab = new EssayTab();
        commentTab.setTabname(getString(R.string.text_comments));
        commentTab.setIsTag(false);
        if (bType != 1) {
            tabs.add(commentTab);
        }

        contentPager = (CustomViewPager) findViewById(R.id.activity_essay_content_pager);
        // A limit of 5 exceeds the page count, so the pager keeps both fragments attached and
        // getFragment can reach page 1 while page 0 is shown.
        contentPager.setOffscreenPageLimit(5);

        tabLayout = (EssaySlidingTabLayout) findViewById(R.id.activity_essay_tab_layout);
        tabLayout.setOnPageChangeListener(pageChangeListener);
        tabLayout.setDistributeEvenly(true);
        pagerAdapter = new EssayTabAdapter(getSupportFragmentManager(), getApplicationContext());
        pagerAdapter.setTabs(tabs);
        contentPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(contentPager, "");

        // bType 0 opens on page 1. Any other value, including 1 with its single page, stays on
        // page 0.
        if (bType == 0) {
            contentPager.setCurrentItem(1);
        }

        // Ads hide the like and comment controls. The click handlers also check type again, so
        // those controls stay inert even if they are shown.
        if (TextUtils.equals("ad_banner", type)) {
            likeButton.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        }

        // 注册上下文菜单
        registerForContextMenu(copyLinkItem);

        // Volume keys then adjust the music stream. onKeyDown passes only those two keys on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    void initData() {
        // Runs before the URI and extras are parsed, so showFirstTimeGuide sees fromPush as read
        // from the extra, not the 7 set for scheme launches. It may start request 262, which
        // onActivityResult handles.
        checkLoginAndLoad();
        setupShareOptions();

        gestureDetector = new GestureDetector(getApplicationContext(), new EssayGestureListener(this));

        dataCache = FeedCacheManager.getInstance();
        Uri uri = launchIntent.getData();

        // A data URI that parses takes priority: oid and mid come from its params, fromPush
        // becomes 7 and channel becomes "schema". A non-empty luicode param is also logged as an
        // H5WakeUpAction.
        if (uri != null) {
            // 根据Scheme打开
            SchemeMap schemeMap = AppUtils.parseScheme(uri.toString());
            if (schemeMap != null) {
                fromPush = 7;
                channel = "schema";
                oid = schemeMap.getParamsMap().get("oid");
                mid = schemeMap.getParamsMap().get("mid");

                String schemeLog = schemeMap.getParamsMap().get("luicode");
                if (!TextUtils.isEmpty(schemeLog)) {
                    ActionUtils.saveAction(new H5WakeUpAction(schemeLog));
                }
            }

        }

        // Extras are used only when no oid came from the URI. An oid extra that starts with the
        // app's scheme prefix is parsed as a scheme and only its oid is kept; otherwise the extra
        // is the oid itself. Example: oid "123" gives oid "123" and mid from the mid extra. A URI
        // without an oid param also falls through to here.
        if (oid == null) {
            String oidOrSchema = launchIntent.getStringExtra("oid");

            if (!TextUtils.isEmpty(oidOrSchema)) {
                if (oidOrSchema.startsWith("weiboheadlines")) {
                    // 根据Scheme打开
                    SchemeMap schemeMap = AppUtils.parseScheme(oidOrSchema);
                    if (schemeMap != null) {
                        oid = schemeMap.getParamsMap().get("oid");
                    }
                } else {
                    oid = oidOrSchema;
                }
            }
            mid = launchIntent.getStringExtra("mid");
        }

        pfid = launchIntent.getStringExtra("pfid");
        pageUiCode = launchIntent.getStringExtra("puicode");
        extra = launchIntent.getStringExtra("extra");

        keywords = launchIntent.getStringExtra("keys");
        kind = launchIntent.getStringExtra("kind");

        // fromPush 1 logs "ts:" plus push_ts, or "ts: " when push_ts is missing, and appends a way
        // suffix when xiaomi_channel is true. Example: push_ts "100" gives "ts:100". A non-empty
        // xiaomi_msgId is also reported as clicked through MiPushClient.
        if (fromPush == 1) {
            String ts = launchIntent.getStringExtra("push_ts");
            String pushLog;

            if (TextUtils.isEmpty(ts)) {
                pushLog = "ts: ";
            } else {
                pushLog = "ts:" + ts;
            }

            // 是否来自小米频道
            boolean fromXiaoMi = launchIntent.getBooleanExtra("xiaomi_channel", false);
            if (fromXiaoMi) {
                pushLog += "|way:xiaomi";

                // 上报一次推送消息
                String messageId = launchIntent.getStringExtra("xiaomi_msgId");
                if (!TextUtils.isEmpty(messageId)) {
                    MiPushClient.reportMessageClicked(EssayActivity.this, messageId);
                }
            }

            ActionUtils.saveAction(new ActionFixed768(oid, pushLog));
            channel = "push";
        } else if (fromPush == 2) {
            ActionUtils.saveAction(new LocalPushEnterDetailAction(oid));
            channel = "push";
        } else {
            // Other entries log ObjectPfidAction with extra, pfid and puicode. For bType 1 the
            // marker "|article2:browser" is appended to extra first.
            if (1 == bType) {
                extra += "|article2:browser";
            }

            ActionUtils.saveAction(new ObjectPfidAction(oid, extra, pfid, pageUiCode));
        }

        category = launchIntent.getStringExtra("category");
        channel = launchIntent.getStringExtra("channel");

        // Loading starts last, after oid and mid are final, because ArticleLoadTask and the
        // request classes read those fields when they run.
        ArticleLoadTask task = new ArticleLoadTask(this);
        task.execute("0");
    }

    /**
     * Returns the thumbnail of the picture at index, falling back to its des_url, and "" when the
     * list is empty. Example: index 0 with thumbnail "" and des_url "a.jpg" returns "a.jpg".
     */
    public String getThumbnailUrl(int index) {

        String url = "";
        ArticleImage img = null;
        if (articleImages != null && articleImages.size() > 0) {
            img = articleImages.get(index);
        }

        if (img != null) {
            url = img.getThumbnailUrl();
            if (TextUtils.isEmpty(url)) {
                url = img.getDes_url();
            }
        }

        return url;
    }

    /**
     * Restores the share button's normal icon. The dialog's dismiss listener and most bottom bar
     * actions call it.
     */
    public void resetCommentIcon() {
        commentButton.setImageResource(R.drawable.ico_comment);
    }

    /**
     * Hides the like-login hint only when it is visible. Page changes, taps, scroll idle and most
     * buttons call it.
     */
    public void hideLikeTip() {
        if (likeHintLayout.getVisibility() == View.VISIBLE) {
            likeHintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // initViews wires every bottom bar button, the header controls and each share panel item
        // to this activity, so one switch dispatches them all by view id.
        switch (v.getId()) {
            case R.id.ac_essay_close_button:
                exitActivity(false);
                break;

            // Back controls act only outside landscape. They log "type:button" and then take the
            // same onBackPressed path that the hardware key logs as "type:physics".
            case R.id.activity_essay_back_icon:
            case R.id.ac_essay_header_back_button:
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    ActionUtils.saveAction(new ObjectExtraAction(oid,
                            "10000289", "type:button"));

                    onBackPressed();
                }
                break;

            // Copy, email and text sharing dismiss the panel after they run and need no
            // availability check.
            case R.id.share_copy_link:
                copyLink();
                shareDialog.dismiss();
                break;

            case R.id.share_email_item:
                shareByEmail();
                shareDialog.dismiss();
                break;

            case R.id.share_other_item:
                shareByText();
                shareDialog.dismiss();
                break;

            // The wx items act only when wxAvailable; otherwise the panel stays open. wx_fav
            // passes pid 7 with an empty position, wx passes pid 3 and wx_pyq passes pid 4, each
            // with image index 0.
            case R.id.share_wx_fav_item:
                if (shareAvailability.wxAvailable) {
                    resetCommentIcon();
                    hideLikeTip();
                    shareToSocial(7, "", 0);
                    shareDialog.dismiss();
                }
                break;

            // The alipay items share through shareArticle with pid 8 and 9. No flag is checked
            // here, so these taps depend on setupShareOptions having disabled the items.
            case R.id.share_alipay_item:
                shareArticle(0, 8);
                shareDialog.dismiss();
                break;

            case R.id.share_alipay_friends_item:
                shareArticle(0, 9);
                shareDialog.dismiss();
                break;

            case R.id.cancel_layout:
                shareDialog.dismiss();
                break;

            case R.id.share_wx_item:
                if (shareAvailability.wxAvailable) {
                    resetCommentIcon();
                    hideLikeTip();
                    shareToSocial(3, "share:weixin", 0);
                    shareDialog.dismiss();
                }
                break;

            case R.id.share_wx_pyq_item:
                if (shareAvailability.wxAvailable) {
                    resetCommentIcon();
                    hideLikeTip();
                    shareToSocial(4, "share:pengyouquan", 0);
                    shareDialog.dismiss();
                }
                break;

            // qq and qzone act only when qqAvailable. Both methods also check the installed
            // package again before sharing.
            case R.id.share_qq_item:
                if (shareAvailability.qqAvailable) {
                    shareToQq(1, 0);
                    shareDialog.dismiss();
                }

                break;

            case R.id.share_qzone_item:
                if (shareAvailability.qqAvailable) {
                    shareToQzone(1);
                    shareDialog.dismiss();
                }

                break;

            // The weibo item marks sharedToWeibo and goes through shareWithLog with pid 1, which
            // also requires a loaded article and a network connection.
            case R.id.share_weibo_item:
                resetCommentIcon();
                hideLikeTip();
                sharedToWeibo = true;
                shareWithLog("share:weibo", 1, 0);
                shareDialog.dismiss();
                break;

            // Opens the comment page only once an article is loaded and not for ads.
            // openCommentPage checks the network itself.
            case R.id.activity_essay_bottom_comment_layout:
                if (article != null && !"ad_banner".equals(type)) {
                    resetCommentIcon();
                    hideLikeTip();
                    openCommentPage("list:commentbutton");
                }
                break;

            case R.id.essay_like_button:
                // The like log is written on every tap that starts from not-liked, before the
                // article, ad, network and login checks. Taps that end at the login hint or at the
                // offline toast are logged too.
                if (!hasLiked) {
                    ActionUtils.saveAction(new LikeAction(oid, "zan:article",
                            "10000289"));

                    if (HeadlineApplication.isLogin) {
                        if (SettingsUtils.getSettingsPrefs().praiseWithForward.get()) {
                            ActionUtils.saveAction(new LikeAndShareAction(oid, "zan:article"));
                        }
                    }
                }

                // Online and logged out: show the login hint and remember the like in pendingLike.
                // Logged in and liked: revert the button and send an unlike for position -1, so
                // UnlikeResponseListener can restore it on failure. Logged in and not liked: show
                // liked at once and let promptAutoShare send the like.
                if (article != null && !"ad_banner".equals(type)) {
                    if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                        ToastUtils.showError(activity, getString(R.string.has_login));
                    } else {
                        resetCommentIcon();
                        hideLikeTip();
                        if (!HeadlineApplication.isLogin) {
                            likeHintLayout.setVisibility(View.VISIBLE);
                            resetCommentIcon();
                            pendingLike = true;
                        } else {
                            if (hasLiked) {
                                hasLiked = false;
                                likeButton.setImageResource(R.drawable.ico_zan);
                                likeButton.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1.0f));
                                sendUnlikeRequest("", weiboId, oid, mid, -1);
                            } else {
                                hasLiked = true;

                                likeButton.setImageResource(R.drawable.ico_zan_pressed);
                                likeButton.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1.0f));
                                promptAutoShare();
                            }
                        }
                    }
                }
                break;

            case R.id.essay_comment_button:
                // This button opens the share panel. It logs the click, pauses a playing video,
                // and shows its pressed icon until the dialog's dismiss listener resets it.
                ActionUtils.saveAction(new ClickShareBtnAction(oid));

                hideLikeTip();

                if (article != null) {
                    if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                        ToastUtils.showError(activity, getString(R.string.has_login));
                    } else {
                        shareDialog.show();

                        if (video != null) {
                            VideoPlayManager.getInstance().pauseVideo();
                        }
                        commentButton.setImageResource(R.drawable.ico_comment_pressed);
                    }
                }
                break;

            case R.id.essay_favor_button:
                // Favorites need a loaded article and a network connection. The icon changes
                // before any request is answered.
                if (article != null) {
                    if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                        ToastUtils.showError(activity, getString(R.string.has_login));
                    } else {
                        resetCommentIcon();
                        hideLikeTip();
                        // Unfavoring flips the state and icon and sends favor/delete. The stored
                        // list read is chosen by login state: 2 when logged in, 1 otherwise.
                        if (isFavored) {
                            isFavored = false;
                            ToastUtils.showCancel(activity, getString(R.string.favor_cancel_success));
                            favorButton.setImageResource(R.drawable.essay_favor_normal);
                            favorButton.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1.0f));
                            deleteFavorite(mid, favorId);

                            ArrayList<String> tempList;

                            if (HeadlineApplication.isLogin) {
                                tempList = StringUtils
                                        .splitToList(SharedPreferencesUtil.getCollectOidList(getApplicationContext(), 2));
                            } else {
                                tempList = StringUtils
                                        .splitToList(SharedPreferencesUtil.getCollectOidList(getApplicationContext(), 1));
                            }

                            // The id is removed only if it is present. The oid is still added to
                            // FeedCacheManager.unCollectOidList either way.
                            if (tempList.contains(favorId)) {
                                tempList.remove(favorId);
                                SharedPreferencesUtil.setCollectOidList(getApplicationContext(),
                                        TextUtils.join(",", tempList));
                            }

                            // 加入取消收藏列表
                            FeedCacheManager.unCollectOidList.add(oid);

                        } else {
                            // Favoring changes only the icon here. isFavored and the stored list
                            // are set in saveFavorite, which is reached through promptFavorShare,
                            // either directly or from its one-time dialog.
                            ActionUtils.saveAction(new ClickCollectBtnAction(oid));

                            if (HeadlineApplication.isLogin) {
                                if (SettingsUtils.getSettingsPrefs().collectionWithForward.get()) {
                                    ActionUtils.saveAction(new CollectAndForwardAction(oid));
                                }
                            }

                            favorButton.setImageResource(R.drawable.essay_favored);
                            favorButton.startAnimation(new StepScaleAnimation(1.5f, 0.8f, 1.0f));
                            promptFavorShare();
                        }
                    }
                }
                break;

            case R.id.activity_essay_login:
                // Starts login with request 261, the same code that completes a pending like in
                // onActivityResult.
                ActionUtils.saveAction(new LoginSuccessAction("10000289"));

                if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showError(activity, getString(R.string.has_login));
                } else {
                    hideLikeTip();
                    ActivityLoginDelegate.startForResult(this, 261);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Once hasPoppedPraiseWithForward is set, a like goes straight to sendLikeRequest. The first
     * time, the flag is committed before the dialog shows, so the dialog appears at most once.
     * Both buttons and the back key still send the like; they differ only in the praiseWithForward
     * value they store.
     */
    public void promptAutoShare() {
        if (SettingsUtils.getSettingsPrefs().hasPoppedPraiseWithForward.get()) {
            sendLikeRequest("", "", oid, mid, -1);
        } else {
            if (video != null) {
                VideoPlayManager.getInstance().pauseVideo();
            }

            SettingsUtils.getSettingsPrefs().hasPoppedPraiseWithForward.put(true).commit();

            String title = "\u597d\u4e1c\u897f\u81ea\u52a8\u5206\u4eab\u7ed9\u5fae\u535a\u597d\u53cb";
            String subTitle = "\u53ef\u4ee5\"\u8bbe\u7f6e\"\u4e2d\u5173\u95ed";

            SpannableString spTitle = new SpannableString(title + "\n" + subTitle);
            String positive = "\u786e\u5b9a";
            String negative = "\u53d6\u6d88";

            // Sizes are in dp: the first line at 15, and everything from the newline on at 12 with
            // extra line padding of 6dp converted to pixels. Example: a title of length n gives
            // spans [0, n) and [n, end).
            spTitle.setSpan(new AbsoluteSizeSpan(15, true), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spTitle.setSpan(new AbsoluteSizeSpan(12, true), title.length(), spTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spTitle.setSpan(new LineHeightPadding(DisplayUtils.dip2px(this, 6.0F)),
                    title.length(),
                    spTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString spNegative = new SpannableString(negative);
            spNegative.setSpan(new ForegroundColorSpan(Color.parseColor("#545454")), 0, negative.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The dialog listeners are the static classes near the end. LikeShareKeyListener maps
            // a back press to the cancel action.
            BasicDialog.Builder builder = new BasicDialog.Builder(this);
            builder.setMessage(spTitle)
                    .setConfirmButton(positive, new LikeShareConfirmListener(this))
                    .setCancelButton(spNegative, new LikeShareCancelListener(this))
                    .setOnKeyListener(new LikeShareKeyListener(this))
                    .create()
                    .show();
        }
    }

    /**
     * Queued under the "EssayActivity" tag, so onStop's cancelAll drops it if the screen stops
     * first. position -1 marks the article's own like, and LikeResponseListener reverts the button
     * only for -1. The LikeRequest constructor takes position before pid, unlike UnlikeRequest.
     */
    public void sendLikeRequest(String pid, String wid, String oid,
                                String mid, int position) {
        LikeRequest req = new LikeRequest(EssayActivity.this, Request.Method.POST,
                Constants.getToggleUrl("articles/like"),
                createLikeSuccessListener(position), createLikeErrorListener(),
                mid, position, pid, oid, wid);
        RequestManager.getInstance().add(req, "EssayActivity");
    }

    private Response.Listener<String> createLikeSuccessListener(int position) {
        return new LikeResponseListener(this, position);
    }

    private Response.ErrorListener createLikeErrorListener() {
        return new LikeErrorListener(this);
    }

    /**
     * Sends articles/unlike with the same parameters as a like but without comment_ori. The
     * article path passes weiboId as wid, so a w_id reported through request 5 is included.
     */
    public void sendUnlikeRequest(String pid, String wid, String oid,
                                  String mid, int position) {
        UnlikeRequest req = new UnlikeRequest(this,
                Request.Method.POST, Constants.getToggleUrl("articles/unlike"),
                createUnlikeSuccessListener(position), createUnlikeErrorListener(),
                mid, wid, pid, oid);
        RequestManager.getInstance().add(req, "EssayActivity");
    }

    private Response.Listener<String> createUnlikeSuccessListener(int position) {
        return new UnlikeResponseListener(this, position);
    }

    private Response.ErrorListener createUnlikeErrorListener() {
        return new UnlikeErrorListener(this);
    }

    private Response.Listener<String> createFavorSuccessListener() {
        return new FavorAddResponseListener(this);
    }

    private Response.ErrorListener createFavorErrorListener() {
        return new FavorAddErrorListener(this);
    }

    /**
     * Sets isFavored before the server answers, appends favorId to the stored comma list for the
     * current login state, then sends favor/add. Example: stored "a,b" with favorId "c" becomes
     * "a,b,c", and an empty list becomes "c". The FavorAdd listeners reset isFavored and the icon
     * on failure.
     */
    public void saveFavorite(String mid, String oid, String pid) {
        isFavored = true;

        String favorIds;
        if (HeadlineApplication.isLogin) {
            favorIds = SharedPreferencesUtil.getCollectOidList(getApplicationContext(), 2);
        } else {
            favorIds = SharedPreferencesUtil.getCollectOidList(getApplicationContext(), 1);
        }

        if (TextUtils.isEmpty(favorIds)) {
            SharedPreferencesUtil.setCollectOidList(getApplicationContext(), favorId);
        } else {
            SharedPreferencesUtil.setCollectOidList(getApplicationContext(), favorIds + "," + favorId);
        }

        FavorAddRequest req = new FavorAddRequest(this,
                Request.Method.POST, Constants.getToggleUrl("favor/add"),
                createFavorSuccessListener(), createFavorErrorListener(), mid, oid);
        RequestManager.getInstance().add(req, "EssayActivity");
    }

    /**
     * Mirrors promptAutoShare for favorites. After the first time it shows the toast and saves
     * directly. The first time it commits hasPoppedCollectWithForward and shows a dialog whose
     * buttons both save, storing true or false into collectionWithForward.
     */
    public void promptFavorShare() {
        if (SettingsUtils.getSettingsPrefs().hasPoppedCollectWithForward.get()) {
            ToastUtils.showSuccess(activity, getString(R.string.favor_success));
            saveFavorite(mid, oid, "other");
        } else {
            if (video != null) {
                VideoPlayManager.getInstance().pauseVideo();
            }

            SettingsUtils.getSettingsPrefs().hasPoppedCollectWithForward.put(true).commit();

            String title = "\u597d\u4e1c\u897f\u81ea\u52a8\u5206\u4eab\u7ed9\u5fae\u535a\u597d\u53cb";
            String subTitle = "\u53ef\u4ee5\"\u8bbe\u7f6e\"\u4e2d\u5173\u95ed";

            SpannableString spTitle = new SpannableString(title + "\n" + subTitle);
            String positive = "\u786e\u5b9a";
            String negative = "\u53d6\u6d88";

            spTitle.setSpan(new AbsoluteSizeSpan(15, true), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spTitle.setSpan(new AbsoluteSizeSpan(12, true), title.length(), spTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spTitle.setSpan(new LineHeightPadding(DisplayUtils.dip2px(this, 6.0F)),
                    title.length(),
                    spTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            SpannableString spNegative = new SpannableString(negative);
            spNegative.setSpan(new ForegroundColorSpan(Color.parseColor("#545454")), 0, negative.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            BasicDialog.Builder builder = new BasicDialog.Builder(this);
            builder.setMessage(spTitle)
                    .setConfirmButton(positive, new FavorShareConfirmListener(this))
                    .setCancelButton(spNegative, new FavorShareCancelListener(this))
                    .setOnKeyListener(new FavorShareKeyListener(this))
                    .create()
                    .show();
        }
    }

    /**
     * Opens DiscussActivity with mid, oid, the caller's position label and bType. point_num comes
     * from the same pointsNum field that changeCommentCount updates, so comments added or deleted
     * on this screen are reflected.
     */
    public void openCommentPage(String position) {
        if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showError(activity, getString(R.string.has_login));
        } else {
            Intent intent = new Intent(EssayActivity.this,
                    DiscussActivity.class);
            intent.putExtra("mid", mid);
            intent.putExtra("oid", oid);
            intent.putExtra("extra", position);
            intent.putExtra("b_type", bType);

            if (article != null && !TextUtils.isEmpty(article.getPointsNum())) {
                intent.putExtra("point_num", Integer.parseInt(article.getPointsNum()));
            }

            if (!TextUtils.isEmpty(keywords)) {
                intent.putExtra("keys", keywords);
            }

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_up, R.anim.no_animate);
        }
    }

    public void deleteFavorite(String mid, String favorId) {
        FavorDeleteRequest req = new FavorDeleteRequest(
                this, Request.Method.POST, Constants.getToggleUrl("favor/delete"),
                createFavorDeleteSuccessListener(), createFavorDeleteErrorListener(), mid);
        RequestManager.getInstance().add(req, "EssayActivity");
    }

    private Response.Listener<String> createFavorDeleteSuccessListener() {
        return new FavorDeleteResponseListener(this);
    }

    private Response.ErrorListener createFavorDeleteErrorListener() {
        return new FavorDeleteErrorListener(this);
    }

    /**
     * Back is handled in priority order. A playing video leaves full screen; a full-screen page 1
     * leaves full screen; on page 0 FragmentNews handles it, and nothing more happens when that
     * fragment or its contentView is missing; otherwise the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (VideoPlayManager.getInstance().isPlaying()) {
            VideoPlayManager.getInstance().exitFullScreen();
        } else {
            if (bType != 1) {
                FragmentEssay fragmentEssay = (FragmentEssay) pagerAdapter.getFragment(contentPager, 1);
                if (fragmentEssay != null && FragmentEssay.fullScreen) {
                    fragmentEssay.toggleFullScreen();
                    return;
                }
            }

            if (contentPager.getCurrentItem() == 0) {
                FragmentNews fragmentText =
                        (FragmentNews) pagerAdapter.getFragment(contentPager, 0);
                if (fragmentText != null && fragmentText.contentView != null) {
                    fragmentText.handleBack();
                }

            } else {
                // fromPush 3 with kind "14" reopens MainTabActivity with target_cate_id "14"
                // before finishing, instead of going through exitActivity.
                if (fromPush == 3 && !TextUtils.isEmpty(kind) && kind.equals("14")) {
                    Intent intent = new Intent(EssayActivity.this,
                            MainTabActivity.class);
                    intent.putExtra("target_cate_id", "14");
                    startActivity(intent);
                    finish();
                    System.gc();
                    System.gc();
                    System.gc();
                    this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
                } else {
                    this.exitActivity(false);
                }
            }
        }
    }

    /**
     * Builds a plain-text mail body from the paragraphs. It attaches a QR image that is copied
     * from a raw resource to external storage when the file is missing, and lets the user pick a
     * client through the chooser.
     */
    public void shareByEmail() {
        ActionUtils.saveAction(new ObjectUicodeSimpleAction(oid,
                "10000289"));

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "\u3010" + getString(R.string.app_name) + "\u3011" + article.getTitle());

        StringBuilder articleHtml = new StringBuilder();

        try {
            for (int k = 0; k < article.getContent().size(); k++) {
                String content = article.getContent().get(k).getParagraphText();
                ParagraphImage img = article.getContent().get(k).getParagraphPic();

                // A paragraph adds its image URL when it has one, otherwise its text, and an empty
                // paragraph adds nothing. Example: [text "A", picture "u", empty] gives "A\nu\n".
                // An exception mid-loop keeps what was already built and appends the description.
                if (img != null && !TextUtils.isEmpty(img.getValidImgUrl())) {
                    articleHtml.append(img.getValidImgUrl());
                } else if (!TextUtils.isEmpty(content)) {
                    articleHtml.append(content);
                } else {
                    continue;
                }

                articleHtml.append("\n");

            }
        } catch (Exception e) {
            Logger.d(EssayActivity.class.getSimpleName(), "\u7ed9\u90ae\u4ef6\u53d1\u6b63\u6587\u5f02\u5e38", e);
            articleHtml.append(article.getDesc());
        }

        articleHtml.append("\n");
        articleHtml.append("\u539f\u6587\u5730\u5740:").append(article.getArticle_url()).append("\n");
        articleHtml.append("\u66f4\u591a\u7cbe\u5f69\u5185\u5bb9\uff0c\u8bf7\u4e0b\u8f7d\u5fae\u535a\u5934\u6761\u5ba2\u6237\u7aef\uff1ahttp://download.example/down/apk");

        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, articleHtml.toString());

        // Attachment failures are caught and logged, so the mail is still offered without the
        // image.
        try {
            File qrCode = new File(Environment.getExternalStorageDirectory() + "/sina/weiboheadline", "qrcode.png");
            if (!(FileUtils.exists(qrCode))) {
                qrCode.getParentFile().mkdirs();
                FileOutputStream stream = new FileOutputStream(qrCode);
                FileUtils.copy(this.getResources().openRawResource(R.raw.download_qrcode), stream);
            }

            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(qrCode));

            // The second setType replaces the first, so the intent goes out as message/rfc822.
            emailIntent.setType("image/png");

            emailIntent.setType("message/rfc822");
        } catch (Exception e) {
            CommonUtils.log("\u62f7\u8d1d\u90ae\u4ef6\u56fe\u7247\u5f02\u5e38\u4e86");
            Logger.e(EssayActivity.class.getSimpleName(), "\u62f7\u8d1d\u56fe\u7247\u5f02\u5e38", e);

        }

        startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
    }

    /**
     * Builds the menu only while FragmentEssay.replyTarget is set; otherwise the menu stays empty.
     * item_ad is removed unless FragmentEssay.showAdItem is set, and each item gets a
     * ContextMenuClickListener.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (FragmentEssay.replyTarget != null) {
            MenuInflater inflater = activity.getMenuInflater();
            inflater.inflate(R.menu.menu_context_share, menu);

            if (!FragmentEssay.showAdItem) {
                menu.removeItem(R.id.item_ad);
            }

            // 绑定点击监听器
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                item.setOnMenuItemClickListener(new ContextMenuClickListener(this));
            }
        }
    }

    /**
     * Asks the server whether the current user liked this article. showArticle calls it only when
     * logged in, and CheckLikedResponseListener updates the button.
     */
    public void checkLiked() {
        CheckLikedRequest req = new CheckLikedRequest(this,
                Request.Method.POST,
                Constants.getToggleUrl("articles/check_liked"), createCheckLikedSuccessListener(),
                createCheckLikedErrorListener());
        RequestManager.getInstance().add(req, "EssayActivity");
    }

    /**
     * The menu is opened on copyLinkItem because that is the view registered for context menus in
     * initViews. onCreateContextMenu fills it based on FragmentEssay.replyTarget.
     */
    public void openCopyMenu() {
        openContextMenu(copyLinkItem);
    }

    private Response.Listener<String> createCheckLikedSuccessListener() {
        return new CheckLikedResponseListener(this);
    }

    private Response.ErrorListener createCheckLikedErrorListener() {
        return new CheckLikedErrorListener(this);
    }

    public void shareArticle(int image, int pid) {
        if (article != null) {
            article.getOid();
        }

        String thumbnailUrl = "";

        // Image index 0 prefers the video cover when the article has a video; other indexes always
        // read articleImages. Example: shareArticle(0, 8) with a video shares its image, and
        // without one it shares the first picture.
        if (image == 0) {
            if (video == null) {
                thumbnailUrl = getThumbnailUrl(image);
            } else {
                thumbnailUrl = video.getImage();
            }
        } else {
            thumbnailUrl = getThumbnailUrl(image);
        }

        // Only pid 8 and 9 are logged here; other pid values share without a log entry.
        if (9 == pid) {
            ActionUtils.saveAction(new ObjectUicodeDetailAction(oid,
                    "10000289"));
        } else if (8 == pid) {
            ActionUtils.saveAction(new ObjectUicodePlainAction(oid,
                    "10000289"));
        }

        if (video != null) {
            VideoPlayManager.getInstance().pauseVideo();
        }

        SharedObject sharedObject = new SharedObject.Builder()
                .setType(pid)
                .setArticle(article)
                .setThumbnailUrl(thumbnailUrl)
                .build();

        sharedObject.share(this);
    }

    /**
     * Exceptions from the clipboard step are caught, so the icon reset, the log and the success
     * toast run either way.
     */
    public void copyLink() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, article.getArticle_url());
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
        }

        resetCommentIcon();

        ActionUtils.saveAction(new OidUicodeTrackAction(oid,
                "10000289"));

        ToastUtils.showSuccess(activity, getString(R.string.link_copy_success));
    }

    /**
     * Sends a plain-text SEND intent that joins the app name, the title and the article URL.
     * Unlike shareByEmail, it starts the intent directly rather than through a chooser.
     */
    public void shareByText() {
        ActionUtils.saveAction(new ShareSMSAction(oid));

        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT",
                getString(R.string.app_name)
                        + "\u3010" + article.getTitle() + "\u3011"
                        + article.getArticle_url());
        intent.setType("text/plain");

        if (video != null) {
            VideoPlayManager.getInstance().pauseVideo();
        }

        startActivity(intent);
    }

    /**
     * Needs a loaded article and a network connection; otherwise it shows the same error toast
     * used when offline. Here a video's cover wins over the image index, and ads share no image.
     * setLogParam passes the position along with the share.
     */
    public void shareWithLog(String position, int pid, int image) {
        if (article != null && AppUtils.isNetworkAvailable(getApplicationContext())) {
            String thumbnailUrl = "";

            if (video != null) {
                VideoPlayManager.getInstance().pauseVideo();
                thumbnailUrl = video.getImage();

            } else {
                thumbnailUrl = getThumbnailUrl(image);
            }

            // 广告不分享图片
            if ("ad_banner".equals(type)) {
                thumbnailUrl = "";
            }

            SharedObject sharedObject = new SharedObject.Builder()
                    .setType(pid)
                    .setThumbnailUrl(thumbnailUrl)
                    .setArticle(article)
                    .setLogParam(position, "10000289")
                    .build();

            sharedObject.share(this);

        } else {
            ToastUtils.showError(activity, getString(R.string.has_login));
        }
    }

    /**
     * Switches the pager to page 1, the page that holds FragmentEssay.
     */
    @Override
    public void showArticleTab() {
        contentPager.setCurrentItem(1);
    }

    /**
     * The error replaces the tabs with headerTitle, whose TitleClickListener retries the load when
     * online. hasBackKey also shows the close button.
     */
    @Override
    public void showError(String message, boolean hasBackKey) {
        tabLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        if (hasBackKey) {
            closeButton.setVisibility(View.VISIBLE);
        }
        headerTitle.setVisibility(View.VISIBLE);
        headerTitle.setText(message);
    }

    /**
     * Restores the tabs and hides all three error controls, whichever of them showError displayed.
     */
    public void hideError() {
        tabLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        headerTitle.setVisibility(View.GONE);
    }

    /**
     * Both reload hooks request the article fresh from the server and skip the cache read in
     * ArticleLoadTask.
     */
    @Override
    public void reloadArticleData() {
        loadArticle();
    }

    /**
     * With a login past BaseConfig.expireTime: online with quick auth, it starts re-login as
     * request 262; online without quick auth, it announces logout and tries the guide; offline, it
     * announces logout only. A valid login or no login shows the guide when online.
     */
    void checkLoginAndLoad() {
        if (HeadlineApplication.isLogin) {
            if (System.currentTimeMillis() > BaseConfig.expireTime) {
                loginCheckNeeded = true;

                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    if (CommonUtils.isSupportQuickAuth(this)) {
                        ActivityLoginDelegate.startForResult(this, 262);
                    } else {
                        notifyLoggedOut();
                        showFirstTimeGuide();
                    }
                } else {
                    notifyLoggedOut();
                }
            } else {
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    showFirstTimeGuide();
                }
            }
        } else {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                showFirstTimeGuide();
            }
        }
    }


    public void notifyLoggedOut() {
        AppUtils.showToast(getString(R.string.logged_out));
        EventBus.getDefault().post(new LoginOutEvent(activity));
    }

    /**
     * The guide shows only when the from_push extra was -1. GuideHelper receives this screen's
     * name and 2.
     */
    private void showFirstTimeGuide() {
        if (fromPush == -1) {
            GuideHelper guide = new GuideHelper(this, "EssayActivity", 2);
            guide.show();
        }
    }

    @Override
    public void reloadArticleOnResume() {
        loadArticle();
    }

    /**
     * Scroll callbacks are ignored in landscape. Scrolling up hides the bottom bar, scrolling down
     * shows it, and idle hides the like hint, each on the UI thread.
     */
    @Override
    public void onScrollUp() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            runOnUiThread(new ScrollUpRunnable(this));
        }
    }

    @Override
    public void onScrollDown() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            runOnUiThread(new ScrollDownRunnable(this));
        }
    }

    @Override
    public void onScrollIdle() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            runOnUiThread(new ScrollIdleRunnable(this));
        }
    }

    /**
     * Player callbacks are posted to the UI thread. The state callback becomes a PlayStateEvent,
     * and progress values are only logged.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        runOnUiThread(new PlayerStateRunnable(this, playerState));
    }

    @Override
    public void onPlayProgressChanged(int progress) {
        runOnUiThread(new PlayProgressRunnable(this, progress));
    }

    @Override
    public void onBufferProgressChanged(int bufferProgress) {
        runOnUiThread(new BufferProgressRunnable(this, bufferProgress));
    }

    /**
     * Start and stop skip the keep-screen-on change while FragmentEssay.fullScreen is set.
     * PlayerErrorRunnable clears the flag regardless.
     */
    @Override
    public void onVideoStart() {
        if (!FragmentEssay.fullScreen) {
            runOnUiThread(new VideoStartRunnable(this));
        }
    }

    @Override
    public void onVideoStop() {
        if (!FragmentEssay.fullScreen) {
            runOnUiThread(new VideoStopRunnable(this));
        }
    }

    @Override
    public void onPlayerError(int errorType) {
        runOnUiThread(new PlayerErrorRunnable(this, errorType));
    }


    /**
     * Resets the share icon and hides the like hint, the same as resetCommentIcon followed by
     * hideLikeTip.
     */
    @Override
    public void resetPlayback() {
        commentButton.setImageResource(R.drawable.ico_comment);
        if (likeHintLayout.getVisibility() == View.VISIBLE) {
            likeHintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoReady() {
        runOnUiThread(new VideoReadyRunnable(this));
    }

    /**
     * Saving adds 1 and deleting subtracts 1 from the article's pointsNum on the UI thread; see
     * changeCommentCount.
     */
    @Override
    public void onCommentSaved(String position, Comment comment) {
        runOnUiThread(new CommentSavedRunnable(this, comment, position));
    }

    @Override
    public void onCommentDeleted(String position, Comment comment) {
        runOnUiThread(new CommentDeletedRunnable(this, comment, position));
    }

    /**
     * Logs by pid 3, 4 or 7; other pid values share without a log entry. The local oid shadows the
     * field and is "" when no article is loaded. Thumbnail rules match shareArticle.
     */
    public void shareToSocial(int pid, String position, int image) {
        if (AppUtils.isNetworkAvailable(EssayActivity.this)) {
            String oid = article == null ? "" : article.getOid();

            if (pid == 3) {
                ActionUtils.saveAction(new ShareToWeixinFriendAction(oid,
                        "10000289", position));
            } else if (pid == 4) {
                ActionUtils.saveAction(new ShareToMomentsAction(oid,
                        "10000289", position));
            } else if (pid == 7) {
                ActionUtils.saveAction(new ActionOid1191(oid,
                        "10000289"));
            }

            String thumbnailUrl = "";

            if (image == 0) {
                if (video == null) {
                    thumbnailUrl = getThumbnailUrl(image);
                } else {
                    thumbnailUrl = video.getImage();
                }
            } else {
                thumbnailUrl = getThumbnailUrl(image);
            }

            if (video != null) {
                VideoPlayManager.getInstance().pauseVideo();
            }

            SharedObject sharedObject = new SharedObject.Builder()
                    .setType(pid)
                    .setArticle(article)
                    .setThumbnailUrl(thumbnailUrl)
                    .build();

            sharedObject.share(this);
        } else {
            ToastUtils.showError(activity, getString(R.string.has_login));
        }
    }

    /**
     * Checks again that the package is installed and does nothing when it is not. pid 1 logs "QQ"
     * and any other pid logs "QQtext", but the share always uses SharedObject type 5.
     */
    public void shareToQq(int pid, int image) {
        if (AppInfoUtils.isAppInstalled(getApplicationContext(), "com.tencent.mobileqq")) {
            if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtils.showError(activity, getString(R.string.has_login));
            } else {

                if (video != null) {
                    VideoPlayManager.getInstance().pauseVideo();
                }

                if (1 == pid) {
                    ActionUtils.saveAction(new ShareQQAction(oid,
                            "QQ"));
                } else {
                    ActionUtils.saveAction(new ShareQQAction(oid,
                            "QQtext"));
                }

                String thumbnailUrl = "";

                if (image == 0) {
                    if (video == null) {
                        thumbnailUrl = getThumbnailUrl(image);
                    } else {
                        thumbnailUrl = video.getImage();
                    }
                } else {
                    thumbnailUrl = getThumbnailUrl(image);
                }

                // An empty thumbnail is replaced by a fixed icon URL, so this share goes out with
                // an image.
                if (TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailUrl =
                            "http://static.example/statics/imgs/cates_icon/fei_512.png";
                }

                SharedObject sharedObject = new SharedObject.Builder()
                        .setType(5)
                        .setThumbnailUrl(thumbnailUrl)
                        .setArticle(article)
                        .build();

                sharedObject.share(this);
            }
        }
    }

    /**
     * Uses the same install and network checks as shareToQq. pid 1 logs "share:Qzone" and others
     * log "share:Qzonetext". It shares type 6 with the whole imageUrls list instead of a single
     * thumbnail.
     */
    public void shareToQzone(int pid) {
        if (AppInfoUtils.isAppInstalled(getApplicationContext(), "com.tencent.mobileqq")) {
            if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtils.showError(activity, getString(R.string.has_login));
            } else {

                if (video != null) {
                    VideoPlayManager.getInstance().pauseVideo();
                }

                if (1 == pid) {
                    ActionUtils.saveAction(new ShareToQzoneAction(oid, "10000289", "share:Qzone"));
                } else {
                    ActionUtils.saveAction(new ShareToQzoneAction(oid, "10000289", "share:Qzonetext"));
                }

                SharedObject sharedObject = new SharedObject.Builder()
                        .setType(6)
                        .setImageList(imageUrls)
                        .setArticle(article)
                        .build();

                sharedObject.share(this);
            }
        }
    }

    /**
     * 收集文章中的图片
     */
    public void collectImages(ArrayList<ArticleContent> contents) {
        // A paragraph with a wm700 picture adds it to articleImages and its des_url to imageUrls.
        // Otherwise a video paragraph becomes the video field, with the last one winning, and adds
        // its cover when non-empty. Nothing is cleared here. Example: [picture p1, video v,
        // picture p2] gives articleImages [p1, p2] and imageUrls [p1, cover of v, p2].
        if (contents != null && contents.size() > 0) {
            for (int k = 0; k < contents.size(); k++) {
                ArticleImage imgInfo = null;
                ArticleImage tempImg = null;

                ArticleContent content = contents.get(k);
                if (content.getParagraphPic() != null && content.getParagraphPic().getWm700Img() != null) {

                    imgInfo = content.getParagraphPic().getWm700Img();

                    // gif图片使用缩略图地址作为thumbnail url
                    if ("1".equals(imgInfo.getGif())) {
                        tempImg = content.getParagraphPic().getThumbnailImg();

                        if (tempImg != null) {
                            imgInfo.setThumbnailUrl(tempImg.getDes_url());
                        }

                    }

                    articleImages.add(imgInfo);

                    String articleImage = imgInfo.getDes_url();
                    imageUrls.add(articleImage);

                } else if (content.getVideo() != null) {
                    video = content.getVideo();

                    if (!TextUtils.isEmpty(video.getImage())) {
                        imageUrls.add(video.getImage());
                    }
                }
            }
        }
    }

    /**
     * When this is the only activity on top, it returns to the main tab first. Otherwise, with
     * towardsHome and an entry outside 1, 2, 3, 4 and 8, CloseArticleEvent also closes the other
     * registered article screens. Either way this screen finishes with the slide-down transition.
     */
    private void exitActivity(boolean towardsHome) {
        if (ActivityUtils.hasSingleActivityOnTop()) {
            ActivityUtils.backToMainTab();
        } else {
            if (towardsHome && (fromPush != 2 && fromPush != 1
                    && fromPush != 3 && fromPush != 4 && fromPush != 8)) {
                EventBus.getDefault().post(new CloseArticleEvent());
            }
        }

        finish();
        System.gc();
        System.gc();
        System.gc();
        this.overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    @Override
    protected void onStart() {
        super.onStart();
        VideoPlayManager.onActivityForeground(this);
        // The timer restarts only after showArticle has set it, so the first span starts when the
        // article appears. Example: shown at 1000 ms and stopped at 6000 ms logs "duration:5.0";
        // returning at 10000 ms restarts the timer from there.
        if (viewStartTime != -1) {
            viewStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Logs the visible time in seconds as a float and cancels the requests tagged
        // "EssayActivity": like, unlike, favorite and check_liked. loadArticle and refreshArticle
        // use timestamp tags, so they are not cancelled here.
        VideoPlayManager.onActivityBackground(this);
        if (viewStartTime != -1) {
            long viewEndTime = System.currentTimeMillis();
            long duration = viewEndTime - viewStartTime;

            ActionUtils.saveAction(new ObjectExtraUicodeAction(oid,
                    "10000289", "duration:" + String.valueOf(duration / 1000f)));
        }

        RequestManager.getInstance().cancelAll("EssayActivity");
    }

    /**
     * Each load uses the current time as its tag, which cannot equal onStop's "EssayActivity" tag.
     * The response fills both pages through showArticle.
     */
    public void loadArticle() {
        ArticleShowRequest articleShowRequest = new ArticleShowRequest(EssayActivity.this,
                Request.Method.POST, Constants.getToggleUrl("articles/show"),
                createArticleSuccessListener(), createArticleErrorListener());
        RequestManager.getInstance().add(articleShowRequest, System.currentTimeMillis() + "");
    }

    private Response.Listener<String> createArticleSuccessListener() {
        return new ArticleShowResponseListener(this);
    }

    private Response.ErrorListener createArticleErrorListener() {
        return new ArticleShowErrorListener(this);
    }

    /**
     * Refreshes an article already shown from the cache. Its listener replaces the article and
     * refills page 1, but does not touch page 0, the image lists or the favorite state.
     */
    public void refreshArticle() {
        ArticleRefreshRequest refreshRequest = new ArticleRefreshRequest(EssayActivity.this, Request.Method.POST,
                Constants.getToggleUrl("articles/show"), createRefreshSuccessListener(), createRefreshErrorListener());
        RequestManager.getInstance().add(refreshRequest, System.currentTimeMillis() + "");
    }

    /**
     * The back key is logged as a hardware back before onBackPressed. Every key other than volume
     * up and down is consumed by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            ActionUtils.saveAction(new ObjectExtraAction(oid, "10000289",
                    "type:physics"));
            onBackPressed();
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    private Response.Listener<String> createRefreshSuccessListener() {
        return new ArticleRefreshResponseListener(this);
    }

    private Response.ErrorListener createRefreshErrorListener() {
        return new ArticleRefreshErrorListener(this);
    }

    /**
     * 正文页各按钮能否分享到这些应用（setupShareOptions 里按是否安装设定）
     */
    static class ShareAvailability {
        /**
         * All false until setupShareOptions runs. onClick reads wxAvailable and qqAvailable; the
         * alipay flags only decide the greying in setupShareOptions.
         */
        boolean qqAvailable;
        boolean wxAvailable;
        boolean alipayAvailable;
        boolean alipayFriendsAvailable;

        ShareAvailability(EssayActivity activity) {
        }
    }

    /**
     * 离开正文页（第 1 页）时暂停视频
     */
    static class EssayPageChangeListener implements ViewPager.OnPageChangeListener {
        private final EssayActivity activity;

        EssayPageChangeListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Any page change hides the like hint first.
            activity.hideLikeTip();
            if (position != 1 && activity.video != null) {
                VideoPlayManager.getInstance().pauseVideo();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 点到页面空白处：收起点赞登录提示
     */
    static class TouchAreaListener implements View.OnTouchListener {
        private final EssayActivity activity;

        TouchAreaListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            activity.hideLikeTip();
            // Returning false leaves the touch unconsumed.
            return false;
        }
    }

    /**
     * 出错时标题栏显示错误信息，点它重新加载
     */
    static class TitleClickListener implements View.OnClickListener {
        private final EssayActivity activity;

        TitleClickListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Offline taps do nothing and the error stays shown. Online, the error is cleared
            // before the new request so the tabs come back.
            if (AppUtils.isNetworkAvailable(activity.getApplicationContext())) {
                activity.hideError();
                activity.loadArticle();
            }
        }
    }

    static class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        private final EssayActivity activity;

        ShareDialogDismissListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            activity.resetCommentIcon();
        }
    }

    /**
     * 在第 0 页向右快速滑动：同返回键
     */
    static class EssayGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final EssayActivity activity;

        EssayGestureListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Needs both events and page 0. Example: if 100dp converts to 300 px, dx 400 with dy
            // 150 (under 200) counts as a back swipe, while dy 250 does not. On page 0,
            // onBackPressed passes the swipe to FragmentNews.handleBack.
            if (e1 != null && e2 != null && activity.contentPager.getCurrentItem() == 0) {
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (dx > DisplayUtils.dip2px(activity, 100) && Math.abs(dy) < Math.abs(dx) / 2) {
                    activity.onBackPressed();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 先读本地缓存的文章：有就先显示再刷新，没有就从服务器取
     */
    static class ArticleLoadTask extends AsyncTask<String, Void, Article> {
        private final EssayActivity activity;

        ArticleLoadTask(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Article doInBackground(String... params) {
            // Without an oid there is nothing to look up, and the null result sends onPostExecute
            // to loadArticle. Read errors are logged and treated the same way.
            if (TextUtils.isEmpty(activity.oid)) {
                return null;
            }
            try {
                return ArticleResponseDao.getInstance().queryArticle(activity.oid);
            } catch (Exception e) {
                Logger.e("EssayActivity", "读取缓存文章异常", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Article cached) {
            // Skips the UI work when the activity is already finishing by the time the read
            // completes.
            if (activity.isFinishing()) {
                return;
            }
            // A cached article counts only when its content is non-null. It is shown at once and
            // then refreshed from the server; otherwise the article is requested fresh.
            if (cached != null && cached.getContent() != null) {
                ArticleShowResponseListener.showArticle(activity, cached);
                activity.refreshArticle();
            } else {
                activity.loadArticle();
            }
        }
    }

    /**
     * articles/show：mid、object_id
     */
    static class ArticleShowRequest extends HLStringRequest {
        private final EssayActivity activity;

        ArticleShowRequest(EssayActivity activity, int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.activity = activity;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = super.getParams();
            // Parameters are read from the activity when Volley builds the body, so they reflect
            // oid and mid at send time. mid and token are left out when empty.
            if (!TextUtils.isEmpty(activity.mid)) {
                params.put("mid", activity.mid);
            }
            params.put("object_id", activity.oid);
            if (!TextUtils.isEmpty(BaseConfig.token)) {
                params.put("token", BaseConfig.token);
            }
            return params;
        }
    }

    /**
     * 刷新已显示的文章（评论、相关文章等），参数同 articles/show
     */
    static class ArticleRefreshRequest extends ArticleShowRequest {
        ArticleRefreshRequest(EssayActivity activity, int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
            super(activity, method, url, listener, errorListener);
        }
    }

    /**
     * 文章取到后显示在两页上；文章已下线（20003）或回复不对时显示错误
     */
    static class ArticleShowResponseListener implements Response.Listener<String> {
        private final EssayActivity activity;

        ArticleShowResponseListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // A parsed article is cached before it is shown, so the next ArticleLoadTask for this
            // oid can show it immediately.
            Article article = parse(activity, response);
            if (article != null) {
                ArticleResponseDao.getInstance().saveArticle(article);
                showArticle(activity, article);
            }
        }

        /**
         * 回复里的文章；没有时显示错误并返回 null
         */
        static Article parse(EssayActivity activity, String response) {
            ArticleResult result = null;
            try {
                result = new Gson().fromJson(response, ArticleResult.class);
            } catch (Exception e) {
                Logger.e("EssayActivity", "解析正文异常", e);
            }
            // Error 20003 is checked before the data, so such a reply shows the deleted-article
            // message even if it carries data. Parse failures leave result null and fall through
            // to the network-error message. Both errors also show the close button.
            if (result != null && result.getError_code() == 20003) {
                activity.showError(activity.getString(R.string.sorry_for_article_deleted), true);
                return null;
            }
            if (result == null || result.getData() == null) {
                activity.showError(activity.getString(R.string.network_error_desc), true);
                return null;
            }
            return result.getData();
        }

        /**
         * Shared by the cached and fresh paths. mid and category are filled in only when the
         * launch left them empty, so launch values win.
         */
        static void showArticle(EssayActivity activity, Article article) {
            activity.article = article;
            activity.isLoaded = true;
            activity.loadCount++;
            if (TextUtils.isEmpty(activity.mid)) {
                activity.mid = article.getMid();
            }
            if (TextUtils.isEmpty(activity.category)) {
                activity.category = article.getCategory();
            }
            activity.hideError();
            // Clearing first keeps the lists from doubling when the article is shown again.
            activity.articleImages.clear();
            activity.imageUrls.clear();
            activity.collectImages(article.getContent());

            // Like state follows IsLiked() == 1. Favorite state follows whether favorId is in the
            // stored list for the current login state.
            activity.hasLiked = article.IsLiked() == 1;
            activity.likeButton.setImageResource(activity.hasLiked ? R.drawable.ico_zan_pressed : R.drawable.ico_zan);
            activity.favorId = article.getOid();
            String favorIds = SharedPreferencesUtil.getCollectOidList(activity.getApplicationContext(),
                    HeadlineApplication.isLogin ? 2 : 1);
            activity.isFavored = StringUtils.splitToList(favorIds).contains(activity.favorId);
            activity.favorButton.setImageResource(activity.isFavored ? R.drawable.essay_favored : R.drawable.essay_favor_normal);

            // Page 0 gets the article. Page 1, when it exists, gets it plus loadContent, whereas a
            // refresh calls fillArticle instead.
            FragmentNews fragmentNews = (FragmentNews) activity.pagerAdapter.getFragment(activity.contentPager, 0);
            if (fragmentNews != null) {
                fragmentNews.setArticle(article);
            }
            if (activity.bType != 1) {
                FragmentEssay fragmentEssay = (FragmentEssay) activity.pagerAdapter.getFragment(activity.contentPager, 1);
                if (fragmentEssay != null) {
                    fragmentEssay.setArticle(article);
                    fragmentEssay.loadContent();
                }
            }
            // The view timer starts at the first show only; onStart and onStop handle later spans.
            if (activity.viewStartTime == -1) {
                activity.viewStartTime = System.currentTimeMillis();
            }
            // For a logged-in user, check_liked confirms the like state after the article's own
            // flag has been applied.
            if (HeadlineApplication.isLogin) {
                activity.checkLiked();
            }
        }
    }

    static class ArticleShowErrorListener implements Response.ErrorListener {
        private final EssayActivity activity;

        ArticleShowErrorListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // An error after an article is already shown, for example on a retry, leaves the
            // screen as it is.
            if (activity.article == null) {
                activity.showError(activity.getString(R.string.network_error_desc), true);
            }
        }
    }

    /**
     * 刷新回来的文章：换下当前文章，评论和相关文章接到正文页上
     */
    static class ArticleRefreshResponseListener implements Response.Listener<String> {
        private final EssayActivity activity;

        ArticleRefreshResponseListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // parse shows its error header on a bad reply. A good reply is cached and replaces the
            // article, the like state and the page 1 content.
            Article article = ArticleShowResponseListener.parse(activity, response);
            if (article == null) {
                return;
            }
            ArticleResponseDao.getInstance().saveArticle(article);
            activity.article = article;
            activity.hasLiked = article.IsLiked() == 1;
            activity.likeButton.setImageResource(activity.hasLiked ? R.drawable.ico_zan_pressed : R.drawable.ico_zan);
            if (activity.bType != 1) {
                FragmentEssay fragmentEssay = (FragmentEssay) activity.pagerAdapter.getFragment(activity.contentPager, 1);
                if (fragmentEssay != null) {
                    fragmentEssay.setArticle(article);
                    fragmentEssay.fillArticle(article);
                }
            }
        }
    }

    static class ArticleRefreshErrorListener implements Response.ErrorListener {
        private final EssayActivity activity;

        ArticleRefreshErrorListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failed refresh is only logged; the cached article stays on screen.
            Logger.e("EssayActivity", "刷新正文失败：" + error);
        }
    }

    /**
     * articles/like：赞文章（wid 为空）或评论（wid 为评论的 w_id）；设置了"赞同时转发"时带 comment_ori
     */
    static class LikeRequest extends UnlikeRequest {

        LikeRequest(EssayActivity activity, int method, String url, Response.Listener<String> listener,
                    Response.ErrorListener errorListener, String mid, int position, String pid, String oid, String wid) {
            super(activity, method, url, listener, errorListener, mid, wid, pid, oid);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = super.getParams();
            // praiseWithForward is read when the request is sent, so a value the one-time dialog
            // has just committed applies to this like. The position is not sent; only the listener
            // uses it.
            if (SettingsUtils.getSettingsPrefs().praiseWithForward.get()) {
                params.put("comment_ori", "1");
            }
            return params;
        }
    }

    /**
     * articles/unlike：取消赞，参数同赞
     */
    static class UnlikeRequest extends HLStringRequest {
        private final String mid;
        private final String wid;
        private final String pid;
        private final String oid;

        UnlikeRequest(EssayActivity activity, int method, String url, Response.Listener<String> listener,
                      Response.ErrorListener errorListener, String mid, String wid, String pid, String oid) {
            super(method, url, listener, errorListener);
            this.mid = mid;
            this.wid = wid;
            this.pid = pid;
            this.oid = oid;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = super.getParams();
            // mid, object_id and token are always put; w_id and type only when non-empty. Example:
            // sendLikeRequest("", "", oid, mid, -1) sends neither w_id nor type.
            params.put("mid", mid);
            params.put("object_id", oid);
            params.put("token", BaseConfig.token);
            if (!TextUtils.isEmpty(wid)) {
                params.put("w_id", wid);
            }
            if (!TextUtils.isEmpty(pid)) {
                params.put("type", pid);
            }
            return params;
        }
    }

    /**
     * 服务器回复 status 为 1 即成功
     */
    static boolean isSuccess(String response) {
        try {
            // Malformed JSON and a missing or different status all count as failure. Example:
            // {"status":1} is a success, while {"status":0} or "oops" is not.
            return new JSONObject(response).optInt("status") == 1;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * 赞失败时：文章的赞（position 为 -1）恢复为未赞
     */
    static class LikeResponseListener implements Response.Listener<String> {
        private final EssayActivity activity;
        private final int position;

        LikeResponseListener(EssayActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onResponse(String response) {
            // A success needs no UI change, since onClick already showed the liked state.
            if (isSuccess(response)) {
                return;
            }
            ToastUtils.showFailure(activity, activity.getString(R.string.like_fail));
            if (position == -1) {
                activity.hasLiked = false;
                activity.likeButton.setImageResource(R.drawable.ico_zan);
            }
        }
    }

    static class LikeErrorListener implements Response.ErrorListener {
        private final EssayActivity activity;

        LikeErrorListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A network error only shows the failure toast; the button keeps the liked state that
            // onClick set.
            ToastUtils.showFailure(activity, activity.getString(R.string.like_fail));
        }
    }

    /**
     * 取消赞失败时：文章的赞（position 为 -1）恢复为已赞
     */
    static class UnlikeResponseListener implements Response.Listener<String> {
        private final EssayActivity activity;
        private final int position;

        UnlikeResponseListener(EssayActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onResponse(String response) {
            // A failed unlike for the article restores liked without a toast; on a network error,
            // the error listener shows the network-error toast instead.
            if (!isSuccess(response) && position == -1) {
                activity.hasLiked = true;
                activity.likeButton.setImageResource(R.drawable.ico_zan_pressed);
            }
        }
    }

    static class UnlikeErrorListener implements Response.ErrorListener {
        private final EssayActivity activity;

        UnlikeErrorListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.showError(activity, activity.getString(R.string.network_error));
        }
    }

    /**
     * favor/add：object_id、mid；设置了"收藏同时转发"时带 comment_ori
     */
    static class FavorAddRequest extends HLStringRequest {
        private final String mid;
        private final String oid;

        FavorAddRequest(EssayActivity activity, int method, String url, Response.Listener<String> listener,
                        Response.ErrorListener errorListener, String mid, String oid) {
            super(method, url, listener, errorListener);
            this.mid = mid;
            this.oid = oid;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = super.getParams();
            params.put("object_id", oid);
            if (!TextUtils.isEmpty(mid)) {
                params.put("mid", mid);
            }
            if (!TextUtils.isEmpty(BaseConfig.token)) {
                params.put("token", BaseConfig.token);
            }
            // collectionWithForward is read at send time, so a value the favorite dialog has just
            // committed applies to this request.
            if (SettingsUtils.getSettingsPrefs().collectionWithForward.get()) {
                params.put("comment_ori", "1");
            }
            return params;
        }
    }

    /**
     * 收藏失败：恢复为未收藏
     */
    static class FavorAddResponseListener implements Response.Listener<String> {
        private final EssayActivity activity;

        FavorAddResponseListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // Only isFavored and the icon are reset on failure; saveFavorite had already appended
            // favorId to the stored list.
            if (!isSuccess(response)) {
                activity.isFavored = false;
                activity.favorButton.setImageResource(R.drawable.essay_favor_normal);
            }
        }
    }

    static class FavorAddErrorListener implements Response.ErrorListener {
        private final EssayActivity activity;

        FavorAddErrorListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A network error resets the favorite state and icon and shows the network-error
            // toast.
            activity.isFavored = false;
            activity.favorButton.setImageResource(R.drawable.essay_favor_normal);
            ToastUtils.showError(activity, activity.getString(R.string.network_error));
        }
    }

    /**
     * favor/delete：object_ids 为这篇文章 id 的 JSON 数组
     */
    static class FavorDeleteRequest extends HLStringRequest {
        private final EssayActivity activity;
        private final String mid;

        FavorDeleteRequest(EssayActivity activity, int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener, String mid) {
            super(method, url, listener, errorListener);
            this.activity = activity;
            this.mid = mid;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = super.getParams();
            // object_ids is a JSON array that holds the activity's current oid, for example
            // ["123"]. mid and token are added when non-empty.
            params.put("object_ids", new JSONArray().put(activity.oid).toString());
            if (!TextUtils.isEmpty(mid)) {
                params.put("mid", mid);
            }
            if (!TextUtils.isEmpty(BaseConfig.token)) {
                params.put("token", BaseConfig.token);
            }
            return params;
        }
    }

    static class FavorDeleteResponseListener implements Response.Listener<String> {
        private final EssayActivity activity;

        FavorDeleteResponseListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            // Failures are only logged; the button already shows unfavored.
            if (!isSuccess(response)) {
                Logger.e("EssayActivity", "取消收藏失败：" + response);
            }
        }
    }

    static class FavorDeleteErrorListener implements Response.ErrorListener {
        private final EssayActivity activity;

        FavorDeleteErrorListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e("EssayActivity", "取消收藏失败：" + error);
        }
    }

    /**
     * articles/check_liked：参数同 articles/show（mid、object_id）
     */
    static class CheckLikedRequest extends ArticleShowRequest {
        CheckLikedRequest(EssayActivity activity, int method, String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
            super(activity, method, url, listener, errorListener);
        }
    }

    /**
     * 回复 {status:1, data:{liked:1|0}}：按它显示赞按钮
     */
    static class CheckLikedResponseListener implements Response.Listener<String> {
        private final EssayActivity activity;

        CheckLikedResponseListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject jo = new JSONObject(response);
                // Only a status of 1 with a data object changes the button. liked 1 means liked,
                // and any other or missing value means not liked.
                if (jo.optInt("status") == 1 && jo.optJSONObject("data") != null) {
                    activity.hasLiked = jo.optJSONObject("data").optInt("liked") == 1;
                    activity.likeButton.setImageResource(activity.hasLiked ? R.drawable.ico_zan_pressed : R.drawable.ico_zan);
                }
            } catch (JSONException e) {
                Logger.e("EssayActivity", "解析赞状态异常", e);
            }
        }
    }

    static class CheckLikedErrorListener implements Response.ErrorListener {
        private final EssayActivity activity;

        CheckLikedErrorListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.e("EssayActivity", "查询赞状态失败：" + error);
        }
    }

    /**
     * 第一次赞时的说明框"确定"：保持赞同时转发，发出赞
     */
    static class LikeShareConfirmListener implements DialogInterface.OnClickListener {
        private final EssayActivity activity;
        private final boolean withForward;

        LikeShareConfirmListener(EssayActivity activity) {
            this(activity, true);
        }

        LikeShareConfirmListener(EssayActivity activity, boolean withForward) {
            this.activity = activity;
            this.withForward = withForward;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // withForward is true for the confirm button and false for LikeShareCancelListener,
            // which reuses this onClick. Both dismiss the dialog and send the like.
            SettingsUtils.getSettingsPrefs().praiseWithForward.put(withForward).commit();
            dialog.dismiss();
            activity.sendLikeRequest("", "", activity.oid, activity.mid, -1);
        }
    }

    /**
     * 说明框"取消"：关掉赞同时转发，仍然发出赞
     */
    static class LikeShareCancelListener extends LikeShareConfirmListener {

        LikeShareCancelListener(EssayActivity activity) {
            super(activity, false);
        }
    }

    /**
     * 说明框上按返回键：同"取消"
     */
    static class LikeShareKeyListener implements DialogInterface.OnKeyListener {
        private final DialogInterface.OnClickListener cancelListener;

        LikeShareKeyListener(EssayActivity activity) {
            this(new LikeShareCancelListener(activity));
        }

        LikeShareKeyListener(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the key-up of back triggers the cancel action, so one press runs it once. Other
            // keys return false and are left to the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                return true;
            }
            return false;
        }
    }

    /**
     * 第一次收藏时的说明框"确定"：保持收藏同时转发，保存收藏
     */
    static class FavorShareConfirmListener implements DialogInterface.OnClickListener {
        private final EssayActivity activity;
        private final boolean withForward;

        FavorShareConfirmListener(EssayActivity activity) {
            this(activity, true);
        }

        FavorShareConfirmListener(EssayActivity activity, boolean withForward) {
            this.activity = activity;
            this.withForward = withForward;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SettingsUtils.getSettingsPrefs().collectionWithForward.put(withForward).commit();
            dialog.dismiss();
            ToastUtils.showSuccess(activity, activity.getString(R.string.favor_success));
            activity.saveFavorite(activity.mid, activity.oid, "other");
        }
    }

    static class FavorShareCancelListener extends FavorShareConfirmListener {

        FavorShareCancelListener(EssayActivity activity) {
            super(activity, false);
        }
    }

    static class FavorShareKeyListener extends LikeShareKeyListener {

        FavorShareKeyListener(EssayActivity activity) {
            // Reuses the back handling with FavorShareCancelListener, so back on the favorite
            // dialog saves the favorite with collectionWithForward false.
            super(new FavorShareCancelListener(activity));
        }
    }

    /**
     * 评论菜单：回复、复制、删除、举报广告
     */
    static class ContextMenuClickListener implements MenuItem.OnMenuItemClickListener {
        private final EssayActivity activity;

        ContextMenuClickListener(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // replyTarget is read at click time. With no target or no page-1 fragment, the click
            // is not consumed.
            Comment comment = FragmentEssay.replyTarget;
            FragmentEssay fragmentEssay = (FragmentEssay) activity.pagerAdapter.getFragment(activity.contentPager, 1);
            if (comment == null || fragmentEssay == null) {
                return false;
            }
            switch (item.getItemId()) {
                case R.id.reply_comment:
                    fragmentEssay.replyToComment();
                    return true;
                case R.id.copy_comment:
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, comment.getText()));
                    ToastUtils.showSuccess(activity, activity.getString(R.string.finish_copy_clipboard));
                    return true;
                case R.id.delete_comment:
                    fragmentEssay.deleteCurrentComment();
                    return true;
                case R.id.item_ad:
                    // The ad item opens ArticleFeedbackActivity for this article's mid and oid.
                    Intent intent = new Intent(activity, ArticleFeedbackActivity.class);
                    intent.putExtra("mid", activity.mid);
                    intent.putExtra("oid", activity.oid);
                    activity.startActivity(intent);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * 向上滚动（往下读）：收起底栏
     */
    static class ScrollUpRunnable implements Runnable {
        private final EssayActivity activity;
        private final int bottomBarVisibility;

        ScrollUpRunnable(EssayActivity activity) {
            this(activity, View.GONE);
        }

        ScrollUpRunnable(EssayActivity activity, int bottomBarVisibility) {
            this.activity = activity;
            this.bottomBarVisibility = bottomBarVisibility;
        }

        @Override
        public void run() {
            // ScrollDownRunnable reuses this run with View.VISIBLE; the one-argument constructor
            // gives View.GONE.
            activity.bottomBar.setVisibility(bottomBarVisibility);
        }
    }

    /**
     * 向下滚动（往回看）：显示底栏
     */
    static class ScrollDownRunnable extends ScrollUpRunnable {

        ScrollDownRunnable(EssayActivity activity) {
            super(activity, View.VISIBLE);
        }
    }

    static class ScrollIdleRunnable implements Runnable {
        private final EssayActivity activity;

        ScrollIdleRunnable(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.hideLikeTip();
        }
    }

    /**
     * 播放状态变了：正文页按播放器状态更新视频层
     */
    static class PlayerStateRunnable implements Runnable {
        private final EssayActivity activity;
        private final int playerState;

        PlayerStateRunnable(EssayActivity activity, int playerState) {
            this.activity = activity;
            this.playerState = playerState;
        }

        @Override
        public void run() {
            // The event carries no state. onEvent(PlayStateEvent) then asks page 1 to re-read the
            // video state.
            EventBus.getDefault().post(new PlayStateEvent());
        }
    }

    static class PlayProgressRunnable implements Runnable {
        private final EssayActivity activity;
        private final int progress;

        PlayProgressRunnable(EssayActivity activity, int progress) {
            this.activity = activity;
            this.progress = progress;
        }

        @Override
        public void run() {
            Logger.d("EssayActivity", "播放进度：" + progress);
        }
    }

    static class BufferProgressRunnable implements Runnable {
        private final EssayActivity activity;
        private final int bufferProgress;

        BufferProgressRunnable(EssayActivity activity, int bufferProgress) {
            this.activity = activity;
            this.bufferProgress = bufferProgress;
        }

        @Override
        public void run() {
            Logger.d("EssayActivity", "缓冲进度：" + bufferProgress);
        }
    }

    /**
     * 开始播放：播放时屏幕常亮
     */
    static class VideoStartRunnable implements Runnable {
        private final EssayActivity activity;

        VideoStartRunnable(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Keep-screen-on is set while a video plays; VideoStopRunnable or PlayerErrorRunnable
            // clears it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    static class VideoStopRunnable implements Runnable {
        private final EssayActivity activity;

        VideoStopRunnable(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    static class PlayerErrorRunnable implements Runnable {
        private final EssayActivity activity;
        private final int errorType;

        PlayerErrorRunnable(EssayActivity activity, int errorType) {
            this.activity = activity;
            this.errorType = errorType;
        }

        @Override
        public void run() {
            // An error clears keep-screen-on, even in full screen where VideoStopRunnable is
            // skipped, and shows the network-error toast.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ToastUtils.showError(activity, activity.getString(R.string.network_error));
        }
    }

    /**
     * 视频可以播放了：放开视频容器
     */
    static class VideoReadyRunnable implements Runnable {
        private final EssayActivity activity;

        VideoReadyRunnable(EssayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.videoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 评论发出：评论数加一
     */
    static class CommentSavedRunnable implements Runnable {
        private final EssayActivity activity;
        private final Comment comment;
        private final String position;
        private final int delta;

        CommentSavedRunnable(EssayActivity activity, Comment comment, String position) {
            this(activity, comment, position, 1);
        }

        CommentSavedRunnable(EssayActivity activity, Comment comment, String position, int delta) {
            this.activity = activity;
            this.comment = comment;
            this.position = position;
            this.delta = delta;
        }

        @Override
        public void run() {
            // Saved and deleted comments share this run; CommentDeletedRunnable passes -1 as
            // delta.
            changeCommentCount(activity, delta);
        }
    }

    /**
     * 评论删除：评论数减一
     */
    static class CommentDeletedRunnable extends CommentSavedRunnable {

        CommentDeletedRunnable(EssayActivity activity, Comment comment, String position) {
            super(activity, comment, position, -1);
        }
    }

    /**
     * 文章的评论数（comments_count）加上 delta，底栏的评论角标随之显示或隐藏
     */
    static void changeCommentCount(EssayActivity activity, int delta) {
        if (activity.article == null) {
            return;
        }
        // An empty pointsNum counts as 0, and the total is clamped at 0. Example: "3" with -1
        // gives "2" and keeps the badge, while "" with -1 gives "0" and hides it.
        int count = TextUtils.isEmpty(activity.article.getPointsNum()) ? 0 : Integer.parseInt(activity.article.getPointsNum());
        count = Math.max(0, count + delta);
        activity.article.setPointsNum(String.valueOf(count));
        activity.commentBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
