package com.vellefen.international.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.v4.PhotoPickConfig;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.SingleOnClickListener;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.other.MediaObj;
import com.vellefen.international.utility.FileUtil;
import com.vellefen.international.utility.ImageLoaderKt;
import com.vellefen.international.utility.Transformation;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.view.CheckBox;
import com.vellefen.international.view.MyCommonRecycleAdapter;
import com.vellefen.international.view.RecyclerViewHolder;

import java.io.File;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * The photo picker's grid: one square cell per picture or video (a video shows its thumbnail and
 * length), and the camera cell when the list starts with the picker's CAMERA_PATH entry. The check
 * mark picks or drops an item in the picker's {@link PhotoPickConfig} by the same rules as the
 * preview (photos and a video are not mixed, one video of 3 s to 150 min, at most config.max
 * photos) and shows the item's place in the pick; tapping the cell opens the preview (or picks it in
 * single mode, as the listener decides); tapping the camera cell posts
 * {@link Events.CameraPreviewEvent}.
 */
public class PhotoPickRecyclerAdapter extends MyCommonRecycleAdapter<MediaObj> {

    /** PhotoPickActivity.CAMERA_PATH: the placeholder entry of the camera cell. */
    static final String CAMERA_PATH = "CAMERA_PATH";
    private static final long VIDEO_MIN_MS = 3 * 1000;
    private static final long VIDEO_MAX_MS = 150 * 60 * 1000;

    public interface OnPhotoActionListener {
        void onSelect(String path);

        void onDeselect(String path);

        void onPreview(int position, String path, ImageView view);
    }

    private final PhotoPickConfig config;
    private OnPhotoActionListener photoActionListener;

    public PhotoPickRecyclerAdapter(List<MediaObj> items, PhotoPickConfig config) {
        super(items);
        this.config = config;
    }

    public void setPhotoActionListener(OnPhotoActionListener listener) {
        this.photoActionListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(createCell(parent));
        holder.itemView.setTag(R.id.tag_common, holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        MediaObj media = getItem(position);
        bindCell(holder, media.getPath(), media.getThumbPath(), media, config, photoActionListener);
    }

    /** The cell: a square picture, the length of a video at its bottom, the check mark at its top end. */
    static View createCell(ViewGroup parent) {
        Context context = parent.getContext();
        int spanCount = 3;
        RecyclerView.LayoutManager lm = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        if (lm instanceof androidx.recyclerview.widget.GridLayoutManager) {
            spanCount = ((androidx.recyclerview.widget.GridLayoutManager) lm).getSpanCount();
        }
        int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width / spanCount));
        ImageView picture = new ImageView(context);
        picture.setId(R.id.item_picture);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView length = new TextView(context);
        length.setId(R.id.item_total_num);
        length.setTextColor(0xFFFFFFFF);
        length.setTextSize(12);
        int pad = Utils.dip2px(4);
        length.setPadding(pad, pad, pad, pad);
        cell.addView(length, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        CheckBox checkBox = new CheckBox(context);
        checkBox.setId(R.id.album_photo_checkbox);
        cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return cell;
    }

