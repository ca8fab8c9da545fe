/*
 * Resolves a touch to the character under it and acts only if a ClickableSpan covers that
 * character. It highlights the span on down and runs it on up. Every other event returns false, so
 * the TextView's own click handling still runs. One shared instance is created on first use.
 */
package com.sina.app.weiboheadline.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理文字中链接（ClickableSpan）的点击：点在链接上时执行链接，其余触摸不拦截、不滚动，
 * 交给 TextView 自己的点击监听。
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    private static ClickableMovementMethod instance;

    public static ClickableMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        // Moves and cancels are not handled, so this method never scrolls the text.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        // Converts view coordinates into layout coordinates. For example, x = 50 with 10 px of
        // total left padding and no scroll gives 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        // With no link under the touch, any old highlight is cleared and the touch passes through.
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        // If several spans cover the offset, only the first one returned is highlighted or
        // clicked.
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        }
        return true;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }
}
