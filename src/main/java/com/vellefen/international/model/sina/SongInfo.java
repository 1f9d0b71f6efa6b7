/*
 * Carries one song's data as strings straight from JSON, with a getter and setter for each field
 * and no logic or checks of its own.
 */
package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** A song a music card plays: its name, artists, stream, album picture, length (s, as text, may hold a fraction), lyric and the link it is shared with. */
public class SongInfo extends BaseType {
    /**
     * The ids are strings, so a value keeps any leading zeros and cannot overflow a number type.
     */
    public String song_id;
    public String song_name;
    public String artists;
    public String stream_url;
    public String album_pic;
    public String album_id;
    /**
     * Kept as text: a value such as "215.5" must be parsed as a decimal, since parsing it as an
     * int would fail on the fraction.
     */
    public String play_length;
    public String lyric;
    public String shareLink;

    public String getSong_id() { return song_id; }
    public void setSong_id(String v) { this.song_id = v; }
    public String getSong_name() { return song_name; }
    public void setSong_name(String v) { this.song_name = v; }
    public String getArtists() { return artists; }
    public void setArtists(String v) { this.artists = v; }
    public String getStream_url() { return stream_url; }
    public void setStream_url(String v) { this.stream_url = v; }
    public String getAlbum_pic() { return album_pic; }
    public void setAlbum_pic(String v) { this.album_pic = v; }
    public String getAlbum_id() { return album_id; }
    public void setAlbum_id(String v) { this.album_id = v; }
    public String getPlay_length() { return play_length; }
    public void setPlay_length(String v) { this.play_length = v; }
    public String getLyric() { return lyric; }
    public void setLyric(String v) { this.lyric = v; }
    public String getShareLink() { return shareLink; }
    public void setShareLink(String v) { this.shareLink = v; }
}
