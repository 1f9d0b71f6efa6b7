package com.vellefen.international.activity.v4;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row, looked up by id once and then kept, so binding a recycled row does no
 * second findViewById. The row is parent; openTab is the page name the row's clicks log under.
 */
public class ViewHolder {
    public final View parent;
    public String openTab;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View parent) {
        this.parent = parent;
    }

    /** The row's view with that id (the row itself for its own id), or null when it has none. */
    @SuppressWarnings("unchecked")
    public <T extends View> T get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = parent.getId() == id ? parent : parent.findViewById(id);
            if (view != null) views.put(id, view);
        }
        return (T) view;
    }

    public TextView getTextView(int id) {
        return get(id);
    }

    public ImageView getImageView(int id) {
        return get(id);
    }
}
