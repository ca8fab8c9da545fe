/*
 * Scales a view through a chain of scale values, spending 200 ms on each value, starting from its
 * original size and pivoting on its centre. applyTransformation maps overall progress onto one
 * step and interpolates linearly between that step's start and end scales. initialize records the
 * pivot, so it must run before the first frame.
 */
package com.sina.app.weiboheadline.animation;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

/**
 *
 * 分阶段的缩放动画
 */

public class StepScaleAnimation extends ScaleAnimation {

    /**
     * 每一段的动画时间
     */
    private final long stepDuration = 200;

    /**
     * 各阶段的缩放数值;首尾与原始尺寸1.0衔接
     */
    private float[] scales;

    private float pivotX, pivotY;

    public StepScaleAnimation(boolean fillAfter, float... scales) {
        super(1.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.scales = scales;
        if (this.scales != null) {
            setDuration(this.scales.length * stepDuration);
            setFillAfter(fillAfter);
        }
    }

    public StepScaleAnimation(float... scales) {
        this(true, scales);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (scales == null) {
            super.applyTransformation(interpolatedTime, t);
        } else {
            int size = scales.length;

            // Example with scales {1.2, 0.9} at progress 0.75: realValue is 1.5, so realIndex 1
            // and fraction 0.5 give 1.05, halfway from 1.2 to 0.9. The realIndex == size branch is
            // reached only at progress 1.0. There the fraction is 0, so the scale equals the last
            // value.
            float realValue = size * interpolatedTime;
            int realIndex = (int) realValue;
            interpolatedTime = realValue - realIndex;
            float smallValue, bigValue;
            if (realIndex == 0) {
                smallValue = 1f;
                bigValue = scales[realIndex];
            } else if (realIndex == size) {
                smallValue = scales[realIndex - 1];
                bigValue = 1f;
            } else {
                smallValue = scales[realIndex - 1];
                bigValue = scales[realIndex];
            }
            float value = smallValue + ((bigValue - smallValue) * interpolatedTime);
            t.getMatrix().setScale(value, value, pivotX, pivotY);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = width / 2;
        pivotY = height / 2;
    }
}
