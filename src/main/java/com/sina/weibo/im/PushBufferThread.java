/*
 * Takes each pushed MessageBatch, gets a list of PushMessage from PushQueue, and acknowledges it.
 * Each message that is neither compressed nor already pushed gets three steps. Its newest sync
 * version is stored in one database transaction, an ack is built with the elapsed time and
 * versions, and the message is marked pushed. The acks go out in one sendAck call, then the whole
 * list goes to the message thread's queue.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.refactor.database.WBIMDataSource;
import com.sina.weibo.im.refactor.push.PushMessage;
import com.sina.weibo.im.util.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收推送消息包，记录同步版本并回复ACK
 */
public class PushBufferThread extends ConnectionTask {
	
	public static final String TAG = "PushBufferThread";
	
	/**
	 * Built from the engine passed to the constructor; stop and flush both empty it.
	 */
	public final PushQueue pushBuffer;
	
	public PushBufferThread(IMClient client, PushEngine connection) {
        super(client, connection);
        pushBuffer = new PushQueue(connection);
    }

	public void dispatchPacket(MessageBatch packet) {
        if (packet == null) {
            return;
        }

        List<PushMessage> sequence = pushBuffer.drainSequence(packet);
        acknowledgeMessages(sequence);
    }

    @Override
    public void stop() {
        this.pushBuffer.clear();
        super.stop();
    }

    /**
     * True from the engine's start until its stop, while pushed data may be in the buffer.
     */
    public boolean hasPendingData() {
        return thread != null;
    }

    public void flush() {
        this.pushBuffer.clear();
    }

    @Override
    public void run() {
        super.run();
    }

    /**
     * Returns -1 for a null message or a failed transaction, and 0 when ackTime is not positive or
     * no range row exists. Otherwise it returns the range's right side. Example: a positive
     * ackTime with a range ending at 120 gives 120, which is then written through
     * SyncVersionModel.
     */
    private long persistSyncVersion(PushMessage message) {
        long maxSyncVersion = -1;
        if (message == null) {
            return maxSyncVersion;
        }
        MessageDataSource dbHelper = WBIMDataSource.getInstance();
        dbHelper.beginTransaction();
        try {
            if (message.getAckTime() > 0) {
                dbHelper.updateRangeByMessage(message, SessionKey.ofUnknown());
                RangeModel rangeModel = dbHelper.queryRangeByTypeAndId(SessionKey.ofUnknown());
                if (rangeModel != null) {
                    maxSyncVersion = rangeModel.getRightSide();
                }else {
                    maxSyncVersion = 0;
                }
            } else {
                maxSyncVersion = 0;
            }
            if (maxSyncVersion > 0) {
                SyncVersionModel version = SyncVersionModel.getInstance();
                MyLog.i("version", "PushMessage,  syncVersion: "+maxSyncVersion);
                version.setVersion(maxSyncVersion);
                // Tries an update first and inserts only when the update reports false.
                boolean update = dbHelper.updateModel(version);
                if (!update) {
                    dbHelper.insertModel(version);
                }
            }
            dbHelper.setTransactionSuccessful();
        } catch (Exception e) {
            MyLog.e("TEST", "exnew : " + e.toString());
            maxSyncVersion = -1;
        } finally {
            dbHelper.endTransaction();
        }
        return maxSyncVersion;
    }
    /**
     * 发送ACK给服务器
     */
    private void acknowledgeMessages(List<PushMessage> sequence) {
        if (sequence == null || sequence.size() == 0) {
            return;
        }
        MyLog.d(TAG, "PushBuffer receiveSequenceMessage >>1");
        List<AckMessage.MessageAck> list = new ArrayList<AckMessage.MessageAck>();

        StringBuilder ack = new StringBuilder("ACK: {");
        long maxSyncVersion;
        for (PushMessage pm : sequence) {
            if (!pm.isCompressed() && !pm.isPushed()) {
                maxSyncVersion = persistSyncVersion(pm);
                MyLog.i("version", "msg version:" + pm.getId());
                MyLog.d("version", "ack max version = " + maxSyncVersion);
                // Divides a System.nanoTime difference by 1000, giving microseconds when
                // getEndTime is a nanoTime value; 2,500,000 ns gives 2500.
                long elapsed = (System.nanoTime() - pm.getEndTime()) / 1000;
                AckMessage.MessageAck ma = new AckMessage.MessageAck(pm.getId(), elapsed);
                ma.setCurrentVersion(pm.getAckTime());
                // A result of -1 or 0 falls back to the message's ackTime as the client max
                // version.
                if (maxSyncVersion > 0) {
                    ma.setClientMaxVersion(maxSyncVersion);
                }else {
                    ma.setClientMaxVersion(pm.getAckTime());
                }
                ma.setAcked(pm.isRequireAck());
                list.add(ma);
                ack.append(pm.getSeq()).append(":").append(pm.getId()).append(",");
                // Marking the message pushed makes a later batch containing it skip a second ack.
                pm.setPushed(true);
            }
        }
        if (list.size() > 0) {
            MyLog.d(TAG, "PushBuffer receiveSequenceMessage >>2");
            // A non-empty list guarantees a trailing comma, which becomes the closing brace, as in
            // "ACK: {3:77,4:78}".
            ack.setCharAt(ack.length() - 1, '}');
            MyLog.d(TAG, "ACK Str--------------->" + ack.toString());
            connection.sendAck(list);
        }
        // Runs even when nothing was acked, so compressed and already pushed messages still reach
        // the message thread.
        connection.getMessageThread().enqueueMessages(sequence);
    }

    /**
     * 把消息列表格式化成 {seq:id,...} 形式的字符串
     */
    private String formatMessageList(List<PushMessage> sequence) {
        // Braces are added inside the loop, so an empty list gives an empty string, while [3:77,
        // null] gives "{3:77,?:?}".
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (PushMessage pm : sequence) {
            if (i == 0) sb.append('{');
            if (pm == null) {
                sb.append("?:?");
            } else {
                sb.append(pm.getSeq()).append(':').append(pm.getId());
            }
            if (i == sequence.size() - 1) {
                sb.append('}');
            } else {
                sb.append(',');
            }
            i++;
        }
        return sb.toString();
    }
}
