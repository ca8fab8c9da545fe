package com.sina.app.weiboheadline.mainfeed.widget.animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the feed card list: cards fade out when removed (not interested) and fade in
 * when added.
 */
public class CardItemAnimator extends DefaultItemAnimator {
}
