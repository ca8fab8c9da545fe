/*
 * Hosts the profile page of one account. A header shows the avatar, cover, name, summary and a
 * follow button, and below it two feed fragments share one container with only one shown at a
 * time. Account data comes from the "account_info" extra, with built-in values used when it has no
 * screen name. Follow state lives in `following`. A toggle checks the network, asks for login,
 * confirms an unfollow, and calls `AttentionManager`. On success the button changes only when an
 * EventBus `StringTag` arrives; on error it is reset. The content layout's header scroll drives
 * the title bar alpha and is handed between fragments on each switch, and closing returns the
 * account id and follow state as the result.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.callback.DataCallback;
import com.sina.app.weiboheadline.callback.LoginCallback;
import com.sina.app.weiboheadline.event.EmptyMarkerC;
import com.sina.app.weiboheadline.event.IntentHolder;
import com.sina.app.weiboheadline.event.StringTag;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.log.action.ActionFixed1196;
import com.sina.app.weiboheadline.log.action.ActionFixed1197;
import com.sina.app.weiboheadline.log.action.LoginSuccessAction;
import com.sina.app.weiboheadline.log.action.ObjectUicodeAction;
import com.sina.app.weiboheadline.log.action.UicodeObjectAction;
import com.sina.app.weiboheadline.login.result.LoginResultInfo;
import com.sina.app.weiboheadline.manager.ImageLoaderManager;
import com.sina.app.weiboheadline.request.api.AttentionManager;
import com.sina.app.weiboheadline.response.AttentionWeiboResult;
import com.sina.app.weiboheadline.response.CancelAttentionWeiboResult;
import com.sina.app.weiboheadline.ui.fragment.AccountArticleFragment;
import com.sina.app.weiboheadline.ui.fragment.AccountWeiboFragment;
import com.sina.app.weiboheadline.ui.model.ArticleAccountInfo;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils2;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.imageloader.ImageOptions;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.SettingsUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.utils.VerifiedIcons;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.view.TagAndWeiboDetailTitleView;
import com.sina.app.weiboheadline.view.BasicDialog;
import com.sina.app.weiboheadline.widget.AccountGatherContentLayout;
import com.sina.app.weiboheadline.widget.AttentionButtonView;

import de.greenrobot.event.EventBus;

/**
 * 个人页容器
 */
public class AccountGatherActivity extends BaseActivity implements View.OnClickListener, TagAndWeiboDetailTitleView.TitleListener {

