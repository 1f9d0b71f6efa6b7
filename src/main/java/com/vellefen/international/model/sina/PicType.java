package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** One size of a picture: its url and pixel size. */
public class PicType extends BaseType {
    public String url;
    public int width;
    public int height;

    public String getUrl() { return url; }
    public void setUrl(String v) { this.url = v; }
    public int getWidth() { return width; }
    public void setWidth(int v) { this.width = v; }
    public int getHeight() { return height; }
    public void setHeight(int v) { this.height = v; }

    /** The picture's pixel size, e.g. once a video's real size is known. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
