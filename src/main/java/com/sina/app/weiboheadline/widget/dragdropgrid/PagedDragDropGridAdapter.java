/*
 * Contract a paged drag-and-drop grid relies on for its layout, page contents and item views.
 * Mutations come in three kinds: swapping two items within a page, moving an item to a
 * neighbouring page, and deleting an item.
 */
package com.sina.app.weiboheadline.widget.dragdropgrid;

import android.view.View;

/**
 * @category 分页拖拽网格适配器接口类
 */

public interface PagedDragDropGridAdapter {

    public int rowCount();
    public int columnCount();
    public int pageCount();
    public int deleteDropZoneLocation();

    static final int
        TOP = 1,
        BOTTOM = 2;

    /**
     * Negative, so it cannot clash with a real count or width.
     */
    static final int AUTOMATIC = -1;

    public int getPageWidth(int pageNumber);
    public int itemCountInPage(int pageNumber);
    public Object getItemAt(int pageNumber,int index);
    public View view(int pageNumber, int index);
    /**
     * Both indexes refer to positions in the same page.
     */
    public void swapItems(int pageNumber, int index,int index2);

    /**
     * Unlike the other methods, the item index comes before the page number here.
     */
    public void moveItemToPreviousPage(int index, int currentPageNumber);
    public void moveItemToNextPage(int index, int currentPageNumber);
    public void deleteItem(int pageNumber,int index);

    public boolean showRemoveDropZone();
    public boolean disableZoomAnimationsOnChangePage();
    public void printLayout();

}
