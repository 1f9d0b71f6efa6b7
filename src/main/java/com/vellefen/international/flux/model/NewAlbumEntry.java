package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;
import java.util.List;

/** A section of a topic's album: its title and pictures. */
public class NewAlbumEntry extends BaseType {
    public String title;
    public List<PicsEntry> picsEntries;
    /** 0: a section's title row; 1: a row of up to three of its pictures. */
    public int itemType;

    public String getTitle() { return title; }
    public void setTitle(String v) { this.title = v; }
    public List<PicsEntry> getPicsEntries() { return picsEntries; }
    public void setPicsEntries(List<PicsEntry> v) { this.picsEntries = v; }
    public int getItemType() { return itemType; }
    public void setItemType(int v) { this.itemType = v; }
}
