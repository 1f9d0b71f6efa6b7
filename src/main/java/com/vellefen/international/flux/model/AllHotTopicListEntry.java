/*
 * Holds one page of hot topics; the public fields can be read directly or through getters that
 * return them as they are, and only topics has a setter.
 */
package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import java.util.List;

/** A page of hot topics: {topics:[{name, desc, reads, pic, scheme}]}. */
public class AllHotTopicListEntry extends BaseType {
    public List<HotTopic> topics;

    public List<HotTopic> getTopics() { return topics; }
    public void setTopics(List<HotTopic> v) { this.topics = v; }

    public static class HotTopic extends BaseType {
        public String name;
        public String desc;
        /**
         * A long count that stays 0 when never filled, so zero reads and an absent value look the
         * same.
         */
        public long reads;
        public String pic;
        public String scheme;

        public String getName() { return name; }
        public String getDesc() { return desc; }
        public long getReads() { return reads; }
        public String getPic() { return pic; }
        public String getScheme() { return scheme; }
    }
}
