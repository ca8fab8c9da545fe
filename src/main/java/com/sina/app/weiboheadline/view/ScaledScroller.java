/*
 * A Scroller that multiplies every startScroll duration by a settable scale. This slows scrolls
 * down or speeds them up.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {

    /**
     * Default 1.0 leaves durations as they are. For example, scale 2.0 turns 250 ms into 500 ms,
     * and the result is truncated to an int.
     */
    private double scale = 1.0;

    public ScaledScroller(Context context) {
        super(context);
    }

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * scale));
    }
}
