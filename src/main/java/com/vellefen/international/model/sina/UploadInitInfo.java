package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** Where a post's files go: the upload urls the upload init hands out (image, video). */
public class UploadInitInfo extends BaseType {
    public String image;
    public String video;
    public long expire;

    public String getImage() { return image; }
    public String getVideo() { return video; }
}
