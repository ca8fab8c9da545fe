/*
 * Hosts a topic page. It reads the topic id and related arguments from either a deep-link URI or
 * intent extras, logs an article action, and adds a TopicFeedFragment that gets the id and article
 * id as arguments. Share details arrive later through onNotify, which stores them in forwardInfo
 * and passes them to the title bar and the TopicBottomBarView; until then the forward button shows
 * no dialog. While the activity exists it is registered on the default EventBus, and onEvent opens
 * article screens for matching IntentHolder events. Back presses and swipe-to-close go to the
 * video player first.
 */
package com.sina.app.weiboheadline.topic.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.view.PreEnterAnimListener;
import com.sina.app.weiboheadline.article.view.PreEnterAnimView;
import com.sina.app.weiboheadline.event.IntentHolder;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.ShareButtonClickAction;
import com.sina.app.weiboheadline.log.action.ArticleAction;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.topic.fragment.TopicFeedFragment;
import com.sina.app.weiboheadline.topic.view.ForwardDialog;
import com.sina.app.weiboheadline.topic.view.TopicBottomBarView;
import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.ui.activity.SwipeActivity;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.utils.ActivityUtils;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.EmptyLogger;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.view.title.GeneralTitleView;

import de.greenrobot.event.EventBus;

public class TopicActivity extends SwipeActivity implements BaseActivity.ActivityEventListener {

    public TopicFeedFragment feedFragment;

    /**
     * These start as empty strings. The extras path can overwrite them with null, because
     * getStringExtra returns null when an extra is absent.
     */
    String oid = "";
    String articleId = "";
    String puiCode = "";

    private GeneralTitleView titleView;
    private TopicBottomBarView bottomBarView;
    private PreEnterAnimView preEnterAnimView;
    /**
     * Holds two values from the launching intent: index 0 becomes the height of the pre-enter view
     * and index 1 its top margin. It is null when the activity is launched from a URI or without
     * the extra.
     */
    private int[] cardLocation;
    private LinearLayout topicLayout;
    ForwardDialog.ForwardInfo forwardInfo;

    /**
     * A URI takes precedence: only the pageId entry of the parsed scheme parameters goes into oid,
     * leaving articleId and puiCode empty and cardLocation null. If parseScheme returns null, oid
     * stays empty. Without a URI, all four fields come from extras. The savedInstanceState
     * argument is not read.
     */
    private void parseIntent(Bundle savedInstanceState) {
        Uri uri = getIntent().getData();
        if (uri != null) {
            SchemeMap schemeMap = CommonUtils.parseScheme(uri.toString());

            if (schemeMap != null) {
                oid = schemeMap.getParamsMap().get("pageId");
            }
        } else {
            Intent intent = getIntent();
            oid = intent.getStringExtra("args_oid");
            articleId = intent.getStringExtra("article_id");
            puiCode = intent.getStringExtra("args_puicode");
            cardLocation = intent.getIntArrayExtra("card_location");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeAnyWhere(true);
        parseIntent(savedInstanceState);
        // Runs after parseIntent so the logged action carries the parsed oid and puiCode.
        ActionUtils.saveAction(ArticleAction.create(oid, puiCode));
        setContentView(R.layout.activity_topic);
        findViewById(R.id.iv_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share click is recorded before the network check, so it is logged even when
                // offline.
                ActionUtils.saveAction(new ShareButtonClickAction(oid, "30000186"));
                if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    ToastUtils.showError(thisContext, getString(R.string.network_error));
                } else {
                    showForwardDialog();
                }
            }
        });
        titleView = (GeneralTitleView) findViewById(R.id.gt_title_view);
        titleView.setBackBtnImageResource(R.drawable.activity_title_bar_gray_back);
        titleView.setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        topicLayout = (LinearLayout) findViewById(R.id.ll_topic_layout);
        bottomBarView = (TopicBottomBarView) findViewById(R.id.tbbv_bottom_bar);
        preEnterAnimView = (PreEnterAnimView) findViewById(R.id.pre_enter_origin_view);
        // The fragment gets oid and article id through its arguments bundle; puiCode is not passed
        // on.
        feedFragment = new TopicFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args_oid", oid);
        bundle.putString("article_id", articleId);
        feedFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.rl_topic_feed, feedFragment).commit();
        // Registered here and unregistered in onDestroy. onEvent(IntentHolder) is the subscriber
        // method.
        EventBus.getDefault().register(this);
        // Only the extras path can supply a card location. The pre-enter view's height and top
        // margin are then set from it before the view expands.
        if (cardLocation != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) preEnterAnimView.getLayoutParams();
            params.height = cardLocation[0];
            params.setMargins(0, cardLocation[1], 0, 0);
            preEnterAnimView.setLayoutParams(params);
        }
        preEnterAnimView.setListener(new PreEnterAnimListener() {
            @Override
            public void onPreOpen() {

            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                // The topic layout is made visible only when the pre-enter animation ends; the
                // other three callbacks do nothing.
                topicLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Does nothing until onNotify has stored forwardInfo. Exceptions while creating or showing the
     * dialog are logged rather than thrown.
     */
    public void showForwardDialog() {
        try {
            if (forwardInfo != null) {

                ForwardDialog dialog = ForwardDialog.create(thisContext);
                dialog.setForwardInfo(forwardInfo);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            Logger.e("TopicActivity", "弹分享窗口异常", e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // feedFragment is created in onCreate, so it is non-null here; the fragment is told each
        // time its host resumes.
        feedFragment.onHostResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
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
    public void onWindowFocusChanged(boolean hasFocus) {
        // Expands the pre-enter view whenever the window regains focus, not only the first time it
        // is shown.
        if (hasFocus) {
            preEnterAnimView.expand();
        }
    }

    @Override
    public void swipeFinish() {
        // Swipe-to-close goes through onBackPressed, so a playing video can intercept it as well.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The back press is consumed only when a video is playing and the manager reports it
        // handled the press; otherwise the default back behavior finishes the activity.
        if (VideoPlayManager.getInstance().isPlaying() && VideoPlayManager.getInstance().handleBackPressed(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so a destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this for posted IntentHolder events while the activity is registered. Every
     * event is logged at debug level, but only flags equal to 8 act: the event's intent gets a
     * puicode extra and is started with a slide animation.
     */
    public void onEvent(IntentHolder event) {
        Logger.debug("TopicActivity", "从专题页面跳转到正文页面");
        if (event.flags == 8) {
            EmptyLogger.log("记录了专题页的打码");
            Intent intent = event.getIntent();
            intent.putExtra("puicode", "30000186");
            ActivityUtils.startWithSlideAnimation(thisContext, intent);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that these transition animations apply to closing this
        // activity.
        overridePendingTransition(R.anim.activity_translation_in, R.anim.activity_translation_out);
    }

    @Override
    public void onNotify(int eventType, Object data) {
        // Only event type 1 is handled. A null data is ignored, and data of another type throws a
        // ClassCastException, which is caught and logged. The stored object is the same instance
        // passed to the bottom bar, so the uicode set here also applies to shares started from the
        // bottom bar.
        if (eventType == 1) {
            try {
                ForwardDialog.ForwardInfo forwardInfo = (ForwardDialog.ForwardInfo) data;
                if (forwardInfo != null) {
                    this.forwardInfo = forwardInfo;
                    this.forwardInfo.uicode = "30000186";
                    titleView.setTitleName(forwardInfo.title);
                    bottomBarView.setTopicInfo(forwardInfo);
                }
            } catch (Exception e) {
                Logger.e("TopicActivity", "通知异常", e);
            }
        }
    }
}
