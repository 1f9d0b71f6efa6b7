/*
 * Shows a grid of picture paths taken from the FireController singleton and reports the path of a
 * tapped cell to a listener. The view keeps its own copy of the list in hots, which the adapter
 * reads; onHotsChanged replaces that copy's contents and redraws the whole grid. While attached,
 * the view is registered with the controller so changes arrive through onHotsChanged, and each
 * attach reloads the list, since the view is unregistered while detached.
 */
package com.vellefen.international.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.view.controller.FireController;

import java.util.ArrayList;
import java.util.List;

/**
 * The comment box's panel of saved "hot" pictures (FireController), newest first, four to a row.
 * A tap hands the picture to the listener, which sends it as the comment's picture. The panel
 * follows the saved list while it is on screen.
 */
public class FireView extends FrameLayout implements FireController.OnHotsChangedListener {

    /** Gets the picture (path or URL) the user tapped. */
    public interface OnFirePicClickListener {
        void onFirePicClick(String path);
    }

    static final int SPAN = 4;

    private final RecyclerView recyclerView;
    /**
     * The adapter's only data source; it is refilled in place rather than replaced, so getHots
     * always returns this same list object.
     */
    private final List<String> hots = new ArrayList<>();
    private OnFirePicClickListener listener;

    public FireView(Context context) {
        this(context, null);
    }

    public FireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN));
        recyclerView.setAdapter(new HotAdapter());
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(220)));
        // This first load shows until the view is attached, when onAttachedToWindow loads the list
        // again and notifies the adapter.
        hots.addAll(FireController.getInstance().getHots());
    }

    public void setOnFirePicClickListener(OnFirePicClickListener listener) {
        this.listener = listener;
    }

    public List<String> getHots() {
        return hots;
    }

    @Override
    public void onHotsChanged(List<String> newHots) {
        // The new paths are copied into hots rather than kept, so later edits to the caller's list
        // do not reach the grid.
        hots.clear();
        hots.addAll(newHots);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FireController.getInstance().addListener(this);
        onHotsChanged(FireController.getInstance().getHots());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops controller updates from reaching a view that is off screen.
        FireController.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    private class HotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Cell height is a quarter of the grid's width with a floor of 64 dp: a 400 px wide
            // parent gives 100 px, while a parent not yet laid out (width 0) gives the 64 dp
            // floor.
            int size = Math.max(parent.getWidth() / SPAN, Utils.dip2px(64));
            image.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int pad = Utils.dip2px(4);
            image.setPadding(pad, pad, pad, pad);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final String path = hots.get(position);
            ImageView image = (ImageView) holder.itemView;
            ImageLoaderKt.with(image.getContext()).load(path).into(image);
            // A new click listener is set on each bind, so a recycled cell reports the path of the
            // row it now shows, not its earlier one.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before a listener is set are ignored.
                    if (listener != null) {
                        listener.onFirePicClick(path);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return hots.size();
        }
    }
}
