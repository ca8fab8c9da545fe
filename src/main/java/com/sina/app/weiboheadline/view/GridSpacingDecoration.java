/*
 * Item decoration that adds left and top gaps between RecyclerView items. The two-int constructor
 * sets a fixed two-column layout. The context constructor picks horizontal, vertical or grid
 * spacing by orientation. Only the gaps between items get offsets, never the outer edges.
 */
package com.sina.app.weiboheadline.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int leftSpacing;
    private int topSpacing;
    private int orientation;
    private boolean fixedTwoColumns;

    /**
     * Fixed two-column mode: odd positions get a left gap, and every item after the first row gets
     * a top gap. Position 3 gets both.
     */
    public GridSpacingDecoration(int leftSpacing, int topSpacing) {
        this.leftSpacing = leftSpacing;
        this.topSpacing = topSpacing;
        this.fixedTwoColumns = true;
    }

    /**
     * orientation: LinearLayoutManager.HORIZONTAL（项与项左右留间距）、VERTICAL（上下留间距），
     * 其他值为网格（列与列、行与行之间都留间距，列数取自 GridLayoutManager）
     */
    public GridSpacingDecoration(Context context, int orientation, int spacing) {
        // fixedTwoColumns stays false, so getItemOffsets always uses getOffsets for this instance.
        this.orientation = orientation;
        this.leftSpacing = spacing;
        this.topSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!fixedTwoColumns) {
            getOffsets(outRect, parent.getChildPosition(view), parent);
            return;
        }
        // span count is 2;
        if (parent.getChildPosition(view) % 2 != 0) {
            outRect.left = leftSpacing;
        }

        if (parent.getChildPosition(view) != 0 && parent.getChildPosition(view) != 1) {
            outRect.top = topSpacing;
        }

    }

    /**
     * Grid example with 3 spans: position 4 gets a left gap because 4 % 3 is not 0, and a top gap
     * because 4 >= 3. Any other layout manager counts as one span, so only the top gap applies,
     * from position 1 on.
     */
    private void getOffsets(Rect outRect, int position, RecyclerView parent) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            if (position > 0) {
                outRect.left = leftSpacing;
            }
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            if (position > 0) {
                outRect.top = topSpacing;
            }
        } else {
            int spanCount = 1;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            }
            if (position % spanCount != 0) {
                outRect.left = leftSpacing;
            }
            if (position >= spanCount) {
                outRect.top = topSpacing;
            }
        }
    }
}
