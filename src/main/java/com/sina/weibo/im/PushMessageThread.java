/*
 * Takes batches of push messages on its own thread and applies them to the message store. Batches
 * arrive through enqueueBatch or enqueueMessages into an unbounded queue. run takes them one at a
 * time, and processBatch parses each message's payload, builds a handler for it and executes the
 * handlers inside one data source transaction.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.refactor.push.PushMessage;
import com.sina.weibo.im.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 接收到消息的处理
 */
public class PushMessageThread extends ConnectionTask {
    public static final String TAG = "PushMessageThread";

    public LinkedBlockingQueue<MessageBatch> messageQueue = new LinkedBlockingQueue<MessageBatch>();

    public PushMessageThread(IMClient client, PushEngine engine) {
        super(client, engine);
    }

    /**
     * An interrupt while putting is logged and the batch is dropped.
     */
    public void enqueueBatch(MessageBatch batch) {
        try {
            messageQueue.put(batch);
        } catch (InterruptedException e) {
            MyLog.e(TAG, "putAll message error.", e);
        }
    }

    @Override
    public void stop() {
        super.stop();
    }

    /**
     * The loop continues only while the inherited thread field still refers to the thread running
     * it; an interrupt while waiting in take ends it.
     */
    @Override
    public void run() {
        super.run();

        thread.setName(TAG);
        MyLog.d(TAG, "push msg thread start, id=" + thread.getId() + ", name=" + thread.getName());
        Thread current = Thread.currentThread();
        while (thread == current) {
            MessageBatch batch;
            try {
                batch = messageQueue.take();
            }
            catch (InterruptedException ex) {
                MyLog.d(TAG, "push msg thread interrupted.");
                break;
            }
            if (batch != null) {
                processBatch(batch);
            }
        }

        MyLog.d(TAG, "push msg thread, end.......................");
    }

    /**
     * All messages are parsed into handlers before any handler runs, so a parse error on one
     * message means no handler in the batch executes. Handlers run in list order and each is
     * released after it executes; a handler whose execute throws is not released. An exception in
     * either loop is caught inside, and setTransactionSuccessful is still called afterwards.
     * endTransaction runs in finally in every case.
     */
    private void processBatch(MessageBatch batch) {
        List<PushMessage> messages = batch.sequenceMessages;
        MessageDataSource dataSource = WBIMDataSource.getInstance();
        dataSource.beginTransaction();
        try {
            List<PacketHandler> requestList = new ArrayList<PacketHandler>(messages.size());
            try {
                for (PushMessage message : messages) {
                    PacketReader reader = PacketReader.wrap(message.getPayload());
                    ResponseHeader responseHeader = ResponseParser.parseHeader(reader);
                    HashMap<Integer, Object> body = ResponseParser.parseMessage(reader, responseHeader);
                    PacketHandler packetHandler = HandlerFactory.createHandler(client.authProvider(), connection, responseHeader, body, dataSource);
                    requestList.add(packetHandler);
                }

                long maxSyncVersion = 0;
                for (PacketHandler handler : requestList) {
                    handler.execute();
                    maxSyncVersion = Math.max(maxSyncVersion, handler.getHeader().getSyncVersion());
                    handler.release();
                }
            } catch (Exception e) {
                MyLog.e(TAG, "error in processMessage", e);
            }
            dataSource.setTransactionSuccessful();
        } catch (Exception e) {
            MyLog.e(TAG, "error in processMessage", e);
        } finally {
            dataSource.endTransaction();
        }
    }

    public void enqueueMessages(List<PushMessage> messages) {
        if (null == messages) {
            return;
        }

        // A null list is ignored. Otherwise the list is copied into a CopyOnWriteArrayList, so
        // later changes to the caller's list do not alter the batch.
        MessageBatch batch = new MessageBatch();
        batch.sequenceMessages = new CopyOnWriteArrayList<PushMessage>(messages);
        try {
            messageQueue.put(batch);
        } catch (InterruptedException e) {
            MyLog.e(TAG, "putAll message error.", e);
        }
    }
}
