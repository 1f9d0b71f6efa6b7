package com.vellefen.international.model.tags;

import com.vellefen.international.model.sina.Status;

/** What a view of a timeline row holds on to (as its tag): the post and its position in the list. */
public class StatusViewTag {
    public Status status;
    public int position;

    public Status getStatus() { return status; }
    public void setStatus(Status v) { this.status = v; }
    public int getPosition() { return position; }
    public void setPosition(int v) { this.position = v; }

    public StatusViewTag(Status status, int position) {
        this.status = status;
        this.position = position;
    }
}
