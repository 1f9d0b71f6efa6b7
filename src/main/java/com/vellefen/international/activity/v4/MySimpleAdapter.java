package com.vellefen.international.activity.v4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over items of one row layout: rows are inflated once and reused, each with its
 * ViewHolder (kept in the row's tag), and the subclass fills a row in bindView.
 */
public abstract class MySimpleAdapter<T> extends BaseAdapter {
    private final int layoutId;
    private final List<T> items = new ArrayList<>();

    public MySimpleAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public abstract void bindView(View convertView, int position, ViewHolder viewHolder);

    /** The rows to show, in order (the list is copied). */
    public void setItems(Collection<? extends T> data) {
        items.clear();
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(convertView, position, holder);
        return convertView;
    }
}
