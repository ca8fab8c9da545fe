/*
 * Holds one row's views and caches findViewById results by id in a SparseArray, so each found id
 * is searched in the row only once; the typed finders and setText all go through that cache.
 */
package com.sina.app.weiboheadline.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder
        extends RecyclerView.ViewHolder {

    private Context context;
    private SparseArray<View> views;
    private View itemRoot;

    public BaseViewHolder(Context context, View itemView) {

        super(itemView);
        this.context = context;
        views = new SparseArray<View>();
        itemRoot = itemView;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findCachedView(int resId) {

        View view = views.get(resId);
        // A missing id caches null, which reads as a miss again, so it is searched for on each
        // call.
        if (null == view) {

            view = itemView.findViewById(resId);
            views.put(resId, view);
        }

        return (T) view;
    }

    public View findView(int resId) {

        return findCachedView(resId);
    }

    public TextView findTextView(int resId) {

        return (TextView) findView(resId);
    }

    public ImageView findImageView(int resId) {

        return (ImageView) findView(resId);
    }

    public BaseViewHolder setText(int viewId, String value) {

        // A missing id or a view that is not a TextView fails here; returning this lets calls be
        // chained.
        TextView view = findCachedView(viewId);
        view.setText(value);
        return this;
    }

    public View getItemRoot() {

        return itemRoot;
    }
}
