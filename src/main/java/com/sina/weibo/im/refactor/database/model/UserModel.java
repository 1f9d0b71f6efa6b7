/*
 * Maps one contact to a row of the t_buddy table, with uid, nick and remark columns keyed by uid.
 * Accessors read and write through the schema that initFields builds.
 */
package com.sina.weibo.im.refactor.database.model;

import com.sina.weibo.im.LongColumn;
import com.sina.weibo.im.StringField;
import com.sina.weibo.im.Column;
import com.sina.weibo.im.BaseTable;

import java.io.Serializable;

public class UserModel extends BaseTable {

    public UserSchema schema;

    public static class UserSchema implements Serializable {
        public static final long serialVersionUID = 3839068878625217650L;

        public LongColumn uid = new LongColumn("uid", 2);
        public StringField nick = new StringField("nick");
        public StringField remark = new StringField("remark");
    }

    public UserModel() {
        super("t_buddy");
    }

    @Override
    public Column[] initFields(int ver) {
        schema = new UserSchema();
        // Indices 0 to 2 fix the column order as uid, nick, remark.
        return new Column[] {
                schema.uid.withIndex(0),
                schema.nick.withIndex(1),
                schema.remark.withIndex(2)
        };
    }

    @Override
    public Column primaryKey() {
        return this.schema.uid;
    }

    @Override
    public UserModel emptyModel() {
        // All users share one table, so a blank model needs no arguments.
        return new UserModel();
    }

    public long getUid() {
        return this.schema.uid.getValue();
    }

    public void setUid(long value) {
        this.schema.uid.setDirtyValue(value);
    }

    public String getNick() {
        return this.schema.nick.getValue();
    }

    public void setNick(String value){
        this.schema.nick.setValue(value);
    }

    public String getRemark() {
        return this.schema.remark.getValue();
    }

    public void setRemark(String value) {
        this.schema.remark.setValue(value);
    }
}
