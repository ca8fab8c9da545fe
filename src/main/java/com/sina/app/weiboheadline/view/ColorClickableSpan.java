/*
 * A clickable text span that draws its text in a fixed color with no underline. Clicks are passed
 * on to a View.OnClickListener.
 */
package com.sina.app.weiboheadline.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorClickableSpan extends ClickableSpan {
    private int color;
    private final View.OnClickListener listener;

    public ColorClickableSpan(final View.OnClickListener listener, int color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call sets the default link style first. The color and underline settings then
        // override it.
        super.updateDrawState(ds);
        ds.setColor(color); // set text color
        ds.setUnderlineText(false); // remove underline
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
