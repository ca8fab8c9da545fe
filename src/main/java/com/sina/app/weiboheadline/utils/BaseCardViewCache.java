/*
 * Keeps a small static pool of reusable card views per string key, with class-level
 * synchronization so any thread can use it. putCachedView appends a view and, past five entries,
 * drops the oldest. getCachedView hands out and removes the oldest view, and returns null when the
 * key has none.
 */
package com.sina.app.weiboheadline.utils;

import com.sina.app.weiboheadline.view.BaseCardView;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseCardViewCache {

    private static final int maxCachedViewsPerClass = 5;
    private static final HashMap<String, ArrayList<BaseCardView>> cachedViews = new HashMap<>();


    public static synchronized BaseCardView getCachedView(final String key) {
        ArrayList<BaseCardView> cache = cachedViews.get(key);
        if (cache != null && cache.size() > 0) {
            return cache.remove(0);
        }

        return null;
    }

    public static synchronized void putCachedView(final BaseCardView view, final String key) {
        if (!cachedViews.containsKey(key)) {
            cachedViews.put(key, new ArrayList<BaseCardView>());
        }
        final ArrayList<BaseCardView> cache = cachedViews.get(key);
        //只保存5个
        cache.add(view);
        // For example, a sixth put for one key removes index 0, the earliest stored view, leaving
        // five.
        while (cache.size() > maxCachedViewsPerClass) {
            cache.remove(0);
        }
    }
}
