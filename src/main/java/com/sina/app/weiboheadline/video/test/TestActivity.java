/*
 * Hosts a single video player for manual playback checks. onCreate inflates a layout and wraps a
 * fixed stream address in a MediaDataObject and a MediaPlayInfo with NORMAL play type. It builds a
 * ListItemVideoDisplayer from them and adds its display view to the container so the player fills
 * it. A swipe enabled anywhere on screen can close the activity through swipeFinish.
 */
package com.sina.app.weiboheadline.video.test;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.activity.SwipeActivity;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.display.ListItemVideoDisplayer;
import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.app.weiboheadline.video.model.MediaPlayInfo;

public class TestActivity extends SwipeActivity {
    private FrameLayout.LayoutParams layoutParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_test);
        setSwipeAnyWhere(true);
        Button mButton = (Button) findViewById(R.id.bt_play);
        FrameLayout mLayout = (FrameLayout) findViewById(R.id.fl_test_container);
        MediaDataObject mediaDataObject = new MediaDataObject("http://dlcdn.yixia.com/stream/3gieVT9TPeTimsl2nyUk9g__.mp4?yx=&refer=weibo_app",0L,"",false);
        ListItemVideoDisplayer videoPlayer = new ListItemVideoDisplayer(this, new MediaPlayInfo(mediaDataObject, true,
                VideoPlayManager.PlayType.NORMAL), null);
        // Matching the parent in both dimensions makes the player view cover the whole container
        // frame.
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
                mLayout.addView(videoPlayer.getDisplayView(), layoutParams);
    }


    @Override
    public void swipeFinish() {
        finish();
    }
}
