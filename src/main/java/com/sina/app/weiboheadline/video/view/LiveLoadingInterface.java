/*
 * Overlay for a live video area that switches between a spinning loading state and an error state
 * whose message depends on the reason: network failure, deleted, not started or no replay.
 * inflateLayout binds every child view and must run before any show method; each constructor runs
 * it with the default layout. All error states go through showError, which hides the loading
 * panel, shows the error panel and resets the icon; the specific caller then sets its own icon or
 * text. Taps on the error panel are passed to the RetryListener given to setLoadingListener.
 */
package com.sina.app.weiboheadline.video.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.utils.NetworkUtils;
import com.sina.common.bootstrap.AppGlobals;
import com.sina.videolib.R;

public class LiveLoadingInterface extends RelativeLayout {

    /**
     * The error panel's click handler calls this directly, so it must be set before the error
     * panel can be tapped.
     */
    RetryListener retryListener;
    private RelativeLayout errorLayout;
    private RelativeLayout loadingLayout;
    private ImageView loadingIcon;
    private TextView retryText;
    private ImageView errorIcon;
    private TextView loadingText;

    /**
     * Default layout that every constructor passes to inflateLayout.
     */
    private final int loadingLayoutId = R.layout.video_live_layout_loading;

    public LiveLoadingInterface(Context context) {
        super(context);
        inflateLayout(loadingLayoutId);
    }

    public LiveLoadingInterface(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(loadingLayoutId);
    }

    public LiveLoadingInterface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(loadingLayoutId);
    }

    public void inflateLayout(int layoutId) {
        inflateLayout(layoutId, -1);
    }

    /**
     * All children are replaced with the given layout and every field is rebound, so any layout
     * passed here must contain the same view ids. Views and animations held from an earlier
     * inflate are dropped along with the old children.
     */
    public void inflateLayout(int layoutId, int toastLayoutId) {
        Context context = getContext();
        removeAllViews();
        View.inflate(context, layoutId, this);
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

        // The retry text is looked up inside the error panel rather than across the whole overlay.
        retryText = (TextView) errorLayout.findViewById(R.id.tv_video_retry);
        errorIcon = (ImageView) findViewById(R.id.iv_video_error_notice);
    }

    public void setLoadingListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Sets an opaque black background, so calling this after showLoadingTransparent makes the
     * panel black again. Each call starts a new rotation, which replaces any animation already on
     * the icon.
     */
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        loadingLayout.setBackgroundColor(Color.BLACK);
        loadingText.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        RotateAnimation rotateAnimation = getRotateAnimation();
        loadingIcon.startAnimation(rotateAnimation);
        this.setVisibility(VISIBLE);
    }

    /**
     * Same steps as showLoading, but the panel is left see-through so content underneath stays
     * visible while the spinner turns.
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


    /**
     * The message is chosen by connectivity at call time: with any network connected it shows the
     * live-error retry text, and with none it shows the network-error text.
     */
    public void showNetworkError() {
        showError();
        if (NetworkUtils.isAnyNetworkConnected(AppGlobals.getContext())) {
            retryText.setText(AppGlobals.getContext().getString(R.string.video_live_error_retry));
        } else {
            retryText.setText(AppGlobals.getContext().getString(R.string.video_network_error_retry));
        }
    }

    /**
     * The icon is reset to the retry image on every call, so the hint icon set by showDeleted does
     * not carry over into later error states.
     */
    private void showError() {
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        errorIcon.setImageResource(R.drawable.essay_video_error_retry);
    }

    public void showDeleted() {
        showError();
        // Overrides the retry icon that showError just set.
        errorIcon.setImageResource(R.drawable.video_ic_hint);
        retryText.setText(AppGlobals.getContext().getString(R.string.video_live_deleted));
    }

    public void showNotStarted() {
        showError();
        // Keeps the retry icon from showError and changes only the text.
        retryText.setText(AppGlobals.getContext().getString(R.string.video_live_not_start));
    }

    public void showNoReplay() {

        showError();
        retryText.setText(AppGlobals.getContext().getString(R.string.video_live_no_replay));
    }


    @NonNull
    private RotateAnimation getRotateAnimation() {
        // Turns a full 360 degrees around the icon's own centre (0.5 of its width and of its
        // height) every 2000 ms. It repeats with no end and at constant speed.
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
        // Stops only the spin; the overlay stays visible until hide is called.
        loadingIcon.clearAnimation();
    }

    public void hide() {
        this.setVisibility(GONE);
    }

    public interface RetryListener {
        public void onRetry();
    }
}
