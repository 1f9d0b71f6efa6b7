package com.vellefen.international.model.vellefen;

import com.vellefen.international.model.BaseType;

/** A newer app version offered by the update check: where to get it, what is new, whether it must be installed (force == 1). */
public class UpdateInfo extends BaseType {
    public String url;
    public String features;
    public int force;
    public long version;

    public String getUrl() { return url; }
    public void setUrl(String v) { this.url = v; }
    public String getFeatures() { return features; }
    public void setFeatures(String v) { this.features = v; }
    public int getForce() { return force; }
    public void setForce(int v) { this.force = v; }
    public long getVersion() { return version; }
    public void setVersion(long v) { this.version = v; }
}
