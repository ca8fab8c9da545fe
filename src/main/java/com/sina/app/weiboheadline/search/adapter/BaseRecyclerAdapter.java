package com.sina.app.weiboheadline.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a plain item list. Subclasses create the holders and bind each item;
 * a tap on a row reaches the OnItemClickListener with the row's position and item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Activity activity;
    protected final Context context;
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public BaseRecyclerAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, T data, int position);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(holder, getItem(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                if (onItemClickListener != null && clicked != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, clicked, getItem(clicked));
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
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

    public void addAll(List<T> list) {
        items.addAll(list);
    }

    public void addAll(int position, List<T> list) {
        items.addAll(position, list);
    }
}
