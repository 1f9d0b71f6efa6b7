package com.weibointl.intlrecyclerview.eRecyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A row of an {@link EAdapter}, filled through setData with its item. */
public abstract class EViewHolder<T> extends RecyclerView.ViewHolder {

    int dataPosition = RecyclerView.NO_POSITION;

    public EViewHolder(View itemView) {
        super(itemView);
    }

    public EViewHolder(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public abstract void setData(T data);

    /** The index of the bound item among the adapter's items (headers not counted). */
    public int getDataPosition() {
        return dataPosition;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V get(int id) {
        return (V) itemView.findViewById(id);
    }

    public TextView getTextView(int id) {
        return itemView.findViewById(id);
    }

    public ImageView getImageView(int id) {
        return itemView.findViewById(id);
    }
}
