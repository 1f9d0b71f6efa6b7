package com.vellefen.international.view;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/** A {@link MyCommonRecycleAdapter} whose rows all inflate one layout. */
public abstract class MySimpleRecycleAdapter<T> extends MyCommonRecycleAdapter<T> {

    private final int layoutId;

    public MySimpleRecycleAdapter(int layoutId) {
        super();
        this.layoutId = layoutId;
    }

    public MySimpleRecycleAdapter(List<T> items, int layoutId) {
        super(items);
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
