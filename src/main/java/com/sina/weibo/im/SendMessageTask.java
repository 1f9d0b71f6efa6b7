/*
 * Saves an outgoing message through WBIMDataSource.sendNewMessage inside a transaction in
 * doInBackground. onPostExecute then hands the result and any caught exception to the callback.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.refactor.database.model.MessageModel;

public class SendMessageTask extends BaseAsyncTask<Object, Void, WBIMDataSource.WriteResult> {

    public SendCallback callback;
    public MessageModel message;
    public Exception error;

    public SendMessageTask(MessageModel message, SendCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public WBIMDataSource.WriteResult doInBackground(Object... params) {
        // Created up front so a failure still yields a non-null, empty result alongside the stored
        // error.
        WBIMDataSource.WriteResult result = new WBIMDataSource.WriteResult();
        WBIMDataSource dataSource = WBIMDataSource.getInstance();
        dataSource.beginTransaction();
        try {
            result = dataSource.sendNewMessage(message);
            // Reached only if sendNewMessage did not throw, so a failure ends the transaction
            // without marking it successful; endTransaction runs in either case.
            dataSource.setTransactionSuccessful();
        } catch (Exception e) {
            error = e;
        } finally {
            dataSource.endTransaction();
        }
        return result;
    }

    @Override
    public void onPostExecute(WBIMDataSource.WriteResult writeResult) {
        // With no callback the result and any error are dropped.
        if (callback != null) {
            callback.onResult(writeResult, error);
        }
    }

    public interface SendCallback {
        void onResult(WBIMDataSource.WriteResult result, Exception e);
    }
}
