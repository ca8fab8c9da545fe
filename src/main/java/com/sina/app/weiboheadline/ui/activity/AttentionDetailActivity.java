/*
 * Shows one tag's detail page: a header with cover, title, follower count and follow button, a
 * fading title bar with a second follow button, and an article feed fragment built for the tag id.
 * That id must be read, from a scheme URI's tagId or from extras, before initViews. Both buttons
 * share one state code (0 not followed, 1 loading, 2 followed) applied by setFollowState. Taps run
 * followOrLogin and then sendFollowRequest against AttentionManager, and the settled state and
 * count change come back as StringTag events on EventBus. Header scroll alpha sets titleFaded, and
 * a rightward fling or a back press closes the page.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.base.network.HttpRequest;
import com.sina.app.weiboheadline.callback.DataCallback;
import com.sina.app.weiboheadline.event.StringTag;
import com.sina.app.weiboheadline.event.IntentHolder;
import com.sina.app.weiboheadline.event.EmptyMarkerC;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.request.api.AttentionManager;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.imageloader.ImageLoadListenerAdapter;
import com.sina.app.weiboheadline.imageloader.BlurTransformation;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.log.action.FollowAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ShareButtonClickAction;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.fragment.AccountArticleFragment2;
import com.sina.app.weiboheadline.ui.model.Meta;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.LoginUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.view.TagDetailTitleView;
import com.sina.app.weiboheadline.widget.AttentionButtonView;
import com.sina.app.weiboheadline.widget.TagDetailContentLayout;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 关注详情Activity
 */
public class AttentionDetailActivity extends BaseActivity implements View.OnClickListener, TagDetailTitleView.OnTitleListener, TagDetailContentLayout.HeaderTitleListener {

    /**
     * 标题
     */
    private TagDetailTitleView titleView;

    /**
     * 关注内容
     */
    private TagDetailContentLayout contentLayout;

    /**
     * 信息流Fragment
     */
    private AccountArticleFragment2 feedFragment;

    /**
     * 头部信息
     */
    private Meta meta;

    /**
     * 分享相关信息
     */
    private ForwardDialog.ForwardInfo forwardInfo;

    /**
     * Id of the shown tag. It keys the feed fragment, the follow requests, the logged actions and
     * the filter on incoming StringTag events.
     */
    private String tagId;

    private GestureDetector gestureDetector;

    /**
     * titleFaded is true while the title bar is transparent, and setFollowState keeps the title
     * bar's follow button hidden during that time. It changes only when the alpha reaches exactly
     * 0 or 1.
     */
    private boolean titleFaded = true, toolbarVisible = false;
    private String tagName = "";
    /**
     * Boxed so that updateHeader can treat null as unknown and hide both buttons. readIntent
     * always stores a real value, and a page opened by URI keeps false and an empty name.
     */
    private Boolean followed = false;

    private int fromType = -1;


    /**
     * Set from outside through setBusy. While it is true, taps on the header follow button are
     * ignored; the title bar button is gated by LoginUtils.isBusy instead.
     */
    private boolean busy = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is fed to the fling detector before normal dispatch, so a swipe is seen even
        // when a child view consumes the events.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void readIntent(Bundle b) {
        Intent intent = getIntent();
        tagId = intent.getStringExtra("extra_id");
        followed = intent.getBooleanExtra("extra_att", false);
        tagName = intent.getStringExtra("extra_name");
        fromType = intent.getIntExtra("from_type", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(getApplicationContext(), new FlingGestureListener());
        // Registered before the views exist; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Uri uri = getIntent().getData();
        // A scheme launch supplies only tagId. The name and followed state keep their defaults
        // until bindMeta fills them.
        if (uri != null) {
            SchemeMap map = CommonUtils2.parseScheme(uri.toString());
            if (map != null) {
                tagId = map.getParamsMap().get("tagId");
            }
        } else {
            readIntent(savedInstanceState);
        }
        // The order is layout, then views, then listeners. initViews builds the fragment from
        // tagId, and bindListeners needs that fragment and the content layout.
        setContentView(R.layout.activity_attention_detail);
        initViews();
        bindListeners();
        checkFromType();
    }

