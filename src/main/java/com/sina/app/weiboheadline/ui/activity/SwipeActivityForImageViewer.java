/*
 * Lets an activity be dismissed by dragging its whole content right, down or up. After the
 * subclass has set its content, onPostCreate moves the window's content root into a SwipeLayout,
 * above a plain background view. SwipeLayout.dispatchTouchEvent decides for each gesture whether
 * to take it over (canSwipe), and onInterceptTouchEvent then takes the event stream from the
 * children. onTouchEvent moves the content and, on release, animates it either back to rest or off
 * screen. When an off-screen animation ends it sets swipeFinished and calls finish, which then
 * removes the background layer and skips the exit transition.
 */
package com.sina.app.weiboheadline.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.sina.app.weiboheadline.BaseConfig;
import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;

public class SwipeActivityForImageViewer extends BaseActivity {
    /**
     * Swipe direction for the current gesture, compared only with ==. Mode_LEFT drags the content
     * rightward, Mode_TOP drags it upward and Mode_BOTTOM drags it downward.
     */
    private static final int Mode_BOTTOM = 3;
    private static final int Mode_TOP = 2;
    private static final int Mode_LEFT = 1;

    /**
     * In direction-detection mode, a cleared flag makes gestures in that direction be ignored, and
     * with both cleared no swipe is ever armed. Edge mode only checks that at least one of the two
     * is set.
     */
    protected boolean canSwipeHorizontal = true;

    protected boolean canSwipeVertical = true;


    /**
     * When true, the direction comes from the first move beyond about 0.9 of the touch slop,
     * anywhere on screen. When false, only a press inside the left sideWidth strip arms a swipe,
     * and that swipe is rightward.
     */
    protected boolean detectDirection = false;

    /**
     * Set when a swipe is armed, then read on every later move and on release to pick the clamping
     * and the end animation.
     */
    private int swipeMode;

    private SwipeLayout swipeLayout;

    /**
     * Set only by the end listener of the dismissal animation, so finish() can tell a swipe
     * dismissal from any other finish.
     */
    private boolean swipeFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeLayout = new SwipeLayout(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeLayout.replaceLayer(this);
    }

    /**
     * Reads the default display's width in pixels. replaceLayer uses it for the swipe thresholds
     * and the horizontal end position.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    @Override
    public void finish() {
        if (swipeFinished) {
            swipeLayout.hideLayer();
            super.finish();
            overridePendingTransition(0, 0);
        } else {
            swipeLayout.cancelPotentialAnimation();
            super.finish();
            overridePendingTransition(0, R.anim.activity_translation_out);
        }
    }

    /**
     * 包裹Activity的布局
     */
    public class SwipeLayout extends FrameLayout {

        Activity mActivity;
        private View backgroundLayer;

        View content;

        /**
         * canSwipe is true while the current gesture is a swipe. It is reset on every down, set in
         * dispatchTouchEvent and cleared on release. ignoreSwipe marks a rejected gesture so its
         * later moves are not tested again, and it is cleared on up or cancel.
         */
        boolean canSwipe = false;
        boolean ignoreSwipe = false; //是否忽略这次手势识别
        /**
         * sideWidth is recomputed from sideWidthInDP in replaceLayer, so 16 dp at density 3 gives
         * 48 px. The value 72 only holds before that call.
         */
        int sideWidthInDP = 16;
        int sideWidth = 72;
        /**
         * down* is where the current gesture or swipe started. last* is the previous point, so
         * each move adds only the step since then. current* is the newest point.
         */
        float currentX;
        float currentY;
        float downX;
        float downY;
        float lastX;
        float lastY;
        /**
         * Replaced by the real display width in replaceLayer.
         */
        int screenWidth = 1080;

        /**
         * Obtained anew each time a swipe is armed and recycled at release.
         */
        VelocityTracker tracker;

