package com.vellefen.international.flux.store;

import com.vellefen.international.flux.Events;
import com.vellefen.international.model.sina.Comment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The comments of one tab of the comment messages (SeaMessageCommentFragment: to me, by me, by the
 * people followed), newest first. Its action hands it each loaded page; it posts them to the screen
 * as Events.MsgCommentUpdataEvent: after a refresh the whole list with how many of its first rows
 * are new, after a next page only that page.
 */
public class MsgCommentStore {

    private final int type;
    // Copy-on-write: the screen reads it on the main thread while a load changes it.
    private final List<Comment> data = new CopyOnWriteArrayList<>();

    public MsgCommentStore(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The list the tab shows (the adapter is built on it). */
    public List<Comment> getData() {
        return data;
    }

    /** The comments last kept on disk: shown as they were, none counted new. */
    public synchronized void setCache(List<Comment> cached) {
        data.clear();
        if (cached != null) data.addAll(cached);
        post(data.isEmpty() ? Events.LoadEventType.load_new_empty : Events.LoadEventType.load_new_ok,
                new ArrayList<>(data), 0);
    }

    /**
     * A refresh's answer, newest first: the comments not shown yet go on top; when the page does not
     * reach the comments already shown (a gap) it replaces them.
     */
    public synchronized void setNewData(List<Comment> fresh, int newCount) {
        if (fresh == null || fresh.isEmpty()) {
            post(Events.LoadEventType.load_new_empty, null, 0);
            return;
        }
        List<Comment> merged = new ArrayList<>(fresh);
        boolean joined = false;
        for (Comment shown : data) {
            if (joined && indexOf(fresh, shown.getId()) < 0) {
                merged.add(shown);
            } else if (indexOf(fresh, shown.getId()) >= 0) {
                joined = true;
            }
        }
        data.clear();
        data.addAll(merged);
        post(Events.LoadEventType.load_new_ok, new ArrayList<>(data), Math.min(newCount, fresh.size()));
    }

    /** An older page: the comments not in the list yet are appended. */
    public synchronized void addMoreData(List<Comment> older) {
        List<Comment> page = new ArrayList<>();
        if (older != null) {
            for (Comment comment : older) {
                if (indexOf(data, comment.getId()) < 0 && indexOf(page, comment.getId()) < 0) page.add(comment);
            }
        }
        data.addAll(page);
        post(page.isEmpty() ? Events.LoadEventType.load_more_empty : Events.LoadEventType.load_more_ok, page, 0);
    }

    public void loadNewError() {
        post(Events.LoadEventType.load_new_error, null, 0);
    }

    public void loadMoreError() {
        post(Events.LoadEventType.load_more_error, null, 0);
    }

    /** A deleted comment leaves the list. */
    public synchronized void remove(Comment comment) {
        if (comment == null) return;
        int i = indexOf(data, comment.getId());
        if (i >= 0) data.remove(i);
    }

    /** The oldest comment shown: the next page starts below it (0 when the list is empty). */
    public synchronized long getLastId() {
        return data.isEmpty() ? 0 : data.get(data.size() - 1).getId();
    }

    protected void post(Events.LoadEventType type, List<Comment> list, int newCount) {
        EventBus.getDefault().post(new Events.MsgCommentUpdataEvent(type, list, newCount));
    }

    private static int indexOf(List<Comment> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) return i;
        }
        return -1;
    }
}
