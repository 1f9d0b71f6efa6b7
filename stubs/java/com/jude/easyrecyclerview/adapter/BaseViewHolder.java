// Stand-in for com.jude.easyrecyclerview.adapter.BaseViewHolder (EasyRecyclerView library, not served
// by any registry): a RecyclerView holder that RecyclerArrayAdapter binds through setData.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** Called by the adapter with the row's item and its index among the items; subclasses show it. */
    public void setData(M data, int position) {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }

    /** The same lookup as {@link #$(int)}, under the name Kotlin rows call. */
    protected <T extends View> T get(int id) {
        return $(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
