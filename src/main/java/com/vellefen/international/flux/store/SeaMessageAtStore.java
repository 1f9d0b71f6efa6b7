package com.vellefen.international.flux.store;

import com.vellefen.international.adapter.TimeLineRecyclerAdapter;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.LoadEvent;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.util.StatusPresenterImpl;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The posts naming the signed-in user (SeaMessageAtStatusFragment's first tab), newest first. Its
 * action hands it each page and it tells the screen (Events.SeaMessageAtUpdateEvent: after a
 * refresh the whole list, after a next page only that page); the changes made to posts elsewhere
 * (likes, favourites, deletions, edits, follows) are kept here as in every timeline.
 */
public class SeaMessageAtStore {

    private final StatusPresenterImpl statuses = new StatusPresenterImpl();

    /** A copy of the posts, in the order shown. */
    public List<Status> getStatusList() {
        return statuses.getStatusList();
    }

    /** The posts last kept on disk, shown as they were. */
    public void setCache(List<Status> cached) {
        statuses.setStatusList(cached);
        post(cached == null || cached.isEmpty() ? Events.LoadEventType.load_new_empty : Events.LoadEventType.load_new_ok,
                getStatusList());
    }

    /** A refresh's answer, newest first: it replaces the list (an empty answer empties it). */
    public void setNewData(List<Status> fresh) {
        statuses.setStatusList(fresh);
        post(fresh == null || fresh.isEmpty() ? Events.LoadEventType.load_new_empty : Events.LoadEventType.load_new_ok,
                getStatusList());
    }

    /** An older page: the posts not in the list yet are appended, and only they go to the screen. */
    public void addMoreData(List<Status> older) {
        int before = statuses.getStatusList().size();
        statuses.addStatusList(older);
        List<Status> all = statuses.getStatusList();
        List<Status> page = new ArrayList<>(all.subList(before, all.size()));
        post(page.isEmpty() ? Events.LoadEventType.load_more_empty : Events.LoadEventType.load_more_ok, page);
    }

    public void loadNewError() {
        post(Events.LoadEventType.load_new_error, null);
    }

    public void loadMoreError() {
        post(Events.LoadEventType.load_more_error, null);
    }

    /** The oldest post shown: the next page starts below it (0 when the list is empty). */
    public long getLastId() {
        List<Status> all = statuses.getStatusList();
        return all.isEmpty() ? 0 : all.get(all.size() - 1).getId();
    }

    public void needUpdateLike(long statusId, boolean like) {
        statuses.needUpdateLike(statusId, like);
    }

    public void needUpdateFavor(long statusId, boolean favor) {
        statuses.needUpdateFavor(statusId, favor);
    }

    /** True when the post was in the list (and is gone now). */
    public boolean needDeleteStatus(long statusId) {
        return statuses.needDeleteStatus(statusId) >= 0;
    }

    public void needUpdateStatus(Status status) {
        statuses.needUpdateStatus(status);
    }

    /** A translated post takes the place of the shown one. */
    public void needTranslationStatus(Status status) {
        statuses.needUpdateStatus(status);
    }

    public void needUpdateFollow(long uid, boolean follow) {
        statuses.needUpdateFollow(uid, follow);
    }

    /** A vote changed: the post takes its new state here, and the adapter shows the list again. */
    public void notifyDataByStatus(Status status, TimeLineRecyclerAdapter adapter) {
        if (status == null || statuses.needUpdateStatus(status) < 0 || adapter == null) return;
        adapter.setItem(getStatusList());
        adapter.notifyDataSetChanged();
    }

    /** Another account: nothing of the last one stays. */
    public void accountChange() {
        statuses.setStatusList(null);
    }

    private void post(Events.LoadEventType type, List<Status> list) {
        EventBus.getDefault().post(new Events.SeaMessageAtUpdateEvent(new LoadEvent<>(type, list)));
    }
}
