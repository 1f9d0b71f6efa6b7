package com.vellefen.international.customDialog;

import android.view.View;
import android.widget.AdapterView;

/** A list item click that is passed on to onClick unless it follows another click too closely. */
public abstract class VellefenOnItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (VellefenPreventEvent.isPreventEvent()) {
            return;
        }
        onClick(parent, view, position, id);
    }

    public abstract void onClick(AdapterView<?> parent, View view, int position, long id);
}
