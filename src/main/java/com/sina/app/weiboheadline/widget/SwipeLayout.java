/*
 * Lets the user drag the content view to the right to dismiss the hosting Activity.
 * dispatchTouchEvent watches each gesture before the children see it and sets dragging once a
 * horizontal drag starts, from anywhere or, when trackAnywhere is false, only from the left edge.
 * onInterceptTouchEvent then routes the rest of the gesture to onTouchEvent, which moves the
 * content horizontally. On release, a fast fling goes through handleFling; otherwise the content's
 * position relative to half of screenWidth picks animateOpen or animateClose. A completed open
 * animation finishes the context if it is an Activity, and drawChild paints shadowDrawable along
 * the content's left edge.
 */
package com.sina.app.weiboheadline.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.log.Logger;

public class SwipeLayout extends FrameLayout {
    private Context context;

    public SwipeLayout(Context context) {
        super(context);
        // The base duration in ms for the open and close animations, set in each constructor
        // because the field is final.
        animDuration = 200;
        this.context = context;
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        animDuration = 200;
        this.context = context;
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animDuration = 200;
        this.context = context;
    }

    @Override
    protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
        boolean isDraw = super.drawChild(canvas, child, drawingTime);
        int width = shadowDrawable.getIntrinsicWidth();
        int x = (int) getContentX();
        // With the content at x 300 and a shadow 20px wide, the shadow spans 280 to 300.
        int start = x - width;
        // shadow drawn just left of the content view
        shadowDrawable.setBounds(start, child.getTop(), start + width, child.getBottom());
        shadowDrawable.draw(canvas);
        return isDraw;
    }

    private Drawable shadowDrawable;

    protected boolean swipeEnabled = true;
    protected boolean trackAnywhere = true;
    float downX, downY;
    float lastX, currentX, currentY;
    /**
     * True from the start of a drag to its release; while it is true, this layout consumes the
     * events instead of its children.
     */
    boolean dragging = false;
    VelocityTracker velocityTracker;
    /**
     * Set when a gesture proves mostly vertical, which blocks drag detection for the rest of that
     * gesture; it is cleared on UP or CANCEL.
     */
    boolean scrollIntercepted = false;
    boolean flingHandled;
    ObjectAnimator animator;

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (swipeEnabled && !dragging && !scrollIntercepted) {
            if (trackAnywhere) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        downY = ev.getY();
                        currentX = downX;
                        currentY = downY;
                        lastX = downX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = ev.getX() - downX;
                        float dy = ev.getY() - downY;
                        // Squared distances avoid a square root. With touchSlop 60, dx 50 and dy
                        // 40 give 4100 > 3600, and since 50/40 > 1 that gesture starts a drag.
                        if (dx * dx + dy * dy > touchSlop * touchSlop) {
                            // dy == 0 is tested first so the ratio never divides by zero. The
                            // origin is reset to this point so the content does not jump by the
                            // slop distance.
                            if (dy == 0 || Math.abs(dx / dy) > 1) {
                                downX = ev.getX();
                                downY = ev.getY();
                                currentX = downX;
                                currentY = downY;
                                lastX = downX;
                                dragging = true;
                                velocityTracker = VelocityTracker.obtain();
                            } else {
                                scrollIntercepted = true;
                            }
                        }
                        break;
                }
            } else {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // In edge mode, only a down within the left 72px starts a drag, and no
                        // slop test applies.
                        if (ev.getX() < edgeWidth) {
                            dragging = true;
                            velocityTracker = VelocityTracker.obtain();
                        }
                        break;
                }
            }
        }

        // Reset after the gesture's last event, so the next gesture is examined afresh.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) scrollIntercepted = false;

        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once dragging, this layout takes the events from its children, and onTouchEvent receives
        // the rest of the gesture.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (dragging) {
            velocityTracker.addMovement(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    currentX = downX;
                    currentY = downY;
                    lastX = downX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentX = ev.getX();
                    currentY = ev.getY();
                    float dx = currentX - lastX;
                    if (dx != 0 && !flingHandled) {
                        flingHandled = true;
                    }
                    // The content follows the change since the last move and is clamped at 0, so
                    // it can slide right but never left of its resting place.
                    if (getContentX() + dx < 0) setContentX(0);
                    else setContentX(getContentX() + dx);
                    lastX = currentX;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    velocityTracker.computeCurrentVelocity(10000);
                    // Velocity in px/s, capped at 20000.
                    velocityTracker.computeCurrentVelocity(1000, 20000);
                    dragging = false;
                    flingHandled = false;
                    // Integer division: 1080 / 200 is 5, so a fling needs more than 5000 px/s, and
                    // slower releases fall back to the halfway test at 540.
                    int minVelocity = screenWidth / 200 * 1000;
                    if (Math.abs(velocityTracker.getXVelocity()) > minVelocity) {
                        Logger.log("SwipeLayout","aaaaaa");
                        handleFling(velocityTracker.getXVelocity());
                    } else if (getContentX() > screenWidth / 2) {
                        Logger.log("SwipeLayout","bbbbb");
                        animateOpen(false);
                    } else {
                        Logger.log("SwipeLayout","cccccc");
                        animateClose(false);
                    }
                    // The tracker is recycled here, and a new one is obtained when the next drag
                    // starts.
                    velocityTracker.recycle();
                    break;
            }
        }
        return dragging || super.onTouchEvent(ev);
    }
    public void cancelAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel, because cancelling fires onAnimationEnd and
            // would otherwise let a cancelled open animation finish the Activity.
            animator.removeAllListeners();
            animator.cancel();
        }
    }
    /**
     * ObjectAnimator's "contentX" property animates through this setter and getContentX;
     * invalidate redraws so that drawChild moves the shadow with the content.
     */
    public void setContentX(float contentX) {
        contentView.setX((int) contentX);
        invalidate();
    }
    public float getContentX() {
        return contentView.getX();
    }
    int defaultMargin = 16, edgeWidth = 72;
    int screenWidth = 1080;

    int unusedOffset = 30;
    int touchSlop = 60;

    View contentView;
    Activity activity;

    private void animateClose(boolean useCurrentVeloctiy) {
        cancelAnimation();
        animator = ObjectAnimator.ofFloat(this, "contentX",getContentX(), 0);
        int time;
        // A velocity-based duration scales with the distance left: from x 540 it is 200 * 540 /
        // 1080 = 100 ms, and from 270 it would be 50 and is raised to the 100 ms floor.
        if (useCurrentVeloctiy) time = (int) (animDuration * getContentX() / screenWidth);
        else time = animDuration;
        if (time < 100) time = 100;
        animator.setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void animateOpen(boolean useCurrentVeloctiy) {
        cancelAnimation();
        animator = ObjectAnimator.ofFloat(this, "contentX",getContentX(), screenWidth);
        int time;
        // Uses the same scaling over the distance still to travel to screenWidth: from x 810 it is
        // 200 * 270 / 1080 = 50, raised to 100.
        if (useCurrentVeloctiy) time = (int) (animDuration * (screenWidth - getContentX()) / screenWidth);
        else time = animDuration;
        if (time < 100) time = 100;
        animator.setDuration(time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new SwipeCloseListener(this));
        animator.start();
    }
    private final int animDuration;

    /**
     * 内容完全滑出后关闭所在的 Activity（已在关闭中则不再调用）
     */
    private static class SwipeCloseListener extends AnimatorListenerAdapter {
        private final SwipeLayout layout;

        SwipeCloseListener(SwipeLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (layout.context instanceof Activity && !((Activity) layout.context).isFinishing()) {
                ((Activity) layout.context).finish();
            }
        }
    }
    /**
     * Projects where the content would be after animDuration at the fling speed, and opens or
     * closes depending on that point and the current position relative to half the width.
     */
    private void handleFling(float vx) {
        // For a rightward fling starting at x 100 at 6000 px/s, the projection is 100 + 1200 =
        // 1300, which is past 540, so the content opens; it closes only when both the start and
        // the projection are below half. The leftward case mirrors this with a negative vx: it
        // opens only when both lie above half, and otherwise it closes with a distance-scaled
        // duration.
        if (vx > 0) {
            // fling to the right
            if (getContentX() < screenWidth / 2 && vx * animDuration / 1000 + getContentX() < screenWidth / 2) animateClose(false);
            else animateOpen(true);
        } else {
            // fling to the left
            if (getContentX() > screenWidth / 2 && vx * animDuration / 1000 + getContentX() > screenWidth / 2) animateOpen(false);
            else animateClose(true);
        }
    }
}
