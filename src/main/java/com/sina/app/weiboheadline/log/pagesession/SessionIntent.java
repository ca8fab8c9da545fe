/*
 * Intent subclass that carries a luicode as the "luicode" extra. The one-argument constructor
 * turns null into an empty string and also keeps the value in a field. The class-target
 * constructor and setTarget store the value as given, and setTarget returns this for chaining.
 */
package com.sina.app.weiboheadline.log.pagesession;

import android.content.Context;
import android.content.Intent;

import com.sina.app.weiboheadline.utils.StringUtils;

public class SessionIntent extends Intent {
	
	private String luicode; 

	public SessionIntent(String luicode) {
		super();
		this.luicode = StringUtils.nullToEmpty(luicode);
		this.putExtra("luicode", this.luicode);
	}

	public SessionIntent() {
		this("");
	}

	public SessionIntent(Context packageContext, Class<?> cls, String luicode) {
		super(packageContext, cls);
		this.putExtra("luicode", luicode);
	}

	public SessionIntent(Context packageContext, Class<?> cls) {
		super(packageContext, cls);
	}

	/**
	 * 用于代替Intent setClass(Context packageContext, Class<?> cls)
	 * 需要把luicode存下来
	 */
	public Intent setTarget(Context packageContext, Class<?> cls, String luicode) {
		super.setClass(packageContext, cls);
		this.putExtra("luicode", luicode);
		return this;
	}
	
}
