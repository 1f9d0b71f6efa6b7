package com.vellefen.international.util;

import com.vellefen.international.flux.action.AbsTimelineAction;
import com.vellefen.international.model.sina.Status;

import java.util.List;

/**
 * The statuses of one timeline and the changes every timeline takes from elsewhere in the app
 * (likes, favourites, deletions, edits, follows). The need* methods change the status in the list
 * and return where it is (-1 when the list does not hold it), so the view can redraw that row.
 */
public interface IStatusPresenter {

    /**
     * A copy of the statuses, in the order shown.
     */
    List<Status> getStatusList();

    /**
     * Replaces the statuses (a refresh).
     */
    void setStatusList(List<Status> statuses);

    /**
     * Appends a page; statuses already in the list are not added twice.
     */
    void addStatusList(List<Status> statuses);

    /**
     * What the timeline's rows call for deleting a post, the more menu and the load-more row.
     */
    AbsTimelineAction getAction();

    /**
     * Tells this list apart from other lists of the same page class (a user id, a topic id), "" if
     * there is only one.
     */
    String getKey();

    int needUpdateLike(long statusId, boolean like);

    int needUpdateFavor(long statusId, boolean favor);

    int needDeleteStatus(long statusId);

    int needUpdateStatus(Status status);

    /**
     * The positions of the statuses by that user, now shown as followed or not.
     */
    List<Integer> needUpdateFollow(long uid, boolean follow);
}
