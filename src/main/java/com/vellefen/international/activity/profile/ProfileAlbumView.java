/*
 * Builds the profile header cell that shows a horizontal strip of up to five square album
 * thumbnails. onCreateView inflates the strip and computes the cell size. onBindView creates the
 * adapter with that size and wires clicks to the album screen. setAlbumData later swaps the data
 * and resizes the strip. The three must run in that order, because height and mAlbumAdapter are
 * set only by the earlier steps.
 */
package com.vellefen.international.activity.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceDecoration;
import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.BaseFragmentActivity;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.flux.model.PicsEntry;
import com.vellefen.international.util.OutlineProvider;
import com.vellefen.international.utility.ApiHelper;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Res;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.view.MySimpleRecycleAdapter;
import com.vellefen.international.view.RecyclerViewHolder;

import java.util.List;

public class ProfileAlbumView implements RecyclerArrayAdapter.ItemView {

    /**
     * albumData may be null; onCreateView then keeps the strip at full width.
     */
    public ProfileAlbumView(BaseFragmentActivity me, List<PicsEntry> albumData) {
        this.me = me;
        this.albumData = albumData;
    }

    /**
     * Has effect only when called before onCreateView, which is the only place the flag is read.
     */
    public void enablePaddingTop() {
        paddingTop = true;
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        final View albumContainer = LayoutInflater.from(me).inflate(R.layout.layout_profile_album, parent, false);
        albumRecyclerView = (RecyclerView) albumContainer.findViewById(R.id.profile_album_recview);
        albumRecyclerView.setLayoutManager(new FixedLinearLayoutManager(me, FixedLinearLayoutManager.HORIZONTAL, false));
        albumRecyclerView.setHasFixedSize(true);
        albumRecyclerView.addItemDecoration(new SpaceDecoration(space));
        albumView = albumRecyclerView;
        if (paddingTop) {
            int pad = Utils.dip2px(14);
            albumContainer.setPadding(0, pad, 0, pad);
        }
        // Five square cells and four gaps fill the screen width minus 28 dp. For example, a width
        // of 1000 px gives height (1000 - 8) / 5 = 198.
        int width = WApplication.requestScreenWidth() - Utils.dip2px(28);
        int albumWidth = width;
        height = (width - space * 4) / 5;
        // Fewer than five items shrink the strip to fit them exactly. With 3 items that is (198 +
        // 2) * 3 - 2 = 598 px.
        if (albumData != null && albumData.size() < 5) {
            albumWidth = (height + space) * albumData.size() - space;
        }
        albumRecyclerView.getLayoutParams().width = albumWidth;
        albumRecyclerView.getLayoutParams().height = height;
        if (ApiHelper.apiVersion21) {
            OutlineProvider.INSTANCE.updateView(albumRecyclerView, 4);
        }
        return albumContainer;
    }

    @Override
    public void onBindView(View headerView) {
        // The cell size is captured once here, so every row in the adapter gets the square size
        // computed in onCreateView.
        final int itemWidth = height;
        mAlbumAdapter = new MySimpleRecycleAdapter<PicsEntry>(albumData, R.layout.item_photo) {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                ImageView picView = holder.getImageView(R.id.item_picture);
                FrameLayout mask = (FrameLayout) holder.get(R.id.item_mask);
                picView.getLayoutParams().width = itemWidth;
                picView.getLayoutParams().height = itemWidth;
                mask.getLayoutParams().width = itemWidth;
                mask.getLayoutParams().height = itemWidth;
                holder.get(R.id.item_type_media).getLayoutParams().width = Utils.dip2px(24);
                holder.get(R.id.item_type_media).getLayoutParams().height = Utils.dip2px(24);
                PicsEntry entry = getItem(position);
                ImageLoaderKt.with(me)
                        .load(entry.getPic_middle())
                        .transform(Transformation.centerCrop)
                        .tag(Constant.scrollTag)
                        .disableGif()
                        .into(picView);

                // The media badge is shown only when the post has page info that carries media
                // info.
                if (entry.getMblog() != null && entry.getMblog().getPage_info() != null && entry.getMblog().getPage_info().getMedia_info() != null) {
                    holder.get(R.id.item_type_media).setVisibility(View.VISIBLE);
                } else {
                    holder.get(R.id.item_type_media).setVisibility(View.INVISIBLE);
                }
                // The fifth cell becomes the "more" tile: its badge is hidden and a mask is shown.
                // The label is left empty when total is 0.
                if (position == 4) {
                    holder.get(R.id.item_type_media).setVisibility(View.INVISIBLE);
                    holder.get(R.id.item_mask).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.item_total_num).setText(entry.getTotal() == 0 ? "" : Res.getString(R.string.more));
                } else {
                    // The mask and label are reset on every other position, because recycled
                    // holders can still carry the fifth cell's state.
                    holder.get(R.id.item_mask).setVisibility(View.GONE);
                    holder.getTextView(R.id.item_total_num).setText("");
                }

                holder.get(R.id.item_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (me != null) {
                            me.callToAlbumActivity();
                        }
                    }
                });
            }
        };
        albumRecyclerView.setAdapter(mAlbumAdapter);
        headerView.setOnClickListener(new SingleOnClickListener() {
            @Override
            protected void click(View v) {
                if (me != null) {
                    me.callToAlbumActivity();
                }
            }
        });
    }

    /**
     * onBindView must have run first, because mAlbumAdapter is used without a null check. A null
     * or empty list only hides the strip and keeps the old data.
     */
    public void setAlbumData(List<PicsEntry> albumData) {
        if (albumData != null && !albumData.isEmpty()) {
            if (albumView != null) {
                albumView.setVisibility(View.VISIBLE);
            }
            // Uses the same width rule as onCreateView. If height is still 0, one item gives (0 +
            // 2) * 1 - 2 = 0, and the positive-width check skips the resize.
            int albumWidth = albumData.size() < 5
                    ? (height + space) * albumData.size() - space
                    : WApplication.requestScreenWidth() - Utils.dip2px(28);
            if (albumView != null && albumWidth > 0) {
                albumView.getLayoutParams().width = albumWidth;
                albumView.requestLayout();
            }
            this.albumData = albumData;
            mAlbumAdapter.setItems(albumData);
            mAlbumAdapter.notifyDataSetChanged();
        } else {
            if (albumView != null) {
                albumView.setVisibility(View.GONE);
            }
        }
    }

    private List<PicsEntry> albumData;
    private final BaseFragmentActivity me;
    private MySimpleRecycleAdapter<PicsEntry> mAlbumAdapter;
    private RecyclerView albumRecyclerView;
    private boolean paddingTop;
    private int height;
    /**
     * Refers to the same RecyclerView as albumRecyclerView and is used for visibility and width
     * updates.
     */
    private View albumView;
    /**
     * The gap between cells, in raw pixels rather than dp.
     */
    private int space = 2;
}
