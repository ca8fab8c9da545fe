/*
 * Full-screen screen that plays one video from the URL passed in the EXTRA_URL intent extra, using
 * the same layout as the live screen. onCreate reads the URL, makes the close icon finish the
 * screen, and asks LiveManager to play into the container. Its lifecycle matches the live screen:
 * it refits the picture on rotation, mutes the current VideoManager player on pause, unmutes it on
 * resume, and stops LiveManager on destroy.
 */
package com.sina.app.weiboheadline.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.video.live.LiveManager;
import com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer;
import com.sina.videolib.R;

public class VideoActivity extends BaseActivity {

    /**
     * Intent extra key under which callers must put the video URL.
     */
    public static String EXTRA_URL = "url";

    private FrameLayout container;


    private String url;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_live_video);
        readUrlExtra();
        initViews();
        startPlayback();
    }

    private void readUrlExtra() {
        url = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty URL finishes the screen, but onCreate still goes on into initViews and
        // startPlayback.
        if(TextUtils.isEmpty(url)){
            finish();
        }
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.rl_live_container);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_media_control_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon only finishes the screen; playback is stopped later in onDestroy.
                VideoActivity.this.finish();
            }
        });
    }

    private void startPlayback() {
        LiveManager.getInstance().startPlayback(container,url,this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LiveManager instance = LiveManager.getInstance();
        if (instance.isPlaying()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Passes true for portrait and false otherwise. Nothing changes when LiveManager
                // is not playing.
                instance.updateAspectRatio(true);
            } else {
                instance.updateAspectRatio(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseVideoDisplayer player = VideoManager.getInstance().getCurrentPlayer();
        if (player != null) {
            player.setVolume(0f);
            // Set only when a player exists, so onResume unmutes only a player that was muted
            // here.
            paused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            BaseVideoDisplayer player = VideoManager.getInstance().getCurrentPlayer();
            if (player != null) {
                player.setVolume(1f);
            }
            paused = false;
        }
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
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the LiveManager session that startPlayback began.
        LiveManager.getInstance().stopLive();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, R.anim.fade_out);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DisplayUtils.setFullScreen(this, true);
    }

}
