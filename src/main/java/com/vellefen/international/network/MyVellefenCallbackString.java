package com.vellefen.international.network;

import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.sina.FailureRequest;
import com.vellefen.international.model.vellefen.SinaErrorResponse;
import com.vellefen.international.utility.JsonUtil;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.VellefenCallbackString;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.io.IOException;

import retrofit.RetrofitError;

/**
 * An API callback that tells the three outcomes apart for its {@link RequestListener}: a
 * body ({@code onComplete}), a refusal of the API ({@code onError}: an errno in the body, or an
 * HTTP 400/403 with an error_code) or a network failure ({@code onIOException}).
 */
public class MyVellefenCallbackString extends VellefenCallbackString {
    private final RequestListener listener;

    public MyVellefenCallbackString(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the call as one whose refusal is not shown to the user. This callback shows none by
     * itself (its listener decides), so it is quiet already; the call sites say so.
     */
    public MyVellefenCallbackString quite() {
        return this;
    }

    /**
     * The refusal an API body carries ({"errno": non-zero, "errmsg": ...}), or null when it
     * carries none.
     */
    public static SinaErrorResponse parseError(String content) {
        if (content == null) return null;
        String text = content.trim();
        if (!text.startsWith("{")) return null;
        try {
            JSONObject o = new JSONObject(text);
            if (!o.has("errno")) return null;
            long errno = o.optLong("errno", 0);
            if (errno == 0) return null;
            return JsonUtil.getInstance().fromJsonSafe(text, SinaErrorResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True when the body is no refusal. A refusal goes first to the interceptor; unless it deals
     * with it (returns true) its message is shown, except when {@code quite}.
     */
    public static boolean check(String content, boolean quite, SinaResponseInterceptor interceptor) {
        SinaErrorResponse error = parseError(content);
        if (error == null) return true;
        boolean handled = interceptor != null && interceptor.resume(error);
        if (!handled && !quite && error.getErrmsg() != null && !error.getErrmsg().isEmpty()) {
            UIManager.showSystemToast(error.getErrmsg());
        }
        return false;
    }

    @Override
    public void onSuccess(String response, Object extra) {
        SinaErrorResponse error = parseError(response);
        if (error != null) {
            listener.onError(new WeiboException(error.getErrmsg(), (int) error.getErrno()));
        } else {
            listener.onComplete(response);
        }
    }

    @Override
    public void onFail(Exception e, Object extra) {
        if (e instanceof RetrofitError) {
            RetrofitError re = (RetrofitError) e;
            if (re.getKind() == RetrofitError.Kind.HTTP && re.getResponse() != null) {
                FailureRequest failure = null;
                try {
                    failure = JsonUtil.getInstance().fromJsonSafe(VellefenCallbackString.bodyString(re.getResponse()), FailureRequest.class);
                } catch (IOException ignored) {
                }
                if (failure != null && failure.getError_code() > 0) {
                    listener.onError(new WeiboException(failure.getError(), failure.getError_code()));
                } else {
                    listener.onError(new WeiboException(re.getMessage(), re.getResponse().getStatus()));
                }
                return;
            }
            if (re.getCause() instanceof IOException) {
                listener.onIOException((IOException) re.getCause());
                return;
            }
        }
        if (e instanceof IOException) {
            listener.onIOException((IOException) e);
        } else {
            listener.onIOException(new IOException(e));
        }
    }
}
