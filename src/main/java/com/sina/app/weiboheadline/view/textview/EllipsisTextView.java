/*
 * A TextView that, after every text change, waits for the next layout pass and, if the last line
 * was ellipsized, rewrites the text to end at the ellipsis point followed by a configurable
 * string. setText adds a one-shot global layout listener, and that listener passes the finished
 * Layout to ensureEllipsis. ensureEllipsis then sets the shortened text and notifies the optional
 * EllipsisListener.
 */
package com.sina.app.weiboheadline.view.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class EllipsisTextView extends TextView {
    private static final String TAG = EllipsisTextView.class.getName();
    /**
     * Appended at the cut point; setEllips changes it for later rewrites only, and the spannable
     * subclass also subtracts its length.
     */
    protected String ellipsis = "...";
    protected EllipsisListener listener;

    public EllipsisTextView(Context context) {
        super(context);
    }

    public EllipsisTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsisTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EllipsisTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The layout is not ready straight after setText, so the check waits for the next global
        // layout; the setText call inside ensureEllipsis adds another listener in turn.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean attached = true;

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so each setText triggers exactly
                // one check.
                ViewTreeObserver obs = getViewTreeObserver();
                // removeOnGlobalLayoutListener exists from API 16; older versions only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
                Layout layout = getLayout();
                if (layout != null) {
                    ensureEllipsis(layout);
                }
            }
        });
    }

    // Replaces the system ellipsis on the last line with the custom ellipsis string
    protected void ensureEllipsis(Layout layout) {
        int lineCount = layout.getLineCount();
        int last = lineCount -1;
        int ellCount = layout.getEllipsisCount(last);
        // A zero count means the text fits, so nothing is set and no further listener is added,
        // which ends the setText and layout cycle.
        if (ellCount != 0) {
            final String str = getText().toString();
            // The ellipsis start is relative to its own line; adding the last line's start
            // offset makes it an offset into the whole text, e.g. 40 + 12 = 52.
            int ellStart = layout.getEllipsisStart(last);
            // On a single line the line start is 0, so the offset already covers the whole text.
            if (lineCount > 1) {
                int start = layout.getLineStart(last);
                ellStart += start;
            }

            // toString drops any spans, so the rewritten text is plain.
            CharSequence replace = str.substring(0, ellStart);
            StringBuilder newText = new StringBuilder().append(replace).append(ellipsis);
            setText(newText.toString());
            if(listener != null) {
                listener.onEllipsis();
            }
        }
    }

    public void setEllips(String ellipsis) {
        this.ellipsis = ellipsis;
    }

    public void setOnEllipsisListener(EllipsisListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the text has been replaced by its shortened form.
     */
    public interface EllipsisListener {
        void onEllipsis();
    }
}
