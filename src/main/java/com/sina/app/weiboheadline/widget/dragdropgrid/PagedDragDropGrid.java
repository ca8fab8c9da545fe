/*
 * Lays out adapter views as pages set side by side, each one view width wide, in a grid of equal
 * cells sized by the first child. addChildViews rebuilds both the children and the per-page lists,
 * which measure and layout then read. While dragging is on, every touch is taken from the cells: a
 * press picks up a cell of currentPage, and each cell it passes over trades places with it in the
 * page list and in the adapter.
 */
package com.sina.app.weiboheadline.widget.dragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @category 分页拖拽网格
 * 按适配器的页和格子排列各项（每页一屏宽，页与页横向排开）；行数、列数为 AUTOMATIC 时按格子大小算。
 * 可拖拽时按住一格拖到另一格上，两格交换，并由适配器的 swapItems 记下。
 */
public class PagedDragDropGrid extends ViewGroup {

    private PagedDragDropGridAdapter adapter;
    /**
     * Set only by notifyDataSetChanged; setAdapter keeps the previous value.
     */
    private boolean dragEnabled;
    /**
     * 每页各格的 View，按显示顺序
     */
    private final List<List<View>> pages = new ArrayList<List<View>>();
    private int currentPage = 0;
    private View draggedView;
    /**
     * -1 while no cell is held; otherwise the held cell's index in the current page's list, moved
     * along with each swap.
     */
    private int draggedIndex = -1;
    /**
     * Offset of the press from the held cell's left and top, so the cell keeps its grab point
     * under the finger.
     */
    private float downX;
    private float downY;

    public PagedDragDropGrid(Context context) {
        super(context);
    }

    public PagedDragDropGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagedDragDropGridAdapter adapter) {
        this.adapter = adapter;
        addChildViews();
    }

    /**
     * 按适配器重建各格；dragEnabled 为 true 时可拖拽排序
     */
    public void notifyDataSetChanged(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        addChildViews();
    }

    /**
     * Views are added in page order, so child 0 is the first item of the first page and sets the
     * size of every cell.
     */
    private void addChildViews() {
        removeAllViews();
        pages.clear();
        if (adapter == null) {
            return;
        }
        for (int page = 0; page < adapter.pageCount(); page++) {
            List<View> items = new ArrayList<View>();
            for (int i = 0; i < adapter.itemCountInPage(page); i++) {
                View view = adapter.view(page, i);
                items.add(view);
                addView(view);
            }
            pages.add(items);
        }
        requestLayout();
    }

    private int itemWidth() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
    }

    private int itemHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    /**
     * An AUTOMATIC column count fits as many cells as the width holds, at least one: width 720
     * with 160-pixel cells gives 4.
     */
    private int columns(int width) {
        int columns = adapter == null ? PagedDragDropGridAdapter.AUTOMATIC : adapter.columnCount();
        if (columns == PagedDragDropGridAdapter.AUTOMATIC) {
            int itemWidth = itemWidth();
            columns = itemWidth > 0 ? Math.max(1, width / itemWidth) : 1;
        }
        return columns;
    }

    /**
     * An AUTOMATIC row count is items over columns rounded up: 10 items in 4 columns need 3 rows.
     */
    private int rows(int itemCount, int columns) {
        int rows = adapter == null ? PagedDragDropGridAdapter.AUTOMATIC : adapter.rowCount();
        if (rows == PagedDragDropGridAdapter.AUTOMATIC) {
            rows = (itemCount + columns - 1) / columns;
        }
        return rows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Free height lets each child report its natural size, which becomes the cell size.
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int columns = columns(width);
        int rows = 0;
        for (List<View> items : pages) {
            rows = Math.max(rows, rows(items.size(), columns));
        }
        int height = rows * itemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int itemWidth = itemWidth();
        int itemHeight = itemHeight();
        int columns = columns(width);
        // 一行的格子在页内居中
        int left = (width - columns * itemWidth) / 2;
        for (int page = 0; page < pages.size(); page++) {
            List<View> items = pages.get(page);
            for (int i = 0; i < items.size(); i++) {
                // With width 720, 4 cells of 160 and a centring margin of 40, item 5 of page 1
                // lands at x 720 + 40 + 160 = 920, in row 1.
                int x = page * width + left + (i % columns) * itemWidth;
                int y = getPaddingTop() + (i / columns) * itemHeight;
                items.get(i).layout(x, y, x + itemWidth, y + itemHeight);
            }
        }
    }

    /**
     * 落点所在格的序号（当前页内），不在任何格上时为 -1
     */
    private int indexAt(float x, float y) {
        if (currentPage >= pages.size()) {
            return -1;
        }
        List<View> items = pages.get(currentPage);
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            // Uses laid-out bounds without drag translation, so the held cell's own slot still
            // hits itself.
            if (x >= item.getLeft() && x < item.getRight() && y >= item.getTop() && y < item.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 可拖拽时格子不再接收点击，触摸全交给拖拽
        return dragEnabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return super.onTouchEvent(event);
        }
        // Cell bounds span all pages in content coordinates, so the scroll offset is added to the
        // touch.
        float x = event.getX() + getScrollX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                draggedIndex = indexAt(x, y);
                // Returning false for a press on no cell means the rest of that gesture is not
                // delivered here.
                if (draggedIndex < 0) {
                    return false;
                }
                draggedView = pages.get(currentPage).get(draggedIndex);
                draggedView.bringToFront();
                downX = x - draggedView.getLeft();
                downY = y - draggedView.getTop();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedView == null) {
                    return false;
                }
                int target = indexAt(x, y);
                if (target >= 0 && target != draggedIndex) {
                    // 与经过的格子交换位置；拖着的那格跟着手指
                    Collections.swap(pages.get(currentPage), draggedIndex, target);
                    // The adapter gets the same swap, so its data order matches the order on
                    // screen.
                    adapter.swapItems(currentPage, draggedIndex, target);
                    draggedIndex = target;
                    requestLayout();
                }
                // Keeps the grab point under the finger whichever slot the cell now sits in: grab
                // offset 10, finger at 150 and cell left 100 give 40, so the cell is drawn at 140.
                draggedView.setTranslationX(x - downX - draggedView.getLeft());
                draggedView.setTranslationY(y - downY - draggedView.getTop());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedView != null) {
                    // Dropping clears the translation, and the layout pass puts the cell into the
                    // slot it was swapped into.
                    draggedView.setTranslationX(0);
                    draggedView.setTranslationY(0);
                }
                draggedView = null;
                draggedIndex = -1;
                requestLayout();
                return true;
            default:
                return true;
        }
    }
}
