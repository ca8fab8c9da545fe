package com.sina.app.weiboheadline.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 描述: 夸张的动画效果
 */
public class DramaticFadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        // Pages one width or more to the left are hidden and parked one page width left.
        if (position <= -1) { // (-Infinity,-1]
            // This page is way off-screen to the left.
            page.setAlpha(0);
            page.setX(-pageWidth);
        } else if (position <= 1) { // (-1,1]
            // At exactly 1 the page sits at its normal place with alpha 0.
            if (position == 1) {
                page.setTranslationX(0);
                page.setAlpha(1-Math.abs(position));
            } else {
                page.setAlpha(1-Math.abs(position));
                // Cancels most of the pager's slide so pages overlap, keeping 30 px per unit of
                // position. Example: width 1080, position 0.5 gives -540 + 15 = -525.
                page.setTranslationX(-position * pageWidth + 30 * position);
            }
        } else { // (1,+Infinity)
            // This page is way off-screen to the right.
            page.setAlpha(0);
            page.setX(pageWidth);
        }
    }
}
