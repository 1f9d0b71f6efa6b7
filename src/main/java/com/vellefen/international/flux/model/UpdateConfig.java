package com.vellefen.international.flux.model;

import com.vellefen.international.model.BaseType;

/** The update the start-up config announces: its version, package url and MD5, what is new, and whether it is forced or fetched silently. */
public class UpdateConfig extends BaseType {
    public int latest_version;
    public String url;
    public String md5;
    public String features;
    public int force_update;
    public int silent_mode;

    public int getLatest_version() { return latest_version; }
    public void setLatest_version(int v) { this.latest_version = v; }
    public String getUrl() { return url; }
    public void setUrl(String v) { this.url = v; }
    public String getMd5() { return md5; }
    public void setMd5(String v) { this.md5 = v; }
    public String getFeatures() { return features; }
    public void setFeatures(String v) { this.features = v; }
    public int getForce_update() { return force_update; }
    public void setForce_update(int v) { this.force_update = v; }
    public int getSilent_mode() { return silent_mode; }
    public void setSilent_mode(int v) { this.silent_mode = v; }

    public boolean isForceUpdate() {
        return force_update == 1;
    }

    public boolean isSilentMode() {
        return silent_mode == 1;
    }

    /** The MD5 the downloaded package must have, lower case. */
    public String fileMd5() {
        return md5 == null ? null : md5.toLowerCase();
    }
}
