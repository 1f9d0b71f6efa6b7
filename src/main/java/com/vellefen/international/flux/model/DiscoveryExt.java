package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import java.util.List;

/** The extra parts of a discovery answer: the tabs of amazing comments and their tip. */
public class DiscoveryExt extends BaseType {
    public List<AmazingTab> amazing;
    public String amazing_tips;

    public List<AmazingTab> getAmazing() { return amazing; }
    public void setAmazing(List<AmazingTab> v) { this.amazing = v; }
    public String getAmazing_tips() { return amazing_tips; }
    public void setAmazing_tips(String v) { this.amazing_tips = v; }

    public static class AmazingTab extends BaseType {
        public String type;
        public String name;

        public String getType() { return type; }
        public String getName() { return name; }
    }
}
