package com.sina.app.weiboheadline.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int leftSpacing;
    private int topSpacing;

    public GridSpacingDecoration(int leftSpacing, int topSpacing) {
        this.leftSpacing = leftSpacing;
        this.topSpacing = topSpacing;
    }

    /**
     * Assumes 2 columns. Odd positions (the right column) get left spacing, and every item after
     * the first row gets top spacing.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // span count is 2;
        if (parent.getChildPosition(view) % 2 != 0) {
            outRect.left = leftSpacing;
        }

        if (parent.getChildPosition(view) != 0 && parent.getChildPosition(view) != 1) {
            outRect.top = topSpacing;
        }

    }
}
