/*
 * Draws the image inside the padded box, clipped to an oval when oval is set, then strokes a
 * border along the same box when the border width is above zero.
 */
package com.sina.app.weiboheadline.widget.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可裁成椭圆（头像多为圆形）并带描边的 ImageView。
 */
public class RoundedImageView extends ImageView {

    private boolean oval;
    private float borderWidth;
    /**
     * Stroke only, black until setBorderColor.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on each draw because the border inset below changes it.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (oval) {
            clipPath.reset();
            clipPath.addOval(bounds, Path.Direction.CW);
            canvas.save();
            // The clip covers only the image; the border is drawn after restore, so it is not
            // clipped.
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        // A stroke is centred on its path, so insetting by half the width keeps it inside the box:
        // a 4-pixel border is inset 2 and covers the outer 4 pixels.
        if (borderWidth > 0) {
            // 描边画在边界以内
            bounds.inset(borderWidth / 2, borderWidth / 2);
            if (oval) {
                canvas.drawOval(bounds, borderPaint);
            } else {
                canvas.drawRect(bounds, borderPaint);
            }
        }
    }
}
