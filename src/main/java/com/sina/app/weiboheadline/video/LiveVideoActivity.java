/*
 * Full-screen screen that plays a live stream identified by an oid, taken from the scheme
 * parameters of the launch URI. onCreate works in order: it reads the oid, finds the container and
 * builds the LiveTopBar, then stops any running video and hands the container to LiveManager.
 * LiveManager's data callback fills the top bar. Through VideoManager, the current player is muted
 * on pause and unmuted on resume. onDestroy stops the bar's timer and the live session.
 */
package com.sina.app.weiboheadline.video;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.ui.activity.BaseActivity;
import com.sina.app.weiboheadline.ui.model.SchemeMap;
import com.sina.app.weiboheadline.utils.CommonUtils;
import com.sina.app.weiboheadline.utils.DisplayUtils;
import com.sina.app.weiboheadline.utils.ToastUtils;
import com.sina.app.weiboheadline.video.live.LiveManager;
import com.sina.app.weiboheadline.video.mediaplayer.BaseVideoDisplayer;
import com.sina.app.weiboheadline.video.model.LiveMediaDataObject;
import com.sina.app.weiboheadline.video.view.LiveTopBar;
import com.sina.videolib.R;

public class LiveVideoActivity extends BaseActivity {

    private FrameLayout container;

    private LiveTopBar liveView;
    private boolean paused;

    private String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_live_video);
        // Must run before initViews and startPlayback, because both use oid. Calling finish() here
        // does not end onCreate, so both still run, with a null oid, when the URI is missing.
        readOidFromIntent();
        initViews();
        startPlayback();
    }

    private void readOidFromIntent(){
        Uri uri = getIntent().getData();
        if(uri != null){
            SchemeMap schemeMap = CommonUtils.parseScheme(uri.toString());
            if(schemeMap != null){
                // oid stays null if the scheme cannot be parsed or has no oid parameter.
                oid = schemeMap.getParamsMap().get("oid");
            }
        }else {
            ToastUtils.showShortToast("scheme == null");
            finish();
        }
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.rl_live_container);
        liveView = new LiveTopBar(this,oid);
    }

    private void startPlayback() {
        // Stops any video VideoPlayManager is playing before the live stream starts.
        VideoPlayManager.getInstance().stopVideo();
        LiveManager.LiveDataListener listener = new LiveManager.LiveDataListener() {
            @Override
            public void onDataReady(LiveMediaDataObject data) {
                // Runs when LiveManager delivers the stream data, and passes it to the top bar
                // built in initViews.
                liveView.bindLiveData(data);
            }
        };
        LiveManager.getInstance().startLive(container,oid, this, listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LiveManager instance = LiveManager.getInstance();
        // Refits the picture only while playing. Portrait passes true; landscape and any other
        // orientation pass false.
        if (instance.isPlaying()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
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
            // Mutes rather than pauses. paused records that a mute happened, so onResume restores
            // the volume only in that case.
            player.setVolume(0f);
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
        // Stops the top bar's timer before the live session is ended.
        liveView.stopTimer();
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
        // Reapplies full screen on every focus change, whether focus was gained or lost.
        DisplayUtils.setFullScreen(this, true);
    }
}
