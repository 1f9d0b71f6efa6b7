/*
 * Fetches a picture over HTTP into a cache file and passes the outcome to every listener waiting
 * on the same address. load adds a listener to LISTENERS and, for the first one, enqueues a call
 * that it records in CALLS. progress and finish read those maps under the LISTENERS lock and post
 * callbacks to the main looper with a copy of the list. finish clears both entries for the url, so
 * a later load starts afresh. destroy drops one listener and cancels the call once none remain.
 */
package com.vellefen.international.utility.imageload;

import android.os.Handler;
import android.os.Looper;

import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.utility.MyOkHttp;
import com.vellefen.international.utility.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a picture into the image cache (DataCache's image folder, named by Utils.generate(url)),
 * one download per address shared by all who ask for it; listeners hear progress (0..1 of the
 * total bytes), success or error on the main thread. A picture already in the cache succeeds at
 * once.
 */
public class OkHttpImageLoad {

    public interface ImageDownLoadListener {
        void inProgress(float progress, long total);

        void onSuccess();

        void onError(Throwable e);

        void onCancel();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Both maps are keyed by url and are guarded by the LISTENERS monitor, including CALLS.
     */
    private static final Map<String, Call> CALLS = new HashMap<>();
    private static final Map<String, List<ImageDownLoadListener>> LISTENERS = new HashMap<>();

    /** Where the picture at url is kept. */
    static File cacheFile(String url) {
        return new File(DataCache.getImageCacheUrl(), Utils.generate(url));
    }

    public static void load(final String url, ImageDownLoadListener listener) {
        if (url == null || listener == null) return;
        boolean busy;
        synchronized (LISTENERS) {
            busy = CALLS.containsKey(url);
        }
        // While a download of url is running, a new listener joins it instead of succeeding from
        // the file already on disk.
        if (cacheFile(url).exists() && !busy) {
            listener.onSuccess();
            return;
        }
        synchronized (LISTENERS) {
            List<ImageDownLoadListener> list = LISTENERS.get(url);
            if (list != null) {
                // A listener already waiting is not added twice, so it hears each callback once.
                if (!list.contains(listener)) list.add(listener);
                return;
            }
            list = new ArrayList<>();
            list.add(listener);
            LISTENERS.put(url, list);
        }
        Call call = MyOkHttp.generateOkHttpClient().newCall(new Request.Builder().url(url).build());
        synchronized (LISTENERS) {
            // Recorded so that destroy can cancel the call and load sees the url as busy.
            CALLS.put(url, call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Also reached when destroy cancels the call; by then the url's listeners are
                // gone, so finish posts nothing.
                finish(url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx reply or a missing body falls into the catch below as an
                    // IOException, so listeners get onError.
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    File file = cacheFile(url);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) dir.mkdirs();
                    long total = body.contentLength();
                    long read = 0;
                    byte[] buf = new byte[8192];
                    // Bytes go to a .tmp sibling and are renamed in only when complete, so the
                    // cache file never holds a half-written picture that load would take as
                    // cached.
                    File tmp = new File(file.getPath() + ".tmp");
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            read += n;
                            // Progress is sent only when the server gave a length: 4096 of 16384
                            // bytes reports 0.25. With a length of -1, listeners hear only the
                            // end.
                            if (total > 0) progress(url, (float) read / total, total);
                        }
                    } catch (IOException e) {
                        tmp.delete();
                        throw e;
                    }
                    if (!tmp.renameTo(file)) {
                        tmp.delete();
                        throw new IOException("Cannot store " + file);
                    }
                    finish(url, null);
                } catch (IOException e) {
                    // The failure of a cancelled call is not reported; destroy has already removed
                    // its listeners and sent onCancel.
                    if (!call.isCanceled()) finish(url, e);
                }
            }
        });
    }

    /** The listener no longer waits for url; the last one to leave cancels the download (onCancel). */
    public static void destroy(String url, ImageDownLoadListener listener) {
        if (url == null || listener == null) return;
        Call cancel = null;
        synchronized (LISTENERS) {
            List<ImageDownLoadListener> list = LISTENERS.get(url);
            // Nothing happens for an unknown url or for a listener that is not waiting.
            if (list == null || !list.remove(listener)) return;
            if (list.isEmpty()) {
                LISTENERS.remove(url);
                cancel = CALLS.remove(url);
            }
        }
        if (cancel != null) {
            cancel.cancel();
            // Only the last listener to leave hears onCancel, on the caller's thread; listeners
            // removed earlier hear nothing.
            listener.onCancel();
        }
    }

    private static void progress(String url, final float progress, final long total) {
        final List<ImageDownLoadListener> list;
        synchronized (LISTENERS) {
            List<ImageDownLoadListener> current = LISTENERS.get(url);
            if (current == null) return;
            // Copied under the lock, so the posted loop does not see load and destroy changing the
            // list.
            list = new ArrayList<>(current);
        }
        MAIN.post(() -> {
            for (ImageDownLoadListener l : list) l.inProgress(progress, total);
        });
    }

    private static void finish(String url, final Throwable error) {
        final List<ImageDownLoadListener> list;
        synchronized (LISTENERS) {
            CALLS.remove(url);
            list = LISTENERS.remove(url);
        }
        // The list is null when destroy already took the last listener.
        if (list == null) return;
        MAIN.post(() -> {
            for (ImageDownLoadListener l : list) {
                if (error == null) l.onSuccess();
                else l.onError(error);
            }
        });
    }
}
