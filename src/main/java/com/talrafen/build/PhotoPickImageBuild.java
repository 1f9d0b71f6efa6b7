/*
 * Turns the picker's paths into one ImageParam each, linking each, when the grid shows it, to the
 * ImageView of its cell so its page can open from there, and picks the preview adapter by mode.
 * The builder methods set flags and a listener that the adapters read back through the getters.
 * The paths are copied at construction, so later changes to the caller's list do not reach the
 * pages.
 */
package com.talrafen.build;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrafen.BaseImageAdapter;
import com.talrafen.ImageBaseBuild;
import com.talrafen.ImageParam;
import com.talrafen.PhotoComposePreviewAdapter;
import com.talrafen.PhotoPickPreviewAdapter;
import com.vellefen.international.activity.v4.PhotoPickConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker's preview of local pictures and videos, with the picker's selection (config) to
 * change. Pages open from the picker's grid, where the camera cell may shift the pictures by
 * gridOffset positions. Listeners hear when the selection changed.
 */
public class PhotoPickImageBuild extends ImageBaseBuild {

    /** Previewing pictures being picked (select, original size, next). */
    public static final int MODE_PICK = 0;
    /** Previewing pictures already added to a post (delete). */
    public static final int MODE_COMPOSE = 1;

    public interface NotifyDataListener {
        void notifyData();
    }

    private final List<String> data;
    private final PhotoPickConfig config;
    /**
     * MODE_COMPOSE picks the compose adapter; any other value, not only MODE_PICK, picks the
     * picking one.
     */
    private final int mode;
    /**
     * Cells the grid shows before the first picture, so picture i sits at adapter position i +
     * gridOffset.
     */
    private final int gridOffset;
    private boolean previewSelectedPhotoPick;
    /**
     * transient keeps the listener out of any Java serialization of this build.
     */
    private transient NotifyDataListener notifyListener;

    public PhotoPickImageBuild(List<String> paths, PhotoPickConfig config, int mode, int gridOffset) {
        // getData hands out this copy itself, so changes made through it do reach the pages built
        // later.
        this.data = new ArrayList<>(paths);
        this.config = config;
        this.mode = mode;
        this.gridOffset = gridOffset;
    }

    /** The preview the picker opens: the picking one. */
    public static int getPhotoPickMode() {
        return MODE_PICK;
    }

    public List<String> getData() {
        return data;
    }

    public PhotoPickConfig getConfig() {
        return config;
    }

    /** Previewing only the selection: a strip of the selected items shows under the pager. */
    public boolean getPreviewSelectedPhotoPick() {
        return previewSelectedPhotoPick;
    }

    public NotifyDataListener getNotifyListener() {
        return notifyListener;
    }

    public PhotoPickImageBuild needTransOpenWithBg() {
        // Sets the base build's flag and returns this for chaining.
        setTransOpenWithBg(true);
        return this;
    }

    public PhotoPickImageBuild enablePreviewSelected() {
        previewSelectedPhotoPick = true;
        return this;
    }

    public PhotoPickImageBuild addNotifyListener(NotifyDataListener listener) {
        // A single slot: a later call replaces the earlier listener.
        notifyListener = listener;
        return this;
    }

    @Override
    public List<ImageParam> createImageParams() {
        List<ImageParam> params = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ImageParam param = new ImageParam(data.get(i), i, needTrans(i), null);
            param.setScaleType(getScaleType());
            // With no cell view, as for a row off screen or a root that is not a RecyclerView, the
            // page has no view to open from.
            ImageView image = gridImage(i);
            if (image != null) {
                // Weak, so a param does not keep a recycled cell view alive.
                param.setImageView(new WeakReference<>(image));
            }
            params.add(param);
        }
        return params;
    }

    private ImageView gridImage(int index) {
        if (!(getRootView() instanceof RecyclerView)) {
            return null;
        }
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) getRootView()).getLayoutManager();
        // Example: with gridOffset 1, picture 0 is looked up at position 1. findViewByPosition
        // finds only rows that are laid out, so others give null.
        View row = layoutManager == null ? null : layoutManager.findViewByPosition(index + gridOffset);
        return row == null ? null : firstImage(row);
    }

    /**
     * Depth-first: the view itself when it is an ImageView, else the first ImageView in child
     * order, null when there is none.
     */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = firstImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public BaseImageAdapter<?> createImageAdapter(Context context, DialogInterface dialogInterface, FragmentManager fragmentManager) {
        if (mode == MODE_COMPOSE) {
            return new PhotoComposePreviewAdapter(context, this, dialogInterface, fragmentManager);
        }
        return new PhotoPickPreviewAdapter(context, this, dialogInterface, fragmentManager);
    }
}