    /**
     * This is computed once, when the class is first loaded, from the application's resources. It
     * therefore needs the `HeadlineApplication` instance to exist before anything touches this
     * class.
     */
    public static final int headerHeight = HeadlineApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.activity_account_gather_header_height);


    AccountArticleFragment articleFragment;
    AccountWeiboFragment weiboFragment;


    private View fragmentContainer;
    private TagAndWeiboDetailTitleView titleView;
    private AccountGatherContentLayout contentLayout;

    private ImageButton attentionButton;
    private ImageView headerLogo;
    private TextView nickName;
    private TextView profileSummary;

    private GestureDetector gestureDetector;

    private RadioButton articleFeedRadio;
    private RadioButton weiboFeedRadio;

    private ImageView coverPicture;



    private String accountUid;
    /**
     * Value 1 means the article feed is shown and 2 means the other feed. It starts at 1 because
     * the article fragment is the one left visible in `onCreate`.
     */
    private int feedMode = 1;

    /**
     * Mirrors what the follow buttons show. It is written after `onCreate` only by
     * `updateFollowButton`.
     */
    private boolean following = false;

    private String avatarUrl = null;
    private String coverUrl = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogPrinter.logError("AccountGatherActivity", "onCreate");
        // The detector sees every touch because `dispatchTouchEvent` feeds events to it.
        gestureDetector = new GestureDetector(getApplicationContext(), new GestureFlingListener());
        // Registered here and unregistered in `onDestroy`; the `onEvent` overloads receive the
        // posted events while the activity is alive.
        EventBus.getDefault().register(this);
        String accountName = null;
        String des = null;

        int verifyType = -1;

        ArticleAccountInfo accountInfo = (ArticleAccountInfo) getIntent().getSerializableExtra("account_info");
        if (accountInfo != null && accountInfo.user != null) {
            accountName = accountInfo.user.getScreen_name();

            String verifyReason = accountInfo.user.getVerified_reason();
            // A non-empty verification reason wins. Otherwise the description is shown after an
            // intro label; for example, an empty reason and description "abc" gives the label
            // followed by "abc".
            des = TextUtils.isEmpty(verifyReason) ? "简介：" + accountInfo.user.getDescription() : "微博认证：" + verifyReason;

            avatarUrl = accountInfo.user.getAvatar_large();
            coverUrl = accountInfo.user.getCover_image_phone();
            accountUid = accountInfo.user.getUid();
            verifyType = accountInfo.user.getVerified_type();
        }
        // This also covers a missing extra or a null `user`. Name, summary, avatar, cover and uid
        // are replaced together, but `verifyType` keeps whatever was read, which is -1 when there
        // was no user.
        if (TextUtils.isEmpty(accountName)) {
            accountName = "每日快讯";
            des = "每日快讯官方客户端，给你最热门微博精华";
            avatarUrl = "http://tp2.img.example/2320711045/50/5718434140/1";
            coverUrl = "http://ww1.img.example/crop.0.0.640.640.640/6ce2240djw1e9ob7toxl1j20hs0hsdj0.jpg";
            accountUid = "2320711045";
        }

        // The follow state comes only from the extra, even when the fallback account was used.
        following = accountInfo != null && accountInfo.following;

        setContentView(R.layout.activity_account_gather);

        contentLayout = (AccountGatherContentLayout) findViewById(R.id.agcl_content_parent);
        contentLayout.setOnTitleAlphaChangeListener(new AccountGatherContentLayout.TitleAlphaListener() {
            @Override
            public void onTitleAlphaChanged(float alpha) {
                setHeaderAlpha(alpha);
            }
        });

        titleView = (TagAndWeiboDetailTitleView) findViewById(R.id.gt_title_view);
        titleView.getTvName().setText(accountName);
        titleView.setOnTitleListener(this);
        // The title bar starts fully transparent and in title mode; scrolling the content layout
        // later raises the alpha through the listener.
        setHeaderAlpha(0f);

        fragmentContainer = findViewById(R.id.fl_fragment_container);

        coverPicture = (ImageView) findViewById(R.id.iv_cover_picture);
        headerLogo = (ImageView) findViewById(R.id.riv_header_logo);

        ImageView verifyIcon = (ImageView) findViewById(R.id.iv_account_verify_type);
        int verifyIconId = VerifiedIcons.getProfileBackground(verifyType);
        // -1 from `VerifiedIcons` means no badge. `INVISIBLE` keeps the icon's layout space so the
        // surrounding header does not shift.
        if (verifyIconId == -1) {
            verifyIcon.setVisibility(View.INVISIBLE);

        } else {
            verifyIcon.setVisibility(View.VISIBLE);
            verifyIcon.setImageDrawable(getResources().getDrawable(verifyIconId));
        }

        nickName = (TextView) findViewById(R.id.tv_nick_name);
        profileSummary = (TextView) findViewById(R.id.tv_profile_summary);
        nickName.setText(accountName);
        profileSummary.setText(des);
        attentionButton = (ImageButton) findViewById(R.id.bt_attention_state);
        articleFeedRadio = (RadioButton) findViewById(R.id.rb_article_feed);
        weiboFeedRadio = (RadioButton) findViewById(R.id.rb_weibo_feed);

        attentionButton.setOnClickListener(this);
        // `titleView` must already be bound here, because `updateFollowButton` also updates the
        // title bar's attention button.
        updateFollowButton(following);

        loadHeaderImages();

        articleFeedRadio.setOnCheckedChangeListener(feedSwitchListener);
        weiboFeedRadio.setOnCheckedChangeListener(feedSwitchListener);
        // If this click checks the radio, the shared listener runs before the fragments exist.
        // That is harmless because `feedMode` is already 1, and the `clickCount` branch skips
        // logging this first programmatic check.
        articleFeedRadio.performClick();


        // Both fragments are added to the same container, with the second hidden. Only the article
        // fragment gets the header listener now; the feed switch hands it to whichever fragment is
        // shown.
        articleFragment = AccountArticleFragment.newInstance(accountName);
        articleFragment.setHeaderListener(contentLayout);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, articleFragment).commit();

        weiboFragment = AccountWeiboFragment.newInstance(accountName, accountUid);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, weiboFragment).hide(weiboFragment).commit();
    }

    @Override
    public void onTitleBackClick(View v) {
        finishWithResult();
    }

    @Override
    public void onAttentionClick(AttentionButtonView v, int flag) {
        if(!UiUtils.isRapidClick()){
            LogPrinter.logInfo("AccountGatherActivity", "###点击了titleBar右上角的关注按钮");
            toggleAttention(accountUid);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event reaches the detector before normal dispatch, and its result is ignored, so
        // children still receive all touches.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private class GestureFlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // A fling counts as a close when it moves rightward by more than 120dp with
                // horizontal speed above 200. Any exception, for example from missing event data,
                // is only printed, and returning false leaves the event unconsumed.
                if (e2.getX() - e1.getX() > DisplayUtils.dpToPx(120) && Math.abs(velocityX) > 200) {
                    finishWithResult();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Run on an `EmptyMarkerC` event: it reloads the header images and asks each fragment to
     * refresh only if it has no content.
     */
    public void refreshFragments() {
        loadHeaderImages();
        articleFragment.refreshIfEmpty();
        weiboFragment.refreshIfEmpty();
    }

    public void loadHeaderImages() {
        ImageLoaderManager.getInstance().displayImageWithCallback(avatarUrl,
                headerLogo, ImageOptions.getAvatarOptions());

        // The cover uses the same default background as both placeholder and error image, so a
        // missing or failed cover URL still shows a background.
        ImageOptions.Builder builder = ImageOptions.createBuilder();
        builder.setPlaceholderResId(R.drawable.page_cover_default_background);
        builder.setErrorResId(R.drawable.page_cover_default_background);

        ImageLoaderManager.getInstance().displayImageWithCallback(coverUrl, coverPicture, builder.build());
    }

    /**
     * One listener serves both radios, so a switch fires it twice: once for the radio losing its
     * check and once for the one gaining it. Only the call that gains the check does any work.
     * `clickCount` only suppresses the `ActionFixed1196` log for the first article check; the
     * other feed's check always saves `ActionFixed1197`.
     */
    CompoundButton.OnCheckedChangeListener feedSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        int clickCount = 0;
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Any playing video is stopped on every check change, before the feeds swap.
            VideoPlayManager.getInstance().stopVideo();
            if (isChecked) {
                int headerLastScrollY = contentLayout.getHeaderLastScrollY();
                int headerDeltaScrollY = contentLayout.getHeaderDeltaScrollY();
                if (buttonView == articleFeedRadio) {
                    if (clickCount > 0) {
                        CommonUtils2.showShortToast("切换到文章流");
                        ActionUtils.saveAction(new ActionFixed1196());
                    } else {
                        CommonUtils2.showShortToast("系统默认切换到文章流，不记录点击事件");
                        clickCount ++;
                    }
                    // The guard keeps a re-check of the current feed from repeating the
                    // transaction. The incoming fragment is first scrolled to the current header
                    // offset and then takes over header callbacks. After that the visibility is
                    // swapped and the stored offset becomes last minus delta; for example, 300 and
                    // 50 store 250.
                    if (feedMode != 1) {
                        feedMode = 1;
                        articleFragment.scrollHeader(headerLastScrollY, headerDeltaScrollY);
                        articleFragment.setHeaderListener(contentLayout);
                        getSupportFragmentManager().beginTransaction().hide(weiboFragment).show(articleFragment).commit();
                        contentLayout.setHeaderLastScrollY(headerLastScrollY - headerDeltaScrollY);
                    }
                } else {
                    CommonUtils2.showShortToast("切换到微博流");
                    ActionUtils.saveAction(new ActionFixed1197());
                    if (feedMode != 2) {
                        feedMode = 2;
                        weiboFragment.scrollHeader(headerLastScrollY, headerDeltaScrollY);
                        weiboFragment.setHeaderListener(contentLayout);
                        getSupportFragmentManager().beginTransaction().hide(articleFragment).show(weiboFragment).commit();
                        contentLayout.setHeaderLastScrollY(headerLastScrollY - headerDeltaScrollY);
                    }
                }
            } else {
                LogPrinter.logInfo("AccountGatherActivity", "失去checked时的通知回调");
            }

        }
    };

    /**
     * Follow changes reach the buttons here, for example after the `StringTag` that
     * `toggleAttention` posts on success. Type 1 marks the account followed and type 2 unfollowed,
     * and nothing changes when the state already matches.
     */
    public void onEvent(StringTag attentionTag) {
        if(attentionTag.type == 1){
            if (!following) {
                updateFollowButton(true);
            }

        }else if(attentionTag.type == 2){
            if (following) {
                updateFollowButton(false);
            }

        }
    }

    public void onEvent(EmptyMarkerC eventTag) {
        refreshFragments();
    }

    public void onEvent(IntentHolder holder) {
        // Lets other components start an activity from this activity's context by posting an
        // `IntentHolder`.
        startActivity(holder.getIntent());
    }

    private void setHeaderAlpha(float alpha) {
        // Alpha outside 0..1 leaves the background alone. Only exactly 0 or exactly 1 changes the
        // title mode, so values in between keep whichever mode was set last.
        if (0 <= alpha && alpha <= 1) {
            titleView.setBackgroundAlpha(alpha);
        }

        if (alpha == 1) {
            titleView.setTitleMode(false);
        } else if (alpha == 0) {
            titleView.setTitleMode(true);
        }
    }

    /**
     * Without a network it only shows an error. When following, it asks for confirmation before
     * unfollowing; when not following, it follows directly. Either path may first send the user to
     * login, whose success callback calls this method again.
     */
    private void toggleAttention(final String accountId) {
        Context context = HeadlineApplication.getInstance();
        if (!NetworkUtils.isAnyNetworkConnected(context)) {
            ToastUtils.showError(context,
                    context.getString(R.string.network_error));
            return;
        }
        if(following){
            // The login check happens inside the confirm handler. After login, `loginListener`
            // re-enters this method with `following` unchanged, so the confirmation dialog is
            // shown again.
            new BasicDialog.Builder(thisContext)
                    .setMessage(R.string.confirm_to_cancel_attention)
                    .setConfirmButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActionUtils.saveAction(new UicodeObjectAction("30000137", accountId));
                                    if (!BaseConfig.isLoggedIn()) {
                                        ActivityLoginDelegate.startLogin(thisContext,
                                                loginListener);
                                        return;
                                    }
                                    // The title bar button shows loading until a `StringTag` event
                                    // or the error callback sets its state again.
                                    titleView.getAttButton().setStatusLoading();
                                    AttentionManager.getInstance().cancelAttention(accountId,
                                            false,
                                            new DataCallback<CancelAttentionWeiboResult>() {

                                                @Override
                                                public void onSuccess(CancelAttentionWeiboResult data) {
                                                    EventBus.getDefault().post(StringTag.createSecondary("30000137", accountId));
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    // On failure the buttons are redrawn from the
                                                    // unchanged `following` value, which clears the
                                                    // loading state.
                                                    updateFollowButton(following);
                                                }
                                            });
                                }
                            })
                    .setCancelButton(R.string.cancel, null)
                    .create()
                    .show();
            return;
        }
        if (!BaseConfig.isLoggedIn()) {
            ActivityLoginDelegate.startLogin(this, loginListener);
            return;
        }
        // 首次关注成功时才附带推荐提示
        String succeedMsg =
                !SettingsUtils.getSettingsPrefs().attentionTipShown.get().booleanValue() ? "关注成功，将为您推荐更多精彩内容"
                        : null;
        titleView.getAttButton().setStatusLoading();
        AttentionManager.getInstance().attention(accountId, false, succeedMsg,
                new DataCallback<AttentionWeiboResult>() {

                    @Override
                    public void onSuccess(AttentionWeiboResult data) {
                        SettingsUtils.getSettingsPrefs().attentionTipShown.put
                                (true).commit();
                        EventBus.getDefault().post(StringTag.createPrimary("30000137", accountId));
                    }

                    @Override
                    public void onError(Exception e) {
                        updateFollowButton(following);
                    }
                });
    }


    /**
     * Sole writer of `following` after `onCreate`. It keeps the header image button and the title
     * bar button in the same state.
     */
    private void updateFollowButton(boolean isFollowing){
        following = isFollowing;
        if(isFollowing){
            attentionButton.setImageDrawable(thisContext.getResources().getDrawable(R.drawable.btn_following));
            titleView.getAttButton().setStatusFinish();
        } else {
            attentionButton.setImageDrawable(thisContext.getResources().getDrawable(R.drawable.btn_unfollow));
            titleView.getAttButton().setStatusNormal();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header button logs `ObjectUicodeAction` before toggling. The title bar button
            // reaches `toggleAttention` through `onAttentionClick` without that log, and both
            // ignore rapid repeat clicks.
            case R.id.bt_attention_state:
                LogPrinter.logInfo("AccountGatherActivity", "点击了Header中的关注按钮");

                if(!UiUtils.isRapidClick()){
                    ActionUtils.saveAction(new ObjectUicodeAction(accountUid, "30000137"));
                    toggleAttention(accountUid);
                }
                break;
        }
    }

    /**
     * After a successful login it retries the toggle for the same account; a failed login does
     * nothing.
     */
    LoginCallback loginListener = new LoginCallback() {

        @Override
        public void onLoginSuccess(LoginResultInfo result) {
            ActionUtils.saveAction(new LoginSuccessAction("30000137"));
            toggleAttention(accountUid);
        }

        @Override
        public void onLoginFail(LoginResultInfo result) {
        }
    };

    @Override
    public void onBackPressed() {
        // While a video plays, the player may consume the back press, for example to leave its own
        // mode. Otherwise the page closes with a result.
        if (VideoPlayManager.getInstance().isPlaying()) {
            if (VideoPlayManager.getInstance().handleBackPressed(this)) {
                return;
            }
        }
        finishWithResult();
    }

    public void finishWithResult() {
        // The caller receives the account id and the final follow state, so it can update its own
        // follow display.
        Intent result = new Intent();
        result.putExtra("attention_id", accountUid);
        result.putExtra("following", following);
        setResult(RESULT_OK, result);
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

}
