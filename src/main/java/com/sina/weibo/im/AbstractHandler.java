package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

/**
 * Stores the arguments of init for subclasses and logs them when debug logging is on.
 */
public abstract class AbstractHandler implements PacketHandler {

	public ImConfig request; 
	public ResponseHeader response;
	public HashMap<Integer, Object> params; 
	public MessageDataSource callback;

	public AbstractHandler() {
	}

	@Override
	public PacketHandler init(ImConfig request, ResponseHeader response,
			HashMap<Integer, Object> params, MessageDataSource callback) {
		this.request = request;
		this.response = response;
		this.params = params;
		this.callback = callback;
		
		// RunnableHandler is excluded by its simple name, so renaming that class brings its
		// logging back.
		if (MyLog.isOpenDebugLog && !"RunnableHandler".equals(this.getClass().getSimpleName())) {
			MyLog.i(getClass().getSimpleName(), DefaultMessageFormatter.getInstance().build(
					params, response));
		}
		// Returns itself so the caller can keep using the filled handler.
		return this;
	}

	@Override
	public boolean isFinished() {
		// Reads request and response, so this only works after init has run.
		return request.getConnectTimeout() == response.getTargetUid();
	}

	@Override
	public ResponseHeader getHeader() {
		return response;
	}

}
