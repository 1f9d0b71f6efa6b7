/*
 * Shows an album as a list of entries of two kinds: title rows and rows holding a three-column
 * grid of photos. getViewType returns each entry's own item type, and OnCreateViewHolder gives
 * type 0 the title layout and every other type the grid layout. Each grid row builds a new
 * PhotoAdapter on every bind, fills it with that entry's pictures and hands it the shared
 * TopicDetailAlbumStore.
 */
package com.vellefen.international.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.customDialog.MyRecyclerView;
import com.vellefen.international.flux.model.NewAlbumEntry;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.store.TopicDetailAlbumStore;

import java.util.ArrayList;
import java.util.List;

public class NewAlbumPhotoAdapter extends RecyclerArrayAdapter<NewAlbumEntry> {
    private Activity mActivity;
    private final User cUser;
    private TopicDetailAlbumStore mStore;
    /**
     * Holds only the title view of the most recently bound title row.
     */
    private TextView title;

    public NewAlbumPhotoAdapter(Activity cActivity, List<NewAlbumEntry> newAlbumEntries, User cUser, TopicDetailAlbumStore mstore) {
        super(cActivity);
        this.mActivity = cActivity;
        this.cUser = cUser;
        mStore = mstore;
        // The entries passed in become the adapter's initial items.
        setItem(newAlbumEntries);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new BaseViewHolder<NewAlbumEntry>(parent, R.layout.item_new_album_title) {
                @Override
                public void setData(NewAlbumEntry data, int position) {
                    super.setData(data, position);
                    title = $(R.id.title);
                    title.setText(data.getTitle());
                }
            };
        } else {
            return new BaseViewHolder<NewAlbumEntry>(parent, R.layout.item_new_album_3video) {
                @Override
                public void setData(NewAlbumEntry data, int position) {
                    super.setData(data, position);
                    MyRecyclerView recyclerView = $(R.id.recyclerView);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
                    // Prefetching 3 matches one row of the three-column grid.
                    gridLayoutManager.setInitialPrefetchItemCount(3);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setFocusableInTouchMode(false);
                    recyclerView.requestFocus();
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                    // Row height is the same value given to PhotoAdapter.setSize below; a minimum
                    // width of 1000 px gives (1000 - 16) / 3 = 328.
                    lp.height = (WApplication.requestMinWidth() - 16) / 3;
                    recyclerView.setLayoutParams(lp);
                    PhotoAdapter photoAdapter = new PhotoAdapter(mActivity, new ArrayList<>(), null);
                    // 每列宽度：可用宽度减去间隔后三等分
                    photoAdapter.setSize((WApplication.requestMinWidth() - 16) / 3);
                    recyclerView.setAdapter(photoAdapter);
                    photoAdapter.setItem(data.getPicsEntries());
                    // Every grid row's adapter gets the same store alongside that row's own
                    // pictures.
                    photoAdapter.setAllItem(mStore);
                    photoAdapter.notifyDataSetChanged();
                }
            };
        }

    }

    @Override
    public int getViewType(int position) {
        return getItem(position).getItemType();
    }
}
