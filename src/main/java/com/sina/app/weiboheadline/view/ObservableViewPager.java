/*
 * Keeps the pager from taking touches while the attitude panel is showing or while a touch falls
 * on the control bar of the current video. While attached, it registers a listener with
 * VideoPlayManager that records the container of the video that changed. On the first touch check
 * after a change, the FlVideoParentView child is looked up in that container and cached.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.model.MediaPlayInfo;
import com.sina.app.weiboheadline.video.widget.FlVideoParentView;

import java.lang.ref.WeakReference;

public class ObservableViewPager extends ViewPager {
    /**
     * The manager receives only this weak reference, so the strong videoChangeListener field keeps
     * the listener alive while attached.
     */
    private WeakReference videoListener;
    private VideoPlayManager.VideoChangeListener videoChangeListener;
    private ViewGroup videoContainer;
    private FlVideoParentView videoParentView;

    public ObservableViewPager(Context context) {
        super(context);
    }

    public ObservableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        videoChangeListener = new VideoPlayManager.VideoChangeListener() {
            @Override
            public void onVideoChanged(ViewGroup viewGroup, MediaPlayInfo mediaPlayInfo) {
                setVideoContainer(viewGroup);
            }
        };
        // The same reference object is later passed to removeListener in onDetachedFromWindow.
        videoListener = new WeakReference<>(videoChangeListener);
        VideoPlayManager.getInstance().addListener(videoListener);
    }

    public void setVideoContainer(ViewGroup viewGroup){
        videoContainer = viewGroup;
        // Clearing the cache makes the next touch search the new container.
        videoParentView = null;
    }

    public boolean isTouchInVideo(MotionEvent ev){
        // When several FlVideoParentView children exist, the last one found is kept; when none
        // exists, the search repeats on every touch.
        if(videoParentView == null && videoContainer != null) {
            for (int i = 0; i < videoContainer.getChildCount(); i++) {
                View view = videoContainer.getChildAt(i);
                if(view instanceof FlVideoParentView){
                    videoParentView = (FlVideoParentView) view;
                }
            }
        }


        return videoParentView != null && videoParentView.isTouchInControlBar(ev);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets children receive the gesture instead of it becoming a page swipe.
        if (AttitudePanelWindow.showing ||isTouchInVideo(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VideoPlayManager.getInstance().removeListener(videoListener);
    }
}
