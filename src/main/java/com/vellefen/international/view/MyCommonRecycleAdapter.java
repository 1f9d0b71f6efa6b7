package com.vellefen.international.view;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items that its subclass creates and binds the rows of.
 * The list is held as given: setItems does not copy it.
 */
public abstract class MyCommonRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private List<T> items;

    public MyCommonRecycleAdapter() {
        this(new ArrayList<T>());
    }

    public MyCommonRecycleAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
