package com.vellefen.international.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What a group chat's messages carry beyond their text (the batch query): attached file ids,
 * sticker picture ids and pictures, the links' objects and the video cover.
 */
public class GroupBatchQuery extends BaseType {
    public List<Message> messages = new ArrayList<>();

    public List<Message> getMessages() { return messages; }

    public static class Message extends BaseType {
        public long id;
        public List<Long> fids = new ArrayList<>();
        public List<String> pids = new ArrayList<>();
        public List<PicInfo> picInfos = new ArrayList<>();
        public List<UrlObject> urlObjects = new ArrayList<>();
        public Annotations annotations = new Annotations();
    }

    public static class PicInfo extends BaseType {
        public String originalPic;
    }

    /** A link's object; a sticker link nests its picture ids one level down. */
    public static class UrlObject extends BaseType {
        public SubObject subObject;
    }

    public static class SubObject extends BaseType {
        public SubObject subObject;
        public List<String> picIds;
    }

    public static class Annotations extends BaseType {
        public long videoPicFid;
    }
}
