package com.vellefen.international.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A {@link MyCommonRecycleAdapter} whose rows all inflate one layout. */
public abstract class MySimpleRecycleAdapter<T> extends MyCommonRecycleAdapter<T> {

    private final int layoutId;
    private Context context;

    public MySimpleRecycleAdapter(int layoutId) {
        super();
        this.layoutId = layoutId;
    }

    public MySimpleRecycleAdapter(List<T> items, int layoutId) {
        super(items);
        this.layoutId = layoutId;
    }

    /** The context of the list the rows show in (known once the adapter is attached to it). */
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        context = recyclerView.getContext();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }
}
