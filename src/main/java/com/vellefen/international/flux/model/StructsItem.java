package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;

/** A named structure a status belongs to (e.g. the group a group status was posted in), opened as its own card list. */
public class StructsItem extends BaseType {
    public String id;
    public String name;
    public String type;
    public String scheme;
    public String containerid;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public String getType() { return type; }
    public void setType(String v) { this.type = v; }
    public String getScheme() { return scheme; }
    public void setScheme(String v) { this.scheme = v; }
    public String getContainerid() { return containerid; }
    public void setContainerid(String v) { this.containerid = v; }
}
