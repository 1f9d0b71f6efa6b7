/*
 * Plain data holder for one received like, filled by JSON parsing and read through its getters and
 * setters; its one transient field is for display only.
 */
package com.vellefen.international.model.sina;

import com.vellefen.international.baseinterface.Decorator;
import com.vellefen.international.model.BaseType;

/** A like the signed-in user received: who liked what (a post, or a comment), when, and the kind of like. */
public class Praised extends BaseType implements Decorator {
    public long id;
    public int attitude_type;
    public String created_at;
    /**
     * Who gave the like; status and comment are plain references with no default, so either may be
     * null and callers check both before use.
     */
    public User user;
    public Status status;
    public Comment comment;
    /**
     * Transient, so Gson skips it: it is null after every parse and has to be built again after
     * each load.
     */
    public transient android.text.Spanned decAvatarSapnned;

    public long getId() { return id; }
    public void setId(long v) { this.id = v; }
    public int getAttitude_type() { return attitude_type; }
    public void setAttitude_type(int v) { this.attitude_type = v; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String v) { this.created_at = v; }
    public User getUser() { return user; }
    public void setUser(User v) { this.user = v; }
    public Status getStatus() { return status; }
    public void setStatus(Status v) { this.status = v; }
    public Comment getComment() { return comment; }
    public void setComment(Comment v) { this.comment = v; }
}
