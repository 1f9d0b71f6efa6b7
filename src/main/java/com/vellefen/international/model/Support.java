package com.vellefen.international.model;

/**
 * One side of a PK card: its text and button, how many support it (count + suffix), how often the
 * viewer supported it and may, and the post text a support starts with (content).
 */
public class Support extends BaseType {
    public String desc;
    public String btnText;
    public int count;
    public String countSuffix;
    public int supportedCount;
    public int supportCountToplimit;
    public String content;
    public SupportParams supportParams;

    public String getDesc() { return desc; }
    public String getBtnText() { return btnText; }
    public int getCount() { return count; }
    public String getCountSuffix() { return countSuffix == null ? "" : countSuffix; }
    public int getSupportedCount() { return supportedCount; }
    public int getSupportCountToplimit() { return supportCountToplimit; }
    public String getContent() { return content; }
    public SupportParams getSupportParams() { return supportParams; }

    /** Which side a support post votes for ("left" / "right"). */
    public static class SupportParams extends BaseType {
        public String voteType;

        public String getVoteType() { return voteType; }
    }
}
