/*
 * Lets HeaderFooterAdapter hand off its item rows: type, holder creation and binding, each given a
 * position with any header already subtracted.
 */
package com.sina.app.weiboheadline.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface AdapterDelegate {

    int getItemType(int position);
    RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);
    void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
