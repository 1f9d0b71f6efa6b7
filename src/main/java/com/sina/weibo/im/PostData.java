/*
 * Wraps one outgoing request, a header plus an optional TLV body, for a connection and turns it
 * into bytes on demand. encode chooses the bytes from the connection's state. A non-empty tag is
 * copied into the header as captcha info with flag 4 and a new request id. A compressed connection
 * sends a bare type-4 header instead of the request. Otherwise the buffer is built once and
 * reused. resend always rebuilds with flag 4 and a fresh request id and marks the data as resent.
 * RequestInfo carries timing and routing details attached through setInfo.
 */
package com.sina.weibo.im;

import android.text.TextUtils;

import com.sina.weibo.im.util.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PostData {
    public PostMessageRequest connection;
    public RequestHeader request;
    public TlvMessage extra;
    public boolean lengthPrefixed;
    /**
     * Holds the bytes from the last encode. The plain path reuses it once it is set, while the tag
     * and compressed paths overwrite it on every call.
     */
    public byte[] buffer;
    /**
     * Set to true by resend and never cleared here.
     */
    public boolean resent = false;
    /**
     * Starts at 1 and is only stored here; setRetryCount returns this so calls can be chained.
     */
    public int retryCount;
    public boolean persistent;
    /**
     * Copied from request.getTid() once at construction and used here only in log messages.
     */
    public long tid;
    public PostData.RequestInfo info;
    public static final String TAG = "PostData";

    public PostData(PostMessageRequest connection, RequestHeader request, TlvMessage extra, boolean lengthPrefixed, boolean persistent) {
        this.connection = connection;
        this.lengthPrefixed = lengthPrefixed;
        this.persistent = persistent;
        this.request = request;
        this.extra = extra;
        this.retryCount = 1;
        this.tid = request.getTid();
    }

    /**
     * Returns null after logging when encoding throws, and returns null when there is no request.
     */
    private byte[] buildBuffer() {
        if (this.request != null) {
            try {
                ByteArrayOutputStream stream = RequestEncoder.encode(this.request, this.extra, this.lengthPrefixed);
                return stream.toByteArray();
            } catch (IOException e) {
                MyLog.e("PostData", this.connection.getDescription() + ", tid=" + this.tid + ", build request data exception", e);
                return null;
            }
        } else {
            return null;
        }
    }

    public PostData setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public byte[] encode() {
        // With no request nothing is built, and the current buffer is returned as is.
        if (this.request != null) {
            // With a tag, the header gets a new request id on each call and the buffer is rebuilt,
            // not reused.
            if (!TextUtils.isEmpty(this.connection.getTag())) {
                this.request.setCaptchaInfo(this.connection.getTag());
                this.request.addFlag(4);
                this.request.generateRequestId();
                this.buffer = this.buildBuffer();
            } else if (this.connection.isCompressed()) {
                // Send a bare type-4 header instead of the original request
                RequestHeader header = new RequestHeader(4, 0, this.connection.context);

                try {
                    // If encoding throws here, buffer keeps its previous value and that value is
                    // what encode returns.
                    ByteArrayOutputStream stream = RequestEncoder.encode(header, (TlvMessage)null, this.lengthPrefixed);
                    this.buffer = stream.toByteArray();
                } catch (IOException e) {
                    MyLog.e("PostData", this.connection.getDescription() + ", tid=" + this.tid + ", build request data exception", e);
                }
            } else if (this.buffer == null) {
                this.buffer = this.buildBuffer();
            }
        }

        MyLog.d("PostData", this.connection.getDescription() + ", tid=" + this.tid + ", buffer=" + ImUtils.toDecimalList(this.buffer));
        return this.buffer;
    }

    public PostMessageRequest getConnection() {
        return this.connection;
    }

    /**
     * Unlike encode, always rebuilds from the request and does not store the result in buffer.
     * request must be non-null here.
     */
    public byte[] resend() {
        this.request.addFlag(4);
        this.request.generateRequestId();
        this.resent = true;
        byte[] data = this.buildBuffer();
        MyLog.d("PostData", "resend, " + this.connection.getDescription() + ", tid=" + this.tid + ", buffer=" + ImUtils.toDecimalList(data));
        return data;
    }

    public boolean isPersistent() {
        return this.persistent;
    }

    public boolean isResent() {
        return this.resent;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.request != null) {
            builder.append(this.request.toString());
        }

        builder.append("\n");
        if (this.extra != null) {
            builder.append(this.extra.toString());
        }

        return builder.toString();
    }

    public PostData.RequestInfo getInfo() {
        return this.info;
    }

    public void setInfo(PostData.RequestInfo info) {
        this.info = info;
    }

    public static class RequestInfo {
        public String url;
        public long tid;
        public long startTime;
        public long endTime;
        public long timeout;
        public String token;

        public RequestInfo(long tid, String url, long startTime, long endTime, long timeout, String token) {
            this.url = url;
            this.tid = tid;
            this.startTime = startTime;
            this.endTime = endTime;
            this.timeout = timeout;
            this.token = token;
        }

        public String getUrl() {
            return this.url;
        }

        public long getEndTime() {
            return this.endTime;
        }

        public void setTid(long tid) {
            this.tid = tid;
        }

        public long getTid() {
            return this.tid;
        }

        public String getToken() {
            return this.token;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public long getTimeout() {
            return this.timeout;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
