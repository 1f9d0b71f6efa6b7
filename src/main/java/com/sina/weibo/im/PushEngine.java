/*
 * Runs the push side of the client: queues requests for the long connection, matches their
 * responses, parses incoming push packets and schedules the heartbeat. onReceive records each
 * request's PostData in requestCache and queues it in pendingRequests for the PushUploader task.
 * onSuccess and onFailure take the entry back by request tid and run the request's parser and
 * callback. receivePushData turns raw bytes into a MessageBatch for dataHandler. currentState
 * moves between idleState and dataState and, together with pushTaskRunner, decides the reported
 * connection state. start creates pushTaskRunner, so connect, reconnect and checkSocketPush do
 * nothing before it runs.
 */
package com.sina.weibo.im;

import android.content.Context;
import android.os.SystemClock;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.im.listener.IMConnectionListener;
import com.sina.weibo.im.listener.IMSocketConnectListener;
import com.sina.weibo.im.refactor.push.PushMessage;
import com.sina.weibo.im.util.MyLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 推送的处理引擎
 * 当客户端触发推送相关的操作时，
 * 该引擎负责去处理
 */
public class PushEngine implements MessageListener {
    public static final String TAG = "DMPushEngine";
    /**
     * Equals the literal alarm id 3 that the heartbeat code passes to the alarm manager.
     */
    public static final int ALARM_HEARTBEAT = 3;
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 2;
    /**
     * 270000 ms is 4.5 minutes.
     */
    public static final long DEFAULT_HEARTBEAT_INTERVAL = 270000L;
    public PushMessageThread messageThread;
    /**
     * Handed to the PushUploader built in the constructor; onReceive and sendDirect fill it.
     */
    public final LinkedBlockingQueue<PostData> pendingRequests;
    public final AbstractImTask connection;
    public PushBufferThread dataHandler;
    /**
     * Maps request transaction ids to the PostData that was sent, so that responses can be
     * matched. The field is null between stop and the next start, and onReceive drops requests
     * during that time.
     */
    public PushRequestManager requestCache = null;
    public PushSocket pushListener = null;
    public IMClient client;
    public Priority2 idleState; //连接闲置状态
    public Priority2 dataState; //数据交换状态,可以正常收发
    public Priority2 currentState; //当前状态
    public PushConnection reconnector = null;
    public SocketPushRunner pushTaskRunner = null;
    public long heartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;
    public long lastActiveTime = SystemClock.elapsedRealtime();
    public final HeartbeatCallback heartbeatCallback = new HeartbeatCallback() {
        public static final int DEFAULT_HEARTBEAT = 300000;
        // getInterval returns 0 until setInterval has run.
        public int heartbeat = 0;

        // Stores the interval, falling back to 300000 ms when it is 0 or negative. It then sends a
        // heartbeat at once, cancels alarm 3 and sets it again with heartbeat and now + heartbeat,
        // and finally sends presence.
        @Override
        public void setInterval(int interval) {
            MyLog.d("", "发送bind成功, 心跳时间 = " + interval);
            heartbeat = (interval > 0 ? interval : DEFAULT_HEARTBEAT);

            sendHeartbeat();

            PushEngine.this.client.getAlarmManager().cancelAlarm(3);
            long now = SystemClock.elapsedRealtime();
            PushEngine.this.client.getAlarmManager().setAlarm(3, heartbeat, now + heartbeat);

            sendPresence();
        }

        @Override
        public int getInterval() {
            return heartbeat;
        }
    };
    public final NetworkMonitor.NetworkListener networkListener = new NetworkMonitor.NetworkListener() {
        @Override
        public void onNetworkChanged(int oldStatus, int newStatus) {
            MyLog.e(TAG, "network status changed from " + oldStatus + "" + newStatus);
            if (taskRunnerOf(PushEngine.this) != null) {
                long millis = System.currentTimeMillis();
                WLogHelper.recordImConLog(getContext(), "msg_connect", "" + millis, "" + millis, "101", "network status changed from " + oldStatus + "" + newStatus);
                stopTaskRunner();
                taskRunnerOf(PushEngine.this).notifyDisconnected();
            }
            MyLog.d("", "网络状态变化, 断开长连接，并尝试重建长连接");
        }
    };

