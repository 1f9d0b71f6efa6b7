/*
 * Turns the reply to a push request into calls on an IMValueCallBack. Subclasses supply
 * parseResult for the reply map and the onError2 and onNetError hooks. handleResponse runs the
 * matching hook on the calling thread and posts the callback to the main thread. deliverSuccess
 * and handleError call the callback directly on the calling thread.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.listener.IMValueCallBack;
import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

public abstract class ResponseHandler<T> {
    /**
     * Holds the last result parsed by handleResponse; null until a reply with code 0 arrives.
     */
    public T result;

    public IMValueCallBack<T> callback;

    public ResponseHandler(IMValueCallBack<T> iMValueCallBack) {
        callback = iMValueCallBack;
    }

    public abstract T parseResult(HashMap<Integer, Object> response);

    public abstract void onError2(int code, String msg);

    public abstract void onNetError();

    /**
     * Static accessor used by the posted runnables. The callback field is read when each runnable
     * runs, not when it is posted.
     */
    public static IMValueCallBack getCallback(ResponseHandler responseHandler) {
        return responseHandler.callback;
    }

    /**
     * Parses only when a callback is present, and passes an empty request id.
     */
    public int deliverSuccess(HashMap<Integer, Object> vv) {
        if (callback != null) {
            T result = parseResult(vv);
            callback.onSuccess(result, "");
        }
        return 0;
    }

    public int handleResponse(final int statusCode, final ResponseHeader header,
                              final HashMap<Integer, Object> response, PostData request) {
        // A reply counts as a server answer only with status 0 and both header and map present.
        // Anything else takes the network-error path below.
        if (statusCode == 0 && header != null && response != null) {
            // Key 0 holds the server code and key 1 its message. A missing key 0 reads as -1 and
            // is treated as an error.
            final int code = (int) ImUtils.getLongFromMap(response, 0, -1L);
            final String msg = ImUtils.getStringFromMap(response, 1);
            MyLog.i("hcl","code:"+code+" msg:"+msg);
            if (code == 0) {
                // Parsing runs on the calling thread before the post, so result is already set
                // when this method returns 0.
                final T result = parseResult(response);
                this.result = result;
                IMClient.getInstance().mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getCallback(ResponseHandler.this) != null) {
                            getCallback(ResponseHandler.this).onSuccess(
                                    result, header.getRequestId());
                        }
                    }
                });
                return 0;
            } else {
                // 具体接口处理错误，由子类处理
                onError2(code, msg);
                // onError2 has already run synchronously. The callback additionally receives the
                // error string stored under key 2, which is read on the main thread.
                IMClient.getInstance().mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getCallback(ResponseHandler.this) != null) {
                            String error = ImUtils.getStringFromMap(response, 2);
                            getCallback(ResponseHandler.this).onError(code, msg, header.getRequestId(),
                                    error);
                        }
                    }
                });
                return 1;
            }
        }
        // A non-zero status reaches the callback unchanged, with an empty request id and error
        // text. A status 0 reply that lacks its header or map is reported as 0 here.
        onNetError();// 网络错误
        IMClient.getInstance().mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getCallback(ResponseHandler.this) != null) {
                    getCallback(ResponseHandler.this).onError(statusCode, "net error",
                            "", "");
                }
            }
        });
        return 1;
    }

    /**
     * Unlike handleResponse, this does not post, so the callback runs on whatever thread calls it,
     * with retCode passed as the third argument.
     */
    public int handleError(int statusCode, ResponseHeader header,
                           HashMap<Integer, Object> response, PostData request, String retCode) {
        if (callback != null) {
            callback.onError(statusCode, "net error", retCode, "");
        }
        return 0;
    }

    public T getResult() {
        return result;
    }

    /**
     * Always returns 1 and notifies no callback.
     */
    public int handleFailure(int statusCode, ResponseHeader header,
                                String responseBody, PostData request) {
        return 1;
    }

}
