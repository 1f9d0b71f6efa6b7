package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import java.util.List;
import java.util.Map;

/** The extra parts of a discovery answer: the tabs of amazing comments and their tip ({tips: label, icon}). */
public class DiscoveryExt extends BaseType {
    public List<Ext> amazing;
    public Map<String, Object> amazing_tips;

    public List<Ext> getAmazing() { return amazing; }
    public void setAmazing(List<Ext> v) { this.amazing = v; }
    public Map<String, Object> getAmazing_tips() { return amazing_tips; }
    public void setAmazing_tips(Map<String, Object> v) { this.amazing_tips = v; }

    public static class Ext extends BaseType {
        public String type;
        public String name;

        public String getType() { return type; }
        public String getName() { return name; }
    }
}
