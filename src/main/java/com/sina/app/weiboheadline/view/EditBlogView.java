/*
 * Keeps positions in the input outside emotion images. adjustSelectionIndex clamps an index to the
 * text length and moves it past any ImageSpan it falls inside. correctPosition and
 * getInsertPosition return the same result.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 微博、评论的输入框。表情以 ImageSpan 显示，光标落在表情中间时，插入和删除的位置要挪到表情之后。
 */
public class EditBlogView extends EditText {

    public EditBlogView(Context context) {
        super(context);
    }

    public EditBlogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditBlogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 把位置限制在文字范围内，落在表情中间的挪到该表情末尾
     */
    public int adjustSelectionIndex(int index) {
        Editable text = getText();
        if (index < 0) {
            return 0;
        }
        if (index > text.length()) {
            return text.length();
        }
        // Spans are collected once at the original index, and only a position strictly inside one
        // moves; for span [3,7), 5 becomes 7 while 3 and 7 stay.
        for (ImageSpan span : text.getSpans(index, index, ImageSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (start < index && index < end) {
                index = end;
            }
        }
        return index;
    }

    public int correctPosition(int index) {
        return adjustSelectionIndex(index);
    }

    public int getInsertPosition(int index) {
        return adjustSelectionIndex(index);
    }
}
