/*
 * Handles a server response carrying one chat message. The base class's check runs first, and any
 * nonzero code is returned unchanged. The message is then parsed, written in a transaction, and
 * dispatched to listeners only when the write reports success.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.refactor.database.model.MessageModel;
import com.sina.weibo.im.refactor.database.model.ModelFactory;
import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

/**
 * 读取服务器端消息数据的handler
 * 
 */
public class ReceiveChatMessageHandler extends DecrementIdRequest {

	public final String handlerName = "ReceiveChatMessageHandler";

	public ReceiveChatMessageHandler(ImConfig config, long socketTimeout) {
		super(config, socketTimeout);
	}

	@Override
	public int checkResult(ResponseHeader header, HashMap<Integer, Object> data) {
		int checkResult = super.checkResult(header, data);
		if (checkResult != 0) {
			return checkResult;
		}

		WholeMessageParser messageParser = new WholeMessageParser(this.context);
		MessageModel message = messageParser.parse(header, data);

		WBIMDataSource.WriteResult writeResult = saveMessage(message, header);
		if (writeResult != null && writeResult.success)
		{
			MessageNotifier.dispatchMessage(ModelFactory.ModelConverter.toIMMessage(writeResult.message));
		}

		// Returns 0 even when the message was skipped or its save failed; those outcomes only
		// suppress the dispatch.
		return 0;
	}

	/**
	 * Returns a fresh WriteResult without touching the database when any id is zero or negative;
	 * for example, a message with sessionId 0 is skipped. Returns null if the write throws.
	 */
	private WBIMDataSource.WriteResult saveMessage(MessageModel message, ResponseHeader header) {
		WBIMDataSource.WriteResult writeResult = new WBIMDataSource.WriteResult();
		if (message.getMsgGlobalId() <= 0 || message.getSenderId() <= 0 || message.getRecipientId() <= 0
				|| message.getSessionId() <= 0) {
			// 有字段不能为0.
			return writeResult;
		}
		try {
			dataSource.beginTransaction();
			writeResult = dataSource.receiveNewMessage(message);

			// Reached only when receiveNewMessage does not throw; endTransaction in the finally
			// block always closes the transaction.
			dataSource.setTransactionSuccessful();
		} catch (Exception e) {
			MyLog.e(handlerName, "parseTextMsg, save db exception", e);
			return null;
		}
		finally {
			dataSource.endTransaction();
		}

		return writeResult;
	}

	@Override
	public String getName() {
		return handlerName;
	}

}
