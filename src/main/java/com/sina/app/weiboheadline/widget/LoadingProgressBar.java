/*
 * Determinate progress bar from 0 to 100 whose background and progress drawables come from styled
 * attributes, each cleared when its attribute is absent.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.sina.app.weiboheadline.R;

public class LoadingProgressBar extends ProgressBar {

    private int backgroundRes = 0;
    private int progressRes = 0;

    public LoadingProgressBar(Context context) {
        super(context);
        applyDrawables();
    }

    public LoadingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingProgressBar,
                defStyleAttr, 0);
        if (a != null) {
            // Index 1 is the background and index 0 the progress drawable, following the
            // LoadingProgressBar styleable order.
            backgroundRes = a.getResourceId(1, 0);
            progressRes = a.getResourceId(0, 0);
            a.recycle();
        }
        applyDrawables();
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyDrawables() {
        // A resource id of 0 means the attribute was absent, so any default drawable is removed.
        if (backgroundRes > 0) {
            setBackgroundDrawable(getResources().getDrawable(backgroundRes));
        } else {
            setBackgroundDrawable(null);
        }
        if (progressRes > 0) {
            setProgressDrawable(getResources().getDrawable(progressRes));
        } else {
            setProgressDrawable(null);
        }
        // With a maximum of 100, progress values read as percentages.
        setMax(100);
        setIndeterminate(false);
    }

    public synchronized void updateProgress(int progress) {
        setProgress(progress);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Forces a redraw after every progress change.
        invalidate();
    }
}
