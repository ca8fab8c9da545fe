/*
 * Expands a RelativeLayout vertically by animating its own scaleY from 1 up to a factor large
 * enough to reach the edges, and reports each run to a PreEnterAnimListener. Duration and
 * interpolator come from XML attributes in init and can be replaced through the setters before
 * expanding. expand() measures the target with getFinalScale and stores it in layoutScale, which
 * the two-argument expand later reuses. The animator's listener keeps isAnimating in step and
 * fires onPreOpen and onOpened when a run ends at layoutScale.
 */
package com.sina.app.weiboheadline.article.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.article.util.InterpolatorUtil;

public class PreEnterAnimView extends RelativeLayout implements PreEnterAnimLayout{


    public PreEnterAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreEnterAnimView(Context context, AttributeSet attrs, int defStyleAttr,
                            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr);
    }

    public PreEnterAnimView(Context context) {
        this(context, null);
    }

    public PreEnterAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private PreEnterAnimListener listener;
    private boolean isAnimating = false;


    private int duration;
    private TimeInterpolator interpolator = new LinearInterpolator();
    /**
     * The scale the last expand() measured; it stays 1 until expand() runs, so an earlier
     * two-argument expand animates from 1 to 1.
     */
    private float layoutScale = 1f;
    /**
     * Every expand run waits these 50 ms before scaling begins.
     */
    private long startDelay = 50;

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // Duration defaults to 500 ms and the interpolator code to LINEAR_INTERPOLATOR when the
        // XML does not set them.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.preEnterLayout, defStyle, 0);

        duration = typedArray.getInteger(R.styleable.preEnterLayout_duration, 500);

        int interpolatorType = typedArray.getInteger(R.styleable.preEnterLayout_interpolator, InterpolatorUtil.LINEAR_INTERPOLATOR);

        typedArray.recycle();
        interpolator = InterpolatorUtil.createInterpolator(interpolatorType);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setListener(@NonNull PreEnterAnimListener listener) {
        this.listener = listener;
    }


    /**
     * Returns a scale factor for the default centre pivot that stretches the half-height by the
     * larger of two gaps: from the window top to the view's top, or from the view's bottom to the
     * parent's bottom. half is integer-divided first, so a 201-pixel view gives 100. Example: half
     * 100, top 300, view bottom 500 and parent bottom 1900 give max(400/100, 1500/100) = 15. It
     * needs a laid-out view whose parent is a ViewGroup, and a zero height gives an infinite or
     * NaN scale.
     */
    public float getFinalScale(){
        Rect current = new Rect();
        Rect parent = new Rect();
        float half = getHeight() / 2;
        getGlobalVisibleRect(current);
        ((ViewGroup)getParent()).getGlobalVisibleRect(parent);
        return Math.max((half + current.top) / half, (half + (parent.bottom - current.bottom)) / half);
    }

    @Override
    public void expand() {
        // The scale is measured at each call so it follows the current layout; this overload
        // starts even while a run is going, unlike the other one.
        layoutScale = getFinalScale();
        createExpandAnimator(1, layoutScale, duration, interpolator).start();
    }

    @Override
    public void expand(long duration, @Nullable TimeInterpolator interpolator) {
        // Skipped while a run is under way; the target is whatever the last expand() stored.
        if (!isAnimating) {
            createExpandAnimator(1, layoutScale, duration, interpolator).start();
        }
    }

    /**
     * 设置动画执行时长
     *
     * @param duration 动画执行时长，单位毫秒
     */
    @Override
    public void setDuration(@NonNull int duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("Animators cannot have negative duration: " +
                    duration);
        }
        this.duration = duration;
    }

    /**
     * 设置插补器.
     *
     * @param interpolator 插补器参数
     */
    @Override
    public void setInterpolator(@NonNull TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }



    private ObjectAnimator createExpandAnimator(float start, final float end, long duration,
                                                @Nullable TimeInterpolator interpolator) {
        // Scales this whole layout along with its children; a null interpolator argument falls
        // back to the configured one.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.SCALE_Y, start, end);

        animator.setStartDelay(startDelay);
        animator.setDuration(duration);
        animator.setInterpolator(null == interpolator ? this.interpolator : interpolator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
                if (listener != null) {
                    listener.onAnimationStart();
                    // Both expand paths pass layoutScale as end, so this fires unless layoutScale
                    // changed between creating the animator and its start.
                    if (layoutScale == end) listener.onPreOpen();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                    if (end == layoutScale) listener.onOpened();
                }
            }
        });
        return animator;
    }
}
