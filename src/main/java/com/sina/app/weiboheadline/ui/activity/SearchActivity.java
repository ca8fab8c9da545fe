/*
 * Hosts one SearchFragment plus a video container shared with VideoPlayerManager. The container is
 * attached in onStart and detached in onStop, so the player is bound only while the page is
 * visible, and the player's shown and hidden callbacks are passed on to the fragment. Page
 * statistics start in onResume and end in onPause under a fixed category id. Back first leaves
 * full-screen video before closing the page.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.ActionUtils;
import com.sina.app.weiboheadline.log.action.StatisticAction;
import com.sina.app.weiboheadline.subscribe.manager.CateManager;
import com.sina.app.weiboheadline.ui.fragment.SearchFragment;
import com.sina.app.weiboheadline.utils.PageStatistics;
import com.sina.app.weiboheadline.video.VideoPlayerListener;
import com.sina.app.weiboheadline.video.VideoPlayerManager;

public class SearchActivity extends BaseActivity implements VideoPlayerListener {

    SearchFragment searchFragment;

    private FrameLayout videoContainer;
    final String searchFragmentTag = "searchFragment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        //打点: 从通知栏发起搜索
        if (getIntent()!=null && getIntent().getBooleanExtra("NotificationOnGoingManager", false)) {
            StatisticAction tmAction = new StatisticAction();
            tmAction.setActionCode("30000176");
            ActionUtils.saveAction(tmAction);
        }

        // Looking up by tag first reuses a fragment the system restored after recreation, so no
        // second copy is added. The literal tag passed to add must stay equal to
        // searchFragmentTag.
        searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(searchFragmentTag);
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            // commitAllowingStateLoss commits even after state has been saved, instead of
            // throwing.
            getSupportFragmentManager().beginTransaction().add(R.id.container, searchFragment, "searchFragment").commitAllowingStateLoss();
        }
    }

    private void initVideoView() {
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        VideoPlayerManager.getInstance().attach(videoContainer, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initVideoView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaching here pairs with the attach in onStart, so each start and stop cycle binds the
        // same container once.
        VideoPlayerManager.getInstance().detach(videoContainer, this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
    }

    @Override
    public void onPlayerShown() {
        if (searchFragment != null) {
            searchFragment.onPlayerShown();
        }
    }

    @Override
    public void onPlayerHidden() {
        if (searchFragment != null) {
            searchFragment.onPlayerHidden();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics.onPageStart(CateManager.getCateById("999998"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageStatistics.onPageEnd(CateManager.getCateById("999998"));
    }

    @Override
    public void onBackPressed() {
        // While video is full screen, back only leaves full screen and keeps the page open.
        if (VideoPlayerManager.getInstance().isFullScreen()) {
            VideoPlayerManager.getInstance().exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }
}