    /**
     * Binds a cell for path (thumb: a video's thumbnail when known; media: where a video's length is
     * kept, or null). Shared with the adapter of the string-list picker.
     */
    static void bindCell(final RecyclerViewHolder holder, final String path, String thumb, final MediaObj media,
                         final PhotoPickConfig config, final OnPhotoActionListener listener) {
        final ImageView picture = holder.getImageView(R.id.item_picture);
        final TextView length = holder.getTextView(R.id.item_total_num);
        final CheckBox checkBox = holder.get(R.id.album_photo_checkbox);
        if (CAMERA_PATH.equals(path)) {
            checkBox.setVisibility(View.GONE);
            checkBox.setTag(R.id.tag_common, null);
            length.setVisibility(View.VISIBLE);
            length.setText(R.string.take_photo);
            picture.setImageResource(R.drawable.image_default);
            holder.itemView.setContentDescription(holder.itemView.getContext().getString(R.string.take_photo));
            holder.itemView.setOnClickListener(new SingleOnClickListener() {
                @Override
                protected void click(View v) {
                    EventBus.getDefault().post(new Events.CameraPreviewEvent());
                }
            });
            return;
        }
        final boolean isVideo = Utils.isMp4(path);
        String shown = isVideo ? thumb : path;
        if (shown != null) {
            ImageLoaderKt.with(picture.getContext())
                    .load(new File(shown))
                    .placeholderRes(R.drawable.image_default)
                    .transform(Transformation.centerCrop)
                    .into(picture);
        } else {
            picture.setImageResource(R.drawable.image_default);
        }
        if (isVideo) {
            length.setVisibility(View.VISIBLE);
            length.setText(formatLength(videoLength(path, media)));
        } else {
            length.setVisibility(View.GONE);
        }
        checkBox.setVisibility(config.selectMode == 0 ? View.VISIBLE : View.GONE);
        checkBox.setTag(R.id.tag_common, path);
        boolean selected = config.isSelected(path);
        checkBox.setChecked(selected, false);
        checkBox.setText(selected ? config.getIndex(path) : "");
        View.OnClickListener toggle = new SingleOnClickListener() {
            @Override
            protected void click(View v) {
                toggle(path, media, config, checkBox, listener);
            }
        };
        // The mark itself is small: its corner of the cell takes the tap.
        checkBox.setClickable(true);
        checkBox.setOnClickListener(toggle);
        holder.itemView.setOnClickListener(new SingleOnClickListener() {
            @Override
            protected void click(View v) {
                if (listener != null) {
                    listener.onPreview(holder.getAdapterPosition(), path, picture);
                }
            }
        });
    }

    /** Picks or drops path; false when a rule refused it (a toast says which). */
    static boolean toggle(String path, MediaObj media, PhotoPickConfig config, CheckBox checkBox, OnPhotoActionListener listener) {
        if (Utils.isMp4(path)) {
            if (config.selectedPath.size() != 0) {
                UIManager.showSystemToast(R.string.photo_pick_video_image_invalid);
                return false;
            }
            if (config.selectVideo != null && !config.selectVideo.isEmpty() && !path.equals(config.selectVideo)) {
                UIManager.showSystemToast(R.string.photo_pick_video_limit);
                return false;
            }
            if (path.equals(config.selectVideo)) {
                config.selectVideo = null;
                checkBox.setChecked(false, true);
                checkBox.setText("");
                if (listener != null) listener.onDeselect(path);
                return true;
            }
            long ms = videoLength(path, media);
            if (ms < VIDEO_MIN_MS) {
                UIManager.showSystemToast(R.string.photo_pick_video_too_small);
                return false;
            }
            if (ms > VIDEO_MAX_MS) {
                UIManager.showSystemToast(R.string.photo_pick_video_too_large);
                return false;
            }
            config.selectVideo = path;
        } else {
            if (config.selectVideo != null && !config.selectVideo.isEmpty()) {
                UIManager.showSystemToast(R.string.photo_pick_video_image_invalid);
                return false;
            }
            if (config.selectedPath.contains(path)) {
                config.selectedPath.remove(path);
                checkBox.setChecked(false, true);
                checkBox.setText("");
                if (listener != null) listener.onDeselect(path);
                return true;
            }
            if (config.selectedPath.size() >= config.max) {
                UIManager.showSystemToast(R.string.max_image_size);
                return false;
            }
            config.selectedPath.add(path);
        }
        checkBox.setText(config.getIndex(path));
        checkBox.setChecked(true, true);
        if (listener != null) listener.onSelect(path);
        return true;
    }

    /** A video's length in ms: the media store's, else the one measured earlier, else measured now and kept. */
    static long videoLength(String path, MediaObj media) {
        if (media != null && media.getDuration() > 0) {
            return media.getDuration();
        }
        Long known = WApplication.cVideoDurationCache.get(path);
        long ms = known != null ? known : FileUtil.getVideoDuration(path);
        if (ms > 0) {
            WApplication.cVideoDurationCache.put(path, ms);
            if (media != null) media.setDuration(ms);
        }
        return ms;
    }

    static String formatLength(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
