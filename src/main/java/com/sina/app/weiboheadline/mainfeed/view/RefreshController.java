/*
 * One instance, shared through getInstance, holds a main-thread handler and a started flag. watch
 * schedules a single delayed check that resets a frame still refreshing after 15 seconds, and stop
 * clears the flag and drops that check.
 */
package com.sina.app.weiboheadline.mainfeed.view;

import android.os.Handler;
import android.os.Looper;

/**
 * 下拉刷新的收尾：MainFeedFrameView 进入刷新后，到了超时还在刷新的，收回刷新头（标题栏原先
 * 显示着就停在标题栏，否则复位）。start() 在视图建好时开始受理，stop() 在视图离开窗口时
 * 停下并取消还没到时的收回
 */
public class RefreshController {

    /** 刷新超时，毫秒 */
    private static final long REFRESH_TIMEOUT_MILLIS = 15 * 1000L;

    private static final RefreshController INSTANCE = new RefreshController();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;

    public static RefreshController getInstance() {
        return INSTANCE;
    }

    private RefreshController() {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * A later refresh replaces the pending take-back of an earlier one.
     */
    void watch(final MainFeedFrameView frameView) {
        if (!started) {
            return;
        }
        // Every frame view shares this instance, so a watch for any frame drops the pending check
        // of another.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the two refreshing states are taken back; a frame already reset or finished
                // is left alone.
                if (frameView.state == MainFeedFrameView.State.REFRESHING
                        || frameView.state == MainFeedFrameView.State.REFRESHING_NO_SCROLL) {
                    frameView.setState(frameView.getFeedTitleBar().isShowing()
                            ? MainFeedFrameView.State.RESET_SHOW_TITLE : MainFeedFrameView.State.RESET);
                }
            }
        }, REFRESH_TIMEOUT_MILLIS);
    }
}