        /**
         * The running snap-back or dismissal animation. It is kept so it can be cancelled before a
         * new one starts or when the activity finishes.
         */
        ObjectAnimator animator;
        private Drawable leftShadow;

        /**
         * Touch slop scaled for the screen, read through the application instance.
         */
        int touchSlop = ViewConfiguration.get(HeadlineApplication.getInstance()).getScaledTouchSlop();

        public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public SwipeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SwipeLayout(Context context) {
            super(context);
        }


        /**
         * Base animation length in milliseconds. animateFromVelocity also uses it as the 0.2 s
         * over which a fling is projected.
         */
        private final int duration = 200;

        public View getBackgroundLayer() {
            return backgroundLayer;
        }

        /**
         * Must run once, after the content view is set, because the decor view's first child is
         * taken as the content root. That child is detached, the background view takes its
         * original layout params inside this layout, the content goes on top at MATCH_PARENT, and
         * this layout takes the content's old place with those same params.
         */
        public void replaceLayer(Activity activity) {
            leftShadow = activity.getResources().getDrawable(R.drawable.left_shadow);
            sideWidth = (int) (sideWidthInDP * activity.getResources().getDisplayMetrics().density);
            mActivity = activity;
            screenWidth = getScreenWidth(mActivity);
            // Being clickable makes View.onTouchEvent consume events, so this layout keeps
            // receiving the gesture even when no child takes the down.
            setClickable(true);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            content = decorView.getChildAt(0);
            ViewGroup.LayoutParams contentParams = content.getLayoutParams();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The content must leave the decor view before it can be added here, since a view can
            // have only one parent.
            decorView.removeView(content);

           //在内容下面放一个背景层
            backgroundLayer = new View(mActivity);
            // Added first, so it is drawn below the content and shows through as the content is
            // dragged away.
            addView(backgroundLayer,contentParams);
            addView(content, params);
            decorView.addView(this, contentParams);
        }

        @Override
        protected boolean drawChild(@NonNull Canvas canvas, @NonNull View child, long drawingTime) {
            boolean result = super.drawChild(canvas, child, drawingTime);
            //给content画一个阴影
            int shadowWidth = leftShadow.getIntrinsicWidth();
            int left = (int) getContentX() - shadowWidth;
            leftShadow.setBounds(left, child.getTop(), left + shadowWidth, child.getBottom());
            leftShadow.draw(canvas);
            return result;
        }

