/*
 * Holds one log record as string fields, each with its own getter and setter, and turns the whole
 * record into JSON in toJson through the shared JsonUtil instance. Every field starts null and
 * changes only through its setter, so a record carries just what its caller set before toJson is
 * called. The object keeps no other state and does no checking, so empty, null or duplicate values
 * pass through as given.
 */
package com.lib.vellefen.wlog;

import com.vellefen.international.utility.JsonUtil;

/**
 * One usage-log record, sent as JSON: who (uid, aid, from, wm, version), when (time), what
 * (act_code, ext) and where (uicode/fid, and luicode/lfid for the page before).
 */
public class WlogCode {
    private String act;
    private String time;
    private String from;
    private String wm;
    private String uid;
    private String version;
    private String aid;
    private String appKey;
    private String oldwm;
    /**
     * The underscore is part of the field name and of its accessors, getAct_code and setAct_code.
     */
    private String act_code;
    private String oid;
    private String uicode;
    private String fid;
    private String lfid;
    private String luicode;
    private String cardid;
    private String lcardid;
    private String featurecode;
    private String ext;
    private String ip;

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getWm() {
        return wm;
    }

    public void setWm(String wm) {
        this.wm = wm;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getOldwm() {
        return oldwm;
    }

    public void setOldwm(String oldwm) {
        this.oldwm = oldwm;
    }

    public String getAct_code() {
        return act_code;
    }

    public void setAct_code(String act_code) {
        this.act_code = act_code;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getUicode() {
        return uicode;
    }

    public void setUicode(String uicode) {
        this.uicode = uicode;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getLfid() {
        return lfid;
    }

    public void setLfid(String lfid) {
        this.lfid = lfid;
    }

    public String getLuicode() {
        return luicode;
    }

    public void setLuicode(String luicode) {
        this.luicode = luicode;
    }

    public String getCardid() {
        return cardid;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getLcardid() {
        return lcardid;
    }

    public void setLcardid(String lcardid) {
        this.lcardid = lcardid;
    }

    public String getFeaturecode() {
        return featurecode;
    }

    public void setFeaturecode(String featurecode) {
        this.featurecode = featurecode;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Serialises the fields as they are at the moment of the call; a setter called afterwards does
     * not change a string already returned.
     */
    public String toJson() {
        return JsonUtil.getInstance().toJson(this);
    }
}
