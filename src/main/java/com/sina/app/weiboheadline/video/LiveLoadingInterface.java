/*
 * Overlay drawn over a live video that switches between a spinning loading indicator and an error
 * panel whose icon and text say why playback stopped. Each constructor inflates the fixed layout
 * and caches its child views; every show method then toggles the two panels and makes the overlay
 * itself visible, while stopLoading and hide undo those steps separately. Taps on the error panel
 * go to whatever listener setLoadingListener stored. The error variants all go through showError
 * and then put in their own message, and one also puts in its own icon.
 */
package com.sina.app.weiboheadline.video;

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

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.utils.NetworkUtils;

/**
 * 视频展现下的工具界面
 */
public class LiveLoadingInterface extends RelativeLayout {
    private RelativeLayout loadingLayout;
    /**
     * Layout resource that every constructor inflates through loadLayout.
     */
    private final int loadingLayoutId = R.layout.video_live_layout_loading;
    private RelativeLayout errorLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private TextView retryText;
    private ImageView errorImage;
    OnRetryListener retryListener;

    public LiveLoadingInterface(Context context) {
        super(context);
        loadLayout(loadingLayoutId);
    }

    public LiveLoadingInterface(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLayout(loadingLayoutId);
    }

    public LiveLoadingInterface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadLayout(loadingLayoutId);
    }

    public void loadLayout(int layoutId) {
        inflateLayout(layoutId, -1);
    }

    /**
     * Removes earlier children first, so a repeated call replaces the layout instead of stacking a
     * second copy, and then re-resolves every cached view from the new children. The error panel
     * is dereferenced at once to attach its click handler, so any layout passed here must contain
     * that id.
     */
    public void inflateLayout(int layoutId, int layoutMode) {
        removeAllViews();
        inflate(getContext(), layoutId, this);
        errorLayout = (RelativeLayout) findViewById(R.id.rt_video_load_error);
        loadingLayout = (RelativeLayout) findViewById(R.id.rt_video_loading);
        loadingImage = (ImageView) findViewById(R.id.iv_video_loading_view);
        errorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryListener.onRetry();
            }
        });
        loadingText = (TextView) findViewById(R.id.tv_loading);
        // Searched inside the error panel, so the retry text has to be a descendant of it.
        retryText = (TextView) errorLayout.findViewById(R.id.tv_video_retry);
        errorImage = (ImageView)findViewById(R.id.iv_video_error_notice);

    }

    public void setLoadingListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * The black backdrop hides the video underneath while loading, and with the text line and
     * error panel gone only the spinner shows. Each call builds a new animation, which replaces
     * any one already running on the image.
     */
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        loadingLayout.setBackgroundColor(Color.BLACK);
        loadingText.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        RotateAnimation rotateAnimation = getRotateAnimation();
        loadingImage.startAnimation(rotateAnimation);
        this.setVisibility(VISIBLE);
    }

    /**
     * Same steps as showLoading, but with a transparent backdrop so the current video frame stays
     * visible behind the spinner.
     */
    public void showLoadingTransparent() {
        loadingLayout.setVisibility(VISIBLE);
        loadingLayout.setBackgroundColor(Color.TRANSPARENT);
        loadingText.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        RotateAnimation rotateAnimation = getRotateAnimation();
        loadingImage.startAnimation(rotateAnimation);
        this.setVisibility(VISIBLE);
    }

    /**
     * The message is chosen from connectivity at call time: with a connection the failure is
     * reported as a live error, without one as a network error.
     */
    public void showNetworkError(){
        showError();
        if(NetworkUtils.isNetworkConnected(HeadlineApplication.getInstance())) {
            retryText.setText(HeadlineApplication.getInstance().getString(R.string.video_live_error_retry));
        }else  {
            retryText.setText(HeadlineApplication.getInstance().getString(R.string.video_network_error_retry));
        }

    }

    /**
     * Resets the icon to the retry image on every call, so a caller wanting another icon has to
     * set it after this returns.
     */
    private void showError(){
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
        errorImage.setImageResource(R.drawable.essay_video_error_retry);
    }

    /**
     * The icon is replaced after showError because showError would otherwise leave its default
     * retry image.
     */
    public void showDeleted(){
        showError();
        errorImage.setImageResource(R.drawable.video_ic_hint);
        retryText.setText(HeadlineApplication.getInstance().getString(R.string.video_live_deleted));
    }

    public void showNotStarted(){
        showError();
        retryText.setText(HeadlineApplication.getInstance().getString(R.string.video_live_not_start));
    }

    public void showNoReplay(){
        showError();
        retryText.setText(HeadlineApplication.getInstance().getString(R.string.video_live_no_replay));
    }

    /**
     * Builds one full 0 to 360 degree turn about the image's center every 2000 ms, repeated
     * without end at constant speed, with fill-after so the image keeps its last angle if the
     * animation is stopped.
     */
    @NonNull
    private RotateAnimation getRotateAnimation() {
        //加载动画
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setFillEnabled(true);
        return rotateAnimation;

    }


    /**
     * Only halts the spinner; the overlay stays visible until hide is called.
     */
    public void stopLoading() {
        loadingImage.clearAnimation();
    }

    /**
     * Does not stop the spinner animation; stopLoading does that.
     */
    public void hide() {
        this.setVisibility(GONE);
    }

}
