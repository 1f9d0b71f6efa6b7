package com.vellefen.international.flux.store;

import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.model.AllHotTopicListEntry;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The hot topics loaded so far (AllHotTopicsAction fills it page by page). Each change is told to
 * the list screen: a first page replaces what it shows, a next page is added to it.
 */
public class AllTopicsStore {
    private final List<AllHotTopicListEntry.HotTopic> data = new ArrayList<>();

    /** The topics loaded so far (the list the screen starts from). */
    public List<AllHotTopicListEntry.HotTopic> getData() {
        return data;
    }

    /** A first page: replaces the topics and tells the screen (load_new_ok, or load_new_empty). */
    public void setNewData(List<AllHotTopicListEntry.HotTopic> topics) {
        data.clear();
        if (topics != null) data.addAll(topics);
        EventBus.getDefault().post(new Events.HotTopicInfoUpdataEvent(
                data.isEmpty() ? Events.LoadEventType.load_new_empty : Events.LoadEventType.load_new_ok,
                new ArrayList<>(data)));
    }

    /** A next page: adds its topics and tells the screen only those (load_more_ok, or load_more_empty). */
    public void setMoreData(List<AllHotTopicListEntry.HotTopic> topics) {
        List<AllHotTopicListEntry.HotTopic> added = topics == null
                ? new ArrayList<AllHotTopicListEntry.HotTopic>() : new ArrayList<>(topics);
        data.addAll(added);
        EventBus.getDefault().post(new Events.HotTopicInfoUpdataEvent(
                added.isEmpty() ? Events.LoadEventType.load_more_empty : Events.LoadEventType.load_more_ok,
                added));
    }
}
