/*
 * Caches a row's child views by id so repeated binds skip the view-tree search; the typed getters
 * all go through get.
 */
package com.vellefen.international.view;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView row that looks its child views up by id once and keeps them for later binds.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        if (view == null) {
            // First lookup for this id; a missing id stores null, so later calls for it search
            // again.
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked: a wrong type surfaces as a ClassCastException where the caller assigns the
        // result.
        return (T) view;
    }

    public View getView(int id) {
        return get(id);
    }

    public TextView getTextView(int id) {
        return get(id);
    }

    public ImageView getImageView(int id) {
        return get(id);
    }
}
