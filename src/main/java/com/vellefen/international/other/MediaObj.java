package com.vellefen.international.other;

/**
 * One picture or video of the device's media store as the photo picker lists it: its file, when it
 * was added (the lists are ordered newest first by it), the video's length in ms (0 for a picture
 * or while unknown) and the video's thumbnail file once it is known.
 */
public class MediaObj {

    private final String path;
    private final long dataTime;
    private long duration;
    private String thumbPath;

    public MediaObj(String path, long dataTime, long duration) {
        this.path = path;
        this.dataTime = dataTime;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDataTime() {
        return dataTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
