/*
 * Lets an activity be closed by dragging its whole content to the right. In onPostCreate, the
 * inner SwipeLayout lifts the window's content view out of the decor view and wraps it. On each
 * gesture, dispatchTouchEvent decides whether a swipe starts, onInterceptTouchEvent steals the
 * stream once it has, and onTouchEvent moves the content. On release, it flings or animates the
 * content back to zero or off the right edge. Reaching the right edge hides the content and
 * finishes without a transition; any other finish cancels a running animation and plays pop_out.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.Logger;
import com.sina.app.weiboheadline.utils.DisplayUtils;

public class SwipeActivity extends BaseActivity {

    private SwipeLayout swipeLayout;

    protected boolean swipeEnabled = true;

    /**
     * When true, a swipe may begin anywhere once a move proves rightward and mostly horizontal;
     * when false, only a down within edgeWidth of the left edge starts one.
     */
    protected boolean strictSwipe = false;

    public void setSwipeAnyWhere(boolean strictSwipe) {
        this.strictSwipe = strictSwipe;
    }

    /**
     * 表示是否允许滑动手势生效
     */
    public void setSwipeEnabled(boolean isSwipeEnabled) {
        this.swipeEnabled = isSwipeEnabled;
    }

    /**
     * 视频区域内的手势不触发滑动关闭
     */
    protected boolean swipeVideoEnabled = true;

    public void setSwipeVideoEnabled(boolean enabled) {
        this.swipeVideoEnabled = enabled;
    }

    /**
     * 全屏播放视频时强制关闭滑动手势
     */
    protected boolean swipeForceClosed = false;

    public void forceCloseSwipe(boolean close) {
        this.swipeForceClosed = close;
    }

    /**
     * 滑动关闭动画结束时调用
     */
    public void swipeFinish() {
        finish();
    }

    /**
     * Set only when the slide-out animation ends, so finish knows the content is already off
     * screen and skips the exit transition.
     */
    protected boolean swipeFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeLayout = new SwipeLayout(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Any nonzero value makes the end of every gesture turn swipeEnabled off, so a later gesture
     * needs the armed bottom region to turn it back on.
     */
    int swipeOffset;

    public void setSwipeOffset(int offset) {
        this.swipeOffset = offset;
    }

    /**
     * Once set, a down inside the bottom region re-enables swiping for that gesture and marks it
     * as an edge gesture.
     */
    boolean edgeSwipeArmed;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Wrapping happens here, after onCreate has run, so the decor view already holds the
        // content that attachToActivity moves.
        swipeLayout.attachToActivity(this);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void finish() {
        if (swipeFinished) {
            super.finish();
            // The content has already slid off screen, so no exit animation is played.
            overridePendingTransition(0, 0);
        } else {
            // Listeners are removed before cancelling, so an animation in flight cannot reach
            // onAnimationEnd and call swipeFinish again.
            swipeLayout.cancelAnimation();
            super.finish();
            overridePendingTransition(0, R.anim.pop_out);
        }
    }

    public void enableEdgeSwipe() {
        edgeSwipeArmed = true;
    }

    /**
     * Wraps the activity content and moves it horizontally through setContentX; the drag state
     * lives in its fields and is reset on each down.
     */
    public class SwipeLayout extends FrameLayout {
        private Drawable shadowDrawable;

        public SwipeLayout(Context context) {
            super(context);
            animDuration = 200;
        }

        View contentView;
        Activity activity;

        boolean swiping = false;
        boolean inEdgeRegion = false;
        boolean swipeRejected = false;

        int minEdgeDp = 16;

        /**
         * Replaced in attachToActivity by minEdgeDp times the display density, for example 16 *
         * 3.0 = 48 pixels.
         */
        int edgeWidth = 72;

        int screenWidth = 1080;

        public void attachToActivity(Activity activity) {
            shadowDrawable = activity.getResources().getDrawable(R.drawable.left_shadow);
            edgeWidth = (int) (minEdgeDp * activity.getResources().getDisplayMetrics().density);
            this.activity = activity;
            screenWidth = getScreenWidth(activity);
            // Being clickable makes FrameLayout's onTouchEvent consume events, so once a swipe is
            // intercepted, the rest of the gesture keeps arriving here.
            setClickable(true);
            // the activity content is moved into this layout so it can be dragged
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            contentView = decorView.getChildAt(0);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            ViewGroup.LayoutParams fillParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A view can have only one parent, so the content is removed first. This layout then
            // takes the content's old layout params in the decor view, while the content fills
            // this layout.
            decorView.removeView(contentView);
            addView(contentView, fillParams);
            decorView.addView(this, params);
            int offset = contentView.getHeight() - this.getHeight();
        }

        @Override
        protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
            boolean result = super.drawChild(canvas, child, drawingTime);
            int shadowWidth = shadowDrawable.getIntrinsicWidth();
            // The shadow sits just left of the content's current x, so it slides with the content
            // and lies off screen while x is 0.
            int left = (int) getContentX() - shadowWidth;
            shadowDrawable.setBounds(left, child.getTop(), left + shadowWidth, child.getBottom());
            shadowDrawable.draw(canvas);
            return result;
        }

        @Override
        public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
            Logger.debug("test", "SwipeLayout dispatchTouchEvent:|" + ev.getAction());

            if (ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL) {

                if (swipeOffset != 0) {
                    SwipeActivity.this.setSwipeEnabled(false);
                }
                Logger.debug("image_viewer_touch", "----------------------------------------------------------------------------------------------------------------------");
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                inEdgeRegion = false;
                swipeRejected = false;
                swiping = false;

                Logger.debug("image_viewer_touch", "downY:" + ev.getY());
                // Example: with screenHeight H, the test passes only when the touch y lies below H
                // minus dpToPx(44) minus dpToPx(137).
                int bottomDistance = (int) (BaseConfig.screenHeight - DisplayUtils.dpToPx(44.0f) - ev.getY());

                // a touch near the bottom enables swiping when armed
                if (bottomDistance
                        < DisplayUtils.dpToPx(137.0f) && edgeSwipeArmed) {
                    inEdgeRegion = true;
                    SwipeActivity.this.setSwipeEnabled(true);
                    if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                }
            }

            // Detection runs only while no swipe is in progress and none was rejected for this
            // gesture, and only when every gating flag allows it.
            if (SwipeActivity.this.swipeEnabled && swipeVideoEnabled && !swipeForceClosed && !swiping && !swipeRejected) {
                if (SwipeActivity.this.strictSwipe) {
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

                            // Nothing is decided until the finger passes sqrt(0.8) times the touch
                            // slop; with a slop of 24 that is about 21.5 pixels, since 24 * 24 *
                            // 0.8 = 460.8.
                            if (dx * dx + dy * dy > touchSlop * touchSlop * 0.8) {
                                boolean isZeroY = dy == 0;
                                boolean isXGreatY = Math.abs(dx / dy) > 1;
                                boolean isXPositive = dx >= 0;

                                // A swipe needs a rightward move that is more horizontal than
                                // vertical; with floats, dividing by a zero dy gives infinity
                                // rather than throwing. Example: dx 30 and dy 10 passes, while dx
                                // 10 and dy 30 does not.
                                boolean canSwipe = ((dy == 0) || (Math.abs(dx / dy) > 1)) && dx >= 0;
                                if (canSwipe) {
                                    downX = ev.getX();
                                    downY = ev.getY();

                                    currentX = downX;
                                    currentY = downY;
                                    Logger.debug("image_viewer_touch", " canSwipe true");
                                    Logger.debug("image_viewer_touch", "canSwipe success reason:" + isZeroY + isXGreatY + isXPositive);
                                    swiping = true;
                                    if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                                } else {
                                    Logger.debug("image_viewer_touch", "canSwipe false");
                                    Logger.debug("image_viewer_touch", "canSwipe false reason:" + isZeroY + isXGreatY + isXPositive);
                                    Logger.debug("image_viewer_touch", "canSwipe false reason:currentX" + ev.getX() + "|downX" + downX);
                                    Logger.debug("image_viewer_touch", "canSwipe false reason:dx=" + dx);
                                    Logger.debug("image_viewer_touch", "canSwipe false reason:dx/dy=" + Math.abs(dx / dy));
                                    // Inside the bottom region, a mostly vertical move rejects
                                    // swiping until the gesture ends, so vertical scrolling there
                                    // is not taken over.
                                    if (inEdgeRegion && Math.abs(dx / dy) < 1) {
                                        swipeRejected = true;
                                    }
                                }
                            }
                            break;
                    }
                } else {
                    // In edge mode the decision is made on the down itself, so the layout
                    // intercepts from the first event.
                    if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < edgeWidth) {
                        Logger.debug("image_viewer_touch", "canSwipe false reason:else if");
                        swiping = true;
                        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                    }

                }
            }

            if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
                // Reset after the checks above, so the rejection covers every event of the gesture
                // up to and including its release.
                swipeRejected = false;
            }

            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            Logger.debug("image_viewer_touch", "onInterceptTouchEvent:" + swiping);
            Logger.debug("image_viewer_touch", "onInterceptTouchEvent:" + ev.getAction());

            // swiping is set in dispatchTouchEvent before super dispatches, so the very event that
            // starts a swipe is already intercepted.
            return swiping;
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent ev) {
            Logger.debug("image_viewer_touch", "SwipeLayout onTouchEvent:" + swiping);
            if (swiping) {
                // Every path that sets swiping also obtains a tracker, and the next down clears
                // swiping again after the tracker has been released.
                velocityTracker.addMovement(ev);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = ev.getX();
                        downY = ev.getY();

                        currentX = downX;
                        currentY = downY;
                        lastX = downX;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        velocityTracker.computeCurrentVelocity(10000);
                        // Velocity is in pixels per second, capped at 20000.
                        velocityTracker.computeCurrentVelocity(1000, 20000);
                        dragStarted = false;
                        // The division is done first in integers: a 1080-pixel screen gives 1080 /
                        // 200 = 5, so the fling threshold is 5000 pixels per second.
                        int thresh = screenWidth / 200 * 1000;
                        if (Math.abs(velocityTracker.getXVelocity()) > thresh) {
                            Logger.info("SwipeActivity", "aaaaaa");
                            fling(velocityTracker.getXVelocity());
                        } else if (getContentX() > screenWidth / 2) {
                            Logger.info("SwipeActivity", "bbbbb");
                            // A slow release past half the screen slides the content out at the
                            // fixed 200 ms duration; otherwise it returns to 0.
                            animateToEnd(false);
                        } else {
                            Logger.info("SwipeActivity", "cccccc");
                            animateBackToStart(false);
                        }
                        velocityTracker.recycle();
                        velocityTracker = null;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentX = ev.getX();
                        currentY = ev.getY();
                        float dx = currentX - lastX;

                        // the first step of a drag moves by one pixel only
                        if (dx != 0 && !dragStarted) {
                            // dx is measured from lastX, which in anywhere mode still holds the
                            // original down point, so the first step would carry the whole slop
                            // distance. dx / dx is 1 for any nonzero dx, so that step always moves
                            // one pixel right.
                            dx = dx / dx;
                            dragStarted = true;
                        }
                        // The content is clamped at 0, so it never moves left of its resting
                        // place.
                        if (getContentX() + dx < 0) {
                            Logger.debug("image_viewer_touch", "SwipeLayout onTouchEvent:setContentX(0)");
                            setContentX(0);
                        } else {
                            Logger.debug("image_viewer_touch", "SwipeLayout onTouchEvent:setContentX(getContentX() + dx)" + (getContentX() + dx));
                            Logger.debug("image_viewer_touch", "SwipeLayout onTouchEvent:setContentX(getContentX() + dx)" + "getContentX:" + getContentX() + "dx:" + dx);
                            setContentX(getContentX() + dx);
                        }
                        lastX = currentX;
                        break;
                }
            }
            return super.onTouchEvent(ev);
        }

        float downX;
        float downY;
        float currentX;
        float currentY;
        float lastX;
        boolean dragStarted;

        ObjectAnimator animator;
        private final int animDuration;

        VelocityTracker velocityTracker;

        public void cancelAnimation() {
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }

        /**
         * The animators find this setter and getContentX by the property name contentX, so
         * renaming either breaks the animations.
         */
        public void setContentX(float x) {
            contentView.setX((int) x);
            invalidate();
        }

        public float getContentX() {
            return contentView.getX();
        }

        private void animateBackToStart(boolean byVelocity) {
            cancelAnimation();
            animator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), 0);
            // Example: content at 270 on a 1080-pixel screen gives 200 * 270 / 1080 = 50 ms when
            // scaled, which is raised to the 100 ms floor.
            int duration = byVelocity ? (int) (animDuration * getContentX() / screenWidth) : animDuration;
            if (duration < 100) {
                duration = 100;
            }
            animator.setDuration(duration);
            animator.setInterpolator(new android.view.animation.DecelerateInterpolator());
            animator.start();
        }

        private void animateToEnd(boolean byVelocity) {
            cancelAnimation();
            animator = ObjectAnimator.ofFloat(this, "contentX", getContentX(), screenWidth);
            int duration = byVelocity ? (int) (animDuration * (screenWidth - getContentX()) / screenWidth) : animDuration;
            if (duration < 100) {
                duration = 100;
            }
            animator.setDuration(duration);
            animator.setInterpolator(new android.view.animation.DecelerateInterpolator());
            // Reaching the right edge hides the content, marks the swipe finished and closes the
            // activity without an exit transition.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contentView.setVisibility(View.GONE);
                    swipeFinished = true;
                    swipeFinish();
                }
            });
            animator.start();
        }

        /**
         * xVelocity * animDuration / 1000 projects how far the content would travel in 200 ms.
         * Example: at x 300 on a 1080 screen, 2000 px/s projects 300 + 400 = 700, past the halfway
         * mark of 540, so the content slides out over 200 * 780 / 1080 = 144 ms.
         */
        private void fling(float xVelocity) {
            if (xVelocity > 0) {
                if (getContentX() < screenWidth / 2) {
                    if (getContentX() + xVelocity * animDuration / 1000 < screenWidth / 2) {
                        animateBackToStart(false);
                    } else {
                        animateToEnd(true);
                    }
                } else {
                    animateToEnd(true);
                }
            } else {
                if (getContentX() > screenWidth / 2) {
                    if (getContentX() + xVelocity * animDuration / 1000 > screenWidth / 2) {
                        animateToEnd(false);
                    } else {
                        animateBackToStart(true);
                    }
                } else {
                    animateBackToStart(true);
                }
            }
        }

        /**
         * Read once, when the layout is created, from the application context.
         */
        int touchSlop = ViewConfiguration.get(HeadlineApplication.getInstance()).getScaledTouchSlop();
        int slopDistance = 30;

    }
}
