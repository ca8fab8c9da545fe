/*
 * An ImageSpan that centers its drawable on the vertical middle of the line's text, not on the
 * baseline.
 */
package com.sina.app.weiboheadline.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {


    public VerticalCenterImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // The sum of the descent line and the ascent line, with ascent negative. For y = 100,
        // ascent = -40 and descent = 10, this is 170, whose half (85) is the text's middle.
        int fontHeight = y + fmPaint.descent + y + fmPaint.ascent;
        // Subtracting half the drawable height centers it. With a bottom of 30, transY is 85 - 15
        // = 70, so the image spans from 70 to 100.
        int transY = fontHeight / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
