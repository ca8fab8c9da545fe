/*
 * Holds a card's background drawable resource, defaulting to the card view background.
 */
package com.sina.app.weiboheadline.mainfeed.card;

import com.sina.app.weiboheadline.R;

public class CardBackground {

    int backgroundRes = R.drawable.card_view_bg;

    public int getBackgroundRes() {
        return backgroundRes;
    }

}
