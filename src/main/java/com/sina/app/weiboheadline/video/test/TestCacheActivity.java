/*
 * Manual test screen for the video cache. It registers with the VideoCacheManager singleton,
 * broadcasts start on every resume and stop on every stop, and routes four buttons through
 * onClick. The buttons play the current URL into a container, stop the common cache, switch the
 * URL between two clips, and build a two-item list of CardVideoInfo.
 */
package com.sina.app.weiboheadline.video.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.ui.activity.SwipeActivity;
import com.sina.app.weiboheadline.ui.model.CardVideoInfo;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.cache.MediaCacheManagerModelManager;
import com.sina.app.weiboheadline.video.cache.VideoCacheManager;
import com.sina.app.weiboheadline.video.display.ListItemVideoDisplayer;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.video.model.MediaPlayInfo;
import com.sina.videolib.R;

import java.util.ArrayList;
import java.util.List;

public class TestCacheActivity extends SwipeActivity implements View.OnClickListener {

    /**
     * Process-wide singleton, so registration and broadcasts here affect the same manager that the
     * rest of the app uses.
     */
    private VideoCacheManager cacheHelper = VideoCacheManager.getInstance();
    /**
     * Read when play is clicked, so the put button's toggle changes which clip the next play
     * loads.
     */
    private String url = "http://video-cdn.example/stream/clip_one.mp4";
    private FrameLayout.LayoutParams layoutParams;
    
    private FrameLayout videoContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before any broadcast is sent; the broadcasts begin in onResume.
        cacheHelper.register(this);
        setContentView(R.layout.activity_test_test);
        setSwipeAnyWhere(true);
        Button bt_play = (Button) findViewById(R.id.bt_play);
        Button bt_clear = (Button) findViewById(R.id.bt_clear);
        Button bt_put = (Button) findViewById(R.id.bt_put);
        Button bt_pre = (Button) findViewById(R.id.bt_pre);
        videoContainer = (FrameLayout) findViewById(R.id.fl_test_container);
        bt_play.setOnClickListener(this);
        bt_clear.setOnClickListener(this);
        bt_put.setOnClickListener(this);
        bt_pre.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the stop broadcast in onStop rather than onPause, so caching keeps running
        // while the screen is only partly hidden.
        cacheHelper.sendStartBroadcast();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cacheHelper.sendStopBroadcast();
    }

    @Override
    public void onClick(View v) {
        // library resource ids are not constant, so no switch here
        int id = v.getId();
        if (id == R.id.bt_play) {
            // Expiry 0 makes MediaPlayInfo.isExpired true. The info asks for caching and NORMAL
            // play.
            MediaDataObject mediaDataObject = new MediaDataObject(url, 0, "", false);
            MediaPlayInfo mediaPlayInfo = new MediaPlayInfo(mediaDataObject, true, VideoPlayManager.PlayType.NORMAL);
            ListItemVideoDisplayer videoDisplayer = new ListItemVideoDisplayer(this, mediaPlayInfo, null);
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Every click adds one more displayer view to the container, and earlier ones are not
            // removed, so repeated plays stack views.
            videoContainer.addView(videoDisplayer.getDisplayView(), layoutParams);
        } else if (id == R.id.bt_clear) {
            MediaCacheManagerModelManager.stopCommonCache();
        } else if (id == R.id.bt_put) {
            Button bt_put = (Button) v;
            // The button label records the state: the first press switches to the second clip and
            // shows "put_1", and the next press switches back.
            if ("put".equals(bt_put.getText().toString())) {
                bt_put.setText("put_1");
                url = "http://img-cdn.example/clip_two.mp4";
            } else {
                bt_put.setText("put");
                url = "http://video-cdn.example/stream/clip_one.mp4";
            }
        } else if (id == R.id.bt_pre) {
            List<CardVideoInfo> items = new ArrayList<>();
            CardVideoInfo info = new CardVideoInfo();
            CardVideoInfo info1 = new CardVideoInfo();
            info.setVideoUrl("http://video-cdn.example/stream/clip_one.mp4");
            info1.setVideoUrl("http://img-cdn.example/clip_two.mp4");
            items.add(info);
            items.add(info1);
        }
    }

    @Override
    public void swipeFinish() {
        finish();
    }
}
