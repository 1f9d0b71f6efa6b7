package com.vellefen.international.utility;

import android.app.Activity;
import android.os.AsyncTask;

import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.flux.Events;
import com.vellefen.international.manager.DataCache.DataCache;

import java.io.File;
import java.text.DecimalFormat;

import de.greenrobot.event.EventBus;

/** Sizes of the app's caches as people read them, and the clearing of them. */
public class GetFileSizeUtil {
    private static final GetFileSizeUtil INSTANCE = new GetFileSizeUtil();

    public static GetFileSizeUtil getInstance() {
        return INSTANCE;
    }

    /** "0B", "820K", "1.5M", "2G" – the form the cache size is shown in (DataCache.getCacheSizeSync). */
    public String FormetFileSize(long bytes) {
        DecimalFormat df = new DecimalFormat("#.#");
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return df.format(bytes / 1024.0) + "K";
        if (bytes < 1024L * 1024 * 1024) return df.format(bytes / (1024.0 * 1024)) + "M";
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "G";
    }

    /** Deletes what the folder holds (not the folder). */
    static void clearFolder(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) clearFolder(f);
            f.delete();
        }
    }

    /**
     * Empties the app's cache folders (pictures, videos, data kept for showing again) behind a
     * progress dialog, then announces the new size (MainCacheSizeUpdateEvent).
     */
    public static class ClearCacheProgressTask extends AsyncTask<Object, Void, String> {
        private final Activity activity;
        private EasyDialog progress;

        public ClearCacheProgressTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            if (activity != null && !activity.isFinishing()) {
                progress = new EasyDialog.Builder<Object>(activity).progress(true, 0).build();
                progress.show();
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            Activity a = activity;
            if (a != null) {
                clearFolder(a.getCacheDir());
                clearFolder(a.getExternalCacheDir());
            }
            return DataCache.getCacheSizeSync();
        }

        @Override
        protected void onPostExecute(String size) {
            if (progress != null && progress.isShowing()) progress.dismiss();
            EventBus.getDefault().post(new Events.MainCacheSizeUpdateEvent(size));
        }
    }
}
