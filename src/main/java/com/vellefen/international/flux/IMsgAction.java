package com.vellefen.international.flux;

import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.SendingDirectMsg;

import java.util.List;

/**
 * What a conversation screen asks of its message source (one-to-one or group): load and page the
 * messages, send text and pictures, resend or drop a failed one, delete, recall, clear, block, and
 * the group notice. Results reach the screen through the conversation's store and EventBus.
 */
public interface IMsgAction {

    /** Newer messages than the ones shown; stranger: the conversation is in the strangers' box. */
    void loadNew(boolean stranger);

    /** Older messages than the ones shown. */
    void loadMore(boolean stranger);

    void sendMsg(String content);

    void sendMsg(String msgContent, String fids, SendingDirectMsg msg);

    /** Sends the picture at file (content is the text typed beside it). */
    void uploadDMImage(String content, String file);

    void uploadImage(List<String> images);

    void addUserToBlock();

    void recoverUserFromBlock();

    /** Stops what is being sent for this conversation. */
    void cancelSend();

    void deleteAllMessageWithUser(boolean stranger);

    /** Deletes one message; func runs with the answer when it is gone. */
    void deleteDM(DirectMessage msg, Func<Object> func);

    void removeSending(SendingDirectMsg msg);

    void reSendMsg(SendingDirectMsg msg);

    /** Keeps the failed messages of this conversation for the next visit. */
    void saveFailCache();

    void loadBulletin();

    void reCallMsg(DirectMessage directMessage);
}
