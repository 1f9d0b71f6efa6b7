/*
 * Binds picture entries to square cells and opens the image viewer when one is tapped. On a tap,
 * open builds the viewer's pages from one of two lists. It uses the attached album store's full
 * list when that list contains the tapped entry, and this adapter's own data otherwise. Each page
 * pairs an image URL with its post. The viewer is bound to the RecyclerView captured in
 * onAttachedToRecyclerView. setSize and setAllItem only change fields, so they affect cells bound
 * or taps made after the call.
 */
package com.vellefen.international.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.sina.weibocare.R;
import com.talrafen.AlbumImageBuild;
import com.talrafen.ImageShowV2;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.flux.model.PicsEntry;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.store.TopicDetailAlbumStore;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of an album's picture grid (NewAlbumPhotoAdapter): square cells of the given size, a
 * mark on the pictures of a video post. A tap opens the picture viewer on the whole album
 * (setAllItem: every picture loaded so far, in order) at the tapped picture; without the album,
 * on this row's pictures. [user] is whose album it is (null for a topic's).
 */
public class PhotoAdapter extends RecyclerArrayAdapter<PicsEntry> {

    private final Activity activity;
    private final User user;
    /**
     * Zero or less leaves the cell at the size the layout gives it.
     */
    private int size;
    /**
     * Null means taps page only through this adapter's own entries.
     */
    private TopicDetailAlbumStore album;
    private RecyclerView list;

    public PhotoAdapter(Activity activity, List<PicsEntry> items, User user) {
        super(activity, items);
        this.activity = activity;
        this.user = user;
    }

    /** The side of a cell in px. */
    public void setSize(int size) {
        this.size = size;
    }

    /** The album the viewer pages through. */
    public void setAllItem(TopicDetailAlbumStore album) {
        this.album = album;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        list = recyclerView;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<PicsEntry>(parent, R.layout.item_photo) {
            @Override
            public void setData(final PicsEntry entry, int position) {
                ImageView picture = itemView.findViewById(R.id.item_picture);
                // Size is adapter-wide, so a recycled cell never keeps a stale size once size is
                // positive.
                if (size > 0) {
                    picture.getLayoutParams().width = size;
                    picture.getLayoutParams().height = size;
                }
                // The mask is hidden on every bind, so a recycled cell never shows it.
                itemView.findViewById(R.id.item_mask).setVisibility(View.GONE);
                Status post = entry.getMblog();
                // Each link of the chain is null-checked: an entry without a post, or a post
                // without page or media info, counts as a plain picture.
                boolean video = post != null && post.getPage_info() != null && post.getPage_info().getMedia_info() != null;
                // INVISIBLE rather than GONE keeps the marker's space in the layout.
                itemView.findViewById(R.id.item_type_media).setVisibility(video ? View.VISIBLE : View.INVISIBLE);
                // The middle-size URL is preferred and the small one is the fallback.
                ImageLoaderKt.with(activity)
                        .load(entry.getPic_middle() != null ? entry.getPic_middle() : entry.getPic_small())
                        .transform(Transformation.centerCrop)
                        .tag(Constant.scrollTag)
                        .disableGif()
                        .into(picture);
                // The listener is set again on every bind so the captured entry matches the cell's
                // current item.
                itemView.findViewById(R.id.item_container).setOnClickListener(new SingleOnClickListener() {
                    @Override
                    protected void click(View v) {
                        open(entry);
                    }
                });
            }
        };
    }

    private void open(PicsEntry tapped) {
        // Containment uses equals, so an entry from this row that is missing from the album falls
        // back to the row's own list.
        List<PicsEntry> pics = album != null && album.getAllPics().contains(tapped) ? album.getAllPics() : getAllData();
        List<Pair<String, Status>> pages = new ArrayList<>();
        int current = -1;
        for (PicsEntry p : pics) {
            // URL priority is big, then pic, then middle. Entries with none are skipped, so page
            // indices can differ from list indices.
            String url = p.getPic_big() != null ? p.getPic_big() : p.getPic() != null ? p.getPic() : p.getPic_middle();
            if (url != null) {
                // current is taken before the add, so it is the tapped entry's index among pages;
                // only the first equal match counts. Example: [a (no URL), b, c tapped] gives
                // pages [b, c] and current 1.
                if (current < 0 && p.equals(tapped)) {
                    current = pages.size();
                }
                pages.add(new Pair<>(url, p.getMblog()));
            }
        }
        // With no URL anywhere the tap does nothing.
        if (pages.isEmpty()) {
            return;
        }
        // If the tapped entry had no URL, current stays -1 and the viewer opens at page 0.
        ImageShowV2.wrap(new AlbumImageBuild(pages))
                .bindViewGroup(list)
                .setCurrentIndex(Math.max(0, current))
                .show(activity);
    }
}
