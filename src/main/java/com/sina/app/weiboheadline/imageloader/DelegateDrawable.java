/*
 * Wraps one Glide drawable so it can be swapped in place while the host keeps holding a single
 * Drawable. Drawing, alpha, color filter, opacity and bounds go to the current inner drawable, and
 * the inner drawable's redraw and scheduling requests go back out through this wrapper's own
 * callback. Before setDrawable is called these calls do nothing, and bounds set earlier are
 * applied when a drawable arrives.
 */
package com.sina.app.weiboheadline.imageloader;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A class for delegat wrapping compact drawable
 */
public class DelegateDrawable extends Drawable implements Drawable.Callback {

    private com.bumptech.glide.load.resource.drawable.GlideDrawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (drawable != null) {
            drawable.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        return drawable != null ? drawable.getOpacity() : PixelFormat.UNKNOWN;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    /**
     * Clears the previous drawable's callback so it can no longer trigger redraws, then gives the
     * new one the current bounds; a null argument throws NullPointerException.
     */
    public void setDrawable(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable) {
        if (this.drawable != null) {
            this.drawable.setCallback(null);
        }

        drawable.setCallback(this);
        drawable.setBounds(getBounds());
        this.drawable = drawable;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Invalidates the wrapper itself rather than the inner drawable, so the host redraws
        // whatever holds this wrapper.
        if (getCallback() != null) {
            getCallback().invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (getCallback() != null) {
            getCallback().scheduleDrawable(who, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (getCallback() != null) {
            getCallback().unscheduleDrawable(who, what);
        }
    }
}
