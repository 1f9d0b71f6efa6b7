/*
 * Carries eight string fields, each with a plain getter and setter, so an ActionLog can be filled
 * and read back one field at a time; it does no sending or checking itself.
 */
package com.vellefen.international.model.sina;

import com.vellefen.international.model.BaseType;

/** Click and exposure records an ad or card carries, sent back as they happen. */
public class ActionLog extends BaseType {
    /**
     * Every field is a String and none is defaulted or validated, so any of them may be null and
     * codes such as act_code keep whatever form they were given.
     */
    public String act_code;
    public String oid;
    public String uicode;
    public String luicode;
    public String fid;
    public String ext;
    public String source;
    public String mark;

    public String getAct_code() { return act_code; }
    public void setAct_code(String v) { this.act_code = v; }
    public String getOid() { return oid; }
    public void setOid(String v) { this.oid = v; }
    public String getUicode() { return uicode; }
    public void setUicode(String v) { this.uicode = v; }
    public String getLuicode() { return luicode; }
    public void setLuicode(String v) { this.luicode = v; }
    public String getFid() { return fid; }
    public void setFid(String v) { this.fid = v; }
    public String getExt() { return ext; }
    public void setExt(String v) { this.ext = v; }
    public String getSource() { return source; }
    public void setSource(String v) { this.source = v; }
    public String getMark() { return mark; }
    public void setMark(String v) { this.mark = v; }
}
