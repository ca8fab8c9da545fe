/*
 * HeaderFooterAdapter over AccountWeibo items. getCardType selects the view type and
 * BaseWeiboView.createCardView builds the view with the stored context. Binding hands the shared
 * SwipeListView to the view and passes the item, 7 and fieldId to bindWeibo.
 */
package com.sina.app.weiboheadline.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sina.app.weiboheadline.base.adapter.ArrayListAdapter;
import com.sina.app.weiboheadline.base.adapter.HeaderFooterAdapter;
import com.sina.app.weiboheadline.ui.model.AccountWeibo;
import com.sina.app.weiboheadline.view.BaseWeiboView;
import com.sina.app.weiboheadline.widget.SwipeListView;

public class WeiboAdapter extends HeaderFooterAdapter<AccountWeibo>{
    protected SwipeListView swipeListView;
    protected Context context;
    protected String fieldId = "999999";

    public WeiboAdapter(SwipeListView swipeListView, Context context){
        this.swipeListView = swipeListView;
        this.context = context;
    }
    @Override
    public int getItemType(int position) {
        return items.get(position).getCardType();
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseWeiboView view = BaseWeiboView.createCardView(context, viewType);
        return new ArrayListAdapter.SimpleViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Any exception while binding is caught with nothing logged, and the row's visibility is
        // left as it was, so it keeps showing whatever it showed before.
        try{
            BaseWeiboView view = (BaseWeiboView) viewHolder.itemView;
            view.setSwipeListView(swipeListView);
            view.bindWeibo(items.get(position), 7, fieldId);
        } catch (Exception e) {}
    }
}
