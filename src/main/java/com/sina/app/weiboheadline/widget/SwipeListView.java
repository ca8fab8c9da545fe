/*
 * RecyclerView with a vertical LinearLayoutManager and ListView-style calls on top: visible
 * positions, selection, smooth scroll with offset and duration, dividers and scroll listeners. One
 * header and one footer view are remembered here and handed to the adapter whenever it is a
 * HeaderFooterAdapter, whether they were added before or after setAdapter. Edit mode is only a
 * flag plus a check-change callback that item views read and call. Positions reported here are
 * adapter positions, with headers included.
 */
package com.sina.app.weiboheadline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;

/**
 * 卡片列表：RecyclerView，另带 ListView 式的位置、头尾视图和滚动接口，以及编辑（勾选）模式。
 * 头尾视图交给 HeaderFooterAdapter；在 setAdapter 之前加的，在 setAdapter 时交过去。
 */
public class SwipeListView extends RecyclerView {

    /**
     * 最近一次请求相关推荐的卡片位置（BaseCardView 读写）
     */
    public int selectedPosition = -1;

    /**
     * Edit mode flag; isSwipeEnabled returns the same value.
     */
    private boolean editing;
    private int rightViewWidth;
    private OnCheckChangeListener onCheckChangeListener;
    /**
     * Kept so setAdapter can hand the header and footer to an adapter set later.
     */
    private View headerView;
    private View footerView;
    /**
     * The current divider decoration. setDivider removes it before adding a new one, so dividers
     * never stack.
     */
    private ItemDecoration divider;

    public interface OnCheckChangeListener {
        void onCheckChanged(View view, boolean checked);
    }

    /**
     * 以本列表为参数回调的滚动监听
     */
    public static abstract class SwipeScrollListener extends RecyclerView.OnScrollListener {

        public void onScrollStateChanged(SwipeListView view, int scrollState) {
        }

        public void onScrolled(SwipeListView view, int dx, int dy) {
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The casts require the listener to be added to a SwipeListView; on any other
            // RecyclerView they throw ClassCastException.
            onScrollStateChanged((SwipeListView) recyclerView, newState);
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onScrolled((SwipeListView) recyclerView, dx, dy);
        }
    }

