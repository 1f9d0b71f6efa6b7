/*
 * Row model for the t_range table holding an id, a range type and left and right long bounds,
 * stored in Column objects that BaseTable works with. initFields creates the schema and returns
 * the four columns at indices 0 to 3; the getters and setters read and write those column values.
 */
package com.sina.weibo.im;

import java.io.Serializable;

public class RangeModel extends BaseTable implements Serializable {

    /**
     * Assigned only by initFields; every getter and setter dereferences it, so it must exist
     * before they run.
     */
    public RangeSchema schema;

    public static class RangeSchema {
        public LongColumn id = new LongColumn("id");
        /**
         * The stored column name is spelled "rang_type", and queries on this table must use that
         * spelling.
         */
        public IntColumn rangeType = new IntColumn("rang_type", 0x01);
        public LongColumn leftSide = new LongColumn("left_side");
        public LongColumn rightSide = new LongColumn("right_side");
    }

    public RangeModel() {
        super("t_range");
        // Works only if schema has been created by the time super returns.
        setRangeType(0);
    }

    private RangeModel fillValues(int rangeType, long id) {
        setId(id);
        setRangeType(rangeType);
        return this;
    }


    public long getLeftSide() {
        return schema.leftSide.getValue();
    }


    public int getRangeType() {
        return schema.rangeType.getValue();
    }


    public long getRightSide() {
        return schema.rightSide.getValue();
    }


    @Override
    public Column[] initFields(int baseIndex) {
        schema = new RangeSchema();
        return new Column[]{
                schema.id.withIndex(0),
                schema.rangeType.withIndex(1),
                schema.leftSide.withIndex(2),
                schema.rightSide.withIndex(3)};
    }


    public void setLeftSide(long value) {
        schema.leftSide.setDirtyValue(value);
    }


    public void setRightSide(long value) {
        schema.rightSide.setDirtyValue(value);
    }

    @Override
    public RangeModel emptyModel() {
        return new RangeModel();
    }

    public RangeModel(int rang_type, long id) {
        this();
        fillValues(rang_type, id);
    }

    @Override
    public Column primaryKey() {
        // Returns null: no column is designated as the key in this model.
        return null;
    }

    public void setRangeType(int rang_type) {
        // Uses setValue, while the id and side setters use setDirtyValue.
        schema.rangeType.setValue(rang_type);
    }

    public long getId() {
        return schema.id.getValue();
    }

    public void setId(long id) {
        schema.id.setDirtyValue(id);
    }

    public RangeModel(RangeModel model){
        // Copies the type, id and both sides from model through the setters; no other state is
        // read.
        int rang_type = model.getRangeType();
        long id = model.getId();
        fillValues(rang_type, id);
        setLeftSide(model.getLeftSide());
        setRightSide(model.getRightSide());
    }
}
