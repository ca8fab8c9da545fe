/*
 * Static helpers for the arc layout. They resolve a measured size from a measure spec, turn a
 * radius and an angle into x and y offsets, and work out how much room a gravity leaves around a
 * position. Two flags record whether the running API level is at least 17 or 21.
 */
package com.sina.app.weiboheadline.view.arclayout;

import android.os.Build;
import android.view.Gravity;
import android.view.View.MeasureSpec;

class LayoutUtils {

    // region: Fields

    static final boolean HAS_API_17 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    static final boolean HAS_API_21 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    // endregion

    // region: Constructors

    private LayoutUtils() {}

    // endregion

    // region: Static Methods

    static int measureSize(int measureSpec, int contentSize) {
        final int size;
        // AT_MOST caps the content size by the spec, so content 300 with AT_MOST 200 gives 200.
        // EXACTLY ignores the content, and UNSPECIFIED or any other mode returns the content size.
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.AT_MOST:
                size = Math.min(contentSize, MeasureSpec.getSize(measureSpec));
                break;
            case MeasureSpec.EXACTLY:
                size = MeasureSpec.getSize(measureSpec);
                break;
            default:
            case MeasureSpec.UNSPECIFIED:
                size = contentSize;
                break;
        }

        return size;
    }

    /**
     * Turns polar into cartesian x: radius 100 at 60 degrees gives 100 * cos 60° = 50.
     */
    static float offsetX(float radius, float degree) {
        return (float) (radius * Math.cos(Math.toRadians(degree)));
    }

    /**
     * Uses the same angle convention for y: radius 100 at 90 degrees gives 100 and at 270 degrees
     * gives -100.
     */
    static float offsetY(float radius, float degree) {
        return (float) (radius * Math.sin(Math.toRadians(degree)));
    }

    // Horizontal extent available around the given position for the gravity.
    static int horizontalGravityOffset(int gravity, int constraintWidth, int contentWidth) {
        final int offset;
        // LEFT yields the room on the far side of the position and RIGHT the room before it.
        // Centered, and any other horizontal gravity, takes twice the nearer side so the extent is
        // symmetric. With constraintWidth 400 and contentWidth 100 the three cases give 300, 100
        // and min(100, 300) * 2 = 200.
        switch(gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                offset = constraintWidth - contentWidth;
                break;
            case Gravity.RIGHT:
                offset = contentWidth;
                break;
            default:
            case Gravity.CENTER_HORIZONTAL:
                offset = Math.min(contentWidth, constraintWidth - contentWidth) * 2;
                break;
        }

        return offset;
    }

    // Vertical extent available around the given position for the gravity.
    static int verticalGravityOffset(int gravity, int constraintHeight, int contentHeight) {
        final int offset;
        // Applies the same rule vertically: TOP yields the space below, BOTTOM the space above,
        // and anything else twice the nearer side. For example, 600 and 150 give 450, 150 and 300.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                offset = constraintHeight - contentHeight;
                break;
            case Gravity.BOTTOM:
                offset = contentHeight;
                break;
            default:
            case Gravity.CENTER_VERTICAL:
                offset = Math.min(contentHeight, constraintHeight - contentHeight) * 2;
                break;
        }

        return offset;
    }

    // endregion

}
