/*
 * Puts an optional header row before the items of an ArrayListAdapter and an optional footer row
 * after them, and sends every other row to the AdapterDelegate methods with the position shifted
 * back past the header. getItemCount, getItemViewType and onBindViewHolder share one layout:
 * header at 0, items next, footer last, and no rows at all while the list is empty. Header and
 * footer get the fixed types 100 and 101 and wrap the given views in SimpleViewHolder; headerCount
 * and footerCount mirror whether each view is set.
 */
package com.sina.app.weiboheadline.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.log.LogPrinter;

public abstract class HeaderFooterAdapter<T> extends ArrayListAdapter<T> implements AdapterDelegate {

    private static final String TAG = "AceHeaderFooterAdapter";

    /**
     * getItemType must avoid these two values, or an item row would be built as a header or
     * footer.
     */
    public static final int HEADER_VIEW_TYPE = 100;
    public static final int FOOTER_VIEW_TYPE = 101;

    //头部View
    private View headerView;
    //底部View
    private View footerView;

    private int headerCount = 0;
    private int footerCount = 0;

    /**
     * 设置头部View
     * @param headerView:需要设置头部View
     */
    public void addHeader(View headerView){
        // A second header only takes the first one's place, so it is not counted again; and an
        // insert is announced only where a row appears, as an empty list shows no header.
        boolean added = this.headerView == null;
        this.headerView = headerView;
        if (added){
            if (!items.isEmpty()){
                notifyItemInserted(0);
            }
            headerCount++;
        }
    }

    /**
     * 获取头部布局
     */
    public View getHeader(){
        return getHeaderCount() == 0 ? null : headerView;
    }

    /**
     * 去除HeaderView
     */
    public boolean removeHeader(){
        if (headerView != null){
            headerView = null;
            notifyItemRemoved(0);
            headerCount--;
            return true;
        }else {
            return false;
        }
    }

    /**
     * 设置底部View
     */
    public void addFooter(View footerView){
        // As in addHeader: a second footer is not counted again, and an empty list shows no
        // footer row to announce.
        boolean added = this.footerView == null;
        this.footerView = footerView;
        if (added){
            if (!items.isEmpty()){
                //这里应该注意角标
                notifyItemInserted(getItemCount() - 1);
            }
            footerCount++;
        }
    }

    /**
     * 去除FooterView
     */
    public boolean removeFooter(){
        if (footerView != null){
            // The footer's row, taken while the footer still counts.
            int position = getItemCount() - 1;
            //直接置空即可
            footerView = null;
            notifyItemRemoved(position);
            footerCount--;
            return true;
        }else {
            return false;
        }
    }

    /**
     * 获取HeaderView的数量
     */
    public int getHeaderCount(){
        return headerCount;
    }

    /**
     * 获取FooterView的数量
     */
    public int getFooterCount(){
        return footerCount;
    }

    public boolean hasHeader(){
        return getHeaderCount() != 0;
    }

    public boolean hasFooter(){
        return getFooterCount() != 0;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items with both views give 5 rows, header 0, items 1 to 3, footer 4; with no
        // items the header and footer are hidden too.
        int size = items.size();
        if (size == 0){
            return 0;
        }
        if (headerView != null){
            size += 1;
        }
        if (footerView != null){
            size += 1;
        }
        LogPrinter.logInfo(TAG, "aceHeaderAdapter count:" + size);
        return size;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null){
            return HEADER_VIEW_TYPE;
        }else if (position == getItemCount() - 1 && footerView != null){
            return FOOTER_VIEW_TYPE;
        }else {
            //该方法拿到的数据已经校正了
            if (headerView != null){
                // Position 2 under a header asks for item 1.
                return getItemType(position - 1);
            }else {
                return getItemType(position);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == HEADER_VIEW_TYPE){
            // The given view itself becomes the row and is made visible, as it may have been
            // hidden.
            headerView.setVisibility(View.VISIBLE);
            holder = new ArrayListAdapter.SimpleViewHolder(headerView);
        }else if (viewType == FOOTER_VIEW_TYPE){
            footerView.setVisibility(View.VISIBLE);
            holder = new ArrayListAdapter.SimpleViewHolder(footerView);
        }else {
            holder = createItemViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // Header and footer rows show their own views and have nothing to bind.
        if (type == HEADER_VIEW_TYPE || type == FOOTER_VIEW_TYPE) {
            return;
        }

        if (headerView != null){
            bindItemViewHolder(holder, position - 1);
        }else {
            bindItemViewHolder(holder, position);
        }
    }
}
