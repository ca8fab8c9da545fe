/*
 * Shows a one-time guide overlay for each page and guide type. show looks up a boolean in the
 * "guide" SharedPreferences under the key page_type. On the first call it records the key, then
 * places a dimmed full-screen layer with the guide image over the activity's content view.
 */
package com.sina.app.weiboheadline.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.app.weiboheadline.R;

/**
 * 页面的新手引导：每个页面的每种引导只出现一次，点一下引导层即消失
 */
public class GuideHelper {

    private static final String PREFS_NAME = "guide";

    private final Activity activity;
    private final String key;

    public GuideHelper(Activity activity, String page, int type) {
        this.activity = activity;
        // For example, page "home" with type 2 gives the key "home_2".
        this.key = page + "_" + type;
    }

    public void show() {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(key, false)) {
            return;
        }
        // The flag is saved before the layer appears, so the guide never returns, even if the user
        // leaves without tapping it.
        prefs.edit().putBoolean(key, true).apply();

        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final FrameLayout layer = new FrameLayout(activity);
        // An alpha of 0x99 (153 of 255) dims the page to about 60% black.
        layer.setBackgroundColor(0x99000000);
        ImageView image = new ImageView(activity);
        image.setImageResource(R.drawable.guide_weibo);
        layer.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        layer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is the only thing that removes the layer; until then the layer also takes
                // the taps meant for the page below.
                content.removeView(layer);
            }
        });
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
