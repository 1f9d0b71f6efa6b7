package com.vellefen.international.adapter;

import android.view.ViewGroup;

import com.sina.weibocare.R;
import com.vellefen.international.activity.v4.PhotoPickConfig;
import com.vellefen.international.view.MyCommonRecycleAdapter;
import com.vellefen.international.view.RecyclerViewHolder;

import java.util.List;

/**
 * The grid of the picker for vivo phones, whose list holds plain file paths (videos have no
 * thumbnail there: their first frame is loaded from the file). Same cells and rules as
 * {@link PhotoPickRecyclerAdapter}.
 */
public class PhotoPickRecyclerAdapter4Vivo extends MyCommonRecycleAdapter<String> {

    private final PhotoPickConfig config;
    private PhotoPickRecyclerAdapter.OnPhotoActionListener photoActionListener;

    public PhotoPickRecyclerAdapter4Vivo(List<String> items, PhotoPickConfig config) {
        super(items);
        this.config = config;
    }

    public void setPhotoActionListener(PhotoPickRecyclerAdapter.OnPhotoActionListener listener) {
        this.photoActionListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(PhotoPickRecyclerAdapter.createCell(parent));
        holder.itemView.setTag(R.id.tag_common, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        String path = getItem(position);
        PhotoPickRecyclerAdapter.bindCell(holder, path, path, null, config, photoActionListener);
    }
}
