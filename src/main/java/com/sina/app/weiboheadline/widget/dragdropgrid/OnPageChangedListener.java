/*
 * Callback that receives the grid and the index of the newly shown page.
 */
package com.sina.app.weiboheadline.widget.dragdropgrid;

/**
 * @category 页面切换触发接口
 */
public interface OnPageChangedListener {
    public void onPageChanged(PagedDragDropGrid pagedDragDropGrid, int newPageIndex);
}
