/*
 * Holds one timeline's statuses and changes them by status id. Each single-status change returns
 * the row it touched, or -1 when the id is absent, so the caller can refresh only that row.
 * setStatusList replaces the whole list, while addStatusList appends only ids not yet present.
 * getStatusList hands out a snapshot copy.
 */
package com.vellefen.international.util;

import com.vellefen.international.flux.action.AbsTimelineAction;
import com.vellefen.international.model.sina.Status;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The status list a timeline presenter keeps (AndroidModule gives each presenter its own). The list
 * is copy-on-write, so a page landing from a load does not disturb a reader iterating it.
 */
public class StatusPresenterImpl implements IStatusPresenter {

    private final List<Status> statuses = new CopyOnWriteArrayList<>();
    private final AbsTimelineAction action = new AbsTimelineAction() {
    };

    @Override
    public List<Status> getStatusList() {
        // Copying means a caller's edits to the returned list never reach this list.
        return new ArrayList<>(statuses);
    }

    @Override
    public void setStatusList(List<Status> list) {
        statuses.clear();
        if (list != null) {
            statuses.addAll(list);
        }
    }

    @Override
    public void addStatusList(List<Status> list) {
        if (list == null) {
            return;
        }
        // ids.add returns false for an id already seen, so a page also loses ids it repeats
        // itself: held 5,4 plus page 4,3,3 appends just 3.
        Set<Long> ids = new HashSet<>();
        for (Status status : statuses) {
            ids.add(status.getId());
        }
        List<Status> fresh = new ArrayList<>();
        for (Status status : list) {
            if (ids.add(status.getId())) {
                fresh.add(status);
            }
        }
        // One addAll after filtering copies the backing array once rather than once per status.
        statuses.addAll(fresh);
    }

    @Override
    public AbsTimelineAction getAction() {
        return action;
    }

    @Override
    public String getKey() {
        return "";
    }

    /**
     * Linear scan that returns the first row whose id matches, or -1 when none does.
     */
    private int indexOf(long statusId) {
        for (int i = 0; i < statuses.size(); i++) {
            if (statuses.get(i).getId() == statusId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int needUpdateLike(long statusId, boolean like) {
        int index = indexOf(statusId);
        if (index >= 0) {
            Status status = statuses.get(index);
            // The row that was tapped has already changed its own status object.
            if (status.isLiked() != like) {
                status.updateLiked(like);
            }
        }
        return index;
    }

    @Override
    public int needUpdateFavor(long statusId, boolean favor) {
        int index = indexOf(statusId);
        if (index >= 0) {
            statuses.get(index).setFavorited(favor);
        }
        return index;
    }

    @Override
    public int needDeleteStatus(long statusId) {
        int index = indexOf(statusId);
        if (index >= 0) {
            // Later rows shift up by one, so the index returned is the removed row's former
            // position.
            statuses.remove(index);
        }
        return index;
    }

    @Override
    public int needUpdateStatus(Status status) {
        if (status == null) {
            return -1;
        }
        int index = indexOf(status.getId());
        if (index >= 0) {
            // The incoming object replaces the held one entirely, not field by field.
            statuses.set(index, status);
        }
        return index;
    }

    @Override
    public List<Integer> needUpdateFollow(long uid, boolean follow) {
        List<Integer> changed = new ArrayList<>();
        // Every status by that user is updated, not only the first, and the indices are collected
        // in ascending order.
        for (int i = 0; i < statuses.size(); i++) {
            Status status = statuses.get(i);
            if (status.getUser() != null && status.getUser().getId() == uid) {
                status.getUser().setFollowing(follow);
                changed.add(i);
            }
        }
        return changed;
    }
}