        @Override
        public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
            LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout dispatchTouchEvent:|" + ev.getAction());
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                canSwipe = false;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                LogPrinter.logVerbose("image_viewer_touch", "----------------------------------------------------------------------------------------------------------------------");
            }
            if (canSwipeHorizontal||canSwipeVertical){
                // Once a gesture is armed or rejected, its remaining events skip detection.
                if (!canSwipe&&!ignoreSwipe){
                    if (detectDirection){
                        switch (ev.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                downX = ev.getX();
                                downY = ev.getY();
                                currentX = downX;
                                currentY = downY;
                                lastX = downX;
                                lastY = downY;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                float deltaX = ev.getX() - downX;
                                float deltaY = ev.getY() - downY;
                                // Detection waits until the finger is more than about 0.9 slop
                                // away, comparing the squared distance with slop squared times
                                // 0.8. For example, a slop of 24 gives 460.8, so a move of (15,
                                // 15), which squares to 450, is still too short.
                                if (deltaX * deltaX + deltaY * deltaY <= touchSlop * touchSlop*0.8){
                                    LogPrinter.logVerbose("image_viewer_touch","没有达到最小识别距离");
                                    return super.dispatchTouchEvent(ev);
                                }
                                // A purely horizontal move has deltaY 0. Since the distance has
                                // passed the slop, deltaX is then nonzero and the float ratio is
                                // infinite, so this flag only makes that case explicit.
                                boolean isDeltaYZero = deltaY==0;
                                boolean isDeltaXYGreater = Math.abs(deltaX / deltaY)>1;
                                boolean isXMoveRight = deltaX >=0;
                                // A rightward move that is more horizontal than vertical gives
                                // Mode_LEFT, for example deltaX 30 with deltaY 10, a ratio of 3. A
                                // leftward or exactly diagonal move fails both this test and the
                                // vertical one, so it is ignored.
                                if ((canSwipeHorizontal&&(isDeltaYZero || isDeltaXYGreater))&&isXMoveRight){
                                    downX = ev.getX();
                                    downY = ev.getY();
                                    currentX = downX;
                                    currentY = downY;
                                    LogPrinter.logVerbose("image_viewer_touch", " canSwipe true dx >= 0");
                                    LogPrinter.logVerbose("image_viewer_touch","canSwipe success reason:"+isDeltaYZero +isDeltaXYGreater+isXMoveRight);
                                    canSwipe = true;
                                    // The tracker is fed only from onTouchEvent, so the release
                                    // velocity covers the moves after takeover.
                                    tracker = VelocityTracker.obtain();
                                    swipeMode = Mode_LEFT;
                                }else if (canSwipeVertical&&(deltaX == 0 || Math.abs(deltaX / deltaY) < 1)){
                                    if (deltaY > 0) {
                                        downX = ev.getX();
                                        downY = ev.getY();
                                        currentX = downX;
                                        currentY = downY;
                                        LogPrinter.logVerbose("image_viewer_touch", " canSwipe true dy > 0");
                                        LogPrinter.logVerbose("image_viewer_touch","canSwipe success reason:"+isDeltaYZero +isDeltaXYGreater+isXMoveRight);
                                        canSwipe = true;
                                        tracker = VelocityTracker.obtain();
                                        swipeMode = Mode_BOTTOM;
                                    } else if (deltaY < 0) {
                                        downX = ev.getX();
                                        downY = ev.getY();
                                        currentX = downX;
                                        currentY = downY;
                                        LogPrinter.logVerbose("image_viewer_touch"," canSwipe true dy < 0");
                                        LogPrinter.logVerbose("image_viewer_touch","canSwipe success reason:"+isDeltaYZero +isDeltaXYGreater+isXMoveRight);
                                        canSwipe = true;
                                        tracker = VelocityTracker.obtain();
                                        swipeMode = Mode_TOP;
                                    }
                                }else{
                                    LogPrinter.logVerbose("image_viewer_touch","canSwipe false");
                                    LogPrinter.logVerbose("image_viewer_touch","canSwipe false reason:"+isDeltaYZero +isDeltaXYGreater+isXMoveRight);
                                    LogPrinter.logVerbose("image_viewer_touch","canSwipe false reason:"+"currentX"+ev.getX()+"|downX"+downX);
                                    LogPrinter.logVerbose("image_viewer_touch","canSwipe false reason:"+"dx="+deltaX);
                                    LogPrinter.logVerbose("image_viewer_touch","canSwipe false reason:"+"dx/dy="+Math.abs(deltaX/deltaY));
                                    // A rejected gesture stays with the children until up or
                                    // cancel.
                                    ignoreSwipe = true;
                                }

                                break;
                        }
                    }else{
                        // Edge mode: only a down inside the left side zone arms the swipe.
                        // It is always a horizontal swipe.
                        if (ev.getAction()==MotionEvent.ACTION_DOWN&&ev.getX()<sideWidth){
                            LogPrinter.logVerbose("image_viewer_touch","canSwipe false reason:"+"else if");
                            canSwipe = true;
                            tracker = VelocityTracker.obtain();
                            swipeMode = Mode_LEFT;
                        }
                    }
                }
            }
            // Cleared after detection, so the next gesture is tested again.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                ignoreSwipe = false;
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
                LogPrinter.logVerbose("image_viewer_touch", "onInterceptTouchEvent:" + canSwipe);
                LogPrinter.logVerbose("image_viewer_touch", "onInterceptTouchEvent:" + ev.getAction());
                if (canSwipe){
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
            return canSwipe;
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:" + canSwipe);
            if (canSwipe) {
                tracker.addMovement(event);
                switch (event.getAction()) {
                    // Reached in edge mode, where the swipe is armed on the down itself.
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        currentX = downX;
                        currentY = downY;
                        lastX = downX;
                        lastY = downY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        currentX = event.getX();
                        currentY = event.getY();
                        // Deltas are measured from the previous event, so the content position
                        // builds up step by step instead of being set from the press point.
                        float dx = currentX - lastX;
                        float dy = currentY - lastY;
                        if (swipeMode == Mode_LEFT) {
                            // Left mode clamps x at 0, so the content never moves left of its
                            // resting place. For example, at x 10 a step of -25 snaps it to 0.
                            if (getContentX() + dx < 0) {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setContentX(0)");
                                setContentX(0);
                            } else {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setContentX(getContentX() + dx)" + (getContentX() + dx));
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setContentX(getContentX() + dx)" + "getContentX:" + getContentX() + "dx:" + dx);
                                setContentX(getContentX() + dx);
                            }
                        } else if (swipeMode == Mode_BOTTOM) {
                            // Bottom mode clamps y at 0 in the same way, so dragging back up stops
                            // at rest.
                            if (getContentY() + dy < 0) {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(0)");
                                setContentY(0);
                            } else {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(getImageLayoutY() + dy)" + (getContentY() + dy));
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(getImageLayoutY() + dy)" + "getImageLayoutY:" + getContentY() + "dy:" + dy);
                                setContentY(getContentY() + dy);
                            }
                        } else if (swipeMode == Mode_TOP) {
                            // An upward swipe cannot push the content below its resting position.
                            // Negative values pass through, which is the direction this mode moves in.
                            if (getContentY() + dy > 0) {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(0)");
                                setContentY(0);
                            } else {
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(getImageLayoutY() + dy)" + (getContentY() + dy));
                                LogPrinter.logVerbose("image_viewer_touch", "SwipeLayout onTouchEvent:setImageLayoutY(getImageLayoutY() + dy)" + "getImageLayoutY:" + getContentY() + "dy:" + dy);
                                setContentY(getContentY() + dy);
                            }
                        }
                        // Becomes the base for the next move's step.
                        lastX = currentX;
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tracker.computeCurrentVelocity(10000);
                        // The second call sets what is read below: pixels per second, with the
                        // magnitude capped at 20000.
                        tracker.computeCurrentVelocity(1000, 20000);
                        // Disarmed before animating, so a new gesture moves nothing until it is
                        // armed again.
                        canSwipe = false;

                        // The fling threshold comes from integer division of the width. A width of
                        // 1080 gives 1080/200 = 5, so 5000 px/s, and 720 gives 3000. The vertical
                        // modes use the same width-based threshold.
                        int dragSpeed = screenWidth / 200 * 1000;

                        // In left mode a fast fling is decided by projection. Otherwise the
                        // content finishes if it is past half the width, for example x above 540
                        // on 1080, and returns if not.
                        if (swipeMode == Mode_LEFT) {
                            //判断速度进行结束
                            if (Math.abs(tracker.getXVelocity()) > dragSpeed) {
                                LogPrinter.logInfo("image_viewer_touch","aaaaaa");
                                animateFromVelocity(tracker.getXVelocity());
                            } else if (getContentX() > (screenWidth / 2)) {
                                LogPrinter.logInfo("image_viewer_touch","bbbbb");
                                animateFinish(false, true,false);
                            } else {
                                LogPrinter.logInfo("image_viewer_touch","cccccc");
                                animateBack(false, true);
                            }
                        } else if (swipeMode == Mode_BOTTOM) {
                            if (Math.abs(tracker.getYVelocity())> dragSpeed) {
                                LogPrinter.logInfo("image_viewer_touch","Mode_BOTTOM aaaaaa");
                                animateFromVelocityY(tracker.getYVelocity());
                            } else if (getContentY() > (BaseConfig.screenHeight / 2)) {
                                LogPrinter.logInfo("image_viewer_touch","Mode_BOTTOM bbbbb");
                                animateFinish(false, false,true);
                            } else {
                                LogPrinter.logInfo("image_viewer_touch","Mode_BOTTOM cccccc");
                                animateBack(false, false);
                            }
                        } else if (swipeMode == Mode_TOP) {
                            if (Math.abs(tracker.getYVelocity()) > dragSpeed) {
                                LogPrinter.logInfo("image_viewer_touch","Mode_TOP aaaaaa");
                                animateFromVelocityY(tracker.getYVelocity());
                            } else if (getContentY() < (-BaseConfig.screenHeight / 2)) {
                                LogPrinter.logInfo("image_viewer_touch","Mode_TOP bbbbb");
                                animateFinish(false, false,false);
                            } else {
                                LogPrinter.logInfo("image_viewer_touch","Mode_TOP cccccc");
                                animateBack(false, false);
                            }
                        }
                        // Last use of this tracker. A new one is obtained when the next swipe is
                        // armed.
                        tracker.recycle();
                        break;
                }
            }
            return super.onTouchEvent(event);
        }