    /**
     * All worker tasks are created here but are submitted to the thread pool only in start; the
     * engine begins in idleState.
     */
    public PushEngine(IMClient client) {
        this.client = client;
        messageThread = new PushMessageThread(this.client, this);
        pendingRequests = new LinkedBlockingQueue<>();
        connection = new PushUploader(this.client, this, pendingRequests);
        dataHandler = new PushBufferThread(this.client, this);
        requestCache = new PushRequestManager();
        reconnector = new PushConnection(client.getContext());
        idleState = new ConnectState(this);
        dataState = new PushDataState(this);
        currentState = idleState;
    }

    /**
     * Static accessor used by the network listener; returns null before start.
     */
    public static SocketPushRunner taskRunnerOf(PushEngine engine) {
        return engine.pushTaskRunner;
    }

    private PostMessageRequest buildAckRequest(List<AckMessage.MessageAck> list) {
        AckMessage ackMessage = new AckMessage(this.client);
        ackMessage.setAcks(list);
        return ackMessage;
    }

    /**
     * halt is called only while the runner reports it is running.
     */
    public void stopTaskRunner() {
        if (this.pushTaskRunner != null && this.pushTaskRunner.isRunning()) {
            this.pushTaskRunner.halt();
        }
    }

    public void cancelHeartbeatAlarm() {
        this.client.getAlarmManager().cancelAlarm(3);
    }

    /**
     * Three cases: a running and connected runner has its thread interrupted; a running runner
     * that is not connected but is in dataState triggers a heartbeat; a runner that is not running
     * is started with start2. Nothing happens before start creates the runner.
     */
    public void checkSocketPush() {
        MyLog.i(TAG, "start checkSocketPush");
        if (this.pushTaskRunner != null) {
            if (this.pushTaskRunner.isRunning()) {
                if (this.pushTaskRunner != null && this.pushTaskRunner.isConnected()) {
                    MyLog.i(TAG, "Check PushTaskRunner. status: running. action: interrupt");
                    this.pushTaskRunner.interruptThread();
                } else if (this.currentState.equals(this.dataState)) {
                    MyLog.i(TAG, "checkSocketPush in DataState");
                    IMClient.getInstance().getPushEngine().getHeartbeatConfig().getInterval();
                    SystemClock.elapsedRealtime();
                    MyLog.i(TAG, "Need to Send Heartbeat while checkSocketPush");
                    this.sendHeartbeat();
                }
            } else {
                MyLog.i(TAG, "Check PushTaskRunner. status: not running. action: start");
                this.pushTaskRunner.start2();
            }
        }
    }

    public void clearDataHandler() {
        dataHandler.flush();
    }

    public PushBufferThread getDataHandler() {
        return dataHandler;
    }

    public Priority2 getIdleState() {
        return idleState;
    }

    public PushConnection getReconnector() {
        return reconnector;
    }

    public Context getContext() {
        return client.getContext();
    }

    public Priority2 getCurrentState() {
        return currentState;
    }

