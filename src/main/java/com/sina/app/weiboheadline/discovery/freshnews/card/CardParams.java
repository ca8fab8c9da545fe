/*
 * Carries what a fresh-news card needs to bind one item: the item, its list position, a view type
 * that defaults to 1, and title and avatar visibility flags that default to true.
 */
package com.sina.app.weiboheadline.discovery.freshnews.card;

import com.sina.app.weiboheadline.discovery.freshnews.detail.model.FreshNewsCardInfo2;

public class CardParams {
    public FreshNewsCardInfo2 item;
    public int position;
    public int viewType = 1;
    public boolean showTitle = true;
    public boolean showAvatar = true;

    /**
     * This constructor delegates first so the flag loop runs, then overwrites viewType. For
     * example, (item, 4, 1) with no flags gives viewType 1 with both flags true.
     */
    public CardParams(FreshNewsCardInfo2 item, int position, int viewType, boolean ... params) {
        this(item, position, params);
        this.viewType = viewType;
    }

    public CardParams(FreshNewsCardInfo2 item, int position, boolean ... params) {
        this.item = item;
        this.position = position;
        // Only the first two varargs are read, in order: index 0 sets showTitle and index 1 sets
        // showAvatar. Any further values are ignored, and an empty list keeps both defaults.
        for (int i = 0; i < params.length; i++) {
            if (i == 0) {
                showTitle = params[0];
            }
            if (i == 1) {
                showAvatar = params[1];
            }
        }
    }
}