    /**
     * A null attention hides both follow buttons. True or false goes through setFollowState, which
     * also makes the buttons visible again.
     */
    private void updateHeader(String name, Boolean attention) {
        contentLayout.getTvTitle().setText(StringUtils.nullToEmpty(name));
        if (attention == null) {
            contentLayout.getAttButton().setVisibility(View.INVISIBLE);
            titleView.getAttButton().setVisibility(View.INVISIBLE);
        } else if (attention == true) {
            setFollowState(2);
        } else {
            setFollowState(0);
        }
    }

    private void checkFromType() {
        if (fromType == 1) {
        }
    }

    private void initViews() {
        contentLayout = (TagDetailContentLayout) findViewById(R.id.activity_attention_detail_content);
        titleView = (TagDetailTitleView) findViewById(R.id.activity_attention_detail_title_layout);
        feedFragment = AccountArticleFragment2.newInstance(tagId);
        getSupportFragmentManager().beginTransaction().add(R.id.attention_detail_list_layout, feedFragment).commit();
        // Shows the intent's name and followed flag until bindMeta replaces them with data from
        // the server.
        updateHeader(this.tagName, this.followed);
    }

    private void bindListeners() {
        feedFragment.setHeaderListener(contentLayout);
        titleView.setOnTitleListener(this);
        contentLayout.setOnTitleListener(this);
        contentLayout.getAttButton().setOnClickListener(this);
    }

    public void reload() {

    }

    /**
     * A null argument keeps the previously bound meta, so the header is redrawn from the old data.
     * Without a tag, nothing changes.
     */
    public void bindMeta(Meta data) {
        if (data != null)
            this.meta = data;
        if (meta == null || meta.tag == null)
            return;

        if (!meta.followed) {
            setFollowState(0);
        } else {
            setFollowState(2);
        }

        setFollowCount(meta.tag.followedCounts);
        String title = meta.tag.title;
        TextView tvTitle = contentLayout.getTvTitle(), tvName = titleView.getTvName();
        // An empty title hides both the header title and the title bar name rather than showing
        // blank text.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.INVISIBLE);
            tvName.setVisibility(View.INVISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
            tvName.setText(title);
        }

        loadCoverImage();
    }

