/*
 * Callback contract for animating a recycler item's view holder out or in, each offered with and
 * without a ViewPropertyAnimatorListener argument.
 */
package com.sina.app.weiboheadline.mainfeed.animation.animator.listener;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

public interface ItemAnimatorCallback {
    void animateOut(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
    void animateOut(RecyclerView.ViewHolder holder);
    void animateIn(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
    void animateIn(RecyclerView.ViewHolder holder);
}
