/*
 * Chooses a PacketHandler for an incoming response from its header fields and initializes it with
 * the config, header, params and data source. A header with a positive request tid is handled as a
 * reply to an outgoing request. Otherwise, type 10 uses proto to pick a Runnable that calls
 * checkResult on one of three receive handlers. Every other combination gets an EmptyHandler, so
 * the method never returns null, and the chosen handler is logged with the header fields.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

public final class HandlerFactory {
    public static final String TAG = "HandlerFactory";

    public HandlerFactory() {
    }

    public static PacketHandler createHandler(final ImConfig config, final MessageListener listener, final ResponseHeader header, final HashMap<Integer, Object> params, MessageDataSource dataSource) {
        PacketHandler handler = null;
        long tid = header.getTid();
        long previousTid = header.getPreviousTid();
        int type = header.getType();
        int proto = header.getProto();
        int errorCode = header.getErrorCode();
        // Checked first, so a positive request tid takes priority over any type and proto values.
        if (header.getRequestTid() > 0L) {
            handler = (new RequestResponseHandler(listener)).init(config, header, params, dataSource);
        } else if (type == 10) {
            if (proto == 0) {
                // The receive handler is built inside run(), not here, so no checkResult happens
                // until the Runnable is invoked.
                handler = (new RunnableHandler(new Runnable() {
                    @Override
                    public void run() {
                        (new ReceiveChatMessageHandler(config, 0L)).checkResult(header, params);
                    }
                })).init(config, header, params, dataSource);
            } else if (proto == 1) {
                handler = (new RunnableHandler(new Runnable() {
                    @Override
                    public void run() {
                        (new ReceiveDeleteMessage2(config, 0L)).checkResult(header, params);
                    }
                })).init(config, header, params, dataSource);
            } else if (proto == 2) {
                handler = (new RunnableHandler(new Runnable() {
                    @Override
                    public void run() {
                        (new ReceiveDeleteMessage(config, 0L)).checkResult(header, params);
                    }
                })).init(config, header, params, dataSource);
            }
        }

        // Reached for type 10 with a proto other than 0, 1 or 2, and for every other type without
        // a request tid.
        if (handler == null) {
            handler = (new EmptyHandler()).init(config, header, params, dataSource);
        }

        MyLog.d("HandlerFactory", handler.getName() + ", tid=" + tid + ", prevTid=" + previousTid + ", type=" + type + ", proto=" + proto + ", errorCode=" + errorCode);
        return handler;
    }
}
