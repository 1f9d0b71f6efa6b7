package com.vellefen.international.model;

/**
 * A PK card of the timeline (a post's multi-entry): the question, its two sides to support and the
 * alert shown when the viewer has supported a side as often as allowed.
 */
public class ItemModel extends BaseType {
    public String desc;
    public Support[] leftRight;
    public String supportLimitAlert;
    public CommonParams commonParams;

    public String getDesc() { return desc; }
    public Support[] getLeftRight() { return leftRight; }
    public String getSupportLimitAlert() { return supportLimitAlert; }
    public CommonParams getCommonParams() { return commonParams; }

    /** What the card's posts carry along: the PK's object id. */
    public static class CommonParams extends BaseType {
        public String objectId;

        public String getObjectId() { return objectId; }
    }
}
