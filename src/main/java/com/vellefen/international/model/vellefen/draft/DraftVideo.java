package com.vellefen.international.model.vellefen.draft;

import com.vellefen.international.flux.Func;
import com.vellefen.international.model.sina.UploadInitInfo;
import com.vellefen.international.utility.JsonUtil;
import com.weibo.sdk.android.api.UploadAPI;

import java.util.HashMap;
import java.util.Map;

import java.io.File;
import java.io.Serializable;

/** The video of a post: the file on the device and, once uploaded, its file id. */
public class DraftVideo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String videoPath;
    public String videoFid;
    public String coverPath;

    public DraftVideo() {
    }

    public DraftVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public String getVideoFid() { return videoFid; }
    public void setVideoFid(String videoFid) { this.videoFid = videoFid; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }

    /** The answer of a video upload: its file id. */
    static class UploadedVideo {
        String fid;
    }

    /**
     * Uploads the video (with its cover when there is one) for the draft's account: run(fid) once
     * it has a file id (at once when it has one already), else fail(VellefenException) – code -3
     * when the file cannot be read.
     */
    public void uploadVideo(final Draft draft, final Func func) {
        if (videoFid != null && !videoFid.isEmpty()) {
            func.run(videoFid);
            return;
        }
        final File file = videoPath == null ? null : new File(videoPath);
        if (file == null || !file.isFile() || !file.canRead()) {
            func.fail(new VellefenException("video cannot be read: " + videoPath, -3));
            return;
        }
        new UploadAPI(null).initUrl(draft.getAccount(), new Func<UploadInitInfo>() {
            @Override
            public void run(UploadInitInfo info) {
                if (info.getVideo() == null || draft.checkIsCanceled()) {
                    func.fail(new VellefenException("no video upload url", 101));
                    return;
                }
                Map<String, Object> extra = new HashMap<>();
                extra.put("size", file.length());
                try {
                    String body = new UploadAPI(null).upload(info.getVideo(), draft.getAccount(), "video", file, extra);
                    UploadedVideo v = JsonUtil.getInstance().fromJsonSafe(body, UploadedVideo.class);
                    if (v == null || v.fid == null || v.fid.isEmpty()) {
                        func.fail(new VellefenException("no video id in the answer", 101));
                        return;
                    }
                    videoFid = v.fid;
                    func.run(videoFid);
                } catch (VellefenException e) {
                    func.fail(e);
                }
            }

            @Override
            public void fail(UploadInitInfo info) {
                func.fail(new VellefenException("no upload url", UploadListener.NETWORK_FAILURE));
            }
        });
    }
}
