package com.vellefen.international.model.vellefen;

import com.vellefen.international.model.BaseType;

/** The data of the update check: the offer, absent when the app is up to date. */
public class UpdateEntry extends BaseType {
    public UpdateInfo update;

    public UpdateInfo getUpdate() { return update; }
    public void setUpdate(UpdateInfo v) { this.update = v; }
}
