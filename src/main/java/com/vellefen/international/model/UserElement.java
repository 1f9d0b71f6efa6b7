package com.vellefen.international.model;

/** Extra lines shown under a user in a creator card, keyed by uid. */
public class UserElement extends BaseType {
    public String uid;
    public String desc1;
    public String desc2;

    public String getUid() { return uid; }
    public void setUid(String v) { this.uid = v; }
    public String getDesc1() { return desc1; }
    public void setDesc1(String v) { this.desc1 = v; }
    public String getDesc2() { return desc2; }
    public void setDesc2(String v) { this.desc2 = v; }
}
