/*
 * Overlay drawn over a video player that shows either a spinning loading indicator or an error
 * panel with a retry message. Each constructor inflates a fixed layout and caches most of its
 * views, while the retry text is looked up when it is first needed. showLoading and
 * showLoadingTransparent hide the error panel and start the spinner, showNetworkError switches to
 * the error panel, and stopLoading and hide undo these steps separately. Taps on the error panel
 * go to the listener set with setLoadingListener, and updateErrorClickable can switch those taps
 * off by play type.
 */
package com.sina.app.weiboheadline.video;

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

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.utils.NetworkUtils;

/**
 * 视频展现下的工具界面
 */
public class VideoLoadingInterface extends RelativeLayout {
    private RelativeLayout loadingLayout;
    private final int loadingLayoutId = R.layout.video_layout_loading;
    private RelativeLayout errorLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private TextView retryText;
    OnRetryListener retryListener;

    public VideoLoadingInterface(Context context) {
        super(context);
        loadLayout(loadingLayoutId);
    }

    public VideoLoadingInterface(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLayout(loadingLayoutId);
    }

    public VideoLoadingInterface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadLayout(loadingLayoutId);
    }

    public void loadLayout(int layoutId) {
        inflateLayout(layoutId, -1);
    }

    /**
     * Removes earlier children so a repeated call replaces the layout rather than stacking it. The
     * error panel is dereferenced immediately to attach its click handler, so the layout must
     * contain it. Attaching that handler also makes the panel clickable again.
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
    }

    public void setLoadingListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Unlike showLoadingTransparent, no background is set here, so the loading panel keeps
     * whatever background it last had, either the layout's own or transparent from an earlier
     * transparent call.
     */
    public void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
        loadingText.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        RotateAnimation rotateAnimation = getRotateAnimation();
        loadingImage.startAnimation(rotateAnimation);
        this.setVisibility(VISIBLE);
        //点击屏幕不影响视频播放
        loadingLayout.setOnTouchListener(new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    });

    }

    /**
     * Clears the loading panel's background so the current video frame stays visible behind the
     * spinner.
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

    public void showNetworkError(){
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        // Resolved from inside the error panel on first use and reused on later calls.
        if(retryText == null) {
            retryText = (TextView) errorLayout.findViewById(R.id.tv_video_retry);
        }
        retryText.setVisibility(VISIBLE);
        // Chosen from connectivity at call time: with a connection the generic video error text is
        // shown, without one the network error text is shown.
        if(NetworkUtils.isNetworkConnected(HeadlineApplication.getInstance())) {
            retryText.setText(HeadlineApplication.getInstance().getString(R.string.video_error_retry));
        }else  {
            retryText.setText(HeadlineApplication.getInstance().getString(R.string.video_network_error_retry));
        }
        this.setVisibility(VISIBLE);
    }

    @NonNull
    private RotateAnimation getRotateAnimation() {
        //加载动画
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full 0 to 360 degree turn about the image's center every 2000 ms, repeated without
        // end at constant speed, with fill-after so the image keeps its last angle if the
        // animation is stopped.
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
     * Leaves the spinner animation running; stopLoading clears it.
     */
    public void hide() {
        this.setVisibility(GONE);
    }

    // auto-played videos leave the error area not clickable
    public void updateErrorClickable(VideoPlayManager.PlayType playType) {
        // Any other play type, null included, restores clickability. Since inflateLayout makes the
        // panel clickable again, this call has to follow any re-inflation for the setting to hold.
        if (playType == VideoPlayManager.PlayType.AUTO) {
            errorLayout.setClickable(false);
        } else {
            errorLayout.setClickable(true);
        }
    }
}
