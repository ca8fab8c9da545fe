package com.sina.app.weiboheadline.mainfeed.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades the feed list of each page while the pager slides: the page in the middle is opaque, a
 * page one width away is transparent. Pages without a view of listViewId are left as they are.
 */
public class FeedPageTransformer implements ViewPager.PageTransformer {
    private final int listViewId;

    public FeedPageTransformer(int listViewId) {
        this.listViewId = listViewId;
    }

    @Override
    public void transformPage(View page, float position) {
        View listView = page.findViewById(listViewId);
        if (listView == null) {
            return;
        }
        if (position <= -1 || position >= 1) {
            listView.setAlpha(0);
        } else {
            listView.setAlpha(1 - Math.abs(position));
        }
    }
}
