package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** The video of a story status; realPlayUrl is the resolved address, filled once looked up. */
public class StoryVideo extends BaseType {
    public String url;
    public String cover;
    public int width;
    public int height;
    public int duration;
    /** The story segment this video is (the player's video id) and its length in milliseconds. */
    public long segment_id;
    public long segment_duration;
    public transient String realPlayUrl;

    public String getUrl() { return url; }
    public void setUrl(String v) { this.url = v; }
    public String getCover() { return cover; }
    public void setCover(String v) { this.cover = v; }
    public int getWidth() { return width; }
    public void setWidth(int v) { this.width = v; }
    public int getHeight() { return height; }
    public void setHeight(int v) { this.height = v; }
    public int getDuration() { return duration; }
    public void setDuration(int v) { this.duration = v; }
    public String getRealPlayUrl() { return realPlayUrl; }
    public void setRealPlayUrl(String v) { this.realPlayUrl = v; }
}
