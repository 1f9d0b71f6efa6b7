package com.vellefen.international.model.vellefen.draft;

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
}
