package com.sina.app.weiboheadline.mainfeed.widget.animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 信息流卡片的动画：插入、删除、移动用默认动画；卡片原地刷新时直接换内容，不做淡入淡出，
 * 免得刷新计数等小改动时整张卡片闪一下。
 */
public class CardItemAnimator extends DefaultItemAnimator {

    public CardItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
