package com.vellefen.international.model;

/** One video of a two-video card: its cover, title, lines, length in seconds and the post it opens (scheme with mid, objectId). */
public class CardVideoItem extends BaseType {
    public String title;
    public String desc1;
    public String pic;
    public String scheme;
    public String objectId;
    public float videoDuration;

    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    public String getDesc1() { return desc1; }
    public void setDesc1(String v) { this.desc1 = v; }
    public String getPic() { return pic; }
    public void setPic(String v) { this.pic = v; }
    public String getScheme() { return scheme; }
    public void setScheme(String v) { this.scheme = v; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String v) { this.objectId = v; }
    public float getVideoDuration() { return videoDuration; }
    public void setVideoDuration(float v) { this.videoDuration = v; }
}
