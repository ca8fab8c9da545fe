/*
 * Prompt shown before a video plays over a mobile network: it shows the video size and offers play
 * buttons, plus a no-remind option once the prompt has been shown enough times. initViews inflates
 * the layout, wires each button to the optional PlayHintListener and picks which buttons to show
 * from the shared MediaDataObject show counter. That choice is made once, at construction, so
 * later changes to the counter do not affect a view that already exists.
 */
package com.sina.app.weiboheadline.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.video.model.MediaDataObject;
import com.sina.videolib.R;

public class MobileNetWorkHintView extends LinearLayout {

    private TextView videoSizeText;
    private TextView playAloneText;
    private TextView playInLlText;
    private TextView noRemindAgainText;
    private LinearLayout noRemindLayout;

    /**
     * May be null; each click handler checks it before calling.
     */
    private PlayHintListener listener;

    public MobileNetWorkHintView(Context context) {
        this(context, null);
    }

    public MobileNetWorkHintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MobileNetWorkHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setVideoSize(String videoSize) {
        // The size string is appended verbatim after the localized prefix; no separator or unit is
        // added here.
        videoSizeText.setText(getContext().getString(R.string.mobile_play_video_hint_video_size) + videoSize);
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_video_mobile_network_hint, this);
        videoSizeText = (TextView) findViewById(R.id.tv_video_size);
        playAloneText = (TextView) findViewById(R.id.tv_play_alone);
        playAloneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlayClicked();
                }
            }
        });
        noRemindAgainText = (TextView) findViewById(R.id.tv_no_remind_again);
        playInLlText = (TextView) findViewById(R.id.tv_play_in_ll);
        // Both play buttons report onPlayClicked, so the listener cannot tell which one was
        // tapped.
        playInLlText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPlayClicked();
                }
            }
        });
        noRemindLayout = (LinearLayout) findViewById(R.id.ll_no_remind);
        noRemindLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onNoRemindClicked();
                }
            }
        });

        // With a count of 3 or more, the no-remind row replaces the stand-alone play button; below
        // 3, the stand-alone button shows and the row is hidden. The other play button stays
        // visible in both cases.
        if (MediaDataObject.mMobileNetworkHintViewShowCount >= 3) {
            noRemindLayout.setVisibility(View.VISIBLE);
            playAloneText.setVisibility(View.GONE);
        } else {
            noRemindLayout.setVisibility(View.GONE);
            playAloneText.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(PlayHintListener listener) {
        this.listener = listener;
    }

    public interface PlayHintListener {
        public void onPlayClicked();

        public void onNoRemindClicked();
    }
}
