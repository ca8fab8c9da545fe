/*
 * A ScrollView that passes its current vertical scroll offset to a listener each time the
 * framework calls computeScroll while drawing. The listener therefore sees positions during drags
 * and flings, and may get the same value more than once.
 */
package com.sina.app.weiboheadline.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ProfileScrollView extends ScrollView {

	public ProfileScrollView(Context context) {
		this(context,null);
	}
	
	public ProfileScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ProfileScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private ScrollListener scrollListener;
	
	public void setOnScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// No listener set means scrolling only runs the default behaviour.
		if(scrollListener!=null) {
			scrollListener.onScrollChanged(getScrollY());
		}
	}
	
	public interface ScrollListener {
		public void onScrollChanged(int scrollY);
	}
}
