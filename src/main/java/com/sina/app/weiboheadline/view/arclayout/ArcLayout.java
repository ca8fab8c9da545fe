/*
 * Measures its children with the parent's specs and takes its own size from those specs. In
 * onLayout it computes one radius shared by all children and places the centre of each child on
 * the circle.
 */
package com.sina.app.weiboheadline.view.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子视图沿圆周均匀排开：第 i 个在 90 + i * 360 / 子视图数 度方向上（90 度为正左方，角度增大时顺时针转），
 * 圆心为本视图中心，半径为中心到最大子视图外缘恰好贴边的距离。隐藏的子视图仍占着自己的位置。
 */
public class ArcLayout extends ViewGroup {

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        // GONE children still count toward the largest size and toward the number of slots.
        int maxChild = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            maxChild = Math.max(maxChild, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // For example, in a 200x200 view whose largest child is 40, the centre is (100,100) and
        // the radius 80, so 4 children sit at (20,100), (100,20), (180,100) and (100,180); the
        // radius is 0 when children are larger than the view.
        int radius = Math.max(0, Math.min(centerX, centerY) - maxChild / 2);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            double angle = Math.toRadians(90 + i * 360.0 / count);
            // Subtracting the sine puts 90 degrees on the left and adding the cosine puts 180
            // degrees at the top, which gives the clockwise order.
            int x = centerX - (int) Math.round(radius * Math.sin(angle));
            int y = centerY + (int) Math.round(radius * Math.cos(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }
}
