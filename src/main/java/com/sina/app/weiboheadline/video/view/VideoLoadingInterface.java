/*
 * Overlay for a video player that toggles between a spinning loading panel and a tappable error
 * panel carrying a retry message. initView inflates and binds the children and is run by every
 * constructor, while retryText is found only on the first showNetworkError. Taps on the error
 * panel go to the RetryListener from setLoadingListener. updateClickableState switches those taps
 * off for automatic playback, so only videos started by hand can be retried by tapping.
 */
package com.sina.app.weiboheadline.video.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

public class VideoLoadingInterface extends RelativeLayout {

    /**
     * The error panel's click handler calls this directly, so it must be set before the panel is
     * clickable.
     */
    RetryListener retryListener;
    private RelativeLayout errorLayout;
    private RelativeLayout loadingLayout;
    private ImageView loadingIcon;
    private TextView loadingText;
    private TextView retryText;

    public VideoLoadingInterface(Context context) {
        super(context);
        initView(context);
    }

    public VideoLoadingInterface(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoLoadingInterface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Existing children are removed first, so a repeated call replaces the views instead of
        // stacking a second copy.
        removeAllViews();
        View.inflate(context, R.layout.video_layout_loading, this);
        errorLayout = (RelativeLayout) findViewById(R.id.rt_video_load_error);
        loadingLayout = (RelativeLayout) findViewById(R.id.rt_video_loading);
        loadingIcon = (ImageView) findViewById(R.id.iv_video_loading_view);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                retryListener.onRetry();
            }
        });

        loadingText = (TextView) findViewById(R.id.tv_loading);
    }

    public void setLoadingListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * The panel's background is left as it is, so after showLoadingTransparent it stays
     * transparent.
     */
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        loadingText.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        RotateAnimation rotateAnimation = getRotateAnimation();
        loadingIcon.startAnimation(rotateAnimation);
        this.setVisibility(VISIBLE);

        // Consuming every touch on the loading panel keeps taps from reaching the views beneath
        // while loading. The listener stays attached after this method returns.
        loadingLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

    }

    /**
     * Unlike showLoading, this does not install the touch-consuming listener, unless showLoading
     * already did so earlier on this instance.
     */
    public void showLoadingTransparent() {
        loadingLayout.setVisibility(VISIBLE);
        loadingLayout.setBackgroundColor(Color.TRANSPARENT);
        loadingText.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        RotateAnimation rotateAnimation = getRotateAnimation();
        loadingIcon.startAnimation(rotateAnimation);
        this.setVisibility(VISIBLE);
    }


    public void showNetworkError() {
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        // Found on first use and reused after that.
        if(retryText == null){
            retryText = (TextView) errorLayout.findViewById(R.id.tv_video_retry);
        }
        retryText.setVisibility(VISIBLE);
        // Connectivity is checked at call time: when connected, the generic retry text is shown;
        // when offline, the network-error text is shown.
        if (NetworkUtils.isAnyNetworkConnected(AppGlobals.getContext())) {
            retryText.setText(AppGlobals.getContext().getString(R.string.video_error_retry));
        } else {
            retryText.setText(AppGlobals.getContext().getString(R.string.video_network_error_retry));
        }

        this.setVisibility(VISIBLE);
    }


    @NonNull
    private RotateAnimation getRotateAnimation() {
        // Turns a full circle around the icon's centre every 2000 ms, repeating with no end at
        // constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setFillEnabled(true);
        return rotateAnimation;
    }

    public void stopLoading() {
        // Stops only the spin; visibility is changed separately through hide.
        loadingIcon.clearAnimation();
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    /**
     * 如果是自动播放，点击事件不响应，如果是手动播放，点击事件有效
     */
    public void updateClickableState(VideoPlayManager.PlayType type) {

        // Only AUTO disables the tap. Any other type, including null (the == comparison does not
        // throw), makes the panel clickable.
        if (type == VideoPlayManager.PlayType.AUTO) {
            errorLayout.setClickable(false);
        } else {
            errorLayout.setClickable(true);
        }
    }


    public interface RetryListener {
        public void onRetry();
    }
}
