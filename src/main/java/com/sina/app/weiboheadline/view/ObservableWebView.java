/*
 * Extends WebView to report scroll positions to one registered callback and to route touches
 * around an inline video player. onScrollChanged forwards each new (left, top) offset after the
 * base class has handled it. onInterceptTouchEvent looks in VideoPlayManager's card container for
 * a FlVideoParentView and leaves touches to the children when they hit its controller's bottom
 * band or visible play button; it takes every other touch itself. onTouchEvent then treats a short
 * vertical press-and-release over the first child as a tap, and it toggles video through the
 * listener set by setVideoClickListener.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.VideoPlayManager;
import com.sina.app.weiboheadline.video.mediaplayer.MediaController;
import com.sina.app.weiboheadline.video.widget.FlVideoParentView;

public class ObservableWebView extends WebView {

    /**
     * Null until setOnScrollChangedCallback is called; onScrollChanged skips the call while it is
     * null.
     */
    private OnScrollChangedCallback mOnScrollChangedCallback;
    /**
     * Receives toggleVideo from onTouchEvent, which calls it without a null check, so it must be
     * set before a tap can end over the first child.
     */
    private ArticleWebListener videoClickListener;

    public void setVideoClickListener(ArticleWebListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    public ObservableWebView(final Context context) {
        super(context);
    }


    public ObservableWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedCallback != null)
            mOnScrollChangedCallback.onScroll(l, t);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * Returning true takes every touch for this view. False lets the event through when it lands
     * on the video controller's bottom band or on its play button.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both sides of the band test are in screen coordinates: the first child's position on
        // screen and the event's raw Y.
        int[] location = new int[2];
        getChildAt(0).getLocationOnScreen(location);
        // 正在播放的视频在其卡片容器的第 0 个子 View（FlVideoParentView）
        View player = VideoPlayManager.getInstance().getCardContainer() != null
                ? VideoPlayManager.getInstance().getCardContainer().getChildAt(0) : null;
        if (player instanceof FlVideoParentView) {
            MediaController controller = ((FlVideoParentView) player).mediaController;
            if (controller != null) {
                if (controller.isShowing()) {
                    // The band is 40dp in pixels. At density 3 it is 120, so with the child's top
                    // at 200 and a height of 600, any touch below Y 680 passes through to the
                    // children.
                    int value = (int) (BaseConfig.density * 40);
                    if(ev.getRawY()> location[1]+getChildAt(0).getHeight() -value){
                        return false;
                    }
                }
                if (controller != null && controller.playButtonCover != null && controller.playButtonCover.isShown()) {
                    boolean result = UiUtils.isTouchInsideView(ev, controller.playButtonCover);
                    if (result) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 网页滚动到 (l, t)
     */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t);
    }

    private float downY;
    private float upY;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action= event.getAction();

        switch(action){
            //按下
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            //移动
            case MotionEvent.ACTION_MOVE:
                break;
            //抬起
            case  MotionEvent.ACTION_UP:
                upY = event.getY();
                //如果按压距离小于10px
                boolean flag = UiUtils.isTouchInsideView(event, getChildAt(0));
                // A tap counts only when the finger moved less than 10px vertically between down
                // and up; horizontal movement is not checked.
                if(flag&&Math.abs(downY - upY) < 10 ) {
                    videoClickListener.toggleVideo();
                }
                break;
        }
        // The base WebView still gets every event, so scrolling and links keep working alongside
        // the toggle.
        return super.onTouchEvent(event);
    }
}
