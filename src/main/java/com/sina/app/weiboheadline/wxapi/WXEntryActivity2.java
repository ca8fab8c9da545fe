/*
 * Shows one or more article detail fragments, stacked and tagged by their object id, and passes
 * WeChat SDK callbacks to the fragment on top. onCreate builds the first fragment from the
 * launching intent's extras, sets up Weibo SSO and the WeChat API, and checks whether the stored
 * token has expired; an expired token leads to quick re-authorization or a local logout. Related
 * articles and push intents add fragments through changeFragment, while mFragmentTagsList and
 * mCurFragmentTag follow the back stack that backPress pops. Several login paths also POST a
 * version check, which can show a once-a-day upgrade dialog that downloads an APK to external
 * storage and opens the installer when the matching download-complete broadcast arrives.
 */
package com.sina.app.weiboheadline.wxapi;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.db.DatabaseUtil;
import com.sina.app.weiboheadline.download.manager.DownloadManager;
import com.sina.app.weiboheadline.download.provider.DownloadService;
import com.sina.app.weiboheadline.event.LoginOutEvent;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.manager.RequestManager;
import com.sina.app.weiboheadline.base.net.HLStringRequest;
import com.sina.app.weiboheadline.login.AuthDialogListener;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.ui.model.Rarticle;
import com.sina.app.weiboheadline.ui.notification.NotificationMgr;
import com.sina.app.weiboheadline.utils.ActLogUtil;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.Constants;
import com.sina.app.weiboheadline.utils.SharedPreferencesUtil;
import com.sina.app.weiboheadline.widget.TopToastView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.IUserInfoListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.auth.sso.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as host and callback target for FragmentDetail, as the callback for the auth listener,
 * and as the WeChat event handler. Most fragment-facing methods look up the current fragment by
 * mCurFragmentTag.
 */
