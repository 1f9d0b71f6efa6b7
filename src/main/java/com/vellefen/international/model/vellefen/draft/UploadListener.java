package com.vellefen.international.model.vellefen.draft;

import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.model.vellefen.SinaErrorResponse;
import com.weibo.sdk.android.api.VellefenCallbackString;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The callback of an upload or a post (multipart and form calls): the answer's body when the
 * server took it, else the failure as a VellefenException with the server's code (errno, HTTP
 * status) or -8 for a network failure.
 */
public abstract class UploadListener implements Callback<Response> {
    public static final int NETWORK_FAILURE = -8;

    public abstract void uploadSuccess(String response, Object id);

    public abstract void uploadFail(VellefenException e);

    @Override
    public void success(Response response, Response raw) {
        String body;
        try {
            body = VellefenCallbackString.bodyString(response);
        } catch (IOException e) {
            uploadFail(new VellefenException(e.getMessage(), NETWORK_FAILURE));
            return;
        }
        SinaErrorResponse error = MyVellefenCallbackString.parseError(body);
        if (error != null) {
            uploadFail(new VellefenException(error.getErrmsg(), (int) error.getErrno()));
        } else {
            uploadSuccess(body, null);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (error.getKind() == RetrofitError.Kind.HTTP && error.getResponse() != null) {
            uploadFail(new VellefenException(error.getMessage(), error.getResponse().getStatus()));
        } else {
            uploadFail(new VellefenException(error.getMessage(), NETWORK_FAILURE));
        }
    }
}
