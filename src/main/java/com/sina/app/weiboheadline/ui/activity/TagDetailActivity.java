/*
 * Shows a tag's detail page: a header with title, follow count, blurred cover and follow button, a
 * collapsing title bar with a second follow button, and an AccountArticleFragment2 list for the
 * tag id. onCreate takes the tag id from a scheme URI or from intent extras, then builds the
 * fragment, the views and the listeners in that order, since each step uses what the one before it
 * set up. A click on either follow button goes through attemptFollow, which logs in first when
 * needed, to followOrUnfollow; that shows a loading state and calls AttentionManager, and the
 * final button state and count are set by the StringTag event handler. setFollowState styles both
 * buttons together, with 0 for unfollowed, 1 for loading and 2 for followed. A rightward fling and
 * the back key both leave through exitPage.
 */
package com.sina.app.weiboheadline.ui.activity;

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
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.event.EmptyMarkerC;
import com.sina.app.weiboheadline.event.IntentHolder;
import com.sina.app.weiboheadline.event.StringTag;
import com.sina.app.weiboheadline.imageloader.BlurTransformation;
import com.sina.app.weiboheadline.imageloader.ImageLoadListenerAdapter;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.FollowAction;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.request.api.AttentionManager;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.ui.fragment.AccountArticleFragment2;
import com.sina.app.weiboheadline.ui.model.Meta;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.StringUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.interaction.VideoInteractionUtils;
import com.sina.app.weiboheadline.view.TagAndWeiboDetailTitleView;
import com.sina.app.weiboheadline.widget.AttentionButtonView;
import com.sina.app.weiboheadline.widget.TagDetailContentLayout;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class TagDetailActivity extends BaseActivity implements TagAndWeiboDetailTitleView.TitleListener,
        TagDetailContentLayout.HeaderTitleListener, View.OnClickListener {

    private TagAndWeiboDetailTitleView titleView;
    private TagDetailContentLayout contentLayout;
    private AccountArticleFragment2 detailFragment;
    /**
     * True while the header's own title is on screen; while true, setFollowState hides the title
     * bar's follow button again, so only the header button shows. Only updateTitleAlpha changes
     * it, at the exact transparency values 0 and 1.
     */
    private boolean titleVisible = true;
    private boolean initialized = false;
    private GestureDetector gestureDetector;
    private Meta meta;
    private ForwardDialog.ForwardInfo forwardInfo;
    private String tagId;
    private String tagName = "";
    /**
     * Boxed so that showTitle can take null and hide both follow buttons; readIntent stores a
     * primitive extra, so the value it sets is only ever true or false.
     */
    private Boolean isFollowed = false;
    private int fromType = -1;
    /**
     * Set from outside through setAttInProgress; while it is true, clicks on the header follow
     * button are ignored.
     */
    private boolean attInProgress = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the gesture detector before normal dispatch, so the exit fling is
        // seen even when a child view consumes the events; the detector's own result is ignored.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void readIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        tagId = intent.getStringExtra("extra_id");
        isFollowed = intent.getBooleanExtra("extra_att", false);
        // getStringExtra returns null when the extra is absent; showTitle passes the name through
        // nullToEmpty. A missing extra_att means not followed.
        tagName = intent.getStringExtra("extra_name");
        fromType = intent.getIntExtra("from_type", -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(getApplicationContext(), new TagDetailFlingListener());
        // Registered here and unregistered in onDestroy, so the onEvent handlers receive events
        // for the whole life of the activity.
        EventBus.getDefault().register(this);
        Uri data = getIntent().getData();

        // A scheme launch reads only tagId from the URI parameters. tagName then stays "" and
        // isFollowed false, so the header starts with an empty title and the unfollowed button
        // until bindMeta supplies a Meta.
        if (data != null) {
            SchemeMap schemeMap = CommonUtils2.parseScheme(data.toString());
            if (schemeMap != null) {
                tagId = schemeMap.getParamsMap().get("tagId");
            }
        } else {
            readIntent(savedInstanceState);
        }
        // tagId must be set before initViews, which creates the fragment with it, and initViews
        // must run before bindListeners, which uses the fragment and both views.
        setContentView(R.layout.activity_tag_detail);
        initViews();
        bindListeners();
        checkFromType();

    }

    private void showTitle(String title, Boolean isFollow) {

        contentLayout.getTvTitle().setText(StringUtils.nullToEmpty(title));

        // A null flag hides both follow buttons without touching their style; true and false map
        // to setFollowState 2 and 0.
        if (isFollow == null) {
            contentLayout.getAttButton().setVisibility(View.INVISIBLE);
            titleView.getAttButton().setVisibility(View.INVISIBLE);
        } else if (isFollow) {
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
        titleView = (TagAndWeiboDetailTitleView) findViewById(R.id.activity_attention_detail_title_layout);
        detailFragment = AccountArticleFragment2.newInstance(tagId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.attention_detail_list_layout, detailFragment)
                .commit();

        // Shows the name and follow flag from the launch at once; bindMeta later overwrites both
        // from a Meta.
        showTitle(tagName, isFollowed);
    }

    private void bindListeners() {
        // The fragment's header callbacks go to the content layout, and both views report title
        // events back to this activity; only the header follow button is handled in onClick.
        detailFragment.setHeaderListener(contentLayout);
        titleView.setOnTitleListener(this);
        contentLayout.setOnTitleListener(this);
        contentLayout.getAttButton().setOnClickListener(this);
    }

    public void onEmptyMarker() {
    }

    /**
     * A null argument keeps the Meta stored earlier, so calling with null applies the last data
     * again. Nothing changes until a Meta with a non-null tag has been stored. The title goes to
     * both the header and the title bar, and an empty title hides both text views.
     */
    public void bindMeta(Meta meta) {
        if (meta != null) {
            this.meta = meta;
        }

        if (this.meta != null && this.meta.tag != null) {
            if (this.meta.followed == false) {
                setFollowState(0);
            } else {
                setFollowState(2);
            }

            showFollowCount(this.meta.tag.followedCounts);

            String title = this.meta.tag.title;
            final TextView tvTitle = contentLayout.getTvTitle();
            final TextView tvName = titleView.getTvName();
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.INVISIBLE);
                tvName.setVisibility(View.INVISIBLE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
                tvName.setText(title);
            }
            loadCover();
        }
    }

    private void showFollowCount(String followedCounts) {
        try {
            // The text is set before the count is parsed. A non-numeric count is therefore
            // formatted and then hidden by the catch. A count of zero or below is hidden too, so
            // "0" becomes "0关注" but stays invisible.
            if (!TextUtils.isEmpty(followedCounts)) {
                contentLayout.getTvCount().setVisibility(View.VISIBLE);
                contentLayout.getTvCount().setText(formatFollowCount(followedCounts));

                int count = Integer.parseInt(followedCounts);
                if (count <= 0) {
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
     * Below 10000 the plain number is shown, so 9999 gives "9999关注". From 10000 to 99999 the count
     * is divided by 10000 and shown with one decimal, so 12345 gives 1.2345 and then "1.2万关注".
     * From 100000 to 99999999 integer division is used, so 123456 gives "12万关注". From 100000000 up
     * it is divided by 100000000 with one decimal, so 150000000 gives "1.5亿关注". Non-numeric input
     * is returned unchanged, and null or empty input gives "".
     */
    private static String formatFollowCount(String followedCounts) {
        String result = "";
        if (TextUtils.isEmpty(followedCounts)) {
            return result;
        }
        try {
            DecimalFormat formatNumber = new DecimalFormat(".0");
            int followedCount = Integer.parseInt(followedCounts);
            if (followedCount < 10000) {
                result = followedCount + "关注";
            } else if (followedCount >= 10000 && followedCount < 100000) {
                result = formatNumber.format(followedCount / 10000.0f) + "万关注";
            } else if (followedCount >= 100000 && followedCount < 100000000) {
                result = (followedCount / 10000) + "万关注";
            } else if (100000000 <= followedCount) {
                result = formatNumber.format(followedCount / 100000000.0f) + "亿关注";
            }
        } catch (Exception e) {
            result = followedCounts;
        }

        return result;
    }

    /**
     * Changes the count cached in meta and shows it again, so "99" with a delta of 1 becomes
     * "100". If no meta was bound, or the stored count does not parse, nothing changes.
     */
    private void updateFollowCount(int delta) {
        if (meta != null && meta.tag != null) {
            try {
                int currentCount = Integer.parseInt(meta.tag.followedCounts);
                currentCount = currentCount + delta;
                meta.tag.followedCounts = "" + currentCount;
                showFollowCount(meta.tag.followedCounts);
            } catch (Exception e) {
            }
        }
    }

    public void setFollowState(int state) {

        // Both buttons are made visible first. State 0 applies the normal style, 1 the loading
        // style and 2 the finished style; any other value only changes visibility. The header
        // button also gets setIsFollow 4 or 3 along with its style.
        if (!contentLayout.getAttButton().isShown()) {
            contentLayout.getAttButton().setVisibility(View.VISIBLE);
        }
        if (!titleView.getAttButton().isShown()) {
            titleView.getAttButton().setVisibility(View.VISIBLE);
        }

        if (state == 0) {
            contentLayout.getAttButton().setNormalDrawable(contentLayout);
            contentLayout.getAttButton().setIsFollow(4);
            contentLayout.getAttButton().setStatusNormal();

            titleView.getAttButton().setNormalDrawable(titleView);
            titleView.getAttButton().setStatusNormal();
        } else if (state == 1) {
            contentLayout.getAttButton().setStatusLoading();

            titleView.getAttButton().setStatusLoading();

        } else if (state == 2) {
            contentLayout.getAttButton().setFinishDrawable(contentLayout);
            contentLayout.getAttButton().setIsFollow(3);
            contentLayout.getAttButton().setStatusFinish();

            titleView.getAttButton().setFinishDrawable(titleView);
            titleView.getAttButton().setStatusFinish();
        }

        // This check must stay after the styling, because it hides the title bar button again
        // while the header title is showing.
        if (titleVisible) {
            titleView.getAttButton().setVisibility(View.INVISIBLE);
        }
    }

    private void loadCover() {
        // Nothing is shown until bindMeta has stored a Meta with an image. Once the blurred bitmap
        // is ready, the view switches to center crop and the shade over it appears.
        if (contentLayout == null || meta == null || meta.image == null) {
            return;
        }

        final ImageView coverView = contentLayout.getIvCover();
        coverView.setVisibility(View.VISIBLE);

        ImageOptions.Builder options = ImageOptions.createBuilder();
        options.setAnimation(R.anim.image_fade_in);
        options.setTransformation(new BlurTransformation(thisContext, 5.0F, 5.0F));
        ImageLoaderManager.getInstance()
                .displayImageWithCallbacks(meta.image.des_url, coverView, options.build(), new ImageLoadListenerAdapter() {
                    @Override
                    public boolean onBitmapReady(Bitmap bitmap, int imageWidth, int imageHeight) {
                        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        contentLayout.getShade().setVisibility(View.VISIBLE);
                        return false;
                    }
                });
    }

    /**
     * Only events for this tag id are handled. Type 1 shows followed and adds one to the count;
     * type 2 shows unfollowed and subtracts one. The success callbacks in followOrUnfollow leave
     * the buttons in the loading state and post a StringTag instead.
     */
    public void onEvent(StringTag tag) {

        if (tag == null || !TextUtils.equals(tag.value, tagId)) {
            return;
        }

        if (tag.type == 1) {
            // 添加关注
            setFollowState(2);
            updateFollowCount(1);

        } else if (tag.type == 2) {
            // 取消关注
            setFollowState(0);
            updateFollowCount(-1);
        }
    }

    public void onEvent(EmptyMarkerC emptyMarker) {
        onEmptyMarker();
    }

    /**
     * Starts any Intent wrapped in an IntentHolder that is posted on the bus while this activity
     * is registered.
     */
    public void onEvent(IntentHolder intentHolder) {
        Intent intent = intentHolder.getIntent();
        startActivity(intent);
    }

    /**
     * Alpha is applied only within 0 to 1. titleVisible flips only at exactly 1 and exactly 0, so
     * values in between keep the last mode: 0 then 0.5 keeps title mode true, and 1 then 0.5 keeps
     * it false. setTitleMode is called on every change, including values out of range.
     */
    private void updateTitleAlpha(float transparency) {
        if (0 <= transparency && transparency <= 1) {
            titleView.setBackgroundAlpha(transparency);
        }
        if (transparency == 1f) {
            titleVisible = false;
        } else if (transparency == 0f) {
            titleVisible = true;
        }
        titleView.setTitleMode(titleVisible);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.attention_detail_head_button:
                //关注按钮的设置
                if (!attInProgress) {
                    // Passes the header button's current status, so 0 follows and 2 unfollows;
                    // byTitle false records the header as the source in the follow log.
                    attemptFollow(contentLayout.getAttButton().getCurStatus(), false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onAttentionClick(AttentionButtonView btn, int status) {
        // Title bar clicks are limited by the rapid-click check instead of attInProgress.
        if (UiUtils.isRapidClick()) {
            return;
        }

        attemptFollow(status, true);
    }

    private void attemptFollow(final int status, final boolean byTitle) {

        // When logged out, the login callback captures status and byTitle, so after a successful
        // login the action that was clicked runs. A failed login only shows a toast: a network
        // error when no network is connected, otherwise a login failure.
        if (BaseConfig.isLoggedIn()) {
            followOrUnfollow(status, byTitle);
        } else {
            //未登录
            ActivityLoginDelegate.login(this, new LoginCallback() {
                @Override
                public void onLoginSuccess(LoginResultInfo result) {

                    HeadlineApplication app = HeadlineApplication.getInstance();
                    // A limit of 200 in the login result decides whether the success toast is
                    // shown.
                    boolean showSuccessToast = result.getLimit() == 200 ? true : false;
                    ActionUtils.saveAction(new LoginSuccessAction("30000085"));
                    if (showSuccessToast) {
                        ToastUtils.showSuccess(app, app.getString(R.string.login_success));
                    }
                    //进行关注请求
                    followOrUnfollow(status, byTitle);
                }

                @Override
                public void onLoginFail(LoginResultInfo result) {
                    HeadlineApplication app = HeadlineApplication.getInstance();
                    if (result.getLimit() == 200) {
                    }
                    if (!NetworkUtils.isAnyNetworkConnected(app)) {
                        ToastUtils.showError(app, app.getString(R.string.network_error));
                    } else {
                        ToastUtils.showFailure(app, app.getString(R.string.login_fail));
                    }
                }
            });
        }
    }

    /**
     * Only status 0 and status 2 start a request. Any other status, such as 1 while a request is
     * pending, does nothing, so repeated clicks during loading send no more requests. Each branch
     * sets loading first. Its error callback restores the state from before the click: 0 after a
     * failed follow and 2 after a failed unfollow, with a network toast when offline and a failure
     * toast otherwise.
     */
    private void followOrUnfollow(final int status, final boolean byTitle) {

        if (status == 0) {// 关注
            setFollowState(1);

            AttentionManager.getInstance().attentionItem(tagId, new DataCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // The login dialog is shown after a follow succeeds while logged out, and at
                    // most once, because the preference flag is set right after it is shown.
                    if (!SettingsUtils.getSettingsPrefs().backgroundTipShown.get()
                            && !BaseConfig.isLoggedIn()) {
                        VideoInteractionUtils.showLoginDialog(thisContext,
                                "30000193",
                                "type:withbackground",
                                "30000085");
                        SettingsUtils.getSettingsPrefs().backgroundTipShown.set(true);
                    }
                    FollowAction action = new FollowAction(tagId, "30000085");
                    // The log records the tag, whether the title bar or the header started the
                    // action, and whether it was a follow or an unfollow.
                    action.addFollowState(byTitle, true);
                    ActionUtils.saveAction(action);//统计关注log
                    EventBus.getDefault().post(StringTag.createPrimary("30000085", tagId));
                }

                @Override
                public void onError(Exception error) {
                    if (!NetworkUtils.isAnyNetworkConnected(TagDetailActivity.this)) {
                        showNetworkError();
                        setFollowState(0);
                    } else {
                        ToastUtils.showToast(TagDetailActivity.this, 2,
                                getString(R.string.attention_fail));
                        setFollowState(0);
                    }
                }
            });

        } else if (status == 2) {// 取消关注
            setFollowState(1);
            AttentionManager.getInstance().cancelAttentionItem(tagId, new DataCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    FollowAction action = new FollowAction(tagId, "30000085");
                    action.addFollowState(byTitle, false);
                    ActionUtils.saveAction(action);//统计
                    EventBus.getDefault().post(StringTag.createSecondary("30000085", tagId));
                }

                @Override
                public void onError(Exception error) {
                    if (!NetworkUtils.isAnyNetworkConnected(TagDetailActivity.this)) {
                        showNetworkError();
                        setFollowState(2);
                    } else {
                        ToastUtils.showToast(TagDetailActivity.this, 2,
                                getString(R.string.cancel_attention_fail));
                        setFollowState(2);
                    }
                }
            });

        }
    }

    private void showNetworkError() {
        ToastUtils.showError(HeadlineApplication.getInstance(), HeadlineApplication.getInstance().getString(R.string.network_error));
    }

    @Override
    public void onThresholdReached() {
        titleView.setStatusLoading();
        detailFragment.clearObserver();
    }

    @Override
    public void onTitleAlphaChanged(float transparency) {
        updateTitleAlpha(transparency);
    }

    @Override
    public void onBackPressed() {
        // A playing video gets the back key first; the page closes only if the video does not
        // handle it.
        if (VideoPlayManager.getInstance().isPlaying()) {
            if (VideoPlayManager.getInstance().handleBackPressed(this)) {
                return;
            }
        }
        exitPage();
    }

    /**
     * Cancels pending requests grouped under "AttentionManager", so follow or unfollow requests
     * still in flight are dropped only when the page exits, not in onStop. If this is the only
     * activity on top, the main tab is opened before this page finishes with a slide.
     */
    public void exitPage() {
        //在界面退出时再取消关注请求
        HttpRequest.cancelPendingRequests("AttentionManager");

        if (ActivityUtils.hasSingleActivityOnTop()) {
            ActivityUtils.backToMainTab();
        }
        ActivityUtils.finishWithSlideAnimation(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    public TagAndWeiboDetailTitleView getTitleView() {
        return titleView;
    }

    public TagDetailContentLayout getContentLayout() {
        return contentLayout;
    }

    public void setForwardInfo(ForwardDialog.ForwardInfo forwardInfo) {
        this.forwardInfo = forwardInfo;
    }

    /**
     * Gates only the header button in onClick; the title bar path through onAttentionClick does
     * not check it.
     */
    public void setAttInProgress(boolean attInProgress) {
        this.attInProgress = attInProgress;
    }

    private class TagDetailFlingListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {
                // Exits when the finger moved more than 120 dp to the right between the down and
                // up events and the horizontal speed is above 200. An exception in the check is
                // caught and printed, which leaves the page open. Returning false leaves the
                // events unconsumed.
                if (e2.getX() - e1.getX() > DisplayUtils.dpToPx(120.0F) && Math.abs(velocityX) > 200) {
                    // A fling exit goes through exitPage, like the back button, so pending
                    // attention requests are cancelled and the main tab is opened when needed.
                    exitPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
