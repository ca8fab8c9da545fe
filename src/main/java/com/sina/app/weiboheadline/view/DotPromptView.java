/*
 * Draws a small filled dot ringed by a stroke, and sizes itself to fit that dot plus padding. The
 * constructor sets up the fill and stroke paints and a default radius from density-scaled values.
 * The setters change the stroke colour, the stroke width or the radius, then call invalidate so
 * that the next onDraw uses the new value. onMeasure and onDraw both read the same radius field,
 * so the measured box and the drawn circle stay in step.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.utils.DisplayUtils;

/**
 * 带描边的圆点提示View
 */
public class DotPromptView extends View {
    /**
     * fillPaint has no setter, so its colour is fixed once the constructor has run; only
     * strokePaint and radius can be changed afterwards.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public DotPromptView(final Context context) {
        this(context, null);
    }

    public DotPromptView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotPromptView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // In the layout editor the constructor stops here, so both paints keep their defaults and
        // radius stays 0, which measures to just the padding.
        if (isInEditMode()) {
            return;
        }

        final int fillColor = getResources().getColor(R.color.color_primary_orange);
        final int strokeColor = getResources().getColor(R.color.WHITE);
        final float strokeWidth = DisplayUtils.dpToPx(1.0f);
        final float radius = DisplayUtils.dpToPx(3.0f);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);

        // The local variable shadows the field, so this explicit assignment is what stores the
        // default radius.
        this.radius = radius;
    }

    public void setStrokeColor(final int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeWidth(final float strokeWidthPixel) {
        strokePaint.setStrokeWidth(strokeWidthPixel);
        invalidate();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    /**
     * 设置半径
     *
     * @param radiusPixel
     */
    public void setRadius(final float radiusPixel) {
        radius = radiusPixel;
        invalidate();
    }

    public float getRadius() {
        return radius;
    }

    /**
     * 绘制这个view
     *
     * @param canvas
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        final int paddingLeft = getPaddingLeft();
        // The circle's bounding box starts at the top-left padding corner, so the centre is offset
        // by radius on each axis. Right and bottom padding matter only when measuring.
        final float cy = getPaddingTop() + radius;
        final float cx = radius + paddingLeft;
        float outerRadius = radius;
        // A stroke is centred on its path, so drawing it at radius minus half its width keeps its
        // outer edge on radius. With radius 6 and stroke 2, the ring sits at 5 and covers 4 to 6,
        // and the fill at 6 - 2 = 4 meets its inner edge. A zero or negative width leaves
        // outerRadius equal to radius, which skips the stroke below.
        if (strokePaint.getStrokeWidth() > 0.0f) {
            outerRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        // A fully transparent fill is not drawn.
        if (fillPaint.getAlpha() > 0) {
            canvas.drawCircle(cx, cy, radius - strokePaint.getStrokeWidth(), fillPaint);
        }

        if (outerRadius != radius) {
            canvas.drawCircle(cx, cy, outerRadius, strokePaint);
        }
    }

    /**
     * 计算宽度和高度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int measuredWidth = measureWidth(widthMeasureSpec);
        final int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureWidth(final int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;

        if (specMode == MeasureSpec.EXACTLY)//相当于我们设置为MATCH_PARENT或者精确值

        {
            result = specSize;

        } else {

            // 先设置为我们所要显示的大小

            result = (int) (getPaddingLeft() + getPaddingRight() + 2 * radius);

            // The desired width is truncated to an int: padding 0 and radius 3.5 give 7. AT_MOST
            // caps it at the parent's limit, e.g. min(7, 5) = 5, while UNSPECIFIED keeps 7.
            if (specMode == MeasureSpec.AT_MOST)

            {
                result = Math.min(result, specSize);

            }

        }

        return result;

    }

    private int measureHeight(final int measureSpec) {

        int specMode = MeasureSpec.getMode(measureSpec);

        int specSize = MeasureSpec.getSize(measureSpec);

        int result = 0;

        if (specMode == MeasureSpec.EXACTLY)//相当于我们设置为MATCH_PARENT或者精确值

        {

            result = specSize;

        } else

        {

            // Height mirrors measureWidth but uses top and bottom padding, so with equal padding
            // on all sides the view is square.
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom());

            if (specMode == MeasureSpec.AT_MOST)

            {

                result = Math.min(result, specSize);

            }

        }

        return result;

    }

}