    private void setFollowCount(String count) {
        try {
            // The text is set first and then hidden if the parsed count is zero or less. A
            // non-numeric count throws from parseInt and also ends hidden. Examples: "0" and "abc"
            // are hidden, while "25" shows 25关注.
            if (!TextUtils.isEmpty(count)) {
                contentLayout.getTvCount().setVisibility(View.VISIBLE);
                contentLayout.getTvCount().setText(formatFollowCount(count));
                if (Integer.parseInt(count) <= 0) {
                    contentLayout.getTvCount().setVisibility(View.INVISIBLE);
                } else {
                    contentLayout.getTvCount().setVisibility(View.VISIBLE);
                }
            } else {
                contentLayout.getTvCount().setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            contentLayout.getTvCount().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 格式化关注数量
     */
    private static String formatFollowCount(String count) {
        if (TextUtils.isEmpty(count))
            return "";
        String des = "";
        try {
            // Traces: 9999 gives 9999关注. 12345 gives 1.2万关注 by one-decimal formatting. 99999
            // rounds to 10.0万关注. 123456 gives 12万关注 by integer division. 150000000 gives 1.5亿关注.
            // Text that parseInt rejects is returned unchanged.
            DecimalFormat mDecimalFormat = new DecimalFormat(".0");
            int mCount = Integer.parseInt(count);
            if (mCount < 10000) {
                des = mCount + "关注";
            } else if (mCount >= 10000 && mCount < 100000) {
                des = mDecimalFormat.format((float) mCount / 10000f) + "万关注";
            } else if (mCount >= 100000 && mCount < 100000000) {
                des = (int) (mCount / 10000) + "万关注";
            } else if (100000000 <= mCount) {
                des = mDecimalFormat.format((float) mCount / 100000000) + "亿关注";
            }
        } catch (Exception e) {
            des = count;
        }
        return des;
    }

    private void adjustFollowCount(int adjust) {
        if (meta == null || meta.tag == null)
            return;
        try {
            // The count is kept as a string, so it is parsed, shifted and written back; "10" with
            // +1 becomes "11". An unparsable count leaves meta and the label as they were.
            int count = Integer.parseInt(meta.tag.followedCounts) + adjust;
            meta.tag.followedCounts = count + "";
            setFollowCount(meta.tag.followedCounts);
        } catch (Exception e) {

        }
    }

    public void setFollowState(int status) {
        // Both buttons are forced visible first, which undoes the hide from updateHeader. Codes
        // other than 0, 1 or 2 change only visibility.
        if (!contentLayout.getAttButton().isShown())
            contentLayout.getAttButton().setVisibility(View.VISIBLE);
        if (!titleView.getAttButton().isShown())
            titleView.getAttButton().setVisibility(View.VISIBLE);

        if (status == 0) {
            contentLayout.getAttButton().setNormalDrawable(contentLayout);
            // setIsFollow is called only on the content button, with 4 here and 3 for status 2.
            // The title bar button changes only its drawable and status.
            contentLayout.getAttButton().setIsFollow(4);
            contentLayout.getAttButton().setStatusNormal();

            titleView.getAttButton().setNormalDrawable(titleView);
            titleView.getAttButton().setStatusNormal();
        } else if (status == 1) {
            contentLayout.getAttButton().setStatusLoading();
            titleView.getAttButton().setStatusLoading();
        } else if (status == 2) {
            contentLayout.getAttButton().setFinishDrawable(contentLayout);
            contentLayout.getAttButton().setIsFollow(3);
            contentLayout.getAttButton().setStatusFinish();

            titleView.getAttButton().setFinishDrawable(titleView);
            titleView.getAttButton().setStatusFinish();
        }

        // Applied last, so a faded title bar never shows its button, whatever status was set.
        if (titleFaded) {
            titleView.getAttButton().setVisibility(View.INVISIBLE);
        }
    }

    public void loadCoverImage() {
        if (contentLayout != null) {
            // The cover view is shown even when there is no image to load.
            contentLayout.getIvCover().setVisibility(View.VISIBLE);
        }
        if (meta == null || meta.image == null)
            return;
        final ImageView coverView = contentLayout.getIvCover();
        ImageOptions.Builder builder = ImageOptions.createBuilder();
        builder.setAnimation(R.anim.image_fade_in);
        // The cover is blurred and fades in. Once the bitmap is ready, it is center-cropped and
        // the shade over it is shown.
        builder.setTransformation(new BlurTransformation(thisContext, 5.0f, 5.0f));
        ImageLoaderManager.getInstance().displayImageWithCallbacks(meta.image.des_url, coverView, builder.build(), new ImageLoadListenerAdapter() {
            @Override
            public boolean onBitmapReady(Bitmap bitmap, int imageWidth, int imageHeight) {
                coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                contentLayout.getShade().setVisibility(View.VISIBLE);
                return false;
            }
        });

    }

    /**
     * 关注事件的回调
     */
    public void onEvent(StringTag event) {
        // Only events for this tag are handled. Type 1 marks the tag followed and adds one to the
        // count; type 2 marks it not followed and subtracts one. The success callbacks in
        // sendFollowRequest set no button state themselves and post StringTag events instead, so
        // this handler is what takes the buttons out of loading after a successful request.
        if (event != null && android.text.TextUtils.equals(event.value, tagId)) {
            if (event.type == 1) {
                setFollowState(2);
                adjustFollowCount(1);
            } else if (event.type == 2) {
                setFollowState(0);
                adjustFollowCount(-1);
            }
        }
    }

    public void onEvent(EmptyMarkerC event) {
        reload();
    }

    public void onEvent(IntentHolder event) {
        // Starts whatever intent is posted on the bus while this page is registered.
        startActivity(event.getIntent());
    }

    private void applyTitleAlpha(float p) {
        // Out-of-range alpha is not applied to the background, and only the exact ends flip
        // titleFaded. After 1, a value of 0.5 keeps it false until 0 arrives. The light theme
        // follows titleFaded on every call.
        if (0f <= p && p <= 1f) {
            titleView.setBackgroundAlpha(p);
        }
        if (p == 1f) {
            titleFaded = false;
        } else if (p == 0f) {
            titleFaded = true;
        }
        titleView.setLightTheme(titleFaded);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_detail_head_button:
                // Passes the header button's own status, so status 1 while loading sends nothing.
                // topTitle false marks the header as the source in the follow log.
                if (!busy) {
                    followOrLogin(contentLayout.getAttButton().getCurStatus(), false);
                }
                break;
        }
    }

    @Override
    public void onTitleBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onTitleShareClick(View v) {
        try {
            // Without share data no dialog opens, and only the offline case tells the user why.
            if (forwardInfo == null) {
                if (!NetworkUtils.isNetworkConnected(this)) {
                    ToastUtils.showWarning(HeadlineApplication.getInstance(), HeadlineApplication
                            .getInstance().getString(R.string.network_error));
                }
                return;
            }

            final String extra;
            // The log extra records whether the share came while the title bar was faded or
            // visible. The same extra and UI code are stored into the share info handed to the
            // dialog.
            if (titleFaded) {
                extra = "type:withbackground" + "|share:background";
            } else {
                extra = "type:withbackground" + "|share:toptitle";
            }
            String uiCode = "30000085";
            ActionUtils.saveAction(new ShareButtonClickAction(tagId, uiCode, extra));
            forwardInfo.extra = extra;
            forwardInfo.uicode = uiCode;
            ForwardDialog dialog = ForwardDialog.create(this);
            dialog.setForwardInfo(forwardInfo);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            dialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged.
            Logger.e("AttentionDetailActivity", "弹分享窗口异常", e);
        }
    }

    @Override
    public void onAttentionClick(AttentionButtonView button, int curStatus) {
        // The title bar button is gated by LoginUtils.isBusy rather than busy, and it passes
        // topTitle true.
        if (!LoginUtils.isBusy()) {
            followOrLogin(curStatus, true);
        }
    }

    private void followOrLogin(final int status, final boolean topTitle) {
        // When logged out, the requested status is captured and the same request is sent after a
        // successful login, so one tap both logs in and follows or unfollows. A failed login sends
        // nothing and shows an offline or failure toast.
        if (BaseConfig.isLoggedIn()) {
            sendFollowRequest(status, topTitle);
        } else {
            ActivityLoginDelegate.startLogin(this, new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo loginResult) {
                    HeadlineApplication app = HeadlineApplication.getInstance();
                    ActionUtils.saveAction(new LoginSuccessAction("30000085"));
                    // A success toast is shown only when the result's limit is 200.
                    if (loginResult.getLimit() == 200) {
                        ToastUtils.showSuccess(app, app.getString(R.string.login_success));
                    }
                    sendFollowRequest(status, topTitle);
                }

                @Override
                public void onLoginFail(LoginResultInfo loginResult) {
                    HeadlineApplication app = HeadlineApplication.getInstance();
                    if (!NetworkUtils.isNetworkConnected(app)) {
                        ToastUtils.showWarning(app, app.getString(R.string.network_error));
                    } else {
                        ToastUtils.showFailure(app, app.getString(R.string.login_fail));
                    }
                }
            });
        }
    }

