/*
 * Image view whose touch handling runs only while one of two static switches is on; every instance
 * shares the same switches.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 看图页的图片视图。两个开关由看图页按标题栏的显隐设置：都关着时图片不响应触摸，
 * 触摸交给外层（翻页、点按切换标题栏）。
 */
public class TouchImageView extends ImageView {

    /**
     * 旧看图页：标题栏收起后打开
     */
    public static boolean mEnable = false;
    /**
     * 看图页：进入图片页时打开
     */
    public static boolean touchEnabled = false;

    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With both switches off, super is not called, and returning false lets the parent handle
        // the touch.
        return (mEnable || touchEnabled) && super.onTouchEvent(event);
    }
}
