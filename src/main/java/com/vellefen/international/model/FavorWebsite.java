package com.vellefen.international.model;

/** A web page the user saved: its title, link, picture, the author it came from and when it was saved (create_time, seconds). */
public class FavorWebsite extends BaseType {
    public String id;
    public String title;
    public String url;
    public String img;
    public String profile_image_url;
    public String screen_name;
    public String create_time;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    public String getUrl() { return url; }
    public void setUrl(String v) { this.url = v; }
    public String getImg() { return img; }
    public void setImg(String v) { this.img = v; }
    public String getProfile_image_url() { return profile_image_url; }
    public void setProfile_image_url(String v) { this.profile_image_url = v; }
    public String getScreen_name() { return screen_name; }
    public void setScreen_name(String v) { this.screen_name = v; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String v) { this.create_time = v; }
}
