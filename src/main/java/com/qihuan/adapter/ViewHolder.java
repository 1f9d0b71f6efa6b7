/*
 * Caches views of one row by id, calling findViewById only on the first lookup of each id.
 */
package com.qihuan.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Looks views up once per list row and keeps them for the row's next binds. */
public class ViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V get(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // A missing id caches null, which reads as absent, so that id is searched again on
            // every call.
            views.put(id, view);
        }
        // The cast is unchecked; a view of another type fails where the caller assigns the result.
        return (V) view;
    }

    public TextView getTextView(int id) {
        return get(id);
    }

    public ImageView getImageView(int id) {
        return get(id);
    }
}
