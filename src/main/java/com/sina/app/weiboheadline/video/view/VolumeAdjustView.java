/*
 * Draws a horizontal row of filled bars, one per rating unit, each 7 dp wide and 5 dp tall with a
 * 1 dp gap between them. setRating stores the count and invalidates the view, so onDraw redraws
 * the row.
 */
package com.sina.app.weiboheadline.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.app.weiboheadline.utils.DisplayUtils;

public class VolumeAdjustView extends View {

    /**
     * Opaque fill colour in ARGB, applied once in initPaint.
     */
    private int color = 0xff434343;
    private Paint paint;
    private int rating;

    public VolumeAdjustView(Context context) {
        super(context);
        initPaint();
    }

    public VolumeAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    public void setRating(int rating) {
        this.rating = rating;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bar i starts at i times 8 dp, so a rating of 3 fills 0–7, 8–15 and 16–23 dp. A rating of
        // zero or less draws nothing.
        for (int i = 0, offset = 0; i < rating; i++) {
            canvas.drawRect(offset, 0, offset + DisplayUtils.dpToPx(7.0F), DisplayUtils.dpToPx(5.0F), paint);
            offset += DisplayUtils.dpToPx(8.0F);
        }
    }
}
