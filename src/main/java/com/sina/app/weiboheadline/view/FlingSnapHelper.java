/*
 * A pager snap helper where any fling moves exactly one item from the item now snapped. The fling
 * direction decides which way it moves; speed does not change the distance. attachToRecyclerView
 * must run before a fling, because onFling reads the stored RecyclerView. startSnapScroll checks
 * the layout manager and builds the scroller. findSnapPosition picks the neighbor of the current
 * snap view.
 */
package com.sina.app.weiboheadline.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Flinging will make it to the next item
 */

public class FlingSnapHelper extends PagerSnapHelper {

    private RecyclerView recyclerView;

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        // Kept so onFling can reach the layout manager and adapter.
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || recyclerView.getAdapter() == null) {
            // Returning false lets the RecyclerView handle the fling normally.
            return false;
        } else {
            return startSnapScroll(layoutManager, velocityX, velocityY);
        }
    }

    private boolean startSnapScroll(@NonNull RecyclerView.LayoutManager layoutManager,
                                    int velocityX, int velocityY) {
        boolean snapped = false;

        // Smooth scrolling to a position needs a layout manager that can report scroll vectors.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return false;
        }

        RecyclerView.SmoothScroller smoothScroller = createSnapScroller(layoutManager);
        if (smoothScroller == null) {
            return false;
        }

        int targetPosition = findSnapPosition(layoutManager, velocityX, velocityY);
        // Returns true only when a scroll to the target actually began.
        if (targetPosition != RecyclerView.NO_POSITION) {
            smoothScroller.setTargetPosition(targetPosition);
            layoutManager.startSmoothScroll(smoothScroller);
            snapped = true;
        }

        return snapped;
    }

    private int findSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY){
        if (layoutManager.getItemCount() == 0) {
            return RecyclerView.NO_POSITION;
        }

        final View currentView = findSnapView(layoutManager);
        if (currentView == null) {
            return RecyclerView.NO_POSITION;
        }

        final int currentPosition = layoutManager.getPosition(currentView);
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        // Uses the axis the layout manager scrolls on. A velocity of zero or below counts as
        // backward.
        boolean forwardDirection;
        if (layoutManager.canScrollHorizontally()) {
            forwardDirection = velocityX > 0;
        } else {
            forwardDirection = velocityY > 0;
        }

        if (forwardDirection) {
            return currentPosition + 1;
        } else {
            // From position 0 this gives -1, the same value as NO_POSITION, so no snap starts and
            // the fling is not handled here.
            return currentPosition - 1;
        }
    }
}
