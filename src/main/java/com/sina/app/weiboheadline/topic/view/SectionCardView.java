/*
 * A FrameLayout that inflates a section header layout into itself and shows a caller-supplied
 * label in its name TextView.
 */
package com.sina.app.weiboheadline.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sina.app.weiboheadline.R;

public class SectionCardView extends FrameLayout {

    TextView nameView;

    public SectionCardView(Context context) {
        super(context);
        initView();
    }

    public SectionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SectionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so nameView is set before setSectionText can run; the
     * inflated layout becomes a child of this view.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.item_contacts_list_section, this);
        nameView = (TextView) findViewById(R.id.tv_name_group);
    }

    public void setSectionText(String text) {
        nameView.setText(text);
    }
}
