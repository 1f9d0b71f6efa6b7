/*
 * Sets up and upgrades the message database through WCDB. onCreate hands table creation to a
 * Creator, and upgrade walks a Migration array one version at a time. The constructor fills in
 * both the creator and the step array, so they are ready before either call. hasSchemaEntry checks
 * sqlite_master for a named entry whose SQL text contains a given fragment.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DatabaseSchema {
    /**
     * Indexed by starting version minus one: steps[0] moves version 1 to 2, steps[1] moves 2 to 3.
     */
    public DatabaseSchema.Migration[] steps;
    /**
     * Records the range of the latest upgrade call before any step runs.
     */
    public int fromVersion;
    public int toVersion;
    public DatabaseSchema.Creator creator;

    public DatabaseSchema() {
        this.initMigrations();
    }

    public static TextColumn textColumn(String fieldName) {
        return new TextColumn(fieldName);
    }

    public static IntColumn intColumn(String fieldName) {
        return new IntColumn(fieldName);
    }

    public static IntColumn intColumnWithDefault(String fieldName, int defaultValue) {
        return new IntColumn(fieldName, defaultValue);
    }

    public static LongColumn longColumn(String fieldName) {
        return new LongColumn(fieldName);
    }

    public static LongColumn longColumnWithDefault(String fieldName, int defaultValue) {
        return new LongColumn(fieldName, defaultValue);
    }

    public static StringField realColumn(String fieldName) {
        return new StringField(fieldName);
    }

    public void onCreate(Context context, SQLiteDatabase db, int version) {
        this.creator.create(context, db, version);
    }

    private void initMigrations() {
        List<DatabaseSchema.Migration> list = new ArrayList();
        this.creator = new MessageDatabaseHelper.SchemaCreateCallback();
        this.steps = (DatabaseSchema.Migration[])list.toArray(new DatabaseSchema.Migration[0]);
    }

    public void upgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;

        // Steps run in ascending order, one version each; upgrading 3 to 5 runs steps[2] (3 to 4)
        // and then steps[3] (4 to 5). When fromVersion is not below toVersion the loop body never
        // runs.
        for(int step = fromVersion; step < toVersion; ++step) {
            DatabaseSchema.Migration migration = this.steps[step - 1];
            migration.migrate(db, step, step + 1);
        }

    }

    private boolean hasSchemaEntry(SQLiteDatabase db, String name, String content) {
        boolean exists = false;
        Cursor cursor = null;

        try {
            // sqlite_master has one row per schema object, with its CREATE statement in the sql
            // column. Wrapping content in % makes a match anywhere in that text count.
            String sql = "select * from sqlite_master where name = ? and sql like ?";
            String[] args = new String[]{name, "%" + content + "%"};
            cursor = db.rawQuery(sql, args);
            // moveToFirst is true only when at least one row matched. exists therefore stays false
            // on no match, on a null cursor, or after an exception caught below.
            exists = cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on the success path and the exception
            // path alike.
            if(cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

        return exists;
    }

    public interface Migration {
        void migrate(SQLiteDatabase db, int fromVersion, int toVersion);
    }

    public interface Creator {
        void create(Context context, SQLiteDatabase db, int version);
    }
}
