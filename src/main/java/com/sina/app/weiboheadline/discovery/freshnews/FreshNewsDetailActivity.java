/*
 * Shows a fresh-news item's web page in a swipeable screen and lets the user follow it and toggle
 * its update notices from the title bar. onCreate reads the launch extras, builds the shared
 * requestParams map (uid and card_id), then sets the follow button from the launch source and adds
 * the web fragment. Every subscription and notice action posts to an mp/ endpoint with that map,
 * and its reply updates subscribeState, noticeState and the button through setFollowState.
 * Unsubscribe and notice toggles arrive as FreshNewsEvent on the default EventBus. When launched
 * for a result, finish() hands both states back to the caller.
 */
package com.sina.app.weiboheadline.discovery.freshnews;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.LoginSession;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.login.model.LoginResult;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.LogUtils;
import com.sina.app.weiboheadline.operation.WebFragmentFactory;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.ActivityLoginDelegate;
import com.sina.app.weiboheadline.ui.activity.OperationEventDetailActivity;
import com.sina.app.weiboheadline.ui.activity.SwipeActivity;
import com.sina.app.weiboheadline.ui.model.ForwardType;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.AccountUtils;
import com.sina.app.weiboheadline.utils.CollectCacheUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.DensityUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.sina.app.weiboheadline.web.ListenerScrollStateWebView;
import com.sina.app.weiboheadline.web.WebFragment;
import com.sina.app.weiboheadline.widget.AttentionButtonView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FreshNewsDetailActivity extends SwipeActivity implements WebFragment.WebViewListener {
    private static final String TAG = "FreshNewsDetailActivity";

    private WebFragment detailFragment;
    private String detailUrl;
    private String title;
    private String desc;
    private String imageUrl;
    /**
     * Passed to the forward dialog and returned with the result when fromType is 2.
     */
    private String oid;
    private String cardId;

    /**
     * 1 once the server reports a subscription, 0 otherwise; it gates the follow click and the
     * forward dialog's options.
     */
    private int subscribeState = 0;
    /**
     * 1 when update notices are on; read by the forward dialog and returned in the result.
     */
    private int noticeState = 0;
    /**
     * A 16:9 height derived from screen width, e.g. width 1080 gives 1080 * 9 / 16 = 607 after
     * integer division.
     */
    private int coverHeight = LoginSession.screenWidth * 9 / 16;

    private AttentionButtonView attentionButton;
    private ListenerScrollStateWebView webView;
    /**
     * Starts at -1, which no state uses, so the first setFollowState call always changes the
     * button.
     */
    private int followStatus = -1;

    /**
     * Shared by every request in this class; its uid must be refreshed after a login, because it
     * is captured only once when built.
     */
    private Map<String, String> requestParams;
    private TextView remindText;
    private GeneralTitleView titleView;
    /**
     * 0, 1 or 2 from the launch extras; any other value leaves the follow button untouched in
     * initContent.
     */
    private int fromType;
    private ConfirmDialog confirmDialog;
    private ActivityLoginDelegate.LoginCallback loginListener;
    private View.OnClickListener attentionClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering with EventBus here pairs with unregister in onDestroy, so onEvent runs only
        // while the activity exists.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_fresh_news_detail);
        setSwipeAnyWhere(true);
        // readIntent must come before initListeners, because initRequestParams copies cardId into
        // the map.
        readIntent();
        initListeners();
        initContent();
    }

    private void initListeners() {
        loginListener  = new ActivityLoginDelegate.LoginCallback() {
            @Override
            public void onLoginResult(int resultCode, LoginResult loginResult) {
                // A successful code only controls the toast; the uid refresh and status check
                // below run whenever resultCode is RESULT_OK.
                boolean loginSuccess = loginResult.getCode() == 200;
                if (resultCode == RESULT_OK) {
                    ActionUtils.saveAction(new LoginSuccessAction("10000563"));
                    if (loginSuccess) {
                        ToastUtils.showSuccess(thisContext, thisContext.getString(R.string.login_success));
                    }
                    // The map still holds the uid from before login, so it is overwritten before
                    // the status check sends it.
                    requestParams.put("uid", LoginSession.uid);
                    // Passing true makes the check subscribe automatically if the server says the
                    // user is not yet subscribed, finishing the click that started the login.
                    checkSubscribeStatus(true);
                } else if (1 == resultCode) {
                    ToastUtils.showWarning(thisContext, thisContext.getString(R.string.login_exception));
                }
            }
        };

        attentionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are dropped so only one subscribe request or login is
                // started.
                if (!AccountUtils.isFastDoubleClick()) {
                    if (LoginSession.isLogin()) {
                        // Clicks on an already followed button do nothing; unfollowing goes
                        // through the forward dialog and onEvent instead.
                        if (subscribeState == 0) {
                            subscribe();
                        }
                    } else {
                        ActivityLoginDelegate.startLogin(thisContext, loginListener);
                    }
                }
            }
        };
        initRequestParams();
    }


    /**
     * 进入新鲜事详情页
     * @param activity    为null时以新任务启动
     * @param intent      用于启动的intent
     * @param from        为2时以startActivityForResult启动
     * @param detailUrl   新鲜事详情页url
     * @param title       新鲜事名
     * @param desc        新鲜事简介
     * @param imageUrl    新鲜事图片url
     * @param oid         新鲜事oid
     * @param cardId      新鲜事cardId
     */
    public static void launch(Activity activity, Intent intent, int from, String detailUrl,
                               String title, String desc, String imageUrl, String oid, String cardId) {
        // Extras are keyed to match what readIntent reads back; a missing from_type reads as 0.
        intent.putExtra("from_type", from);
        intent.putExtra("detail_url", detailUrl);
        intent.putExtra("title", title);
        intent.putExtra("desc", desc);
        intent.putExtra("image_url", imageUrl);
        intent.putExtra("oid", oid);
        intent.putExtra("card_id", cardId);
        intent.setClass(HeadlineApplication.getInstance(), FreshNewsDetailActivity.class);
        // Without an activity the application context starts it, and Android needs
        // FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HeadlineApplication.getInstance().startActivity(intent);
        } else {
            if (from == 2) {
                // Request code 257 pairs with result code 258 set in finish(), which carries oid,
                // notice and subscribe back.
                activity.startActivityForResult(intent, 257);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //在有任何点击的时候隐藏提示文字
        if (remindText.getVisibility() == View.VISIBLE) {
            // The remind text set by showSubscribeRemind or showNoticeRemind disappears at the
            // first touch; the event still goes on to normal dispatch.
            remindText.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initRequestParams() {
        requestParams = new HashMap<String, String>();
        // LoginSession.uid is read now, so a later login must put a new value (see loginListener).
        requestParams.put("uid", LoginSession.uid);
        requestParams.put("card_id", cardId);
    }

    private void readIntent() {
        Intent intent = getIntent();
        detailUrl = intent.getStringExtra("detail_url");
        title = intent.getStringExtra("title");
        desc = intent.getStringExtra("desc");
        imageUrl = intent.getStringExtra("image_url");
        oid = intent.getStringExtra("oid");
        cardId = intent.getStringExtra("card_id");
        fromType = intent.getIntExtra("from_type", 0);
        // An empty url is only logged; the web fragment is still created with it.
        if (TextUtils.isEmpty(detailUrl)) {
            LogUtils.e("FreshNewsDetailActivity", "查看新鲜事详情页传入的url为空！");
        }
    }

    private void initContent() {
        initTitleBar();
        remindText = (TextView) findViewById(R.id.tv_remind);
        // From a followed list the button shows followed and both states are assumed on without a
        // server check.
        if (fromType == 1) { //用户已关注
            subscribeState = 1;
            noticeState = 1;
            setFollowState(2);
        } else if (fromType == 2) {//先按已关注显示，再检查订阅状态
            subscribeState = 1;
            setFollowState(2);
            checkSubscribeStatus(false);
        } else if (fromType == 0) { //已登录时检查订阅状态
            setFollowState(0);
            if (LoginSession.isLogin()) {
                checkSubscribeStatus(false);
            }
        }
        // The fragment is added asynchronously by commit(), so its WebView is looked up later in
        // onResume rather than here.
        detailFragment = WebFragmentFactory.create(new WebFragmentFactory(), title, detailUrl);
        getSupportFragmentManager().beginTransaction().add(R.id.container, detailFragment).commit();
    }

    private void initTitleBar() {
        titleView = (GeneralTitleView) findViewById(R.id.title);
        titleView.setTitleRightImageSrc(R.drawable.fresh_news_detail_more_black);
        titleView.setTitleName(R.string.fresh_news);
        titleView.getIvBack().setImageResource(R.drawable.activity_title_bar_gray_back);
        titleView.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setOnTitleRightViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForwardDialog();
            }
        });
        // The button is built before setFollowState runs in initContent, which relies on
        // attentionButton being non-null.
        attentionButton = new AttentionButtonView(thisContext, 2, false);
        attentionButton.setOnClickListener(attentionClickListener);
        // Size is 52 by 24 dp converted to pixels; the right margin is set in raw pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(52.0F), DensityUtils.dip2px(24.0F));
        layoutParams.rightMargin = 6;
        attentionButton.setCurType(2);
        attentionButton.setLayoutParams(layoutParams);
        titleView.addRightView(attentionButton, 0);
    }

    /**
     * 订阅
     */
    private void subscribe() {
        // With no network nothing is sent and the button state is left as it was.
        if(!NetworkUtils.isNetworkAvailable(appContext)){
            ToastUtils.showError(appContext, appContext.getString(R.string.network_error));
        }else {
            // Loading state is shown first; exactly one of the two handlers below replaces it with
            // 2 or 0.
            setFollowState(1);
            new HttpJSONRequest(0, "mp/addsubscribe", requestParams)
                    .enqueue(TAG, false, new HttpSuccessListener() {
                        @Override
                        public void onSuccess(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        public void handleResponse(JSONObject response) {
                            // Any status other than 1 is treated as failure and the button goes
                            // back to unfollowed.
                            if (response.optInt("status") == 1) {
                                setFollowState(2);
                                subscribeState = 1;
                                // Reached only after a confirmed subscription, so the notice
                                // prompt is never offered to an unsubscribed user.
                                showNoticeDialog();
                            } else {
                                setFollowState(0);
                                ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                            }
                        }
                    }, new HttpErrorListener() {
                        @Override
                        public void onError(NetError error) {
                            LogUtils.e(TAG, "新鲜事订阅失败！", error);
                            setFollowState(0);
                            ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                        }
                    });
        }
    }

    /**
     * 取消订阅
     */
    private void unsubscribe() {
        if(!NetworkUtils.isNetworkAvailable(appContext)){
            ToastUtils.showError(appContext, appContext.getString(R.string.network_error));
        }else {
            // Mirrors subscribe(): loading first, then either 0 on success or back to 2 on any
            // failure.
            setFollowState(1);
            HttpJSONRequest httpJSONRequest = new HttpJSONRequest(0, "mp/delsubscribe", requestParams);
            httpJSONRequest.enqueue(
                    TAG,
                    false,
                    new HttpSuccessListener() {
                        @Override
                        public void onSuccess(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        public void handleResponse(JSONObject response) {
                            if (response.optInt("status") == 1) {
                                setFollowState(0);
                                subscribeState = 0;
                                // Unsubscribing also clears noticeState, so the forward dialog
                                // offers no notice options afterwards.
                                noticeState = 0;
                                ToastUtils.showSuccess(thisContext, "取消关注");
                            } else {
                                setFollowState(2);
                                LogUtils.e(TAG,"取消新鲜事订阅失败！" + response.toString());
                                ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                            }
                        }
                    }, new HttpErrorListener() {
                        @Override
                        public void onError(NetError error) {
                            LogUtils.e(TAG,"取消新鲜事订阅失败！", error);
                            setFollowState(2);
                            ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                        }
                    }
            );
        }
    }

    /**
     * 关闭通知
     */
    private void disableNotice() {
        // Unlike subscribe, no network check is done first; an offline request ends in the error
        // listener's toast.
        HttpJSONRequest httpJSONRequest = new HttpJSONRequest(0, "mp/delnotice", requestParams);
        httpJSONRequest.enqueue(
                TAG,
                true,
                new HttpSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        if (response.optInt("status") == 1) {
                            // Only the local flag changes; the follow button is not touched by
                            // notice toggles.
                            noticeState = 0;
                            ToastUtils.showSuccess(appContext, "关闭更新提醒");
                        } else {
                            LogUtils.e(TAG,"关闭新鲜事提醒失败！" + response.toString());
                            ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                        }
                    }
                },
                new HttpErrorListener() {
                    @Override
                    public void onError(NetError error) {
                        LogUtils.e(TAG,"关闭新鲜事提醒失败！",error);
                        ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                    }
                }
        );
    }

    /**
     * 打开通知
     */
    private void enableNotice() {
        // Same endpoint as enableNoticeRequest, but reports with a toast instead of the one-time
        // remind and never touches the dialog.
        HttpJSONRequest httpJSONRequest = new HttpJSONRequest(0, "mp/addnotice", requestParams);
        httpJSONRequest.enqueue(
                TAG,
                true,
                new HttpSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((JSONObject) response);
                    }

                    public void handleResponse(JSONObject response) {
                        if (response.optInt("status") == 1) {
                            noticeState = 1;
                            ToastUtils.showSuccess(appContext, "打开更新提醒");
                        } else {
                            LogUtils.e(TAG,"打开新鲜事提醒失败！" + response.toString());
                            ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                        }
                    }
                },
                new HttpErrorListener() {
                    @Override
                    public void onError(NetError error) {
                        LogUtils.e(TAG,"打开新鲜事提醒失败！",error);
                        ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                    }
                }
        );
    }

    private void showNoticeDialog() {
        // The message is fixed when the dialog is first created; later calls reuse that dialog and
        // its text.
        String message = "已关注《" + title + "》，需要接收更新提醒么？";
        if(confirmDialog == null) {
            confirmDialog = ConfirmDialog.create(thisContext, message);
            confirmDialog.setCallback(new ConfirmDialog.Callback() {
                @Override
                public void onConfirm() {
                    // Confirming closes the dialog without any request and only shows the one-time
                    // subscription hint.
                    dismissNoticeDialog();
                    showSubscribeRemind();
                }

                @Override
                public void onCancel() {
                    // Offline, the dialog closes with an error toast; online it stays open until
                    // enableNoticeRequest's handlers dismiss it.
                    if(!NetworkUtils.isNetworkAvailable(appContext)) {
                        dismissNoticeDialog();
                        ToastUtils.showError(appContext, appContext.getString(R.string.network_error));
                    } else {
                        enableNoticeRequest();
                    }
                }
            });
        }
        // When the cached preference autoOpenNotice is true the dialog is skipped and notices are
        // enabled at once.
        if(!(Boolean)CollectCacheUtils.getInstance().autoOpenNotice.get()) {
            confirmDialog.show();
        } else {
            enableNoticeRequest();
        }
    }

    /**
     * Called either from the dialog or directly; both handlers call dismissNoticeDialog, which
     * does nothing when the dialog was never shown.
     */
    private void enableNoticeRequest() {
            new HttpJSONRequest(0, "mp/addnotice", requestParams).enqueue(
                    TAG,
                    new HttpSuccessListener() {
                        @Override
                        public void onSuccess(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        public void handleResponse(JSONObject response) {
                            int status = response.optInt("status");
                            // Dismissal happens before the status check so the dialog closes on
                            // failure as well as success.
                            dismissNoticeDialog();
                            if (status == 1) {
                                noticeState = 1;
                                showNoticeRemind();
                            } else {
                                LogUtils.e(TAG,"添加新鲜事通知失败！ response = " + response.toString());
                                ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                            }
                        }
                    },
                    new HttpErrorListener() {
                        @Override
                        public void onError(NetError error) {
                            dismissNoticeDialog();
                            LogUtils.e(TAG,"添加新鲜事通知失败！",error);
                            ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                        }
                    }
            );
    }

    private void dismissNoticeDialog() {
        // Requires showNoticeDialog to have created confirmDialog first, which holds for every
        // caller here.
        if(confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    private void setFollowState(int state) {
        // Repeated calls with the current state are ignored, which avoids restarting the button's
        // loading or finish display.
        if (state == followStatus) {
            return;
        }
        followStatus = state;
        // State 0 is unfollowed, 1 is a request in flight, 2 is followed; other values only update
        // followStatus.
        if (state == 0) {
            attentionButton.setIsFollow(4);
            attentionButton.setStatusNormal();
        } else if (state == 1) {
            attentionButton.setStatusLoading();
        } else if (state == 2) {
            attentionButton.setIsFollow(3);
            attentionButton.setStatusFinish();
        }
    }

    private void showSubscribeRemind() {
        // The flag is written before the text is shown, so the hint appears at most once across
        // launches even if the activity closes right away.
        if (!(Boolean)CollectCacheUtils.getInstance().subscribeRemindShown.get()) {
            CollectCacheUtils.getInstance().subscribeRemindShown.put(true).commit();
            remindText.setText(R.string.cancel_subscription_remind);
            remindText.setVisibility(View.VISIBLE);
        }
    }

    private void showNoticeRemind() {
        // Same one-time pattern as showSubscribeRemind, with its own flag, so each hint can appear
        // once.
        if (!(Boolean)CollectCacheUtils.getInstance().noticeRemindShown.get()) {
            CollectCacheUtils.getInstance().noticeRemindShown.put(true).commit();
            remindText.setText(R.string.cancel_notice_remind);
            remindText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // All requests here use TAG, so this drops any reply that would otherwise update views of
        // a destroyed activity.
        HttpRequest.cancelPendingRequests(TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is fetched only on the first resume; later resumes keep the same reference
        // and listener.
        if(webView == null){
            webView = detailFragment.getWebView();
            // The listener body is empty, so scrolling currently triggers nothing here.
            webView.setScrollListener(new ListenerScrollStateWebView.ScrollListener() {

                @Override
                public void onScrollChanged(int oldl, int oldt, int l, int t) {

                }
            });
        }
    }

    @Override
    public void swipeFinish() {
        // A swipe-to-close exits the same way as a back press with no web history.
        ActivityUtils.exitToLast(thisContext);
    }

    public void showForwardDialog() {
        ForwardDialog.ForwardInfo forwardInfo = new ForwardDialog.ForwardInfo(title, desc, imageUrl, detailUrl, oid);
        forwardInfo.uicode = "10000563";
        ForwardDialog dialog = ForwardDialog.create(this);
        dialog.setForwardInfo(forwardInfo);
        // Options depend on current state: unsubscribe only when subscribed, then close or open
        // notice for noticeState 1 or 0; other notice values add neither.
        if (subscribeState == 1) {
            dialog.addForwardType(ForwardType.UNSUBSCRIBE);
            if (noticeState == 1) {
                dialog.addForwardType(ForwardType.CLOSENOTICE);
            } else if (noticeState == 0){
                dialog.addForwardType(ForwardType.OPENNOTICE);
            }
        }
        // buildItems runs after every addForwardType call so the added options appear in the
        // dialog.
        dialog.buildItems();
        dialog.show();
    }

    @Override
    public void onOpenUri(Uri uri) {

    }

    @Override
    public void onUrlLoaded(String url) {
    }

    @Override
    public void onBackPressed() {
        // The web page's own history is used first; the activity exits only when there is no page
        // to go back to.
        if(!detailFragment.goBack()) {
            ActivityUtils.exitToLast(thisContext);
        }
    }

    @Override
    public void finish() {
        // Only a launch with from 2 was started for a result, so only then is result 258 with the
        // current states set.
        if(fromType == 2){ //将订阅和提醒状态返回给上一页
            Intent intent = new Intent();
            intent.putExtra("oid", oid);
            intent.putExtra("notice", noticeState);
            intent.putExtra("subscribe", subscribeState);
            setResult(258, intent);
        }
        // The flag is read before super.finish(), and when true a VIEW intent for the app's
        // discovery deep link is started after this activity finishes.
        boolean shouldReturn = ActivityUtils.shouldReturnToDiscovery();
        super.finish();
        if (shouldReturn) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weiboheadlines://discovery?page=freshnews"));
            startActivity(intent);
        }
    }

    private void checkSubscribeStatus(final boolean subscribe) {
            // Both callers reach this only when logged in or when fromType is 2, and the map's uid
            // decides whose status is read.
            new HttpJSONRequest(0, "mp/checkstatus", requestParams).enqueue(
                    TAG,
                    new HttpSuccessListener() {
                        @Override
                        public void onSuccess(Object response) {
                            handleResponse((JSONObject) response);
                        }

                        public void handleResponse(JSONObject response) {
                            int status = response.optInt("status");
                            LogUtils.debug(TAG, "checkSubscribeStatus response = " + response);
                            if (status == 1) {
                                JSONObject data = response.optJSONObject("data");
                                // Both states are replaced by the server's values; a missing key
                                // reads as 0 through optInt.
                                subscribeState = data.optInt("subscribe");
                                noticeState = data.optInt("notice");
                                if (subscribeState == 1) {
                                    setFollowState(2);
                                } else if (subscribe) {
                                    subscribe();
                                } else {
                                    setFollowState(0);
                                }

                            } else {
                                // On a failed check the states and button keep their earlier
                                // values, e.g. the assumed followed look for fromType 2.
                                LogUtils.e(TAG,"新鲜事订阅状态查询失败！" + response.toString());
                                ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                            }
                        }
                    },
                    new HttpErrorListener() {
                        @Override
                        public void onError(NetError error) {
                            LogUtils.e(TAG,"新鲜事订阅状态查询失败！",error);
                            ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                        }
                    }
            );

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // When the fragment asks for a new page the link opens in another activity and returning
        // true stops this WebView loading it; otherwise false lets it load here.
        if (detailFragment.shouldOpenInNewPage()) {
            Intent intent = new Intent(this, OperationEventDetailActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("from_fresh_news", true);
            startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Events of type FreshNewsEvent posted on the default bus arrive here: 0 unsubscribes, 1
     * enables notices, 2 disables them, and other types are ignored.
     */
    public void onEvent(FreshNewsEvent event) {
        switch (event.getType()) {
            case 0:
                unsubscribe();
                break;
            case 1:
                enableNotice();
                break;
            case 2:
                disableNotice();
                break;
            default:
                break;
        }
    }
}
