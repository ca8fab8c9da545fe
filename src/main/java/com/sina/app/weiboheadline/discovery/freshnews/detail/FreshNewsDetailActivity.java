/*
 * Shows the detail page for one fresh-news card. It reads the card id and entry type from the
 * intent, builds shared request parameters from them, and adds a FreshNewsDetailFragment for the
 * content. The title bar is styled one way for push entry (fromType 1) and another way for every
 * other entry. When the fragment reports the header through onCardLoaded, it is kept in info and
 * may trigger a notice-status query. Menu choices arrive as IntValueHolder events and start
 * unsubscribe or notice requests, all tagged with requestTag. noticeStatus and info's followed
 * flag decide the forward dialog's options and the result returned to a caller that used fromType
 * 2.
 */
package com.sina.app.weiboheadline.discovery.freshnews.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpErrorListener;
import com.sina.app.weiboheadline.base.network.HttpJSONRequest;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.base.network.HttpSuccessListener;
import com.sina.app.weiboheadline.base.network.NetError;
import com.sina.app.weiboheadline.discovery.freshnews.IntValueHolder;
import com.sina.app.weiboheadline.discovery.freshnews.detail.model.FreshNewsDetailHeader;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.push.SchemeUtils;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.activity.SwipeActivity;
import com.sina.app.weiboheadline.ui.model.ForwardType;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.StatusBarUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;
import com.sina.app.weiboheadline.web.WebFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class FreshNewsDetailActivity extends SwipeActivity
        implements FreshNewsDetailFragment.DetailCardListener, WebFragment.OnFragmentInteractionListener {
    /**
     * 更新提醒状态
     * 0，未开启
     * 1，已开启
     */
    private int noticeStatus = 0;
    /**
     * This flag is static, so it is shared by every instance of this activity. onCreate clears it,
     * and onResume restores it from this instance's titleDark.
     */
    public static boolean darkStatusBar = false;
    private boolean titleDark = false;
    /**
     * This is true only between onResume and onPause. onEvent checks it so that only the
     * foreground instance acts on an event. This matters because the right title action can stack
     * a second instance of this activity.
     */
    private boolean resumed = false;
    /**
     * The identity hash makes the tag differ per instance, so onDestroy cancels only this
     * instance's requests.
     */
    private final String requestTag = "FreshNewsDetailActivity@" + System.identityHashCode(this);
    private View titleBgView;
    private GeneralTitleView titleView;
    /**
     * This map is built once in onCreate and shared by all four requests. Both uid keys hold
     * BaseConfig.uid, and both card keys hold cardId.
     */
    private Map<String, String> requestParams;
    private String cardId;
    private TextView remindView;
    /* 1 推送  2 需返回订阅结果  3 从推送详情页的查看新鲜事进入 */
    private int fromType;
    private FreshNewsDetailHeader info;

    public void setNoticeStatus(int status) {
        this.noticeStatus = status;
    }

    private FreshNewsDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so onEvent receives events only for this
        // window's lifetime.
        EventBus.getDefault().register(this);

        // readIntent must run before initData and initContent, because both read cardId and
        // fromType.
        readIntent();
        setContentView(R.layout.activity_fresh_news_detail);
        setSwipeAnyWhere(true);
        initData();
        initContent();
        darkStatusBar = false;
    }

    private void initData() {
        buildRequestParams();
    }

    /**
     * A null activity launches through the application context with FLAG_ACTIVITY_NEW_TASK, which
     * Android requires outside an activity. In that case fromType 2 gets no result back. With an
     * activity, fromType 2 uses request code 257, which pairs with result code 258 in finish().
     */
    public static void start(Activity activity, Intent intent, int fromType, String oid) {
        intent.putExtra("from_type", fromType);
        intent.putExtra("card_id", oid);
        intent.setClass(HeadlineApplication.getInstance(), FreshNewsDetailActivity.class);
        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HeadlineApplication.getInstance().startActivity(intent);
        } else {
            if (fromType == 2) {
                activity.startActivityForResult(intent, 257);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch anywhere hides the remind view before the event is dispatched normally.
        if (remindView.getVisibility() == View.VISIBLE) {
            remindView.setVisibility(View.GONE);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void buildRequestParams() {
        requestParams = new HashMap<>();
        requestParams.put("cur_uid", BaseConfig.uid);
        requestParams.put("mp_cardid", cardId);
        requestParams.put("uid", BaseConfig.uid);
        requestParams.put("card_id", cardId);
    }

    @Override
    public void onBackPressed() {
        LogPrinter.logVerbose("debug_dialog_back", "onBackPressed");
        // A playing video gets the first chance to consume back, for example to leave full screen.
        // The activity closes only if the video does not handle it.
        if (VideoPlayManager.getInstance().isPlaying() && VideoPlayManager.getInstance().handleBackPressed(this)) {
            return;
        }

        super.onBackPressed();
    }

    private void readIntent() {
        Intent intent = getIntent();
        cardId = intent.getStringExtra("card_id");
        fromType = intent.getIntExtra("from_type", 0);
    }

    private void initContent() {

        initTitleBar();
        remindView = (TextView) findViewById(R.id.tv_remind);
        // The fragment's endpoint depends on entry: push entry uses the push path, and every other
        // entry uses the show path.
        if (fromType == 1) {
            detailFragment = FreshNewsDetailFragment.newInstance(cardId, "fangle/push");
        } else {
            detailFragment = FreshNewsDetailFragment.newInstance(cardId, "fangle/show");
        }
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, detailFragment)
                .commit();
        // 从推送相关入口进入时视为已开启提醒
        if (fromType == 1 || fromType == 3) {
            this.noticeStatus = 1;
        }
    }

    private boolean isFromPush() {
        return fromType == 1;
    }

    private void initTitleBar() {
        this.titleBgView = findViewById(R.id.fresh_news_title_bg);
        titleView = (GeneralTitleView) findViewById(R.id.title);
        // Outside push entry, the bar is transparent over the background view with a white back
        // icon. Push entry gets an opaque white bar, a gray icon and a hidden background view.
        if (!isFromPush()) {
            titleView.setTileBarBackgroundColor(Color.TRANSPARENT);
            titleView.getIvBack().setImageResource(GeneralTitleView.whiteBackResId);
            titleBgView.setVisibility(View.VISIBLE);
        } else {
            titleView.setTileBarBackgroundColor(Color.WHITE);
            titleView.getIvBack().setImageResource(GeneralTitleView.grayBackResId);
            titleBgView.setVisibility(View.INVISIBLE);
        }
        titleView.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Non-push screens make the status bar transparent below. On Lollipop and later, this top
        // margin of statusBarHeight keeps the title bar from drawing under the status bar.
        if (!isFromPush() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMargins(0, BaseConfig.statusBarHeight, 0 , 0);
            titleView.setLayoutParams(layoutParams);
        }
        // On push entry, the right action opens the same card again as fromType 3. That gives the
        // regular transparent layout, with notice treated as enabled. Other entries show the more
        // icon, which opens the forward dialog.
        if (fromType == 1) {
            titleView.setTitleRightText("查看新鲜事");
            titleView.setOnTitleRightViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FreshNewsDetailActivity.start(FreshNewsDetailActivity.this, new Intent(), 3, cardId);
                }
            });
        } else {
            titleView.setTitleRightImageSrc(R.drawable.fresh_news_detail_more_white);
            titleView.setOnTitleRightViewClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showForwardDialog();
                }
            });
        }
        if (!isFromPush()) {
            StatusBarUtils.setTransparent(thisContext);
        }
    }

    /**
     * This does nothing if the style is already the requested one, or on push entry, whose bar is
     * always opaque. Dark means an opaque white bar showing the card title with black and gray
     * icons. Light returns to the transparent bar with no title and white icons. It also mirrors
     * the state into darkStatusBar.
     */
    public void updateTitleBarStyle(boolean dark) {
        if (titleDark == dark || isFromPush()) {
            return;
        }

        titleDark = dark;
        darkStatusBar = dark;
        if (dark) {
            setStatusBarColor();
            titleView.setTileBarBackgroundColor(Color.WHITE, true);
            if (info != null && !TextUtils.isEmpty(info.getTitle())) {
                titleView.setTitleName(info.getTitle());
            }
            titleBgView.setVisibility(View.INVISIBLE);
            titleView.setTitleRightImageSrc(R.drawable.fresh_news_detail_more_black);
            titleView.getIvBack().setImageResource(GeneralTitleView.grayBackResId);
        } else {
            StatusBarUtils.setTransparent(thisContext);
            titleBgView.setVisibility(View.VISIBLE);
            titleView.setTileBarBackgroundColor(Color.TRANSPARENT, false);
            titleView.setTitleName("");
            titleView.setTitleRightImageSrc(R.drawable.fresh_news_detail_more_white);
            titleView.getIvBack().setImageResource(GeneralTitleView.whiteBackResId);
        }
    }

    /**
     * 取消订阅
     */
    private void cancelSubscription() {
        // Only unsubscribing checks connectivity first. With no network it shows a toast and sends
        // nothing.
        if (!NetworkUtils.isAnyNetworkConnected(appContext)) {
            ToastUtils.showError(appContext, appContext.getString(R.string.network_error));
            return;
        }

        HttpJSONRequest request = new HttpJSONRequest(0, "fangle/follow/destory",
                requestParams);
        request.enqueue(requestTag, false, new HttpSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                // A status of 1 counts as success. Any other status, or a network error, leaves
                // the local state unchanged and shows a failure toast.
                if (jsonObject.optInt("status") == 1) {
                    if (info != null) {
                        info.setFollowed(0);
                    }
                    // The fragment's follow button is refreshed, and noticeStatus drops to 0
                    // because the card is no longer followed.
                    detailFragment.updateFollowButton();
                    noticeStatus = 0;
                    ToastUtils.showSuccess(thisContext, "取消关注");
                } else {
                    LogPrinter.logError("FreshNewsDetailActivity", "取消新鲜事订阅失败！" + jsonObject.toString());
                    ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                LogPrinter.logError("FreshNewsDetailActivity", "取消新鲜事订阅失败！", error);
                ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
            }
        });
    }

    /**
     * 详情页 打开更新提醒
     */
    private void openNotice() {
        HttpJSONRequest request = new HttpJSONRequest(0, "mp/addnotice",
                requestParams);
        request.enqueue(requestTag, true, new HttpSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                // noticeStatus becomes 1 only when the server reports status 1. The next forward
                // dialog then offers to close the notice instead of opening it.
                if (jsonObject.optInt("status") == 1) {
                    noticeStatus = 1;
                    ToastUtils.showSuccess(appContext, "打开更新提醒");
                } else {
                    LogPrinter.logError("FreshNewsDetailActivity", "打开新鲜事提醒失败！" + jsonObject.toString());
                    ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                LogPrinter.logError("FreshNewsDetailActivity", "打开新鲜事提醒失败！", error);
                ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
            }
        });
    }

    /**
     * 详情页 关闭更新提醒
     */
    private void closeNotice() {
        HttpJSONRequest request = new HttpJSONRequest(0, "mp/delnotice",
                requestParams);
        request.enqueue(requestTag, true, new HttpSuccessListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject jsonObject = (JSONObject) o;
                // This mirrors openNotice: a status of 1 sets noticeStatus to 0, so the dialog
                // will offer to open the notice again.
                if (jsonObject.optInt("status") == 1) {
                    noticeStatus = 0;
                    ToastUtils.showSuccess(appContext, "关闭更新提醒");
                } else {
                    LogPrinter.logError("FreshNewsDetailActivity", "关闭新鲜事提醒失败！" + jsonObject.toString());
                    ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                LogPrinter.logError("FreshNewsDetailActivity", "关闭新鲜事提醒失败！", error);
                ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering here balances the register call in onCreate.
        EventBus.getDefault().unregister(this);

        // Cancels only the requests queued under this instance's tag, so other detail pages keep
        // theirs.
        HttpRequest.cancelPendingRequests(requestTag);
    }

    @Override
    public void swipeFinish() {
        ActivityUtils.finishWithSlideAnimation(thisContext);
    }

    public void showForwardDialog() {
        // Nothing happens until onCardLoaded has supplied the header. Sharing needs the title,
        // summary, cover, URL and card id taken from it.
        if (info != null) {
            ForwardDialog.ForwardInfo fInfo = new ForwardDialog.ForwardInfo(info.getTitle(),
                    info.getSummary(), info.getCover(), info.getUrl(), info.getCardId());
            fInfo.uicode = "10000563";
            ForwardDialog dialog = ForwardDialog.create(this);
            dialog.setForwardInfo(fInfo);
            // The subscription entries appear only when the card is followed. The notice entry
            // depends on noticeStatus: 1 offers close, 0 offers open, and any other value offers
            // neither.
            if (info.getFollowed() == 1) {
                dialog.addType(ForwardType.UNSUBSCRIBE);
                if (noticeStatus == 1) {
                    dialog.addType(ForwardType.CLOSENOTICE);
                } else if (noticeStatus == 0) {
                    dialog.addType(ForwardType.OPENNOTICE);
                }
            }
            dialog.refreshViews();
            dialog.show();
        }
    }

    @Override
    public void onUriOpen(Uri uri) {

    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String linkUrl) {
        // Returning false lets the WebView load every link itself. The other WebFragment callbacks
        // here do nothing.
        return false;
    }

    @Override
    public void onTitleReceived(String strTitle) {

    }

    @Override
    public void onPageLoaded(WebView curWebView, String url) {

    }

    protected void onStart() {
        super.onStart();
        LogPrinter.logVerbose("debug_dialog_back", "onStart");
    }

    protected void onResume() {
        super.onResume();
        resumed = true;
        // darkStatusBar is shared, so a page that was in front may have changed it. Coming to the
        // front puts back this page's own title state.
        darkStatusBar = titleDark;
        LogPrinter.logVerbose("debug_dialog_back", "onResume");
    }

    protected void onPause() {
        super.onPause();
        resumed = false;
        LogPrinter.logVerbose("debug_dialog_back", "onPause");
    }

    protected void onStop() {
        super.onStop();
        LogPrinter.logVerbose("debug_dialog_back", "onStop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogPrinter.logVerbose("debug_dialog_back", "onKeyDown");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        LogPrinter.logVerbose("debug_dialog_back", "finish");
        // For fromType 2, result 258 carries the card id, the notice state and, once the header
        // has loaded, the followed flag. It is set before super.finish() so the caller receives
        // it.
        if (fromType == 2) {
            Intent intent = new Intent();
            intent.putExtra("oid", cardId);
            intent.putExtra("notice", this.noticeStatus);
            if (info != null) {
                intent.putExtra("subscribe", info.getFollowed());
            }
            setResult(258, intent);
        }

        // This is read before super.finish(), while this activity is still in its task. If it was
        // the only activity, the discovery page is opened through a scheme URI with
        // page=freshnews.
        boolean isSingleTask = ActivityUtils.isSingleActivityTask();

        super.finish();

        if (isSingleTask) {
            Map<String, String> param = new HashMap<>();
            param.put("page", "freshnews");
            Uri weiboUri = SchemeUtils.buildUri("discovery",
                    param);
            Intent intent = new Intent(Intent.ACTION_VIEW, weiboUri);
            startActivity(intent);
        }
    }

    @Override
    public void setStatusBarColor() {
        // Non-push pages use the window background color for the status bar. Push entry keeps the
        // base class behavior.
        if (!isFromPush()) {
            StatusBarUtils.setColor(thisContext, getResources().getColor(R.color.window_background));
        } else {
            super.setStatusBarColor();
        }
    }

    private boolean canCheckNotice() {
        // The status query runs only for fromType 0 or 2, with the header loaded, the card
        // followed and the user logged in. Entry types 1 and 3 already set noticeStatus to 1 in
        // initContent.
        return (fromType == 2 || fromType == 0) && info != null && info.getFollowed() == 1
                && BaseConfig.isLoggedIn();
    }

    /**
     * 0 未开启
     * 1 已开启
     */
    private void checkNoticeStatus() {
        HttpJSONRequest request = new HttpJSONRequest(0, "mp/checkstatus",
                requestParams);
        request.enqueue(requestTag, new HttpSuccessListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                int status = jsonObject.optInt("status");
                LogPrinter.logVerbose("FreshNewsDetailActivity", "checkNoticeStatus response = " + response);
                if (status == 1) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // The value of the notice field (0 off, 1 on) replaces noticeStatus. That
                    // value then decides the next forward dialog's notice entry.
                    noticeStatus = data.optInt("notice");
                } else {
                    LogPrinter.logError("FreshNewsDetailActivity", "新鲜事订阅状态查询失败！" + jsonObject.toString());
                    ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
                }
            }
        }, new HttpErrorListener() {
            @Override
            public void onError(NetError error) {
                LogPrinter.logError("FreshNewsDetailActivity", "新鲜事订阅状态查询失败！", error);
                ToastUtils.showError(appContext, getString(R.string.toast_request_fail));
            }
        });
    }

    /**
     * EventBus delivers IntValueHolder posts to this onEvent method. Values 0, 1 and 2 map to
     * unsubscribe, open notice and close notice; any other value is ignored.
     */
    public void onEvent(IntValueHolder holder) {
        if (!resumed) {
            return;
        }
        switch (holder.getValue()) {
            case 0: //取消订阅
                cancelSubscription();
                break;
            case 1: //开启提醒
                openNotice();
                break;
            case 2: //关闭提醒
                closeNotice();
                break;
        }
    }

    @Override
    public void onCardLoaded(FreshNewsDetailHeader header) {
        this.info = header;
        updateTitle();
    }

    private void updateTitle() {
        if (info != null) {
            // Only the push layout shows the title at once. Other layouts show it only after
            // updateTitleBarStyle(true).
            if (isFromPush()) {
                titleView.setTitleName(info.getTitle());
            }
            if (canCheckNotice()) {
                checkNoticeStatus();
            }
        }

    }
}
