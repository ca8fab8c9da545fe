package com.sina.app.weiboheadline.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 描述: 淡入淡出
 */
public class FadePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        // Only moves the page. Alpha is left at whatever it was last set to.
        if (position <= -1) { // (-Infinity,-1]
            // This page is way off-screen to the left.
            page.setX(-pageWidth);
        } else if (position <= 1) { // (-1,1]
            // At exactly 1 the page is fully opaque at its normal offset, unlike the fractional
            // branch.
            if (position == 1) {
                page.setTranslationX(0);
                page.setAlpha(1);
            } else {
                // Example: width 1080, position -0.5 gives 540 - 10 = 530, alpha 0.5.
                page.setTranslationX(-position * pageWidth + 20 * position);
                page.setAlpha(1-Math.abs(position));
            }
        } else { // (1,+Infinity)
            // This page is way off-screen to the right.
            page.setAlpha(0);
            page.setX(pageWidth);
        }
    }
}
