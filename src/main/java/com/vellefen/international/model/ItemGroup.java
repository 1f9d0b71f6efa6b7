package com.vellefen.international.model;

/** One topic of a "related topics" card: cover, name, line, and the page it opens. */
public class ItemGroup extends BaseType {
    public String pic;
    public String titleSub;
    public String desc;
    public String scheme;

    public String getPic() { return pic; }
    public void setPic(String v) { this.pic = v; }
    public String getTitleSub() { return titleSub; }
    public void setTitleSub(String v) { this.titleSub = v; }
    public String getDesc() { return desc; }
    public void setDesc(String v) { this.desc = v; }
    public String getScheme() { return scheme; }
    public void setScheme(String v) { this.scheme = v; }
}