    public Priority2 getDataState() {
        return dataState;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public PushMessageThread getMessageThread() {
        return messageThread;
    }

    public SocketPushRunner getPushTaskRunner() {
        return pushTaskRunner;
    }

    public IMClient getClient() {
        return client;
    }

    public PushSocket getPushListener() {
        return pushListener;
    }

    /**
     * Return values match the STATE_ constants: 0 when there is no running runner, 1 when the
     * runner is running in dataState, 2 when it is running in any other state.
     */
    public int getConnectionState() {
        if (this.pushTaskRunner != null && this.pushTaskRunner.isRunning()) {
            MyLog.i(TAG, "getConnectionState: TaskRunner != null");
            if (this.currentState.equals(this.dataState)) {
                MyLog.i(TAG, "getConnectionState: DataState, return 1");
                return 1;
            } else {
                MyLog.i(TAG, "getConnectionState: not in DataState, return 2");
                return 2;
            }
        } else {
            MyLog.i(TAG, "getConnectionState: TaskRunner == null, return 0");
            return 0;
        }
    }

    /**
     * Unlike stop, this keeps the worker threads and the requestCache object: the cache is only
     * cleared, the sender is closed, the heartbeat alarm is cancelled and the state returns to
     * idle.
     */
    public void reset() {
        if (connection != null) {
            connection.handle();
        }

        if (requestCache != null) {
            requestCache.clear();
        }

        if (this.reconnector != null) {
            this.reconnector.closeSender(true);
        }

        this.cancelHeartbeatAlarm();
        this.currentState = idleState;
    }

    /**
     * True only when the runner is running and the state is dataState, the same case in which
     * getConnectionState returns 1.
     */
    public boolean isConnected() {
        boolean isRunningPriority = this.currentState.equals(this.dataState);
        boolean isRunning = false;
        if (this.pushTaskRunner != null) {
            isRunning = this.pushTaskRunner.isRunning();
        }

        return isRunning && isRunningPriority;
    }

    public boolean hasPendingData() {
        return dataHandler.hasPendingData();
    }

    public int getStateCode() {
        return currentState.getPriority();
    }

    /**
     * The heartbeat goes through the singleton client's push engine onReceive, so it is cached and
     * queued like any other request and is dropped while the cache is null.
     */
    public void sendHeartbeat() {
        HeartbeatMessage req = new HeartbeatMessage(IMClient.getInstance());
        IMClient.getInstance().getPushEngine().onReceive(req);
        MyLog.d("", "");
    }

    public void sendPresence() {
        MyLog.d("", "发送presence...");
        PresenceRequest req = new PresenceRequest(IMClient.getInstance());
        IMClient.getInstance().getPushEngine().onReceive(req);
    }

    /**
     * Creates a new SocketPushRunner on every call and recreates requestCache if stop removed it;
     * messageThread, dataHandler and connection are submitted to the client's thread pool.
     */
    public void start() {
        MyLog.d("TAG", "push engine start ---------------");
        if (requestCache == null) {
            requestCache = new PushRequestManager();
        }

        client.getThreadPool().execute(messageThread);
        client.getThreadPool().execute(dataHandler);
        client.getThreadPool().execute(connection);
        NetworkMonitor.getInstance().addListener(networkListener);
        pushTaskRunner = new SocketPushRunner(this);
    }

    /**
     * Stops listening for network changes first, and empties pendingRequests before the uploader
     * task is stopped. requestCache is destroyed and set to null, a state that onReceive checks
     * for.
     */
    public void stop() {
        MyLog.d("TAG", "push engine stop ---------------");
        NetworkMonitor.getInstance().removeListener(networkListener);

        pendingRequests.clear();
        connection.handle();
        connection.stop();
        dataHandler.stop();
        messageThread.stop();
        pushTaskRunner.stop();

        if (requestCache != null) {
            requestCache.destroy();
            requestCache = null;
        }

        currentState = idleState;
        reconnector.closeSender(true);
    }

    /**
     * If the runner is not running, installs both listeners and starts it. If it is already
     * running, answers the socket listener at once: success in dataState and failure otherwise.
     * imSocketConnectListener must be non-null on that path.
     */
    public void connect(IMConnectionListener imConnectionListener,
                        IMSocketConnectListener imSocketConnectListener) {
        if (pushTaskRunner != null) {
            if (!pushTaskRunner.isRunning()) {
                pushTaskRunner.setConnectionListener(imConnectionListener);
                pushTaskRunner.setSocketConnectListener(imSocketConnectListener);
                pushTaskRunner.start2();
            } else {
                if (currentState.equals(dataState)) {
                    imSocketConnectListener.onConnectSuccess();
                } else {
                    imSocketConnectListener.onConnectFail("Connect Failed");
                }
            }
        }
    }

    @Override
    public void reconnect() {
        if (pushTaskRunner != null) {
            pushTaskRunner.restartPush();
        }
    }

    /**
     * The PostData is queued without being recorded in requestCache, so onSuccess and onFailure
     * have no entry added here for its tid.
     */
    @Override
    public void sendDirect(PostMessageRequest request) {
        enqueueRequest(request.pollResult(true));
    }

    public void setLastActiveTime(long time) {
        lastActiveTime = time;
    }

    /**
     * Returns 0 in every case.
     */
    public int sendAck(List<AckMessage.MessageAck> list) {
        MyLog.d(TAG, "push engine sendAck");
        PostMessageRequest request = buildAckRequest(list);
        sendDirect(request);
        return 0;
    }

    /**
     * Reads headers until the reader is exhausted. A header whose target uid is positive and
     * differs from the value from authProvider().getConnectTimeout() has its body parsed only to
     * move past it, and is then logged and skipped. A pipeline header carries an array of nested
     * packets under body key 0, and each is parsed recursively into the same batch. Any other
     * message is copied as raw bytes into a PushMessage.
     */
    private void parseBatch(PacketReader reader, MessageBatch batch) throws IOException {
        while (!reader.isEnd()) {
            long account = client.authProvider().getConnectTimeout();
            int start = reader.position();
            ResponseHeader header = ResponseParser.parseHeader(reader);
            long tid = header.getTargetUid();
            if (tid > 0L && tid != account) {
                ResponseParser.parseMessage(reader, header);
                MyLog.e(TAG, "error account. current account is " + account + ", "
                        + "received " + header.getSequenceId() + ":" + header.getTid()
                        + ":" + header.getPreviousTid() + ":" + header.getTargetUid());
            } else {
                MyLog.d(TAG, "batch " + batch.hashCode() + ", "
                        + "(sequnceId, tid, previous_tid, type, proto) is ("
                        + header.getSequenceId() + ", "
                        + header.getTid() + ", "
                        + header.getPreviousTid() + ", "
                        + header.getType() + ", "
                        + header.getProto()
                        + ")");
                if (header.isPipeline()) {
                    MyLog.i(TAG, "response isPipeline");
                    HashMap<Integer, Object> body = ResponseParser.parseMessage(reader, header);
                    Object[] packets = (Object[]) body.get(0);
                    for (Object packet : packets) {
                        parseBatch(PacketReader.wrap((byte[]) packet), batch);
                    }
                } else {
                    MyLog.i(TAG, "response not Pipeline");
                    ResponseParser.parseMessage(reader, header);
                    // Rewinds by the bytes consumed since start and reads them again, so the
                    // payload holds header and body together; PushMessageThread.processBatch
                    // parses the header back out of it. If start is 10 and the position is 58
                    // after parsing, 48 bytes are reread from position 10.
                    int length = reader.position();
                    length -= start;
                    reader.rewind(length);
                    byte[] payload = reader.readBytes(length);
                    MyLog.i(TAG, "after paring data: " + ImUtils.toDecimalCsv(payload, 1024));
                    PushMessage message = new PushMessage();
                    message.setSeq(header.getSequenceId());
                    message.setId(header.getSyncVersion());
                    message.setPrev(header.getPreviousSyncVersion());
                    message.setPayload(payload);
                    // A zero or negative flag leaves the message's flags unset.
                    if (header.getFlag() > 0) {
                        message.setFlags(header.getFlag());
                    }

                    message.setStartTime(System.currentTimeMillis());
                    message.setEndTime(System.nanoTime());
                    message.setAckTime(header.getSyncVersion());
                    message.setDeliverTime(header.getPreviousSyncVersion());
                    batch.addMessage(message);
                }

            }
        }
    }

    /**
     * Logs the data, splits it into a batch with parseBatch and passes the batch to dataHandler.
     * Returns 10 on success and 21 when parsing throws IOException or an OutOfMemoryError occurs.
     * A null array throws NullPointerException at the length read, which is not caught.
     */
    public int receivePushData(byte[] receiveData) {
        try {
            int byteSize = receiveData.length;
            MyLog.d(TAG, new StringBuilder().append("receive push data, totalSize="+byteSize+", data=")
                    .append(byteSize > 1024 ? "size too large." : ImUtils.toDecimalCsv(receiveData, 1024))
                    .toString());

            if (MyLog.isOpenDebugLog && byteSize > 1024) {
                // Debug output is written in chunks of at most 1024 bytes: 2500 bytes are logged
                // as 0 to 1024, 1024 to 2048 and 2048 to 2500.
                for (int offset = 0; offset < byteSize; offset = Math.min(byteSize - offset, 1024) + offset) {
                    int end = Math.min(byteSize - offset, 1024) + offset;
                    MyLog.d(TAG, "push data, offset=" + offset + ", " + ImUtils.toDecimalCsvRange(receiveData, offset, end));
                }
            }

            PacketReader reader = PacketReader.wrap(receiveData);
            MessageBatch batch = new MessageBatch();
            parseBatch(reader, batch);
            dataHandler.dispatchPacket(batch);
            return 10;
        } catch (IOException e) {
            MyLog.e(TAG, "receivePushData(byte[] receiveData)", e);
            return 21;
        } catch (OutOfMemoryError e) {
            return 21;
        }
    }

    /**
     * A default LinkedBlockingQueue has no practical capacity limit, so put does not wait for
     * space; an interrupt is logged and the data is dropped.
     */
    private void enqueueRequest(PostData data) {
        try {
            pendingRequests.put(data);
        } catch (InterruptedException e) {
            MyLog.e(TAG, "put failed", e);
        }
    }

    @Override
    public HeartbeatCallback getHeartbeatConfig() {
        return heartbeatCallback;
    }

    /**
     * Ignores a null request, any request arriving while requestCache is null, and a null result
     * from pollResult(true). The PostData is cached before it is queued, so the entry exists
     * before the uploader can send it. Any exception is printed and the request is lost.
     */
    @Override
    public void onReceive(PostMessageRequest request) {
        if (request == null) {
            return;
        }

        if (requestCache == null) {
            return;
        }

        try {
            PostData data = request.pollResult(true);
            if (data != null) {
                requestCache.add2(data);
                enqueueRequest(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A request tid of 0 or less throws IllegalArgumentException. Otherwise the cached PostData is
     * removed, so a second response with the same tid is logged as found nothing. The request
     * parses the response before its callback, if any, is called.
     */
    @Override
    public void onSuccess(int code, ResponseHeader header, HashMap<Integer, Object> body) {
        long requestTid = header.getRequestTid();
        if (requestTid <= 0L) {
            throw new IllegalArgumentException();
        } else {
            PostData data = requestCache.remove2(requestTid);
            if (data == null) {
                MyLog.e(TAG, "requestTid " + requestTid + " found nothing.");
            } else {
                PostMessageRequest request = data.getConnection();
                MyLog.d(TAG, "request " + request.getName() + "" + requestTid + " comming back.");
                request.parseResponse(code, header, body, data);
                if (MyLog.isOpenDebugLog) {
                    MyLog.i(request.getClass().getSimpleName(), DefaultMessageFormatter.getInstance().build(body, header));
                }

                if (request.getCallback() != null) {
                    request.getCallback().handleResponse(code, header, body, data);
                }
            }

        }
    }

    /**
     * Uses the same tid lookup as onSuccess, but nothing is parsed; only the callback's
     * handleFailure runs.
     */
    @Override
    public void onFailure(int code, ResponseHeader header, String message) {
        long requestTid = header.getRequestTid();
        if (requestTid <= 0L) {
            throw new IllegalArgumentException();
        } else {
            PostData data = requestCache.remove2(requestTid);
            if (data == null) {
                MyLog.e(TAG, "requestTid " + requestTid + " found nothing.");
            } else {
                MyLog.d(TAG, "welcome requestTid " + requestTid + " comming back.");
                PostMessageRequest request = data.getConnection();
                if (MyLog.isOpenDebugLog) {
                    if (EmptyChecks.isNotEmpty(request)) {
                        MyLog.i(request.getClass().getSimpleName(), DefaultMessageFormatter.getInstance().build(message, header));
                    }
                }
                if (request.getCallback() != null) {
                    request.getCallback().handleFailure(code, header, message, data);
                }

            }
        }
    }

    public void setCurrentState(Priority2 state) {
        currentState = state;
    }

    public void setPushListener(PushSocket pushSocket) {
        this.pushListener = pushSocket;
    }

    public void setHeartbeatInterval(long interval) {
        heartbeatInterval = interval;
    }

    /**
     * Builds a bind message carrying the client's connection type and sends it through onReceive
     * like any other request.
     */
    public void sendAuth(boolean flag) {
        MyLog.d("", "");
        BindMessage bindMessage = new BindMessage(IMClient.getInstance(), flag);
        bindMessage.setConnectionType(IMClient.getInstance().getConnType());
        IMClient.getInstance().getPushEngine().onReceive(bindMessage);
    }
}
