package com.vellefen.international.other;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.vellefen.international.flux.Events;
import com.vellefen.international.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The picker's videos: every mp4 of the media store, newest first, with its length, posted as
 * {@link Events.PhotoCursorLoadEvent} type 1; then their thumbnails, in the same order (null where
 * the store has none), as type 2.
 */
public class VideoLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Context context;

    public VideoLoader(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        List<MediaObj> videos = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            int id = data.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int path = data.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int added = data.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED);
            int duration = data.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            do {
                String p = data.getString(path);
                if (!Utils.isMp4(p)) continue;
                videos.add(new MediaObj(p, data.getLong(added) * 1000L, data.getLong(duration)));
                ids.add(data.getLong(id));
            } while (data.moveToNext());
        }
        EventBus.getDefault().post(new Events.PhotoCursorLoadEvent(1, videos));
        List<MediaObj> thumbs = new ArrayList<>(videos.size());
        for (int i = 0; i < videos.size(); i++) {
            MediaObj thumb = new MediaObj(videos.get(i).getPath(), videos.get(i).getDataTime(), 0L);
            thumb.setThumbPath(thumbnailOf(ids.get(i)));
            thumbs.add(thumb);
        }
        EventBus.getDefault().post(new Events.PhotoCursorLoadEvent(2, thumbs));
    }

    private String thumbnailOf(long videoId) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Thumbnails.DATA},
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)}, null);
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (c != null) c.close();
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
