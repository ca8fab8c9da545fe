/*
 * A MovableButton bound to a Cate. setSection copies the name and the selected and new flags onto
 * the button. getSection writes the button's current index and selected state back into that same
 * Cate, so reading sections after a drag gives the displayed order. The listener setters keep just
 * one input mode: a touch listener clears the click listeners, and a click listener clears the
 * touch listener.
 */
package com.sina.app.weiboheadline.view.shuffle;

import android.content.Context;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.ui.model.Cate;

/**
 * Movable button showing a cate.
 */
public class SectionMovableButton extends MovableButton<Cate> {

    public SectionMovableButton(Context context) {
        super(context);
    }

    @Override
    public Cate getSection() {
        // Mutates the shared Cate; for example, a button now at index 3 sets order to 3.
        section.order = getIndex();
        section.isSelected = selected;
        return section;
    }

    @Override
    public MovableButton duplicate() {
        // The copy shares the same Cate object and is sized from ShuffleDesk's button dimensions.
        // It copies the section and the current flag only, not the fixed flag.
        SectionMovableButton button = new SectionMovableButton(getContext());
        button.setLayoutParams(new RelativeLayout.LayoutParams(ShuffleDesk.buttonWidth, ShuffleDesk.buttonHeight));
        button.setSection(section);
        button.setIsCurrent(isCurrent());
        return button;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public void setSection(Cate section) {
        this.section = section;
        setTitle(section.cate_name);
        setSelected(section.isSelected);
        setNew(section.isNew);

    }

    @Override
    public void setNew(boolean isNew) {
        super.setNew(isNew);
        // Needs section already assigned; setSection stores it before calling this.
        section.isNew = isNew;
    }

    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        // Fixed buttons never get the touch listener and lose long click, but their click listener
        // stays.
        if (!isFixed()) {
            super.setOnTouchListener(touchListener);
            super.setOnLongClickListener(null);
            super.setOnClickListener(null);
        } else {
            super.setOnLongClickListener(null);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        super.setOnLongClickListener(longClickListener);
        super.setOnTouchListener(null);
    }


    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        super.setOnTouchListener(null);
    }
}