        /**
         * Listeners are removed before cancel because ObjectAnimator.cancel also calls
         * onAnimationEnd. Otherwise a dismissal animation that was cut short would still finish
         * the activity.
         */
        public void cancelPotentialAnimation() {
            if (animator != null) {
                animator.removeAllListeners();
                animator.cancel();
            }
        }

        /**
         * Property setter for the "contentX" animation, which ObjectAnimator finds by name, so
         * renaming it breaks the animations. The value is cut to whole pixels, and invalidate
         * redraws this layout so the shadow follows the content.
         */
        public void setContentX(float value) {
            content.setX((int) value);
            invalidate();
        }

        /**
         * Property setter for "contentY", found by name in the same way.
         */
        public void setContentY(float value) {
            content.setY((int) value);
            invalidate();
        }

        public float getContentX() {
            return content.getX();
        }

        public float getContentY() {
            return content.getY();
        }

        /**
         * Animates the content back to 0 on one axis. With velocity, the 200 ms is scaled by the
         * distance left, so x 540 on width 1080 gives 100 ms. Any result under 100 ms, including
         * the negative ones from an offset above rest, is raised to 100.
         */
        private void animateBack(boolean velocity, boolean horizontal) {
            cancelPotentialAnimation();
            int validVelocity = duration;
            if (horizontal) {
                animator = ObjectAnimator.ofFloat(SwipeLayout.this, "contentX", new float[]{getContentX(), 0});
                if (velocity) {
                    validVelocity = (int) (getContentX() * duration / (float) screenWidth);
                }
            } else {
                animator = ObjectAnimator.ofFloat(SwipeLayout.this, "contentY", new float[]{getContentY(), 0});
                if (velocity) {
                    validVelocity = (int) (getContentY() * duration / (float) BaseConfig.screenHeight);
                }
            }

            if (validVelocity < 100) validVelocity = 100;

            animator.setDuration(validVelocity);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }

