/*
 * Maps rows of the sync-version table, each with an auto-increment id, a version number and a
 * creation timestamp. getInstance lazily creates one shared model and returns the same one
 * afterwards. initFields builds the Schema and assigns id and version to positions 0 and 1.
 * timestamp appears only in the CREATE statement and gets its value from the database default.
 */
package com.sina.weibo.im;

import android.os.Build;

import java.io.Serializable;

public class SyncVersionModel extends BaseTable {
    public static final long serialVersionUID = 74989595447099849L;
    public SyncVersionModel.Schema schema;
    public static SyncVersionModel instance;

    public SyncVersionModel() {
        super("t_sync_version");
    }

    public static SyncVersionModel getInstance() {
        if(instance == null) {
            instance = new SyncVersionModel();
        }

        return instance;
    }

    public void setVersion(long version) {
        this.schema.version.setDirtyValue(version);
    }

    @Override
	public String createTableClause() {
        // Returns an empty clause below API level 14. strftime('%s', 'now') fills timestamp with
        // seconds since the epoch when a row is inserted without that column.
        return Build.VERSION.SDK_INT >= 14?"CREATE TABLE IF NOT EXISTS t_sync_version (id INTEGER PRIMARY KEY AUTOINCREMENT, version LONG, timestamp DEFAULT(strftime('%s', 'now')))":"";
    }

    @Override
	public Column[] initFields(int version) {
        this.schema = new SyncVersionModel.Schema();
        Column[] columns = new Column[]{this.schema.id.withIndex(0), this.schema.version.withIndex(1)};
        return columns;
    }

    @Override
	public Column primaryKey() {
        return this.schema.id;
    }

    @Override
    public SyncVersionModel emptyModel() {
        return new SyncVersionModel();
    }

    public long getVersion() {
        return this.schema.version.getValue();
    }

    public static class Schema implements Serializable {
        public static final long serialVersionUID = 3839068217650L;
        public IntColumn id = new IntColumn("id", 3);
        public LongColumn version = new LongColumn("version");
    }
}
