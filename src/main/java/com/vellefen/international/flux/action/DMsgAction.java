/*
 * Adapts ChatMsgAction to IMsgAction: one ChatMsgAction, built over the same store and user, gets
 * the conversation's calls, so results reach the screen the way that class posts them. The upload
 * mode is switched when the action is built, before anything is sent.
 */
package com.vellefen.international.flux.action;

import com.vellefen.international.action.DirectMsgUploadManage;
import com.vellefen.international.chat.ChatMsgAction;
import com.vellefen.international.flux.Func;
import com.vellefen.international.flux.IMsgAction;
import com.vellefen.international.flux.store.DMsgStore;
import com.vellefen.international.model.MessageGroupUser;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.SendingDirectMsg;

import java.util.List;

/**
 * The conversation's message source when the app has no net core (so no GraphQL channel): the
 * chat API's plain requests, the same ones ChatMsgAction makes, with sending switched to them too.
 */
public class DMsgAction implements IMsgAction {
    /**
     * Owns the conversation's paging, sending and failure cache; this class keeps no state of its
     * own.
     */
    private final ChatMsgAction rest;

    public DMsgAction(DMsgStore store, MessageGroupUser user) {
        rest = new ChatMsgAction(store, user);
        // Called on the class, not on rest, so the mode is set ahead of any sendMsg or image
        // upload made through this action.
        DirectMsgUploadManage.setV3Mode(true);
    }

    @Override
    public void loadNew(boolean stranger) {
        rest.loadNew(stranger);
    }

    @Override
    public void loadMore(boolean stranger) {
        rest.loadMore(stranger);
    }

    @Override
    public void sendMsg(String content) {
        // A null text is dropped here and never reaches ChatMsgAction; an empty string still goes
        // through.
        if (content != null) rest.sendMsg(content);
    }

    @Override
    public void sendMsg(String msgContent, String fids, SendingDirectMsg msg) {
    }

    @Override
    public void uploadDMImage(String content, String file) {
        // A picture sent with no typed text goes on with "" as its text, so ChatMsgAction never
        // gets null there.
        rest.uploadDMImage(content == null ? "" : content, file);
    }

    @Override
    public void uploadImage(List<String> images) {
        rest.uploadImage(images);
    }

    @Override
    public void addUserToBlock() {
        rest.addUserToBlock();
    }

    @Override
    public void recoverUserFromBlock() {
        rest.recoverUserFromBlock();
    }

    @Override
    public void cancelSend() {
        rest.cancelSend();
    }

    @Override
    public void deleteAllMessageWithUser(boolean stranger) {
        rest.deleteAllMessageWithUser(stranger);
    }

    @Override
    public void deleteDM(DirectMessage msg, Func<Object> func) {
        // func is handed on as is; whether and when it runs is up to ChatMsgAction.
        rest.deleteDM(msg, func);
    }

    @Override
    public void removeSending(SendingDirectMsg msg) {
        rest.removeSending(msg);
    }

    @Override
    public void reSendMsg(SendingDirectMsg msg) {
        rest.reSendMsg(msg);
    }

    @Override
    public void saveFailCache() {
        rest.saveFailCache();
    }

    @Override
    public void loadBulletin() {
        rest.loadBulletin();
    }

    @Override
    public void reCallMsg(DirectMessage directMessage) {
        // A null message is dropped here, so there is no request and no answer for it.
        if (directMessage != null) rest.reCallMsg(directMessage);
    }
}
