/*
 * Holds the urls, name, duration and viewer count of one media item. getVideoUrl picks a url to
 * play by checking the mp4 and stream fields in a fixed order and returning the first that is set.
 * h5_url is not part of that choice.
 */
package com.vellefen.international.model.sina;

import com.google.gson.annotations.SerializedName;
import com.vellefen.international.model.BaseType;

/** The playable media of a page card (video). */
public class MediaInfo extends BaseType {
    public String stream_url;
    public String stream_url_hd;
    public String mp4_sd_url;
    public String mp4_hd_url;
    public String mp4_720p_mp4;
    public String h5_url;
    public String name;
    public int duration;
    /**
     * This is a long, and getWatchTime returns it as well as its own getter.
     */
    public long online_users_number;

    public String getStream_url() { return stream_url; }
    public void setStream_url(String v) { this.stream_url = v; }
    public String getStream_url_hd() { return stream_url_hd; }
    public void setStream_url_hd(String v) { this.stream_url_hd = v; }
    public String getMp4_sd_url() { return mp4_sd_url; }
    public void setMp4_sd_url(String v) { this.mp4_sd_url = v; }
    public String getMp4_hd_url() { return mp4_hd_url; }
    public void setMp4_hd_url(String v) { this.mp4_hd_url = v; }
    public String getMp4_720p_mp4() { return mp4_720p_mp4; }
    public void setMp4_720p_mp4(String v) { this.mp4_720p_mp4 = v; }
    public String getH5_url() { return h5_url; }
    public void setH5_url(String v) { this.h5_url = v; }
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public int getDuration() { return duration; }
    public void setDuration(int v) { this.duration = v; }
    public long getOnline_users_number() { return online_users_number; }
    public void setOnline_users_number(long v) { this.online_users_number = v; }

    /** How many times the video was watched, as the player's cover shows it: its viewers' count. */
    public long getWatchTime() { return online_users_number; }

    /** The best url to play: 720p, HD, SD, then the stream urls. */
    public String getVideoUrl() {
        // Empty strings count as absent just like null. For example, with mp4_720p_mp4 "" and
        // mp4_hd_url set, the HD url is returned.
        if (mp4_720p_mp4 != null && !mp4_720p_mp4.isEmpty()) return mp4_720p_mp4;
        if (mp4_hd_url != null && !mp4_hd_url.isEmpty()) return mp4_hd_url;
        if (mp4_sd_url != null && !mp4_sd_url.isEmpty()) return mp4_sd_url;
        if (stream_url_hd != null && !stream_url_hd.isEmpty()) return stream_url_hd;
        // stream_url is the last resort and is returned without a check, so the result is null or
        // empty when no url field is set.
        return stream_url;
    }
}
