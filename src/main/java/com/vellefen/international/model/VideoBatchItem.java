/*
 * Holds one media id with a list of Detail entries. Each Detail pairs a Meta, which exposes its
 * label, with a PlayInfo that holds the url, the quality text and the pixel size. None of the
 * types do any work of their own.
 */
package com.vellefen.international.model;

import java.util.List;

/** The playable versions of one video: each with its label and play info (url, quality). */
public class VideoBatchItem extends BaseType {
    public String mediaId;
    public List<Detail> details;

    public String getMediaId() { return mediaId; }
    public void setMediaId(String v) { this.mediaId = v; }
    public List<Detail> getDetails() { return details; }
    public void setDetails(List<Detail> v) { this.details = v; }

    public static class Detail extends BaseType {
        public Meta meta;
        public PlayInfo playInfo;

        public Meta getMeta() { return meta; }
        public PlayInfo getPlayInfo() { return playInfo; }
    }

    public static class Meta extends BaseType {
        public String label;
        /**
         * quality_label has no getter and must be read from the field.
         */
        public String quality_label;

        public String getLabel() { return label; }
    }

    public static class PlayInfo extends BaseType {
        public String url;
        public String qualityDesc;
        public String qualityLabel;
        /**
         * width and height have no getters and are 0 when unset, as ints default.
         */
        public int width;
        public int height;

        public String getUrl() { return url; }
        public String getQualityDesc() { return qualityDesc; }
        public String getQualityLabel() { return qualityLabel; }
    }
}
