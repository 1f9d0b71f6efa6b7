package com.vellefen.international.flux;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of loading a page of a list: what kind of load ended how (Events.LoadEventType)
 * and the items it brought (the whole list for nofity_only).
 */
public class LoadEvent<T> {
    public final Events.LoadEventType type;
    public final List<T> data;

    public LoadEvent(Events.LoadEventType type, List<T> data) {
        this.type = type;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public static <T> LoadEvent<T> newLoadEvent(Events.LoadEventType type, List<T> data) {
        return new LoadEvent<>(type, data);
    }
}
