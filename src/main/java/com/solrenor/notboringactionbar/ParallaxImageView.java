/*
 * ImageView that draws its content shifted up by half of a translation value set from outside, so
 * it moves more slowly than the scroll that drives it.
 */
package com.solrenor.notboringactionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ParallaxImageView extends ImageView {

    private int currentTranslation;

    public ParallaxImageView(Context context) {
        super(context);
    }

    public ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentTranslation(int currentTranslation) {
        this.currentTranslation = currentTranslation;
        // invalidate forces a redraw so the new offset shows at once.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore bracket the shift so it does not leak into later drawing on the same
        // canvas.
        canvas.save();
        // Shift the content by half the translation for a parallax effect
        canvas.translate(0, -currentTranslation / 2);
        // With a translation of 101 the content moves by -101 / 2, which Java truncates toward
        // zero to -50 px.
        super.draw(canvas);
        canvas.restore();
    }
}
