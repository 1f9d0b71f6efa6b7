package com.vellefen.international.model.vellefen.draft;

import com.vellefen.international.flux.Func;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.UploadInitInfo;
import com.vellefen.international.model.vellefen.Account;
import com.vellefen.international.utility.JsonUtil;
import com.weibo.sdk.android.api.UploadAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java.io.File;
import java.io.Serializable;

/**
 * A picture of a post: the file on the device, whether it goes in original size and with which
 * watermark, and once uploaded its identifier and url. Each picture is tried a few times (retry).
 */
public class DraftBitmap implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int DEFAULT_RETRY = 5;

    public String imagePath;
    public boolean original;
    public String waterMark;
    public String imageIdentifier;
    public String imageUploadedUrl;
    public int retry = DEFAULT_RETRY;
    /** The picture was checked (exists, readable) and may be uploaded. */
    public boolean passed;

    public DraftBitmap() {
    }

    public DraftBitmap(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Checks the picture before upload: a readable file, or one already uploaded. */
    public void prepareImage() {
        if (imageIdentifier != null && !imageIdentifier.isEmpty()) {
            passed = true;
            return;
        }
        File f = imagePath == null ? null : new File(imagePath);
        passed = f != null && f.isFile() && f.canRead() && f.length() > 0;
    }

    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public boolean isOriginal() { return original; }
    public void setOriginal(boolean original) { this.original = original; }
    /** Send this picture at its original size. */
    public void enableOriginal(boolean original) { this.original = original; }
    public String getWaterMark() { return waterMark; }
    public void setWaterMark(String waterMark) { this.waterMark = waterMark; }
    public String getImageIdentifier() { return imageIdentifier; }
    public void setImageIdentifier(String imageIdentifier) { this.imageIdentifier = imageIdentifier; }
    public String getImageUploadedUrl() { return imageUploadedUrl; }
    public void setImageUploadedUrl(String imageUploadedUrl) { this.imageUploadedUrl = imageUploadedUrl; }
    public int getRetry() { return retry; }
    public void setRetry(int retry) { this.retry = retry; }
    public boolean isPassed() { return passed; }
    public void setPassed(boolean passed) { this.passed = passed; }

    /** The answer of a picture upload: its id and url. */
    static class UploadedPic {
        String pic_id;
        String url;
    }

    /**
     * Uploads this picture for the draft's account and hands its identifier on unless the draft was
     * cancelled meanwhile; a failure goes to the draft's callback.
     */
    public void uploadFor(final Draft draft, final Func<String> then) {
        prepareImage();
        new UploadAPI(null).initUrl(draft.getAccount(), new Func<UploadInitInfo>() {
            @Override
            public void run(UploadInitInfo info) {
                uploadImage(info, draft.getAccount(), new Func() {
                    @Override
                    public void run(Object picId) {
                        if (!draft.checkIsCanceled()) then.run(getImageIdentifier());
                    }

                    @Override
                    public void fail(Object e) {
                        draft.getCallback().uploadFail((VellefenException) e);
                    }
                });
            }

            @Override
            public void fail(UploadInitInfo info) {
                draft.getCallback().uploadFail(new VellefenException("no upload url", UploadListener.NETWORK_FAILURE));
            }
        });
    }

    /**
     * Uploads the picture to the upload url of [info] for [account]: run(id) with the id it got
     * (at once when this account uploaded it before), else fail(VellefenException) – code -3 when
     * the picture cannot be read (no retry helps), the server's code otherwise.
     */
    public void uploadImage(UploadInitInfo info, Account account, Func func) {
        String uid = String.valueOf(account == null ? AccountsStore.getCurUserId() : account.getUid());
        List<String> known = DataCache.readImageId(imagePath, uid, original, waterMark);
        if (known != null && !known.isEmpty()) {
            imageIdentifier = known.get(0);
            imageUploadedUrl = known.size() > 1 ? known.get(1) : null;
            func.run(imageIdentifier);
            return;
        }
        if (imageIdentifier != null && !imageIdentifier.isEmpty()) {
            func.run(imageIdentifier);
            return;
        }
        if (!passed) {
            func.fail(new VellefenException("picture cannot be read: " + imagePath, -3));
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("ori", original ? 1 : 0);
        if (waterMark != null) extra.put("watermark", waterMark);
        try {
            String body = new UploadAPI(null).upload(info.getImage(), account, "pic", new File(imagePath), extra);
            UploadedPic pic = JsonUtil.getInstance().fromJsonSafe(body, UploadedPic.class);
            if (pic == null || pic.pic_id == null || pic.pic_id.isEmpty()) {
                func.fail(new VellefenException("no picture id in the answer", 101));
                return;
            }
            imageIdentifier = pic.pic_id;
            imageUploadedUrl = pic.url;
            func.run(imageIdentifier);
        } catch (VellefenException e) {
            func.fail(e);
        }
    }
}
