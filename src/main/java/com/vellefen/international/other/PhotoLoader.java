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

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The picker's photos: every picture of the media store, newest first, posted as
 * {@link Events.PhotoCursorLoadEvent} type 0 (a list of {@link MediaObj}; their time is the date
 * added, in ms).
 */
public class PhotoLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private final Context context;

    public PhotoLoader(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        List<MediaObj> photos = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            int path = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int added = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            do {
                photos.add(new MediaObj(data.getString(path), data.getLong(added) * 1000L, 0L));
            } while (data.moveToNext());
        }
        EventBus.getDefault().post(new Events.PhotoCursorLoadEvent(0, photos));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
