// Stand-in for com.jude.easyrecyclerview.IRecyclerHolder (EasyRecyclerView library, not served by any
// registry): whatever holds a RecyclerView hands it out through this.
package com.jude.easyrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface IRecyclerHolder {
    RecyclerView getRecyclerView();
}
