/*
 * A black, vertical container that inflates the replay layout into itself and centres its children
 * vertically. Both constructors end in setupViews, so instances built from XML and from code look
 * the same.
 */
package com.sina.app.weiboheadline.video.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sina.app.weiboheadline.R;

public class VideoReplayLayout extends LinearLayout {
    public VideoReplayLayout(Context context) {
        this(context,null);
    }

    public VideoReplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context){
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.BLACK);
        View.inflate(context, R.layout.video_layout_replay, this);
    }
}
