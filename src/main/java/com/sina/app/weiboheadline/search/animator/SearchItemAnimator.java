/*
 * Extends the default RecyclerView item animator with one-shot listeners: each added listener is
 * called once, when the next item animation finishes, and is then dropped.
 */
package com.sina.app.weiboheadline.search.animator;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以在<code>RecycleView</code>动画结束之后进行一些任务。
 */
public class SearchItemAnimator extends DefaultItemAnimator {

  private List<FinishListener> listeners = new ArrayList<FinishListener>();

  @Override
  public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
    // Copied and cleared before the callbacks run, so a listener that re-adds itself waits for the
    // next finished animation and the list is not changed while it is iterated.
    List<FinishListener> finished = new ArrayList<FinishListener>(listeners);
    listeners.clear();
    for (FinishListener listener : finished) {
      listener.onItemFinished(viewHolder);
    }
  }

  public void addListener(FinishListener listener) {
    listeners.add(listener);
  }

  public interface FinishListener {
    void onItemFinished(RecyclerView.ViewHolder viewHolder);
  }
}
