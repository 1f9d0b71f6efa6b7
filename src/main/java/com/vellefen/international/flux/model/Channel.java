package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;

/** A tab of a card list page (search result types, super topic tabs): id and name. */
public class Channel extends BaseType {
    public String id;
    public String name;
    public String containerid;
    public String scheme;

    public String getId() { return id; }
    public void setId(String v) { this.id = v; }
    public String getName() { return name; }
    public void setName(String v) { this.name = v; }
    public String getContainerid() { return containerid; }
    public void setContainerid(String v) { this.containerid = v; }
    public String getScheme() { return scheme; }
    public void setScheme(String v) { this.scheme = v; }
}