        /**
         * Animates the content fully off screen: right to screenWidth, or by isbottom down to
         * screenHeight or up to -screenHeight. With velocity, the duration is scaled by the
         * distance still to cover, so x 270 on width 1080 gives 200 * 810 / 1080 = 150 ms.
         */
        private void animateFinish(boolean velocity, boolean horizontal,boolean isbottom) {

            int validVelocity = duration;

            cancelPotentialAnimation();
            if (horizontal) {
                animator = ObjectAnimator.ofFloat(SwipeLayout.this, "contentX", new float[]{getContentX(), screenWidth});
                if (velocity) {
                    validVelocity = (int) (duration * (screenWidth - getContentX()) / screenWidth);
                }
            } else {
                if (isbottom) {
                    animator = ObjectAnimator.ofFloat(SwipeLayout.this, "contentY", new float[]{getContentY(), BaseConfig.screenHeight});
                    if (velocity) {
                        validVelocity = (int) (duration * (BaseConfig.screenHeight - getContentY()) / BaseConfig.screenHeight);
                    }
                } else {
                    animator = ObjectAnimator.ofFloat(SwipeLayout.this, "contentY", new float[]{getContentY(), -BaseConfig.screenHeight});
                    if (velocity) {
                        // For an upward exit, the distance left is the height plus the negative y,
                        // so y -480 on 1920 gives 200 * 1440 / 1920 = 150 ms.
                        validVelocity = (int) (duration * (BaseConfig.screenHeight + getContentY()) / BaseConfig.screenHeight);
                    }
                }
            }

            if (validVelocity < 100) validVelocity = 100;

            animator.setDuration(validVelocity);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This check keeps a second finish from running once the activity is already
                    // closing. swipeFinished must be set before finish so the override removes the
                    // background and skips the exit transition.
                    if (!mActivity.isFinishing()) {
                        swipeFinished = true;   //是否结束activity
                        if (mActivity instanceof ImageViewerActivity) {
                            ((ImageViewerActivity) mActivity).setFinishedBySwipe(true);
                        }
                        mActivity.finish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            animator.start();
        }


        /**
         * Projects where a horizontal fling would put the content after 200 ms, then chooses
         * finish or back. A rightward fling returns only if both the current and the projected x
         * are left of half the width: with width 1080, x 100 and velocity 6000 the projection is
         * 1300, so it finishes. A leftward fling finishes only if both are past half: x 700 with
         * velocity -6000 projects to -500, so it returns.
         */
        private void animateFromVelocity(float velocity) {
            if (velocity > 0) {
                if (getContentX() < (screenWidth / 2) && velocity * duration / 1000f + getContentX() < (screenWidth / 2)) {
                    animateBack(false, true);
                } else {
                    animateFinish(true, true,false);
                }
            } else {
                if (getContentX() > (screenWidth / 2) && velocity * duration / 1000f + getContentX() > (screenWidth / 2)) {
                    animateFinish(false, true,false);
                } else {
                    animateBack(true, true);
                }
            }

        }
        /**
         * Applies the same projection on the vertical axis against half of
         * BaseConfig.screenHeight. A downward fling returns only if both the current and the
         * projected y are above that line. With height 1920, y 200 and velocity 4000 the
         * projection is 200 + 800 = 1000, past 960, so it finishes downward.
         */
        private void animateFromVelocityY(float velocity) {
            if (velocity > 0) {
                if (getContentY() < ( BaseConfig.screenHeight / 2) && velocity * duration / 1000f + getContentY() < (BaseConfig.screenHeight / 2)) {
                    animateBack(false, false);
                } else {
                    // velocity>0 is true in this branch, so the exit is downward.
                    animateFinish(true, false,velocity>0);
                }
            } else {
                // An upward fling finishes when the content is above the -height/2 line now or
                // is projected to pass it. velocity > 0 is false here, so it leaves upward.
                if (getContentY() < (-BaseConfig.screenHeight / 2) || velocity * duration / 1000f + getContentY() < (-BaseConfig.screenHeight / 2)) {
                    animateFinish(false, false,velocity>0);
                } else {
                    // From a negative y the scaled duration comes out negative and is raised to
                    // 100 ms.
                    animateBack(true, false);
                }
            }

        }

        /**
         * Called from finish after a swipe dismissal. The view leaves this layout, but the field
         * still refers to it.
         */
        public void hideLayer() {
            removeView(backgroundLayer);
        }
    }
}
