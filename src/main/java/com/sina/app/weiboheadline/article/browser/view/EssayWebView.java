/*
 * Extends WebView with video click detection, scroll direction and bottom callbacks, and animated
 * scrolling. Touches are intercepted unless they land in the control area of an FlVideoParentView,
 * which is searched for in the injected container and then cached. onTouchEvent sets the move flag
 * that onScrollChanged needs before it reports any scroll. smoothScrollTo starts a Scroller that
 * computeScroll advances once per frame.
 */
package com.sina.app.weiboheadline.article.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Scroller;

import com.sina.app.weiboheadline.utils.UiUtils;
import com.sina.app.weiboheadline.video.widget.FlVideoParentView;

public class EssayWebView extends WebView {

    /**
     * 视频点击的监听
     */
    private VideoClick mVideoClickListener;
    /**
     * Y of the last ACTION_DOWN, compared with mUpY to tell a tap from a drag.
     */
    private float mDownY;
    private float mUpY;
    /**
     * Searched for an FlVideoParentView only until one is found; the found view is then kept in
     * videoDisplayer.
     */
    private ViewGroup videoContainer;
    private FlVideoParentView videoDisplayer;

    public void setVideoClickListener(VideoClick listener) {
        mVideoClickListener = listener;
    }

    public void setVideoContainer(ViewGroup container) {
        videoContainer = container;
    }
    public interface VideoClick {
        void videoclick();

        void liveclick();
    }

    public EssayWebView(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public EssayWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    private boolean isMoveing = false;

    public interface OnScrollListener {
        void onScrollUp();

        void onScrollDown();

        void isBottom(boolean isBottom);
    }

    /**
     * Uses the given view's screen position and height to ask the video view whether the touch hit
     * its bottom bar. Returns false until a container holding an FlVideoParentView has been set.
     */
    public boolean isTouchMediaController(MotionEvent ev, View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        if (videoDisplayer == null && videoContainer != null) {
            // Without a break, the last matching child wins when several are present.
            for(int i = 0; i < videoContainer.getChildCount(); i++) {
                View child = videoContainer.getChildAt(i);
                if (child instanceof FlVideoParentView) {
                    videoDisplayer = (FlVideoParentView) child;
                }
            }
        }

        return videoDisplayer != null && videoDisplayer.isTouchInBottomBar(ev, loc, view.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true intercepts every touch except those in the video control area, which are
        // left to the child views. With no children, the touch is always intercepted.
        if (getChildCount() > 0) {
            int[] loc = new int[2];
            getChildAt(0).getLocationOnScreen(loc);
            if (videoDisplayer == null && videoContainer != null) {
                for(int i = 0; i < videoContainer.getChildCount(); i++) {
                    View child = videoContainer.getChildAt(i);
                    if (child instanceof FlVideoParentView) {
                        videoDisplayer = (FlVideoParentView) child;
                    }
                }
            }
            if (videoDisplayer != null && videoDisplayer.isTouchInControlArea(ev, loc)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                isMoveing = true;
                break;
            case MotionEvent.ACTION_UP:
                mUpY = ev.getY();
                if (UiUtils.isTouchInsideView(ev, getChildAt(0))) {
                    // A tap is an ACTION_UP inside the first child with less than 10 px of
                    // vertical travel. For example, down at 200 and up at 205 counts as a tap.
                    if (Math.abs(mDownY - mUpY) < 10F) {
                        if(mVideoClickListener != null){
                            mVideoClickListener.videoclick();
                        }
                    }
                }
                break;
        }
        // Always passes the event to WebView so that normal scrolling and link handling still
        // work.
        return super.onTouchEvent(ev);
    }

    public OnScrollListener listener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Scroll callbacks fire only after a MOVE has been seen, so scrolls set by code before
            // any drag report nothing.
            if (isMoveing) {
                // Needs at least 20 px per step. For example, oldt 100 and t 120 reports a scroll
                // up.
                if (t - oldt >= 20) {//手指向上滑动
                    listener.onScrollUp();
                }
                if (oldt - t >= 20) {//手指向下滑动
                    listener.onScrollDown();
                }

                // Content height is multiplied by the scale to get view pixels. For example,
                // content 1000 × scale 2 = 2000, view height 800 and scrollY 1198 leave 2 px,
                // which is ≤ 3, so this counts as the bottom.
                if (this.getContentHeight() * getScale() - (getHeight() + getScrollY()) <= 3) {
                    listener.onScrollDown();
                    listener.isBottom(true);
                }

            }
        }
    }

    public void smoothScrollTo(int destX, int destY) {
        // 缓慢滚动到指定位置
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        int scrollY = getScrollY();
        int deltaY = destY - scrollY;
        // Animates over 500 ms. invalidate schedules the computeScroll calls that move the view.
        mScroller.startScroll(scrollX, scrollY, delta, deltaY, 500);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame moves to the Scroller's current point and invalidates again until the
        // animation finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }

    Scroller mScroller;

    /**
     * Sets the same public field that onScrollChanged reads.
     */
    public void setScrollListener(final OnScrollListener listener) {
        this.listener = listener;
    }

}
