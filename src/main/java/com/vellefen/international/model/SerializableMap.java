package com.vellefen.international.model;

import java.util.Map;

/** A parameter map that travels in a Bundle between the sign-in screens. */
public class SerializableMap implements java.io.Serializable {
    public Map<String,Object> map;

    public Map<String,Object> getMap() { return map; }
    public void setMap(Map<String,Object> v) { this.map = v; }
}
