package com.sina.app.weiboheadline.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row is a BaseViewHolder inflated from getItemLayout(viewType). Positions index items
 * directly, with no header offset.
 */
public abstract class BaseRecyclerAdapter<T>
        extends RecyclerView.Adapter {

    protected final List<T> items;
    protected final Context context;
    protected LayoutInflater inflater;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds only while holders come from createHolder.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener{
    	void onItemLongClick(View view, int position);
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        // A null list becomes a new empty list. A non-null list is used as is, so outside changes
        // to it show up here.
        this.items = (items == null) ? new ArrayList<T>() : items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {

        final BaseViewHolder holder =
                new BaseViewHolder(context, inflater.inflate(getItemLayout(viewType), parent, false));
        // Listeners are read when a holder is created, so a listener set later only reaches
        // holders created afterwards.
        if (onItemClickListener != null) {
            holder.getItemRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time and may be RecyclerView.NO_POSITION while
                    // the row is being removed.
                    onItemClickListener.onItemClick(holder.getItemRoot(), holder.getLayoutPosition());
                }
            });
        }

        if (onItemLongClickListener != null) {
            holder.getItemRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(holder.getItemRoot(), holder.getLayoutPosition());
                    // Consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

		return holder;
	}

    public void bindHolder(BaseViewHolder holder, int position) {
        T item = items.get(position);
        bindItem(holder, position, item);
    }
    public abstract int getItemLayout(int viewType);

    public abstract void bindItem(BaseViewHolder holder, int position, T item);

    @Override
	public int getItemCount() {
		return items.size();
	}

    public void setOnItemClickListener(final OnItemClickListener listener) {

        this.onItemClickListener = listener;
    }
}
