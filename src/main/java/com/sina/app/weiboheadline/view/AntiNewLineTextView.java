/*
 * Replaces its text with a copy that has explicit line breaks whenever the measured content width
 * changes. setMText stores the source text and resets the cached width. onMeasure then breaks that
 * source character by character with the view's paint and measures again. Text set through setText
 * alone is not rebroken.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按字符排满每一行的 TextView：系统按单词折行时，中英文混排的标题会提前换行、右边参差不齐，
 * 这里用 setMText 设置的文字在测量时按可用宽度逐字断行。
 */
public class AntiNewLineTextView extends TextView {

    private CharSequence mText;
    /**
     * The content width that the current breaks were made for; -1 forces a new break on the next
     * measure.
     */
    private int brokenWidth = -1;

    public AntiNewLineTextView(Context context) {
        super(context);
    }

    public AntiNewLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AntiNewLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMText(CharSequence text) {
        mText = text;
        brokenWidth = -1;
        // The text shows without breaks until the next measure pass breaks it.
        setText(text);
    }

    public void setLineSpacingDP(int dp) {
        // Converts dp to pixels; for example, 4 dp at density 3 adds 12 px between lines.
        setLineSpacing(dp * getResources().getDisplayMetrics().density, 1.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width leaves out compound padding and drawables, giving the area the text actually
        // uses.
        int width = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Comparing with brokenWidth stops the setText below from breaking the text again on every
        // later pass.
        if (mText != null && width > 0 && width != brokenWidth) {
            brokenWidth = width;
            setText(breakLines(mText.toString(), getPaint(), width));
            // A second measure is needed because the broken text can have more lines and therefore
            // a different height.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    static String breakLines(String text, TextPaint paint, float width) {
        StringBuilder sb = new StringBuilder();
        // Carriage returns are dropped, and the limit of -1 keeps trailing empty strings, so
        // "ab\n" splits into "ab" and "" and the final newline survives.
        String[] paragraphs = text.replace("\r", "").split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            String line = paragraphs[p];
            int start = 0;
            while (start < line.length()) {
                // breakText returns how many characters from start fit in width; for example, 10
                // characters with 4 fitting per line give lines of 4, 4 and 2.
                int count = paint.breakText(line, start, line.length(), true, width, null);
                // Taking at least one character keeps the loop moving when even a single glyph is
                // wider than width.
                if (count <= 0) {
                    count = 1;
                }
                sb.append(line, start, start + count);
                start += count;
                if (start < line.length()) {
                    sb.append('\n');
                }
            }
            if (p < paragraphs.length - 1) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
