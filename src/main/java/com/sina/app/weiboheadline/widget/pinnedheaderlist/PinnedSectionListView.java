/*
 * After the list draws its rows, dispatchDraw draws an extra copy of the current section header
 * over the top, found by searching back from the first visible row for a row of a pinned view
 * type. The copy is pushed up as the next header scrolls under it, and a shadow can be drawn below
 * it.
 */
package com.sina.app.weiboheadline.widget.pinnedheaderlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题吸顶的 ListView：当前分组的标题固定画在列表顶端，下一个分组标题上来时把它顶出去。
 * 适配器实现 PinnedSectionListAdapter，由它说明哪种视图类型是分组标题。
 */
public class PinnedSectionListView extends ListView {

    /**
     * 分组标题的适配器接口：isItemViewTypePinned(viewType) 为 true 的视图类型吸顶
     */
    public interface PinnedSectionListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private boolean shadowVisible = true;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private final int shadowHeight;
    private View pinnedView;
    /**
     * View type of pinnedView; a header of the same type reuses it as the convert view, otherwise
     * the adapter builds a new one.
     */
    private int pinnedType = -1;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shadowHeight = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    /**
     * Added list headers wrap the adapter, so the section adapter is the one inside.
     */
    private ListAdapter getSectionAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    /**
     * Positions are in the wrapped adapter; any outside its range, such as footer rows, are not
     * sections.
     */
    private boolean isSection(ListAdapter adapter, int position) {
        return position >= 0 && position < adapter.getCount()
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getSectionAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        // Removing list header rows gives an adapter position; while a list header row is on top
        // nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0) {
            return;
        }
        int section = first;
        while (section >= 0 && !isSection(adapter, section)) {
            section--;
        }
        // Nothing is pinned above the first section, or when the top row is the header itself and
        // not yet scrolled past the padding.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }

        int type = adapter.getItemViewType(section);
        View view = adapter.getView(section, type == pinnedType ? pinnedView : null, this);
        pinnedView = view;
        pinnedType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The copy is never added as a child, so it is measured at the padded width and laid out
        // at the origin, then drawn through a translated canvas.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        view.layout(0, 0, width, height);

        // 下一个分组标题进入顶端区域时，把吸顶的标题往上推
        int offset = 0;
        // Only the first header below the top row can push: with a 60-pixel pinned header and the
        // next header 40 pixels below the padding, offset is -20.
        for (int i = 1; i < getChildCount(); i++) {
            if (isSection(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < height) {
                    offset = top - height;
                }
                break;
            }
        }

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, width, height + (shadowVisible ? shadowHeight : 0));
        view.draw(canvas);
        if (shadowVisible) {
            shadow.setBounds(0, height, width, height + shadowHeight);
            shadow.draw(canvas);
        }
        canvas.restore();
    }
}
