package com.vellefen.international.model;

/** A device a post can name as its source: type 0 is this app, others carry their own name. */
public class DeviceInfo extends BaseType {
    public int type;
    public String name;
    public String source;

    public int getType() { return type; }
    public void setType(int v) { this.type = v; }
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public String getSource() { return source; }
    public void setSource(String v) { this.source = v; }
}