    /**
     * Same contract as SwipeScrollListener under another name.
     */
    public static abstract class OnScrollListener extends SwipeScrollListener {
    }

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // setSelectionFromTop and the smooth scroller rely on this vertical linear layout.
        setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The adapter is installed first. Header and footer are added only if it has none yet, so
        // setting the same adapter again does not duplicate them.
        super.setAdapter(adapter);
        if (adapter instanceof HeaderFooterAdapter) {
            HeaderFooterAdapter hfAdapter = (HeaderFooterAdapter) adapter;
            if (headerView != null && !hfAdapter.hasHeader()) {
                hfAdapter.addHeader(headerView);
            }
            if (footerView != null && !hfAdapter.hasFooter()) {
                hfAdapter.addFooter(footerView);
            }
        }
    }

    @Override
    public ArrayListAdapter getAdapter() {
        // Callers get an ArrayListAdapter; any other adapter type makes this cast throw.
        return (ArrayListAdapter) super.getAdapter();
    }

    private HeaderFooterAdapter getHeaderFooterAdapter() {
        Adapter adapter = super.getAdapter();
        // Header and footer calls do nothing when the adapter is not a HeaderFooterAdapter.
        return adapter instanceof HeaderFooterAdapter ? (HeaderFooterAdapter) adapter : null;
    }

    public void addHeaderView(View view) {
        headerView = view;
        HeaderFooterAdapter adapter = getHeaderFooterAdapter();
        if (adapter != null) {
            // Removes the old header first, so there is at most one.
            adapter.removeHeader();
            adapter.addHeader(view);
        }
    }

    public void removeHeaderView() {
        headerView = null;
        HeaderFooterAdapter adapter = getHeaderFooterAdapter();
        if (adapter != null) {
            adapter.removeHeader();
        }
    }

    public void addFooterView(View view) {
        footerView = view;
        HeaderFooterAdapter adapter = getHeaderFooterAdapter();
        if (adapter != null) {
            adapter.removeFooter();
            adapter.addFooter(view);
        }
    }

    public int getHeaderViewsCount() {
        HeaderFooterAdapter adapter = getHeaderFooterAdapter();
        return adapter == null ? 0 : adapter.getHeaderCount();
    }

    public int getFooterViewsCount() {
        HeaderFooterAdapter adapter = getHeaderFooterAdapter();
        return adapter == null ? 0 : adapter.getFooterCount();
    }

    /**
     * 第一个子视图的位置（含头视图），没有子视图时为 -1
     */
    public int getFirstVisiblePosition() {
        if (getChildCount() == 0) {
            return NO_POSITION;
        }
        // Uses the first attached child, which may be only partly on screen.
        return getChildAdapterPosition(getChildAt(0));
    }

    public int getLastVisiblePosition() {
        if (getChildCount() == 0) {
            return NO_POSITION;
        }
        return getChildAdapterPosition(getChildAt(getChildCount() - 1));
    }

    public int getTotalItemCount() {
        // Counts every adapter row, headers and footers included.
        Adapter adapter = super.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    public int getCount() {
        return getTotalItemCount();
    }

    public void setSelection(int position) {
        setSelectionFromTop(position, 0);
    }

    public void setSelectionFromTop(int position, int y) {
        LayoutManager layoutManager = getLayoutManager();
        // Offset y is honored only with a LinearLayoutManager; otherwise the position is just
        // scrolled into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, y);
        } else {
            scrollToPosition(position);
        }
    }

    /**
     * 平滑滚动，使 position 项的顶端停在离列表顶端 offset 处，用时约 duration 毫秒
     */
    public void smoothScrollToPositionFromTop(int position, final int offset, final int duration) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // Aligns the target's top with the list's top before the offset is added.
                return SNAP_TO_START;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Adding offset moves the stopping point down: a positive offset leaves the item
                // that many pixels below the list top.
                return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + offset;
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The max avoids dividing by zero before layout. The speed is in milliseconds per
                // pixel: a duration of 300 over a 1500 px list gives 0.2 ms/px, so one list height
                // takes about 300 ms. A duration of 0 or less keeps the default speed.
                int height = Math.max(getHeight(), 1);
                return duration > 0 ? (float) duration / height : super.calculateSpeedPerPixel(displayMetrics);
            }
        };
        // The scroller needs its target before startSmoothScroll.
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    public void scrollToPositionWithOffset(int position, int offset, int duration) {
        // This scrolls smoothly; setSelectionFromTop jumps instead.
        smoothScrollToPositionFromTop(position, offset, duration);
    }

    /**
     * 与 ListView 相同：为 false 时子视图不能获得焦点，行本身接收点击
     */
    public void setItemsCanFocus(boolean itemsCanFocus) {
        if (!itemsCanFocus) {
            // Only false is acted on; true leaves the current focusability unchanged.
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * 行与行之间画一条 height 像素高、颜色为 colorRes 的分隔带
     */
    public void setDivider(int colorRes, final int height) {
        if (divider != null) {
            removeItemDecoration(divider);
        }
        final android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(getResources().getColor(colorRes));
        divider = new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Reserves height pixels under every row, the last one included.
                outRect.set(0, 0, 0, height);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // The band starts below the child's bottom margin and spans the list width
                    // inside its padding.
                    int top = child.getBottom() + ((LayoutParams) child.getLayoutParams()).bottomMargin;
                    c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
                }
            }
        };
        addItemDecoration(divider);
    }

    /**
     * ListView 式的滚动监听；回调中的 AbsListView 参数为 null，状态值与 RecyclerView 的相同
     */
    public void setOnScrollListener(final AbsListView.OnScrollListener listener) {
        // Each call adds another listener; earlier ones stay registered.
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                listener.onScrollStateChanged(null, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Rebuilds ListView's onScroll arguments: the first position, the attached child
                // count as the visible count, and the total rows including headers and footers.
                int first = getFirstVisiblePosition();
                int visibleCount = getChildCount();
                listener.onScroll(null, first, visibleCount, getTotalItemCount());
            }
        });
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public void setRightViewWidth(int rightViewWidth) {
        this.rightViewWidth = rightViewWidth;
    }

    /**
     * 编辑模式下卡片显示勾选框，点卡片即勾选
     */
    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isSwipeEnabled() {
        return editing;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.onCheckChangeListener = listener;
    }

    public void setItemChecked(View view, boolean checked) {
        // Passes a check toggle from an item view to the listener; nothing is stored here.
        if (onCheckChangeListener != null) {
            onCheckChangeListener.onCheckChanged(view, checked);
        }
    }
}
