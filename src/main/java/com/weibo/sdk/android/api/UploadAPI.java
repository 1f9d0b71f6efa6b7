package com.weibo.sdk.android.api;

import com.vellefen.international.flux.Func;
import com.vellefen.international.model.sina.UploadInitInfo;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.model.vellefen.SinaErrorResponse;
import com.vellefen.international.model.vellefen.draft.UploadListener;
import com.vellefen.international.model.vellefen.draft.VellefenException;
import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.MyOkHttp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The upload service of posts: where a post's files go (initUrl: the image and video upload urls
 * of the account's session) and the upload of one file to such a url. Calls block: the posting
 * thread makes them. A listener, when given, hears how each upload ended.
 */
public class UploadAPI {
    private final UploadListener listener;

    public UploadAPI(UploadListener listener) {
        this.listener = listener;
    }

    /** Asks for the upload urls of [account]'s session; fail(null) when there are none. */
    public void initUrl(Account account, Func<UploadInitInfo> func) {
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.updateAccount(params, account);
        UploadInitInfo info = null;
        try {
            String body = VellefenCallbackString.bodyString(SinaRetrofitAPI.getWeiboSinaService().uploadInit(params));
            if (MyVellefenCallbackString.parseError(body) == null) {
                info = JsonUtil.getInstance().fromJsonSafe(body, UploadInitInfo.class);
            }
        } catch (Exception e) {
            info = null;
        }
        if (info != null && (info.getImage() != null || info.getVideo() != null)) {
            func.run(info);
        } else {
            func.fail(null);
        }
    }

    /**
     * Uploads [file] as the multipart part [field] to [url] with the account's session and
     * [extra] fields; answers the server's body. A refusal throws with the server's code, a
     * network failure with UploadListener.NETWORK_FAILURE.
     */
    public String upload(String url, Account account, String field, File file, Map<String, Object> extra) throws VellefenException {
        Map<String, Object> params = new HashMap<>();
        WeiboAPI.updateAccount(params, account);
        if (extra != null) params.putAll(extra);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            body.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
        }
        body.addFormDataPart(field, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        Request request = new Request.Builder().url(url).post(body.build()).build();
        try (Response response = MyOkHttp.generateOkHttpClient().newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            SinaErrorResponse error = MyVellefenCallbackString.parseError(text);
            if (!response.isSuccessful() || error != null) {
                VellefenException e = error != null
                        ? new VellefenException(error.getErrmsg(), (int) error.getErrno())
                        : new VellefenException(response.message(), response.code());
                if (listener != null) listener.uploadFail(e);
                throw e;
            }
            if (listener != null) listener.uploadSuccess(text, file.getPath());
            return text;
        } catch (IOException e) {
            VellefenException ve = new VellefenException(e.getMessage(), UploadListener.NETWORK_FAILURE);
            if (listener != null) listener.uploadFail(ve);
            throw ve;
        }
    }
}
