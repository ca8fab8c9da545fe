/*
 * A plain LinearLayout built from XML attributes; it implements View.OnClickListener, but its
 * onClick is empty, so no click has any effect.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CardAttentionView extends LinearLayout implements View.OnClickListener{

    public CardAttentionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {

    }
}
