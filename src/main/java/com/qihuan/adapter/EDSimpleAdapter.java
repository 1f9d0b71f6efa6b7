/*
 * Adapts a list for a ListView. getView inflates the row layout only when no recycled row is
 * given, and keeps a ViewHolder on it as its tag. Each recycled row reuses that holder, and
 * bindView fills the row. Item ids are positions.
 */
package com.qihuan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for dialog lists: every row inflates one layout and is filled by bindView with a
 * {@link ViewHolder} kept on the row.
 */
public abstract class EDSimpleAdapter<T> extends BaseAdapter {

    private final List<T> items;
    private final int layoutId;

    public EDSimpleAdapter(List<T> items, int layoutId) {
        // A null list becomes an empty one; a given list is used as it is, not copied.
        this.items = items == null ? new ArrayList<T>() : items;
        this.layoutId = layoutId;
    }

    public abstract void bindView(View convertView, int position, ViewHolder viewHolder);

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
            // Inflating without attaching lets the parent provide the layout params while the list
            // adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The tag is the holder set when this row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(convertView, position, holder);
        return convertView;
    }
}
