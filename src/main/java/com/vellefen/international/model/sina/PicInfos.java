package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** The sizes of one picture of a status, keyed in {@code Status.pic_infos} by picture id. */
public class PicInfos extends BaseType {
    public PicType thumbnail;
    public PicType bmiddle;
    public PicType large;
    public PicType original;
    public PicType largest;
    public String type;
    public String object_id;
    public String pic_id;
    public String video;

    public PicType getThumbnail() { return thumbnail; }
    public void setThumbnail(PicType v) { this.thumbnail = v; }
    public PicType getBmiddle() { return bmiddle; }
    public void setBmiddle(PicType v) { this.bmiddle = v; }
    public PicType getLarge() { return large; }
    public void setLarge(PicType v) { this.large = v; }
    public PicType getOriginal() { return original; }
    public void setOriginal(PicType v) { this.original = v; }
    public PicType getLargest() { return largest; }
    public void setLargest(PicType v) { this.largest = v; }
    public String getType() { return type; }
    public void setType(String v) { this.type = v; }
    public String getObject_id() { return object_id; }
    public void setObject_id(String v) { this.object_id = v; }
    public String getPic_id() { return pic_id; }
    public void setPic_id(String v) { this.pic_id = v; }
    public String getVideo() { return video; }
    public void setVideo(String v) { this.video = v; }

    /** A "gif" type or a .gif url marks an animated picture. */
    public boolean isGif() {
        if ("gif".equals(type)) return true;
        PicType p = large != null ? large : original;
        return p != null && p.url != null && p.url.toLowerCase().endsWith(".gif");
    }

    /** Live photos carry a short video beside the still picture. */
    public boolean isLivePhoto() {
        return "livephoto".equals(type) && video != null && !video.isEmpty();
    }
}
