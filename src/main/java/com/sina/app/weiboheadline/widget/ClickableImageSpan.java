/*
 * An ImageSpan built from a Drawable whose subclasses must supply an onClick handler taking the
 * clicked View.
 */
package com.sina.app.weiboheadline.widget;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

public abstract class ClickableImageSpan extends ImageSpan {
    public ClickableImageSpan(Drawable b) {
        super(b);
    }

    public abstract void onClick(View widget);
}
