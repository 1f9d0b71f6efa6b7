package com.weibointl.intlrecyclerview.eRecyclerView;

import android.view.View;
import android.view.ViewGroup;

/**
 * A header row of an {@link EAdapter}: made once by onCreateView, filled by onBindView each time it
 * is bound.
 */
public interface ItemView {
    View onCreateView(ViewGroup parent);

    void onBindView(View headerView);
}
