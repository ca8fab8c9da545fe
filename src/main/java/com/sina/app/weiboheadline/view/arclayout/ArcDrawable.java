/*
 * Draws a path, computed by an Arc from a radius and the drawable's bounds, filled with an
 * anti-aliased paint of a chosen color. The path is rebuilt whenever the bounds, the arc or the
 * radius change, while setColor, setAlpha and setColorFilter only touch the paint. Intrinsic width
 * and height come from the arc for the current radius.
 */
package com.sina.app.weiboheadline.view.arclayout;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 使用Arc类计算Path, 并绘制该Path的Drawable.
 */
public class ArcDrawable extends Drawable {

    // region: Fields

    private Arc arc;
    private int radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays null until setBounds, setArc or setRadius builds it; draw paints whatever path is
     * current.
     */
    private Path path = null;

    // endregion

    // region: Constructors

    public ArcDrawable(Arc arc, int radius, int color) {
        this.arc = arc;
        this.radius = radius;
        this.paint.setColor(color);
    }

    // endregion

    // region: Public Methods

    public void setArc(Arc arc) {
        this.arc = arc;
        refreshPath();
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        refreshPath();
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Rebuilds the path from the new edges so the shape follows every size change.
        buildPath(left, top, right, bottom);
    }

    // endregion

    // region Override Methods

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha can lower the paint's alpha.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return arc.computeWidth(radius);
    }

    @Override
    public int getIntrinsicHeight() {
        return arc.computeHeight(radius);
    }

    // endregion

    // region: Protected Methods

    protected void refreshPath() {
        // Reuses the stored bounds so a new arc or radius reshapes the path without waiting for
        // new bounds.
        final Rect bounds = getBounds();
        buildPath(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    protected void buildPath(int left, int top, int right, int bottom) {
        this.path = arc.computePath(radius, left, top, right, bottom);
    }

    // endregion

}
