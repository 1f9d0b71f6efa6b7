package com.vellefen.international.model.vellefen;

import com.vellefen.international.model.BaseType;

/** An errno answer of the API, with the dialog it asks for (message, link and the two button texts). */
public class SinaErrorResponse extends BaseType {
    public long errno;
    public String errmsg;
    public String errurl;
    public String okbtntext;
    public String cancelbtntext;

    public long getErrno() { return errno; }
    public void setErrno(long v) { this.errno = v; }
    public String getErrmsg() { return errmsg; }
    public void setErrmsg(String v) { this.errmsg = v; }
    public String getErrurl() { return errurl; }
    public void setErrurl(String v) { this.errurl = v; }
    public String getOkbtntext() { return okbtntext; }
    public void setOkbtntext(String v) { this.okbtntext = v; }
    public String getCancelbtntext() { return cancelbtntext; }
    public void setCancelbtntext(String v) { this.cancelbtntext = v; }
}
