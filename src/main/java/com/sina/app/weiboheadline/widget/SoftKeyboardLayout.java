/*
 * RelativeLayout that stores the left, top and right system window insets for callers of getInsets
 * and, on API 20 and above, lets only the bottom inset reach its own inset handling.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public class SoftKeyboardLayout extends RelativeLayout{

    public SoftKeyboardLayout(Context context) {
        super(context);
    }

    public SoftKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            this.insets[0] = insets.getSystemWindowInsetLeft();
            this.insets[1] = insets.getSystemWindowInsetTop();
            this.insets[2] = insets.getSystemWindowInsetRight();
            // Passes on insets with left, top and right set to 0 and the bottom kept.
            insets = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        }
        return insets;
    }

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        // Both branches defer to the superclass; only API 20 and above also record the values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            this.insets[0] = insets.left;
            this.insets[1] = insets.top;
            this.insets[2] = insets.right;
            return super.fitSystemWindows(insets);
        } else {
            return super.fitSystemWindows(insets);
        }
    }

    /**
     * Index 3 is never written and stays 0; getInsets returns this array itself, so callers see
     * later updates.
     */
    private int[] insets = new int[4];

    public final int[] getInsets() {
        return insets;
    }
}