public class WXEntryActivity2 extends BaseActivity implements FragmentDetail.communicateWithActivity, AuthDialogListener.AuthCallback, IWXAPIEventHandler
{
    /**
     * Used both as the log tag and as the tag for the version-check request in RequestManager's
     * queue.
     */
    private static final String TAG = "WXEntryActivity";
    // 新浪ssohandler
    public SsoHandler mSsoHandler;
    public AuthDialogListener mAuthDialogListener;
    public AuthInfo mWeibo;
    /**
     * checkNewVersion fills these static fields only when the server reports a higher version code
     * than the installed one.
     */
    public static String upgradeVersion;
    public static String upgradeUrl;
    public static String upgradeDesc;
    /**
     * Set by openDialog instead of showing the dialog when the page was opened from a push or
     * float feed.
     */
    public static boolean backNeedUpgrade = false;
    private Dialog mDialog;
    private DownloadManager mDownloadManager;
    private int fromPushType;
    private String mCommentNum;
    private String name;
    /**
     * Download id returned by enqueue; the completion receiver compares each broadcast's
     * "extra_download_id" against it.
     */
    private long taskId;
    /**
     * Holds at most one registered completion receiver; downloadByDownloadManager unregisters the
     * previous one before it stores a new one.
     */
    private BroadcastReceiver mUpgradeReceiver;
    public TopToastView mTopToastView;
    public float mDensity;
    private View mRootView;
    private View mTitleBar;
    private Animation titleFadeInAnimation;
    private Animation titleFadeOutAnimation;
    private TextView mCommentsCountTv;
    /**
     * Every listener here sees each touch event in dispatchTouchEvent before normal dispatch.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>();
    /**
     * One object id per fragment added, in order of adding, so the last element matches
     * mCurFragmentTag while the two are kept in step.
     */
    private LinkedList<String> mFragmentTagsList = new LinkedList<>();
    private String mCurFragmentTag = "";
    /**
     * Static and set just before quickAuthorize, so that onLoginFailure can tell a failed quick
     * login apart and fall back to the full authorize flow once.
     */
    public static boolean isQuickLogin = false;
    /**
     * True once the stored expiry time has passed; onLoginFailure then logs the user out rather
     * than reporting the failure to the fragment.
     */
    private boolean needExpired = false;
    private boolean hasCheckedToken = false;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; //用户自己申请的APP_ID
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail);
        // Kept to convert the 44dp toast margin in showToast into pixels.
        mDensity = getResources().getDisplayMetrics().density;
        mRootView = findViewById(R.id.detail_activity);
        mTopToastView = (TopToastView) findViewById(R.id.detail_toptoast);
        mTitleBar = findViewById(R.id.detail_at_title_bar);
        mCommentsCountTv = (TextView) findViewById(R.id.detail_at_comment_num);
        Intent intent = getIntent();

        Bundle bundle = new Bundle();
        if(intent != null){
            String mid = intent.getStringExtra("mid");
            String mObjectId = intent.getStringExtra("oid");
            boolean mFromComment = intent.getBooleanExtra("fromComment", false);
            boolean mHasFamousComment = intent.getBooleanExtra("hasComment", false);
            String imageUrl = intent.getStringExtra("bitmap_url");
            // The count arrives as an int extra but the fragment gets it as a String, so a missing
            // extra becomes "0".
            mCommentNum = String.valueOf(intent.getIntExtra("comment_num" , 0));
            String mArticleType = intent.getStringExtra("type");
            int kind = intent.getIntExtra("kind", -1);
            fromPushType = intent.getIntExtra("from_push", FragmentDetail.FROM_TYPE_NONE);
            String mCategory = intent.getStringExtra("category");
            String ts = intent.getStringExtra("push_ts");

            bundle.putString("mid", mid);
            bundle.putString("oid", mObjectId);
            bundle.putBoolean("fromComment", mFromComment);
            bundle.putBoolean("hasComment", mHasFamousComment);
            bundle.putString("bitmap_url", imageUrl);
            bundle.putString("comment_num", mCommentNum);
            bundle.putString("type", mArticleType);
            bundle.putInt("kind", kind);
            bundle.putInt("from_push", fromPushType);
            bundle.putString("category", mCategory);
            bundle.putString("push_ts", ts);

            // The first fragment's tag is its object id; with a null intent the tag stays the
            // empty string and the fragment gets an empty bundle.
            mFragmentTagsList.add(mObjectId);
            mCurFragmentTag = mObjectId;
        }
        // Animations must exist before changeTitleState can be called, and initWeibo may already
        // start the version check or an account lookup here.
        initAnimation();
        initWeibo();
        initWeixin();
        FragmentDetail fragmentDetail = new FragmentDetail();
        fragmentDetail.setArguments(bundle);
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // Turns on FragmentManager's debug logging for the whole process, not only for this
        // transaction.
        FragmentManager.enableDebugLogging(true);
        // Added under mCurFragmentTag and not put on the back stack, so backPress treats it as the
        // root page.
        mTransaction.add(R.id.detail_activity, fragmentDetail , mCurFragmentTag);
        mTransaction.commit();
    }

    void initAnimation() {
        titleFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_detail_title_fade_in);
        // Despite its name, the fade-in animation hides the title bar (GONE) as soon as it starts;
        // the fade-out animation below shows it.
        titleFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTitleBar.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        titleFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.activity_detail_title_fade_out);
        titleFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mTitleBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    void initWeibo()
    {
        // Builds the Weibo auth configuration with the app key and redirect URL; mSsoHandler and
        // mAuthDialogListener both use it.
        mWeibo = new AuthInfo(WXEntryActivity2.this, "YOUR_WEIBO_APP_KEY", "http://weibo.com", "");
        mAuthDialogListener = new AuthDialogListener(WXEntryActivity2.this);
        mSsoHandler = new SsoHandler(WXEntryActivity2.this,mWeibo);
        // Makes login results come back to onLoginSuccess, onLoginCancel and onLoginFailure here.
        mAuthDialogListener.setCallback(WXEntryActivity2.this);
        if(HeadlineApplication.isLogin){
            String tokenExpiredTime = SharedPreferencesUtil.getTokenExpiredTime(getApplicationContext());
            // The expiry is stored as a string of epoch milliseconds; Long.parseLong throws
            // NumberFormatException if it is null or not numeric.
            if(System.currentTimeMillis() > Long.parseLong(tokenExpiredTime)){
                needExpired = true;
                // With an expired token and no network, only needExpired is set: the user stays
                // logged in and no version check starts.
                if(CommonUtils.isNetworkConnected(getApplicationContext())){
                    if(CommonUtils.isSupportQuickAuth(WXEntryActivity2.this)){
                        mSsoHandler.fetchUserInfoAsync(new IUserInfoListener() {
                            @Override
                            public void onUserInfoRetrievedFailed() {
                                quitLogin();
                                checkNewVersion();
            }

                            @Override
                            public void onUserInfoRetrieved(UserInfo user) {

                            }

                            @Override
                            public void onUserInfoListRetrieved(List<UserInfo> users) {

                                // Exactly one account allows a silent quick login, whose success
                                // path calls checkNewVersion through onLoginSuccess; zero or
                                // several accounts log the user out instead.
                                if (users.size() == 1) {
                                    isQuickLogin = true;
                                    mSsoHandler.quickAuthorize(mAuthDialogListener);
                                } else {
                                    quitLogin();
                                    checkNewVersion();
                                }
                            }
                        });
                    }else{
                        quitLogin();
                        checkNewVersion();
                    }
                }
            }else{
                checkNewVersion();
            }
        } else {
            checkNewVersion();
        }
    }

    void initWeixin(){
        //微信的支持
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.registerApp(APP_ID);
        // Passes the launching intent to the SDK, which calls onReq or onResp if the intent
        // carries a WeChat message.
        api.handleIntent(getIntent(), this);
    }
    
    /**
     * 设置监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses any open upgrade dialog, which triggers its dismiss listener, and then
        // defers to backPress for the fragment stack.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()){
            SharedPreferencesUtil.setDetailBack();
            if(mDialog != null){
                mDialog.dismiss();
            }
            backPress();
        }
        return super.onKeyUp(keyCode, event);
    }

    private void finishCurrentActivity(boolean forceToMain){
        if(forceToMain){
            // Opens the main screen before this activity finishes, so a page reached from a push
            // returns there.
            CommonUtils.turnToMain();
        }
        if(mDialog != null){
            mDialog.dismiss();
        }
        finish();
        // Must follow finish() so the exit uses these custom animations instead of the default
        // ones.
        overridePendingTransition(R.anim.anim_settingback_in, R.anim.anim_feedback_out);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Return values are ignored, so a listener can observe touches but cannot consume them;
        // super still gets every event.
        for(MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }
    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        // ArrayList.remove drops only the first equal entry, so a listener that was registered
        // twice is still called after one unregister.
        onTouchListeners.remove(myOnTouchListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            // Completes a full authorize flow started by mSsoHandler; the handler reports the
            // outcome to mAuthDialogListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void viewArticle(Rarticle article) {
        // Clearing the push origin means backing out of related articles pops normally and the
        // root page finishes without going to the main screen.
        fromPushType = FragmentDetail.FROM_TYPE_NONE;
        changeFragment(article.getMid(), article.getOid(), article.getCategory(), true);
    }

    @Override
    public void backPress() {
        // A back stack count above zero means changeFragment added pages. Popping one and dropping
        // the last tag restores the previous page as current, e.g. tags [A, B] become [A] with
        // current tag A.
        if (getSupportFragmentManager().getBackStackEntryCount()>0){
            getSupportFragmentManager().popBackStack();
            mFragmentTagsList.removeLast();
            mCurFragmentTag = mFragmentTagsList.getLast();
            // A float-feed origin finishes to the main screen even after a pop, so it never shows
            // the earlier page.
            if(fromPushType == FragmentDetail.FROM_TYPE_FLOAT_FEED){
                finishCurrentActivity(true);
            }
        } else {
            if(fromPushType != FragmentDetail.FROM_TYPE_NONE){
                finishCurrentActivity(true);
            } else {
                finishCurrentActivity(false);
            }
        }
    }


    @Override
    public void login() {
        // A stored quick-login failure flag skips straight to the full authorize flow.
        if (SharedPreferencesUtil.getQuickFail(WXEntryActivity2.this)) {
            mSsoHandler.authorize(mAuthDialogListener);
        } else {
            if (CommonUtils.isSupportQuickAuth(WXEntryActivity2.this)) {
                mSsoHandler.fetchUserInfoAsync(new IUserInfoListener() {
                    @Override
                    public void onUserInfoRetrievedFailed() {
                        mSsoHandler.authorize(mAuthDialogListener);
                    }

                    @Override
                    public void onUserInfoRetrieved(UserInfo user) {

                    }

                    @Override
                    public void onUserInfoListRetrieved(List<UserInfo> users) {
                        // Quick login is tried only with exactly one account; no account, several
                        // accounts or a failed lookup all use full authorize.
                        if (users.size() == 1) {
                            isQuickLogin = true;
                            mSsoHandler.quickAuthorize(mAuthDialogListener);
                        } else {
                            mSsoHandler.authorize(mAuthDialogListener);
                        }
                    }
                });
            } else {
                mSsoHandler.authorize(mAuthDialogListener);
            }
        }
    }

    @Override
    public void onLoginSuccess() {
        // 登录监听只写 BaseConfig，本页读的是 HeadlineApplication 的登录状态和 token
        HeadlineApplication.isLogin = true;
        // Copies the token into the fields this page reads, then re-runs the version check and
        // tells the current fragment.
        HeadlineApplication.mAccessToken = BaseConfig.token;
        checkNewVersion();
        FragmentDetail fragmentDetail = (FragmentDetail)getSupportFragmentManager().findFragmentByTag(mCurFragmentTag);
        if(fragmentDetail != null) {
            ((FragmentDetail)fragmentDetail).loginSuccess();
        }
    }

    /** A cancelled login leaves the page as it is. */
    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginFailure(String ex) {
        // An expiry-driven failure with network logs the user out and returns; without network
        // nothing happens, so the login state is kept.
        if(needExpired) {
            isQuickLogin = false;
            if (CommonUtils.isNetworkConnected(getApplicationContext())) {
                quitLogin();
                return;
            }
        } else if (isQuickLogin) {
            // The full flow is started before the flag is cleared; a later failure with the flag
            // clear reaches the fragment's loginFail.
            mSsoHandler.authorize(mAuthDialogListener);
            isQuickLogin = false;
        } else {
            FragmentDetail fragmentDetail = (FragmentDetail)getSupportFragmentManager().findFragmentByTag(mCurFragmentTag);
            if(fragmentDetail != null) {
                ((FragmentDetail)fragmentDetail).loginFail(ex);
            }
        }
    }

    public void quitLogin() {
        // Clears login state everywhere this page keeps it: the memory flag and token, the stored
        // user and kind-14 headlines, the cached avatar file, and the stored token, uid and name.
        Toast.makeText(getApplicationContext(), getString(R.string.account_token_expired), Toast.LENGTH_SHORT).show();
        HeadlineApplication.isLogin = false;
        DatabaseUtil.getInstance().clearUser();
        DatabaseUtil.getInstance().clearHeadlineByKind(14);
        CommonUtils.delLocalBitmap("/sina/weiboheadline/avator.jpg");
        SharedPreferencesUtil.setAccessToken(WXEntryActivity2.this, "");
        SharedPreferencesUtil.setUid(WXEntryActivity2.this, "");
        SharedPreferencesUtil.setUserName("");
        HeadlineApplication.mAccessToken = "";
        // Records the logout time as the login-show time and resets the client attention result
        // before the logout event is posted.
        SharedPreferencesUtil.setLoginShowTime(System.currentTimeMillis());
        SharedPreferencesUtil.setClientAttentionResult(false);
        // Lets EventBus subscribers elsewhere react to the logout.
        EventBus.getDefault().post(new LoginOutEvent());
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return this one.
        setIntent(intent);
        if (intent != null) {
            String mid = intent.getStringExtra("mid");
            String mObjectId = intent.getStringExtra("oid");
            // 从推送点进来
            fromPushType = intent.getIntExtra("from_push", FragmentDetail.FROM_TYPE_NONE);
            if (fromPushType != FragmentDetail.FROM_TYPE_NONE) {
                // Float-feed and morning-news intents just open the article; other push types also
                // record the push count below.
                if (fromPushType == FragmentDetail.FROM_TYPE_FLOAT_FEED || fromPushType == FragmentDetail.FROM_TYPE_MORNING_NEWS) {
                    changeFragment(mid, mObjectId, null, false);
                } else {
                    if (fromPushType == FragmentDetail.FROM_TYPE_LOCAL_PUSH) {
                        // A local push that was opened is removed from the pending local-push
                        // items by its object id.
                        NotificationMgr.getInstance(getApplicationContext()).getPrefsPush().lpState.delLocalPushItem(mObjectId);
                    }
                    String ts = intent.getStringExtra("push_ts");
                    if (ts == null) {
                        ts = "";
                    }
                    // A missing timestamp is stored as an empty string so that setPushCount still
                    // gets a non-null value.
                    SharedPreferencesUtil.setPushCount(mObjectId, ts);
                    changeFragment(mid, mObjectId, null, false);
                }
            }
        }
        // Runs for every new intent, push or not, so a WeChat response delivered through
        // onNewIntent reaches onResp.
        api.handleIntent(intent, this);
    }

    public void changeFragment(String mid, String oid, String category, boolean isFromRelate){
        // oid must not be null. Asking for the article already on top does nothing, so tapping it
        // again does not add a duplicate page.
        if(!oid.equals(mCurFragmentTag)){
            if(isFromRelate){
                // Counts an open only when it came from a related article.
                SharedPreferencesUtil.setFeedRelateCount();
            }
            FragmentDetail fragmentDetail = new FragmentDetail();

            Bundle bundle = new Bundle();
            bundle.putString("mid", mid);
            bundle.putString("oid", oid);
            // Category goes into the arguments only when it is non-empty; push-opened pages never
            // pass one.
            if(!TextUtils.isEmpty(category)) {
                bundle.putString("category", category);
            }
            fragmentDetail.setArguments(bundle);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Sets the enter and exit animations and their reverse for pop, so backPress plays the
            // opposite motion.
            transaction.setCustomAnimations(R.anim.anim_feedback_in, R.anim.anim_settingback_out, R.anim.anim_settingback_in, R.anim.anim_feedback_out);
            // Adding instead of replacing, and hiding the previous page, keeps that fragment and
            // its state for when the user goes back.
            transaction.add(R.id.detail_activity, fragmentDetail, oid);
            FragmentDetail lastFragment = (FragmentDetail)getSupportFragmentManager().findFragmentByTag(mCurFragmentTag);
            if(lastFragment != null) {
                transaction.hide(lastFragment);
            }
            // Tag state is updated before commit, e.g. current A then oid B gives tags [A, B],
            // current B and one back stack entry named B.
            mCurFragmentTag = oid;
            mFragmentTagsList.addLast(oid);
            transaction.addToBackStack(oid);
            transaction.commit();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A response is dropped if no fragment has the current tag.
        FragmentDetail fragmentDetail = (FragmentDetail) getSupportFragmentManager().findFragmentByTag(mCurFragmentTag);
        if (fragmentDetail != null) {
            fragmentDetail.wxResp(baseResp);
        }
    }

    @Override
    public void sendWXRequest(SendMessageToWX.Req req) {
        // Fragments send WeChat share requests through this activity's registered api.
        api.sendReq(req);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        // Clears the comment the fragment stored as selected once its context menu goes away.
        FragmentDetail.mSelectComment = null;
    }

    @Override
    public void showToast(boolean bool, String text, boolean margin) {
        // A toast is shown only when the view is INVISIBLE, so a toast already showing is not
        // replaced.
        if (mTopToastView.getVisibility() == View.INVISIBLE) {
            if (margin) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopToastView.getLayoutParams();
                // Converts 44dp to pixels and truncates, e.g. density 1.5 gives a top margin of 66
                // px.
                lp.setMargins(0, (int) (44 * mDensity), 0, 0);
                mTopToastView.setLayoutParams(lp);
            } else {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTopToastView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                mTopToastView.setLayoutParams(lp);
            }
            mTopToastView.setContent(bool, text);
            mTopToastView.show(true , true);
        }
    }

    @Override
    public void changeTitleState(boolean bool) {
        // true starts the fade-out animation, which makes the title bar visible at its start;
        // false starts fade-in, which sets it to GONE.
        if(bool) {
            mTitleBar.startAnimation(titleFadeOutAnimation);
        } else {
            mTitleBar.startAnimation(titleFadeInAnimation);
        }
    }

    @Override
    public void showCommentsNum(String num) {
        // Appends the localized suffix to the number as given.
        mCommentsCountTv.setText(num + getString(R.string.detail_comment_view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores a title bar that a fade-in animation left GONE when the page was paused.
        if(mTitleBar.getVisibility() == View.GONE) {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        if(HeadlineApplication.isLogin) {
            String tokenExpiredTime = SharedPreferencesUtil.getTokenExpiredTime(getApplicationContext());
            // Repeats the expiry check of initWeibo without checking the network and without
            // calling checkNewVersion; a valid or absent login clears needExpired.
            if (System.currentTimeMillis() > Long.parseLong(tokenExpiredTime)) {
                needExpired = true;
                if(CommonUtils.isSupportQuickAuth(WXEntryActivity2.this)) {
                    mSsoHandler.fetchUserInfoAsync(new IUserInfoListener() {
                        @Override
                        public void onUserInfoRetrievedFailed() {
                            quitLogin();
                        }

                        @Override
                        public void onUserInfoRetrieved(UserInfo user) {

                        }

                        @Override
                        public void onUserInfoListRetrieved(List<UserInfo> users) {
                            if (users.size() == 1) {
                                isQuickLogin = true;
                                mSsoHandler.quickAuthorize(mAuthDialogListener);
                            } else {
                                quitLogin();
                            }
                        }
                    });
                } else {
                    quitLogin();
                }
            } else {
                needExpired = false;
            }
        } else {
            needExpired = false;
        }
    }

    private void checkNewVersion() {
        // POSTs to the toggle URL for Android; on success handleable failures are caught below,
        // and network errors are only logged.
        HLStringRequest jr = new HLStringRequest(Request.Method.POST, Constants.getToggleUrl("updver/android"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if(CommonUtils.isNotEmpty(responseObject)){
                                // Only a response with status "1" and message "ok" is acted on,
                                // whether or not it offers an upgrade.
                                if( "1".equals(responseObject.getString("status"))
                                        && "ok".equals(responseObject.getString("message"))){
                                    JSONObject object = responseObject.getJSONObject("verinfo");
                                    // Upgrade only when the server's version code is higher.
                                    // getString throws JSONException on a missing key, and fields
                                    // assigned before the throw keep their new values.
                                    if(CommonUtils.getVersionCode() < object.getInt("version")){
                                        upgradeVersion = object.getString("name");
                                        upgradeUrl = object.getString("download");
                                        upgradeDesc = object.getString("desc");
                                        long lastUpgradeTime = SharedPreferencesUtil.getLastUpgradeToastTime();
                                        // 保证每天只弹一次
                                        if(!CommonUtils.isSameDayOfMillis(lastUpgradeTime, System.currentTimeMillis())) {
                                            openDialog(upgradeVersion , upgradeUrl, upgradeDesc);
                                        }
                                    }else{
                                        // Records the check time only when already up to date; in
                                        // the upgrade branch the dialog's dismiss listener records
                                        // it.
                                        SharedPreferencesUtil.setCheckNewTime(System.currentTimeMillis());
                                        LogPrinter.d(TAG, "已经是最新版本");
                                    }
                                    //更换Host
                                    JSONObject hostdata = responseObject.optJSONObject("server");
                                    // The server block is optional, and when present it replaces
                                    // the global host and IP for later requests.
                                    if(hostdata != null) {
                                        Constants.HOST = hostdata.getString("host");
                                        Constants.ServerIP = hostdata.getString("ip");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            LogPrinter.e(TAG, "checkNewVersion error");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogPrinter.d(TAG, "网络错误");

            }
        });
        // Tagging the request with TAG lets RequestManager find requests queued by this page.
        RequestManager.getInstance().addToRequestQueue(jr, TAG);
    }

    /**
     * Filled by initDialog each time the dialog opens, because setContentView gives the dialog new
     * views.
     */
    private TextView tvTitle;
    private TextView tvMessage;
    private Button ibPositive;
    private Button ibNegative;

    private void openDialog(String version, final String downloadUrl, String desc) {

        // Pages opened from any push type or the float feed never show the dialog; they only set
        // backNeedUpgrade and skip the upgrade counter.
        if ((fromPushType == FragmentDetail.FROM_TYPE_LOCAL_PUSH) || (fromPushType == FragmentDetail.FROM_TYPE_MPS_PUSH) || (fromPushType == FragmentDetail.FROM_TYPE_MORNING_NEWS) || (fromPushType == FragmentDetail.FROM_TYPE_FLOAT_FEED)) {
            backNeedUpgrade = true;
            return;
        }

        // Counted before isFinishing is checked, so a dialog that is built but never shown still
        // counts.
        SharedPreferencesUtil.setUpgradeCount();

        // The dialog is reused, but its content is reset each time, so the button references
        // always point at the current views.
        if(mDialog == null){
            mDialog = new Dialog(this, R.style.dialog);
        }
        mDialog.setContentView(R.layout.fragment_more_checknew_dialog);
        initDialog(mDialog, desc);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 72% of the screen, truncated, e.g. a 1080 px wide screen gives 777 px.
        lp.width = (int) (HeadlineApplication.mScreenWidth * 0.72);
        mDialog.onWindowAttributesChanged(lp);
        // Showing the dialog, the daily toast time and the button listeners all depend on the
        // activity not finishing.
        if (!isFinishing()) {
            mDialog.show();
            SharedPreferencesUtil.setUpgradeToastTime(System.currentTimeMillis());
            ibPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     /* 更新 */
                    if (!CommonUtils.isEmpty(downloadUrl)) {
                        // Downloads are written to external storage, so without mounted storage
                        // the user only gets a top toast.
                        if (Environment.getExternalStorageState().equals(
                                android.os.Environment.MEDIA_MOUNTED)) {
                            downloadByDownloadManager(downloadUrl);
                        } else {
                            mTopToastView.setContent(false, getString(R.string.toast_need_sdcard));
                            mTopToastView.show(true, true);
                        }
                        mDialog.dismiss();
                    }
                }
            });
            ibNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            // 关闭时记录检查更新时间
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SharedPreferencesUtil.setCheckNewTime(System.currentTimeMillis());
                }

            });
        }
    }

    private void initDialog(Dialog dialog, String desc) {
        // Must run after setContentView, since these views come from that layout.
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
        ibPositive = (Button) dialog.findViewById(R.id.ibPositive);
        ibNegative = (Button) dialog.findViewById(R.id.ibNegative);

        tvTitle.setText(R.string.fragment_btn_checknew);
        tvMessage.setText(desc);
    }

    private void downloadByDownloadManager(String url) {
        if (CommonUtils.isEmpty(url))
            return;
        // Takes the text after the first '=', e.g. "...?f=app_v2" gives "app_v2"; with no '=',
        // indexOf returns -1 and the whole URL becomes the name.
        name = url.substring(url.indexOf('=') + 1);
        final File SDcard = Environment.getExternalStorageDirectory();
        File path = new File(SDcard + "/sina/weiboheadline");
        if (!path.exists()) {
            CommonUtils.createPath(path);
        }
        final File file = new File(SDcard + "/sina/weiboheadline/" + name + ".apk");
        final File fileTMP = new File(SDcard + "/sina/weiboheadline/" + name
                + ".tmp");
        // Deletes any earlier APK or partial file of the same name so the rename after download
        // does not meet an old file.
        if(file.exists()){
            file.delete();
        }
        if(fileTMP.exists()){
            fileTMP.delete();
        }
        mDownloadManager = new DownloadManager(getContentResolver(),
                getPackageName());

        // Starts the download service before the request is enqueued.
        startDownloadService();

        // 注册一个广播
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long referenceId = intent.getLongExtra(
                        "extra_download_id", -1);
                // The broadcast is sent for every finished download, so only the one whose id
                // matches taskId is handled.
                if (referenceId == taskId) {
                    // A receiver registered through the application context must be unregistered
                    // through it too; clearing the field stops a later download from unregistering
                    // it a second time.
                    getApplicationContext().unregisterReceiver(this);
                    mUpgradeReceiver = null;
                    LogPrinter.d(TAG, "newapk load success");
                    ActLogUtil.logAct(getApplicationContext(), "771", "", "", "",
                            "", "", "");
                    SharedPreferencesUtil.setUpgradeOkCount();
                    try {
                        /** 将tmp文件转为APK **/
                        File fileTMP = new File(SDcard + "/sina/weiboheadline/" + name + ".tmp");
                        // Renames the finished .tmp file to the .apk path that file already points
                        // at, then opens that file in the installer.
                        fileTMP.renameTo(new File(SDcard + "/sina/weiboheadline/" + name + ".apk"));
                        openApk(file);
                    } catch (Exception e) {
                        LogPrinter.d(TAG, "start apk error");
                    }
                }
            }
        };
        // Keeps one receiver registered, so starting a second download unregisters the first
        // receiver.
        if (mUpgradeReceiver != null) {
            getApplicationContext().unregisterReceiver(mUpgradeReceiver);
        }
        mUpgradeReceiver = mReceiver;
        // Registered on the application context, so the receiver stays registered after this
        // activity finishes.
        getApplicationContext().registerReceiver(mReceiver, new IntentFilter(
                "android.intent.action.DOWNLOAD_COMPLETE"));

        // The receiver is registered before the download is enqueued, so a fast completion is not
        // missed.
        startDownload(url);
    }

    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        startService(intent);
    }

    private void startDownload(String url) {

        Uri srcUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(srcUri);
        // Downloads into the same folder under the .tmp name that the completion receiver later
        // renames.
        request.setDestinationInExternalPublicDir("/sina/weiboheadline", "/"
                + name + ".tmp");

        request.setShowRunningNotification(true);

        // Overwrites taskId, so only the latest download's broadcast is handled.
        taskId = mDownloadManager.enqueue(request);
    }

    /** 安装apk **/
    private void openApk(File file) {
        Intent intent = new Intent();
        // Needed because the installer starts as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type on a file URI tells Android to open this APK in the
        // package installer.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
