/*
 * A RelativeLayout used as a root view; each of its three constructors stores the Context and then
 * calls initHandler, whose body is empty, so construction adds no children or behaviour beyond the
 * base layout.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sina.app.weiboheadline.manager.UninterestedManager;
import com.sina.app.weiboheadline.widget.TopToastView;

public class ActivityMainTabRootView extends RelativeLayout {

	private static final String TAG = ActivityMainTabRootView.class.getSimpleName();

	private Context context;
	private TopToastView toastView;
	/**
	 * Fetched from UninterestedManager.getInstance() when the view is created, before any
	 * constructor body runs.
	 */
	private UninterestedManager uninterestedManager = UninterestedManager.getInstance();

	public ActivityMainTabRootView(Context context) {
		super(context);
		this.context = context;
		initHandler(context);
	}

	public ActivityMainTabRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initHandler(context);
	}

	public ActivityMainTabRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initHandler(context);
	}

	private void initHandler(Context context){
	}
}
