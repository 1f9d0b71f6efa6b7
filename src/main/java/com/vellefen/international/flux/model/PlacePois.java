/*
 * Holds one nearby place as public fields with getter and setter pairs, each replacing the value
 * as given.
 */
package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;

/** A place near a location: name (title), address, how many checked in, and its poiid. */
public class PlacePois extends BaseType {
    public String poiid;
    public String title;
    public String address;
    /**
     * An int that stays 0 until set.
     */
    public int checkin_user_num;
    /**
     * Doubles that default to 0.0, so a place never given coordinates reads as 0,0, which is a
     * real point on the map, not an absent one.
     */
    public double lat;
    public double lon;

    public String getPoiid() { return poiid; }
    public void setPoiid(String v) { this.poiid = v; }
    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    public String getAddress() { return address; }
    public void setAddress(String v) { this.address = v; }
    public int getCheckin_user_num() { return checkin_user_num; }
    public void setCheckin_user_num(int v) { this.checkin_user_num = v; }
    public double getLat() { return lat; }
    public void setLat(double v) { this.lat = v; }
    public double getLon() { return lon; }
    public void setLon(double v) { this.lon = v; }
}
