/*
 * Deletes messages and sessions from the IM data source on a background thread, inside one
 * database transaction, and then reports the outcome to a callback. doInBackground sets success
 * only after both deletions return. If either deletion throws, the exception is stored in error
 * and success stays false. onPostExecute passes that Boolean and the stored error to the callback,
 * when one was given.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.refactor.database.model.MessageModel;

import java.util.List;

public class DeleteMsgsTask extends BaseAsyncTask<Object, Void, Boolean> {
    public DeleteMsgsTask.DeleteCallback callback;
    public List<MessageModel> messages;
    public List<SessionModel> sessions;
    /**
     * Passed unchanged to deleteSessions together with the session list.
     */
    public boolean updateUnread;
    public Exception error;

    public DeleteMsgsTask(List<MessageModel> messages, List<SessionModel> sessions, boolean updateUnread, DeleteMsgsTask.DeleteCallback callback) {
        this.messages = messages;
        this.sessions = sessions;
        this.callback = callback;
        this.updateUnread = updateUnread;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Object... params) {
        boolean success = false;
        WBIMDataSource dataSource = WBIMDataSource.getInstance();
        dataSource.beginTransaction();

        try {
            // A list that EmptyChecks reports as empty is skipped, so a task can delete only
            // messages or only sessions.
            if (!EmptyChecks.isEmpty((Object) this.messages)) {
                dataSource.deleteMsgs(this.messages);
            }

            if (!EmptyChecks.isEmpty((Object) this.sessions)) {
                dataSource.deleteSessions(this.sessions, this.updateUnread);
            }

            success = true;
            dataSource.setTransactionSuccessful();
        } catch (Exception e) {
            this.error = e;
        } finally {
            // Runs on every path, so the transaction begun above is always ended, including after
            // an exception.
            dataSource.endTransaction();
        }

        return success;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (this.callback != null) {
            this.callback.onResult(result, this.error);
        }

    }

    public interface DeleteCallback {
        void onResult(boolean result, Exception error);
    }
}
