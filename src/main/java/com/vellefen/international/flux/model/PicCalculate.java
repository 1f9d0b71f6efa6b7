package com.vellefen.international.flux.model;

/**
 * How one picture of a post is shown: the url for the view and its thumbnail, the size worked
 * out for the view (-1 when not known) and whether it is a long picture.
 */
public class PicCalculate {
    public final String picUrl;
    public final String thumbUrl;
    public final int width;
    public final int height;
    public final boolean longPic;

    public PicCalculate(String picUrl, String thumbUrl, int width, int height, boolean longPic) {
        this.picUrl = picUrl;
        this.thumbUrl = thumbUrl;
        this.width = width;
        this.height = height;
        this.longPic = longPic;
    }
}
