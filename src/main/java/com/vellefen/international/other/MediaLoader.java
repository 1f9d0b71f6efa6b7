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

import de.greenrobot.event.EventBus;

/**
 * The picker for vivo phones reads pictures and videos in one query of the media store's files,
 * newest first, and gets the cursor itself ({@link Events.PhotoCursorLoadOldEvent}); it destroys the
 * loader once it has read it.
 */
public class MediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    static final String[] PROJECTION = {
            MediaStore.MediaColumns.DATA,
            MediaStore.Files.FileColumns.MEDIA_TYPE,
            MediaStore.MediaColumns.DATE_ADDED
    };

    private final Context context;

    public MediaLoader(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] selectionArgs = {
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        };
        return new CursorLoader(context, MediaStore.Files.getContentUri("external"), PROJECTION,
                selection, selectionArgs, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            EventBus.getDefault().post(new Events.PhotoCursorLoadOldEvent(data));
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }
}
