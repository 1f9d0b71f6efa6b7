/*
 * Base for outgoing IM requests. Each instance takes an increasing id from a shared counter that
 * starts at 1, and that id is also its packet type. Each instance also stores its creation time in
 * nanoseconds and a 5-second timeout. It carries flags for queueing, caching, encryption,
 * compression, synchronous use and responded or timed-out state. Subclasses supply parseResponse
 * and pollResult. handleResponse turns a raw status, header and result map into a code, routing
 * non-zero codes through returnCode, which subclasses can override.
 */
package com.sina.weibo.im;

import android.util.Log;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostMessageRequest extends AbstractPacket {
    public QueueMode queueMode;

    public PostEngine postEngine;

    public final int requestId;

    public boolean cacheable;

    public ResponseHandler<?> callback;

    public static final AtomicInteger ID_COUNTER = new AtomicInteger(1);

    /**
     * 该请求包是否已经被回复。
     */
    public boolean responded;

    public boolean timedOut;

    public boolean fromCache;

    public long startNanos;

    /**
     * This is evaluated left to right: 5*1000*1000 = 5,000,000 fits in an int, then *1000L widens
     * to long. That gives 5,000,000,000 ns, which is 5 seconds.
     */
    public long timeoutNanos = 5 * 1000 * 1000 * 1000L;

    public RequestHeader session;

    public String tag;

    public long sendTime;

    public long finishTime;

    public boolean encrypted;

    public boolean synchronous;

    public boolean compressed;

    public PostMessageRequest(IMClient client) {
        // By default a request prefers the shared queue and is not synchronous.
        this(client, QueueMode.MultiQueuePreferred, false);
    }

    /**
     * The client supplies both the auth provider, passed up as the packet config, and the post
     * engine. startNanos is taken here, at construction, not when the request is sent.
     */
    public PostMessageRequest(IMClient client, QueueMode queueMode, boolean forSync) {
        super(client.authProvider());
        this.postEngine = client.getPostEngine();
        this.queueMode = queueMode;
        this.synchronous = forSync;
        requestId = ID_COUNTER.getAndIncrement();
        startNanos = System.nanoTime();
        Log.d("PostMessage", "construct start time = " + String.valueOf(startNanos));
    }

    public void onEvent(QueueMode queueMode) {
        this.queueMode = queueMode;
    }

    /**
     * The code is read from key 0 of the result map with 0 as default, and the description from
     * key 1. Send and finish times are logged as millisecond strings, and stay 0 unless
     * markSendTime and markFinishTime were called.
     */
    public void logRecord(String une, HashMap<Integer, Object> result) {
        int code = ImUtils.getIntFromMap(result, 0, 0);
        String description = ImUtils.getStringFromMap(result, 1);
        WLogHelper.recordImConLog(postEngine.getContext(), une, sendTime + "", finishTime + "", code + "", description);
    }

    /**
     * Returns the code unchanged. handleResponse uses it for any response it does not inspect, so
     * subclasses can override it to remap those codes.
     */
    public int resolveCode(int code) {
        isEncrypted();
        return code;
    }

    public String getDescription() {
        return "";
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setFromCache(boolean cacheHit) {
        this.fromCache = cacheHit;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public void setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public RequestHeader getSession() {
        return session;
    }

    public QueueMode getQueueMode() {
        return queueMode;
    }

    public ResponseHandler<?> getCallback() {
        return callback;
    }

    public long getSendTime() {
        return sendTime;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public boolean isSynchronous() {
        return synchronous;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public boolean isResponded() {
        return responded;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    @Override
    public int getType() {
        return requestId;
    }

    /**
     * Clears only responded. timedOut, fromCache and the other flags keep their values.
     */
    public void reset(String tag, boolean encrypted, boolean compressed) {
        this.tag = tag;
        this.responded = false;
        this.encrypted = encrypted;
        this.compressed = compressed;
    }

    public int handleResponse(int status, ResponseHeader header, HashMap<Integer, Object> result) {
        // The body is inspected only when status is 0 and both header and map are present. In
        // every other case the status goes through resolveCode.
        if (status == 0 && header != null && result != null) {
            if (header != null) {
                int error = header.getErrorCode();
                // A header error other than -1 or 0 takes priority over the body.
                if (error != -1 && error != 0) {
                    return returnCode(error, null);
                }
            }
            // A missing code reads as -1 and is passed to returnCode as an error. Keys 2 and 3
            // (message and action id) are only logged. Example: header error 0 with map {0: 0}
            // returns 0.
            int code = (int) ImUtils.getLongFromMap(result, 0, -1L);
            long actionId = ImUtils.getLongFromMap(result, 3, -1L);
            String msg = ImUtils.getStringFromMap(result, 2);
            String error_msg = ImUtils.getStringFromMap(result, 1);
            MyLog.d("PostMessage", "onGenResp, requestId=" + getType() + "" + header.getTid()
                    + ", code=" + code + "" + actionId + ", msg=" + msg + ", error_msg=" + error_msg);
            if (code != 0) {
                return returnCode(code, error_msg);
            }
            return code;
        }
        return resolveCode(status);
    }

    public abstract int parseResponse(int status, ResponseHeader header, HashMap<Integer, Object> result, PostData data);

    public abstract PostData pollResult(boolean resultOk);

    /**
     * Parses hint as a JSON object and serialises a new object built from two of its fields, one
     * of them quest. When hint is not valid JSON, it logs the error and returns null.
     */
    public String extractCaptcha(String hint) {
        try {
            JSONObject captcha = new JSONObject(hint);
            String url = captcha.optString("");
            String question = captcha.optString("quest");
            MyLog.i("", "" + url + "" + question);
            JSONObject result = new JSONObject();
            result.put("", url);
            result.put("", question);
            return result.toString();
        } catch (JSONException e) {
            MyLog.e("PostMessage", "parse captcha json exception", e);
        }
        return null;
    }

    public void setCallback(ResponseHandler<?> callback) {
        this.callback = callback;
    }

    /**
     * Example: (7, 0) returns 7, and (7, 3) returns 3.
     */
    public int pickPositive(int error, int code) {
        if (code > 0) {
            return code;
        }
        return error;
    }

    /**
     * 错误码为 4 或 5 时返回 3，其它返回 1。
     */
    public int classifyError(int code, ResponseHeader header) {
        int status;
        switch (code) {
            case 4:
            case 5:
                status = 3;
                break;
            default:
                status = 1;
                break;
        }
        return status;
    }

    /**
     * Returns error unchanged and ignores the other arguments, as a hook for subclasses.
     */
    public int keepCode(int error, ResponseHeader header, String action, PostData data) {
        return error;
    }

    /**
     * Returns its first argument unchanged. handleResponse sends every non-zero code through it,
     * so an override can remap codes.
     */
    public int returnCode(int header, String entry) {
        return header;
    }

    public <T extends PostMessageRequest> T getChained() {
        return null;
    }

    public void markSendTime() {
        sendTime = System.currentTimeMillis();
    }

    public void markFinishTime() {
        finishTime = System.currentTimeMillis();
    }

    /**
     * Reads the tid of session, so session must be assigned before this is called.
     */
    public long getSessionTimeout() {
        return session.getTid();
    }

    public void onTimeout() {
        MyLog.e("PostMessage", "requestId " + getType() + " timeout.");
    }

    public long getStartNanos() {
        return startNanos;
    }

    public long getTimeoutNanos() {
        return timeoutNanos;
    }

    public enum QueueMode {
        /**
         * 表示只能用单独线程发送。
         */
        SingleQueueOnly,
        /**
         * 表示只能用公共线程发送。
         */
        MultiQueueOnly,
        /**
         * 表示优先用公共线程发送。
         */
        MultiQueuePreferred
    }
}