    private void sendFollowRequest(final int status, final boolean topTitle) {
        // Status 0 follows and status 2 unfollows, each after switching both buttons to loading.
        // Status 1 falls through and sends nothing. On error the previous status is restored, with
        // a network warning when offline and a failure toast otherwise.
        if (status == 0) {
            setFollowState(1);
            AttentionManager.getInstance().attentionItem(tagId, new DataCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // When the background tip was never shown and no user is logged in, a login
                    // dialog replaces the success toast. The preference is then set, so later
                    // follows just toast.
                    if (!SettingsUtils.getSettingsPrefs().backgroundTipShown.get() && !BaseConfig.isLoggedIn()) {
                        VideoInteractionUtils.showLoginDialog(thisContext,
                                "30000193",
                                "type:withbackground",
                                "30000085");
                        SettingsUtils.getSettingsPrefs().backgroundTipShown.set(true);
                    } else {
                        ToastUtils.showToast(AttentionDetailActivity.this,
                                1,
                                getString(R.string.attention_success));
                    }
                    // The follow log records the source button and the new state before the bus
                    // event spreads the change.
                    FollowAction log = new FollowAction(tagId, "30000085");
                    log.addFollowState(topTitle, true);
                    ActionUtils.saveAction(log);
                    EventBus.getDefault().post(StringTag.createPrimary("30000085", tagId));
                }

                @Override
                public void onError(Exception e) {
                    if (!NetworkUtils.isNetworkConnected(AttentionDetailActivity.this)) {
                        showNetworkError();
                        setFollowState(0);
                    } else {
                        ToastUtils.showToast(AttentionDetailActivity.this,
                                2,
                                getString(R.string.attention_fail));

                        setFollowState(0);
                    }
                }
            });
        } else if (status == 2) {
            setFollowState(1);
            AttentionManager.getInstance().cancelAttentionItem(tagId, new DataCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    ToastUtils.showToast(AttentionDetailActivity.this,
                            1,
                            getString(R.string.cancel_attention_success));
                    FollowAction log = new FollowAction(tagId, "30000085");
                    log.addFollowState(topTitle, false);
                    ActionUtils.saveAction(log);
                    EventBus.getDefault().post(StringTag.createSecondary("30000085", tagId));
                }

                @Override
                public void onError(Exception e) {
                    if (!NetworkUtils.isNetworkConnected(AttentionDetailActivity.this)) {
                        showNetworkError();
                        setFollowState(2);
                    } else {
                        ToastUtils.showToast(AttentionDetailActivity.this,
                                2,
                                getString(R.string.cancel_attention_fail));

                        setFollowState(2);
                    }
                }
            });
        }
    }

    private void showNetworkError() {
        ToastUtils.showWarning(HeadlineApplication.getInstance(),
                HeadlineApplication.getInstance().getString(R.string.network_error));
    }

    @Override
    public void onThresholdReached() {
        titleView.setStatusLoading();
        feedFragment.clearObserver();
    }

    @Override
    public void onTitleAlphaChanged(float p) {
        applyTitleAlpha(p);
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed is asked only while a video plays. The page closes unless the player
        // consumes the back press.
        if ((!VideoPlayManager.getInstance().isPlaying() || !VideoPlayManager.getInstance().handleBackPressed(this))) {
            finishPage();
        }
    }

    /**
     * 退出当前界面
     */
    public void finishPage() {
        // Pending requests tagged AttentionManager are cancelled before the slide-out finish. Both
        // back handling and the fling gesture close the page through here.
        HttpRequest.cancelPendingRequests("AttentionManager");
        ActivityUtils.finishWithSlideAnimation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so that bus events stop reaching the destroyed page.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public TagDetailTitleView getTitleView() {
        return titleView;
    }

    public TagDetailContentLayout getContentLayout() {
        return contentLayout;
    }

    public void setForwardInfo(ForwardDialog.ForwardInfo forwardInfo) {
        this.forwardInfo = forwardInfo;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Closes the page on a rightward fling that covers more than 120 dp with
                // horizontal speed above 200 pixels per second. Leftward or short flings are
                // ignored. Any exception, such as a missing start event, is printed and dropped.
                if ((e2.getX() - e1.getX()) > DisplayUtils.dpToPx(120.0F) && Math.abs(velocityX) > 200) {
                    finishPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
