package com.vellefen.international.flux.store;

import com.vellefen.international.flux.Events;
import com.vellefen.international.model.sina.Comment;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The comments naming the signed-in user (the second tab of SeaMessageAtStatusFragment): kept like
 * the comment tabs' lists, told to the screen as Events.MsgCommentMentionMeUpdataEvent.
 */
public class MsgCommentMentionMeStore extends MsgCommentStore {

    public MsgCommentMentionMeStore() {
        super(-1);
    }

    @Override
    protected void post(Events.LoadEventType type, List<Comment> list, int newCount) {
        EventBus.getDefault().post(new Events.MsgCommentMentionMeUpdataEvent(type, list, newCount));
    }
}
