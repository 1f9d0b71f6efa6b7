package com.vellefen.international.view.controller;

import android.text.TextUtils;

import com.vellefen.international.activity.v4.Setting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's saved "hot" pictures: the DIY emoji pictures of comments the user chose to keep (the
 * downloaded file's path). They show, newest first, in the comment box's FireView, from where one
 * can be sent as a picture comment. Kept on the device; at most {@link #MAX_HOTS}, the oldest
 * falling out; a picture saved again moves to the front.
 */
public class FireController {

    static final int MAX_HOTS = 60;
    private static final String KEY_HOTS = "fire_hot_pictures";

    /** Told when the saved pictures change. */
    public interface OnHotsChangedListener {
        void onHotsChanged(List<String> hots);
    }

    private static FireController instance;

    private final List<OnHotsChangedListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized FireController getInstance() {
        if (instance == null) {
            instance = new FireController();
        }
        return instance;
    }

    /** The saved pictures, newest first. */
    public synchronized List<String> getHots() {
        List<String> hots = new ArrayList<>();
        String stored = Setting.getInstance().loadString(KEY_HOTS);
        if (!TextUtils.isEmpty(stored)) {
            for (String path : stored.split("\n")) {
                if (!path.isEmpty()) {
                    hots.add(path);
                }
            }
        }
        return hots;
    }

    /** Saves a picture (a file path or URL) at the front of the list. */
    public void addHot(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        List<String> hots;
        synchronized (this) {
            hots = getHots();
            hots.remove(path);
            hots.add(0, path);
            while (hots.size() > MAX_HOTS) {
                hots.remove(hots.size() - 1);
            }
            Setting.getInstance().saveString(KEY_HOTS, TextUtils.join("\n", hots));
        }
        for (OnHotsChangedListener listener : listeners) {
            listener.onHotsChanged(new ArrayList<>(hots));
        }
    }

    public void addListener(OnHotsChangedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnHotsChangedListener listener) {
        listeners.remove(listener);
    }
}
