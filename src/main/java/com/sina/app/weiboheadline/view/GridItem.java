/*
 * Builds its image and text children in code, stacked vertically and centred, and setChecked keeps
 * both in step with the selected state.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 兴趣格子的一项：上图下字。选中时图片不透明、文字高亮，未选中时变淡。
 */
public class GridItem extends LinearLayout {
    /**
     * Opaque orange in ARGB.
     */
    private static final int COLOR_CHECKED = 0xFFFF8200;

    private final ImageView imageView;
    private final TextView textView;

    public GridItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts unchecked, so a new item stays dimmed until setChecked(true) is called.
        setChecked(false);
    }

    public void setImgResId(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setChecked(boolean checked) {
        // setSelected lets state-list backgrounds follow the checked state.
        setSelected(checked);
        imageView.setAlpha(checked ? 1f : 0.5f);
        textView.setTextColor(checked ? COLOR_CHECKED : Color.GRAY);
    }
}
