/*
 * Text bar that slides down from above its own position, can hide itself after SHOW_TIME, and
 * slides back up. Every show or hide first cancels the pending hide and any running animation.
 * outAnim marks the one slide-out that may make the bar invisible, so overlapping calls cannot
 * hide a freshly shown bar.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * 页面顶部的提示条：从顶端滑入，停留一会儿后自动收起。
 * 成功的提示为橙底，失败的为灰底。
 */
public class TopToastView extends TextView {

    /**
     * Milliseconds the bar stays before the automatic hide; ANIM_TIME is the length of each slide.
     */
    private static final long SHOW_TIME = 2000;
    private static final long ANIM_TIME = 300;

    private static final int COLOR_SUCCESS = 0xFFFF8200;
    private static final int COLOR_FAIL = 0xFF8E8E8E;

    private Animation outAnim;

    /**
     * Posted by show when autoHide is true, and removed before every new show or hide, so only the
     * latest timer fires.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide(false);
        }
    };

    public TopToastView(Context context) {
        this(context, null);
    }

    public TopToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(COLOR_SUCCESS);
        setVisibility(INVISIBLE);
    }

    public void setContent(String content) {
        setContent(true, content);
    }

    public void setContent(boolean success, String content) {
        setBackgroundColor(success ? COLOR_SUCCESS : COLOR_FAIL);
        setText(content);
    }

    public void show() {
        show(true, true);
    }

    /**
     * @param anim     是否从顶端滑入
     * @param autoHide 是否停留 SHOW_TIME 后自动收起
     */
    public void show(boolean anim, boolean autoHide) {
        removeCallbacks(hideTask);
        clearAnimation();
        // Forgets any running slide-out, so its end callback no longer hides the bar.
        outAnim = null;
        setVisibility(VISIBLE);
        if (anim) {
            // Slides from one own height above (-1 relative to self) down to its laid-out place.
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(ANIM_TIME);
            startAnimation(in);
        }
        if (autoHide) {
            postDelayed(hideTask, SHOW_TIME);
        }
    }

    public void hide() {
        hide(false);
    }

    /**
     * @param immediately 为 true 时直接隐藏，否则向上滑出
     */
    public void hide(boolean immediately) {
        removeCallbacks(hideTask);
        clearAnimation();
        // A bar that is already hidden, or an immediate request, skips the animation.
        if (immediately || getVisibility() != VISIBLE) {
            setVisibility(INVISIBLE);
            return;
        }
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_TIME);
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the latest slide-out counts. An older one that was ended early or replaced
                // by show leaves the visibility alone.
                if (animation == outAnim) {
                    setVisibility(INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        outAnim = out;
        startAnimation(out);
    }
}
