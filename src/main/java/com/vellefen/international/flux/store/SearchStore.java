/*
 * One shared instance keeps the hot search list; both methods lock that instance, so a reader
 * never sees a half-replaced list.
 */
package com.vellefen.international.flux.store;

import com.vellefen.international.flux.model.SearchHotEntry;

import java.util.ArrayList;
import java.util.List;

/** The hot searches as last loaded by SearchAction (the search tab's list). */
public class SearchStore {
    private static final SearchStore INSTANCE = new SearchStore();

    private final List<SearchHotEntry> hotSearchTopics = new ArrayList<>();

    public static SearchStore getInstance() {
        return INSTANCE;
    }

    public synchronized List<SearchHotEntry> getHotSearchTopics() {
        // Returns a copy, so callers can keep or change it without touching the store.
        return new ArrayList<>(hotSearchTopics);
    }

    public synchronized void setHotSearchTopics(List<SearchHotEntry> topics) {
        hotSearchTopics.clear();
        if (topics != null) hotSearchTopics.addAll(topics);
    }
}
