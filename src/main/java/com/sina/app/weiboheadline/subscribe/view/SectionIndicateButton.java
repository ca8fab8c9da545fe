/*
 * Provides a placeholder button, drawn with the indicator background, that
 * ShuffleCard.addIndicator adds hidden when showIndicator is set. It carries no section:
 * getSection and duplicate return null, so clone also returns null. Calls to setNew and to the
 * listener setters are ignored.
 */
package com.sina.app.weiboheadline.subscribe.view;

import android.content.Context;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.subscribe.model.Cate;

public class SectionIndicateButton extends MovableButton<Cate>{

    @Override
    public Object clone() {
        return  this.duplicate();
    }

    public SectionIndicateButton(Context context) {
        super(context);
        contentView.setBackgroundResource(R.drawable.corner_round_shuffle_indicate_btn_bg);
    }

    @Override
    public Cate getSection() {
        return null;
    }

    @Override
    public void setSection(Cate section) {

    }

    @Override
    public MovableButton duplicate() {
        return null;
    }

    @Override
    public void setNew(boolean isNew) {

    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {

    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {

    }

    @Override
    public void setOnClickListener(OnClickListener l) {

    }
}
