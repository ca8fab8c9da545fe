/*
 * Cuts the text by the maxLines limit instead of the layout's ellipsis markers, and rebuilds it as
 * a SpannableStringBuilder so styling on the kept part survives. It hooks into the parent's
 * post-layout check by overriding ensureEllipsis.
 */
package com.sina.app.weiboheadline.view.textview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

public class SpannableEllipseTextView extends EllipsisTextView {

    public SpannableEllipseTextView(Context context) {
        super(context);
    }

    public SpannableEllipseTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableEllipseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpannableEllipseTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Cuts the text at the end of the last allowed line, keeping spans
    @Override
    protected void ensureEllipsis(Layout layout) {
        final int maxLine = getMaxLines();
        // Runs only when the text needs more lines than allowed; with 4 lines and maxLines 3, the
        // cut falls at the visible end of line index 2.
        if (layout.getLineCount() > maxLine) {
            CharSequence text = getText();
            int line = maxLine - 1;
            int trim = layout.getLineVisibleEnd(line);
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // The ellipsis length is taken off the visible end so the ellipsis fits: a visible end
            // of 60 with a three-character ellipsis keeps characters 0 to 56.
            sb.append(text.subSequence(0, trim - ellipsis.length())).append(ellipsis);
            setText(sb);
            if (listener != null) listener.onEllipsis();
        }
    }
}
