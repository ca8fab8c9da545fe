/*
 * Binds a draggable button to one Cate and keeps the button's selected state, new flag and title
 * in step with it. setSection pushes the Cate into the view, and getSection writes the current
 * index and selection back into the Cate before returning it. The touch listener and the click or
 * long-click listeners exclude each other: setting one clears the other.
 */
package com.sina.app.weiboheadline.subscribe.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.subscribe.model.Cate;

public class SectionMovableButton extends MovableButton<Cate> {

    @Override
    public Object clone() {
        return duplicate();
    }

    public SectionMovableButton(Context context) {
        super(context);
    }

    @Override
    public MovableButton duplicate(){
        SectionMovableButton output= new SectionMovableButton(getContext());
        output.setLayoutParams(new RelativeLayout.LayoutParams(ShuffleDesk.innerWidth,ShuffleDesk.cardHeight));
        // The copy gets the same Cate reference, so changes made through either button reach one
        // section object.
        output.setSection(this.section);
        output.setIsCurrent(this.isCurrent());
        return output;
    }

    @Override
    public Cate getSection() {
        section.order = getIndex();
        section.setSelected(selected);
        return section;
    }

    @Override
    public void setSection(Cate section) {
        this.section = section;
        setSelected(section.isSubscribed());
        setNew(section.isNew());
        setTitle(section.name);
    }

    @Override
    public void setNew(boolean isNew) {
        // section must already be set; setSection ensures this by assigning it before calling
        // setNew.
        super.setNew(isNew);
        section.setNew(isNew);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // A locked button gets no touch listener and loses its long-click listener, while its
        // click listener is left as it was.
        if (!isLocked()){
            super.setOnTouchListener(l);
            super.setOnLongClickListener(null);
            super.setOnClickListener(null);
        }else {
            super.setOnLongClickListener(null);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        super.setOnTouchListener(null);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        super.setOnTouchListener(null);
    }
}
