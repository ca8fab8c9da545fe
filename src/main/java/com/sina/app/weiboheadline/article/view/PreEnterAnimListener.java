/*
 * Callbacks registered on a PreEnterAnimLayout that mark when the pre-load page may show, when it
 * has opened, and when the animation starts and ends.
 */
package com.sina.app.weiboheadline.article.view;

public interface PreEnterAnimListener {
    /**
     * 预加载页可开始显示
     */
    void onPreOpen();

    /**
     * 预加载页已打开
     */
    void onOpened();

    /**
     * 动画开始
     */
    void onAnimationStart();

    /**
     * 动画结束
     */
    void onAnimationEnd();
}
