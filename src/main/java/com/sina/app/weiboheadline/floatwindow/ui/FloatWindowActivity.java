/*
 * The activity places the content fragment in a container whose height is two thirds of the screen
 * width, and adds the fragment only when none was restored. It stays registered on the event bus
 * from creation to destruction. A click on the outer layout closes it, while the title bar
 * consumes its own touches. The app's foreground flag and the video player follow its start and
 * stop. The attention-login callback and openMainTab both lead to the main screen and finish the
 * activity.
 */
package com.sina.app.weiboheadline.floatwindow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.event.IntentHolder;
import com.sina.app.weiboheadline.mainfeed.activity.MainTabActivity;
import com.sina.app.weiboheadline.mainfeed.listener.MainTabNavigator;
import com.sina.app.weiboheadline.log.pagesession.AppForegroundTracker;
import com.sina.app.weiboheadline.ui.fragment.FragmentHeadline;
import com.sina.app.weiboheadline.video.VideoPlayManager;

import de.greenrobot.event.EventBus;

/**
 * Hosts FloatContentFragment. It marks the app as foreground while started and forwards type 2 push
 * events.
 */
public class FloatWindowActivity extends FragmentActivity implements MainTabNavigator, FragmentHeadline.AttentionLoginListener {
    private FloatContentFragment floatWindowFragment;
    FloatWindowTracker trackerHelper;
    boolean expanded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is set before super.onCreate and set again in every onStart, because onStop
        // clears it.
        AppForegroundTracker.getInstance().setForeground(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_floatwindow_act);

        // This registration is paired with the unregister in onDestroy, and onEvent receives the
        // posted events.
        EventBus.getDefault().register(this);

        initFragment();
        initListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppForegroundTracker.getInstance().setForeground(true);
        VideoPlayManager.onActivityForeground(this);
    }

    private void initFragment() {
        View container = findViewById(R.id.fm_container);
        // Only the height is changed. For example, a 1080 px wide screen gives a 720 px tall
        // container.
        int width = BaseConfig.screenWidth * 2 / 3;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = width;
        container.setLayoutParams(params);

        trackerHelper = new FloatWindowTracker();
        FragmentManager manager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores the fragment into the
        // container, so no second copy is added.
        floatWindowFragment = (FloatContentFragment) manager.findFragmentById(R.id.fm_container);
        if (floatWindowFragment != null) {
            return;
        }
        floatWindowFragment = new FloatContentFragment();
        // The extras of the launching intent become the fragment's arguments.
        floatWindowFragment.setArguments(getIntent().getExtras());
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(R.id.fm_container, floatWindowFragment).commit();

    }

    @Override
    public void onBackPressed() {
        // The toggle is reset to the small icon before the default back handling runs.
        if(expanded){
            expanded = false;
        }
        updateToggleState();
        super.onBackPressed();
    }

    /**
     * 按钮的事件
     */
    private void initListeners() {
        View contentView = findViewById(R.id.fm_container_layout);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View mTitleLy = contentView.findViewById(R.id.fm_title_ly);
        mTitleLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the title, so taps there never reach the
                // outer layout's click listener, which would close the activity.
                return true;
            }
        });

        ViewGroup toggleImage = (ViewGroup) findViewById(R.id.expand_toggle);
        // The initial icons are drawn from expanded, which starts out false.
        updateToggleState();
        toggleImage.setOnClickListener(new ExpandToggleClickListener(this));
    }

    final void updateToggleState() {
        ViewGroup toggleImage = (ViewGroup) findViewById(R.id.expand_toggle);
        View smallIcon = toggleImage.findViewById(R.id.iv_small);
        View largeIcon = toggleImage.findViewById(R.id.iv_large);
        if(expanded){       // 现在是展开的状态
            smallIcon.setVisibility(View.INVISIBLE);
            largeIcon.setVisibility(View.VISIBLE);
        }else{
            smallIcon.setVisibility(View.VISIBLE);
            largeIcon.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 接收EventBus发送的推送事件
     */
    public void onEvent(IntentHolder event) {
        // Events with any other flags value are ignored, and the activity stays open.
        if (event.flags == 2) {
            Intent intent = event.getIntent();
            intent.putExtra("from_push", 3);
            startActivity(intent);
            overridePendingTransition(R.anim.trans_bottom_to_top_in,
                    R.anim.trans_no_anim);

            // The float window closes right after handing over the push intent, and the target
            // enters with the bottom-to-top animation.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This clears the flag set in onStart, so the app is no longer marked foreground while
        // this activity is stopped.
        AppForegroundTracker.getInstance().setForeground(false);
        VideoPlayManager.onActivityBackground(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void openMainTab() {
        Intent intent = new Intent(this, MainTabActivity.class);
        intent.setClass(this, MainTabActivity.class);
        intent.putExtra("target_cate_id", "14");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The float window finishes right after the main screen is started, so it does not stay
        // open behind it.
        finish();
    }

    /** 关注页的登录：关闭浮窗，打开主页面 */
    @Override
    public void login() {
        openMainTab();
    }

    /**
     * Switches between the small and the expanded window and shows the matching toggle icon.
     */
    static class ExpandToggleClickListener implements View.OnClickListener {
        private final FloatWindowActivity activity;

        ExpandToggleClickListener(FloatWindowActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only the flag and the icons change here, and onBackPressed resets the same flag to
            // false.
            activity.expanded = !activity.expanded;
            activity.updateToggleState();
        }
    }

    static class FloatWindowTracker {
    }
}
