/*
 * Handler contract: init, which returns the handler for chaining, receives config, response
 * header, decoded field map and data source before execute, isFinished and release.
 */
package com.sina.weibo.im;

import java.util.HashMap;

public interface PacketHandler {

	String getName();

	void execute();

	boolean isFinished();

	PacketHandler init(ImConfig session, ResponseHeader header, HashMap<Integer, Object> response, MessageDataSource dbMgr);

	ResponseHeader getHeader();

	void release();
}
