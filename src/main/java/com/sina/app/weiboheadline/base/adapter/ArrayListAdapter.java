/*
 * Keeps a RecyclerView adapter's rows in a public ArrayList with helpers to change it; none of
 * them notify, so callers must call the notify methods themselves.
 */
package com.sina.app.weiboheadline.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<T> items = new ArrayList<>();

    public void addAll(List<T> itemList) {
        items.addAll(itemList);
    }

    public void addAll(int position, List<T> itemList) {
        items.addAll(position, itemList);
    }

    public void clear() {
        items.clear();
    }

    public void insert(int index, T item) {
        items.add(index, item);
    }

    public void remove(T item) {
        items.remove(item);
    }

    public void removeAt(int index) {
        items.remove(index);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    public void setItems(List<T> objects) {
        items.clear();
        items.addAll(objects);
    }

    public int getSize() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

    /**
     * An inner, non-static class, so it is built from within an adapter instance, as
     * HeaderFooterAdapter does for its header and footer views.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {

        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
