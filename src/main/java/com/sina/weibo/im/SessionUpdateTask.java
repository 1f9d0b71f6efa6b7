/*
 * Clears the unread state of a list of sessions in the database on a background thread. When it
 * finishes, it reports success, or the exception it caught, to an optional callback. All updates
 * share one transaction.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.refactor.database.model.ModelFactory;

import java.util.List;

public class SessionUpdateTask extends BaseAsyncTask<Object, Void, Boolean> {

    public List<SessionModel> sessions;
    public Exception error;
    
    public interface ResultCallback {
        public void onResult(boolean isSuccess, Exception error);
    }
    
    public ResultCallback callback;
    
    public SessionUpdateTask(List<SessionModel> sessions, ResultCallback callback) {
        this.sessions = sessions;
        this.callback = callback;
    }
    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public Boolean doInBackground(Object... params) {
        WBIMDataSource rm = WBIMDataSource.getInstance();
        boolean isSuccess = false;
        
        rm.beginTransaction();
        try {

            // When EmptyChecks reports the list empty, nothing is updated and the task still
            // reports success.
            if (!EmptyChecks.isEmpty(sessions)) {
                for (SessionModel s : sessions) {
                    long sessionId = s.getSessionId();
                    int sessionType = s.getSessionType();
                    SessionKey key = new SessionKey(sessionType, sessionId);
                    SessionModel dbS = ModelFactory.Session.get(key);
                    // A session with no stored record is skipped without error.
                    if (dbS != null) {
                        dbS.clearUnread();
                        rm.updateModel(dbS);
                    }
                }
            }
            isSuccess = true;
            rm.setTransactionSuccessful();
        } catch (Exception e) {
            this.error = e;
        } finally {
            rm.endTransaction();
        }
        
        return isSuccess;
    }

    @Override
    public void onPostExecute(Boolean result) {
        if (callback != null) callback.onResult(result, this.error);
    }
    
    
}
