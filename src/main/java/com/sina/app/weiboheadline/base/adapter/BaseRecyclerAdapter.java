/*
 * Base for RecyclerView adapters over a List, offering two routes. By default onCreateViewHolder
 * inflates getItemLayout into a BaseViewHolder, and onBindViewHolder reaches bindItem through
 * bindViewHolder and bindHolder. A subclass may instead create and bind its own holders, and then
 * the item click is attached at bind time. In the default route the click and long-click listeners
 * are wired when a holder is created, so setOnItemClickListener must be called before holders
 * exist; list changes do not notify the RecyclerView.
 */
package com.sina.app.weiboheadline.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T>
        extends RecyclerView.Adapter {

    protected final List<T> items;
    protected final Context context;
    protected LayoutInflater inflater;
    protected Activity activity;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The item is fetched first, so position must lie within items.
        bindViewHolder(holder, items.get(position), position);
        // A holder that a subclass makes in its own onCreateViewHolder gets the item click here.
        if (!(holder instanceof BaseViewHolder)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not bind time, so a moved row reports
                    // where it is now; NO_POSITION clicks are dropped. The listener is set anew on
                    // every bind, replacing the previous one.
                    int clicked = holder.getLayoutPosition();
                    if (onItemClickListener != null && clicked != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, clicked, items.get(clicked));
                    }
                }
            });
        }
    }

    /**
     * The default casts to BaseViewHolder, so an adapter with its own holder type must override
     * this.
     */
    public void bindViewHolder(RecyclerView.ViewHolder holder, T data, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Both methods have bodies, so an implementer overrides whichever it needs; the three-argument
     * call forwards to the two-argument one.
     */
    public interface OnItemClickListener<T> {
        default void onItemClick(View view, int position) {
        }

        default void onItemClick(View view, int position, T item) {
            onItemClick(view, position);
        }
    }

    public interface OnItemLongClickListener{
    	void onItemLongClick(View view, int position);
    }

    public BaseRecyclerAdapter(Context context, List<T> items) {
        // A null list becomes a new empty one; any other list is kept by reference, so outside
        // changes to it show in the adapter.
        this.items = (items == null) ? new ArrayList<T>() : items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public BaseRecyclerAdapter(Activity activity) {
        // Starts with an empty list and also keeps the activity.
        this(activity, null);
        this.activity = activity;
    }

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {

        final BaseViewHolder holder =
                new BaseViewHolder(context, inflater.inflate(getItemLayout(viewType), parent, false));
        if (onItemClickListener != null) {
            holder.getItemRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A NO_POSITION click still reaches the listener here, with a null item,
                    // unlike the bind-time route.
                    int clicked = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.getItemRoot(), clicked,
                            clicked == RecyclerView.NO_POSITION ? null : items.get(clicked));
                }
            });
        }

        if (onItemLongClickListener != null) {
            holder.getItemRoot().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(holder.getItemRoot(), holder.getLayoutPosition());
                    // Returning true consumes the long press, so no click follows it.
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
    // An adapter that makes and binds its own holders (onCreateViewHolder, bindViewHolder) needs
    // neither of these two.
    public int getItemLayout(int viewType) {
        return 0;
    }

    public void bindItem(BaseViewHolder holder, int position, T item) {
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getSize() {
        return items.size();
    }

    public void removeAt(int position) {
        items.remove(position);
    }

    /**
     * Replaces the items with list.
     */
    public void addAll(List<T> list) {
        items.clear();
        items.addAll(list);
    }

    public void addAll(int position, List<T> list) {
        items.addAll(position, list);
    }

    @Override
	public int getItemCount() {
		return items.size();
	}

    public void setOnItemClickListener(final OnItemClickListener listener) {

        this.onItemClickListener = listener;
    }
}
