/*
 * A MovableButton with a fixed background that carries no Cate. The getter and duplicate return
 * null and the setters do nothing. Every listener setter is empty, so the button never reacts to
 * touch, click or long click.
 */
package com.sina.app.weiboheadline.view.shuffle;

import android.content.Context;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.ui.model.Cate;

public class SectionIndicateButton extends MovableButton<Cate> {

	public SectionIndicateButton(Context context) {
		super(context);
		buttonView.setBackgroundResource(R.drawable.cate_list101);
	}
	
	@Override
	public void setSection(Cate section) {}

	@Override
	public Cate getSection() {
		return null;
	}

	@Override
	public void setNew(boolean isNew) {}

	@Override
	public MovableButton duplicate() {
		return null;
	}

	/**
	 * Delegates to duplicate, so it also returns null.
	 */
	@Override
	public Object clone() {
		return duplicate();
	}
	
	@Override
	public void setOnLongClickListener(OnLongClickListener longClickListener) {}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {}

	@Override
	public void setOnTouchListener(OnTouchListener touchListener) {}
}
