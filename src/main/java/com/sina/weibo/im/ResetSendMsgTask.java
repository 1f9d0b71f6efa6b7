/*
 * Runs resetSendMsgResult for one message on a background thread, inside a database transaction,
 * and hands the WriteResult and any exception to a callback. If the reset throws, the transaction
 * ends without being marked successful. In that case the callback gets the empty WriteResult
 * created up front, along with the exception stored in error.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.refactor.database.model.MessageModel;

public class ResetSendMsgTask extends BaseAsyncTask<Object, Void, WBIMDataSource.WriteResult> {
	public MessageModel message;
	public ResetSendMsgTask.ResetCallback callback;
	public Exception error;

	public ResetSendMsgTask(MessageModel message, ResetSendMsgTask.ResetCallback callback) {
		this.message = message;
		this.callback = callback;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public WBIMDataSource.WriteResult doInBackground(Object... objects) {
		// Default returned when resetSendMsgResult throws, so a failure still yields a WriteResult
		// object.
		WBIMDataSource.WriteResult result = new WBIMDataSource.WriteResult();
		MessageDataSource dataSource = WBIMDataSource.getInstance();
		dataSource.beginTransaction();

		try {
			result = dataSource.resetSendMsgResult(this.message);
			dataSource.setTransactionSuccessful();
		} catch (Exception ex) {
			this.error = ex;
		} finally {
			dataSource.endTransaction();
		}
		return result;
	}

	@Override
	public void onPostExecute(WBIMDataSource.WriteResult result) {
		if (this.callback != null) {
			this.callback.onResult(result, this.error);
		}

	}

	public interface ResetCallback {
		void onResult(WBIMDataSource.WriteResult result, Exception error);
	}
}
