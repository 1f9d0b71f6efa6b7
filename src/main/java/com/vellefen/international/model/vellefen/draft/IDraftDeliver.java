package com.vellefen.international.model.vellefen.draft;

/** Sends one draft (a post, repost or comment) to the server, on the upload dispatcher's thread. */
public interface IDraftDeliver {
    void upload();
}
