/*
 * Common base for app activities that ties the shared VideoPlayManager to the activity lifecycle.
 * Resume and stop tell the manager that this activity came to the foreground or went to the
 * background. Pause pauses playback, destroy closes what the manager holds for this activity, and
 * configuration changes are forwarded to it. Start, stop, pause and resume are logged under the
 * VideoPlayManager tag, and resume also starts the push service if needed.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;

public class BaseActivity extends SDKBaseActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * 页面向所在activity通知事件
     */
    public interface ActivityEventListener {
        void onNotify(int eventType, Object data);
    }

    @Override
    protected boolean isRecordPageSession() {
        // Returns true, so every subclass records page sessions unless it overrides this.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this hook returns true, any video still playing is stopped as this activity is
        // created.
        if (closeVideoPlayWhenActivityOnCreate()) {
            VideoPlayManager.getInstance().stopVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogPrinter.logVerbose("VideoPlayManager", getClass().getSimpleName() + " onResume()");
        VideoPlayManager.onActivityForeground(this);
        CommonUtils.startPushServiceIfNeeded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogPrinter.logVerbose("VideoPlayManager", getClass().getSimpleName() + " onPause()");
        VideoPlayManager.getInstance().pauseVideo();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogPrinter.logVerbose("VideoPlayManager", getClass().getSimpleName() + " onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogPrinter.logVerbose("VideoPlayManager", getClass().getSimpleName() + " onStop()");
        VideoPlayManager.onActivityBackground(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayManager.closeForActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VideoPlayManager.onActivityConfigChanged(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both gaining and losing focus. It goes full screen only when this activity is
        // the player's activity and a video is actually playing.
        if (VideoPlayManager.isSameActivity(this)) {
            if (VideoPlayManager.getInstance().isPlayerActive()) {
                if (VideoPlayManager.getInstance().isPlaying()) {
                    DisplayUtils.setFullScreen(this, true);
                }
            }
        }
    }
}
